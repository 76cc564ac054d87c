/*
 * Holds one weather reading as plain numbers. It can be built empty, from a JSON object, or from a
 * Parcel. The JSON constructor reads top-level "dt", the first "weather" entry, and the "main",
 * "clouds", "rain", "snow" and "wind" objects. It then asks Utils for feels-like and dew point
 * from the parsed temperature, humidity and wind speed. writeToParcel and the Parcel constructor
 * must keep the same field order, because a Parcel carries values without names. Equality and
 * hashing use _dt alone, so a reading is identified by its timestamp.
 */
package es.evraro.myweatherindicator;

import android.os.Parcel;
import android.os.Parcelable;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class WeatherCondition implements Parcelable, Cloneable{
    /**
     * Condition id taken from the first "weather" entry; stays 0 when that entry or its "id" is
     * missing.
     */
    private int _statusId;
    private float _temperature;
    private float _temperature_min;
    private float _temperature_max;
    private float _presure;
    private float _humidity;
    private float _feels_like;
    private float _dew_point;
    private float _clouds_all;
    /**
     * Rain per hour; when only a three-hour total is given, it is divided by 3.
     */
    private float _rain_1h;
    private float _snow_1h;
    private float _wind_speed;
    private float _wind_direction;
    /**
     * Timestamp that alone decides equals and hashCode.
     */
    private long _dt;

    /**
     * Zeroes every field; the JSON constructor starts from here, so any key it does not find stays
     * 0.
     */
    public WeatherCondition() {
        _dt = 0;
        _statusId = 0;
        _temperature = 0;
        _temperature_min = 0;
        _temperature_max = 0;
        _presure = 0;
        _humidity = 0;
        _feels_like = 0;
        _dew_point = 0;
        _clouds_all = 0;
        _rain_1h = 0;
        _snow_1h = 0;
        _wind_speed = 0;
        _wind_direction = 0;
    }

    /**
     * Reads in exactly the order writeToParcel writes: dt as a long, statusId as an int, then
     * twelve floats. Reordering one side without the other shifts every later value into the wrong
     * field.
     */
    public WeatherCondition(Parcel in){
        _dt = in.readLong();
        _statusId = in.readInt();
        _temperature = in.readFloat();
        _temperature_min = in.readFloat();
        _temperature_max = in.readFloat();
        _presure = in.readFloat();
        _humidity = in.readFloat();
        _feels_like = in.readFloat();
        _dew_point = in.readFloat();
        _clouds_all = in.readFloat();
        _rain_1h = in.readFloat();
        _snow_1h = in.readFloat();
        _wind_speed = in.readFloat();
        _wind_direction = in.readFloat();
    }

    /**
     * Parsing happens inside one try block, so a JSONException (for example "main" holding a
     * number instead of an object) stops at that key. Fields parsed earlier keep their values;
     * later ones, including feels-like and dew point, stay 0.
     */
    public WeatherCondition(JSONObject value){
        this();
        try{
            // Without "dt" the timestamp falls back to Utils.getCurrentTimeInMillis(), so two such
            // readings made at the same moment compare equal.
            if (value.has("dt")) this._dt = value.getLong("dt");
            else this._dt = Utils.getCurrentTimeInMillis();
            if (value.has("weather")){
                JSONArray weather_array = value.getJSONArray("weather");
                // Only the first entry is used; an empty array leaves _statusId at 0.
                if (weather_array.length()>0){
                    JSONObject weather = weather_array.getJSONObject(0);
                    if (weather.has("id")){
                        this._statusId = weather.getInt("id");
                    }
                }
            }
            // Each key is optional and is read as a double, then narrowed to float.
            if (value.has("main")){
                JSONObject main = value.getJSONObject("main");
                if (main.has("temp")){
                    this._temperature = (float)main.getDouble("temp");
                }
                if (main.has("temp_min")){
                    this._temperature_min = (float)main.getDouble("temp_min");
                }
                if (main.has("temp_max")){
                    this._temperature_max = (float)main.getDouble("temp_max");
                }
                if (main.has("pressure")){
                    this._presure = (float)main.getDouble("pressure");
                }
                if (main.has("humidity")){
                    this._humidity = (float)main.getDouble("humidity");
                }
            }
            if (value.has("clouds")){
                JSONObject clouds = value.getJSONObject("clouds");
                if (clouds.has("all")){
                    this._clouds_all = (float)clouds.getDouble("all");
                }
            }
            if (value.has("rain")){
                JSONObject rain = value.getJSONObject("rain");
                // "1h" wins when both keys exist; otherwise the three-hour total is averaged, for
                // example 6.0 gives 2.0.
                if (rain.has("1h")){
                    this._rain_1h = (float)rain.getDouble("1h");
                }else if (rain.has("3h")){
                    this._rain_1h = (float)(rain.getDouble("3h")/3.0);
                }
            }
            if (value.has("snow")){
                JSONObject snow = value.getJSONObject("snow");
                if (snow.has("1h")){
                    this._snow_1h = (float)snow.getDouble("1h");
                }else if (snow.has("3h")){
                    this._snow_1h = (float)(snow.getDouble("3h")/3.0);
                }
            }
            // Only the nested "wind" object is read here; top-level "speed" or "deg" keys are
            // ignored.
            if (value.has("wind")) {
                JSONObject wind = value.getJSONObject("wind");
                if (wind.has("speed")) {
                    this._wind_speed = (float)wind.getDouble("speed");
                }
                if (wind.has("deg")){
                    this._wind_direction = (float)wind.getDouble("deg");
                }
            }
            // Computed last, so it sees the values parsed above; any missing input enters the
            // calculation as 0.
            this._feels_like = (float)Utils.get_feels_like(_temperature, _humidity, _wind_speed);
            this._dew_point = (float)Utils.get_dew_point(_humidity, _temperature);
        }catch (JSONException e){e.printStackTrace();}
    }

    @Override
    public String toString() {
        // Builds a multi-line dump that opens with a line of asterisks and has one "name: value"
        // line per field. %f uses the default locale, so the decimal separator may differ between
        // devices.
        StringBuffer sb = new StringBuffer();
        sb.append("*************************\n");
        sb.append(String.format("dt: %d\n", _dt));
        sb.append(String.format("statusId: %d\n", _statusId));
        sb.append(String.format("temperature: %f\n", _temperature));
        sb.append(String.format("temperature_min: %f\n", _temperature_min));
        sb.append(String.format("temperature_max: %f\n", _temperature_max));
        sb.append(String.format("presure: %f\n", _presure));
        sb.append(String.format("humidity: %f\n", _humidity));
        sb.append(String.format("feels_like: %f\n", _feels_like));
        sb.append(String.format("dew_point: %f\n", _dew_point));
        sb.append(String.format("clouds_all: %f\n", _clouds_all));
        sb.append(String.format("rain_1h: %f\n", _rain_1h));
        sb.append(String.format("snow_1h: %f\n", _snow_1h));
        sb.append(String.format("wind_speed: %f\n", _wind_speed));
        sb.append(String.format("wind_direction: %f\n", _wind_direction));
        return sb.toString();
    }

    @Override
    public int describeContents() {
        // 0 means the parcelled contents include no file descriptors.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Field order here is the wire format read back by the Parcel constructor.
        dest.writeLong(_dt);
        dest.writeInt(_statusId);
        dest.writeFloat(_temperature);
        dest.writeFloat(_temperature_min);
        dest.writeFloat(_temperature_max);
        dest.writeFloat(_presure);
        dest.writeFloat(_humidity);
        dest.writeFloat(_feels_like);
        dest.writeFloat(_dew_point);
        dest.writeFloat(_clouds_all);
        dest.writeFloat(_rain_1h);
        dest.writeFloat(_snow_1h);
        dest.writeFloat(_wind_speed);
        dest.writeFloat(_wind_direction);
    }

    /**
     * Required by Parcelable; createFromParcel delegates to the Parcel constructor, and newArray
     * returns an array whose slots are all null.
     */
    public static final Creator<WeatherCondition> CREATOR
            = new Creator<WeatherCondition>() {

        @Override
        public WeatherCondition createFromParcel(Parcel in) {
            return new WeatherCondition(in);
        }

        @Override
        public WeatherCondition[] newArray(int size) {
            return new WeatherCondition[size];
        }
    };

    @Override
    public WeatherCondition clone() throws CloneNotSupportedException {
        super.clone();
        // The copy is built field by field through setters; every field is a primitive, so the
        // copy shares no state with this object.
        WeatherCondition weatherCondition = new WeatherCondition();
        weatherCondition.set_dt(this._dt);
        weatherCondition.set_statusId(this._statusId);
        weatherCondition.set_temperature(this._temperature);
        weatherCondition.set_temperature_min(this._temperature_min);
        weatherCondition.set_temperature_max(this._temperature_max);
        weatherCondition.set_presure(this._presure);
        weatherCondition.set_humidity(this._humidity);
        weatherCondition.set_feels_like(this._feels_like);
        weatherCondition.set_dew_point(this._dew_point);
        weatherCondition.set_clouds_all(this._clouds_all);
        weatherCondition.set_rain_1h(this._rain_1h);
        weatherCondition.set_snow_1h(this._snow_1h);
        weatherCondition.set_wind_speed(this._wind_speed);
        weatherCondition.set_wind_direction(this._wind_direction);
        return weatherCondition;
    }

    public boolean equals(Object obj) {
        // Only _dt is compared, so two readings with the same timestamp but different temperatures
        // are equal.
        return obj instanceof WeatherCondition && this.get_dt() == ((WeatherCondition)obj).get_dt();
    }

    public int hashCode(){
        // Hashes the decimal text of _dt, for example "1600000000", so equal _dt values always
        // give equal hashes, matching equals.
        return String.valueOf(this.get_dt()).hashCode();
    }

    public int get_statusId() {
        return _statusId;
    }

    public void set_statusId(int _statusId) {
        this._statusId = _statusId;
    }

    public float get_temperature() {
        return _temperature;
    }

    public void set_temperature(float _temperature) {
        this._temperature = _temperature;
    }

    public float get_temperature_min() {
        return _temperature_min;
    }

    public void set_temperature_min(float _temperature_min) {
        this._temperature_min = _temperature_min;
    }

    public float get_temperature_max() {
        return _temperature_max;
    }

    public void set_temperature_max(float _temperature_max) {
        this._temperature_max = _temperature_max;
    }

    public float get_presure() {
        return _presure;
    }

    public void set_presure(float _presure) {
        this._presure = _presure;
    }

    public float get_humidity() {
        return _humidity;
    }

    public void set_humidity(float _humidity) {
        this._humidity = _humidity;
    }

    public float get_feels_like() {
        return _feels_like;
    }

    public void set_feels_like(float _feels_like) {
        this._feels_like = _feels_like;
    }

    public float get_dew_point() {
        return _dew_point;
    }

    public void set_dew_point(float _dew_point) {
        this._dew_point = _dew_point;
    }

    public float get_clouds_all() {
        return _clouds_all;
    }

    public void set_clouds_all(float _clouds_all) {
        this._clouds_all = _clouds_all;
    }

    public float get_rain_1h() {
        return _rain_1h;
    }

    public void set_rain_1h(float _rain_1h) {
        this._rain_1h = _rain_1h;
    }

    public float get_snow_1h() {
        return _snow_1h;
    }

    public void set_snow_1h(float _snow_1h) {
        this._snow_1h = _snow_1h;
    }

    public float get_wind_speed() {
        return _wind_speed;
    }

    public void set_wind_speed(float _wind_speed) {
        this._wind_speed = _wind_speed;
    }

    public float get_wind_direction() {
        return _wind_direction;
    }

    public void set_wind_direction(float _wind_direction) {
        this._wind_direction = _wind_direction;
    }

    public long get_dt() {
        return _dt;
    }

    /**
     * Changing _dt changes equality and hash, so it should not be changed while the object sits in
     * a HashSet or HashMap.
     */
    public void set_dt(long _dt) {
        this._dt = _dt;
    }
}
