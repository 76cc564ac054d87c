/*
 * Draws a home-screen widget showing the first saved city's current weather and up to four
 * upcoming forecast slots. Data reaches update by two paths: onReceive passes a city list carried
 * in the intent, and onUpdate, called by the system or by onReceive when that list is absent,
 * decodes the list saved as JSON in default shared preferences. update reads the unit preferences,
 * builds a fresh RemoteViews for each widget id, fills its text and glyph bitmaps, and pushes it
 * with updateAppWidget. The clock click target _cpi is shared state, rebuilt at each update from
 * the first installed clock app in a fixed table.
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

public class MyWeatherIndicatorAppWidget6Provider extends AppWidgetProvider
        implements MyWeatherIndicatorAppWidgetProviderInterface {

    /**
     * One Gson instance is kept for decoding the saved city list in onUpdate.
     */
    final Gson _gson = new Gson();
    /**
     * Formats each forecast slot's local time as 24-hour hours and minutes, e.g. 15:00, using the
     * device's default locale.
     */
    final SimpleDateFormat df = new SimpleDateFormat("HH:mm", Locale.getDefault());
    /**
     * Click target for the two clock views. It is set in onEnabled and at each update, and is
     * null, so not attached, when no listed clock app is installed.
     */
    PendingIntent _cpi = null;

    /**
     * Runs the base dispatch first, then redraws only for broadcasts that carry widget ids under
     * WIDGET_IDS_KEY; other intents get no extra work here.
     */
    @Override
    public void onReceive(@NonNull Context context, @NonNull Intent intent) {

        super.onReceive(context, intent);

        if (intent.hasExtra(WIDGET_IDS_KEY)) {

            int[] ids = intent.getExtras().getIntArray(WIDGET_IDS_KEY);

            // A city list sent with the intent is drawn directly, skipping the JSON round trip
            // through preferences.
            if (intent.hasExtra("EXTRA_DATA_CITIES")) {
                final ArrayList<WeatherCity> cities = intent.
                        getParcelableArrayListExtra("EXTRA_DATA_CITIES");
                update(context, AppWidgetManager.getInstance(context), ids, cities);
            } else {
                // Without a list, onUpdate falls back to the copy saved in preferences.
                onUpdate(context, AppWidgetManager.getInstance(context), ids);
            }
        }
    }

    /**
     * Runs when the first widget of this provider is placed: it starts WeatherService with message
     * code 7 and prepares the clock click target.
     */
    @Override
    public void onEnabled(Context context) {

        Intent intent = new Intent(context, WeatherService.class);
        intent.putExtra("MWI_MESSAGE", 7);
        context.startService(intent);
        _cpi = createPendingIntent(context);
    }

    /**
     * Returns a launcher intent for the first listed clock activity that is installed, or null
     * when no row matches. Rows are tried in order, so an earlier row wins when several apps are
     * present, and only columns 1 and 2 (package and class) are read.
     */
    private PendingIntent createPendingIntent(Context context) {
        Intent alarmClockIntent = new Intent(Intent.ACTION_MAIN)
                .addCategory(Intent.CATEGORY_LAUNCHER);
        String[][] clockImpls = new String[][]{
                {"HTC Alarm Clock", "com.htc.android.worldclock", "com.htc.android.worldclock.WorldClockTabControl"},
                {"Standar Alarm Clock", "com.android.deskclock", "com.android.deskclock.AlarmClock"},
                {"Froyo Nexus Alarm Clock", "com.google.android.deskclock", "com.android.deskclock.DeskClock"},
                {"Moto Blur Alarm Clock", "com.motorola.blur.alarmclock", "com.motorola.blur.alarmclock.AlarmClock"},
                {"Samsung Galaxy Clock", "com.sec.android.app.clockpackage", "com.sec.android.app.clockpackage.ClockPackage"}
        };

        boolean foundClockImpl = false;
        for (String[] aclockImpl : clockImpls) {
            String packageName = aclockImpl[1];
            String className = aclockImpl[2];
            ComponentName cn = new ComponentName(packageName, className);

            try {
                // getActivityInfo throws NameNotFoundException for an absent component, which is
                // how a missing clock app is detected; on success the intent is pinned to that
                // component and the search stops.
                context.getPackageManager().getActivityInfo(cn, PackageManager.GET_META_DATA);
                alarmClockIntent.setComponent(cn);
                foundClockImpl = true;
                break;
            } catch (PackageManager.NameNotFoundException e) {
                // Not installed here: try the next row.
            }
        }
        // Request code 0 and flags 0 are used; a null result tells update to leave the clock views
        // without a click handler.
        return foundClockImpl == true ? PendingIntent.getActivity(context, 0,
                alarmClockIntent, 0) : null;
    }

    /**
     * Renders the first city in cities into every id in appWidgetIds. Unit preferences default to
     * Celsius, millibar and km/h when never set. Nothing is drawn, so the widgets keep their last
     * content, when the list is null or empty or the first city's id is Integer.MIN_VALUE.
     */
    private void update(Context context, AppWidgetManager appWidgetManager,
                        int[] appWidgetIds, ArrayList<WeatherCity> cities) {

        // The clock target is rebuilt on every update, so a clock app installed or removed since
        // the last update is picked up.
        _cpi = createPendingIntent(context);
        SharedPreferences sharedPreferences =
                PreferenceManager.getDefaultSharedPreferences(context);

        String temperature_unit = sharedPreferences.getString(
                "MWI.Preferences.Temperature_Unit", "Celsius");
        String pressure_unit = sharedPreferences.getString(
                "MWI.Preferences.Pressure_Unit", "millibar");
        String speed_unit = sharedPreferences.getString("MWI.Preferences.Speed_Unit", "km/h");

        if (cities != null && cities.size() > 0 && cities.get(0).get_city().get_cityId() > Integer.MIN_VALUE) {

            for (int appWidgetId : appWidgetIds) {

                // Each widget gets a fresh RemoteViews, so any view not set below shows the
                // layout's default rather than older data.
                RemoteViews mViews = new RemoteViews(context.getPackageName(), R.layout.widget5_layout);
                if (mViews != null) {

                    // Clock clicks are attached only above API level 16 and only when a clock app
                    // was found.
                    if (Build.VERSION.SDK_INT > Build.VERSION_CODES.JELLY_BEAN &&
                            _cpi != null) {
                        mViews.setOnClickPendingIntent(R.id.textClock, _cpi);
                        mViews.setOnClickPendingIntent(R.id.textClock2, _cpi);
                    }

                    // Tapping anywhere else on the layout opens MainActivity.
                    mViews.setOnClickPendingIntent(R.id.widget5_linearlayout,
                            PendingIntent.getActivity(context, 0,
                                    new Intent(context, MainActivity.class), 0));
                    // Only the first city of the list is shown; any others are ignored here.
                    WeatherCity current = cities.get(0);
                    current.get_city().calculate();
                    int id = current.get_currentWeatherCondition().get_statusId();
                    double temperature = current.get_currentWeatherCondition().get_temperature();
                    double humidity = current.get_currentWeatherCondition().get_humidity();
                    double pressure = current.get_currentWeatherCondition().get_presure();
                    double wind_speed = current.get_currentWeatherCondition().get_wind_speed();
                    boolean is_day = current.get_city().is_is_day();

                    WeatherDefinition.ConditionCode wccc = WeatherDefinition.ConditionCode.valueof(id);
                    // The stored temperature is treated as Celsius, and any other unit setting
                    // shows Fahrenheit: 20 becomes 32 + 36 = 68°. %.0f rounds to whole degrees.
                    if (temperature_unit.equals("Celsius")) {
                        mViews.setTextViewText(R.id.current_temperature_text,
                                String.format("%.0f°", temperature));
                    } else {
                        mViews.setTextViewText(R.id.current_temperature_text,
                                String.format("%.0f°", 32.0 + 1.8 * temperature));
                    }
                    mViews.setTextViewText(R.id.current_status_text, context.getString(wccc.getMeaningId()));

                    BitmapDrawable bd;
                    // The current-condition glyph is the day or the night symbol, chosen by the
                    // city's is_is_day flag and rendered white at size 48; the same bitmap is
                    // reused for the pressure image below.
                    if (is_day) {
                        bd = new BitmapDrawable(Utils.fromString2Bitmap(context,
                                wccc.getStringDay(),
                                R.color.white, 48));
                    } else {
                        bd = new BitmapDrawable(Utils.fromString2Bitmap(context,
                                wccc.getStringNight(),
                                R.color.white, 48));
                    }

                    mViews.setImageViewBitmap(R.id.current_status_image, bd.getBitmap());

                    // Pressure is held in millibars, scaled per unit and then rounded: 1013 mb
                    // shows as 30 " for inches of mercury (1013 × 0.02953 ≈ 29.9) or 760 mm for
                    // millimetres (≈ 759.8). Any unrecognised setting falls through to psi.
                    switch (pressure_unit) {
                        case "millibar":
                            mViews.setTextViewText(R.id.current_pressure_text,
                                    String.format("%.0f mb", pressure));
                            break;
                        case "inches of mercury":
                            mViews.setTextViewText(R.id.current_pressure_text,
                                    String.format("%.0f \"", pressure * 0.0295299830714));
                            break;
                        case "millimeters of mercury":
                            mViews.setTextViewText(R.id.current_pressure_text,
                                    String.format("%.0f mm", pressure * 0.7500637554192));
                            break;
                        default:
                            mViews.setTextViewText(R.id.current_pressure_text,
                                    String.format("%.0f psi", pressure * 0.014503773773));
                            break;
                    }

                    mViews.setImageViewBitmap(R.id.current_pressure_image, bd.getBitmap());

                    mViews.setTextViewText(R.id.current_humidity_text,
                            String.format("%.0f%%", humidity));
                    mViews.setImageViewBitmap(R.id.current_humidity_image,
                            Utils.fromString2Bitmap(context,
                                    R.string.weather_symbol_humidity,
                                    R.color.white, 48));

                    // Wind speed is held in km/h and the other units scale it, e.g. 36 km/h ×
                    // 0.27778 = 10 m/s. An unrecognised unit setting shows a descriptive label
                    // instead of a number.
                    switch (speed_unit) {
                        case "km/h":
                            mViews.setTextViewText(R.id.current_speed_text,
                                    String.format("%.0f km/h", wind_speed));
                            break;
                        case "mph":
                            mViews.setTextViewText(R.id.current_speed_text,
                                    String.format("%.0f mph", wind_speed * 0.6213711922373));
                            break;
                        case "m/s":
                            mViews.setTextViewText(R.id.current_speed_text,
                                    String.format("%.0f m/s", wind_speed * 0.2777777777778));
                            break;
                        case "knots":
                            mViews.setTextViewText(R.id.current_speed_text,
                                    String.format("%.0f knots", wind_speed * 0.5399568034557));
                            break;
                        case "ft/s":
                            mViews.setTextViewText(R.id.current_speed_text,
                                    String.format("%.0f ft/s", wind_speed * 0.9113444152814));
                            break;
                        default:
                            // Each bound is an inclusive upper limit on the km/h value: 1.0 is
                            // calm and 1.1 is light air. Anything above 117 is hurricane.
                            int default_wind_status = R.string.tr_calm;
                            // Example: 30 km/h passes the 28 bound and stops at 38, giving
                            // tr_fresh_breeze.
                            if (wind_speed <= 1.0) {
                                default_wind_status = R.string.tr_calm;
                            } else if (wind_speed <= 5.0) {
                                default_wind_status = R.string.tr_light_air;
                            } else if (wind_speed <= 11.0) {
                                default_wind_status = R.string.tr_light_breeze;
                            } else if (wind_speed <= 19.0) {
                                default_wind_status = R.string.tr_gentle_breeze;
                            } else if (wind_speed <= 28.0) {
                                default_wind_status = R.string.tr_moderate_breeze;
                            } else if (wind_speed <= 38.0) {
                                default_wind_status = R.string.tr_fresh_breeze;
                            } else if (wind_speed <= 49.0) {
                                default_wind_status = R.string.tr_strong_breeze;
                            } else if (wind_speed <= 61.0) {
                                default_wind_status = R.string.tr_high_wind;
                            } else if (wind_speed <= 74.0) {
                                default_wind_status = R.string.tr_gale;
                            } else if (wind_speed <= 88.0) {
                                default_wind_status = R.string.tr_strong_gale;
                            } else if (wind_speed <= 102.0) {
                                default_wind_status = R.string.tr_storm;
                            } else if (wind_speed <= 117.0) {
                                default_wind_status = R.string.tr_violent_storm;
                            } else if (wind_speed > 117.0) {
                                default_wind_status = R.string.tr_hurricane;
                            }
                            mViews.setTextViewText(R.id.current_speed_text,
                                    context.getString(default_wind_status));
                            break;
                    }

                    // The wind glyph uses the same km/h bounds as the label ladder whatever unit
                    // is chosen, from ws_950d at 1 or less up to ws_962d above 117.
                    BitmapDrawable bd1;
                    if (wind_speed <= 1.0) {
                        bd1 = new BitmapDrawable(Utils.fromString2Bitmap(context,
                                R.string.ws_950d,
                                R.color.white, 48));
                    } else if (wind_speed <= 5.0) {
                        bd1 = new BitmapDrawable(Utils.fromString2Bitmap(context,
                                R.string.ws_951d,
                                R.color.white, 48));
                    } else if (wind_speed <= 11.0) {
                        bd1 = new BitmapDrawable(Utils.fromString2Bitmap(context,
                                R.string.ws_952d,
                                R.color.white, 48));
                    } else if (wind_speed <= 19.0) {
                        bd1 = new BitmapDrawable(Utils.fromString2Bitmap(context,
                                R.string.ws_953d,
                                R.color.white, 48));
                    } else if (wind_speed <= 28.0) {
                        bd1 = new BitmapDrawable(Utils.fromString2Bitmap(context,
                                R.string.ws_954d,
                                R.color.white, 48));
                    } else if (wind_speed <= 38.0) {
                        bd1 = new BitmapDrawable(Utils.fromString2Bitmap(context,
                                R.string.ws_955d,
                                R.color.white, 48));
                    } else if (wind_speed <= 49.0) {
                        bd1 = new BitmapDrawable(Utils.fromString2Bitmap(context,
                                R.string.ws_956d,
                                R.color.white, 48));
                    } else if (wind_speed <= 61.0) {
                        bd1 = new BitmapDrawable(Utils.fromString2Bitmap(context,
                                R.string.ws_957d,
                                R.color.white, 48));
                    } else if (wind_speed <= 74.0) {
                        bd1 = new BitmapDrawable(Utils.fromString2Bitmap(context,
                                R.string.ws_958d,
                                R.color.white, 48));
                    } else if (wind_speed <= 88.0) {
                        bd1 = new BitmapDrawable(Utils.fromString2Bitmap(context,
                                R.string.ws_959d,
                                R.color.white, 48));
                    } else if (wind_speed <= 102.0) {
                        bd1 = new BitmapDrawable(Utils.fromString2Bitmap(context,
                                R.string.ws_960d,
                                R.color.white, 48));
                    } else if (wind_speed <= 117.0) {
                        bd1 = new BitmapDrawable(Utils.fromString2Bitmap(context,
                                R.string.ws_961d,
                                R.color.white, 48));
                    } else {
                        bd1 = new BitmapDrawable(Utils.fromString2Bitmap(context,
                                R.string.ws_962d,
                                R.color.white, 48));
                    }
                    mViews.setImageViewBitmap(R.id.current_speed_image, bd1.getBitmap());


                    // Resource ids of the four forecast slots, indexed by counter; the three
                    // arrays must keep the same length and slot order.
                    int[] day_day = new int[]{R.id.day0_day, R.id.day1_day,
                            R.id.day2_day, R.id.day3_day};
                    int[] day_tmax = new int[]{R.id.day0_tmax, R.id.day1_tmax,
                            R.id.day2_tmax, R.id.day3_tmax};
                    int[] day_status = new int[]{R.id.day0_status,
                            R.id.day1_status, R.id.day2_status,
                            R.id.day3_status};
                    // Today's and the next day's sunrise and sunset decide whether each forecast
                    // slot gets a day or a night glyph.
                    Calendar sunrise = Utils.getTimeCalendarFromMillis(current.get_city().get_sunrise());
                    Calendar sunset = Utils.getTimeCalendarFromMillis(current.get_city().get_sunset());
                    Calendar sunrise_next_day = Utils.getTimeCalendarFromMillis(current.get_city().get_sunrise_next_day());
                    Calendar sunset_next_day = Utils.getTimeCalendarFromMillis(current.get_city().get_sunset_next_day());
                    Utils.debug("//*************************************************************\\");
                    int counter = 0;
                    // Walks the upcoming conditions in list order, skipping past ones, and fills
                    // slots 0 to 3 with time, temperature and glyph; slots left unfilled keep the
                    // layout defaults.
                    for (WeatherCondition weatherCondition : current.get_nextHoursWeatherCondition()) {
                        wccc = WeatherDefinition.ConditionCode.valueof(weatherCondition.get_statusId());
                        // get_dt is in seconds; multiplying by the long literal 1000L gives
                        // milliseconds in long arithmetic before the conversion to local time.
                        Calendar calendar = Utils.getLocalTimeFromUTC(weatherCondition.get_dt() * 1000L);
                        System.out.println(String.format("MWI: sunrise ** %d **", sunrise.getTimeInMillis()));
                        System.out.println(String.format("MWI: sunset ** %d **", sunset.getTimeInMillis()));
                        System.out.println(String.format("MWI: sunrise next day ** %d **", sunrise_next_day.getTimeInMillis()));
                        System.out.println(String.format("MWI: sunset next day** %d **", sunset_next_day.getTimeInMillis()));
                        System.out.println(String.format("MWI: ** %d **", calendar.getTimeInMillis()));

                        // Entries at or before the current instant are skipped without using up a
                        // slot.
                        if (calendar.getTimeInMillis() <= Calendar.getInstance().getTimeInMillis()) {
                            continue;
                        }
                        // A time inside either the same-day or the next-day sunrise–sunset window,
                        // bounds included, gets the day glyph and any other time gets the night
                        // one; && binds tighter than ||, so the two windows are tested separately.
                        if (calendar.getTimeInMillis() >= sunrise.getTimeInMillis()
                                && calendar.getTimeInMillis() <= sunset.getTimeInMillis()
                                || calendar.getTimeInMillis() >= sunrise_next_day.getTimeInMillis()
                                && calendar.getTimeInMillis() <= sunset_next_day.getTimeInMillis()) {
                            bd = new BitmapDrawable(Utils.fromString2Bitmap(context,
                                    wccc.getStringDay(),
                                    R.color.white, 48));
                        } else {
                            bd = new BitmapDrawable(Utils.fromString2Bitmap(context,
                                    wccc.getStringNight(),
                                    R.color.white, 48));
                        }
                        // Here only Celsius and Fahrenheit produce text; any other setting leaves
                        // the slot's temperature empty.
                        String temperature_max_text = "";
                        if (temperature_unit.equals("Celsius")) {
                            temperature_max_text = (String.format("%.0f°", weatherCondition.get_temperature()));
                        } else if (temperature_unit.equals("Fahrenheit")) {
                            temperature_max_text = (String.format("%.0f°", 32.0 + 1.8 * weatherCondition.get_temperature()));
                        }
                        mViews.setTextViewText(day_day[counter], df.format(calendar.getTime()));
                        mViews.setTextViewText(day_tmax[counter], temperature_max_text);
                        mViews.setImageViewBitmap(day_status[counter], bd.getBitmap());
                        counter++;
                        // Stops after the fourth filled slot (counter reaches 4), which keeps
                        // indices inside the three slot arrays.
                        if (counter > 3) {
                            break;
                        }
                    }
                    Utils.debug("//*************************************************************\\");

                    // And now tell the AppWidgetManager to update the current widget
                    appWidgetManager.updateAppWidget(appWidgetId, mViews);
                }
            }
        }
    }

    /**
     * Called by the system for widget updates and by onReceive when no city list is sent. It
     * decodes the list saved as JSON under PREFERENCES_MAIN_CITIES and hands it to update; when
     * nothing is saved, no widget is drawn.
     */
    @Override
    public void onUpdate(Context context, AppWidgetManager appWidgetManager,
                         int[] appWidgetIds) {

        super.onUpdate(context, appWidgetManager, appWidgetIds);

        String data = PreferenceManager.getDefaultSharedPreferences(context).
                getString("PREFERENCES_MAIN_CITIES", null);

        if (data != null) {
            // The anonymous TypeToken subclass keeps the generic element type, so Gson builds
            // WeatherCity objects rather than plain maps.
            Type cityListType = new TypeToken<List<WeatherCity>>() {
            }.getType();
            ArrayList<WeatherCity> cities = _gson.fromJson(data,
                    cityListType);
            update(context, appWidgetManager, appWidgetIds, cities);
        }
    }
}
