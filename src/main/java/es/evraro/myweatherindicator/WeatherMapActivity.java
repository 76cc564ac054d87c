/*
 * Shows a local map page in a WebView centred on a latitude and longitude, and lets the options
 * menu switch the page's weather layers on and off. The coordinates come from the launching
 * intent, are replaced by saved state after a recreation, and are written back in
 * onSaveInstanceState. updateUI loads the page, and once loading finishes the WebViewClient passes
 * the coordinates to the page's script. Every call into the page goes through runJavascript, which
 * loads a javascript: URL into the same WebView.
 */
package es.evraro.myweatherindicator;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.ActionBarActivity;
import android.view.Menu;
import android.view.MenuItem;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

public class WeatherMapActivity extends ActionBarActivity {
    // Variables
    private WebView _webView; 
    /**
     * Both stay 0 when neither an intent extra nor saved state supplies a value, so the page is
     * then centred at latitude 0, longitude 0.
     */
    private double _latitude=0;
    private double _longitude=0;
    
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        
        Intent intent=getIntent();
        if(intent!=null){
            // A missing extra yields the default 0, not an error.
            _latitude=intent.getDoubleExtra("EXTRA_DATA_LATITUDE",0);
            _longitude=intent.getDoubleExtra("EXTRA_DATA_LONGITUDE",0);
        }
        setContentView(R.layout.activity_weather_map);
        
        _webView = (WebView)findViewById(R.id.webView_test1);
        WebSettings webSettings = _webView.getSettings();
        webSettings.setDefaultFontSize(14);
        webSettings.setJavaScriptEnabled(true);
        _webView.setBackgroundColor(getResources().getColor(R.color.Transparent)); 
        
        // The client is installed before updateUI loads the page. If it were set after the load,
        // it would miss onPageFinished for the first page and the map would not be centred.
        _webView.setWebViewClient(new WebViewClient(){
            @Override
            public void onPageFinished(WebView view, String url){
            super.onPageFinished(view, url);
            // The page exists only now: set mlat and mlon, then call loadmap with the same values.
            // %f uses the default locale and six decimals. In a comma-decimal locale 40.5 becomes
            // "40,500000", which the script would read as two arguments, so the comma is turned
            // back into a dot.
            String sLat=String.format("%f", _latitude).replace(",",".");
            String sLon=String.format("%f", _longitude).replace(",",".");
            runJavascript(String.format("mlat=%s", sLat));
            runJavascript(String.format("mlon=%s", sLon));
            runJavascript(String.format("loadmap(%s,%s,\"%s\")", sLat,sLon,"C"));
        }
        
        // Links open outside the map view
        @Override 
        public boolean shouldOverrideUrlLoading(WebView view, String url){
           // The link URL goes to whichever app handles ACTION_VIEW for it. Returning true stops
           // the WebView from navigating away from the map page.
           Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
           startActivity(intent);
            return true; 
        } 
        });
        
        // This is read after the intent, so after a rotation or recreation the saved values win
        // over the intent extras.
        if(savedInstanceState!=null){
            _latitude=savedInstanceState.getDouble("WeatherMapActivity.latitude");
            _longitude=savedInstanceState.getDouble("WeatherMapActivity.longitude");
        }
        updateUI();
    }
    
    public void updateUI(){
        // Each call reloads the page; onPageFinished centres it once it has loaded.
        _webView.loadUrl("file:///android_asset/www/test3.html");
    }
    
    @Override
    public void onSaveInstanceState(Bundle savedInstanceState) {
        super.onSaveInstanceState(savedInstanceState);
        savedInstanceState.putDouble("WeatherMapActivity.latitude", _latitude);
        savedInstanceState.putDouble("WeatherMapActivity.longitude", _longitude);
    }
    
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.weather_map_menu, menu);
        return true;
    }
    
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {       
        // The checked state is flipped before it is read, so the script gets the new state. For
        // example, an unchecked clouds item becomes checked and sends
        // set_clouds_map_visibility(true). Items outside the switch are still flipped and only
        // reach super.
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
        // Produces the JavaScript boolean literal that is inserted into the visibility calls.
        return b ? "true":"false";
    }
    
    private void runJavascript(String sentence){
        // A javascript: URL runs the statement in the page that is currently loaded without
        // replacing that page. The space after the colon becomes part of the URL.
        _webView.loadUrl("javascript: " + sentence);
    }
}
