/*
 * Fills a home-screen widget with the current weather and up to four forecast days for the first
 * city of a list. Data reaches update in two ways: directly as a parcelable city list in a
 * broadcast carrying widget ids, or through onUpdate, which parses the JSON list stored in default
 * shared preferences. update reads the temperature, pressure and speed unit preferences and builds
 * one RemoteViews per widget id, with text, glyph bitmaps and tap intents to MainActivity. It then
 * pushes each one to AppWidgetManager. onEnabled starts WeatherService when the first instance
 * appears.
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

public class MyWeatherIndicatorAppWidget1Provider extends AppWidgetProvider implements MyWeatherIndicatorAppWidgetProviderInterface{

    /**
     * Shared parser for the stored city list that onUpdate reads.
     */
    final Gson _gson = new Gson();
    
    @Override
    public void onReceive(@NonNull Context context, @NonNull Intent intent) {
        // The base class first dispatches the standard widget broadcasts, such as an update
        // request to onUpdate. The extra handling below applies only to intents carrying
        // MWI_IDS_KEY.
        super.onReceive(context, intent);
        if (intent.hasExtra("MWI_IDS_KEY")) {
            int[] appWidgetIds = intent.getExtras()
                    .getIntArray("MWI_IDS_KEY");
            // City data in the intent is drawn at once. Without it, the widgets are redrawn from
            // the list last stored in preferences.
            if(intent.hasExtra("EXTRA_DATA_CITIES")){
                ArrayList<WeatherCity> data = intent.getParcelableArrayListExtra("EXTRA_DATA_CITIES");                
                update(context, AppWidgetManager.getInstance(context),
                        appWidgetIds, data);
            }else{
                this.onUpdate(context, AppWidgetManager.getInstance(context),
                    appWidgetIds);                
            }
        }
    }

    /*
     * Short day-of-week formatter in the default locale, for the forecast labels.
     */
    SimpleDateFormat sdf2 = new SimpleDateFormat("EEE", Locale.getDefault());
    @Override
    public void onEnabled(Context context){
        // Runs when the first instance of this widget is placed. It starts WeatherService with
        // MWI_MESSAGE set to 7, and the service decides what that code does.
        Intent mServiceIntent = new Intent(context, WeatherService.class);
        mServiceIntent.putExtra("MWI_MESSAGE", 7);
        context.startService(mServiceIntent);
    }

    private void update(
            Context context,
            AppWidgetManager appWidgetManager,
            int[] appWidgetIds,
            ArrayList<WeatherCity> data) {
        // The unit preferences default to Celsius, millibar and km/h. These are also the units in
        // which the stored values are printed without conversion.
        SharedPreferences  mSettings = PreferenceManager.getDefaultSharedPreferences(context);
        String temperature_unit = mSettings.getString("MWI.Preferences.Temperature_Unit",
                        "Celsius");

        String pressure_unit = mSettings.getString("MWI.Preferences.Pressure_Unit",
                "millibar");

        String speed_unit = mSettings.getString("MWI.Preferences.Speed_Unit",
                "km/h");

        // Only the first city of the list is shown. A null or empty list, or a first city whose id
        // is Integer.MIN_VALUE, leaves every widget untouched.
        if(data != null && data.size() > 0){
            if(data.get(0).get_city().get_cityId() > Integer.MIN_VALUE){
                for (int appWidgetId : appWidgetIds) {
                    RemoteViews mViews = new RemoteViews(context.getPackageName(),
                            R.layout.widget1_layout);
                    if(mViews != null){
                        // The whole widget and the current-weather block both open MainActivity
                        // when tapped.
                        mViews.setOnClickPendingIntent(R.id.widget1_linearlayout,
                                PendingIntent.getActivity(context, 0,
                                        new Intent(context, MainActivity.class), 0));
                        mViews.setOnClickPendingIntent(R.id.current_weather,
                                PendingIntent.getActivity(context, 0,
                                        new Intent(context, MainActivity.class), 0));

                        //current condition
                        WeatherCity wc = data.get(0);
                        // All current values come from the first city's current condition; the
                        // unit handling below treats temperature as Celsius, pressure as millibar
                        // and speed as km/h.
                        int id = wc.get_currentWeatherCondition().get_statusId();
                        double temperature = wc.get_currentWeatherCondition().get_temperature();
                        double humidity = wc.get_currentWeatherCondition().get_humidity();
                        double pressure = wc.get_currentWeatherCondition().get_presure();
                        double wind_speed = wc.get_currentWeatherCondition().get_wind_speed();
                        double wind_direction = wc.get_currentWeatherCondition().get_wind_direction();
                        boolean is_day = wc.get_city().is_is_day();

                        // The condition code turns the numeric status id into the text resource
                        // and the day and night glyph strings used below.
                        WeatherDefinition.ConditionCode wccc = WeatherDefinition.ConditionCode.valueof(id);

                        // Any unit other than Celsius is converted to Fahrenheit: 20 degrees gives
                        // 32 + 36 = 68, printed with no decimals as 68°.
                        if(temperature_unit.equals("Celsius")) {
                            mViews.setTextViewText(R.id.current_temperature_text,
                                    String.format("%.0f°", temperature));
                        }else{
                            mViews.setTextViewText(R.id.current_temperature_text,
                                String.format("%.0f°", 32+(1.8 * temperature)));
                        }
                        mViews.setTextViewText(R.id.current_status_text,
                                context.getString(wccc.getMeaningId()));

                        BitmapDrawable bd;
                        // The glyph follows the city's day flag, not the clock.
                        if(is_day){
                            bd = new BitmapDrawable(
                                    Utils.fromString2Bitmap(
                                        context,
                                        wccc.getStringDay(),
                                        R.color.white,
                                        48));
                        }else{
                            bd = new BitmapDrawable(
                                    Utils.fromString2Bitmap(
                                            context,
                                            wccc.getStringNight(),
                                            R.color.white,
                                            48));
                        }
                        mViews.setImageViewBitmap(R.id.current_status_image, bd.getBitmap());

                        // Pressure arrives in millibar. For 1013 mb, inches of mercury is 29.91
                        // and prints as 30, and millimetres of mercury is 759.8 and prints as 760.
                        // Any other unit string falls to psi, where 14.69 prints as 15.
                        switch(pressure_unit){
                            case "millibar":
                                mViews.setTextViewText(R.id.current_pressure_text,
                                        String.format("%.0f mb", pressure));
                                break;
                            case "inches of mercury":
                                mViews.setTextViewText(R.id.current_pressure_text,
                                        String.format("%.0f \"", (pressure*0.0295299830714)));
                                break;
                            case "millimeters of mercury":
                                mViews.setTextViewText(R.id.current_pressure_text,
                                        String.format("%.0f mm", (pressure*0.7500637554192)));
                                break;
                            default:
                                mViews.setTextViewText(R.id.current_pressure_text,
                                        String.format("%.0f psi", (pressure*0.014503773773)));
                        }
                        // Pressure is mapped to degrees for a glyph: below 950 gives 0, above 1050
                        // gives 300, and in between each millibar above 950 adds 3. So 1013 mb
                        // gives 63 times 3 = 189.
                        float rotation=0;
                        if(pressure < 950)
                            rotation=0;
                        else if(pressure > 1050)
                            rotation=300;
                        else{
                            rotation=((float) pressure - 950)*3;
                        }

                        // The degrees go through Wind.getDirectionForDegrees, and the icon of the
                        // returned direction is drawn as the pressure glyph.
                        mViews.setImageViewBitmap(R.id.current_pressure_image,
                                new BitmapDrawable(
                                        Utils.fromString2Bitmap(
                                                context,
                                                Wind.getDirectionForDegrees((int) rotation).getIcon(),
                                                R.color.white,
                                                48)).getBitmap()
                                );
                        // %% prints a literal percent sign, so 65.4 becomes 65%.
                        mViews.setTextViewText(R.id.current_humidity_text,
                                String.format("%.0f%%", humidity));
                        mViews.setImageViewBitmap(R.id.current_humidity_image,
                                Utils.fromString2Bitmap(
                                        context,
                                        R.string.weather_symbol_humidity,
                                        R.color.white,
                                        48));
                        // Wind speed arrives in km/h. For 36 km/h, mph is 22.37 and prints as 22,
                        // and m/s gives 10. Knots is 19.44 and prints as 19, and ft/s is 32.81 and
                        // prints as 33.
                        switch(speed_unit){
                            case "km/h":
                                mViews.setTextViewText(R.id.current_speed_text,
                                        String.format("%.0f km/h", wind_speed));
                                break;
                            case "mph":
                                mViews.setTextViewText(R.id.current_speed_text,
                                        String.format("%.0f mph", wind_speed*0.6213711922373));
                                break;
                            case "m/s":
                                mViews.setTextViewText(R.id.current_speed_text,
                                        String.format("%.0f m/s", wind_speed*0.2777777777778));
                                break;
                            case "knots":
                                mViews.setTextViewText(R.id.current_speed_text,
                                        String.format("%.0f knots", wind_speed*0.5399568034557));
                                break;
                            case "ft/s":
                                mViews.setTextViewText(R.id.current_speed_text,
                                        String.format("%.0f ft/s", wind_speed*0.9113444152814));
                                break;
                            // Any other unit string prints a named band instead of a number. Each
                            // test is an upper bound, so 15 km/h is above 11 and at most 19 and
                            // reads as a gentle breeze, while 120 reaches the last branch.
                            default:
                                int default_wind_status = R.string.tr_calm;
                                if(wind_speed <= 1){
                                    default_wind_status = R.string.tr_calm;
                                }else if(wind_speed <= 5){
                                    default_wind_status = R.string.tr_light_air;
                                }else if(wind_speed <= 11){
                                    default_wind_status = R.string.tr_light_breeze;
                                }else if(wind_speed <= 19){
                                    default_wind_status = R.string.tr_gentle_breeze;
                                }else if(wind_speed <= 28){
                                    default_wind_status = R.string.tr_moderate_breeze;
                                }else if(wind_speed <= 38){
                                    default_wind_status = R.string.tr_fresh_breeze;
                                }else if(wind_speed <= 49){
                                    default_wind_status = R.string.tr_strong_breeze;
                                }else if(wind_speed <= 61){
                                    default_wind_status = R.string.tr_high_wind;
                                }else if(wind_speed <= 74){
                                    default_wind_status = R.string.tr_gale;
                                }else if(wind_speed <= 88){
                                    default_wind_status = R.string.tr_strong_gale;
                                }else if(wind_speed <= 102){
                                    default_wind_status = R.string.tr_storm;
                                }else if(wind_speed <= 117){
                                    default_wind_status = R.string.tr_violent_storm;
                                }else if(wind_speed >117){
                                    default_wind_status = R.string.tr_hurricane;
                                }
                                mViews.setTextViewText(R.id.current_speed_text,
                                        context.getString(default_wind_status));
                        }
                        Wind.getDirectionForDegrees((int) wind_direction);
                        BitmapDrawable bdwind;
                        // Thirteen icons use the same cut-offs as the named bands: 1, 5, 11, 19,
                        // 28, 38, 49, 61, 74, 88, 102 and 117. Above 117 comes the last icon.
                        if(wind_speed <= 1){
                            bdwind = new BitmapDrawable(
                                    Utils.fromString2Bitmap(
                                            context,
                                            R.string.ws_950d,
                                            R.color.white,
                                            48));
                        }else if(wind_speed <= 5){
                            bdwind = new BitmapDrawable(
                                    Utils.fromString2Bitmap(
                                            context,
                                            R.string.ws_951d,
                                            R.color.white,
                                            48));
                        }else if(wind_speed <= 11){
                            bdwind = new BitmapDrawable(
                                    Utils.fromString2Bitmap(
                                            context,
                                            R.string.ws_952d,
                                            R.color.white,
                                            48));
                        }else if(wind_speed <= 19){
                            bdwind = new BitmapDrawable(
                                    Utils.fromString2Bitmap(
                                            context,
                                            R.string.ws_953d,
                                            R.color.white,
                                            48));
                        }else if(wind_speed <= 28){
                            bdwind = new BitmapDrawable(
                                    Utils.fromString2Bitmap(
                                            context,
                                            R.string.ws_954d,
                                            R.color.white,
                                            48));
                        }else if(wind_speed <= 38){
                            bdwind = new BitmapDrawable(
                                    Utils.fromString2Bitmap(
                                            context,
                                            R.string.ws_955d,
                                            R.color.white,
                                            48));
                        }else if(wind_speed <= 49){
                            bdwind = new BitmapDrawable(
                                    Utils.fromString2Bitmap(
                                            context,
                                            R.string.ws_956d,
                                            R.color.white,
                                            48));
                        }else if(wind_speed <= 61){
                            bdwind = new BitmapDrawable(
                                    Utils.fromString2Bitmap(
                                            context,
                                            R.string.ws_957d,
                                            R.color.white,
                                            48));
                        }else if(wind_speed <= 74){
                            bdwind = new BitmapDrawable(
                                    Utils.fromString2Bitmap(
                                            context,
                                            R.string.ws_958d,
                                            R.color.white,
                                            48));
                        }else if(wind_speed <= 88){
                            bdwind = new BitmapDrawable(
                                    Utils.fromString2Bitmap(
                                            context,
                                            R.string.ws_959d,
                                            R.color.white,
                                            48));
                        }else if(wind_speed <= 102){
                            bdwind = new BitmapDrawable(
                                    Utils.fromString2Bitmap(
                                            context,
                                            R.string.ws_960d,
                                            R.color.white,
                                            48));
                        }else if(wind_speed <= 117){
                            bdwind = new BitmapDrawable(
                                    Utils.fromString2Bitmap(
                                            context,
                                            R.string.ws_961d,
                                            R.color.white,
                                            48));
                        }else{
                            bdwind = new BitmapDrawable(
                                    Utils.fromString2Bitmap(
                                            context,
                                            R.string.ws_962d,
                                            R.color.white,
                                            48));
                        }
                        // The speed icon is always chosen from the km/h value, whatever unit the
                        // text uses.
                        mViews.setImageViewBitmap(R.id.current_speed_image, bdwind.getBitmap());

                        //days forecast
                        int[] view_day={R.id.day0_day,
                                R.id.day1_day,
                                R.id.day2_day,
                                R.id.day3_day};
                        int[] view_tmax={R.id.day0_tmax,
                                R.id.day1_tmax,
                                R.id.day2_tmax,
                                R.id.day3_tmax};
                        int[] view_tmin={R.id.day0_tmin,
                                R.id.day1_tmin,
                                R.id.day2_tmin,
                                R.id.day3_tmin};
                        int[] view_status={R.id.day0_status,
                                R.id.day1_status,
                                R.id.day2_status,
                                R.id.day3_status};
                        int i = 0;
                        // Entries whose local time is at or before now are skipped without using a
                        // slot. Past days never appear, and the first future entry fills slot 0.
                        for(WeatherDayCondition wdc:wc.get_nextDaysWeatherCondition()){
                            wccc = WeatherDefinition.ConditionCode.valueof(wdc.get_statusId());
                            // dt is in seconds and a long, so multiplying by 1000 does not
                            // overflow.
                            Calendar cf = Utils.getLocalTimeFromUTC(wdc.get_dt()*1000L);
                            Calendar today = Calendar.getInstance();
                            if(cf.getTimeInMillis() <= today.getTimeInMillis()){
                                continue;
                            }
                            // Forecast glyphs always use the day variant, whatever the city's day
                            // flag.
                            BitmapDrawable bd2 = new BitmapDrawable(
                                            Utils.fromString2Bitmap(
                                                    context,
                                                    wccc.getStringDay(),
                                                    R.color.white,
                                                    48));
                            String temperature_max = "";
                            String temperature_min = "";
                            // Only Celsius and Fahrenheit fill these labels; any other unit string
                            // leaves both empty.
                            if(temperature_unit.equals("Celsius")) {
                                temperature_max = String.format("%.0f°", wdc.get_temperature_max());
                                temperature_min = String.format("%.0f°", wdc.get_temperature_min());
                            }else if(temperature_unit.equals("Fahrenheit")){
                                temperature_max = String.format("%.0f°", 32+(1.8*wdc.get_temperature_max()));
                                temperature_min = String.format("%.0f°", 32+(1.8*wdc.get_temperature_min()));
                            }
                            // The day label is the short weekday name in the default locale, from
                            // sdf2.
                            mViews.setTextViewText(view_day[i],
                                    sdf2.format(cf.getTime()));
                            mViews.setTextViewText(view_tmax[i],
                                    temperature_max);
                            mViews.setTextViewText(view_tmin[i],
                                    temperature_min);
                            mViews.setImageViewBitmap(view_status[i],
                                    bd2.getBitmap()
                                    );
                            // Breaking after the fourth filled slot keeps i inside the four-entry
                            // arrays. With fewer than four future entries, the remaining slots are
                            // not set by this update.
                            i++;
                            if(i>3){
                                break;
                            }

                        }
                        // Each widget id gets its own RemoteViews built from the same data.
                        appWidgetManager.updateAppWidget(appWidgetId, mViews);
                    }
                }
            }
        }
    }
    
    @Override
    public void onUpdate(Context context,
            AppWidgetManager appWidgetManager, int[] appWidgetIds) {
        super.onUpdate(context, appWidgetManager, appWidgetIds);
        SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(context);
        String data = sp.getString("PREFERENCES_MAIN_CITIES", null);
        if(data!=null){
            // The TypeToken carries the generic element type that Gson needs to build WeatherCity
            // objects. Gson builds an ArrayList for a List type, and the assignment to ArrayList
            // relies on that.
            Type cityListType = new TypeToken<List<WeatherCity>>(){}.getType();
            ArrayList<WeatherCity> values = _gson.fromJson(data, cityListType);
            update(context, appWidgetManager, appWidgetIds, values);
        }
    }
}
