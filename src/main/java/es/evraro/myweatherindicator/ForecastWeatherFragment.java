/*
 * Shows one city's hourly and daily forecast in two horizontal lists under a pull-to-refresh
 * layout. The city and its time label come from the parent WeatherFragment at attach, from saved
 * instance state, or from a WeatherService broadcast. On a first creation with no data, the
 * service is started with message 4 instead. updateUI turns each forecast entry later than now
 * into HourStatus and DayStatus rows, with unit, color and icon, and installs new adapters.
 * onRefresh sends messages 6 and 25 to the service.
 */
package es.evraro.myweatherindicator;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Iterator;
import java.util.Locale;

public class ForecastWeatherFragment extends Fragment 
                            implements SwipeRefreshLayout.OnRefreshListener{
    
    /**
     * Only the first city of any received list is kept. While this is null, updateUI builds no
     * lists.
     */
    private WeatherCity _city = null;
    /**
     * This holds the parent's time string as given, or an HH:mm rendering of the broadcast's
     * timestamp.
     */
    private String _time;
    private View _rootView = null;
    private HorizontalListView _nextDays;
    private HorizontalListView _nextHours;
    private SwipeRefreshLayout _pullToRefreshLayout;
    private BroadcastReceiver _mMessageReceiver;
    /**
     * Both formatters use the device locale: HH:mm gives hour labels, and EEEE gives the full
     * weekday name used as the day label.
     */
    private final SimpleDateFormat sdfHHMM = new SimpleDateFormat("HH:mm",
                                                     Locale.getDefault());
    private final SimpleDateFormat sdfDAY = new SimpleDateFormat("EEEE",
                                                     Locale.getDefault());

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // The casts require this fragment to be nested inside a WeatherFragment. With no parent
        // fragment, calling get_cities throws NullPointerException.
        ArrayList<WeatherCity> cities = 
                ((WeatherFragment) getParentFragment()).get_cities();
        String returnedTime = 
                ((WeatherFragment) getParentFragment()).get_time();
        // A null or empty list leaves _city unset, so onCreateView falls back to saved state or to
        // the service request.
        if (cities != null && cities.size()>0){
            _city = cities.get(0);
            _time = returnedTime;
        }
    }
    
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Typeface.createFromAsset(getActivity()
                .getAssets(), "fonts/EncodeSansCondensed-300-Light.ttf");
        // The receiver lives from onCreate to onDestroy, not just while the view exists. updateUI
        // checks _rootView, so a broadcast that arrives before onCreateView only stores the city.
        _mMessageReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                if (intent.getAction().equals("BROADCAST_MESSAGE_WEATHER_UPDATE")){
                    if (intent.hasExtra("EXTRA_DATA_CITIES")){
                        ArrayList<WeatherCity> citiesParcelable = 
                                intent.getParcelableArrayListExtra("EXTRA_DATA_CITIES");
                        if (citiesParcelable != null &&
                                citiesParcelable.size()>0){
                            _city = citiesParcelable.get(0);
                            // If EXTRA_DATA_TIME is missing it defaults to 0, which formats epoch
                            // zero in the local time zone.
                            _time = sdfHHMM.format(getCalendar(intent.getLongExtra("EXTRA_DATA_TIME", 0)).getTime());
                            updateUI();
                        }
                    }
                }
            }
        };
        // The receiver is registered on the activity, so the matching unregisterReceiver in
        // onDestroy is needed to avoid leaking it.
        getActivity().registerReceiver(_mMessageReceiver,
                    new IntentFilter("BROADCAST_MESSAGE_WEATHER_UPDATE"));
    }
    
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
            _rootView = inflater.inflate(R.layout.fragment_forecast_weather, container, false);
            
            _nextHours = (HorizontalListView) _rootView
                                            .findViewById(R.id.next_hours);
            _nextDays = (HorizontalListView) _rootView
                                            .findViewById(R.id.next_days);
            _pullToRefreshLayout = (SwipeRefreshLayout) _rootView
                                            .findViewById(R.id.ptr_layout3);
        _pullToRefreshLayout.setColorSchemeResources(
                                        R.color.swipe_color_1,
                                        R.color.swipe_color_2,
                                        R.color.swipe_color_3,
                                        R.color.swipe_color_4);
        _pullToRefreshLayout.setOnRefreshListener(this);
        // Sources are tried in order: the city from onAttach, then saved state, then the service.
        // If a saved bundle holds no city, nothing is requested and the lists stay empty until a
        // broadcast arrives.
        if (_city == null){
            if (savedInstanceState != null){
                WeatherCity returnedWeatherCity = savedInstanceState
                .getParcelable("fragment_current_weather.city");
                String returnedTime = savedInstanceState
                .getString("fragment_current_weather.time");
                if (returnedWeatherCity != null){
                    _city = returnedWeatherCity;
                    _time = returnedTime;
                    updateUI();
                }
            }else{
                Intent intent = new Intent(getActivity(), 
                                            WeatherService.class);
                intent.putExtra("MWI_MESSAGE", 4);
                getActivity().startService(intent);
            }
        }else{
            updateUI();
        }
        return _rootView;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        getActivity().unregisterReceiver(_mMessageReceiver);
    }
    
    @Override
    public void onSaveInstanceState(Bundle savedInstanceState) {
        super.onSaveInstanceState(savedInstanceState);
        // Nothing is saved without a city, so on restore getParcelable returns null and the null
        // check skips updateUI.
        if (_city != null){
            savedInstanceState.putParcelable("fragment_current_weather.city", _city);
            savedInstanceState.putString("fragment_current_weather.time", _time);
        }
    }
    
    /**
     * Wraps a millisecond timestamp in a Calendar for the default time zone.
     */
    private Calendar getCalendar(long adate){
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(adate);
        return calendar;
    }

    public void updateUI(){
        // The city id must be above Integer.MIN_VALUE, which this code treats as no usable city;
        // onRefresh applies the same test.
        if (_rootView != null && _city !=null && 
                _city.get_city().get_cityId()>Integer.MIN_VALUE){
            SharedPreferences sharedPref = 
                    PreferenceManager.getDefaultSharedPreferences(getActivity().getApplicationContext());
            // Any stored value other than exactly "Celsius" is displayed as Fahrenheit.
            String temperature_unit = sharedPref.getString("MWI.Preferences.Temperature_Unit", "Celsius");
            _city.get_city().calculate();
            Calendar calendar;
            long sunrise = _city.get_city().get_sunrise();
            long sunset = _city.get_city().get_sunset();
            String hour;
            String temperature;
            String temperature_min;
            String temperature_max;
            String day;
            BitmapDrawable image;
            int color;
            int color_min;
            int color_max;
            ArrayList<HourStatus> hourStatus = new ArrayList<HourStatus>();
            Iterator<WeatherCondition> iterator = _city.
                                get_nextHoursWeatherCondition().iterator();
            while(iterator.hasNext()){
                WeatherCondition weatherCondition = iterator.next();
                // get_dt is multiplied by 1000L to get milliseconds. The long literal makes the
                // product long, so a seconds value around 1.4e9 does not overflow int.
                calendar = Utils.getLocalTimeFromUTC(weatherCondition.get_dt()
                                                                    *1000L);
                // Slots at or before the current time are skipped, so only future hours become
                // rows.
                if (calendar.getTimeInMillis() > Calendar.getInstance()
                                                    .getTimeInMillis()){
                    hour = sdfHHMM.format(calendar.getTime());
                if (temperature_unit.equals("Celsius")){
                    // %.0f rounds to whole degrees, for example 21.6 gives "22°". The Fahrenheit
                    // branch converts 20 to 32 + 36 = 68, giving "68°".
                    temperature = String.format("%.0f°", 
                            weatherCondition.get_temperature());
                }else{
                    temperature = String.format("%.0f°", 
                    (32+1.8*weatherCondition.get_temperature()));
                }
                WeatherDefinition.ConditionCode wccc = WeatherDefinition.
                        ConditionCode.valueof(weatherCondition.get_statusId());
                // The day glyph is used when the slot falls within sunrise to sunset inclusive;
                // otherwise the night glyph is used.
                if (calendar.getTimeInMillis()>=sunrise &&
                        calendar.getTimeInMillis()<=sunset){
                    image = new BitmapDrawable(Utils.fromString2Bitmap(
                            getActivity(),wccc.getStringDay(),R.color.white,80));
                }else{
                    image = new BitmapDrawable(Utils.fromString2Bitmap(
                                getActivity(),wccc.getStringNight(),R.color.white,80));
                }
                // The color is looked up from the unconverted temperature, so a slot gets the same
                // color whichever unit is displayed.
                color = (TemperatureColor.TemperatureColorValue
                        .valueof(weatherCondition.get_temperature())).getColor();
                hourStatus.add(new HourStatus(hour,temperature,image,color));
                }
            }
            // A new adapter is built on every update. The 5 makes each cell's minimum width a
            // fifth of the list's parent width.
            HourViewAdapter hva =
                    new HourViewAdapter(getActivity(),R.layout.hour_view,5);
            hva.setData(hourStatus);
            _nextHours.setAdapter(hva);
            ArrayList<DayStatus> dayStatus = new ArrayList<DayStatus>();
            Iterator<WeatherDayCondition> dayIterator = _city.get_nextDaysWeatherCondition().iterator();
            while(dayIterator.hasNext()){
                WeatherDayCondition weatherDayCondition = dayIterator.next();
                calendar = Utils.getLocalTimeFromUTC(weatherDayCondition.get_dt()
                                                                        *1000L);
                if (calendar.getTimeInMillis() > Calendar.getInstance()
                        .getTimeInMillis()){
                // Days use the same future-only filter, so a day entry whose timestamp is already
                // past is dropped.
                day = sdfDAY.format(calendar.getTime());
                if (temperature_unit.equals("Celsius")){
                    temperature_min = String.format("%.0f°",weatherDayCondition.get_temperature_min());
                    temperature_max = String.format("%.0f°",weatherDayCondition.get_temperature_max());
                }else{
                    temperature_min = String.format("%.0f°",(32+1.8*weatherDayCondition.get_temperature_min()));
                    temperature_max = String.format("%.0f°",(32+1.8*weatherDayCondition.get_temperature_max())); 
                }
                WeatherDefinition.ConditionCode wccc = WeatherDefinition.
                                                ConditionCode.valueof(weatherDayCondition.get_statusId());
                // Daily rows always use the day glyph, with no sunrise or sunset test.
                image = new BitmapDrawable(Utils.fromString2Bitmap(getActivity(),wccc.getStringDay(),R.color.white,80));
                // As with hours, both colors come from the unconverted minimum and maximum.
                color_min = (TemperatureColor.TemperatureColorValue.valueof(weatherDayCondition.get_temperature_min())).getColor();
                color_max = (TemperatureColor.TemperatureColorValue.valueof(weatherDayCondition.get_temperature_max())).getColor();

                dayStatus.add(new DayStatus(day,temperature_min,temperature_max,image,color_min,color_max));
                }
            }
            DayViewAdapter dva = new DayViewAdapter(getActivity(),R.layout.day_view,5);
            dva.setData(dayStatus);
            _nextDays.setAdapter(dva);
        }
        // This runs even when the guard above fails, so an active refresh spinner stops even when
        // there is nothing to show.
        if (_pullToRefreshLayout!=null && _pullToRefreshLayout.isRefreshing()){
            _pullToRefreshLayout.setRefreshing(false);
        }
    }

    @Override
    public void onRefresh() {
        // Message 6 is always sent. Message 25 with the city id is sent only when the city passes
        // the same id test as updateUI.
        Intent intent = new Intent(getActivity(), WeatherService.class);
        intent.putExtra("MWI_MESSAGE", 6);
        getActivity().startService(intent);
        Intent cityIntent = new Intent(getActivity(),WeatherService.class);
        cityIntent.putExtra("MWI_MESSAGE", 25);
        
        if (_city!=null && _city.get_city().get_cityId()>Integer.MIN_VALUE){
            cityIntent.putExtra("EXTRA_DATA_CITY_ID", _city.get_city().get_cityId());
            getActivity().startService(cityIntent);
        }
    }
}
