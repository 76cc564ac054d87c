/*
 * Shows weather for a list of cities: the first city's background photo, a CurrentWeatherFragment
 * child in its slot, and a grid of city entries, with a button that opens AddNewCityActivity. When
 * the fragment is re-created, the list and the last-update time come from saved instance state;
 * otherwise they come from JSON in the default shared preferences. Broadcasts later replace them.
 * A receiver registered in onCreate and unregistered in onDestroy routes three broadcast actions
 * to updateUI or updateCities. updateUI always ends in updateCities, which overwrites the grid
 * adapter with every city except the first.
 */
package es.evraro.myweatherindicator;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ImageView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.melnykov.fab.FloatingActionButton;

import java.io.File;
import java.lang.reflect.Type;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

public class WeatherFragment extends Fragment {

    /**
     * Index 0 is the main city. Broadcasts replace the whole list, and updateCities clones it
     * before removing anything, so no method here changes its contents.
     */
    private ArrayList<WeatherCity> _cities;
    /**
     * Holds the update time already formatted as HH:mm, not a timestamp.
     */
    private String _time;

    final Gson _gson = new Gson();
    private View _rootView = null;
    /**
     * This value passes through the saved state bundle, and a fresh start resets it to false.
     */
    private boolean _showingBack = false;

    private BroadcastReceiver _mMessageReceiver;
    SharedPreferences _sharedPreferences;

