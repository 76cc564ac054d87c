/*
 * Feeds a horizontal list of daily forecast cells from JSONObject entries and, while binding each
 * cell, computes display texts, icons and rotations that other code reads through the getters.
 * setData replaces the adapter's contents. getView inflates or reuses a RelativeLayout cell,
 * caches its three TextViews in fields and then calls setElement, which reads the unit
 * preferences, fills those views and recomputes every derived field. The derived fields are shared
 * instance state, so the getters describe whichever element was bound most recently, not a fixed
 * position. getViewByPosition returns the on-screen child for a position or builds one off-screen,
 * which also rebinds.
 */
package es.evraro.myweatherindicator;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.drawable.BitmapDrawable;
import android.preference.PreferenceManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.List;

import org.json.JSONObject;

public class DayAdapter extends ArrayAdapter<JSONObject>{
	private Context _context;
	private LayoutInflater _inflater;
	private int _resource;
	/**
	 * Number of cells meant to share the parent's width; getView divides by it, so it must not be
	 * zero.
	 */
	private int _elementsInParent;;
	private JSONObject _element;
	/**
	 * Views of the cell bound last by getView; setElement writes into them, so it relies on an
	 * earlier getView call having set them.
	 */
	private TextView _day_view;
	private TextView _temperature_max_view;
	private TextView _temperature_min_view;

	/**
	 * Raw readings of the current element as the JSON gives them; the Celsius, millibar and km/h
	 * branches print them unchanged, so they are read in those units.
	 */
	private double _temperature_max;
	private double _temperature_min;
	private double _humidity;
	private double _dew_point;
	private double _feels_like;
	private double _pressure;
	private double _wind_direction;
	private double _wind_speed;
	private double _clouds;
	/**
	 * Display strings, icon resource ids and rotation angles derived in setElement and handed out
	 * by the getters.
	 */
	private String _temperature_max_text;
	private String _temperature_min_text;
	private int _temperature_max_icon;
	private int _temperature_min_icon;
	private String _humidity_text;
	private String _pressure_text;
	private String _wind_speed_text;
	private float _wind_rotation;
	private float _pressure_rotation;
	private int _wind_speed_icon;
	private String _wind_direction_text;
	private String _feels_like_text;
	private String _dew_point_text;
	private String _clouds_text;
	private int _clouds_icon;
	private int _feels_like_icon;
	
	private View _view;

	/**
	 * Formats a date as the full weekday name in the default locale, used as the cell's title.
	 */
	private SimpleDateFormat sdf2 = new SimpleDateFormat("EEEE");
	public DayAdapter(Context context, int resource, int elementsInParent) {
		super(context, resource	);
		_inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		_context = context;
		_resource = resource;
		_elementsInParent = elementsInParent;
	}
	
	/**
	 * Replaces the contents with data in list order; a null list leaves the adapter empty.
	 */
	public void setData(List<JSONObject> data) {
		clear();
		
		if (data != null){
			for(JSONObject entry : data){
				add(entry);
			}
		}
	}

	/**
	 * Populate new items in the list.
	 */
	@Override
	public View getView(int position, View convertView, ViewGroup parent){
		RelativeLayout dayView;
		// Reuses convertView when the list offers one, otherwise inflates the cell layout without
		// attaching it; the cast expects the layout root to be a RelativeLayout.
		if (convertView == null){
			dayView = (RelativeLayout)_inflater.inflate(_resource, parent, false);
		}else{
			dayView = (RelativeLayout)convertView;
		}
		// Splits the parent's measured width evenly, e.g. 1080 px over 5 cells gives a minimum of
		// 216 px; integer division drops any remainder.
		dayView.setMinimumWidth(parent.getMeasuredWidth() / _elementsInParent);
		_day_view = (TextView)dayView.findViewById(R.id.dailyview_hour_s);
		_temperature_max_view = (TextView)dayView.findViewById(R.id.dailyview_temperature_max_s);
		_temperature_min_view = (TextView)dayView.findViewById(R.id.dailyview_temperature_min_s);

		// Binding fills the cached views and overwrites every derived field with this position's
		// values.
		setElement(getItem(position));
		return dayView;
	}

