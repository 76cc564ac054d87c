/*
 * Holds one forecast entry taken from a JSON object. The constructor copies temperature, humidity,
 * wind speed and direction, feels-like, dew point, the local time and the condition id, and the
 * getters and setters expose them. Minimum and maximum temperature are not read there, so they
 * stay 0 until their setters are called. Keys are read in order and a JSONException is only
 * printed, so a missing key leaves it and every later field at its default.
 */
package es.evraro.myweatherindicator;

import java.text.SimpleDateFormat;
import java.util.Calendar;

import org.json.JSONException;
import org.json.JSONObject;

public class Day {
	private Calendar _calendar;
	private static final SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");

	private double _temperature;
	private double _temperature_min;
	private double _temperature_max;
	private double _humidity;
	private double _wind_speed;
	private double _wind_degrees;
	private double _feel_like;
	private double _dew_point;
	/**
	 * Holds the JSON id value, the condition code.
	 */
	private int _status;


	public Day(JSONObject json) {
		try {
			set_temperature(json.getDouble("temperature"));
			set_humidity(json.getDouble("humidity"));
			set_wind_speed(json.getDouble("wind_speed"));
			// The JSON key wind_direction is stored as wind degrees.
			set_wind_degrees(json.getDouble("wind_direction"));
			set_feel_like(json.getDouble("feels_like"));
			set_dew_point(json.getDouble("dew_point"));
			// dt is in seconds and is scaled to milliseconds before conversion to local time.
			set_calendar(Utils.getLocalTimeFromUTC(json.getLong("dt")*1000));
			set_status(json.getInt("id"));
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Null if construction stopped before dt was read.
	 */
	public Calendar get_calendar() {
		return _calendar;
	}

	public void set_calendar(Calendar calendar) {
		this._calendar = calendar;
	}

	public int get_status() {
		return _status;
	}

	public void set_status(int status) {
		this._status = status;
	}

	public double get_temperature() {
		return _temperature;
	}

	public void set_temperature(double temperature) {
		this._temperature = temperature;
	}

	public double get_temperature_min() {
		return _temperature_min;
	}

	public void set_temperature_min(double _temperature_min) {
		this._temperature_min = _temperature_min;
	}

	public double get_temperature_max() {
		return _temperature_max;
	}

	public void set_temperature_max(double _temperature_max) {
		this._temperature_max = _temperature_max;
	}

	public double get_humidity() {
		return _humidity;
	}

	public void set_humidity(double _humidity) {
		this._humidity = _humidity;
	}

	public double get_wind_speed() {
		return _wind_speed;
	}

	public void set_wind_speed(double _wind_speed) {
		this._wind_speed = _wind_speed;
	}

	public double get_feel_like() {
		return _feel_like;
	}

	public void set_feel_like(double _feel_like) {
		this._feel_like = _feel_like;
	}

	public double get_dew_point() {
		return _dew_point;
	}

	public void set_dew_point(double _dew_point) {
		this._dew_point = _dew_point;
	}

	public double get_wind_degrees() {
		return _wind_degrees;
	}

	public void set_wind_degrees(double _wind_degrees) {
		this._wind_degrees = _wind_degrees;
	}


}
