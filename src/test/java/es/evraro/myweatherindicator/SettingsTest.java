/*
 * Checks how the settings screen changes the app's behaviour while WeatherService fetches from a
 * local StandInServer that is started before each test and stopped after it. Each test begins with
 * one stored city and a fresh ServiceDriver. A test refreshes or opens the Preferences activity,
 * flips a setting, then has the driver deliver service starts and idle the main looper so
 * preference listeners and the service have reacted. The outcome is read from what the app leaves
 * behind: the stored city list, the last-update time, notification 1, scheduled alarms and sent
 * broadcasts.
 */
package es.evraro.myweatherindicator;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.preference.CheckBoxPreference;
import android.preference.ListPreference;
import android.preference.PreferenceManager;
import android.widget.TextView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowPendingIntent;

import standin.StandInServer;

@RunWith(RobolectricTestRunner.class)
public class SettingsTest {
	private StandInServer server;
	private Application app;
	private SharedPreferences prefs;
	private ServiceDriver driver;
	/**
	 * Set by openSettings; it is null until then, so check() must come after openSettings.
	 */
	private Preferences settings;

	@Before
	public void setUp() {
		server = StandInServer.start();
		app = RuntimeEnvironment.getApplication();
		prefs = PreferenceManager.getDefaultSharedPreferences(app);
		ServiceDriver.store(3117735);
		driver = new ServiceDriver();
	}

	@After
	public void tearDown() {
		server.stop();
	}

	private WeatherCity first() {
		return ServiceDriver.stored().get(0);
	}

	/**
	 * A last-update time above zero shows that a refresh completed and saved its results.
	 */
	private boolean updated() {
		return prefs.getLong(Constants.PREFERENCES_MAIN_TIME_OF_LAST_UPDATE, 0) > 0;
	}

	private void refresh() {
		// MWI_MESSAGE 6 is the same request the automatic-update alarm carries, as
		// automaticUpdatesScheduleAndCancel checks.
		app.startService(new Intent(app, WeatherService.class).putExtra("MWI_MESSAGE", 6));
	}

	private void openSettings() throws Exception {
		settings = Robolectric.buildActivity(Preferences.class).setup().get();
		// Running 200 ms lets any service starts caused by opening the settings reach the service.
		driver.runFor(200);
	}

	private void check(String key, boolean on) throws Exception {
		((CheckBoxPreference) settings.findPreference(key)).setChecked(on);
		driver.runFor(200);
	}

