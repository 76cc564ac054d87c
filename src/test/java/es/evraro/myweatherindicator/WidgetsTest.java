package es.evraro.myweatherindicator;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.ComponentName;
import android.content.Intent;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.TextView;


import java.text.SimpleDateFormat;
import java.time.Instant;
import java.time.ZoneOffset;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAppWidgetManager;

import standin.StandInServer;

@RunWith(RobolectricTestRunner.class)
public class WidgetsTest {

	private static final int MADRID = 3117735;
	private final Application _app = RuntimeEnvironment.getApplication();
	private final SharedPreferences _prefs = PreferenceManager.getDefaultSharedPreferences(_app);
	private final ShadowAppWidgetManager _widgets = shadowOf(AppWidgetManager.getInstance(_app));
	private StandInServer _server;

	@Before
	public void setUp() {
		_server = StandInServer.start();
		ServiceDriver.store(seed());
	}

	@After
	public void tearDown() {
		_server.stop();
	}

	@Test
	public void widget1() throws Exception {
		placeRefreshChangeUnit(MyWeatherIndicatorAppWidget1Provider.class, R.layout.widget1_layout, true, true);
	}

	@Test
	public void widget2() throws Exception {
		placeRefreshChangeUnit(MyWeatherIndicatorAppWidget2Provider.class, R.layout.widget2_layout, true, false);
	}

	@Test
	public void widget3() throws Exception {
		placeRefreshChangeUnit(MyWeatherIndicatorAppWidget3Provider.class, R.layout.widget3_layout, false, true);
	}

	@Test
	public void widget5() throws Exception {
		placeRefreshChangeUnit(MyWeatherIndicatorAppWidget5Provider.class, R.layout.widget5_layout, true, true);
	}

	@Test
	public void widget6() throws Exception {
		placeRefreshChangeUnit(MyWeatherIndicatorAppWidget6Provider.class, R.layout.widget5_layout, true, false);
	}

	/** Each unit setting of a placed widget: temperature, forecast, pressure and speed texts. */
	@Test
	public void unitBranches() {
		String[][] cases = {
				{"Celsius", "millibar", "km/h", "45°", "31°", "1013 mb", "36 km/h"},
				{"Fahrenheit", "inches of mercury", "mph", "114°", "88°", "30 \"", "22 mph"},
				{"Kelvin", "millimeters of mercury", "m/s", "114°", "", "760 mm", "10 m/s"},
				{"Celsius", "psi", "knots", "45°", "31°", "15 psi", "19 knots"},
				{"Celsius", "millibar", "ft/s", "45°", "31°", "1013 mb", "33 ft/s"},
				{"Celsius", "millibar", "Beaufort", "45°", "31°", "1013 mb", _app.getString(R.string.tr_fresh_breeze)}};
		for (String[] c : cases) {
			_prefs.edit().putString("MWI.Preferences.Temperature_Unit", c[0])
					.putString("MWI.Preferences.Pressure_Unit", c[1])
					.putString("MWI.Preferences.Speed_Unit", c[2]).commit();
			View view = _widgets.getViewFor(_widgets.createWidget(MyWeatherIndicatorAppWidget1Provider.class,
					R.layout.widget1_layout));
			String[] shown = {text(view, R.id.current_temperature_text), text(view, R.id.day0_tmax),
					text(view, R.id.current_pressure_text), text(view, R.id.current_speed_text)};
			assertEquals(String.join("|", Arrays.copyOfRange(c, 3, 7)), String.join("|", shown));
		}
	}

	/** The Beaufort bands are in km/h on widgets 2, 5 and 6 too: 20 km/h is a moderate breeze. */
	@Test
	public void beaufortBands() {
		ArrayList<WeatherCity> cities = seed();
		cities.get(0).get_currentWeatherCondition().set_wind_speed(20);
		ServiceDriver.store(cities);
		_prefs.edit().putString("MWI.Preferences.Speed_Unit", "Beaufort").commit();
		Class<?>[] providers = {MyWeatherIndicatorAppWidget2Provider.class, MyWeatherIndicatorAppWidget5Provider.class,
				MyWeatherIndicatorAppWidget6Provider.class};
		int[] layouts = {R.layout.widget2_layout, R.layout.widget5_layout, R.layout.widget5_layout};
		for (int i = 0; i < providers.length; i++) {
			View view = _widgets.getViewFor(_widgets.createWidget(providers[i].asSubclass(AppWidgetProvider.class), layouts[i]));
			assertEquals(providers[i].getSimpleName(), _app.getString(R.string.tr_moderate_breeze),
					text(view, R.id.current_speed_text));
		}
	}

	/**
	 * A tap on the clock of widgets 3, 5 and 6 opens the installed clock app of the table (not its
	 * last row). createWidget draws through a new provider instance, as each update broadcast does.
	 */
	@Test
	public void clockOpensInstalledClock() {
		ComponentName clock = new ComponentName("com.android.deskclock", "com.android.deskclock.AlarmClock");
		shadowOf(_app.getPackageManager()).addActivityIfNotPresent(clock);
		Class<?>[] providers = {MyWeatherIndicatorAppWidget3Provider.class, MyWeatherIndicatorAppWidget5Provider.class,
				MyWeatherIndicatorAppWidget6Provider.class};
		int[] layouts = {R.layout.widget3_layout, R.layout.widget5_layout, R.layout.widget5_layout};
		for (int i = 0; i < providers.length; i++) {
			View view = _widgets.getViewFor(_widgets.createWidget(providers[i].asSubclass(AppWidgetProvider.class), layouts[i]));
			view.findViewById(R.id.textClock).performClick();
			Intent started = shadowOf(_app).getNextStartedActivity();
			assertEquals(providers[i].getSimpleName(), clock, started == null ? null : started.getComponent());
		}
	}

