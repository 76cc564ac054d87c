/*
 * Looks up a place name typed by the user and lists the matching places that OpenWeatherMap knows.
 * onCreateView builds the list, progress bar and search button, and the button's click handler
 * starts an UpdateCityAsyncTask with the typed text. Off the UI thread, the task geocodes the
 * text, asks getCity for a weather-station id at each address's coordinates, and collects City
 * objects. onPostExecute then hands them to updateUI and hides the progress bar. The views
 * assigned in onCreateView are shared state for the click handler and the task, so a search can
 * only start once the view exists.
 */
package es.evraro.myweatherindicator;

import android.app.Activity;
import android.content.Context;
import android.graphics.Typeface;
import android.location.Address;
import android.location.Geocoder;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ProgressBar;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONObject;

public class AddNewCityFragment2 extends Fragment implements View.OnKeyListener{

    public static final String APPID = "YOUR_OPENWEATHERMAP_APPID";
    /**
     * Two-letter language code of the device's default locale, read once when the class loads and
     * sent as the lang query parameter.
     */
    public static final String LANG = Locale.getDefault().getLanguage();
    private Activity _mainActivity = getActivity();
    private Fragment mainFragment = this;

    EditText _editText;
    ProgressBar _progressBar;
    RecyclerView _listView;
    RecyclerViewCityAdapter _listViewCityAdapter;

