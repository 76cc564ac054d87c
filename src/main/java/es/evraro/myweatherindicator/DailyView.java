/*
 * A RelativeLayout that shows one day of a forecast. It inflates R.layout.dailyview into itself,
 * and setElement fills the weekday label, its condition picture and the max/min temperature views
 * from a JSON object. The same call also works out a set of texts, icon resource ids and rotation
 * angles in the units chosen in the default shared preferences. It only keeps these in fields and
 * returns them through the getters, so callers see what the last setElement produced, or 0 and
 * null before any call. Any exception is printed and stops the remaining steps, so fields not yet
 * reached keep their earlier values.
 */
package es.evraro.myweatherindicator;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.drawable.BitmapDrawable;
import android.preference.PreferenceManager;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.text.SimpleDateFormat;
import java.util.Calendar;

import org.json.JSONObject;

public class DailyView extends RelativeLayout{
	/**
	 * Pattern EEEE formats the full weekday name in the default locale rather than an
	 * abbreviation.
	 */
	private SimpleDateFormat sdf2 = new SimpleDateFormat("EEEE");
	
	private JSONObject _element;
	private TextView _day_view;
	private TextView _temperature_max_view;
	private TextView _temperature_min_view;
	private int _temperature_max_icon;
	private int _temperature_min_icon;
	private int _feels_like_icon;
	private String _temperature_max_text;
	private String _temperature_min_text;
	private String _humidity_text;
	private String _feels_like_text;
	private String _dew_point_text;
	private String _pressure_text;
	private String _wind_direction_text;
	private String _wind_speed_text;
	private String _clouds_text;
	private int _wind_speed_icon;
	private int _clouds_icon;
	/**
	 * _wind_rotation comes from the Wind.Direction for the day's degrees; _pressure_rotation is an
	 * angle from 0 to 300 derived from pressure in setElement.
	 */
	private float _wind_rotation;
	private float _pressure_rotation;
	private double _wind_direction;
	/**
	 * Raw values exactly as read from the JSON; unit conversions only affect the text fields,
	 * never these.
	 */
	double _temperature_max;
   	double _temperature_min;
   	double _feels_like;
   	double _dew_point;
   	double _humidity;
   	double _pressure;
   	double _wind_speed;
   	double _clouds;
	private Context _context;
	private View _view;
	
	/**
	 * Inflating with this view as root attaches the layout's children to it, which is why
	 * findViewById on this view can then find the three TextViews.
	 */
	public DailyView(Context context, AttributeSet attrs){
		super(context, attrs);
		_context = context;
		LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		_view = inflater.inflate(R.layout.dailyview, this);
		_day_view = (TextView)findViewById(R.id.dailyview_hour);
		_temperature_max_view = (TextView)findViewById(R.id.dailyview_temperature_max);
		_temperature_min_view = (TextView)findViewById(R.id.dailyview_temperature_min);
	}
	
