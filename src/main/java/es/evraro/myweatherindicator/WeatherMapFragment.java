/*
 * Fragment form of the same map: a WebView shows a local map page centred on a latitude and
 * longitude, and menu items toggle weather layers through the page's script. The coordinates are
 * held as floats. On a fresh view they come from the default shared preferences, after a
 * recreation from saved state, and at any time from a location broadcast, which reloads the page.
 * A receiver registered in onCreate and unregistered in onDestroy carries those broadcasts. Each
 * page load ends in onPageFinished, which hands the current coordinates to the page.
 */
package es.evraro.myweatherindicator;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

public class WeatherMapFragment extends Fragment {
    // Variables
    private WebView _webView; 
    /**
     * These are floats, as stored in shared preferences. Doubles from intents and bundles are
     * narrowed on the way in, so a coordinate keeps about seven significant digits.
     */
    private float _latitude=0;
    private float _longitude=0;
    /**
     * Assigned only on a fresh onCreateView, when there is no saved state.
     */
    SharedPreferences _sharedPreferences;
    private BroadcastReceiver _mMessageReceiver;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
	    // Each matching broadcast overwrites the coordinates and reloads the page, so the map
	    // recentres on the newest location.
	    _mMessageReceiver = new BroadcastReceiver() {
	        @Override
	        public void onReceive(Context context, Intent intent) {
		        if(intent.getAction().equals("BROADCAST_MESSAGE_GET_LOCATION")){
		        	_latitude=(float) intent.getDoubleExtra("EXTRA_DATA_LATITUDE", 0);
		        	_longitude=(float) intent.getDoubleExtra("EXTRA_DATA_LONGITUDE", 0);
		        	updateUI();
		        }
	        }
	    };
	    // Registered through the host activity. onDestroy must unregister this same instance,
	    // which is why it is kept in a field.
	    getActivity().registerReceiver(_mMessageReceiver, new IntentFilter("BROADCAST_MESSAGE_GET_LOCATION"));
	}
	
	@Override
	public void onDestroy() {
		// Pairs with the registration in onCreate; a receiver left registered would outlive this
		// fragment.
		getActivity().unregisterReceiver(_mMessageReceiver);
		super.onDestroy();
	}
	
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        
        View rootView = inflater.inflate(R.layout.activity_weather_map, container, false); 
        _webView = (WebView)rootView.findViewById(R.id.webView_test1);        
        WebSettings webSettings = _webView.getSettings();
        webSettings.setDefaultFontSize(14);
        webSettings.setJavaScriptEnabled(true);
        _webView.setBackgroundColor(getResources().getColor(R.color.Transparent)); 
        
        // Installed before the first updateUI, so onPageFinished also runs for that first load.
        _webView.setWebViewClient(new WebViewClient(){
            @Override
            public void onPageFinished(WebView view, String url){
            super.onPageFinished(view, url);
            // The page exists only now, so its script can be called. %f follows the default
            // locale, so a decimal comma is turned back into a dot to keep it a single JavaScript
            // number, e.g. "40,500000" becomes "40.500000".
            String sLat=String.format("%f", _latitude).replace(",",".");
            String sLon=String.format("%f", _longitude).replace(",",".");
            runJavascript(String.format("mlat=%s", sLat));
            runJavascript(String.format("mlon=%s", sLon));
            runJavascript(String.format("loadmap(%s,%s,\"%s\")", sLat,sLon,"C"));
        }
        
        // Links open outside the map view
        @Override 
        public boolean shouldOverrideUrlLoading(WebView view, String url){
           // Uses the fragment's startActivity to pass the link to an app that handles
           // ACTION_VIEW. Returning true keeps the WebView on the map page.
           Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
           startActivity(intent);
           return true; 
        } 
        });        
        
        // Saved state is preferred, so a recreated view keeps the last coordinates, including ones
        // received by broadcast, instead of going back to the stored preference. The keys are the
        // same ones the activity uses.
        if(savedInstanceState!=null){
            _latitude=(float) savedInstanceState.getDouble("WeatherMapActivity.latitude");
            _longitude=(float) savedInstanceState.getDouble("WeatherMapActivity.longitude");
        }else{
        	_sharedPreferences=PreferenceManager.getDefaultSharedPreferences(getActivity());
        	// The defaults of 0 apply when no location has been stored.
        	_latitude=_sharedPreferences.getFloat("PREFERENCES_MAIN_LATITUDE", 0);
        	_longitude=_sharedPreferences.getFloat("PREFERENCES_MAIN_LONGITUDE",0);
        }
        
        updateUI();
        return rootView;
    }
    
    public void updateUI(){  
        // Reloads the page; onPageFinished centres it once it has loaded.
        _webView.loadUrl("file:///android_asset/www/test3.html");
    }
    
    @Override
    public void onSaveInstanceState(Bundle savedInstanceState) {
        // The float fields are widened to double here and narrowed again when read back in
        // onCreateView.
        savedInstanceState.putDouble("WeatherMapActivity.latitude", _latitude);
        savedInstanceState.putDouble("WeatherMapActivity.longitude", _longitude);
    }
    
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {       
        // Same rule as in the activity: the state is flipped first, so the script receives the new
        // visibility.
        item.setChecked(!item.isChecked());        
        switch (item.getItemId()){
            case R.id.action_weather_map_clouds_map:
                runJavascript(String.format("set_clouds_map_visibility(%s)",booleanToString(item.isChecked())));
                break;
            case R.id.action_weather_map_precipitation_map:
                runJavascript(String.format ("set_precipitation_map_visibility(%s)",booleanToString(item.isChecked())));
                break;
            case R.id.action_weather_map_wind_map:
                runJavascript(String.format ("set_wind_map_visibility(%s)",booleanToString(item.isChecked())));
                break;
            case R.id.action_weather_map_pressure_map:
                runJavascript(String.format ("set_pressure_map_visibility(%s)",booleanToString(item.isChecked())));
                break;
            case R.id.action_weather_map_pressure_contour_map:
                runJavascript(String.format ("set_pressure_contour_map_visibility(%s)",booleanToString(item.isChecked())));
                break;
            case R.id.action_weather_map_temperature_map:
                runJavascript(String.format ("set_temperature_map_visibility(%s)",booleanToString(item.isChecked())));
                break;
            case R.id.action_weather_map_rain_map:
                runJavascript(String.format ("set_rain_map_visibility(%s)",booleanToString(item.isChecked())));
                break;
            case R.id.action_weather_map_snow_map:
                runJavascript(String.format ("set_snow_map_visibility(%s)",booleanToString(item.isChecked())));
                break;
        }    
        return super.onOptionsItemSelected(item);
    }
    
    private String booleanToString(boolean b){
        return b ? "true":"false";
    }
    
    public void runJavascript(String sentence){
        // Public, unlike the activity's copy, so code that holds this fragment can send a
        // statement to the page.
        _webView.loadUrl("javascript: " + sentence);
    }
}