	/**
	 * Returns the child shown for pos, or a freshly built view from the list's adapter when pos is
	 * off-screen. Example: first visible 3 with 4 children gives the range 3 to 6, so pos 5 maps
	 * to child index 2, while pos 8 is built anew; building through this adapter also rebinds the
	 * shared fields to pos.
	 */
	public View getViewByPosition(int pos, HorizontalListView listView) {
	    final int firstListItemPosition = listView.getFirstVisiblePosition();
	    final int lastListItemPosition = firstListItemPosition + listView.getChildCount() - 1;
	    if (pos < firstListItemPosition || pos > lastListItemPosition ) {
	        return listView.getAdapter().getView(pos, null, listView); 
	    } else {
	        final int childIndex = pos - firstListItemPosition;
	        return listView.getChildAt(childIndex);
	    }
	}
	
	/**
	 * Reads the element, fills the cached views and recomputes the derived values. A missing key
	 * or bad value throws inside the try; the exception is printed, fields assigned before it keep
	 * their new values and later ones keep the previous element's.
	 */
	public void setElement(JSONObject element){
		_element = element;
		//Obtenemos las preferencias
		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(_context.getApplicationContext());
		// Unit preferences are read on every bind, so a changed setting shows up as soon as the
		// next cell is bound.
		String temperature_unit = prefs.getString("MWI.Preferences.Temperature_Unit", "Celsius");
		String pressure_unit = prefs.getString("MWI.Preferences.Pressure_Unit", "millibar");
		String speed_unit = prefs.getString("MWI.Preferences.Speed_Unit", "km/h");
		try{
			WeatherDefinition.ConditionCode wccc = WeatherDefinition.ConditionCode.valueof(element.getInt("id"));

			// dt is in seconds and is scaled to milliseconds before conversion to local time, e.g.
			// 86400 becomes 86400000.
			Calendar calendar = Utils.getLocalTimeFromUTC(element.getLong("dt") * 1000);

			_day_view.setText(sdf2.format(calendar.getTime()));
	        // Renders the condition's day string as a white 48 dp bitmap placed under the weekday
	        // name; bounds are set explicitly because setCompoundDrawables draws with the bounds
	        // the drawable already has.
	        BitmapDrawable bd = new BitmapDrawable(
	            Utils.fromString2Bitmap(_context, wccc.getStringDay(), R.color.white, 48));
	        bd.setBounds(0,0,Utils.dpToPx(_context, 48), Utils.dpToPx(_context, 48));
	        _day_view.setCompoundDrawables(null, null, null, bd);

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
			// Icons are chosen from the raw Celsius values, so they stay the same whatever display
			// unit is picked.
			_temperature_max_icon = Temperature.TemperatureValue.valueof(get_temperature_max()).getIcon();
			_temperature_min_icon = Temperature.TemperatureValue.valueof(get_temperature_min()).getIcon();
			_feels_like_icon = Temperature.TemperatureValue.valueof(get_feels_like()).getIcon();
			
			// Each branch prints whole degrees; Fahrenheit uses C × 1.8 + 32, so 20 gives 68°, and
			// any unit other than Celsius or Fahrenheit adds 273.15, so 20 gives 293°.
			if(temperature_unit.equals("Celsius")){
				_temperature_max_view.setText(String.format("%.0f°", get_temperature_max()));
				_temperature_min_view.setText(String.format("%.0f°", get_temperature_min()));

				_temperature_max_text = String.format("%.0f°", element.getDouble("temperature_max"));
				_temperature_min_text = String.format("%.0f°", element.getDouble("temperature_min"));
				_feels_like_text = String.format("%.0f°", get_feels_like());
				_dew_point_text = String.format("%.0f°", get_dew_point());
			}else if(temperature_unit.equals("Fahrenheit")){
				_temperature_max_view.setText(String.format("%.0f°", get_temperature_max() * 1.8 + 32));
				_temperature_min_view.setText(String.format("%.0f°", get_temperature_min() * 1.8 + 32));

				_temperature_max_text = String.format("%.0f°", 32 + 1.8 * element.getDouble("temperature_max"));
				_temperature_min_text = String.format("%.0f°", 32 + 1.8 * element.getDouble("temperature_min"));
				_feels_like_text = String.format("%.0f°", 32 + 1.8 * get_feels_like());
				_dew_point_text = String.format("%.0f°", 32 + 1.8 * get_dew_point());
			}else{
				_temperature_max_view.setText(String.format("%.0f°", get_temperature_max() + 273.15));
				_temperature_min_view.setText(String.format("%.0f°", get_temperature_min() + 273.15));

				_temperature_max_text = String.format("%.0f°", 273.15 + element.getDouble("temperature_max"));
				_temperature_min_text = String.format("%.0f°", 273.15 + element.getDouble("temperature_min"));
				_feels_like_text = String.format("%.0f°", 273.15 + get_feels_like());
				_dew_point_text = String.format("%.0f°", 273.15 + get_dew_point());

			}

			_humidity_text = String.format("%.0f%%", get_humidity());
			// Maps pressure to a gauge angle clamped to 0..300 degrees, 3 degrees per millibar
			// above 950, e.g. 1013 gives 189 and 1060 gives 300.
			if (get_pressure() < 950){
				_pressure_rotation = 0f;
			}else if (get_pressure() > 1050){
				_pressure_rotation = 300f;
			}else{
				_pressure_rotation = ((float)get_pressure() - 950f) * 3f;
			}
			// Conversions from millibar, rounded to whole numbers: 1013 gives 30 in inches of
			// mercury and 760 in millimeters of mercury; any other unit string is scaled by
			// 0.0145.
			if(pressure_unit.equals("millibar")){
				_pressure_text = String.format("%.0f", get_pressure());
			}else if(pressure_unit.equals("inches of mercury")){
				_pressure_text = String.format("%.0f", get_pressure() * 0.0295299830714);
			}else if(pressure_unit.equals("millimeters of mercury")){
				_pressure_text = String.format("%.0f", get_pressure() * 0.7500637554192);
			}else{
				_pressure_text = String.format("%.0f", get_pressure() * 0.014503773773);
			}
			// Converts from km/h, e.g. 20 km/h gives 12 mph, 6 m/s or 11 knots; an unknown unit
			// string falls back to a wind name chosen with the same km/h thresholds as the icons
			// below, so 10 gives a gentle breeze.
			if(speed_unit.equals("km/h")){
				_wind_speed_text = String.format("%.0f km/h", get_wind_speed());
			}else if (speed_unit.equals("mph")){
				_wind_speed_text = String.format("%.0f mph", get_wind_speed() * 0.6213711922373);
			}else if (speed_unit.equals("m/s")){
				_wind_speed_text = String.format("%.0f m/s", get_wind_speed() * 0.2777777777778);
			}else if (speed_unit.equals("knots")){
				_wind_speed_text = String.format("%.0f knots", get_wind_speed() * 0.5399568034557);
			}else if (speed_unit.equals("ft/s")){
				_wind_speed_text = String.format("%.0f ft/s", get_wind_speed() * 0.9113444152814);
			}else{
				_wind_speed_text = _context.getString(R.string.tr_calm);
				if (get_wind_speed() <= 1.0) {
					_wind_speed_text = _context.getString(R.string.tr_calm);
				} else if (get_wind_speed() <= 3.0) {
					_wind_speed_text = _context.getString(R.string.tr_light_air);
				} else if (get_wind_speed() <= 7.0) {
					_wind_speed_text = _context.getString(R.string.tr_light_breeze);
				} else if (get_wind_speed() <= 12.0) {
					_wind_speed_text = _context.getString(R.string.tr_gentle_breeze);
				} else if (get_wind_speed() <= 17.0) {
					_wind_speed_text = _context.getString(R.string.tr_moderate_breeze);
				} else if (get_wind_speed() <= 24.0) {
					_wind_speed_text = _context.getString(R.string.tr_fresh_breeze);
				} else if (get_wind_speed() <= 30.0) {
					_wind_speed_text = _context.getString(R.string.tr_strong_breeze);
				} else if (get_wind_speed() <= 38.0) {
					_wind_speed_text = _context.getString(R.string.tr_high_wind);
				} else if (get_wind_speed() <= 46.0) {
					_wind_speed_text = _context.getString(R.string.tr_gale);
				} else if (get_wind_speed() <= 54.0) {
					_wind_speed_text = _context.getString(R.string.tr_strong_gale); 
				} else if (get_wind_speed() <= 63.0) {
					_wind_speed_text = _context.getString(R.string.tr_storm);
				} else if (get_wind_speed() <= 72.0) {
					_wind_speed_text = _context.getString(R.string.tr_violent_storm);
				} else if (get_wind_speed() > 72.0) {
					_wind_speed_text = _context.getString(R.string.tr_hurricane);
				}
			}
			// The bearing is truncated to an int before lookup, so 359.7 is looked up as 359; the
			// direction supplies both the arrow rotation and a string resource for its name.
			Wind.Direction wd = Wind.getDirectionForDegrees((int)get_wind_direction());
			_wind_rotation = wd.getRotation();
			_wind_direction_text = _context.getString(wd.getMeaning());

			// Icon for the wind speed, one per Beaufort level
			if (get_wind_speed() <= 1.0) {
				_wind_speed_icon = R.raw.ws_950d;
			} else if (get_wind_speed() <= 3.0) {
				_wind_speed_icon = R.raw.ws_951d;
			} else if (get_wind_speed() <= 7.0) {
				_wind_speed_icon = R.raw.ws_952d;
			} else if (get_wind_speed() <= 12.0) {
				_wind_speed_icon = R.raw.ws_953d;
			} else if (get_wind_speed() <= 17.0) {
				_wind_speed_icon = R.raw.ws_954d;
			} else if (get_wind_speed() <= 24.0) {
				_wind_speed_icon = R.raw.ws_955d;
			} else if (get_wind_speed() <= 30.0) {
				_wind_speed_icon = R.raw.ws_956d;
			} else if (get_wind_speed() <= 38.0) {
				_wind_speed_icon = R.raw.ws_957d;
			} else if (get_wind_speed() <= 46.0) {
				_wind_speed_icon = R.raw.ws_958d;
			} else if (get_wind_speed() <= 54.0) {
				_wind_speed_icon = R.raw.ws_959d;
			} else if (get_wind_speed() <= 63.0) {
				_wind_speed_icon = R.raw.ws_960d;
			} else if (get_wind_speed() <= 72.0) {
				_wind_speed_icon = R.raw.ws_961d;
			} else if (get_wind_speed() > 72.0) {
				_wind_speed_icon = R.raw.ws_962d;
			}

			// Cloud cover picks an icon band from its percentage and is also printed as a whole
			// percentage, e.g. 42.6 gives 43%.
			Clouds.Percentage percentage_clouds = Clouds.Percentage.valueof(get_clouds());
			_clouds_icon = percentage_clouds.get_icon();
			_clouds_text = String.format("%.0f%%", get_clouds());
		}catch(Exception e){
			e.printStackTrace();
		}
	}
	
	

