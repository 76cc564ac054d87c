/*
 * Renders a home-screen widget with the first saved city's next four daily forecasts, each showing
 * a weekday, high and low temperatures and a day icon. As in the other provider, onReceive either
 * draws a parcelled city list or falls back to onUpdate, which parses the JSON list saved in
 * preferences, and both paths end in update. update also rebuilds a click intent that opens the
 * first installed clock activity found in a fixed table, and wires it to the clock views on newer
 * platform levels.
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

public class MyWeatherIndicatorAppWidget3Provider extends AppWidgetProvider
        implements MyWeatherIndicatorAppWidgetProviderInterface{
    /**
     * Abbreviated weekday name in the device's default locale, used as each column's label.
     */
    final SimpleDateFormat sdf2 = new SimpleDateFormat("EEE", Locale.getDefault());
    final Gson _gson = new Gson();
    /**
     * Click intent for the clock views; null when none of the listed clock activities is
     * installed.
     */
    PendingIntent _cpi = null;

    @Override
    public void onReceive(@NonNull Context context, @NonNull Intent intent) {
        super.onReceive(context, intent);
        if (intent.hasExtra("MWI_IDS_KEY")) {
            int mAppWidgetIds[] = intent.getExtras().getIntArray("MWI_IDS_KEY");
            if (intent.hasExtra("EXTRA_DATA_CITIES")) {
                ArrayList<WeatherCity> weatherCityArrayList = intent.getParcelableArrayListExtra("EXTRA_DATA_CITIES");
                update(context,
                        AppWidgetManager.getInstance(context),
                        mAppWidgetIds,
                        weatherCityArrayList);
            } else {
                onUpdate(context,
                        AppWidgetManager.getInstance(context),
                        mAppWidgetIds);

            }
        }
    }

    @Override
    public void onEnabled(Context context) {
        Intent intent = new Intent(context, WeatherService.class);
        intent.putExtra("MWI_MESSAGE", 7);
        context.startService(intent);
        _cpi = createPendingIntent(context);
    }

    /**
     * Returns a launcher intent aimed at the first table row whose activity resolves, or null when
     * none does.
     */
    private PendingIntent createPendingIntent(Context context) {
        Intent alarmClockIntent = new Intent(Intent.ACTION_MAIN)
                .addCategory(Intent.CATEGORY_LAUNCHER);
        // Each row holds a label, a package name and an activity class; only the last two are
        // read, and rows are tried in table order.
        String[][] clockImpls=new String[][] {
                {"HTC Alarm Clock", "com.htc.android.worldclock", "com.htc.android.worldclock.WorldClockTabControl" },
                {"Standar Alarm Clock", "com.android.deskclock", "com.android.deskclock.AlarmClock"},
                {"Froyo Nexus Alarm Clock", "com.google.android.deskclock", "com.android.deskclock.DeskClock"},
                {"Moto Blur Alarm Clock", "com.motorola.blur.alarmclock",  "com.motorola.blur.alarmclock.AlarmClock"},
                {"Samsung Galaxy Clock", "com.sec.android.app.clockpackage","com.sec.android.app.clockpackage.ClockPackage"}
        };
        boolean foundClockImpl = false;
        for(String[] clockImpl:clockImpls) {
            String packageName = clockImpl[1];
            String className = clockImpl[2];
            ComponentName cn = new ComponentName(packageName, className);
            try {
                // getActivityInfo throws NameNotFoundException when the component is absent, so
                // reaching the next line means the activity exists.
                context.getPackageManager().getActivityInfo(cn, PackageManager.GET_META_DATA);
                alarmClockIntent.setComponent(cn);
                foundClockImpl = true;
                break;
            } catch (PackageManager.NameNotFoundException e) {
                // Not installed here: try the next row.
            }
        }
        return foundClockImpl?PendingIntent.getActivity(context, 0, alarmClockIntent, 0):null;
    }

    private void update(final Context context,
                        final AppWidgetManager appWidgetManager,
                        int[] mAppWidgetIds,
                        final ArrayList<WeatherCity> weatherCityArrayList) {
        // Recomputed on every draw, so the clock click does not depend on the value set in
        // onEnabled for this instance.
        _cpi = createPendingIntent(context);
        SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(context);
        String temperature_unit = sharedPreferences.getString("MWI.Preferences.Temperature_Unit", "Celsius");
        if (weatherCityArrayList != null && weatherCityArrayList.size() > 0 && weatherCityArrayList.get(0).get_city().get_cityId() > Integer.MIN_VALUE) {
            for (int appWidgetId : mAppWidgetIds) {
                RemoteViews mViews = new RemoteViews(context.getPackageName(),
                        R.layout.widget3_layout);
                // Clock taps are wired only above JELLY_BEAN and only when a clock activity was
                // found; otherwise those views get no click action.
                if (Build.VERSION.SDK_INT > Build.VERSION_CODES.JELLY_BEAN && _cpi != null) {
                    mViews.setOnClickPendingIntent(R.id.textClock, _cpi);
                    mViews.setOnClickPendingIntent(R.id.textClock2, _cpi);
                }
                // Tapping anywhere else in the layout opens MainActivity.
                mViews.setOnClickPendingIntent(R.id.widget3_linearlayout,
                        PendingIntent.getActivity(context, 0,
                                new Intent(context, MainActivity.class),0));
                WeatherCity cw = weatherCityArrayList.get(0);
                int[] day_day = {R.id.day0_day, R.id.day1_day, R.id.day2_day, R.id.day3_day};
                int[] day_tmax = {R.id.day0_tmax, R.id.day1_tmax, R.id.day2_tmax, R.id.day3_tmax};
                int[] day_tmin = {R.id.day0_tmin, R.id.day1_tmin, R.id.day2_tmin, R.id.day3_tmin};
                int[] day_status = {R.id.day0_status, R.id.day1_status, R.id.day2_status, R.id.day3_status};
                int counter = 0;
                BitmapDrawable bd;
                // Daily forecasts are walked in list order, skipping any whose time is at or
                // before now; the first four later entries fill the columns, and the loop stops
                // once counter reaches 4, keeping the slot indexes within 0–3.
                for (WeatherDayCondition weatherDayCondition : cw.get_nextDaysWeatherCondition()) {
                    WeatherDefinition.ConditionCode wccc = WeatherDefinition.ConditionCode.valueof(weatherDayCondition.get_statusId());
                    // dt is in seconds; multiplying by 1000L gives milliseconds as a long.
                    Calendar calendar = Utils.getLocalTimeFromUTC(weatherDayCondition.get_dt() * 1000L);
                    if (calendar.getTimeInMillis() <= Calendar.getInstance().getTimeInMillis()) {
                        continue;
                    }
                    // Daily entries always use the day glyph, whatever the time of day.
                    bd = new BitmapDrawable(Utils.fromString2Bitmap(context,
                            wccc.getStringDay(),
                            R.color.white,
                            48));
                    String temperature_max_text = "";
                    String temperature_min_text = "";
                    // Temperatures are stored in Celsius; Fahrenheit converts both, e.g. a high of
                    // 25 becomes 32 + 1.8 × 25 = 77°, and any other unit leaves both texts empty.
                    if (temperature_unit.equals("Celsius")) {
                        temperature_max_text = String.format("%.0f°", weatherDayCondition.get_temperature_max());
                        temperature_min_text = String.format("%.0f°", weatherDayCondition.get_temperature_min());
                    } else if (temperature_unit.equals("Fahrenheit")) {
                        temperature_max_text = String.format("%.0f°", 32 + 1.8 * weatherDayCondition.get_temperature_max());
                        temperature_min_text = String.format("%.0f°", 32 + 1.8 * weatherDayCondition.get_temperature_min());
                    }
                    mViews.setTextViewText(day_day[counter], sdf2.format(calendar.getTime()));
                    mViews.setTextViewText(day_tmax[counter], temperature_max_text);
                    mViews.setTextViewText(day_tmin[counter], temperature_min_text);
                    mViews.setImageViewBitmap(day_status[counter], bd.getBitmap());
                    counter++;
                    if (counter > 3) {
                        break;
                    }
                }
                appWidgetManager.updateAppWidget(appWidgetId, mViews);
            }

        }
    }

    @Override
    public void onUpdate(final Context context, final AppWidgetManager appWidgetManager, int[] mAppWidgetIds) {
        super.onUpdate(context, appWidgetManager, mAppWidgetIds);
        SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(context);
        String data = sharedPreferences.getString("PREFERENCES_MAIN_CITIES", null);
        if (data != null) {
            Type cityListType = new TypeToken<List<WeatherCity>>(){}.getType();
            ArrayList<WeatherCity> weatherCityArrayList = _gson.fromJson(data, cityListType);
            update(context, appWidgetManager, mAppWidgetIds, weatherCityArrayList);
        }
    }
}