	public void setElement(JSONObject element){
		_element = element;
		// Units are read on every call, so a preference change shows up the next time an element
		// is set; missing keys fall back to Celsius, millibar and km/h.
		SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(_context.getApplicationContext());
		String temperature_unit = preferences.getString("MWI.Preferences.Temperature_Unit", "Celsius");
		String pressure_unit = preferences.getString("MWI.Preferences.Pressure_Unit", "millibar");
		String speed_unit = preferences.getString("MWI.Preferences.Speed_Unit", "km/h");
		try{
			// The id field selects the condition whose day string is drawn as the picture under
			// the weekday.
			WeatherDefinition.ConditionCode wccc =WeatherDefinition.ConditionCode.valueof(element.getInt("id"));
			// dt is in seconds and is scaled to milliseconds, e.g. 1700000000 becomes
			// 1700000000000, before conversion to local time.
			Calendar calendar = Utils.getLocalTimeFromUTC(element.getLong("dt")*1000);
			_day_view.setText(sdf2.format(calendar.getTime()));
			BitmapDrawable img = new BitmapDrawable(Utils.fromString2Bitmap(_context, wccc.getStringDay(), R.color.white, 48.0f));
			// setCompoundDrawables draws a drawable at its own bounds, so the 48dp square must be
			// set first or the picture would have no size.
			img.setBounds(0, 0, Utils.dpToPx(_context, 48), Utils.dpToPx(_context, 48));
			_day_view.setCompoundDrawables(null, null, null, img);
		   	// A missing key here throws before any text field below changes, although the weekday
		   	// and picture above are already updated.
		   	_temperature_max = element.getDouble("temperature_max");
		   	_temperature_min = element.getDouble("temperature_min");
		   	_humidity = element.getDouble("humidity");
		   	_feels_like = element.getDouble("feels_like");
		   	_dew_point = element.getDouble("dew_point");
		   	_pressure = element.getDouble("pressure");
		   	_wind_direction = element.getDouble("wind_direction");
		   	_wind_speed = element.getDouble("wind_speed");
		   	_clouds = element.getDouble("clouds");
		   	_day_view.setText(sdf2.format(calendar.getTime()));
		   	// Icons are picked from the raw values, so they do not depend on the chosen
		   	// temperature unit.
		   	_temperature_max_icon = Temperature.TemperatureValue.valueof(_temperature_max).getIcon();
		   	_temperature_min_icon = Temperature.TemperatureValue.valueof(_temperature_min).getIcon();
		   	_feels_like_icon = Temperature.TemperatureValue.valueof(_feels_like).getIcon();
		   	// %.0f rounds to a whole number, e.g. 20.5 becomes 21°.
		   	if (temperature_unit.equals("Celsius")){
		   		_temperature_max_view.setText(String.format("%.0f°", _temperature_max));
		   		_temperature_min_view.setText(String.format("%.0f°", _temperature_min));
		   		_temperature_max_text = String.format("%.0f°", element.getDouble("temperature_max"));
		   		_temperature_min_text = String.format("%.0f°", element.getDouble("temperature_min"));
		   		_feels_like_text = String.format("%.0f°", _feels_like);
		   		_dew_point_text = String.format("%.0f°", _dew_point);
		   	}else if (temperature_unit.equals("Fahrenheit")){
		   		_temperature_max_view.setText(String.format("%.0f°", (32+_temperature_max*1.8)));
		   		_temperature_min_view.setText(String.format("%.0f°", (32+_temperature_min*1.8)));
		   		_temperature_max_text = String.format("%.0f°", (32+element.getDouble("temperature_max")*1.8));
		   		_temperature_min_text = String.format("%.0f°", (32+element.getDouble("temperature_min")*1.8));
		   		_feels_like_text = String.format("%.0f°", (32+_feels_like*1.8));
		   		_dew_point_text = String.format("%.0f°", (32+_dew_point*1.8));
		   	}else{
		   		_temperature_max_view.setText(String.format("%.0f°", (_temperature_max+273.15)));
		   		_temperature_min_view.setText(String.format("%.0f°", (_temperature_min+273.15)));
		   		_temperature_max_text = String.format("%.0f°", (element.getDouble("temperature_max")+273.15));
		   		_temperature_min_text = String.format("%.0f°", (element.getDouble("temperature_min")+273.15));
		   		_feels_like_text = String.format("%.0f°", (_feels_like+273.15));
		   		_dew_point_text = String.format("%.0f°", (_dew_point+273.15));
		   	}
		   	// %% prints a literal percent sign, e.g. 65.4 becomes 65%.
		   	_humidity_text = String.format("%.0f%%", _humidity);
		   	// Maps 950–1050 linearly onto 0–300 at 3 degrees per unit and clamps outside that
		   	// range, e.g. 1013 gives 63*3 = 189.
		   	if (_pressure<950){
		   		_pressure_rotation=0;
		   	}else if(_pressure>1050){
		   		_pressure_rotation=300;
		   	}else{
		   		_pressure_rotation=(float)_pressure-950;
		   		_pressure_rotation=_pressure_rotation*3;
		   	}
		   	// Pressure is taken as millibar; the other units multiply by a fixed factor, e.g. 1013
		   	// in inches of mercury is about 29.9, shown as 30.
		   	if (pressure_unit.equals("millibar")){
		   		_pressure_text = String.format("%.0f", _pressure);
		   	}else if (pressure_unit.equals("inches of mercury")){
		   		_pressure_text = String.format("%.0f",_pressure*0.0295299830714);
		   	}else if (pressure_unit.equals("millimeters of mercury")){
		   		_pressure_text = String.format("%.0f",_pressure*0.7500637554192);
		   	}else{
		   		_pressure_text = String.format("%.0f",_pressure*0.014503773773);
		   	}
		   	// Speed is taken as km/h; e.g. 20 km/h in mph is 12.4, shown as 12 mph.
		   	if (speed_unit.equals("km/h")){
		   		_wind_speed_text = String.format("%.0f km/h", _wind_speed);
		   	}else if (speed_unit.equals("mph")){
		   		_wind_speed_text = String.format("%.0f mph", _wind_speed*0.6213711922373);
		   	}else if (speed_unit.equals("m/s")){
		   		_wind_speed_text = String.format("%.0f m/s", _wind_speed*0.2777777777778);
		   	}else if (speed_unit.equals("knots")){
		   		_wind_speed_text = String.format("%.0f knots", _wind_speed*0.5399568034557);
		   	}else if (speed_unit.equals("ft/s")){
		   		_wind_speed_text = String.format("%.0f ft/s", _wind_speed*0.9113444152814);
		   	}else{
		   		// Any other unit string gives a named label instead of a number, chosen by the raw
		   		// speed with inclusive upper bounds, e.g. 10 falls in the <=12 band and gets the
		   		// gentle breeze string; starting from calm means a speed that fails every test,
		   		// such as NaN, still ends with a label.
		   		_wind_speed_text = _context.getString(R.string.tr_calm);
		   		if (_wind_speed<=1){
		   			_wind_speed_text = _context.getString(R.string.tr_calm);
		   		}else if (_wind_speed<=3){
		   			_wind_speed_text = _context.getString(R.string.tr_light_air);
		   		}else if (_wind_speed<=7){
		   			_wind_speed_text = _context.getString(R.string.tr_light_breeze);
		   		}else if (_wind_speed<=12){
		   			_wind_speed_text = _context.getString(R.string.tr_gentle_breeze);
		   		}else if (_wind_speed<=17){
		   			_wind_speed_text = _context.getString(R.string.tr_moderate_breeze);
		   		}else if (_wind_speed<=24){
		   			_wind_speed_text = _context.getString(R.string.tr_fresh_breeze);
		   		}else if (_wind_speed<=30){
		   			_wind_speed_text = _context.getString(R.string.tr_strong_breeze);
		   		}else if (_wind_speed<=38){
		   			_wind_speed_text = _context.getString(R.string.tr_high_wind);
		   		}else if (_wind_speed<=46){
		   			_wind_speed_text = _context.getString(R.string.tr_gale);
		   		}else if (_wind_speed<=54){
		   			_wind_speed_text = _context.getString(R.string.tr_strong_gale);
		   		}else if (_wind_speed<=63){
		   			_wind_speed_text = _context.getString(R.string.tr_storm);
		   		}else if (_wind_speed<=72){
		   			_wind_speed_text = _context.getString(R.string.tr_violent_storm);
		   		}else if (_wind_speed>72){
		   			_wind_speed_text = _context.getString(R.string.tr_hurricane);
		   		}
		   	}
	   		// Degrees are truncated to int, e.g. 359.7 becomes 359, before looking up the compass
	   		// direction that supplies both the rotation and the text resource.
	   		Wind.Direction wd = Wind.getDirectionForDegrees((int)_wind_direction);
		   	_wind_rotation = wd.getRotation();
		   	_wind_direction_text = _context.getString(wd.getMeaning());
		   	// The icon uses the same speed bands as the label but is set whatever the unit; a
		   	// speed failing every test, such as NaN, keeps the icon from the previous call.
		   	if (_wind_speed<=1){
		   		_wind_speed_icon=R.raw.ws_950d;
		   	}else if (_wind_speed<=3){
		   		_wind_speed_icon=R.raw.ws_951d;
		   	}else if (_wind_speed<=7){
		   		_wind_speed_icon=R.raw.ws_952d;
		   	}else if (_wind_speed<=12){
		   		_wind_speed_icon=R.raw.ws_953d;
		   	}else if (_wind_speed<=17){
		   		_wind_speed_icon=R.raw.ws_954d;
		   	}else if (_wind_speed<=24){
		   		_wind_speed_icon=R.raw.ws_955d;
		   	}else if (_wind_speed<=30){
		   		_wind_speed_icon=R.raw.ws_956d;
		   	}else if (_wind_speed<=38){
		   		_wind_speed_icon=R.raw.ws_957d;
		   	}else if (_wind_speed<=46){
		   		_wind_speed_icon=R.raw.ws_958d;
		   	}else if (_wind_speed<=54){
		   		_wind_speed_icon=R.raw.ws_959d;
		   	}else if (_wind_speed<=63){
		   		_wind_speed_icon=R.raw.ws_960d;
		   	}else if (_wind_speed<=72){
		   		_wind_speed_icon=R.raw.ws_961d;
		   	}else if (_wind_speed>72){
		   		_wind_speed_icon=R.raw.ws_962d;
		   	}
		   	// Cloud cover picks its icon through Clouds.Percentage and is also shown as a rounded
		   	// percent.
		   	Clouds.Percentage perc =  Clouds.Percentage.valueof(_clouds);
		   	_clouds_icon = perc.get_icon();
		   	_clouds_text = String.format("%.0f%%", _clouds);
		}catch(Exception e){
			// Any failure, including a JSONException from a missing key, is only logged; the view
			// keeps whatever was set before the throw.
			e.printStackTrace();
		}
	}

	
	public TextView get_day_view() {
		return _day_view;
	}
	


