/*
 * Holds one place: its id, list position, names and coordinates, plus sun and moon values derived
 * from them. calculate() fills the derived values from the current time, so their getters return
 * zero until it has run. Only the id, order, names and coordinates are parcelled. A City rebuilt
 * from a Parcel therefore needs calculate() again before its sun or moon values can be used.
 */
package es.evraro.myweatherindicator;

import android.os.Parcel;
import android.os.Parcelable;

import com.luckycatlabs.sunrisesunset.SunriseSunsetCalculator;
import com.luckycatlabs.sunrisesunset.dto.Location;

import java.util.Calendar;
import java.util.TimeZone;

public class City implements Parcelable {
    private int _cityId;
    private int _order;
    private String _cityName;
    private String _stateName;
    private String _countryName;
    private double _latitude;
    private double _longitude;
    /**
     * Sun times are epoch milliseconds for today's date in the device's default time zone.
     */
    private long _sunrise;
    private long _sunset;
    private long _sunset_next_day;
    private long _sunrise_next_day;
    private long _lenghtofday;
    private long _lenghtofnight;
    /**
     * Fraction of daylight or darkness already passed, in the range 0 to 1, as computed in
     * calculate().
     */
    private float _part_of_day;
    private float _part_of_night;
    private boolean _is_day;
    private int _moon_phase_icon;
    private int _moon_phase_meaning;
    private int _moon_phase_age;
    private long _next_full_moon;
    private long _next_new_moon;

    public City(int cityId, String cityName, String stateName, String countryName, double latitude, double longitude) {
        this._cityId = cityId;
        this._cityName = cityName;
        this._stateName = stateName;
        this._countryName = countryName;
        this._latitude = latitude;
        this._longitude = longitude;
    }

    public City() {
        this._latitude = 0.0;
        this._longitude = 0.0;
    }

    /**
     * Reads the fields in exactly the order writeToParcel writes them; changing one method without
     * the other would shift every value.
     */
    public City(Parcel in){
        this._cityId = in.readInt();
        this._order = in.readInt();
        this._cityName = in.readString();
        this._stateName = in.readString();
        this._countryName = in.readString();
        this._latitude = in.readDouble();
        this._longitude = in.readDouble();
    }

    /**
     * Uses today's and tomorrow's official sunrise and sunset. Example: sunrise 07:00, sunset
     * 19:00 and now 13:00 give a day length of 12 h and a part_of_day of 6/12 = 0.5, with
     * part_of_night 0.
     */
    public void calculate(){
        SunriseSunsetCalculator sscalculator = new SunriseSunsetCalculator(
                new Location(this._latitude, this._longitude), TimeZone.getDefault());
        Calendar now = Calendar.getInstance();
        // Tomorrow's date is needed for the next sunrise, which ends tonight's night.
        Calendar now_day = Utils.addDays(now, 1);
        this._sunrise = sscalculator.getOfficialSunriseCalendarForDate(now).getTimeInMillis();
        this._sunrise_next_day = sscalculator.getOfficialSunriseCalendarForDate(now_day).getTimeInMillis();
        this._sunset_next_day = sscalculator.getOfficialSunsetCalendarForDate(now_day).getTimeInMillis();
        this._sunset = sscalculator.getOfficialSunsetCalendarForDate(now).getTimeInMillis();
        // Both bounds are inclusive, so the exact instants of sunrise and sunset count as day.
        this._is_day = now.getTimeInMillis() >= this._sunrise &&
                now.getTimeInMillis() <= this._sunset;
        this._lenghtofday = this._sunset - this._sunrise;
        // The night length is always tonight's, from today's sunset to tomorrow's sunrise, even
        // when now falls before today's sunrise.
        this._lenghtofnight = this._sunrise_next_day - this._sunset;
        if(this._is_day){
            this._part_of_day = ((float)(now.getTimeInMillis() - this._sunrise))/
                    ((float)this._lenghtofday);
        }else this._part_of_day = 0;
        if(!this._is_day){
            if(now.getTimeInMillis() > this._sunset){
                // After sunset the fraction counts the time elapsed, for example 22:00 with a 12 h
                // night gives 3/12 = 0.25.
                this._part_of_night = ((float)(now.getTimeInMillis() - this._sunset)) /
                        ((float)this._lenghtofnight);
            }else{
                // Before sunrise the fraction counts the time left until today's sunrise, for
                // example 04:00 against 07:00 gives 3/12 = 0.25.
                this._part_of_night = ((float)(this._sunrise - now.getTimeInMillis())) /
                        ((float)this._lenghtofnight);
            }
        }
        else this._part_of_night = 0f;
        // Any failure in the moon calculation is only logged, so the moon fields keep their
        // previous values (zero on a new City) while the sun values stay set.
        try{
            Moon moon = new Moon(now);
            this._moon_phase_icon = moon.get_moon_phase().getIcon();
            this._moon_phase_meaning = moon.get_moon_phase().getMeaning();
            this._moon_phase_age = moon.get_moon_age();
            // The next full and new moons are now plus the day counts that Moon reports, stored as
            // epoch milliseconds.
            this._next_full_moon = Utils.addDays(now, moon.days_for_full_moon()).getTimeInMillis();
            this._next_new_moon = Utils.addDays(now, moon.days_for_new_moon()).getTimeInMillis();
        }catch(Exception e){
            e.printStackTrace();
        }
    }

