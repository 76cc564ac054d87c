/*
 * Collects the preference key strings, the value strings the unit preferences may hold, and the
 * app's directory on external storage. Code elsewhere reads and writes settings by these keys, so
 * editing a key string changes where a value is looked up.
 */
package es.evraro.myweatherindicator;

import android.os.Environment;

import java.io.File;

public class Constants {
	/**
	 * Each key in this first group uses its own constant name as its string value.
	 */
	public static final String PREFERENCES_GENERAL_CITY = "PREFERENCES_GENERAL_CITY";
	public static final String PREFERENCES_GENERAL_LATITUDE = "PREFERENCES_GENERAL_LATITUDE";
	public static final String PREFERENCES_GENERAL_LONGITUDE = "PREFERENCES_GENERAL_LONGITUDE";
	public static final String PREFERENCES_MAIN_NUMBER_OF_UPDATES = "PREFERENCES_MAIN_NUMBER_OF_UPDATES";
	public static final String PREFERENCES_MAIN_LATITUDE = "PREFERENCES_MAIN_LATITUDE";
	public static final String PREFERENCES_MAIN_LONGITUDE = "PREFERENCES_MAIN_LONGITUDE";
	public static final String PREFERENCES_MAIN_CITIES = "PREFERENCES_MAIN_CITIES";
	public static final String PREFERENCES_MAIN_TIME_OF_LAST_UPDATE = "PREFERENCES_MAIN_TIME_OF_LAST_UPDATE";
	
	/**
	 * Keys in this group share the "MWI.Preferences." prefix instead.
	 */
	public static final String PREFERENCES_GENERAL_UPDATE_FORECAST_AUTOMATICALLY =
			"MWI.Preferences.UpdateForecastAutomatically";
	public static final String PREFERENCES_GENERAL_SHOW_INDICATOR = "MWI.Preferences.ShowIndicator";
	public static final String PREFERENCES_GENERAL_SHOW_INDICATOR_WITHOUT_CONNECTION =
			"MWI.Preferences.ShowIndicatorWithoutConnection";
	public static final String PREFERENCES_GENERAL_ONLY_WITH_WIFI = "MWI.Preferences.OnlyWithWifi";
	public static final String PREFERENCES_GENERAL_AUTOLOCATION = "MWI.Preferences.Autolocation";
	public static final String PREFERENCES_GENERAL_CURRENT_CITY = "MWI.Preferences.CurrentCity";
	public static final String PREFERENCES_GENERAL_SENSITIVE_TO_SCREEN =
			"MWI.Preferences.SensitiveToScreen";
	public static final String PREFERENCES_GENERAL_SHOW_TEMPERATURE =
			"MWI.Preferences.ShowTemperature";
	public static final String PREFERENCES_GENERAL_TIME_BETWEEN_UPDATES =
			"MWI.Preferences.TimeBetweenUpdates";
	public static final String PREFERENCES_GENERAL_CITIES = "MWI.Preferences.Cities";
	
	/**
	 * The unit keys are each followed by the value strings they accept. Celsius, Fahrenheit and
	 * Kelvin are the temperature choices.
	 */
	public static final String PREFERENCES_TEMPERATURE_UNIT= "MWI.Preferences.Temperature_Unit";
	public static final String PREFERENCES_TEMPERATURE_UNIT_CELSIUS = "Celsius";
	public static final String PREFERENCES_TEMPERATURE_UNIT_FAHRENHEIT = "Fahrenheit";
	public static final String PREFERENCES_TEMPERATURE_UNIT_KELVIN = "Kelvin";
	/**
	 * Speed can be stored as one of six value strings, from km/h through Beaufort.
	 */
	public static final String PREFERENCES_SPEED_UNIT = "MWI.Preferences.Speed_Unit";
	public static final String PREFERENCES_SPEED_UNIT_KILOMETER = "km/h";
	public static final String PREFERENCES_SPEED_UNIT_METER = "m/s";
	public static final String PREFERENCES_SPEED_UNIT_MILES= "mph";
	public static final String PREFERENCES_SPEED_UNIT_FEET= "ft/s";
	public static final String PREFERENCES_SPEED_UNIT_KNOTS= "knots";
	public static final String PREFERENCES_SPEED_UNIT_BEAUFORT= "Beaufort";
	/**
	 * Pressure accepts four value strings; two of them contain spaces and are stored as written.
	 */
	public static final String PREFERENCES_PRESSURE_UNIT= "MWI.Preferences.Pressure_Unit";
	public static final String PREFERENCES_PRESSURE_UNIT_MILLIBAR = "millibar";
	public static final String PREFERENCES_PRESSURE_UNIT_MILLIMETERS = "millimeters of mercury";
	public static final String PREFERENCES_PRESSURE_UNIT_PSI = "psi";
	public static final String PREFERENCES_PRESSURE_UNIT_INCHES = "inches of mercury";
	/**
	 * The stored key says "Longitude_Unit", but its values are length units, millimeters and
	 * inches.
	 */
	public static final String PREFERENCES_LENGTH_UNIT= "MWI.Preferences.Longitude_Unit";
	public static final String PREFERENCES_LENGTH_UNIT_MILLIMETERS = "millimeters";
	public static final String PREFERENCES_LENGTH_UNIT_INCHES = "inches";
	/**
	 * Background key; no value strings for it are defined here.
	 */
	public static final String PREFERENCES_BACKGROUND = "MWI.Preferences.Background";
	
	
	
	/**
	 * Evaluated once, when the class is first initialized, by appending "/MWI" to the external
	 * storage path. Only the path is built; nothing here creates the directory.
	 */
	public static final File MAINDIR = new File(Environment.getExternalStorageDirectory().getPath()+"/MWI");
}
