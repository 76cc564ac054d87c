/*
 * Shows the current weather for the first city of a list, taking it from the parent
 * WeatherFragment on attach, from a "BROADCAST_MESSAGE_WEATHER_UPDATE" broadcast, or from saved
 * instance state, and otherwise asking WeatherService for data. Every path sets _city and _time
 * and then calls updateUI, which reads the unit preferences, converts the values and fills the
 * views with text and icon bitmaps. Pull-to-refresh and the options popup start WeatherService
 * with MWI_MESSAGE codes 6 and 25. The receiver is registered in onCreate and unregistered in
 * onDestroy, so those two calls must stay paired.
 */
package es.evraro.myweatherindicator;

import android.app.Activity;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;

public class CurrentWeatherFragment extends Fragment implements SwipeRefreshLayout.OnRefreshListener{
	/**
	 * First city of the latest data; while it is null, updateUI fills nothing.
	 */
	private WeatherCity _city = null;
	/**
	 * Last-update text, shown as it is: taken unchanged from the parent, but built as HH:mm when
	 * it comes from a broadcast.
	 */
	private String _time;
	private RelativeLayout _fcw_main_city;
	private TextView _fcw_city;
	private TextView _fcw_last_update_time;
	private TextView _fcw_temperature;
	private TextView _fcw_wind_speed;
	private TextView _fcw_wind_direction;
	private TextView _fcw_pressure;
	private TextView _fcw_humidity;
	private ImageView _fcw_status_icon;
	private TextView _fcw_status;
	private TextView _fcw_sunrise;
	private TextView _fcw_sunset;
	private TextView _fcw_configure;
	private SwipeRefreshLayout _pullToRefreshLayout;
	/**
	 * Null until onCreateView runs, so an update that arrives before the view exists is skipped by
	 * updateUI's guard.
	 */
	private View _rootView = null;
	/**
	 * 24-hour clock text in the default locale and time zone, shared by the receiver and updateUI.
	 */
	private final SimpleDateFormat sdfHHMM = new SimpleDateFormat("HH:mm");
	private BroadcastReceiver _mMessageReceiver;
		
	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		// Casts the parent to WeatherFragment, so this fragment only works nested inside one; a
		// null or empty list leaves _city null and sends onCreateView down its fallback paths.
		ArrayList<WeatherCity> cities = 
            ((WeatherFragment)getParentFragment()).get_cities();
        String returnedTime = 
        		((WeatherFragment)getParentFragment()).get_time();
        if(cities != null && cities.size() > 0){
        	_city = cities.get(0);
        	_time = returnedTime;
        }
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		_mMessageReceiver = new BroadcastReceiver() {
		    @SuppressWarnings("unchecked")
			@Override
		    public void onReceive(Context context, Intent intent) {
		        // Both the action and the cities extra must be present; a null or empty list is
		        // ignored without touching the views.
		        if(intent.getAction().equals("BROADCAST_MESSAGE_WEATHER_UPDATE") && 
		           intent.hasExtra("EXTRA_DATA_CITIES")){
		            ArrayList<WeatherCity> cities =
		            		intent.getParcelableArrayListExtra("EXTRA_DATA_CITIES");
		            if(cities != null && cities.size() > 0){
		            	_city = cities.get(0);
		            	// A missing EXTRA_DATA_TIME gives 0, which is formatted as the epoch in
		            	// the local time zone.
		            	long aTime = intent.getLongExtra("EXTRA_DATA_TIME", 0);
		            	_time = sdfHHMM.format(getCalendar(aTime).getTime());
		            	updateUI();
		            }
		        }
		    }
		};
		// Registered on the host activity rather than the fragment, which is why onDestroy must
		// unregister it through getActivity().
		getActivity().registerReceiver(_mMessageReceiver, new IntentFilter(
        		"BROADCAST_MESSAGE_WEATHER_UPDATE"));
	}
	
	@Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
		// attachToRoot is false because the fragment manager adds the returned view to the
		// container itself.
		_rootView = inflater.inflate(R.layout.fragment_current_weather, 
				container, false);
		_fcw_main_city = (RelativeLayout)_rootView.findViewById(R.id.main_city);
		_fcw_last_update_time = (TextView)_rootView.findViewById(R.id.fcw_last_update_time);
		_fcw_city = (TextView)_rootView.findViewById(R.id.fcw_city);
        //temperatura
        _fcw_temperature = (TextView)_rootView.findViewById(R.id.fcw_temperature);
        //viento
        _fcw_wind_speed = (TextView)_rootView.findViewById(R.id.fcw_wind_speed);
        _fcw_wind_direction = (TextView)_rootView.findViewById(R.id.fcw_wind_direction);
        //presion
        _fcw_pressure = (TextView)_rootView.findViewById(R.id.fcw_pressure);
        //humedad
        _fcw_humidity = (TextView)_rootView.findViewById(R.id.fcw_humidity);
        //estado
        _fcw_status_icon = (ImageView)_rootView.findViewById(R.id.fcw_status_icon);
        _fcw_status = (TextView)_rootView.findViewById(R.id.fcw_status);
        	//sunrise
        	_fcw_sunrise = (TextView)_rootView.findViewById(R.id.fcw_sunrise);
         	//sunset
        	_fcw_sunset = (TextView)_rootView.findViewById(R.id.fcw_sunset);
        	
        _fcw_configure = (TextView)_rootView.findViewById(R.id.fcw_configure);
        _pullToRefreshLayout = (SwipeRefreshLayout)_rootView.findViewById(R.id.ptr_layout3);
		_pullToRefreshLayout.setColorSchemeResources(R.color.swipe_color_1,
				R.color.swipe_color_2, R.color.swipe_color_3, R.color.swipe_color_4);
		_pullToRefreshLayout.setOnRefreshListener(this);

		// The fonts are loaded from assets on every view creation: the light font for the data
		// fields, and the icon font for the configure glyph.
		Typeface encodeSansFont = Typeface.createFromAsset(getActivity()
				.getAssets(),
				"fonts/EncodeSansCondensed-300-Light.ttf");
		_fcw_city.setTypeface(encodeSansFont);
		_fcw_status.setTypeface(encodeSansFont);
		_fcw_temperature.setTypeface(encodeSansFont);
		_fcw_pressure.setTypeface(encodeSansFont);
		_fcw_humidity.setTypeface(encodeSansFont);
		_fcw_wind_speed.setTypeface(encodeSansFont);
		_fcw_wind_direction.setTypeface(encodeSansFont);
		_fcw_sunrise.setTypeface(encodeSansFont);
		_fcw_sunset.setTypeface(encodeSansFont);
		Typeface weatherFont = Typeface.createFromAsset(getActivity()
				.getAssets(), "fonts/weathericons.ttf");
		_fcw_configure.setTypeface(weatherFont);		
        
		// Passes whatever _city holds at the moment of the tap to the detail screen.
		_fcw_main_city.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(getActivity(), DetailedInformationActivity.class);
				intent.putExtra("EXTRA_DATA_CITY", _city);
				getActivity().startActivity(intent);
			}
		});
		_fcw_configure.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
		        // Untitled popup with a single option, whose image is a glyph from a string
		        // resource drawn in black at size 48.
		        final Dialog dialog = new Dialog(getActivity());
		        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		        dialog.setContentView(R.layout.popup_current_weather_options);
		        ImageView popup_remove = (ImageView) dialog.findViewById(R.id.option1);

		        popup_remove.setImageDrawable(new BitmapDrawable(getActivity().getResources(),
                        Utils.fromString2Bitmap(getActivity(),R.string.weather_symbol_picture,
                        R.color.Black,48)));
		        popup_remove.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// Code 25 with the city id is only sent when a city is known and its id is
						// above Integer.MIN_VALUE; the dialog is dismissed either way.
						Intent i = new Intent(getActivity(), WeatherService.class);
						i.putExtra("MWI_MESSAGE", 25);
						if(_city != null && 
								_city.get_city().get_cityId() > Integer.MIN_VALUE){
							i.putExtra("EXTRA_DATA_CITY_ID",
									_city.get_city().get_cityId());
			   	            getActivity().startService(i);
						}
		   	            dialog.dismiss();
					}
		        });
		        dialog.show();
			}
			
		});
		// Three cases: a city from onAttach is drawn at once; otherwise a saved city is restored;
		// with no saved state, code 4 asks the service and the answer comes back through the
		// receiver. Saved state without a city does nothing, and no request is sent.
		if(_city == null){
			if(savedInstanceState != null){
				WeatherCity returnedWeatherCity = 
						savedInstanceState.getParcelable("fragment_current_weather.city");
				String returnedTime = savedInstanceState.getString("fragment_current_weather.time");
				if(returnedWeatherCity != null){
					_city = returnedWeatherCity;
					_time = returnedTime;
					updateUI();
				}
			}else{
				Intent i = new Intent(getActivity(), WeatherService.class);
   	            i.putExtra("MWI_MESSAGE", 4);
   	            getActivity().startService(i);
			}
		}else{
			updateUI();
		}
		
        return _rootView;
    }	
	
	@Override
	public void onDestroy() {
		super.onDestroy();
		// Mirrors the registration in onCreate, since an activity-level receiver would otherwise
		// keep calling into this fragment.
		getActivity().unregisterReceiver(_mMessageReceiver);
	}
	
	@Override
	public void onSaveInstanceState(Bundle savedInstanceState) {
	    super.onSaveInstanceState(savedInstanceState);   
	    // Always call the superclass so it can save the view hierarchy state
	    if(_city != null){
	    	savedInstanceState.putParcelable("fragment_current_weather.city", _city);
	    	savedInstanceState.putString("fragment_current_weather.time", _time);
	    }
	}
	
	/**
	 * Builds a calendar in the default time zone from epoch milliseconds.
	 */
	private Calendar getCalendar(long adate){
		Calendar calendar = Calendar.getInstance();
		calendar.setTimeInMillis(adate);
	    return calendar;
	}
	
	public void updateUI(){
		// Filling needs a view, a city and a city id above Integer.MIN_VALUE; the refresh spinner
		// is stopped at the end whether or not this block runs.
		if(_rootView != null && _city != null && _city.get_city().get_cityId() > Integer.MIN_VALUE){
			SharedPreferences prefs = PreferenceManager
                    .getDefaultSharedPreferences(getActivity().getApplicationContext());
			// Defaults apply when a preference was never set: Celsius, km/h and millibar.
			String temperature_unit = prefs.getString("MWI.Preferences.Temperature_Unit", "Celsius");
			String velocity_unit = prefs.getString("MWI.Preferences.Speed_Unit", "km/h");
			String pressure_unit = prefs.getString("MWI.Preferences.Pressure_Unit", "millibar");
			
        	_city.get_city().calculate();
			String city = _city.get_city().get_cityName();
			int id = _city.get_currentWeatherCondition().get_statusId();
			// Rounded before any conversion, so Fahrenheit is computed from whole Celsius degrees:
			// 21.6 becomes 22, then 32 + 1.8 × 22 = 71.6, shown as "72°". The background color
			// also comes from this Celsius value, whatever unit is displayed.
			float temperature = Math.round(_city.get_currentWeatherCondition().get_temperature());
			Utils.debug(String.format("temperature %.4f", temperature));
			// Rounded millibars, the base for every unit: 1013 gives "30 \"", "760 mm" or "15
			// psi". The pressure icon is chosen from the millibar value.
			float pressure = Math.round(_city.get_currentWeatherCondition().get_presure());
			float humidity = _city.get_currentWeatherCondition().get_humidity();
			float wind_speed = _city.get_currentWeatherCondition().get_wind_speed();
			float wind_direction = _city.get_currentWeatherCondition().get_wind_direction();
			boolean is_day = _city.get_city().is_is_day();
			WeatherDefinition.ConditionCode conditionCode = 
					WeatherDefinition.ConditionCode.valueof(id);
	        BitmapDrawable bitmapDrawable;
	        // Picks the day or night glyph for the condition code and draws it in white at size
	        // 64.
	        if(is_day){
	        	bitmapDrawable = new BitmapDrawable(Utils.fromString2Bitmap(
	        			getActivity(),conditionCode.getStringDay(), 
	        			R.color.white,64));
			}else{
				bitmapDrawable = new BitmapDrawable(Utils.fromString2Bitmap(
						getActivity(), conditionCode.getStringNight(), 
						R.color.white,64));
	        }
			int color = TemperatureColor.TemperatureColorValue.valueof(temperature).getColor();
			//relleno los datos
			_fcw_city.setText(city);
			if(temperature_unit.equals("Celsius")){
				_fcw_temperature.setText(String.format("%.0f°", temperature));
			}else{
				_fcw_temperature.setText(String.format("%.0f°", 32 + (1.8 * temperature)));
			}
			((GradientDrawable)_fcw_temperature.getBackground()).setColor(_rootView.getResources().getColor(color));
			// Any unit string other than the first three falls through to psi.
			if(pressure_unit.equals("millibar")){
				_fcw_pressure.setText(String.format("%.0f mb", pressure));
			}else if(pressure_unit.equals("inches of mercury")){
				_fcw_pressure.setText(String.format("%.0f \"", pressure*0.0295299830714));
			}else if(pressure_unit.equals("millimeters of mercury")){
				_fcw_pressure.setText(String.format("%.0f mm", pressure*0.7500637554192));
			}else{
				_fcw_pressure.setText(String.format("%.0f psi", pressure*0.014503773773));
			}
			Pressure.PressureValue pressureValue =
					Pressure.PressureValue.valueof(pressure);
			_fcw_pressure.setCompoundDrawablesWithIntrinsicBounds(
					null, null, 
					new BitmapDrawable(getActivity().getApplicationContext().getResources(), 
							Utils.fromString2Bitmap(getActivity(), 
									pressureValue.getIcon(), R.color.white,24)), 
					null);
			
			// %% prints a literal percent sign after the rounded humidity.
			_fcw_humidity.setText(String.format("%.0f %%", humidity));
			_fcw_humidity.setCompoundDrawablesWithIntrinsicBounds(
					null, null, 
					new BitmapDrawable(getActivity().getApplicationContext().getResources(), 
							Utils.fromString2Bitmap(getActivity(), 
									R.string.weather_symbol_humidity, R.color.white,24)), 
					null);
			// Sunrise and sunset are turned into calendars by Utils, then shown as HH:mm.
			Calendar sunrise = Utils.getTimeCalendarFromMillis(_city.get_city().get_sunrise());
			Calendar sunset = Utils.getTimeCalendarFromMillis(_city.get_city().get_sunset());
			_fcw_sunrise.setText(sdfHHMM.format(sunrise.getTime()));
			_fcw_sunrise.setCompoundDrawablesWithIntrinsicBounds(
					new BitmapDrawable(getActivity().getApplicationContext().getResources(), 
							Utils.fromString2Bitmap(getActivity(), 
									R.string.weather_symbol_sunrise, R.color.white,24)),
					null, null, null);
			_fcw_sunset.setText(sdfHHMM.format(sunset.getTime()));
			_fcw_sunset.setCompoundDrawablesWithIntrinsicBounds(
					new BitmapDrawable(getActivity().getApplicationContext().getResources(), 
							Utils.fromString2Bitmap(getActivity(), 
									R.string.weather_symbol_sunset, R.color.white,24)),
					null, null, null);
			_fcw_status.setText(getString(conditionCode.getMeaningId()));
			
			// The km/h case prints the raw value, so the stored speed is treated as km/h. For
			// example 20 becomes 12.4, shown as "12 mph". Knots are labelled "nudos", and an
			// unknown unit falls back to km/h.
			switch(velocity_unit){
			case "km/h":
				_fcw_wind_speed.setText(String.format("%.0f %s", wind_speed,velocity_unit));
				break;
			case "mph":
				_fcw_wind_speed.setText(String.format("%.0f %s", 6.21371192E-1 * wind_speed,velocity_unit));
				break;
			case "m/s":
				_fcw_wind_speed.setText(String.format("%.0f %s", 2.77777778E-1 * wind_speed,velocity_unit));
				break;
			case "ft/s":
				_fcw_wind_speed.setText(String.format("%.0f %s", 9.11344415E-1 * wind_speed,velocity_unit));
				break;
			case "knots":
				_fcw_wind_speed.setText(String.format("%.0f %s", 5.39956803E-1 * wind_speed,"nudos"));
				break;
			default:
				_fcw_wind_speed.setText(String.format("%.0f %s", wind_speed,"km/h"));
				break;
			}
			// The icon is chosen from the unconverted km/h speed against exclusive upper bounds;
			// for example 25 is below 29, which selects ws_954d.
			int ws;
			if (wind_speed < 2){
				ws = R.string.ws_950d;
			}else if (wind_speed < 6){
				ws = R.string.ws_951d;
			}else if (wind_speed < 12){
				ws = R.string.ws_952d;
			}else if (wind_speed < 20){
				ws = R.string.ws_953d;
			}else if (wind_speed < 29){
				ws = R.string.ws_954d;
			}else if (wind_speed < 39){
				ws = R.string.ws_955d;
			}else if (wind_speed < 50){
				ws = R.string.ws_956d;
			}else if (wind_speed < 62){
				ws = R.string.ws_957d;
			}else if (wind_speed < 75){
				ws = R.string.ws_958d;
			}else if (wind_speed < 89){
				ws = R.string.ws_959d;
			}else if (wind_speed < 103){
				ws = R.string.ws_960d;
			}else {
				ws = R.string.ws_961d;
			}
			_fcw_wind_speed.setCompoundDrawablesWithIntrinsicBounds(
					null, null, 
					new BitmapDrawable(getActivity().getApplicationContext().getResources(), 
							Utils.fromString2Bitmap(getActivity(), 
									ws, R.color.white,24)), 
					null);
			
			
			
			// The cast drops the fractional degrees before the direction is looked up.
			Wind.Direction windDirection = 
					Wind.getDirectionForDegrees((int)wind_direction);
			_fcw_wind_direction.setText(getResources().getString(windDirection.getMeaning()));
			_fcw_wind_direction.setCompoundDrawablesWithIntrinsicBounds(
					null, null, 
					new BitmapDrawable(getActivity().getApplicationContext().getResources(), 
							Utils.fromString2Bitmap(getActivity(), 
									windDirection.getIcon(), R.color.white,24)), 
					null);
			_fcw_last_update_time.setText(_time);
			_fcw_status_icon.setImageBitmap(bitmapDrawable.getBitmap());
		}
	    // Stops the spinner after every update call, including one that drew nothing, so a refresh
	    // answered by the service always ends.
	    if((null != _pullToRefreshLayout) && _pullToRefreshLayout.isRefreshing()){
			_pullToRefreshLayout.setRefreshing(false);
		}
	}
	
	@Override
	public void onRefresh() {
		// Code 6 asks the service for new data; the reply arrives through the receiver, whose
		// updateUI call stops the spinner.
		Intent i = new Intent(getActivity(), WeatherService.class);
		i.putExtra("MWI_MESSAGE", 6);
        getActivity().startService(i);
	}
}