    public AddNewCityFragment2() {
        // Required empty public constructor
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View rootView =  inflater.inflate(R.layout.fragment_add_new_city2, container, false);

        _listView = (RecyclerView)rootView.findViewById(R.id.listView);
        // use a linear layout manager
        RecyclerView.LayoutManager mLayoutManager = new LinearLayoutManager(getActivity());
        _listView.setLayoutManager(mLayoutManager);
        _listView.setItemAnimator(new DefaultItemAnimator());

        // The adapter starts with an empty list and is filled only by updateUI after a search
        // returns results.
        _listViewCityAdapter = new RecyclerViewCityAdapter(getActivity(), new ArrayList<City>(), mainFragment);
        _listView.setAdapter(_listViewCityAdapter);
        final Button searchButton = (Button)rootView.findViewById(R.id.button5);

        _editText = (EditText)rootView.findViewById(R.id.editText);
        _progressBar = (ProgressBar)rootView.findViewById(R.id.progressBar);
        _progressBar.setVisibility(View.INVISIBLE);

        //Set the typeface to the button
        Typeface weatherFont = Typeface.createFromAsset(getActivity().getAssets(), "fonts/weathericons.ttf");
        searchButton.setTypeface(weatherFont);

        searchButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clearing the data and setting the adapter again empties the list before each
                // search, so old results never stay next to new ones.
                _listViewCityAdapter.set_data(new ArrayList<City>());
                _listView.setAdapter(_listViewCityAdapter);
                String citynamesearched = _editText.getText().toString();
                // The task takes varargs, but doInBackground only reads element 0.
                String[] citiesName = new String[1];
                citiesName[0] = citynamesearched;
                _progressBar.setVisibility(View.VISIBLE);
                InputMethodManager imm = (InputMethodManager)getActivity().getSystemService(
                        Context.INPUT_METHOD_SERVICE);
                // Hides the soft keyboard so that it does not cover the results list while the
                // search runs.
                imm.hideSoftInputFromWindow(_editText.getWindowToken(), 0);
                new UpdateCityAsyncTask().execute(citiesName);
            }
        });

        return rootView;
    }


    private class UpdateCityAsyncTask extends AsyncTask<String, Void, ArrayList<City>> {

        @Override
        protected ArrayList<City> doInBackground(String... citiesName) {
            ArrayList<City> cities = new ArrayList<City>();
            // Any exception ends the whole loop, but cities added before it are still returned.
            // The fragment may already be detached here, so getActivity() is read inside the try.
            try{
                Geocoder geocoder = new Geocoder(getActivity().getApplicationContext(), Locale.getDefault());
                // Asks for at most 5 matches; an empty list makes the loop add nothing and the
                // method returns an empty list.
                List<Address> addresses = geocoder.getFromLocationName(citiesName[0], 5);
                for(Address anAddress: addresses){
                    if(anAddress != null){
                        double latitude = anAddress.getLatitude();
                        double longitude = anAddress.getLongitude();
                        String cityName = anAddress.getLocality();
                        String stateName = anAddress.getAdminArea();
                        String countryName = anAddress.getCountryName();
                        // Integer.MIN_VALUE marks "no id found"; only addresses for which the
                        // weather response gives a real id become City objects.
                        int id = Integer.MIN_VALUE;
                        String result = getCity(latitude, longitude);
                        if (result != null) {
                            JSONObject json = new JSONObject(result);
                            // Uses only the first station in "list"; for example
                            // {"list":[{"id":3117735},...]} yields id 3117735, while a missing or
                            // empty "list" leaves the marker in place.
                            if (json.has("list")&&json.getJSONArray("list").length() > 0) {
                                JSONArray elements = json.getJSONArray("list");
                                id = elements.getJSONObject(0).getInt("id");
                            }
                            if (id > Integer.MIN_VALUE) {
                                City city = new City();
                                city.set_cityId(id);
                                city.set_latitude(latitude);
                                city.set_longitude(longitude);
                                city.set_cityName(cityName);
                                city.set_stateName(stateName);
                                city.set_countryName(countryName);
                                cities.add(city);
                            }
                        }
                    }
                }
            }catch(IOException ioe){
                ioe.printStackTrace();
            }catch(Exception e){
                e.printStackTrace();
            }
            return cities;
        }

        @Override
        protected void onPostExecute(ArrayList<City> cities) {
            // With no results the list stays empty, because the click handler already cleared it;
            // the progress bar is hidden in both cases.
            if(cities !=null && cities.size() > 0){
                updateUI(cities);
            }
            _progressBar.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * Replaces the adapter's data with the found cities and logs the searched text between banner
     * lines.
     */
    private void updateUI(ArrayList<City> cities) {
        if (cities.size() > 0){
            _listViewCityAdapter.set_data(cities);
            Utils.debug("*********************************************************************");
            Utils.debug("ooooooooooooooooooooooooooooooooooooooooooooooooooooooooooooooooooooo");
            Utils.debug(_editText.getText().toString());
            Utils.debug("ooooooooooooooooooooooooooooooooooooooooooooooooooooooooooooooooooooo");
            Utils.debug("*********************************************************************");
        }
    }

    public String getCity(Double latitude, Double longitude){
        // String.format follows the default locale, so in Spanish 40.4168 becomes "40,41680000";
        // turning the comma into a dot keeps the URL's numbers parseable, giving "40.41680000".
        String lat = String.format("%.8f", latitude).replaceAll(",", ".");
        String lon = String.format("%.8f", longitude).replaceAll(",", ".");

        String url = String.format("http://api.openweathermap.org/data/2.5/find?lat=%s&lon=%s&cont=1&units=metric&lang=%s&APPID=%s",
                lat, lon, LANG, APPID);

        // Returns whatever Utils.GET gives back; doInBackground treats null as no result and
        // parses anything else as JSON.
        return Utils.GET(url);
    }

    /**
     * Logs the key code and event, then returns false so the key event is not consumed and normal
     * handling goes on.
     */
    @Override
    public boolean onKey(View v, int keyCode, KeyEvent event) {
        Utils.debug("*********************************************************************");
        Utils.debug("ooooooooooooooooooooooooooooooooooooooooooooooooooooooooooooooooooooo");
        Utils.debug(String.format("%d", keyCode));
        Utils.debug(event.toString());
        Utils.debug("ooooooooooooooooooooooooooooooooooooooooooooooooooooooooooooooooooooo");
        Utils.debug("*********************************************************************");
        return false;
    }

}