	/**
	 * Getters return the values computed by the most recent setElement, whichever position that
	 * was, and hold zero or null until a bind has assigned them.
	 */
	public double get_temperature_max() {
		return _temperature_max;
	}

	public double get_temperature_min() {
		return _temperature_min;
	}

	public double get_humidity() {
		return _humidity;
	}

	public double get_feels_like() {
		return _feels_like;
	}

	public double get_dew_point() {
		return _dew_point;
	}

	public double get_pressure() {
		return _pressure;
	}

	public double get_wind_direction() {
		return _wind_direction;
	}

	public double get_wind_speed() {
		return _wind_speed;
	}

	public double get_clouds() {
		return _clouds;
	}
	
	/**
	 * Rotation supplied by the wind direction looked up in setElement.
	 */
	public float get_wind_rotation(){
		return _wind_rotation;
	}
	
	public int get_temperature_max_icon(){
		return _temperature_max_icon;
	}
	
	public int get_temperature_min_icon(){
		return _temperature_min_icon;
	}
	
	public int get_feels_like_icon(){
		return _feels_like_icon;
	}

	public int get_wind_speed_icon(){
		return _wind_speed_icon;
	}

	/**
	 * Gauge angle from setElement, between 0 and 300 degrees.
	 */
	public float get_pressure_rotation(){
		return _pressure_rotation;
	}

	public int get_clouds_icon(){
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
	
	public String get_pressure_text(){
		return _pressure_text;
	}
	
	public String get_wind_direction_text() {
		return _wind_direction_text;
	}

	public String get_wind_speed_text(){
		return _wind_speed_text;
	}

	public String get_clouds_text() {
		return _clouds_text;
	}
}
