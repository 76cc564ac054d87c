/*
 * Runs the weather page and WeatherService against a local StandInServer that is started and
 * stopped around each test. A test stores a city list in preferences, triggers a refresh either by
 * pull-to-refresh or by a direct service start, and lets a ServiceDriver deliver service starts
 * and idle the main looper until a condition holds. Expected values come from the server's own
 * reading for a city and hour, or from the list the service stored back, and are compared with the
 * texts, colours and lists the activity shows. The last tests call the sun, wind, parsing, cloning
 * and time helpers directly and check pressure units on screen.
 */
package es.evraro.myweatherindicator;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.drawable.GradientDrawable;
import android.preference.PreferenceManager;
import android.support.v4.widget.SwipeRefreshLayout;
import android.widget.GridView;
import android.widget.TextView;

import java.util.Arrays;
import java.util.Calendar;
import java.util.TimeZone;
import java.util.concurrent.Callable;

import org.json.JSONObject;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import standin.StandInServer;

/**
 * The weather page against the stand-in server: current weather after a pull-to-refresh, the
 * grid of the other cities, and how the service stores what it fetched.
 */
@RunWith(RobolectricTestRunner.class)
public class WeatherTest {
	private StandInServer _server;
	/**
	 * Both come from the Robolectric application, which each test gets fresh along with its
	 * preferences.
	 */
	private final Context _context = RuntimeEnvironment.getApplication();
	private final SharedPreferences _prefs = PreferenceManager.getDefaultSharedPreferences(_context);

	@Before
	public void setUp() {
		_server = StandInServer.start();
	}

	@After
	public void tearDown() {
		_server.stop();
	}

	private void refresh() {
		_context.startService(new Intent(_context, WeatherService.class).putExtra("MWI_MESSAGE", 6));
	}

	private static String degrees(double celsius) {
		// Mirrors the screen: the value is rounded as a float to a whole number and printed with
		// no decimals, so 21.5 becomes 22 and shows as "22°".
		return String.format("%.0f°", (double) Math.round((float) celsius));
	}

	@Test
	public void pullToRefreshDrawsCurrentWeatherOfFirstCity() throws Exception {
		ServiceDriver.store(3117735);
		MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
		ServiceDriver driver = new ServiceDriver();
		// A short run lets the start-up work settle before the refresh under test.
		driver.runFor(300);
		final CurrentWeatherFragment current = (CurrentWeatherFragment) activity.getSupportFragmentManager()
				.findFragmentById(R.id.content_frame).getChildFragmentManager().findFragmentById(R.id.current_city_weather);
		final SwipeRefreshLayout spinner = (SwipeRefreshLayout) current.getView().findViewById(R.id.ptr_layout3);
		// No gesture is simulated, so the spinner is turned on by hand and onRefresh is called
		// directly; the refresh counts as done once the fragment turns the spinner off.
		spinner.setRefreshing(true);
		current.onRefresh();
		assertTrue(driver.runUntil(new Callable<Boolean>() {
			public Boolean call() {
				return !spinner.isRefreshing();
			}
		}));
		// The server's reading depends on the hour, so the expected values use the hour of the
		// saved update: milliseconds / 3600000 gives whole hours, and times 3600 gives that hour's
		// start in seconds, e.g. 7,250,000 ms gives 2 hours, 7200 s.
		StandInServer.Reading reading = StandInServer.reading(StandInServer.city(3117735),
				_prefs.getLong("PREFERENCES_MAIN_TIME_OF_LAST_UPDATE", 0) / 3600000 * 3600);
		assertEquals("Madrid", ((TextView) current.getView().findViewById(R.id.fcw_city)).getText().toString());
		assertEquals(degrees(reading.temp), ((TextView) current.getView().findViewById(R.id.fcw_temperature)).getText().toString());
		assertEquals(String.format("%d %%", reading.humidity), ((TextView) current.getView().findViewById(R.id.fcw_humidity)).getText().toString());
		// The first city's coordinates are saved as the main latitude and longitude.
		assertEquals(40.4168f, _prefs.getFloat("PREFERENCES_MAIN_LATITUDE", 0), 0.0001f);
		assertFalse(ServiceDriver.stored().get(0).get_nextHoursWeatherCondition().isEmpty());
		// Seven daily forecasts and at least one hourly forecast are stored for the city.
		assertEquals(7, ServiceDriver.stored().get(0).get_nextDaysWeatherCondition().size());
	}

