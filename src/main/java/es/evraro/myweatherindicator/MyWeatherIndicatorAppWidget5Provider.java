/*
 * Drives a home-screen widget that shows the first city's current weather and up to four upcoming
 * days. Rendering happens in update, which reads unit choices from default shared preferences,
 * converts and formats each reading, turns condition and gauge glyphs into bitmaps through Utils,
 * and pushes one RemoteViews per widget id. City data reaches update either straight from a
 * broadcast's parcelable list or, via onUpdate, from JSON stored in preferences. The clock-app
 * PendingIntent held in _cpi is rebuilt at the start of every update before it is attached to the
 * two clock views.
 */
package es.evraro.myweatherindicator;

import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.drawable.BitmapDrawable;
import android.os.Build;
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

/**
 * Widget provider for the widget5_layout widget; besides the standard widget broadcasts it reacts
 * to app intents carrying MWI_IDS_KEY, so one broadcast can refresh chosen widget ids with or
 * without fresh city data.
 */
@SuppressWarnings("unused")
public class MyWeatherIndicatorAppWidget5Provider extends AppWidgetProvider
        implements MyWeatherIndicatorAppWidgetProviderInterface{
    /**
     * Built once per provider instance and reused by onUpdate to turn the stored city list back
     * into objects.
     */
    final Gson _gson;
    /**
     * Formats a forecast day as its abbreviated weekday name in the default locale captured at
     * construction, for example "Mon".
     */
    SimpleDateFormat sdf2;
    /**
     * Shared between onEnabled and update; null whenever no known clock activity resolves, in
     * which case the clock views get no click action.
     */
    PendingIntent _cpi;

    public MyWeatherIndicatorAppWidget5Provider() {
        super();
        _gson = new Gson();
        sdf2 = new SimpleDateFormat("EEE", Locale.getDefault());
        _cpi = null;
    }

    @Override
    public void onReceive(@NonNull Context context, @NonNull Intent intent){
        // The base class still dispatches the standard widget actions (update, enable, delete)
        // before the app-specific extras are checked.
        super.onReceive(context, intent);
        if(intent.hasExtra("MWI_IDS_KEY")) {
            // Extras must hold the id array; the app broadcast names which widget instances to
            // redraw rather than relying on the manager's full list.
            int[] ids = intent.getExtras().getIntArray("MWI_IDS_KEY");
            if(intent.hasExtra("EXTRA_DATA_CITIES")) {
                // When the sender already has city data it is rendered directly, skipping the JSON
                // round trip through preferences.
                ArrayList<WeatherCity> cities = intent.getParcelableArrayListExtra("EXTRA_DATA_CITIES");
                update(context, AppWidgetManager.getInstance(context), ids, cities);
            }else{
                // Without cities in the intent, onUpdate falls back to the list last saved under
                // PREFERENCES_MAIN_CITIES.
                this.onUpdate(context, AppWidgetManager.getInstance(context), ids);
            }
        }
    }

    /**
     * Runs when the first instance of this widget is placed: asks WeatherService, via the
     * MWI_MESSAGE extra, to do its work, and caches the clock intent.
     */
    public void onEnabled(Context context){
        Intent intent = new Intent(context, WeatherService.class);
        intent.putExtra("MWI_MESSAGE", 7);
        context.startService(intent);
        _cpi = this.createPendingIntent(context);
    }


    /**
     * Looks for an installed clock app and wraps a launcher intent for it. Rows list a label, a
     * package and an activity class; only the package and class are used, and the first row whose
     * activity resolves wins, so row order sets priority. Returns null when no row resolves.
     */
    private PendingIntent createPendingIntent(Context context){
        final Intent alarmClockIntent = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER);
        String[][] clockImpls = new String[][] {
                {
                    "HTC Alarm Clock", "com.htc.android.worldclock", "com.htc.android.worldclock.WorldClockTabControl" },
                {
                    "Standar Alarm Clock", "com.android.deskclock", "com.android.deskclock.AlarmClock" },
                {
                    "Froyo Nexus Alarm Clock", "com.google.android.deskclock", "com.android.deskclock.DeskClock" },
                {
                    "Moto Blur Alarm Clock", "com.motorola.blur.alarmclock", "com.motorola.blur.alarmclock.AlarmClock" },
                {
                    "Samsung Galaxy Clock", "com.sec.android.app.clockpackage", "com.sec.android.app.clockpackage.ClockPackage" } };
        boolean foundClockImpl = false;
        for(String[] aclockImpl : clockImpls){
            String packageName =   aclockImpl[1];
            String className = aclockImpl[2];
            ComponentName cn = new ComponentName(packageName, className);
            try{
                // getActivityInfo is used only as an existence probe; the returned info is ignored
                // and NameNotFoundException signals the row is absent.
                context.getPackageManager().getActivityInfo(cn, PackageManager.GET_META_DATA);
                alarmClockIntent.setComponent(cn);
                foundClockImpl = true;
                break;
            }catch(PackageManager.NameNotFoundException e){
                // Not installed here: try the next row.
            }
        }

        // Request code 0 and flags 0: each call asks for an activity PendingIntent with the same
        // request code.
        return foundClockImpl?PendingIntent.getActivity(context, 0, alarmClockIntent, 0):null;
    }

    /**
     * Renders every id in appWidgetIds from cities.get(0); the rest of the list is not read.
     * Preference defaults are Celsius, millibar and km/h when the user never chose a unit.
     */
    private void update(Context context, AppWidgetManager appWidgetManager,
                        int[] appWidgetIds, ArrayList<WeatherCity> cities){
        _cpi = this.createPendingIntent(context);
        SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(context);
        String temperature_unit = sharedPreferences.getString(
                "MWI.Preferences.Temperature_Unit", "Celsius");
        String pressure_unit = sharedPreferences.getString(
                "MWI.Preferences.Pressure_Unit",
                "millibar");
        String speed_unit = sharedPreferences.getString(
                "MWI.Preferences.Speed_Unit",
                "km/h");
        // Guards against a null or empty list before get(0); a first city whose id equals
        // Integer.MIN_VALUE also leaves every widget unchanged.
        if(cities != null && cities.size() > 0 && cities.get(0).get_city().get_cityId() > Integer.MIN_VALUE){
            for (int appWidgetId : appWidgetIds) {
                // A fresh RemoteViews per id, so each widget instance gets a full set of views and
                // click handlers.
                RemoteViews mViews = new RemoteViews(context.getPackageName(), R.layout.widget5_layout);
                if (mViews != null) {
                    // Clock click handlers are set only above JELLY_BEAN, that is API 17 and
                    // later.
                    if(Build.VERSION.SDK_INT > Build.VERSION_CODES.JELLY_BEAN){
                        if(_cpi != null) {
                            mViews.setOnClickPendingIntent(R.id.textClock, _cpi);
                            mViews.setOnClickPendingIntent(R.id.textClock2, _cpi);
                        }
                    }
                    // Tapping anywhere else on the widget body opens MainActivity.
                    mViews.setOnClickPendingIntent(R.id.widget5_linearlayout,
                            PendingIntent.getActivity(context, 0, new Intent(context, MainActivity.class), 0));

                    WeatherCity current = cities.get(0);
                    int id = current.get_currentWeatherCondition().get_statusId();
                    double temperature = current.get_currentWeatherCondition()
                            .get_temperature();
                    double humidity = current.get_currentWeatherCondition()
                            .get_humidity();
                    double pressure = current.get_currentWeatherCondition()
                            .get_presure();
                    double wind_speed = current.get_currentWeatherCondition()
                            .get_wind_speed();
                    double wind_direction = current.get_currentWeatherCondition()
                            .get_wind_direction();
                    boolean is_day = current.get_city().is_is_day();
                    WeatherDefinition.ConditionCode wccc = WeatherDefinition
                            .ConditionCode.valueof(id);


                    // Temperatures arrive in Celsius; any unit string other than "Celsius" gets
                    // the Fahrenheit formula. %.0f rounds, so 21.6 shows "22°" and 20.0 shows 32 +
                    // 36 = "68°".
                    if(temperature_unit.equals("Celsius")){
                        mViews.setTextViewText(R.id.current_temperature_text,
                                String.format("%.0f°", temperature));
                    }else{
                        mViews.setTextViewText(R.id.current_temperature_text,
                                String.format("%.0f°", 32 + 1.8 * temperature));
                    }
                    mViews.setTextViewText(R.id.current_status_text,
                            context.getString(wccc.getMeaningId()));
                    BitmapDrawable statusDrawable;
                    // The condition glyph switches between day and night variants using the city's
                    // is_day flag, not the device clock.
                    if(is_day){
                        statusDrawable = new BitmapDrawable(Utils.fromString2Bitmap(
                                context,
                                wccc.getStringDay(),
                                R.color.white,
                                48));
                    }else{
                        statusDrawable = new BitmapDrawable(Utils.fromString2Bitmap(
                                context,
                                wccc.getStringNight(),
                                R.color.white,
                                48));
                    }
                    mViews.setImageViewBitmap(R.id.current_status_image,
                        statusDrawable.getBitmap());

                    // Pressure arrives in millibar. With 1013 mb: inches of mercury 1013 × 0.02953
                    // ≈ 29.9 → "30 \"", millimeters 1013 × 0.75006 ≈ 759.8 → "760 mm", psi 1013 ×
                    // 0.0145 ≈ 14.7 → "15 psi". Any unrecognised unit string lands on psi.
                    switch (pressure_unit){
                        case "millibar":
                            mViews.setTextViewText(R.id.current_pressure_text,
                                    String.format("%.0f mb", pressure));
                            break;
                        case "inches of mercury":
                            mViews.setTextViewText(R.id.current_pressure_text,
                                    String.format("%.0f \"", 0.0295299830714 * pressure));
                            break;
                        case "millimeters of mercury":
                            mViews.setTextViewText(R.id.current_pressure_text,
                                    String.format("%.0f mm", 0.7500637554192 * pressure));
                            break;
                        case "pound-force per square inch":
                        default:
                            mViews.setTextViewText(R.id.current_pressure_text,
                                    String.format("%.0f psi", 0.014503773773 * pressure));
                            break;
                    }
                    float pressure_rotation;
                    // Maps the 950 to 1050 mb range linearly onto 0 to 300 degrees of glyph
                    // rotation, clamped at both ends; for example 1013 mb gives (1013 − 950) × 3 =
                    // 189.
                    if(pressure < 950){
                        pressure_rotation = 0;
                    }else if(pressure > 1050){
                        pressure_rotation = 300;
                    }else{
                        pressure_rotation = ((float) pressure - 950) * 3;
                    }
                    mViews.setImageViewBitmap(R.id.current_pressure_image,
                            new BitmapDrawable(Utils.fromString2BitmapWithRotation(
                                context,
                                R.string.wb_00,
                                R.color.white,
                                48,
                                pressure_rotation)).getBitmap());

                    mViews.setTextViewText(R.id.current_humidity_text,
                            String.format("%.0f%%", humidity));
                    mViews.setImageViewBitmap(R.id.current_humidity_image,
                            Utils.fromString2Bitmap(
                                    context,
                                    R.string.weather_symbol_humidity,
                                    R.color.white,
                                    48));


                    // Wind speed is treated as km/h: with 36 km/h, mph gives 22, m/s gives 10,
                    // knots gives 19 and ft/s gives 32.8 → "33". Any unrecognised unit string
                    // falls through to the Beaufort wording.
                    switch (speed_unit){
                        case "km/h":
                            mViews.setTextViewText(R.id.current_speed_text,
                                    String.format("%.0f km/h", wind_speed));
                            break;
                        case "mph":
                            mViews.setTextViewText(R.id.current_speed_text,
                                    String.format("%.0f mph", 0.6213711922373 * wind_speed));
                            break;
                        case "m/s":
                            mViews.setTextViewText(R.id.current_speed_text,
                                    String.format("%.0f m/s", 0.2777777777778 * wind_speed));
                            break;
                        case "knots":
                            mViews.setTextViewText(R.id.current_speed_text,
                                    String.format("%.0f knots", 0.5399568034557 * wind_speed));
                            break;
                        case "ft/s":
                            mViews.setTextViewText(R.id.current_speed_text,
                                    String.format("%.0f ft/s", 0.9113444152814 * wind_speed));
                            break;
                        case "Beaufort":
                        default:
                            // The Beaufort bands use upper bounds in km/h and are inclusive. For
                            // example, 1.0 is calm, 1.01 is light air, and 117.0 is still violent
                            // storm.
                            int default_wind_status = R.string.tr_calm;
                            // A NaN speed fails every comparison in this chain and keeps the
                            // tr_calm preset.
                            if(wind_speed <= 1.0){
                                default_wind_status = R.string.tr_calm;
                            }else if(wind_speed <= 5.0){
                                default_wind_status = R.string.tr_light_air;
                            }else if(wind_speed <= 11.0){
                                default_wind_status = R.string.tr_light_breeze;
                            }else if(wind_speed <= 19.0){
                                default_wind_status = R.string.tr_gentle_breeze;
                            }else if(wind_speed <= 28.0){
                                default_wind_status = R.string.tr_moderate_breeze;
                            }else if(wind_speed <= 38.0){
                                default_wind_status = R.string.tr_fresh_breeze;
                            }else if(wind_speed <= 49.0){
                                default_wind_status = R.string.tr_strong_breeze;
                            }else if(wind_speed <= 61.0){
                                default_wind_status = R.string.tr_high_wind;
                            }else if(wind_speed <= 74.0){
                                default_wind_status = R.string.tr_gale;
                            }else if(wind_speed <= 88.0){
                                default_wind_status = R.string.tr_strong_gale;
                            }else if(wind_speed <= 102.0){
                                default_wind_status = R.string.tr_storm;
                            }else if(wind_speed <= 117.0){
                                default_wind_status = R.string.tr_violent_storm;
                            }else if(wind_speed > 117.0){
                                default_wind_status = R.string.tr_hurricane;
                            }
                            // In Beaufort mode the text view shows a localised band name instead
                            // of a number.
                            mViews.setTextViewText(R.id.current_speed_text, context.getString(default_wind_status));
                            break;
                    }
                    Wind.getDirectionForDegrees((int)wind_direction);
                    BitmapDrawable speedDrawable;
                    // The wind icon uses the same upper bounds as the Beaufort text, one glyph per
                    // band, and is chosen from the raw km/h value whatever speed_unit is set.
                    if(wind_speed <= 1.0){
                        speedDrawable = new BitmapDrawable(Utils.fromString2Bitmap(
                                context,
                                R.string.ws_950d,
                                R.color.white,
                                48));
                    }else if(wind_speed <= 5.0){
                        speedDrawable = new BitmapDrawable(Utils.fromString2Bitmap(
                                context,
                                R.string.ws_951d,
                                R.color.white,
                                48));
                    }else if(wind_speed <= 11.0){
                        speedDrawable = new BitmapDrawable(Utils.fromString2Bitmap(
                                context,
                                R.string.ws_952d,
                                R.color.white,
                                48));
                    }else if(wind_speed <= 19.0){
                        speedDrawable = new BitmapDrawable(Utils.fromString2Bitmap(
                                context,
                                R.string.ws_953d,
                                R.color.white,
                                48));
                    }else if(wind_speed <= 28.0){
                        speedDrawable = new BitmapDrawable(Utils.fromString2Bitmap(
                                context,
                                R.string.ws_954d,
                                R.color.white,
                                48));
                    }else if(wind_speed <= 38.0){
                        speedDrawable = new BitmapDrawable(Utils.fromString2Bitmap(
                                context,
                                R.string.ws_955d,
                                R.color.white,
                                48));
                    }else if(wind_speed <= 49.0){
                        speedDrawable = new BitmapDrawable(Utils.fromString2Bitmap(
                                context,
                                R.string.ws_956d,
                                R.color.white,
                                48));
                    }else if(wind_speed <= 61.0){
                        speedDrawable = new BitmapDrawable(Utils.fromString2Bitmap(
                                context,
                                R.string.ws_957d,
                                R.color.white,
                                48));
                    }else if(wind_speed <= 74.0){
                        speedDrawable = new BitmapDrawable(Utils.fromString2Bitmap(
                                context,
                                R.string.ws_958d,
                                R.color.white,
                                48));
                    }else if(wind_speed <= 88.0){
                        speedDrawable = new BitmapDrawable(Utils.fromString2Bitmap(
                                context,
                                R.string.ws_959d,
                                R.color.white,
                                48));
                    }else if(wind_speed <= 102.0){
                        speedDrawable = new BitmapDrawable(Utils.fromString2Bitmap(
                                context,
                                R.string.ws_960d,
                                R.color.white,
                                48));
                    }else if(wind_speed <= 117.0){
                        speedDrawable = new BitmapDrawable(Utils.fromString2Bitmap(
                                context,
                                R.string.ws_961d,
                                R.color.white,
                                48));
                    }else{
                        speedDrawable = new BitmapDrawable(Utils.fromString2Bitmap(
                                context,
                                R.string.ws_962d,
                                R.color.white,
                                48));
                    }
                    mViews.setImageViewBitmap(R.id.current_speed_image,
                        speedDrawable.getBitmap());
                    // Parallel arrays of view ids, one entry per forecast slot; counter indexes
                    // all four together, so slot n of each array belongs to the same day.
                    int[] day_day = {R.id.day0_day, R.id.day1_day, R.id.day2_day, R.id.day3_day};
                    int[] day_tmax = {R.id.day0_tmax, R.id.day1_tmax, R.id.day2_tmax, R.id.day3_tmax};
                    int[] day_tmin = {R.id.day0_tmin, R.id.day1_tmin, R.id.day2_tmin, R.id.day3_tmin};
                    int[] day_status = {R.id.day0_status, R.id.day1_status, R.id.day2_status, R.id.day3_status};
                    int counter = 0;
                    // Forecast entries are taken in list order; entries whose time is not after
                    // now are skipped without using a slot.
                    for(WeatherDayCondition weatherDayCondition: current
                            .get_nextDaysWeatherCondition()){
                        wccc = WeatherDefinition
                                .ConditionCode.valueof(weatherDayCondition.get_statusId());
                        // get_dt is in seconds; multiplying by 1000L yields milliseconds in long
                        // arithmetic before conversion to local time.
                        Calendar calendar = Utils.getLocalTimeFromUTC(weatherDayCondition.get_dt() * 1000L);
                        if(calendar.getTimeInMillis() > Calendar.getInstance().getTimeInMillis()){
                            BitmapDrawable dayStatusDrawable = new BitmapDrawable(Utils.fromString2Bitmap(
                                    context,
                                    wccc.getStringDay(),
                                    R.color.white,
                                    48));
                            // Units other than "Celsius" and "Fahrenheit" leave both strings
                            // empty, so the slot shows a weekday and icon with blank temperatures.
                            String temperature_max_text = "";
                            String temperature_min_text = "";
                            if(temperature_unit.equals("Celsius")){
                                temperature_max_text = String.format("%.0f°", weatherDayCondition.get_temperature_max());
                                temperature_min_text = String.format("%.0f°", weatherDayCondition.get_temperature_min());
                            }else if(temperature_unit.equals("Fahrenheit")){
                                temperature_max_text = String.format("%.0f°", 32 + 1.8 * weatherDayCondition.get_temperature_max());
                                temperature_min_text = String.format("%.0f°", 32 + 1.8 * weatherDayCondition.get_temperature_min());
                            }
                            mViews.setTextViewText(day_day[counter], sdf2.format(calendar.getTime()));
                            mViews.setTextViewText(day_tmax[counter], temperature_max_text);
                            mViews.setTextViewText(day_tmin[counter], temperature_min_text);
                            mViews.setImageViewBitmap(day_status[counter],
                                    dayStatusDrawable.getBitmap());

                            counter++;
                            // Stops after slot 3 is filled, which keeps counter inside the
                            // four-element arrays; with fewer future entries the remaining slots
                            // keep the layout's own content.
                            if(counter > 3){
                                break;
                            }
                        }
                    }
                    // Only this call pushes the built views to the widget; everything above just
                    // fills the local RemoteViews.
                    appWidgetManager.updateAppWidget(appWidgetId, mViews);
                }
            }
        }
    }

    @Override
    public void onUpdate(Context context, AppWidgetManager appWidgetManager, int[] appWidgetIds){
        // Reloads the saved city list on each periodic or requested update; with no saved JSON the
        // widgets are left as they are.
        super.onUpdate(context, appWidgetManager, appWidgetIds);
        SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(context);
        String data = sharedPreferences.getString("PREFERENCES_MAIN_CITIES",
                null);
        if(data != null){
            // A TypeToken is needed because List<WeatherCity> loses its element type at runtime,
            // and Gson would otherwise not build WeatherCity objects.
            Type cityListType = new TypeToken<List<WeatherCity>>(){}.getType();
            ArrayList<WeatherCity> cities = _gson.fromJson(data, cityListType);
            // Hands off to the same renderer used for cities sent directly in a broadcast.
            update (context, appWidgetManager, appWidgetIds, cities);
        }
    }
}
