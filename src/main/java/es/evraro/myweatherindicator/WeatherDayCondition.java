/*
 * Holds one day's weather summary as plain numbers. It can be built empty, from a JSON object, or
 * from a Parcel. The JSON constructor accepts two shapes for several keys. Clouds, rain and snow
 * may be bare numbers or nested objects. Wind may be a nested "wind" object or flat "speed" and
 * "deg" keys. Temperatures come as a "temp" object with day, morning, evening, night, min and max
 * parts, while pressure and humidity sit at the top level. Unlike the single-reading class, it
 * derives no feels-like or dew point. Parcel order, cloning and timestamp-only equality follow the
 * same pattern.
 */
package es.evraro.myweatherindicator;

import android.os.Parcel;
import android.os.Parcelable;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class WeatherDayCondition implements Parcelable, Cloneable{
    /**
     * Condition id from the first "weather" entry; 0 when absent.
     */
    private int _statusId;
    private float _temperature_day;
    private float _temperature_evening;
    private float _temperature_morning;
    private float _temperature_night;
    private float _temperature_min;
    private float _temperature_max;
    private float _presure;
    private float _humidity;
    /**
     * Cloud cover, filled from either a bare integer or an object's "all" key.
     */
    private float _clouds_all;
    private float _rain_1h;
    private float _snow_1h;
    private float _wind_speed;
    private float _wind_direction;
    /**
     * Timestamp that alone decides equals and hashCode; 0 in an empty instance.
     */
    private long _dt;

    /**
     * Zeroes every field, so the JSON constructor leaves 0 wherever a key is missing.
     */
    public WeatherDayCondition() {
        _dt = 0;
        _statusId = 0;
        _temperature_day = 0;
        _temperature_evening = 0;
        _temperature_morning = 0;
        _temperature_night = 0;
        _temperature_min = 0;
        _temperature_max = 0;
        _presure = 0;
        _humidity = 0;
        _clouds_all = 0;
        _rain_1h = 0;
        _snow_1h = 0;
        _wind_speed = 0;
        _wind_direction = 0;
    }

    /**
     * Reads dt as a long, statusId as an int, then thirteen floats. Temperatures follow the order
     * day, morning, evening, night, which differs from the field declarations; it must stay
     * identical to writeToParcel.
     */
    public WeatherDayCondition(Parcel in){
        _dt = in.readLong();
        _statusId = in.readInt();
        _temperature_day = in.readFloat();
        _temperature_morning = in.readFloat();
        _temperature_evening = in.readFloat();
        _temperature_night = in.readFloat();
        _temperature_min = in.readFloat();
        _temperature_max = in.readFloat();
        _presure = in.readFloat();
        _humidity = in.readFloat();
        _clouds_all = in.readFloat();
        _rain_1h = in.readFloat();
        _snow_1h = in.readFloat();
        _wind_speed = in.readFloat();
        _wind_direction = in.readFloat();
    }

    /**
     * A JSONException stops parsing at the failing key, inside one try block. Fields read before
     * it keep their values and the rest stay 0. For example, a "temp" holding a number instead of
     * an object leaves temperatures, pressure, humidity, clouds, rain, snow and wind all at 0.
     */
    public WeatherDayCondition(JSONObject value){
        this();
        try{
            // Missing "dt" falls back to Utils.getCurrentTimeInMillis().
            if (value.has("dt")) this._dt = value.getLong("dt");
            else this._dt = Utils.getCurrentTimeInMillis();
            if (value.has("weather")){
                JSONArray weather_array = value.getJSONArray("weather");
                // Only the first entry counts; an empty array leaves _statusId at 0.
                if (weather_array.length()>0){
                    JSONObject weather = weather_array.getJSONObject(0);
                    if (weather.has("id")){
                        this._statusId = weather.getInt("id");
                    }
                }
            }
            // "temp" must be an object; each of its six keys is optional and narrowed from double
            // to float.
            if (value.has("temp")){
                JSONObject temp = value.getJSONObject("temp");
                if (temp.has("day")){
                    this._temperature_day = (float)temp.getDouble("day");
                }
                if (temp.has("morn")){
                    this._temperature_morning = (float)temp.getDouble("morn");
                }
                if (temp.has("eve")){
                    this._temperature_evening = (float)temp.getDouble("eve");
                }
                if (temp.has("night")){
                    this._temperature_night = (float)temp.getDouble("night");
                }
                if (temp.has("min")){
                    this._temperature_min = (float)temp.getDouble("min");
                }
                if (temp.has("max")){
                    this._temperature_max = (float)temp.getDouble("max");
                }
            }
            // Pressure and humidity are read from the top level here, not from a nested "main"
            // object.
            if (value.has("pressure")){
                this._presure = (float)value.getDouble("pressure");
            }
            if (value.has("humidity")){
                this._humidity = (float)value.getDouble("humidity");
            }
            if (value.has("clouds")){
                // The raw value is inspected first because the key may hold a number or an object.
                Object ans = value.get("clouds");
                // Only an Integer is taken as a bare value. A decimal or any other non-object type
                // matches neither branch and leaves 0, unlike rain and snow, which accept any
                // Number.
                if (ans instanceof Integer){
                    this._clouds_all = (Integer)ans;
                }else if (ans instanceof JSONObject){
                    // Re-fetches the same key as an object; this succeeds because the instanceof
                    // check above already passed.
                    JSONObject clouds = value.getJSONObject("clouds");
                    if (clouds.has("all")){
                        this._clouds_all = (float)clouds.getDouble("all");
                    }
                }
            }
            if (value.has("rain")){
                Object ans = value.get("rain");
                // A bare number is stored as the per-hour amount directly. An object prefers "1h"
                // and otherwise spreads "3h" evenly, for example 4.5 over 3h gives 1.5.
                if (ans instanceof Number){
                    this._rain_1h = ((Number)ans).floatValue();
                }else if (ans instanceof JSONObject){
                    JSONObject rain = value.getJSONObject("rain");
                    if (rain.has("1h")){
                        this._rain_1h = (float)rain.getDouble("1h");
                    }else if (rain.has("3h")){
                        this._rain_1h = (float)(rain.getDouble("3h")/3.0);
                    }
                }
            }
            if (value.has("snow")){
                Object ans = value.get("snow");
                // Same shapes and rules as rain: a bare number as is, otherwise "1h" first, then
                // "3h" divided by 3.
                if (ans instanceof Number){
                    this._snow_1h = ((Number)ans).floatValue();
                }else if (ans instanceof JSONObject) {
                    JSONObject snow = value.getJSONObject("snow");
                    if (snow.has("1h")) {
                        this._snow_1h = (float) snow.getDouble("1h");
                    } else if (snow.has("3h")) {
                        this._snow_1h = (float) (snow.getDouble("3h") / 3.0);
                    }
                }
            }
            // A nested "wind" object takes priority; top-level "speed" and "deg" are read only
            // when "wind" is absent, never mixed.
            if (value.has("wind")) {
                JSONObject wind = value.getJSONObject("wind");
                if (wind.has("speed")) {
                    this._wind_speed = (float)wind.getDouble("speed");
                }
                if (wind.has("deg")){
                    this._wind_direction = (float)wind.getDouble("deg");
                }
            }else{
                if (value.has("speed")){
                    this._wind_speed = (float)value.getDouble("speed");
                }
                if (value.has("deg")){
                    this._wind_direction = (float)value.getDouble("deg");
                }
            }
        }catch (JSONException e){e.printStackTrace();}
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Field order here is the wire format the Parcel constructor reads back.
        dest.writeLong(_dt);
        dest.writeInt(_statusId);
        dest.writeFloat(_temperature_day);
        dest.writeFloat(_temperature_morning);
        dest.writeFloat(_temperature_evening);
        dest.writeFloat(_temperature_night);
        dest.writeFloat(_temperature_min);
        dest.writeFloat(_temperature_max);
        dest.writeFloat(_presure);
        dest.writeFloat(_humidity);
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
    public static final Creator<WeatherDayCondition> CREATOR
            = new Creator<WeatherDayCondition>() {

        @Override
        public WeatherDayCondition createFromParcel(Parcel in) {
            return new WeatherDayCondition(in);
        }

        @Override
        public WeatherDayCondition[] newArray(int size) {
            return new WeatherDayCondition[size];
        }
    };

    @Override
    public WeatherDayCondition clone() throws CloneNotSupportedException {
        super.clone();
        // Copies through the no-arg constructor and setters; all fields are primitives, so nothing
        // is shared with the source.
        WeatherDayCondition weatherCondition = new WeatherDayCondition();
        weatherCondition.set_dt(this._dt);
        weatherCondition.set_statusId(this._statusId);
        weatherCondition.set_temperature_day(this._temperature_day);
        weatherCondition.set_temperature_morning(this._temperature_morning);
        weatherCondition.set_temperature_evening(this._temperature_evening);
        weatherCondition.set_temperature_night(this._temperature_night);
        weatherCondition.set_temperature_min(this._temperature_min);
        weatherCondition.set_temperature_max(this._temperature_max);
        weatherCondition.set_presure(this._presure);
        weatherCondition.set_humidity(this._humidity);
        weatherCondition.set_clouds_all(this._clouds_all);
        weatherCondition.set_rain_1h(this._rain_1h);
        weatherCondition.set_snow_1h(this._snow_1h);
        weatherCondition.set_wind_speed(this._wind_speed);
        weatherCondition.set_wind_direction(this._wind_direction);
        return weatherCondition;
    }
    public boolean equals(Object obj) {
        // Only _dt is compared; days with the same timestamp are equal whatever their other
        // values.
        return obj instanceof WeatherDayCondition && this.get_dt() == ((WeatherDayCondition)obj).get_dt();
    }

    public int hashCode(){
        // Hashes the decimal text of _dt, so equal timestamps always give equal hashes, as equals
        // requires.
        return String.valueOf(this.get_dt()).hashCode();
    }

    public long get_dt() { return _dt; }

    /**
     * Changing _dt changes equality and hash, so do not do it while the object is held in a
     * hash-based collection.
     */
    public void set_dt(long _dt) {
        this._dt = _dt;
    }

    public int get_statusId() {
        return _statusId;
    }

    public void set_statusId(int _statusId) {
        this._statusId = _statusId;
    }

    public float get_temperature_day() {
        return _temperature_day;
    }

    public void set_temperature_day(float _temperature_day) {
        this._temperature_day = _temperature_day;
    }

    public float get_temperature_evening() {
        return _temperature_evening;
    }

    public void set_temperature_evening(float _temperature_evening) {
        this._temperature_evening = _temperature_evening;
    }

    public float get_temperature_morning() {
        return _temperature_morning;
    }

    public void set_temperature_morning(float _temperature_morning) {
        this._temperature_morning = _temperature_morning;
    }

    public float get_temperature_night() {
        return _temperature_night;
    }

    public void set_temperature_night(float _temperature_night) {
        this._temperature_night = _temperature_night;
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

    public float get_clouds_all() {
        return _clouds_all;
    }

    public void set_clouds_all(float _clouds_all) {
        this._clouds_all = _clouds_all;
    }

    /**
     * Per-hour rain: either the bare number given or derived from "1h" or "3h" as parsed above.
     */
    public float get_rain_1h() {
        return _rain_1h;
    }

    public void set_rain_1h(float _rain_1h) {
        this._rain_1h = _rain_1h;
    }

    /**
     * Per-hour snow, derived by the same rules as rain.
     */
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
}