	@Test
	public void gridShowsOneColouredCardPerFurtherCity() throws Exception {
		// Three cities: the first fills the current-weather card, so the grid of other cities
		// holds two.
		ServiceDriver.store(3117735, 2643743, 1850147);
		refresh();
		final ServiceDriver driver = new ServiceDriver();
		assertTrue(driver.runUntil(new Callable<Boolean>() {
			public Boolean call() {
				return _prefs.getLong("PREFERENCES_MAIN_TIME_OF_LAST_UPDATE", 0) > 0;
			}
		}));
		// Built after the refresh, so the grid is filled from the updated list when the activity
		// is created.
		MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
		GridView grid = (GridView) activity.findViewById(R.id.othercities);
		assertEquals(2, grid.getAdapter().getCount());
		WeatherCity tokyo = ServiceDriver.stored().get(2);
		// Grid position 1 is the third stored city, because the grid leaves out the first.
		android.view.View card = grid.getAdapter().getView(1, null, grid);
		assertEquals("Tokyo", ((TextView) card.findViewById(R.id.city_name)).getText().toString());
		TextView temperature = (TextView) card.findViewById(R.id.city_weather_temperature);
		// The card formats the stored temperature with no decimals and no rounding step of its
		// own.
		assertEquals(String.format("%.0f°", tokyo.get_currentWeatherCondition().get_temperature()), temperature.getText().toString());
		int colour = activity.getResources().getColor(TemperatureColor.TemperatureColorValue
				.valueof(tokyo.get_currentWeatherCondition().get_temperature()).getColor());
		// The card's background is a GradientDrawable coloured with the TemperatureColor entry for
		// that temperature.
		assertEquals(colour, ((GradientDrawable) temperature.getBackground()).getColor().getDefaultColor());
		assertEquals(activity.getString(WeatherDefinition.ConditionCode.valueof(
				tokyo.get_currentWeatherCondition().get_statusId()).getMeaningId()),
				((TextView) card.findViewById(R.id.city_weather_status)).getText().toString());
	}

	@Test
	public void failedFetchKeepsStoredWeatherAndTime() throws Exception {
		// This city has no real location, and the test relies on its fetch failing.
		WeatherCity unknown = new WeatherCity(new City(1, "Nowhere", null, null, 0, 0));
		unknown.get_currentWeatherCondition().set_temperature(12.5f);
		ServiceDriver.store(Arrays.asList(unknown));
		// A known update time of 1000 ms shows whether a failed fetch overwrites it.
		_prefs.edit().putLong("PREFERENCES_MAIN_TIME_OF_LAST_UPDATE", 1000L).commit();
		refresh();
		// There is no condition to wait for, so the driver simply runs for 1.5 s.
		new ServiceDriver().runFor(1500);
		assertEquals(12.5f, ServiceDriver.stored().get(0).get_currentWeatherCondition().get_temperature(), 0f);
		assertEquals(1000L, _prefs.getLong("PREFERENCES_MAIN_TIME_OF_LAST_UPDATE", 0));
	}

	/** Rules the weather pages rest on: night length, wind sectors, daily rain and snow, copies, local time. */
	@Test
	public void sunWindForecastAndTimeRules() throws Exception {
		City city = new City(3117735, "Madrid", null, null, 40.4165, -3.70256);
		city.calculate();
		assertTrue(city.get_lenghtofnight() > 0);
		// part_of_night is a fraction that must stay between 0 and 1.
		assertTrue(city.get_part_of_night() >= 0 && city.get_part_of_night() <= 1);
		// 8 degrees falls in the first wind sector.
		assertEquals(Wind.Direction.DIRECTION01, Wind.getDirectionForDegrees(8));

		// Daily rain and snow are plain numbers in the JSON and end up in the 1h fields.
		WeatherDayCondition day = new WeatherDayCondition(new JSONObject("{\"dt\":1,\"rain\":2.5,\"snow\":0.75}"));
		assertEquals(2.5f, day.get_rain_1h(), 0f);
		assertEquals(0.75f, day.get_snow_1h(), 0f);
		// clone() carries the parsed values over to the copy.
		assertEquals(2.5f, day.clone().get_rain_1h(), 0f);
		WeatherCondition hour = new WeatherCondition();
		hour.set_temperature(21f);
		assertEquals(21f, hour.clone().get_temperature(), 0f);

		TimeZone zone = TimeZone.getDefault();
		try {
			TimeZone.setDefault(TimeZone.getTimeZone("Europe/Madrid"));
			// 15 January 2025, 12:00 UTC is 13:00 in Madrid: no saving applies in winter.
			assertEquals(13, Utils.getLocalTimeFromUTC(1736942400000L).get(Calendar.HOUR_OF_DAY));
		} finally {
			// The default time zone is shared by the whole JVM, so it is restored even when the
			// assertion fails.
			TimeZone.setDefault(zone);
		}
	}

	/** The current weather shows the stored pressure in each unit other than millibar. */
	@Test
	public void currentWeatherShowsPressureInChosenUnit() {
		WeatherCity madrid = new WeatherCity(new City(3117735, "Madrid", "Madrid", "Spain", 40.4165, -3.70256));
		madrid.get_currentWeatherCondition().set_presure(1013);
		ServiceDriver.store(Arrays.asList(madrid));
		// 1013 mbar is about 29.9 inHg, shown as 30; 759.8 mmHg, shown as 760; and 14.7 psi, shown
		// as 15.
		String[][] cases = {{"inches of mercury", "30 \""}, {"millimeters of mercury", "760 mm"}, {"psi", "15 psi"}};
		for (String[] c : cases) {
			_prefs.edit().putString("MWI.Preferences.Pressure_Unit", c[0]).commit();
			// The unit is read when the activity starts, so a new activity is built for each case.
			MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
			assertEquals(c[1], ((TextView) activity.findViewById(R.id.fcw_pressure)).getText().toString());
		}
	}
}
