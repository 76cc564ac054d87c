/*
 * Renders a home-screen widget showing the first saved city's current weather and up to four
 * upcoming forecast entries. Data arrives by two paths: onReceive either takes a parcelled city
 * list from an intent that carries widget ids, or falls back to onUpdate, which parses the JSON
 * city list stored in default shared preferences with Gson. Both paths end in update, which reads
 * the unit preferences, builds one RemoteViews per widget id and pushes it through
 * AppWidgetManager. onEnabled starts WeatherService when the first instance of this widget is
 * placed.
 */
package es.evraro.myweatherindicator;

import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.drawable.BitmapDrawable;
import android.preference.PreferenceManager;
import android.support.annotation.NonNull;
import android.widget.RemoteViews;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;

public class MyWeatherIndicatorAppWidget2Provider extends AppWidgetProvider
        implements MyWeatherIndicatorAppWidgetProviderInterface{
    /**
     * Formats each forecast entry's local time as a 24-hour hour:minute label in the device's
     * default locale.
     */
    SimpleDateFormat df = new SimpleDateFormat("HH:mm", Locale.getDefault());
    /**
     * A single Gson instance, reused by onUpdate for every parse of the stored city list.
     */
    final Gson _gson = new Gson();

    @Override
    public void onReceive(@NonNull Context context, @NonNull Intent intent) {
        // Runs first, so the standard widget broadcasts still reach onUpdate, onEnabled and the
        // other framework callbacks.
        super.onReceive(context, intent);
        // Only intents that carry the widget id array are treated as refresh requests; any other
        // intent stops after the superclass handling.
        if (intent.hasExtra("MWI_IDS_KEY")) {
            int mAppWidgetIds[] = intent.getExtras().getIntArray("MWI_IDS_KEY");
            // A city list attached to the intent is drawn directly; without one, the last list
            // saved in preferences is reloaded and drawn instead.
            if (intent.hasExtra("EXTRA_DATA_CITIES")){
                ArrayList<WeatherCity> weatherCityArrayList = intent.getParcelableArrayListExtra("EXTRA_DATA_CITIES");
                update(context,
                        AppWidgetManager.getInstance(context),
                        mAppWidgetIds,
                        weatherCityArrayList);
            }else{
                onUpdate(context,
                        AppWidgetManager.getInstance(context),
                        mAppWidgetIds);

            }
        }
    }

    @Override
    public void onEnabled(Context context) {
        // Starts the weather service with message code 7 when the first widget of this kind is
        // added.
        Intent intent = new Intent(context, WeatherService.class);
        intent.putExtra("MWI_MESSAGE", 7);
        context.startService(intent);
    }

    /**
     * Draws only the first city of the list into every listed widget id; the rest of the list is
     * ignored. Temperature is read in Celsius, pressure in millibar and wind speed in km/h, and
     * each is converted to the unit chosen in preferences, whose defaults are Celsius, millibar
     * and km/h.
     */
    private void update(final Context context,
                        final AppWidgetManager appWidgetManager,
                        int[] mAppWidgetIds,
                        final ArrayList<WeatherCity> weatherCityArrayList){
        SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(context);
        String temperature_unit = sharedPreferences.getString("MWI.Preferences.Temperature_Unit", "Celsius");
        String pressure_unit = sharedPreferences.getString("MWI.Preferences.Pressure_Unit", "millibar");
        String speed_unit = sharedPreferences.getString("MWI.Preferences.Speed_Unit", "km/h");
        // When the list is null or empty, or the first city's id equals Integer.MIN_VALUE,
        // updateAppWidget is never called, so the widgets keep what they showed before.
        if (weatherCityArrayList != null && weatherCityArrayList.size() > 0 && weatherCityArrayList.get(0).get_city().get_cityId() > Integer.MIN_VALUE){
            for (int appWidgetId:mAppWidgetIds) {
                RemoteViews mViews = new RemoteViews(context.getPackageName(),
                        R.layout.widget2_layout);
                if (mViews != null){
                    // Tapping either the whole layout or the current-weather area opens
                    // MainActivity.
                    mViews.setOnClickPendingIntent(R.id.widget2_linearlayout,
                            PendingIntent.getActivity(context,0,
                                    new Intent(context, MainActivity.class),0));
                    mViews.setOnClickPendingIntent(R.id.current_weather,
                            PendingIntent.getActivity(context,0,
                                    new Intent(context, MainActivity.class),0));
                    WeatherCity cw = weatherCityArrayList.get(0);
                    // Called before the sunrise, sunset and day-flag getters are read below.
                    cw.get_city().calculate();
                    int id = cw.get_currentWeatherCondition().get_statusId();
                    double temperature = cw.get_currentWeatherCondition().get_temperature();
                    double humidity = cw.get_currentWeatherCondition().get_humidity();
                    double pressure = cw.get_currentWeatherCondition().get_presure();
                    double wind_speed = cw.get_currentWeatherCondition().get_wind_speed();
                    double wind_direction = cw.get_currentWeatherCondition().get_wind_direction();

                    // Today's and the next day's sunrise and sunset bound the two daylight windows
                    // used further down to pick day or night icons for the forecast entries.
                    Calendar sunrise = Utils.getTimeCalendarFromMillis(cw.get_city().get_sunrise());
                    Calendar sunset = Utils.getTimeCalendarFromMillis(cw.get_city().get_sunset());
                    Calendar sunrise_next_day = Utils.getTimeCalendarFromMillis(cw.get_city().get_sunrise_next_day());
                    Calendar sunset_next_day = Utils.getTimeCalendarFromMillis(cw.get_city().get_sunset_next_day());
                    boolean is_day = cw.get_city().is_is_day();
                    // The condition code supplies both the status text and the day and night glyph
                    // strings for the icon.
                    WeatherDefinition.ConditionCode wccc = WeatherDefinition.ConditionCode.valueof(id);

                    // Any unit other than Celsius is shown as Fahrenheit, e.g. 20 becomes 32 + 1.8
                    // × 20 = 68°; "%.0f" rounds to a whole degree.
                    if (temperature_unit.equals("Celsius")){
                        mViews.setTextViewText(R.id.current_temperature_text,
                                String.format("%.0f°", temperature));
                    }else{
                        mViews.setTextViewText(R.id.current_temperature_text,
                                String.format("%.0f°", 32 + 1.8 * temperature));
                    }
                    mViews.setTextViewText(R.id.current_status_text,
                            context.getString(wccc.getMeaningId()));

                    BitmapDrawable bd;
                    // The current icon follows the city's day flag, while the forecast icons below
                    // compare each entry's own time with the sunrise and sunset windows.
                    if (is_day){
                        // Glyph text is rendered to a white bitmap at size 48; every icon in this
                        // widget uses the same size and colour.
                        bd = new BitmapDrawable(Utils.fromString2Bitmap(context,
                                wccc.getStringDay(),
                                R.color.white,
                                48));
                    }else{
                        bd = new BitmapDrawable(Utils.fromString2Bitmap(context,
                                wccc.getStringNight(),
                                R.color.white,
                                48));
                    }
                    mViews.setImageViewBitmap(R.id.current_status_image, bd.getBitmap());
                    // Stored pressure is in millibar and is shown unchanged for that unit; the
                    // other choices scale it, e.g. 1013 × 0.7500637554192 ≈ 760 mm and 1013 ×
                    // 0.0295299830714 ≈ 29.9, shown as 30 inches; any unrecognised unit falls to
                    // psi, 1013 × 0.014503773773 ≈ 15.
                    switch (pressure_unit){
                        case "millibar":
                            mViews.setTextViewText(R.id.current_pressure_text,
                                    String.format("%.0f mb", pressure));
                            break;
                        case "millimeters of mercury":
                            mViews.setTextViewText(R.id.current_pressure_text,
                                    String.format("%.0f mm", pressure * 0.7500637554192));
                            break;
                        case "inches of mercury":
                            mViews.setTextViewText(R.id.current_pressure_text,
                                    String.format("%.0f \"", pressure * 0.0295299830714));
                            break;
                        default:
                            mViews.setTextViewText(R.id.current_pressure_text,
                                    String.format("%.0f psi", pressure * 0.014503773773));
                    }
                    // Maps 950–1050 mb linearly onto 0–300 degrees of rotation for the pressure
                    // glyph, three degrees per millibar, clamped at both ends; e.g. 1013 mb gives
                    // (1013 − 950) × 3 = 189.
                    float pressure_rotation;
                    if (pressure < 950){
                        pressure_rotation = 0;
                    }else if (pressure > 1050){
                        pressure_rotation = 300;
                    }else{
                        pressure_rotation = ((float) pressure - 950) * 3;
                    }
                    mViews.setImageViewBitmap(R.id.current_pressure_image,
                            new BitmapDrawable(Utils.fromString2BitmapWithRotation(context,
                                    R.string.wb_00,
                                    R.color.white,
                                    48,
                                    pressure_rotation)).getBitmap());
                    // "%%" prints a literal percent sign after the rounded humidity.
                    mViews.setTextViewText(R.id.current_humidity_text,
                            String.format("%.0f%%", humidity));
                    mViews.setImageViewBitmap(R.id.current_humidity_image,
                            Utils.fromString2Bitmap(context,
                                    R.string.weather_symbol_humidity,
                                    R.color.white,
                                    48));
                    // Wind speed is stored in km/h; e.g. 36 km/h shows as 10 m/s, 22 mph, 19 knots
                    // or 33 ft/s, and "km/h" shows the value unchanged.
                    switch (speed_unit){
                        case "m/s":
                            mViews.setTextViewText(R.id.current_speed_text,
                                    String.format("%.0f m/s", wind_speed * 0.2777777777778));
                            break;
                        case "mph":
                            mViews.setTextViewText(R.id.current_speed_text,
                                    String.format("%.0f mph", wind_speed * 0.6213711922373));
                            break;
                        case "knots":
                            mViews.setTextViewText(R.id.current_speed_text,
                                    String.format("%.0f knots", wind_speed * 0.5399568034557));
                            break;
                        case "ft/s":
                            mViews.setTextViewText(R.id.current_speed_text,
                                    String.format("%.0f ft/s", wind_speed * 0.9113444152814));
                            break;
                        case "km/h":
                            mViews.setTextViewText(R.id.current_speed_text,
                                    String.format("%.0f km/h", wind_speed));
                            break;
                        default:
                            // Any other unit shows the Beaufort scale description
                            int beaufort;
                            // Each threshold is an inclusive upper bound in km/h, e.g. 20 km/h
                            // falls between 19 and 28 and reads as moderate breeze.
                            if (wind_speed <= 1){
                                beaufort = R.string.tr_calm;
                            }else if (wind_speed <= 5){
                                beaufort = R.string.tr_light_air;
                            }else if (wind_speed <= 11){
                                beaufort = R.string.tr_light_breeze;
                            }else if (wind_speed <= 19){
                                beaufort = R.string.tr_gentle_breeze;
                            }else if (wind_speed <= 28){
                                beaufort = R.string.tr_moderate_breeze;
                            }else if (wind_speed <= 38){
                                beaufort = R.string.tr_fresh_breeze;
                            }else if (wind_speed <= 49){
                                beaufort = R.string.tr_strong_breeze;
                            }else if (wind_speed <= 61){
                                beaufort = R.string.tr_high_wind;
                            }else if (wind_speed <= 74){
                                beaufort = R.string.tr_gale;
                            }else if (wind_speed <= 88){
                                beaufort = R.string.tr_strong_gale;
                            }else if (wind_speed <= 102){
                                beaufort = R.string.tr_storm;
                            }else if (wind_speed <= 117){
                                beaufort = R.string.tr_violent_storm;
                            }else if (wind_speed > 117){
                                beaufort = R.string.tr_hurricane;
                            }else{
                                beaufort = R.string.tr_calm;
                            }
                            mViews.setTextViewText(R.id.current_speed_text,
                                    context.getString(beaufort));
                            break;
                    }
                    Wind.getDirectionForDegrees((int) wind_direction);
                    // The wind icon uses the same km/h bands as the Beaufort text, one glyph per
                    // band; a boundary changed in one chain has to be changed in the other to keep
                    // icon and text in agreement.
                    if (wind_speed <= 1){
                        bd = new BitmapDrawable(Utils.fromString2Bitmap(context,
                                R.string.ws_950d,
                                R.color.white,
                                48));
                    }else if (wind_speed <= 5){
                        bd = new BitmapDrawable(Utils.fromString2Bitmap(context,
                                R.string.ws_951d,
                                R.color.white,
                                48));
                    }else if (wind_speed <= 11){
                        bd = new BitmapDrawable(Utils.fromString2Bitmap(context,
                                R.string.ws_952d,
                                R.color.white,
                                48));
                    }else if (wind_speed <= 19){
                        bd = new BitmapDrawable(Utils.fromString2Bitmap(context,
                                R.string.ws_953d,
                                R.color.white,
                                48));
                    }else if (wind_speed <= 28){
                        bd = new BitmapDrawable(Utils.fromString2Bitmap(context,
                                R.string.ws_954d,
                                R.color.white,
                                48));
                    }else if (wind_speed <= 38){
                        bd = new BitmapDrawable(Utils.fromString2Bitmap(context,
                                R.string.ws_955d,
                                R.color.white,
                                48));
                    }else if (wind_speed <= 49){
                        bd = new BitmapDrawable(Utils.fromString2Bitmap(context,
                                R.string.ws_956d,
                                R.color.white,
                                48));
                    }else if (wind_speed <= 61){
                        bd = new BitmapDrawable(Utils.fromString2Bitmap(context,
                                R.string.ws_957d,
                                R.color.white,
                                48));
                    }else if (wind_speed <= 74){
                        bd = new BitmapDrawable(Utils.fromString2Bitmap(context,
                                R.string.ws_958d,
                                R.color.white,
                                48));
                    }else if (wind_speed <= 88){
                        bd = new BitmapDrawable(Utils.fromString2Bitmap(context,
                                R.string.ws_959d,
                                R.color.white,
                                48));
                    }else if (wind_speed <= 102){
                        bd = new BitmapDrawable(Utils.fromString2Bitmap(context,
                                R.string.ws_960d,
                                R.color.white,
                                48));
                    }else if (wind_speed <= 117){
                        bd = new BitmapDrawable(Utils.fromString2Bitmap(context,
                                R.string.ws_961d,
                                R.color.white,
                                48));
                    }else{
                        bd = new BitmapDrawable(Utils.fromString2Bitmap(context,
                                R.string.ws_962d,
                                R.color.white,
                                48));
                    }
                    mViews.setImageViewBitmap(R.id.current_speed_image,bd.getBitmap());
                    // View ids of the four forecast columns; counter selects the column being
                    // filled.
                    int[] day_day = {R.id.day0_day, R.id.day1_day, R.id.day2_day, R.id.day3_day};
                    int[] day_tmax = {R.id.day0_tmax, R.id.day1_tmax, R.id.day2_tmax, R.id.day3_tmax};
                    int[] day_status = {R.id.day0_status, R.id.day1_status, R.id.day2_status, R.id.day3_status};
                    int counter = 0;
                    // Walks the hourly forecasts in list order and skips any at or before the
                    // current time, so the columns fill with the first four future entries; when
                    // fewer exist, the remaining columns are left unset.
                    for(WeatherCondition weatherCondition:cw.get_nextHoursWeatherCondition()){
                        wccc = WeatherDefinition.ConditionCode.valueof(weatherCondition.get_statusId());
                        // dt is in seconds; multiplying by 1000L gives milliseconds as a long, so
                        // the product cannot overflow an int.
                        Calendar calendar = Utils.getLocalTimeFromUTC(weatherCondition.get_dt()*1000L);
                        if (calendar.getTimeInMillis() <= Calendar.getInstance().getTimeInMillis()){
                            continue;
                        }
                        // && binds tighter than ||, so this is true when the entry lies within
                        // today's sunrise–sunset window or within the next day's, endpoints
                        // included; anything else gets the night glyph.
                        if (calendar.getTimeInMillis() >= sunrise.getTimeInMillis() &&
                                calendar.getTimeInMillis() <= sunset.getTimeInMillis() ||
                                (calendar.getTimeInMillis() >= sunrise_next_day.getTimeInMillis() &&
                                        calendar.getTimeInMillis() <= sunset_next_day.getTimeInMillis())){
                            bd = new BitmapDrawable(Utils.fromString2Bitmap(context,
                                    wccc.getStringDay(),
                                    R.color.white,
                                    48));
                        }else{
                            bd = new BitmapDrawable(Utils.fromString2Bitmap(context,
                                    wccc.getStringNight(),
                                    R.color.white,
                                    48));
                        }
                        // Forecast text is filled only for Celsius and Fahrenheit; any other unit
                        // leaves it empty, unlike the current temperature above, which treats
                        // every non-Celsius unit as Fahrenheit.
                        String temperature_max_text = "";
                        if (temperature_unit.equals("Celsius")){
                            temperature_max_text = String.format("%.0f°", weatherCondition.get_temperature());
                        }else if (temperature_unit.equals("Fahrenheit")){
                            temperature_max_text = String.format("%.0f°", 32 + 1.8 * weatherCondition.get_temperature());
                        }
                        mViews.setTextViewText(day_day[counter], df.format(calendar.getTime()));
                        mViews.setTextViewText(day_tmax[counter], temperature_max_text);
                        mViews.setImageViewBitmap(day_status[counter], bd.getBitmap());
                        // After the fourth column is filled, counter becomes 4 and the loop stops,
                        // so the slot arrays are never indexed past 3.
                        counter++;
                        if (counter > 3){
                            break;
                        }
                    }
                    // One updateAppWidget call per id replaces that widget's whole view with
                    // everything set above.
                    appWidgetManager.updateAppWidget(appWidgetId, mViews);
                }
            }

        }
    }
    @Override
    public void onUpdate(final Context context, final AppWidgetManager appWidgetManager, int[] mAppWidgetIds) {
        super.onUpdate(context, appWidgetManager, mAppWidgetIds);
        SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(context);
        String data = sharedPreferences.getString("PREFERENCES_MAIN_CITIES", null);
        if (data != null){
            // The anonymous TypeToken subclass keeps the generic element type, so Gson builds
            // WeatherCity objects rather than generic maps.
            Type cityListType = new TypeToken<List<WeatherCity>>(){}.getType();
            ArrayList<WeatherCity> weatherCityArrayList = _gson.fromJson(data, cityListType);
            update(context, appWidgetManager, mAppWidgetIds, weatherCityArrayList);
        }
    }
}