	public TextView get_temperature_max_view() {
		return _temperature_max_view;
	}

	public TextView get_temperature_min_view() {
		return _temperature_min_view;
	}

	/**
	 * Icon values are resource ids and stay 0 until setElement has reached them.
	 */
	public int get_temperature_max_icon() {
		return _temperature_max_icon;
	}

	public int get_temperature_min_icon() {
		return _temperature_min_icon;
	}

	public int get_feels_like_icon() {
		return _feels_like_icon;
	}

	/**
	 * Returns the same field as get_wind_rotation.
	 */
	public float get_wind_rotationn() {
		return _wind_rotation;
	}

	public int get_wind_speed_icon() {
		return _wind_speed_icon;
	}

	public float get_pressure_rotation() {
		return _pressure_rotation;
	}

	public int get_clouds_icon() {
		return _clouds_icon;
	}
	
	public String get_temperature_max_text() {
		return _temperature_max_text;
	}

	public String get_temperature_min_text() {
		return _temperature_min_text;
	}

	public String get_humidity_text() {
		return _humidity_text;
	}

	public String get_feels_like_text() {
		return _feels_like_text;
	}

	public String get_dew_point_text() {
		return _dew_point_text;
	}

	public String get_pressure_text() {
		return _pressure_text;
	}

	public String get_wind_direction_text() {
		return _wind_direction_text;
	}

	public String get_wind_speed_text() {
		return _wind_speed_text;
	}

	public String get_clouds_text() {
		return _clouds_text;
	}

	public double get_wind_direction() {
		return _wind_direction;
	}

	public float get_wind_rotation() {
		return _wind_rotation;
	}
}