	/**
	 * Places the widget (it draws the stored first city, past entries skipped, four slots at most),
	 * refreshes against the stand-in, then switches to Fahrenheit (message 17).
	 */
	private void placeRefreshChangeUnit(Class<? extends AppWidgetProvider> provider, int layout, boolean current,
			boolean days) throws Exception {
		final int id = _widgets.createWidget(provider, layout);
		View view = _widgets.getViewFor(id);
		if (current) {
			assertEquals("45°", text(view, R.id.current_temperature_text));
			assertEquals(_app.getString(WeatherDefinition.ConditionCode.valueof(800).getMeaningId()),
					text(view, R.id.current_status_text));
		}
		if (days) {
			assertEquals(new SimpleDateFormat("EEE", Locale.getDefault()).format(noon(1).getTime()),
					text(view, R.id.day0_day));
			assertEquals("21°", text(view, R.id.day0_tmin));
		}
		// Coming hours (widgets 2 and 6) are seeded 35 + k and days 30 + k, k = 1..5; none near the stand-in's.
		assertEquals(days ? "31°" : "36°", text(view, R.id.day0_tmax));
		assertEquals(days ? "34°" : "39°", text(view, R.id.day3_tmax));

		// The system's enable broadcast makes the widget ask the service for message 7.
		_widgets.getAppWidgetProviderFor(id).onReceive(_app, new Intent(AppWidgetManager.ACTION_APPWIDGET_ENABLED));
		assertEquals(7, shadowOf(_app).peekNextStartedService().getIntExtra("MWI_MESSAGE", 0));

		ServiceDriver driver = new ServiceDriver();
		final int watched = current ? R.id.current_temperature_text : R.id.day0_tmax;
		_app.startService(new Intent(_app, WeatherService.class).putExtra("MWI_MESSAGE", 6));
		assertTrue(driver.runUntil(() -> _prefs.contains("PREFERENCES_MAIN_TIME_OF_LAST_UPDATE")
				&& text(_widgets.getViewFor(id), watched).equals(expected(current, false))));

		_prefs.edit().putString("MWI.Preferences.Temperature_Unit", "Fahrenheit").commit();
		_app.startService(new Intent(_app, WeatherService.class).putExtra("MWI_MESSAGE", 17));
		assertTrue(driver.runUntil(() -> text(_widgets.getViewFor(id), watched).equals(expected(current, true))));
	}

	/** What the stand-in answered: current temperature, or the first coming day's maximum. */
	private String expected(boolean current, boolean fahrenheit) {
		ArrayList<WeatherCity> stored = ServiceDriver.stored();
		String[] madrid = StandInServer.city(MADRID);
		double value;
		if (current) {
			value = (float) StandInServer.reading(madrid, stored.get(0).get_currentWeatherCondition().get_dt()).temp;
		} else {
			// Daily entries are at 12:00 UTC; the widget skips those not after now (DST shift included).
			TimeZone tz = TimeZone.getDefault();
			long t = System.currentTimeMillis() / 86400000L * 86400 + 43200;
			while (t * 1000L - (tz.inDaylightTime(new Date(t * 1000L)) ? tz.getDSTSavings() : 0) <= System.currentTimeMillis()) {
				t += 86400;
			}
			value = (float) StandInServer.temperature(Double.parseDouble(madrid[StandInServer.LAT]),
					Instant.ofEpochSecond(t).atZone(ZoneOffset.UTC).getDayOfYear(), 15);
		}
		return String.format("%.0f°", fahrenheit ? 32 + 1.8 * value : value);
	}

	/** Madrid (45.4°, clear, 1013 mb, 36 km/h) with one past and five coming days and hours; Paris after it. */
	private static ArrayList<WeatherCity> seed() {
		WeatherCity madrid = new WeatherCity(new City(MADRID, "Madrid", "Madrid", "Spain", 40.4165, -3.70256));
		madrid.get_currentWeatherCondition().set_statusId(800);
		madrid.get_currentWeatherCondition().set_temperature(45.4f);
		madrid.get_currentWeatherCondition().set_presure(1013);
		madrid.get_currentWeatherCondition().set_wind_speed(36);
		for (int k = -1; k <= 5; k = k == -1 ? 1 : k + 1) {
			WeatherDayCondition day = new WeatherDayCondition();
			day.set_dt(noon(k).getTimeInMillis() / 1000);
			day.set_statusId(500);
			day.set_temperature_max(30 + k);
			day.set_temperature_min(20 + k);
			madrid.get_nextDaysWeatherCondition().add(day);
			WeatherCondition hour = new WeatherCondition();
			hour.set_dt(System.currentTimeMillis() / 1000 + k * 10800);
			hour.set_statusId(800);
			hour.set_temperature(35 + k);
			madrid.get_nextHoursWeatherCondition().add(hour);
		}
		WeatherCity paris = new WeatherCity(new City(2988507, "Paris", "Ile-de-France", "France", 48.85341, 2.3488));
		paris.get_currentWeatherCondition().set_temperature(5);
		ArrayList<WeatherCity> cities = new ArrayList<WeatherCity>();
		cities.add(madrid);
		cities.add(paris);
		return cities;
	}

	private static Calendar noon(int daysFromToday) {
		Calendar calendar = Calendar.getInstance();
		calendar.set(Calendar.HOUR_OF_DAY, 12);
		calendar.set(Calendar.MINUTE, 0);
		calendar.add(Calendar.DAY_OF_MONTH, daysFromToday);
		return calendar;
	}

	private static String text(View widget, int id) {
		return ((TextView) widget.findViewById(id)).getText().toString();
	}
}