    public int get_cityId() {
        return _cityId;
    }

    public void set_cityId(int _cityId) {
        this._cityId = _cityId;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(this._cityId);
        dest.writeInt(this._order);
        dest.writeString(this._cityName);
        dest.writeString(this._stateName);
        dest.writeString(this._countryName);
        dest.writeDouble(this._latitude);
        dest.writeDouble(this._longitude);
    }

    /**
     * Android uses this creator to rebuild City instances, one at a time or as arrays, from a
     * Parcel.
     */
    public static final Parcelable.Creator<City> CREATOR
            = new Parcelable.Creator<City>() {

        @Override
        public City createFromParcel(Parcel in) {
            return new City(in);
        }

        @Override
        public City[] newArray(int size) {
            return new City[size];
        }
    };

    public int get_order() {
        return _order;
    }

    public void set_order(int _order) {
        this._order = _order;
    }

    public String get_cityName() {
        return _cityName;
    }

    public void set_cityName(String _cityName) {
        this._cityName = _cityName;
    }

    public String get_stateName() {
        return _stateName;
    }

    public void set_stateName(String _stateName) {
        this._stateName = _stateName;
    }

    public String get_countryName() {
        return _countryName;
    }

    public void set_countryName(String _countryName) {
        this._countryName = _countryName;
    }

    public double get_latitude() {
        return _latitude;
    }

    public double get_longitude() {
        return _longitude;
    }

    public boolean is_is_day() {
        return _is_day;
    }

    public long get_sunrise() {
        return _sunrise;
    }

    public long get_sunset() {
        return _sunset;
    }

    public long get_lenghtofday() {
        return _lenghtofday;
    }

    public long get_lenghtofnight() {
        return _lenghtofnight;
    }

    public float get_part_of_day() {
        return _part_of_day;
    }

    public float get_part_of_night() {
        return _part_of_night;
    }

    public long get_sunrise_next_day() {
        return _sunrise_next_day;
    }

    public int get_moon_phase_icon() {
        return _moon_phase_icon;
    }

    public int get_moon_phase_meaning() {
        return _moon_phase_meaning;
    }

    public int get_moon_phase_age() {
        return _moon_phase_age;
    }

    public long get_next_full_moon() {
        return _next_full_moon;
    }

    public long get_next_new_moon() {
        return _next_new_moon;
    }

    public void set_latitude(double _latitude) {
        this._latitude = _latitude;
    }

    public void set_longitude(double _longitude) {
        this._longitude = _longitude;
    }

    public long get_sunset_next_day() {
        return _sunset_next_day;
    }

    public void set_sunset_next_day(long _sunset_next_day) {
        this._sunset_next_day = _sunset_next_day;
    }
}