	private Notification indicator() {
		// Notification id 1 is the indicator; null means none is posted.
		return shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).getNotification(1);
	}

	private void network(int type) {
		// Replaces the active network so the only-Wi-Fi setting sees mobile data or Wi-Fi.
		shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(
				ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, type, 0, true, true));
	}

	@Test
	public void unitChangeRedrawsCurrentWeather() throws Exception {
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		final TextView temperature = (TextView) main.findViewById(R.id.fcw_temperature);
		// Waits for both the saved update and the screen text, which shows the stored temperature
		// rounded to a whole degree: 21.6 rounds to 22 and shows as "22°".
		assertTrue(driver.runUntil(() -> updated()
				&& temperature.getText().toString().equals(String.format("%.0f°", (float) Math.round(first().get_currentWeatherCondition().get_temperature())))));
		openSettings();
		((ListPreference) settings.findPreference(Constants.PREFERENCES_TEMPERATURE_UNIT)).setValue("Fahrenheit");
		// Fahrenheit is computed from the already rounded Celsius value: 22 gives 32 + 1.8 * 22 =
		// 71.6, shown as "72°".
		final String fahrenheit = String.format("%.0f°", 32 + (1.8 * Math.round(first().get_currentWeatherCondition().get_temperature())));
		assertTrue(driver.runUntil(() -> temperature.getText().toString().equals(fahrenheit)));
	}

	@Test
	public void indicatorShowsTemperatureIconAndGoesAwayWhenOff() throws Exception {
		refresh();
		// The indicator needs fetched weather, so the refresh finishes before the settings open.
		assertTrue(driver.runUntil(this::updated));
		openSettings();
		check(Constants.PREFERENCES_GENERAL_SHOW_INDICATOR, true);
		assertNotNull(indicator());
		// With the temperature shown, the small icon is the one TemperatureValue assigns to the
		// current temperature.
		assertEquals(TemperatureText.TemperatureValue.valueof(first().get_currentWeatherCondition().get_temperature()).getIcon(),
				indicator().getSmallIcon().getResId());
		assertEquals(first().get_city().get_cityName(), shadowOf(indicator()).getContentTitle());
		// Tapping the notification opens MainActivity.
		assertEquals(MainActivity.class.getName(), shadowOf(indicator().contentIntent).getSavedIntent().getComponent().getClassName());
		check(Constants.PREFERENCES_GENERAL_SHOW_INDICATOR, false);
		assertNull(indicator());
	}

	@Test
	public void indicatorRules() throws Exception {
		refresh();
		assertTrue(driver.runUntil(this::updated));
		openSettings();
		check(Constants.PREFERENCES_GENERAL_SHOW_INDICATOR, true);
		// With the temperature hidden, the icon becomes the condition's day or night icon.
		check(Constants.PREFERENCES_GENERAL_SHOW_TEMPERATURE, false);
		WeatherCity city = first();
		// calculate() works out is_is_day for the current moment, which picks the icon variant.
		city.get_city().calculate();
		WeatherDefinition.ConditionCode code = WeatherDefinition.ConditionCode.valueof(city.get_currentWeatherCondition().get_statusId());
		assertEquals(city.get_city().is_is_day() ? code.get_icon_day() : code.get_icon_night(), indicator().getSmallIcon().getResId());
		// The server goes away but stays the proxy: every fetch fails.
		int port = server.port();
		server.stop();
		System.setProperty("http.proxyHost", "127.0.0.1");
		System.setProperty("http.proxyPort", String.valueOf(port));
		// With this setting on, the notification must survive a refresh that cannot connect.
		check(Constants.PREFERENCES_GENERAL_SHOW_INDICATOR_WITHOUT_CONNECTION, true);
		// Clearing first means the next broadcast seen is the one sent for this failed refresh.
		shadowOf(app).clearBroadcastIntents();
		refresh();
		assertTrue(driver.runUntil(() -> !shadowOf(app).getBroadcastIntents().isEmpty()));
		assertNotNull(indicator());
		check(Constants.PREFERENCES_GENERAL_SHOW_INDICATOR_WITHOUT_CONNECTION, false);
		refresh();
		// With the setting off, a failed refresh removes the indicator.
		assertTrue(driver.runUntil(() -> indicator() == null));
	}

	@Test
	public void automaticUpdatesScheduleAndCancel() throws Exception {
		ShadowAlarmManager alarms = shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE));
		openSettings();
		check(Constants.PREFERENCES_GENERAL_UPDATE_FORECAST_AUTOMATICALLY, true);
		// The default interval is 60 minutes, in milliseconds.
		assertEquals(60 * 60000L, alarms.peekNextScheduledAlarm().getIntervalMs());
		((ListPreference) settings.findPreference(Constants.PREFERENCES_GENERAL_TIME_BETWEEN_UPDATES)).setValue("30");
		driver.runFor(200);
		// Changing the interval replaces the alarm instead of adding a second one.
		assertEquals(1, alarms.getScheduledAlarms().size());
		ShadowAlarmManager.ScheduledAlarm alarm = alarms.peekNextScheduledAlarm();
		assertEquals(30 * 60000L, alarm.getIntervalMs());
		ShadowPendingIntent operation = shadowOf(alarm.operation);
		assertTrue(operation.isServiceIntent());
		assertEquals(WeatherService.class.getName(), operation.getSavedIntent().getComponent().getClassName());
		// The alarm starts WeatherService with the same request refresh() sends.
		assertEquals(6, operation.getSavedIntent().getIntExtra("MWI_MESSAGE", 0));
		check(Constants.PREFERENCES_GENERAL_UPDATE_FORECAST_AUTOMATICALLY, false);
		// Turning automatic updates off cancels the alarm.
		assertTrue(alarms.getScheduledAlarms().isEmpty());
	}

	@Test
	public void onlyWifiBlocksRefreshOnMobileData() throws Exception {
		openSettings();
		check(Constants.PREFERENCES_GENERAL_ONLY_WITH_WIFI, true);
		network(ConnectivityManager.TYPE_MOBILE);
		shadowOf(app).clearBroadcastIntents();
		refresh();
		assertTrue(driver.runUntil(() -> !shadowOf(app).getBroadcastIntents().isEmpty()));
		// A broadcast arrived but no update time was saved, so the refresh was refused on mobile
		// data.
		assertFalse(updated());
		network(ConnectivityManager.TYPE_WIFI);
		refresh();
		// On Wi-Fi the same request goes through and saves an update time.
		assertTrue(driver.runUntil(this::updated));
	}
}