    /**
     * Formats in the device's default time zone and locale.
     */
    private final SimpleDateFormat sdfHHMM = new SimpleDateFormat("HH:mm");

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        _mMessageReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                String action = intent.getAction();
                switch (action) {
                    case "BROADCAST_MESSAGE_WEATHER_UPDATE":
                        if (intent.hasExtra("EXTRA_DATA_CITIES")) {
                            // The whole list is replaced. If EXTRA_DATA_TIME is missing, it
                            // becomes 0L, the epoch, shown in local time.
                            _cities = intent.getParcelableArrayListExtra("EXTRA_DATA_CITIES");
                            _time = sdfHHMM.format(getCalendar(intent.getLongExtra("EXTRA_DATA_TIME", 0L)).getTime());
                            updateUI();
                        }
                        break;
                    case "BROADCAST_MESSAGE_ADD_CITY":
                        // Only rebuilds the grid from the current _cities; it does not reload the
                        // list.
                        updateCities();
                        break;
                    case "BROADCAST_MESSAGE_UPDATE_BACKGROUND":
                        updateUI();
                        break;
                }
            }
        };
        // The same receiver is registered under three filters, and the single unregisterReceiver
        // call in onDestroy removes all three registrations.
        getActivity().registerReceiver(_mMessageReceiver, new IntentFilter("BROADCAST_MESSAGE_WEATHER_UPDATE"));
        // Register the second broadcast
        getActivity().registerReceiver(_mMessageReceiver, new IntentFilter("BROADCAST_MESSAGE_ADD_CITY"));
        getActivity().registerReceiver(_mMessageReceiver, new IntentFilter("BROADCAST_MESSAGE_UPDATE_BACKGROUND"));
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        _rootView = inflater.inflate(R.layout.fragment_weather, container, false);
        GridView _gridView = (GridView) _rootView.findViewById(R.id.othercities);
        FloatingActionButton _fab = (FloatingActionButton) _rootView.findViewById(R.id.fab);
        _fab.attachToListView(_gridView);
        // Builds the button image from a string resource, a colour and a size through
        // Utils.fromString2Bitmap.
        Bitmap image = new BitmapDrawable(getActivity().getApplicationContext().getResources(), Utils.fromString2Bitmap(getActivity(), R.string.weather_symbol_add, R.color.white, 24.0F)).getBitmap();
        _fab.setImageBitmap(image);
        _fab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startActivity(new Intent(_rootView.getContext(), AddNewCityActivity.class));
            }
        });
        ArrayList<WeatherCity> returnedCities = null;
        // Saved state takes precedence over preferences. If no cities were saved, returnedCities
        // and _time come back null.
        if (savedInstanceState != null) {
            returnedCities = savedInstanceState.getParcelableArrayList("fragment_weather.cities");
            _time = savedInstanceState.getString("fragment_weather.time");
            _showingBack = savedInstanceState.getBoolean("fragment_weather.showingback");
        } else {
            // _sharedPreferences is assigned only on this branch, so it stays null after
            // re-creation from saved state.
            _sharedPreferences = PreferenceManager.getDefaultSharedPreferences(getActivity());
            String data = _sharedPreferences.getString("PREFERENCES_MAIN_CITIES", null);
            if (data != null) {
                Type cityListType = new TypeToken<List<WeatherCity>>(){}.getType();
                // For a List type, Gson builds an ArrayList, which the ArrayList variable depends
                // on.
                returnedCities = _gson.fromJson(data, cityListType);
            }
            // A missing key gives 0L, which is formatted as the epoch in local time.
            _time = sdfHHMM.format(getCalendar(_sharedPreferences.getLong("PREFERENCES_MAIN_TIME_OF_LAST_UPDATE", 0L)).getTime());
            _showingBack = false;
        }
        if (returnedCities != null){
            _cities = returnedCities;
            updateUI();
        }
        // A new child fragment replaces the previous one every time the view is created.
        getChildFragmentManager().beginTransaction()
                .replace(R.id.current_city_weather, new CurrentWeatherFragment())
                .commit();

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
        // Nothing is saved while _cities is null, so a later restore starts with no list and no
        // time.
        if (_cities != null){
            savedInstanceState.putParcelableArrayList("fragment_weather.cities", _cities);
            savedInstanceState.putString("fragment_weather.time", _time);
            savedInstanceState.putBoolean("fragment_weather.showingback", _showingBack);
        }
    }

    private Calendar getCalendar(long adate){
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(adate);
        return calendar;
    }

    public void updateCities(){
        // Needs an inflated view and at least one city, because index 0 is removed below.
        if (_rootView != null && _cities != null && _cities.size() > 0) {
            try {
                GridView gridview = (GridView) _rootView.findViewById(R.id.othercities);
                // The copy is shallow, so removing index 0 leaves _cities intact. For example, [A,
                // B, C] shows B and C in the grid.
                ArrayList<WeatherCity> weatherCities = (ArrayList<WeatherCity>) _cities.clone();
                weatherCities.remove(0);
                gridview.setAdapter(new GridViewCityAdapter(getActivity(), R.layout.city_weather, weatherCities));
            } catch (Exception e){
                e.printStackTrace();
            }
        }
    }

    public void updateUI(){
        // Also skips the update when the first city's id is Integer.MIN_VALUE.
        if (_rootView != null && _cities != null && _cities.size() > 0 && _cities.get(0).get_city().get_cityId() > Integer.MIN_VALUE){
            try {
                GridView gridview = (GridView) _rootView.findViewById(R.id.othercities);
                // This adapter with every city is replaced right away by the updateCities call at
                // the end.
                gridview.setAdapter(new GridViewCityAdapter(getActivity(), R.layout.city_weather, _cities));
                int cityId = _cities.get(0).get_city().get_cityId();
                // The photo path is MAINDIR/<cityId>.jpg; for example, id 42 reads 42.jpg.
                File imgFile = new File (Constants.MAINDIR, String.valueOf(cityId) + ".jpg");
                // If the file is missing, the background keeps whatever image it already showed.
                if (imgFile.exists()){
                    ImageView mainCityPhoto = (ImageView) _rootView.findViewById(R.id.current_city_background);
                    Bitmap myBitmap = BitmapFactory.decodeFile(imgFile.getAbsolutePath());
                    mainCityPhoto.setImageBitmap(myBitmap);
                }
            } catch (Exception e){
                e.printStackTrace();
            }

        }
        // Runs even when the guard above fails, relying on its own checks.
        updateCities();
    }

    /**
     * Returns the field itself, so callers share the same list.
     */
    public ArrayList<WeatherCity> get_cities() {
        return _cities;
    }

    public String get_time() {
        return _time;
    }
}
