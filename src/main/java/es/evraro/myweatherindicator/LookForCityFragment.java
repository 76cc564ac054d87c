/*
 * Lets the user look up a city by name and store the chosen one. A search tap runs a background
 * task that geocodes the typed name to up to five addresses. For each, it asks the OpenWeatherMap
 * find endpoint for a city id by coordinates, then shows the results through updateUI. Tapping a
 * result records it and finishes the activity, which reaches onPause (saving name and coordinates
 * to default shared preferences) and onDestroy (sending them to WeatherService). The result list
 * survives recreation through the saved-instance bundle.
 */
package es.evraro.myweatherindicator;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.location.Address;
import android.location.Geocoder;
import android.os.AsyncTask;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ListView;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class LookForCityFragment extends Fragment {

    /**
     * Device language, captured once when the class loads and sent as the lang query parameter.
     */
    public static final String LANG = Locale.getDefault().getLanguage();
    public static final String APPID = "YOUR_OPENWEATHERMAP_APPID";
    private EditText _fcs_city;
    private ImageButton _fcs_search;
    private ImageButton _fcs_findme;
    private ListView _fcs_results;

    private View _rootView;

    private String _results = null;
    private CityAdapter _adapter;
    private BroadcastReceiver _mMessageReceiver;
    /**
     * Set only by a list tap; whether it is non-null decides what onPause saves and whether
     * onDestroy starts the service.
     */
    private City _selectedCity = null;
    private Context _context;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The application context is kept for the background geocoder because it outlives the
        // activity.
        _context = getActivity().getApplicationContext();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        _rootView = inflater.inflate(R.layout.fragment_city_setting, container, false);
        //Inicializar objetos

        //Buscar el nombre de la ciudad
        _fcs_city = (EditText)_rootView.findViewById(R.id.fcs_city);
        //Buscar una ciudad
        _fcs_search = (ImageButton)_rootView.findViewById(R.id.fcs_search);
        _fcs_search.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String cityName = _fcs_city.getText().toString();
                // An empty field starts no search.
                if(cityName!=null && cityName.length()>0){
                    String[] cities = {cityName};
                    new UpdateCityAsyncTask().execute(cities);
                }
            }
        });
        //Encontrarme
        _fcs_findme = (ImageButton)_rootView.findViewById(R.id.fcs_findme);
        // The find-me button runs the same name search as the search button.
        _fcs_findme.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String cityName = _fcs_city.getText().toString();
                if(cityName!=null && cityName.length()>0){
                    String[] cities = {cityName};
                    new UpdateCityAsyncTask().execute(cities);
                }
            }
        });
        //Listado de ciudades encontradas
        _fcs_results = (ListView)_rootView.findViewById(R.id.fcs_results);
        _fcs_results.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long l) {
                // finish() leads to onPause and onDestroy, which persist the city and notify the
                // service; _selectedCity must be set first for them to act.
                _selectedCity = (City)_fcs_results.getItemAtPosition(position);
                getActivity().finish();
            }
        });

        // Restores the list that onSaveInstanceState saved under the same key.
        if (savedInstanceState != null){
            ArrayList<City> returnedCities = savedInstanceState.getParcelableArrayList("look_for_city_fragment.cities");
            updateUI(returnedCities);
        }

        return _rootView;
    }

    /**
     * Builds a fresh adapter on each call, and does nothing while _rootView is still null, before
     * onCreateView has run.
     */
    public void updateUI(ArrayList<City> cities){
        if(_rootView!=null){
            _adapter = new CityAdapter(getActivity(), R.id.fcs_results);
            ListView lv = (ListView)_rootView.findViewById(R.id.fcs_results);
            lv.setAdapter(_adapter);
            _adapter.clear();
            _adapter.setData(cities);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(getActivity().getApplicationContext());
        // Prefills the field with the last saved city name; an empty stored name leaves the field
        // as it is.
        String city = sp.getString("PREFERENCES_GENERAL_CITY", "");
        if(city!=null && city.length()>0){
            _fcs_city.setText(city);
        }
    }

    @Override
    public void onPause() {
        SharedPreferences sharedPref = PreferenceManager.getDefaultSharedPreferences(getActivity());
        SharedPreferences.Editor editor = sharedPref.edit();
        // Without a selection the stored name becomes "", while earlier latitude and longitude
        // stay stored. Coordinates are narrowed to float, and commit writes synchronously.
        if(_selectedCity!=null){
            editor.putString("PREFERENCES_GENERAL_CITY", _selectedCity.get_cityName());
            editor.putFloat("PREFERENCES_GENERAL_LATITUDE", Double.valueOf(_selectedCity.get_latitude()).floatValue());
            editor.putFloat("PREFERENCES_GENERAL_LONGITUDE", Double.valueOf(_selectedCity.get_longitude()).floatValue());
        }else{
            editor.putString("PREFERENCES_GENERAL_CITY", "");
        }
        editor.commit();
        super.onPause();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if(_mMessageReceiver!=null){
            getActivity().unregisterReceiver(_mMessageReceiver);
        }
        // The service is started only when a city was picked, with message code 22, the name and
        // the double coordinates.
        if(_selectedCity!=null){
            Intent mIntent = new Intent(getActivity(), WeatherService.class);
            mIntent.putExtra("MWI_MESSAGE", 22);
            mIntent.putExtra("EXTRA_DATA_CITY", _selectedCity.get_cityName());
            mIntent.putExtra("EXTRA_DATA_LATITUDE", _selectedCity.get_latitude());
            mIntent.putExtra("EXTRA_DATA_LONGITUDE", _selectedCity.get_longitude());
            getActivity().startService(mIntent);
        }
    }

    @Override
    public void onSaveInstanceState(Bundle savedInstanceState) {
        super.onSaveInstanceState(savedInstanceState);
        if(_results!=null){
            savedInstanceState.putString("look_for_city_fragment.results", _results);
        }
        super.onSaveInstanceState(savedInstanceState);
        // The adapter's list is saved under the key read back in onCreateView.
        if(_adapter!=null){
            savedInstanceState.putParcelableArrayList("look_for_city_fragment.cities", _adapter.getData());
        }
    }

    public String getCity(Double latitude, Double longitude){
        // %.8f follows the default locale, which may use a comma as the decimal mark (40,41677500
        // in Spanish); replacing commas with dots keeps the query numbers in dot form.
        String lat = String.format("%.8f", latitude).replaceAll(",", ".");
        String lon = String.format("%.8f", longitude).replaceAll(",", ".");
        // Returns whatever Utils.GET gives for this URL; the caller parses it as JSON.
        return Utils.GET(String.format("http://api.openweathermap.org/data/2.5/find?lat=%s&lon=%s&cont=1&units=metric&lang=%s&APPID=%s", lat, lon, LANG, APPID));
    }

    private class UpdateCityAsyncTask extends AsyncTask<String, Void, ArrayList<City>> {

        @Override
        protected ArrayList<City> doInBackground(String... cities) {
            // Runs off the UI thread because geocoding and the HTTP calls block.
            ArrayList<City> finalCities = new ArrayList<City>();
            Geocoder gc = new Geocoder(_context, Locale.getDefault());
            try{
                // An IOException or JSONException, from geocoding or from parsing one response,
                // ends the whole loop; cities built before it are still returned.
                List<Address> foundAddresses = gc.getFromLocationName(cities[0], 5); //Search addresses
                for (Address anAddress : foundAddresses){
                    double latitude = anAddress.getLatitude();
                    double longitude = anAddress.getLongitude();
                    String cityName = anAddress.getLocality();
                    String stateName = anAddress.getAdminArea();
                    String countryName = anAddress.getCountryName();
                    String result = getCity(latitude, longitude);
                    // Integer.MIN_VALUE stays as the id when the response has no list or an empty
                    // one; otherwise the first entry's id is used.
                    int cityId = Integer.MIN_VALUE;
                    JSONObject json = new JSONObject(result);

                    if(json.has("list") && json.getJSONArray("list").length()>0){
                        JSONArray elements = json.getJSONArray("list");
                        cityId = elements.getJSONObject(0).getInt("id");
                    }

                    City c = new City();
                    c.set_cityId(cityId);
                    c.set_latitude(latitude);
                    c.set_longitude(longitude);
                    c.set_cityName(cityName);
                    c.set_stateName(stateName);
                    c.set_countryName(countryName);
                    finalCities.add(c);
                }
            }catch(IOException ioe){
                ioe.printStackTrace();
            }catch(JSONException jsone){
                jsone.printStackTrace();
            }

            return finalCities;
        }

        @Override
        protected void onPostExecute(ArrayList<City> cities){
            // An empty result leaves the previous list on screen.
            if(cities!=null && cities.size()>0){
                updateUI(cities);
            }

        }

    }

}
