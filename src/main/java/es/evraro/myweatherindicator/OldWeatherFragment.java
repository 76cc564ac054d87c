/*
 * Shows a weather screen where the first city of a list gets a detailed current-weather panel
 * (temperatures, pressure, wind, clouds, rain, snow, sun position and moon phase), and the
 * remaining cities fill a swipe-to-dismiss grid. The city list comes from the saved instance
 * bundle, from JSON in the default shared preferences on a fresh start, or from a broadcast that
 * carries a new list and update time; each path stores it in _cities and calls updateUI.
 * Pull-to-refresh and dismissing grid cells send intents to WeatherService, and the floating
 * button opens AddNewCityActivity. A receiver registered in onCreate and unregistered in onDestroy
 * reacts to three broadcast actions. The static expand and collapse helpers animate a card's
 * height for the hourly detail panel.
 */
package es.evraro.myweatherindicator;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Parcelable;
import android.preference.PreferenceManager;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.Transformation;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.caverock.androidsvg.SVG;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.melnykov.fab.FloatingActionButton;

import java.io.File;
import java.lang.reflect.Type;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

public class OldWeatherFragment extends Fragment
    implements
        SwipeRefreshLayout.OnRefreshListener
{
    /**
     * Icon font loaded from assets once in onCreate.
     */
    private Typeface _font;
    final Gson _gson = new Gson();
    private View _rootView = null;
    /**
     * Time of the last weather update shown in the "last update" label; it starts at epoch 0 until
     * a broadcast or saved state supplies a real value.
     */
    private Calendar _time = getCalendar(0l);
    /**
     * 24-hour pattern used for the last-update, sunrise and sunset labels, e.g. 19:05.
     */
    private final SimpleDateFormat sdfHHMM = new SimpleDateFormat("HH:mm");
    /**
     * Index 0 is the city shown in the main panel; updateCities puts the rest into the grid. Null
     * until data is restored or received.
     */
    private ArrayList<WeatherCity> _cities;
    private BroadcastReceiver _mMessageReceiver;
    SharedPreferences _sharedPreferences;
    private FloatingActionButton _fab;
    private GridView _gridView;
    private SwipeRefreshLayout _pullToRefreshLayout;
    private ImageView _mainCityPhoto;
    private View _fcw_view;
    private HorizontalListView _extensible;
    private RelativeLayout _next_days_extensible_card;
    private ScrollView _fcw_scrollView;
    private HorizontalListView hlv2;
    private RelativeLayout _main_layout;
    private Animation _fadeIn;
    private Animation _fadeOut;
    private ImageView _theBackGround;
    /**
     * Hourly view currently highlighted in the detail panel, or null when the panel is collapsed;
     * onClickHourlyView keeps it in step with _isExpandedHourlyView.
     */
    private HourlyView _selectedHourlyview = null;
    private boolean _isExpandedHourlyView = false;
    private boolean _isExpandedDailyView = false;
    private DailyView _selectedDailyview = null;
    private int _selectedDay = -1;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        _font = Typeface.createFromAsset(getActivity().getAssets(), "fonts/weathericons.ttf");
        // A single receiver handles all three actions by comparing the intent action string.
        _mMessageReceiver = new BroadcastReceiver() {
        	@Override
        	public void onReceive(Context context, Intent intent) {
                String action = intent.getAction();  
                if (action.equals("BROADCAST_MESSAGE_WEATHER_UPDATE")){
            		// A weather update without the cities extra is ignored, so _cities and _time
            		// are never replaced by an empty update.
            		if (intent.hasExtra("EXTRA_DATA_CITIES")){
            			_cities = intent.getParcelableArrayListExtra(
            					"EXTRA_DATA_CITIES");
            			// A missing time extra falls back to 0, which shows the epoch time
            			// formatted in the local zone.
            			_time = getCalendar(intent.getLongExtra("EXTRA_DATA_TIME",0l));
            			updateUI();
            		}
            	} else if (action.equals("BROADCAST_MESSAGE_UPDATE_BACKGROUND")){
            		if (intent.hasExtra("cityId")){
                        // The background image file is named after the city id, e.g. id 2643743
                        // reads "2643743.jpg" from Constants.MAINDIR, the same naming updateUI
                        // uses.
                        File imgFile = new  File(Constants.MAINDIR, 
                        		String.valueOf(intent.getIntExtra("cityId",0)) + ".jpg");
                        if(imgFile.exists()){
                        	Bitmap myBitmap = BitmapFactory.decodeFile(imgFile.getAbsolutePath());
                        	// The photo replaces the main image only when the broadcast id matches
                        	// the first city; a city whose id equals Integer.MIN_VALUE is never
                        	// matched.
                        	if (_cities != null && 
                        			_cities.size() > 0 && 
                        			_cities.get(0).get_city().get_cityId() > Integer.MIN_VALUE && 
                        			_cities.get(0).get_city().get_cityId() == intent.getIntExtra("cityId",0)){
                        		_mainCityPhoto.setImageBitmap(myBitmap);
                        	} else{
                        		// For any other city the grid adapter is not changed here; each of
                        		// its items is only written to the debug log.
                        		GridViewCityAdapter gvca = 
                        				(GridViewCityAdapter)_gridView.getAdapter();
                        		if (gvca != null){
                        			for (int i = 0; i < gvca.getCount(); i++) {
										Utils.debug("MWI:" + String.valueOf(gvca.getItem(i)));
									}
                        		}
                        	}
                        }
            		}
            	} else if (action.equals("BROADCAST_MESSAGE_ADD_CITY")){
            		// Rebuilds the grid from the current _cities without reloading any data.
            		updateCities();
            	}
            }
        };
        // The same receiver instance is registered under three filters. The single
        // unregisterReceiver call in onDestroy removes all three registrations.
        getActivity().registerReceiver(
        		_mMessageReceiver,
        		new IntentFilter("BROADCAST_MESSAGE_WEATHER_UPDATE"));
        // Registered on the activity rather than the fragment, so the unregister in onDestroy must
        // also go through getActivity().
        getActivity().registerReceiver(
        		_mMessageReceiver, 
        		new IntentFilter("BROADCAST_MESSAGE_UPDATE_BACKGROUND"));
        getActivity().registerReceiver(
        		_mMessageReceiver, 
        		new IntentFilter("BROADCAST_MESSAGE_ADD_CITY"));
        
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        _rootView = inflater.inflate(
                R.layout.fragment_current_weather3, container, false);
        _fcw_view = _rootView.findViewById(R.id.fcw_scrollView);
        _main_layout = (RelativeLayout)_rootView.findViewById(R.id.fcw_my_main0); 
        _mainCityPhoto = (ImageView)_rootView.findViewById(R.id.mainCityPhoto);
        _gridView = (GridView) _rootView.findViewById(R.id.othercities);
        _fab = (FloatingActionButton)_rootView.findViewById(R.id.fab);
        _pullToRefreshLayout = (SwipeRefreshLayout)_rootView.findViewById(R.id.ptr_layout3);
        _pullToRefreshLayout.setColorSchemeResources(
        		R.color.swipe_color_1,
                R.color.swipe_color_2,
                R.color.swipe_color_3,
                R.color.swipe_color_4
                );
        _pullToRefreshLayout.setOnRefreshListener(this);
        // Links the floating button to the grid's scrolling.
        _fab.attachToListView(this._gridView);
        
        hlv2 = (HorizontalListView)_rootView.findViewById(R.id.my_test_adapter_extended);
        _next_days_extensible_card = (RelativeLayout)_rootView.findViewById(R.id.next_days_extensible_card);
        _fcw_scrollView = (ScrollView)_rootView.findViewById(R.id.fcw_scrollView);
        
        _fab.setOnClickListener(new View.OnClickListener(){
        	@Override
            public void onClick(View _view) {
                Intent intent = new Intent(_rootView.getContext(), AddNewCityActivity.class);
                startActivity(intent);
            }
        });
        
        // Swiping grid cells away removes them from the adapter and tells WeatherService which
        // cities were dismissed.
        SwipeDismissListViewTouchListener touchListener =
        		new SwipeDismissListViewTouchListener(
        				_gridView,
        				new SwipeDismissListViewTouchListener.OnDismissCallback() {
        					public void onDismiss(GridView gridView, int[] reverseSortedPositions) {
        						GridViewCityAdapter 
        							mAdapter = (GridViewCityAdapter) gridView.getAdapter();
        						ArrayList<Parcelable> weatherCities = 
        								new ArrayList<Parcelable>();
        						// Positions arrive in descending order, so removing the highest
        						// index first keeps every lower index still pointing at the
        						// intended item, e.g. removing 5 then 2 instead of 2 then 5.
        						for (int position : reverseSortedPositions) {
        		                   // The city is taken from the adapter's data before remove,
        		                   // since after removal the same position holds a different item.
        		                   weatherCities.add(mAdapter.get_data().get(position));
        		                   mAdapter.remove(mAdapter.getItem(position));
        						}
        						mAdapter.notifyDataSetChanged();
        						// The service is only started when at least one city was
        						// dismissed.
        						if (weatherCities.size()>0) {
        							Intent intent = new Intent(getActivity(), WeatherService.class);
        							intent.putExtra("MWI_MESSAGE", 28);
        							intent.putParcelableArrayListExtra(
        									"EXTRA_DATA_CITIES", weatherCities);
        							getActivity().startService(intent);
        						}
        					}
        				}
        			);

        _gridView.setOnTouchListener(touchListener);
        ArrayList<WeatherCity> returned = null;
        // A saved bundle wins over shared preferences, so a recreated fragment shows the list it
        // had rather than the persisted one.
        if (savedInstanceState != null) {
        	returned = savedInstanceState.getParcelableArrayList(
        			"fragment_current_weather.cities");
        	// The time is only present when cities were saved; a missing key gives epoch 0.
        	_time = getCalendar(savedInstanceState.getLong(
        			"fragment_current_weather.time", 0l));
        } else {
	        // _sharedPreferences is only assigned on this fresh-start path.
	        _sharedPreferences = 
	        		PreferenceManager.getDefaultSharedPreferences(getActivity());
	        String data = _sharedPreferences.getString(
	        		"PREFERENCES_MAIN_CITIES", null);
	        if (data != null) {
	            // The TypeToken keeps the generic element type so Gson builds WeatherCity objects
	            // instead of maps.
	            Type cityListType = new TypeToken<List<WeatherCity>>(){}.getType();
	            returned = _gson.fromJson(data, cityListType);
	        }
        }
        // With nothing restored the screen stays empty until a weather broadcast arrives.
        if (returned != null) {
        	_cities = returned;
        	updateUI();
        }
        // Replaces whatever child fragment is in the sample container with a new Example01 each
        // time the view is created.
        getChildFragmentManager().beginTransaction()
        	.replace(R.id.sample, new Example01())
            .commit();
        return _rootView;
    }

    

    /**
     * Clicking a different hourly view fills the detail card with its values and highlights it;
     * clicking the selected one again collapses the card and clears the selection.
     */
    private void onClickHourlyView(View rootView, int hourlyviewResource) {
        LinearLayout next_hours_extensible_card = (LinearLayout)rootView.findViewById(R.id.next_hours_extensible_card);
    	HourlyView hourlyview = (HourlyView)rootView.findViewById(hourlyviewResource);
        // The condition reduces to "no selection or a different view is selected"; only a repeated
        // tap on the selected view reaches the else branch.
        if ((_selectedHourlyview != null && _selectedHourlyview != hourlyview) || _selectedHourlyview == null) {
        	  TextView fhw_temperature = (TextView)rootView.findViewById(R.id.fhw_temperature);
              fhw_temperature.setText(hourlyview.get_temperature_text());
              BitmapDrawable bd = new BitmapDrawable(Utils.fromSVG2Bitmap(rootView.getContext(), hourlyview.get_temperature_icon()));
              // Every compound drawable in this method and in updateUI gets 48dp square bounds;
              // setCompoundDrawables uses exactly these bounds, so omitting them leaves the icon
              // without a size.
              bd.setBounds(0, 0, Utils.dpToPx(rootView.getContext(), 48), Utils.dpToPx(rootView.getContext(), 48));
              fhw_temperature.setCompoundDrawables(null, bd, null, null);
              
              TextView fhw_feels_like = (TextView)rootView.findViewById(R.id.fhw_feels_like);
              fhw_feels_like.setText(hourlyview.get_feels_like_text());
              BitmapDrawable bd1 = new BitmapDrawable(Utils.fromSVG2Bitmap(rootView.getContext(), hourlyview.get_feels_like_icon()));
              bd1.setBounds(0, 0, Utils.dpToPx(rootView.getContext(), 48), Utils.dpToPx(rootView.getContext(), 48));
              fhw_feels_like.setCompoundDrawables(null, bd1, null, null);

              TextView fhw_humidity = (TextView)rootView.findViewById(R.id.fhw_humidity);
              fhw_humidity.setText(hourlyview.get_humidity_text());
              
              TextView fhw_pressure = (TextView)rootView.findViewById(R.id.fhw_pressure);
              fhw_pressure.setText(hourlyview.get_pressure_text());
              // The pressure gauge is one SVG rotated by the hourly view's pressure rotation, the
              // same gauge updateUI draws for current pressure.
              BitmapDrawable bd2 = new BitmapDrawable(Utils.fromSVG2BitmapWithRotation(rootView.getContext(), R.raw.wb_00, hourlyview.get_pressure_rotation()));
              bd2.setBounds(0, 0, Utils.dpToPx(rootView.getContext(), 48), Utils.dpToPx(rootView.getContext(), 48));
              fhw_pressure.setCompoundDrawables(null, bd2, null, null);

              ImageView fhw_wind_direction_icon = (ImageView)rootView.findViewById(R.id.fhw_wind_direction_icon);
              fhw_wind_direction_icon.setImageBitmap(Utils.fromSVG2BitmapWithRotation(rootView.getContext(), R.raw.ww_00, hourlyview.get_wind_direction()));
              
              TextView fhw_wind_speed = (TextView)rootView.findViewById(R.id.fhw_wind_speed);
              fhw_wind_speed.setText(hourlyview.get_wind_speed_text());
              BitmapDrawable bd3 = new BitmapDrawable(Utils.fromSVG2Bitmap(rootView.getContext(), hourlyview.get_wind_speed_icon()));
              bd3.setBounds(0, 0, Utils.dpToPx(rootView.getContext(), 48), Utils.dpToPx(rootView.getContext(), 48));
              fhw_wind_speed.setCompoundDrawables(null, bd3, null, null);
              
              TextView fhw_clouds = (TextView)rootView.findViewById(R.id.fhw_clouds);
              fhw_clouds.setText(hourlyview.get_clouds_text());
              BitmapDrawable bd4 = new BitmapDrawable(Utils.fromSVG2Bitmap(rootView.getContext(), hourlyview.get_clouds_icon()));
              bd4.setBounds(0, 0, Utils.dpToPx(rootView.getContext(), 48), Utils.dpToPx(rootView.getContext(), 48));
              fhw_clouds.setCompoundDrawables(null, bd4, null, null);
              
              // The old selection loses its highlight before the new one gets it, so at most one
              // hourly view is highlighted.
              if (_selectedHourlyview != null) {
            	  this._selectedHourlyview.setBackgroundResource(R.color.Transparent);
              }
              hourlyview.setBackgroundResource(R.drawable.rectangle_light);
              // The card is expanded only once; switching between hourly views while it is open
              // just refreshes its contents.
              if (!_isExpandedHourlyView) {
                  expand(next_hours_extensible_card, (ScrollView)rootView.findViewById(R.id.fcw_scrollView));
                _isExpandedHourlyView = true;
              }
              _selectedHourlyview = hourlyview;
        } else {
        	hourlyview.setBackgroundResource(R.color.Transparent);
            // collapse leaves the card GONE, and the next expand sets its height back to 0 before
            // growing it.
            collapse(next_hours_extensible_card);
        	_isExpandedHourlyView = false;
        	_selectedHourlyview = null;
        }
	}

	@Override
    public void onDestroy() {
    	super.onDestroy();
    	// One call removes all three registrations made in onCreate.
    	getActivity().unregisterReceiver(_mMessageReceiver);
    }
    
    @Override
	public void onSaveInstanceState(Bundle savedInstanceState) {
		super.onSaveInstanceState(savedInstanceState);
		// Time is saved only together with cities, matching the restore in onCreateView, which
		// reads the time only when that path runs.
		if (_cities != null) {
			savedInstanceState.putParcelableArrayList(
					"fragment_current_weather.cities", _cities);
        	savedInstanceState.putLong(
        			"fragment_current_weather.time", _time.getTimeInMillis());
		}
	}

	/**
	 * Wraps a millisecond timestamp in a Calendar in the default time zone; 0 gives the epoch.
	 */
	private Calendar getCalendar(long adate) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(adate);
        return calendar;
    }
	
	/**
	 * Feeds the grid every city except the first, which the main panel shows.
	 */
	public void updateCities() {
		// Does nothing before the view exists or with an empty list.
		if (_rootView != null && _cities != null && _cities.size() > 0) {
			try {
				GridView gridview = (GridView) _rootView.findViewById(R.id.othercities);
				@SuppressWarnings("unchecked")
				ArrayList<WeatherCity> weatherCities = (ArrayList<WeatherCity>) _cities.clone();
				weatherCities.remove(0);
				GridViewCityAdapter mAdapter = 
						new GridViewCityAdapter(
								getActivity(),
								R.layout.city_weather,
								weatherCities);
				gridview.setAdapter(mAdapter);
			} catch (Exception e) {
			    e.printStackTrace();
			}
		}
	}
		
	/**
	 * Updates the UI with the weather of the first city and refreshes the
	 * grid of the other cities.
	 */
	public void updateUI() {
		// All main-panel work is skipped before the view exists, for an empty list, or when the
		// first city's id equals Integer.MIN_VALUE; updateCities and the spinner reset below still
		// run.
		if (_rootView != null && _cities != null && _cities.size() > 0 && _cities.get(0).get_city().get_cityId() > Integer.MIN_VALUE) {
			// Unit preferences are read on each call, so a changed setting appears on the next
			// update.
			SharedPreferences prefs =  
					PreferenceManager.getDefaultSharedPreferences(getActivity().getApplicationContext());
			String temperature_unit = 
					prefs.getString("MWI.Preferences.Temperature_Unit",
							"Celsius");
			String pressure_unit = 
					prefs.getString("MWI.Preferences.Pressure_Unit",
							"millibar");
			String length_unit = 
					prefs.getString("MWI.Preferences.Longitude_Unit",
							"millimeters");
			
			String speed_unit = 
					prefs.getString("MWI.Preferences.Speed_Unit",
							"km/h");
			
			
	    	// The saved photo is optional; without the file the main image keeps whatever it
	    	// showed before.
	    	File imgFile = new  
	    			File(Constants.MAINDIR, 
	    					_cities.get(0).get_city().get_cityId() + ".jpg");
	        if(imgFile.exists()){
	        	Bitmap myBitmap = BitmapFactory.decodeFile(imgFile.getAbsolutePath());
	        	this._mainCityPhoto.setImageBitmap(myBitmap);
	        }
			String city = _cities.get(0).get_city().get_cityName();
			int id = _cities.get(0).get_currentWeatherCondition().get_statusId();			
			float temperature = _cities.get(0).get_currentWeatherCondition().get_temperature();
			float temperature_min = _cities.get(0).get_currentWeatherCondition().get_temperature_min();
			float temperature_max = _cities.get(0).get_currentWeatherCondition().get_temperature_max();
			float humidity = _cities.get(0).get_currentWeatherCondition().get_humidity();
			float pressure = _cities.get(0).get_currentWeatherCondition().get_presure();
			float wind_speed = _cities.get(0).get_currentWeatherCondition().get_wind_speed();
			float wind_direction = _cities.get(0).get_currentWeatherCondition().get_wind_direction();
			float feels_like = _cities.get(0).get_currentWeatherCondition().get_feels_like();
			float dew_point = _cities.get(0).get_currentWeatherCondition().get_dew_point();
			
			float clouds = _cities.get(0).get_currentWeatherCondition().get_clouds_all();
			float rain = _cities.get(0).get_currentWeatherCondition().get_rain_1h();
			float snow = _cities.get(0).get_currentWeatherCondition().get_snow_1h();
			
			boolean is_day = _cities.get(0).get_city().is_is_day();
			
			float part_of_day = _cities.get(0).get_city().get_part_of_day();
			float part_of_night = _cities.get(0).get_city().get_part_of_night();
			long lenghtofday = _cities.get(0).get_city().get_lenghtofday();
			long lenghtofnight = _cities.get(0).get_city().get_lenghtofnight();
			
			Calendar sunrise = Utils.getTimeCalendarFromMillis(_cities.get(0).get_city().get_sunrise());
			Calendar sunset = Utils.getTimeCalendarFromMillis(_cities.get(0).get_city().get_sunset());
			Calendar sunrise_next_day = Utils.getTimeCalendarFromMillis(_cities.get(0).get_city().get_sunrise_next_day());
			
			int moon_phase_icon = _cities.get(0).get_city().get_moon_phase_icon();
			String moon_phase_meaning = getString(_cities.get(0).get_city().get_moon_phase_meaning());
			int moon_phase_age = _cities.get(0).get_city().get_moon_phase_age();
			String next_full_moon = Utils.formatter.format(_cities.get(0).get_city().get_next_full_moon());
			String next_new_moon = Utils.formatter.format(_cities.get(0).get_city().get_next_new_moon());

			TextView fcw_city = (TextView) _rootView.findViewById(R.id.fcw_city);
			// The city banner color and every temperature icon below are picked from the raw
			// stored values, whatever display unit is chosen.
			int color = TemperatureColor.TemperatureColorValue.valueof(temperature).getColor();
			Utils.debug(String.format("%f, %d", temperature, color));
			fcw_city.setText(city );
			fcw_city.setBackgroundColor(color);
			WeatherDefinition.ConditionCode wccc =
					WeatherDefinition.ConditionCode.valueof(id);
			TextView fcw_temperature_min = (TextView) _rootView.findViewById(R.id.fcw_temperature_min);
			TextView fcw_temperature_max = (TextView) _rootView.findViewById(R.id.fcw_temperature_max);
			TextView fcw_feels_like = (TextView) _rootView.findViewById(R.id.fcw_feels_like);
			TextView fcw_dew_point = (TextView) _rootView.findViewById(R.id.fcw_dew_point);

			BitmapDrawable bd = new BitmapDrawable(Utils.fromSVG2Bitmap(_rootView.getContext(), Temperature.TemperatureValue.valueof(temperature_min).getIcon()));
			bd.setBounds(0, 0, Utils.dpToPx(_rootView.getContext(), 48), Utils.dpToPx(_rootView.getContext(), 48));
            fcw_temperature_min.setCompoundDrawables(null, bd, null, null);
            
            BitmapDrawable bd1 = new BitmapDrawable(Utils.fromSVG2Bitmap(_rootView.getContext(), Temperature.TemperatureValue.valueof(temperature_max).getIcon()));
			bd1.setBounds(0, 0, Utils.dpToPx(_rootView.getContext(), 48), Utils.dpToPx(_rootView.getContext(), 48));
            fcw_temperature_max.setCompoundDrawables(null, bd1, null, null);
			
            BitmapDrawable bd2 = new BitmapDrawable(Utils.fromSVG2Bitmap(_rootView.getContext(),
        			Temperature.TemperatureValue.valueof(feels_like).getIcon()));
        	bd2.setBounds(0, 0, Utils.dpToPx(_rootView.getContext(), 48), Utils.dpToPx(_rootView.getContext(), 48));
        	fcw_feels_like.setCompoundDrawables(null, bd2, null, null);
        	
        	BitmapDrawable bd3 = new BitmapDrawable(Utils.fromSVG2Bitmap(_rootView.getContext(),
        			Temperature.TemperatureValue.valueof(dew_point).getIcon()));
        	bd3.setBounds(0, 0, Utils.dpToPx(_rootView.getContext(), 48), Utils.dpToPx(_rootView.getContext(), 48));
        	fcw_dew_point.setCompoundDrawables(null, bd3, null, null);
        	
            // Any unit other than exactly "Celsius" is shown in Fahrenheit.
            if (temperature_unit.equals("Celsius")){
            	TextView fcw_temperature = (TextView) _rootView.findViewById(R.id.fcw_temperature);
            	fcw_temperature.setText(
            			String.format("%.0f°",temperature));
                fcw_temperature_min.setText(getString(R.string.minimum) + "\n" +
                		String.format("%.0f°",temperature_min));
                fcw_temperature_max.setText(getString(R.string.maximum) + "\n" +
                		String.format("%.0f°",temperature_max));
                fcw_feels_like.setText(getString(R.string.feels_like) + "\n" +
                		String.format("%.0f°", feels_like));
                fcw_dew_point.setText(getString(R.string.dew_point) + "\n" +                		
                		String.format("%.0f°", dew_point));
            }
            else{
            	TextView fcw_temperature = (TextView) _rootView.findViewById(R.id.fcw_temperature);
            	// Fahrenheit is 32 + 1.8 × Celsius, e.g. 20 gives 68; values are rounded to whole
            	// degrees.
            	fcw_temperature.setText(
            			String.format("%.0f°",(32+1.8*temperature)));
            	fcw_temperature_min.setText(getString(R.string.minimum) + "\n" +
                		String.format("%.0f°",(32+1.8*temperature_min)));
            	fcw_temperature_max.setText(getString(R.string.maximum) + "\n" +
                		String.format("%.0f°",(32+1.8*temperature_max)));
            	fcw_feels_like.setText(getString(R.string.feels_like) + "\n" +
                		String.format("%.0f°", (32+1.8*feels_like)));
            	fcw_dew_point.setText(getString(R.string.dew_point) + "\n" +  
                		String.format("%.0f°", (32+1.8*dew_point)));
            }
            TextView fcw_humidity = (TextView) _rootView.findViewById(R.id.fcw_humidity);
            fcw_humidity.setText(
            		String.format("%.0f %%",humidity));
            float pressure_rotation = 0;
        	TextView fcw_pressure = (TextView) _rootView.findViewById(R.id.fcw_pressure);
            // The gauge angle maps 950–1050 onto 0–300 degrees at 3 degrees per unit and is
            // clamped outside that range, e.g. 1013 gives (1013 − 950) × 3 = 189.
            if (pressure < 950) {
        		pressure_rotation = 0f;
        	} else if (pressure > 1050) {
        		pressure_rotation = 300f;
        	} else {
        		pressure_rotation = (pressure - 950)*3;
        	}
            BitmapDrawable bd4 = new BitmapDrawable(Utils.fromSVG2BitmapWithRotation(_rootView.getContext(), R.raw.wb_00, pressure_rotation));
            bd4.setBounds(0, 0, Utils.dpToPx(_rootView.getContext(), 48), Utils.dpToPx(_rootView.getContext(), 48));
            fcw_pressure.setCompoundDrawables(null, bd4, null, null);
        	
            // The stored value is shown as millibars; the other branches convert it with fixed
            // factors, e.g. 1013 × 0.02953 ≈ 30 inches of mercury. Any unrecognised setting falls
            // through to psi.
            if (pressure_unit.equals("millibar")){
            	fcw_pressure.setText(
            			String.format("%.0f mb",pressure));
            } else if (pressure_unit.equals("inches of mercury")){
            	fcw_pressure.setText(
            			String.format("%.0f \"",pressure*0.0295299830714));
            } else if (pressure_unit.equals("millimeters of mercury")){
            	fcw_pressure.setText(
            			String.format("%.0f mm",pressure*0.7500637554192));
            }else{
            	fcw_pressure.setText(
            			String.format("%.0f psi",pressure*0.014503773773));
            }

            TextView fcw_status = (TextView) _rootView.findViewById(R.id.fcw_status);
            // The status text and both icons come from the condition code looked up from the
            // status id.
            fcw_status.setText(getString(wccc.getMeaningId()));
            TextView fcw_last_update_time = (TextView) _rootView.findViewById(R.id.fcw_last_update_time);
            fcw_last_update_time.setText(sdfHHMM.format(_time.getTime()));
            
            BitmapDrawable bd5 = null;
            // Daytime shows sunrise to sunset and the day length; night shows sunset to the next
            // sunrise and the night length in the same two labels.
            if (is_day) {
            	bd5 = new BitmapDrawable(Utils.fromString2Bitmap(_rootView.getContext(), wccc.getStringDay(), R.color.white, 48));
            	ImageView fcw_status_icon = (ImageView) _rootView.findViewById(R.id.fcw_status_icon);
            	fcw_status_icon.setImageBitmap(bd5.getBitmap());
            	ImageView fcw_notification_icon = (ImageView) _rootView.findViewById(R.id.fcw_notification_icon);
            	fcw_notification_icon.setImageResource(wccc.get_icon_day());
            	TextView fcw_sunrise = (TextView) _rootView.findViewById(R.id.fcw_sunrise);
            	fcw_sunrise.setText(sdfHHMM.format(sunrise.getTime()));
            	TextView fcw_sunset = (TextView) _rootView.findViewById(R.id.fcw_sunset);
            	fcw_sunset.setText(sdfHHMM.format(sunset.getTime()));
            	
            	//Duration of Daytime
            	int hours = (int) (lenghtofday / (1000*60*60) % 24);
            	int minutes = (int) (lenghtofday / (1000*60) % 60);
            	TextView duration_of_day = (TextView) _rootView.findViewById(R.id.duration_of_period);
            	duration_of_day.setText(String.format("%02d:%02d",hours,minutes));
            	try{
            		ImageView sunposition = (ImageView)_rootView.findViewById(R.id.fcw_sun_position_image);
                    DisplayMetrics metrics = _rootView.getResources().getDisplayMetrics();
                    
                    // The canvas takes the image view's current pixel size; createBitmap throws
                    // for a width or height of 0, for example before layout, and the catch below
                    // then only logs it.
                    Bitmap background_bitmap = Bitmap.createBitmap(sunposition.getWidth(), sunposition.getHeight(), Bitmap.Config.ARGB_8888);
                    Canvas backgroundCanvas = new Canvas(background_bitmap);
                	SVG svg = SVG.getFromResource(_rootView.getContext(), R.raw.ws_800d);
                    // Scaling the SVG document size by the screen density makes the sun icon the
                    // same physical size on every screen.
                    svg.setDocumentHeight(metrics.density * svg.getDocumentHeight()); 
                    svg.setDocumentWidth(metrics.density * svg.getDocumentWidth());
                    Bitmap bitmap = Bitmap.createBitmap((int)svg.getDocumentWidth(), (int)svg.getDocumentHeight(), Bitmap.Config.ARGB_8888);
                    Canvas canvas = new Canvas(bitmap);
                    svg.renderToCanvas(canvas);
                    // part_of_day is used as a percentage across the view, and half the icon width
                    // is subtracted to center it, e.g. 50 on a 400px view with a 64px icon gives x
                    // = 168.
                    float x = (part_of_day/100f)*sunposition.getWidth()-(float)bitmap.getWidth()/2f;
                    // Centers the icon vertically in the view.
                    float y = (float)sunposition.getHeight()/2f-0-(float)bitmap.getHeight()/(float)2;
                    backgroundCanvas.drawBitmap(bitmap, x, y, null);
                    ImageView image1 = (ImageView)_rootView.findViewById(R.id.fcw_sun_position_image);
                    image1.setImageBitmap(background_bitmap);
            	}catch(Exception e){
            		Utils.debug(e);
            	}
            } else {
        		ImageView fcw_notification_icon = (ImageView) _rootView.findViewById(R.id.fcw_notification_icon);
            	fcw_notification_icon.setImageResource(wccc.get_icon_night());
            	bd5 = new BitmapDrawable(Utils.fromString2Bitmap(_rootView.getContext(), wccc.getStringNight(), R.color.white, 48));
            	ImageView fcw_status_icon = (ImageView) _rootView.findViewById(R.id.fcw_status_icon);
            	fcw_status_icon.setImageBitmap(bd5.getBitmap());
            	TextView fcw_sunrise = (TextView) _rootView.findViewById(R.id.fcw_sunrise);
            	// At night the sunrise label holds the sunset time and the sunset label holds the
            	// next day's sunrise.
            	fcw_sunrise.setText(sdfHHMM.format(sunset.getTime()));
            	TextView fcw_sunset = (TextView) _rootView.findViewById(R.id.fcw_sunset);
            	fcw_sunset.setText(sdfHHMM.format(sunrise_next_day.getTime()));
            	
            	//Duration of Night
            	int hours = (int) (lenghtofnight / (1000*60*60) % 24);
            	int minutes = (int) (lenghtofnight / (1000*60) % 60);
            	TextView duration_of_night = (TextView) _rootView.findViewById(R.id.duration_of_period);
            	duration_of_night.setText(String.format("%02d:%02d",hours,minutes));
            	try{
            		ImageView sunposition = (ImageView)_rootView.findViewById(R.id.fcw_sun_position_image);
                    DisplayMetrics metrics = _rootView.getResources().getDisplayMetrics();
                    
                    Bitmap background_bitmap = Bitmap.createBitmap(sunposition.getWidth(), sunposition.getHeight(), Bitmap.Config.ARGB_8888);
                    Canvas backgroundCanvas = new Canvas(background_bitmap);
                	SVG svg = SVG.getFromResource(_rootView.getContext(), R.raw.ws_800n);
                    svg.setDocumentHeight(metrics.density * svg.getDocumentHeight()); 
                    svg.setDocumentWidth(metrics.density * svg.getDocumentWidth());
                    Bitmap bitmap = Bitmap.createBitmap((int)svg.getDocumentWidth(), (int)svg.getDocumentHeight(), Bitmap.Config.ARGB_8888);
                    Canvas canvas = new Canvas(bitmap);
                    svg.renderToCanvas(canvas);
                    // Same placement as the day branch, driven by part_of_night and the night
                    // icon.
                    float x = (part_of_night/100f)*sunposition.getWidth()-(float)bitmap.getWidth()/2f;
                    float y = (float)sunposition.getHeight()/2f-0-(float)bitmap.getHeight()/(float)2;
                    backgroundCanvas.drawBitmap(bitmap, x, y, null);
                    ImageView image1 = (ImageView)_rootView.findViewById(R.id.fcw_sun_position_image);
                    image1.setImageBitmap(background_bitmap);
            	}catch(Exception e){
            		Utils.debug(e);
            	}
            }
            
            // The degrees are truncated to an int before the direction lookup, e.g. 247.9 becomes
            // 247.
            Wind.Direction wd = Wind.getDirectionForDegrees((int) wind_direction);
            TextView fcw_wind_direction = (TextView) _rootView.findViewById(R.id.fcw_wind_direction);
            BitmapDrawable bd6 = new BitmapDrawable(Utils.fromSVG2BitmapWithRotation(_rootView.getContext(), R.raw.ww_00, wd.getRotation()));
            bd6.setBounds(0, 0, Utils.dpToPx(_rootView.getContext(), 48), Utils.dpToPx(_rootView.getContext(), 48));
            fcw_wind_direction.setCompoundDrawables(null, bd6, null, null);
            fcw_wind_direction.setText(getString(wd.getMeaning()));
            TextView fcw_wind_speed = (TextView) _rootView.findViewById(R.id.fcw_wind_speed);
            
            // The stored speed is displayed unchanged as km/h, so the other factors convert from
            // km/h, e.g. 20 km/h × 0.62137 ≈ 12 mph.
            switch (speed_unit){
            	case "km/h":
        			fcw_wind_speed.setText(
        					String.format("%.0f km/h", 
        							wind_speed));
            		break;
            	case "mph":
        			fcw_wind_speed.setText(
        					String.format("%.0f mph", 
        							wind_speed*0.6213711922373));
            		break;
            	case "m/s":
        			fcw_wind_speed.setText(
        					String.format("%.0f m/s", 
        							wind_speed*0.2777777777778));
            		break;
            	case "knots":
        			fcw_wind_speed.setText(
        					String.format("%.0f knots", 
        							wind_speed*0.5399568034557));
            		break;
            	case "ft/s":
        			fcw_wind_speed.setText(
        					String.format("%.0f ft/s", 
        							wind_speed*0.9113444152814));
            		break;
            	// Any other setting shows a named wind strength instead of a number; each band's
            	// upper limit is inclusive, e.g. 12 is a gentle breeze and 12.1 a moderate one.
            	default:
                	int default_wind_status = R.string.tr_calm;
        			if (wind_speed <= 1) {
        				default_wind_status = R.string.tr_calm;
        			} else if (wind_speed <= 3) {
        				default_wind_status = R.string.tr_light_air;
        			} else if (wind_speed <= 7) {
        				default_wind_status = R.string.tr_light_breeze;
        			} else if (wind_speed <= 12) {
        				default_wind_status = R.string.tr_gentle_breeze;
        			} else if (wind_speed <= 17) {
        				default_wind_status = R.string.tr_moderate_breeze;
        			} else if (wind_speed <= 24) {
        				default_wind_status = R.string.tr_fresh_breeze;
        			} else if (wind_speed <= 30) {
        				default_wind_status = R.string.tr_strong_breeze;
        			} else if (wind_speed <= 38) {
        				default_wind_status = R.string.tr_high_wind;
        			} else if (wind_speed <= 46) {
        				default_wind_status = R.string.tr_gale;
        			} else if (wind_speed <= 54) {
        				default_wind_status = R.string.tr_strong_gale;
        			} else if (wind_speed <= 63) {
        				default_wind_status = R.string.tr_storm;
        			} else if (wind_speed <= 72) {
        				default_wind_status = R.string.tr_violent_storm;
        			} else if (wind_speed > 72) {
        				default_wind_status = R.string.tr_hurricane;
        			}
        			fcw_wind_speed.setText(default_wind_status);
            }
            
            // The same bands pick the wind icon; the arrow set here stays only when wind_speed is
            // NaN, since every comparison with NaN is false.
            BitmapDrawable bd8 = new BitmapDrawable(Utils.fromSVG2BitmapWithRotation(_rootView.getContext(), R.raw.ww_00, wd.getRotation()));
            if (wind_speed <= 1) {
            	bd8 = new BitmapDrawable(Utils.fromSVG2Bitmap(_rootView.getContext(), R.raw.ws_950d));
			} else if (wind_speed <= 3) {
				bd8 = new BitmapDrawable(Utils.fromSVG2Bitmap(_rootView.getContext(), R.raw.ws_951d));
			} else if (wind_speed <= 7) {
				bd8 = new BitmapDrawable(Utils.fromSVG2Bitmap(_rootView.getContext(), R.raw.ws_952d));
			} else if (wind_speed <= 12) {
				bd8 = new BitmapDrawable(Utils.fromSVG2Bitmap(_rootView.getContext(), R.raw.ws_953d));
			} else if (wind_speed <= 17) {
				bd8 = new BitmapDrawable(Utils.fromSVG2Bitmap(_rootView.getContext(), R.raw.ws_954d));
			} else if (wind_speed <= 24) {
				bd8 = new BitmapDrawable(Utils.fromSVG2Bitmap(_rootView.getContext(), R.raw.ws_955d));
			} else if (wind_speed <= 30) {
				bd8 = new BitmapDrawable(Utils.fromSVG2Bitmap(_rootView.getContext(), R.raw.ws_956d));
			} else if (wind_speed <= 38) {
				bd8 = new BitmapDrawable(Utils.fromSVG2Bitmap(_rootView.getContext(), R.raw.ws_957d));
			} else if (wind_speed <= 46) {
				bd8 = new BitmapDrawable(Utils.fromSVG2Bitmap(_rootView.getContext(), R.raw.ws_958d));
			} else if (wind_speed <= 54) {
				bd8 = new BitmapDrawable(Utils.fromSVG2Bitmap(_rootView.getContext(), R.raw.ws_959d));
			} else if (wind_speed <= 63) {
				bd8 = new BitmapDrawable(Utils.fromSVG2Bitmap(_rootView.getContext(), R.raw.ws_960d));
			} else if (wind_speed <= 72) {
				bd8 = new BitmapDrawable(Utils.fromSVG2Bitmap(_rootView.getContext(), R.raw.ws_961d));
			} else if (wind_speed > 72) {
				bd8 = new BitmapDrawable(Utils.fromSVG2Bitmap(_rootView.getContext(), R.raw.ws_962d));
			}
            bd8.setBounds(0, 0, Utils.dpToPx(_rootView.getContext(), 48), Utils.dpToPx(_rootView.getContext(), 48));
            fcw_wind_speed.setCompoundDrawables(null, bd8, null, null);
            
            //Percentage of clouds
            Clouds.Percentage percentage_clouds = Clouds.Percentage.valueof(clouds);
            TextView fcw_clouds_text = (TextView) _rootView.findViewById(R.id.fcw_clouds_text);
            // Shows the raw cloud value as a whole percentage with the icon chosen for that value.
            fcw_clouds_text.setText(String.format("%.0f%%",clouds));
            BitmapDrawable bd9 = new BitmapDrawable(Utils.fromSVG2Bitmap(_rootView.getContext(), percentage_clouds.get_icon()));
            bd9.setBounds(0, 0, Utils.dpToPx(_rootView.getContext(), 48), Utils.dpToPx(_rootView.getContext(), 48));
            fcw_clouds_text.setCompoundDrawables(null, bd9, null, null);
            
            //percentage of rainfall
            Rain.Percentage percentage_rainfall = Rain.Percentage.valueof(rain);
            TextView fcw_rain_text = (TextView) _rootView.findViewById(R.id.fcw_rain_text);
            if (length_unit.equals("millimeters")) {
            	fcw_rain_text.setText(String.format("%.0f mm",rain));
            } else {
            	// Inches are millimeters divided by 25.4 and rounded to whole inches, e.g. 10 mm
            	// shows "0 in".
            	fcw_rain_text.setText(String.format("%.0f in",(rain/25.4)));
            }
            BitmapDrawable bd10 = new BitmapDrawable(Utils.fromSVG2Bitmap(_rootView.getContext(), percentage_rainfall.get_icon()));
            bd10.setBounds(0, 0, Utils.dpToPx(_rootView.getContext(), 48), Utils.dpToPx(_rootView.getContext(), 48));
            fcw_rain_text.setCompoundDrawables(null, bd10, null, null);
            
            //percentage of snowfall
            Snow.Percentage percentage_snowfall = Snow.Percentage.valueof(snow);
            TextView fcw_snow_text = (TextView) _rootView.findViewById(R.id.fcw_snow_text);
            if (length_unit.equals("millimeters")) {
            	fcw_snow_text.setText(String.format("%.0f mm",snow));
            } else {
            	fcw_snow_text.setText(String.format("%.0f in",(snow/25.4)));
            }
            BitmapDrawable bd11 = new BitmapDrawable(Utils.fromSVG2Bitmap(_rootView.getContext(), percentage_snowfall.getIcon()));
            bd11.setBounds(0, 0, Utils.dpToPx(_rootView.getContext(), 48), Utils.dpToPx(_rootView.getContext(), 48));
            fcw_snow_text.setCompoundDrawables(null, bd11, null, null);
            
            // Any failure while filling the moon section is printed and skipped, so the rest of
            // the update still applies.
            try{
            OnlyMoonView img1 = (OnlyMoonView)_rootView.findViewById(R.id.fcw_new_moon_image);
            // New and full moon images always use fixed resources; only the current-phase image
            // follows the city data.
            img1.setShadowResource(R.raw.wm_00);
            
            OnlyMoonView img2 = (OnlyMoonView)_rootView.findViewById(R.id.fcw_moon_status_image);
            img2.setShadowResource(moon_phase_icon);
            

            OnlyMoonView img4 = (OnlyMoonView)_rootView.findViewById(R.id.fcw_full_moon_image);
            img4.setShadowResource(R.raw.wm_15);
            
            TextView fcw_moon_status = (TextView) _rootView.findViewById(R.id.fcw_moon_status);
            // The phase name is followed by the age in parentheses, e.g. "Waxing (5)".
            fcw_moon_status.setText(moon_phase_meaning + String.format(" (%d)", moon_phase_age));
            
            TextView fcw_full_moon = (TextView) _rootView.findViewById(R.id.fcw_full_moon);
            fcw_full_moon.setText(next_full_moon);

            TextView fcw_new_moon = (TextView) _rootView.findViewById(R.id.fcw_new_moon);
            fcw_new_moon.setText(next_new_moon);
            } catch(Exception e){
            	e.printStackTrace();
            }
            // The grid briefly gets the full list here; the updateCities call below replaces it
            // with the list minus the first city.
            if (_cities != null && _cities.size() > 0) {
				try {
					GridView gridview = (GridView) _rootView.findViewById(R.id.othercities);
					GridViewCityAdapter mAdapter = 
							new GridViewCityAdapter(
								getActivity(),
								R.layout.city_weather,
								_cities);
					gridview.setAdapter(mAdapter);
				} catch (Exception e) {
				    e.printStackTrace();
				}
        	}
        }
		// Runs even when the main-panel guard fails; updateCities has its own guard.
		updateCities();
	    // Stops the pull-to-refresh spinner; in this class only updateUI clears it.
	    if (this._pullToRefreshLayout != null && this._pullToRefreshLayout.isRefreshing()) {
        	_pullToRefreshLayout.setRefreshing(false);
        }

	}

	@Override
	public void onRefresh() {
		// Sends a request with message 6 on every refresh, then message 25 with the first city's
		// id only when a valid first city exists.
		Intent intent3 = new Intent(getActivity(), WeatherService.class);
    	intent3.putExtra("MWI_MESSAGE", 6);
    	getActivity().startService(intent3);
    	Intent intent = new Intent(getActivity(), WeatherService.class);
    	intent.putExtra("MWI_MESSAGE", 25);
    	if (_cities != null && _cities.size()>0 && _cities.get(0).get_city().get_cityId()> Integer.MIN_VALUE){
			intent.putExtra("EXTRA_DATA_CITY_ID", _cities.get(0).get_city().get_cityId());
	    	getActivity().startService(intent);
		}
	}
	
	/**
	 * Grows v from 0 to its measured height and then scrolls the scroll view so v's top is
	 * visible.
	 */
	public static void expand(final View v, final ScrollView scrollView) {
	    v.measure(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
	    final int targetHeight = v.getMeasuredHeight();
	    // Starting at 0 before making the view visible avoids one frame at full height.
	    v.getLayoutParams().height = 0;

	    v.setVisibility(View.VISIBLE);
	    Animation a = new Animation() {

	        @Override
	        protected void applyTransformation(float interpolatedTime, Transformation t) {
	            // At the final frame the height becomes WRAP_CONTENT instead of the fixed target,
	            // so the card can still resize to later content.
	            v.getLayoutParams().height = interpolatedTime == 1
	                    ? LinearLayout.LayoutParams.WRAP_CONTENT
	                    : (int) (targetHeight * interpolatedTime);
	            v.requestLayout();
	        }

	        @Override
	        public boolean willChangeBounds() {
	            return true;
	        }
	    };

	    // 1dp/ms
	    a.setDuration((int) (targetHeight / v.getContext().getResources().getDisplayMetrics().density));
	    Animation.AnimationListener a1 = new Animation.AnimationListener() {
			
			@Override
			public void onAnimationStart(Animation animation) {
			}
			
			@Override
			public void onAnimationRepeat(Animation animation) {
			}
			
			@Override
			public void onAnimationEnd(Animation animation) {
				// A null scroll view just skips the scroll.
				if (scrollView != null) {
					scrollView.smoothScrollTo(0,v.getTop());
				}
			}
		};
	    a.setAnimationListener(a1);
	    v.startAnimation(a);
	}

	/**
	 * Shrinks v from its last measured height to 0 and leaves it GONE; its layout height stays at
	 * the last animated value.
	 */
	public static void collapse(final View v) {
	    final int initialHeight = v.getMeasuredHeight();

	    Animation a = new Animation()
	    {
	        @Override
	        protected void applyTransformation(float interpolatedTime, Transformation t) {
	            // On the final frame the view is hidden instead of being set to height 0.
	            if(interpolatedTime == 1){
	                v.setVisibility(View.GONE);
	            }else{
	                v.getLayoutParams().height = initialHeight - (int)(initialHeight * interpolatedTime);
	                v.requestLayout();
	            }
	        }

	        @Override
	        public boolean willChangeBounds() {
	            return true;
	        }
	    };

	    // 1dp/ms
	    a.setDuration((int) (initialHeight / v.getContext().getResources().getDisplayMetrics().density));
	    v.startAnimation(a);
	}
	
	/**
	 * Returns the fragment's own list, not a copy, so callers that change it also change what
	 * updateUI and updateCities display.
	 */
	public ArrayList<WeatherCity> get_cities() {
        return _cities;
    }
}
