/*
 * Requests enter through onStartCommand, which switches on the int extra MWI_MESSAGE. Messages
 * that touch the network or change the city list queue a task on the single-thread executor: it
 * loads the list from shared preferences as JSON, changes or fetches it, commits it, then posts
 * publish to the main thread, which feeds the weather broadcast, each widget provider and the
 * ongoing notification. Queued tasks run one after another, so each reads the list the previous
 * one committed. Setting messages change in-memory flags seeded in onCreate, and some redraw the
 * notification or restart the repeating alarm.
 */
package es.evraro.myweatherindicator;

import android.app.AlarmManager;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.appwidget.AppWidgetManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.os.SystemClock;
import android.preference.PreferenceManager;
import android.support.v4.app.NotificationCompat;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Keeps the list of cities and their weather, fetches it from OpenWeatherMap and hands it to the
 * screens (broadcasts), the widgets and the indicator. Every request comes as an intent whose int
 * extra MWI_MESSAGE says what to do. Network work and changes of the list run one at a time on a
 * background thread; what reaches the screens is posted back to the main thread.
 */
public class WeatherService extends Service {

	/**
	 * Read once when the class loads, so a later change of device language is not picked up.
	 */
	public static final String LANG = Locale.getDefault().getLanguage();
	/**
	 * Appended as the APPID parameter of every OpenWeatherMap URL that get builds.
	 */
	public static final String APPID = "YOUR_OPENWEATHERMAP_APPID";
	private static final int NOTIFICATION_ID = 1;
	/**
	 * updateWidgets sends one broadcast to each of these providers, carrying that provider's own
	 * widget ids.
	 */
	private static final Class<?>[] WIDGETS = { MyWeatherIndicatorAppWidget1Provider.class,
			MyWeatherIndicatorAppWidget2Provider.class, MyWeatherIndicatorAppWidget3Provider.class,
			MyWeatherIndicatorAppWidget5Provider.class, MyWeatherIndicatorAppWidget6Provider.class };

	final Gson _gson = new Gson();
	private SharedPreferences _sharedPreferences;
	/**
	 * Bound to the main looper; background tasks post through it whatever reaches broadcasts,
	 * widgets or the notification.
	 */
	private Handler _handler;
	/**
	 * One thread, so fetches and list changes never overlap and run in the order their messages
	 * came.
	 */
	private ExecutorService _executor;
	/**
	 * These five flags are read from preferences in onCreate and afterwards changed only by
	 * messages; this class never writes them back.
	 */
	private boolean _showIndicator;
	private boolean _showTemperature;
	private boolean _indicatorWithoutConnection;
	private boolean _onlyWithWifi;
	private boolean _updateAutomatically;

	@Override
	public void onCreate() {
		super.onCreate();
		_sharedPreferences = PreferenceManager.getDefaultSharedPreferences(this);
		_handler = new Handler(Looper.getMainLooper());
		_executor = Executors.newSingleThreadExecutor();
		// The settings start from what is stored; the messages below change them afterwards.
		_showIndicator = _sharedPreferences.getBoolean(Constants.PREFERENCES_GENERAL_SHOW_INDICATOR, false);
		_showTemperature = _sharedPreferences.getBoolean(Constants.PREFERENCES_GENERAL_SHOW_TEMPERATURE, true);
		_indicatorWithoutConnection = _sharedPreferences.getBoolean(
				Constants.PREFERENCES_GENERAL_SHOW_INDICATOR_WITHOUT_CONNECTION, false);
		_onlyWithWifi = _sharedPreferences.getBoolean(Constants.PREFERENCES_GENERAL_ONLY_WITH_WIFI, false);
		_updateAutomatically = _sharedPreferences.getBoolean(
				Constants.PREFERENCES_GENERAL_UPDATE_FORECAST_AUTOMATICALLY, false);
	}

	@Override
	public void onDestroy() {
		_executor.shutdown();
		super.onDestroy();
	}

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public int onStartCommand(final Intent intent, int flags, int startId) {
		// The system passes a null intent when it restarts this sticky service with no pending
		// start, so there is nothing to do.
		if (intent == null) {
			return START_STICKY;
		}
		// A missing extra reads as 0 and, like any unlisted number, falls to default and does
		// nothing.
		switch (intent.getIntExtra("MWI_MESSAGE", 0)) {
		// Messages 1, 24 and 6 refetch every stored city; 6 is the one the repeating alarm from
		// scheduleUpdates sends.
		case 1:
		case 24:
		case 6:
			_executor.execute(new Runnable() {
				public void run() {
					ArrayList<WeatherCity> cities = loadCities();
					update(cities, cities, null);
				}
			});
			break;
		// Messages 4, 7, 8, 26 and 17 run on the main thread with the stored list and use no
		// network.
		case 4:
			broadcastWeather(loadCities());
			break;
		case 7:
			updateWidgets(loadCities());
			break;
		case 8:
			_showIndicator = intent.getBooleanExtra("EXTRA_DATA_STATUS_INDICATOR", _showIndicator);
			// Redrawn with connected true, so the no-connection rule cannot hide it here; a
			// missing extra keeps the current value.
			updateIndicator(loadCities(), true);
			break;
		case 26:
			_showTemperature = intent.getBooleanExtra("EXTRA_DATA_STATUS_SHOW_TEMPERATURE", _showTemperature);
			updateIndicator(loadCities(), true);
			break;
		// Messages 18 and 15 only change a flag, which counts from the next indicator redraw or
		// update.
		case 18:
			_indicatorWithoutConnection = intent.getBooleanExtra(
					"EXTRA_DATA_STATUS_INDICATOR_WITHOUT_CONNECTION", _indicatorWithoutConnection);
			break;
		case 15:
			_onlyWithWifi = intent.getBooleanExtra("EXTRA_DATA_WORK_ONLY_WITH_WIFI", _onlyWithWifi);
			break;
		case 20:
			_updateAutomatically = intent.getBooleanExtra(
					"EXTRA_DATA_UPDATE_FORECAST_AUTOMATICALLY", _updateAutomatically);
			// Starts the alarm when automatic updates are now on, cancels it when off.
			scheduleUpdates();
			break;
		case 9:
			// Re-arms or cancels the alarm with the current flag, reading the stored interval
			// again.
			scheduleUpdates();
			break;
		case 17:
			publish(loadCities(), true);
			break;
		case 22:
			_executor.execute(new Runnable() {
				public void run() {
					setFirstCity(intent.getStringExtra("EXTRA_DATA_CITY"),
							intent.getDoubleExtra("EXTRA_DATA_LATITUDE", 0),
							intent.getDoubleExtra("EXTRA_DATA_LONGITUDE", 0));
				}
			});
			break;
		case 25:
			_executor.execute(new Runnable() {
				public void run() {
					// With no id extra, Integer.MIN_VALUE is looked for; unless a city has that
					// id, nothing is downloaded.
					downloadBackground(intent.getIntExtra("EXTRA_DATA_CITY_ID", Integer.MIN_VALUE));
				}
			});
			break;
		case 27:
			// Read on the main thread before queuing; contains uses WeatherCity.equals, so a city
			// equal to a stored one is neither added, fetched nor announced.
			final WeatherCity newCity = intent.getParcelableExtra("EXTRA_DATA_CITY");
			_executor.execute(new Runnable() {
				public void run() {
					ArrayList<WeatherCity> cities = loadCities();
					if (newCity != null && !cities.contains(newCity)) {
						cities.add(newCity);
						// Only the new city is fetched, the whole list is stored, and
						// BROADCAST_MESSAGE_ADD_CITY goes out after publish.
						update(cities, Collections.singletonList(newCity), "BROADCAST_MESSAGE_ADD_CITY");
					}
				}
			});
			break;
		case 28:
			final ArrayList<WeatherCity> removed = intent.getParcelableArrayListExtra("EXTRA_DATA_CITIES");
			_executor.execute(new Runnable() {
				public void run() {
					ArrayList<WeatherCity> cities = loadCities();
					// removeAll is true only when at least one stored city matched, so an intent
					// naming no stored city writes nothing.
					if (removed != null && cities.removeAll(removed)) {
						// Nothing is fetched, so connected is false: the indicator then disappears
						// unless it may stay without connection.
						update(cities, new ArrayList<WeatherCity>(), null);
					}
				}
			});
			break;
		default:
			break;
		}
		// Sticky, so the system restarts the service after killing it, with a null intent when no
		// start is pending.
		return START_STICKY;
	}

	/**
	 * The stored list, or an empty one when nothing is stored yet.
	 */
	private ArrayList<WeatherCity> loadCities() {
		String data = _sharedPreferences.getString(Constants.PREFERENCES_MAIN_CITIES, null);
		ArrayList<WeatherCity> cities = null;
		if (data != null) {
			cities = _gson.fromJson(data, new TypeToken<ArrayList<WeatherCity>>() {}.getType());
		}
		// fromJson can also give null, for example for an empty stored string, hence this
		// fallback.
		return cities != null ? cities : new ArrayList<WeatherCity>();
	}

	/**
	 * Runs on the background thread. Fetches the given cities of the list (none off Wi-Fi when
	 * only Wi-Fi is allowed), stores the whole list, then hands it on from the main thread. The
	 * update time changes only when a fetch succeeded.
	 */
	private void update(final ArrayList<WeatherCity> cities, List<WeatherCity> toFetch,
			final String broadcast) {
		boolean fetched = false;
		// When only Wi-Fi is allowed and the active network is not Wi-Fi, no city is fetched, yet
		// the list is still stored and published with connected false.
		if (!_onlyWithWifi || isWifi()) {
			for (WeatherCity weatherCity : toFetch) {
				// fetch comes first so it runs for every city; with fetched || fetch(...) the
				// cities after the first success would be skipped.
				fetched = fetch(weatherCity) || fetched;
			}
		}
		SharedPreferences.Editor editor = _sharedPreferences.edit();
		// The whole list is stored even when nothing was fetched, so additions and removals
		// persist offline.
		editor.putString(Constants.PREFERENCES_MAIN_CITIES, _gson.toJson(cities));
		if (fetched) {
			editor.putLong(Constants.PREFERENCES_MAIN_TIME_OF_LAST_UPDATE, Utils.getCurrentTimeInMillis());
		}
		if (cities.size() > 0) {
			editor.putFloat(Constants.PREFERENCES_MAIN_LATITUDE, (float) cities.get(0).get_city().get_latitude());
			editor.putFloat(Constants.PREFERENCES_MAIN_LONGITUDE, (float) cities.get(0).get_city().get_longitude());
		}
		// commit writes synchronously before the post below, so broadcastWeather then reads the
		// new update time.
		editor.commit();
		// One success is enough: three cities where only one answers still count as connected.
		final boolean connected = fetched;
		_handler.post(new Runnable() {
			public void run() {
				publish(cities, connected);
				if (broadcast != null) {
					sendBroadcast(new Intent(broadcast));
				}
			}
		});
	}

	/**
	 * Hands the list to the screens, the widgets and the indicator.
	 */
	private void publish(ArrayList<WeatherCity> cities, boolean connected) {
		broadcastWeather(cities);
		updateWidgets(cities);
		updateIndicator(cities, connected);
	}

	private boolean isWifi() {
		ConnectivityManager cm = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo networkInfo = cm.getActiveNetworkInfo();
		return networkInfo != null && networkInfo.isConnected()
				&& networkInfo.getType() == ConnectivityManager.TYPE_WIFI;
	}

	/**
	 * Current weather, next hours and next days of one city. False when the current weather
	 * cannot be had; the city then keeps its old values.
	 */
	private boolean fetch(WeatherCity weatherCity) {
		int id = weatherCity.get_city().get_cityId();
		try {
			// Only the current weather must be present; a forecast that does not arrive leaves the
			// city's old list in place.
			JSONObject current = get("weather?id=%d", id);
			if (current == null || !current.has("main")) {
				return false;
			}
			weatherCity.set_currentWeatherCondition(new WeatherCondition(current));
			JSONArray hours = list(get("forecast?id=%d", id));
			if (hours != null) {
				ArrayList<WeatherCondition> nextHours = new ArrayList<WeatherCondition>();
				for (int i = 0; i < hours.length(); i++) {
					nextHours.add(new WeatherCondition(hours.getJSONObject(i)));
				}
				weatherCity.set_nextHoursWeatherCondition(nextHours);
			}
			JSONArray days = list(get("forecast/daily?id=%d&cnt=7", id));
			if (days != null) {
				ArrayList<WeatherDayCondition> nextDays = new ArrayList<WeatherDayCondition>();
				for (int i = 0; i < days.length(); i++) {
					nextDays.add(new WeatherDayCondition(days.getJSONObject(i)));
				}
				weatherCity.set_nextDaysWeatherCondition(nextDays);
			}
			return true;
		} catch (JSONException e) {
			e.printStackTrace();
			return false;
		}
	}

	private JSONObject get(String query, int id) throws JSONException {
		// Locale.US keeps the digits ASCII; for id 3117735 and language en, weather?id=%d becomes
		// .../weather?id=3117735&units=metric&lang=en&APPID= followed by the key.
		String result = Utils.GET(String.format(Locale.US,
				"http://api.openweathermap.org/data/2.5/" + query + "&units=metric&lang=%s&APPID=%s",
				id, LANG, APPID));
		return result != null ? new JSONObject(result) : null;
	}

	private JSONArray list(JSONObject json) throws JSONException {
		return json != null && json.has("list") ? json.getJSONArray("list") : null;
	}

	/**
	 * The nearest known city to the chosen place becomes the first of the list, under the chosen
	 * name; the list is then fetched again.
	 */
	private void setFirstCity(String name, double latitude, double longitude) {
		ArrayList<WeatherCity> cities = loadCities();
		try {
			// Only the id of the first city found is used; the name and the coordinates come from
			// the chosen place.
			String result = Utils.getCity(latitude, longitude);
			JSONObject json = result != null ? new JSONObject(result) : null;
			JSONArray found = list(json);
			if (found != null && found.length() > 0) {
				WeatherCity first = new WeatherCity(new City(found.getJSONObject(0).getInt("id"),
						name, null, null, latitude, longitude));
				// Removes an entry equal to it as WeatherCity.equals decides, so a listed city
				// moves to the front instead of appearing twice.
				cities.remove(first);
				cities.add(0, first);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		// Runs even when the lookup failed, refetching the unchanged list.
		update(cities, cities, null);
	}

	/**
	 * Downloads a photo taken near the city to MAINDIR/<id>.jpg and tells the screens. Nothing is
	 * written or sent when no photo can be had.
	 */
	private void downloadBackground(int cityId) {
		City city = null;
		for (WeatherCity weatherCity : loadCities()) {
			if (weatherCity.get_city().get_cityId() == cityId) {
				city = weatherCity.get_city();
			}
		}
		if (city == null) {
			return;
		}
		double lat = city.get_latitude();
		double lon = city.get_longitude();
		try {
			// A box 0.1 degree each way, with dot decimals from Locale.US: lat 40.4165 and lon
			// -3.70256 give minx -3.80256, miny 40.31650, maxx -3.60256, maxy 40.51650.
			String result = Utils.GET(String.format(Locale.US,
					"http://www.panoramio.com/map/get_panoramas.php?set=public&from=0&to=20&minx=%.5f&miny=%.5f&maxx=%.5f&maxy=%.5f&size=medium",
					lon - 0.1, lat - 0.1, lon + 0.1, lat + 0.1));
			JSONObject json = result != null ? new JSONObject(result) : null;
			if (json == null || !json.has("photos") || json.getJSONArray("photos").length() == 0) {
				return;
			}
			JSONArray photos = json.getJSONArray("photos");
			// One photo is picked by Utils.get_random between index 0 and the last index.
			PanoramioPhoto photo = new PanoramioPhoto(photos.getJSONObject(
					Utils.get_random(0, photos.length() - 1)));
			HttpURLConnection connection = (HttpURLConnection) new URL(photo.get_photo_file_url())
					.openConnection();
			// A failed response returns before the directory or file is created.
			if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
				return;
			}
			Constants.MAINDIR.mkdirs();
			InputStream in = connection.getInputStream();
			OutputStream out = new FileOutputStream(new File(Constants.MAINDIR, cityId + ".jpg"));
			byte[] buffer = new byte[8192];
			for (int read = in.read(buffer); read != -1; read = in.read(buffer)) {
				out.write(buffer, 0, read);
			}
			out.close();
			in.close();
		} catch (IOException | JSONException e) {
			e.printStackTrace();
			return;
		}
		// Sent only after the whole file is written and closed.
		final Intent intent = new Intent("BROADCAST_MESSAGE_UPDATE_BACKGROUND");
		intent.putExtra("cityId", cityId);
		_handler.post(new Runnable() {
			public void run() {
				sendBroadcast(intent);
			}
		});
	}

	private void broadcastWeather(ArrayList<WeatherCity> cities) {
		Intent intent = new Intent("BROADCAST_MESSAGE_WEATHER_UPDATE");
		intent.putParcelableArrayListExtra("EXTRA_DATA_CITIES", cities);
		intent.putExtra("EXTRA_DATA_TIME",
				_sharedPreferences.getLong(Constants.PREFERENCES_MAIN_TIME_OF_LAST_UPDATE, 0L));
		sendBroadcast(intent);
		if (cities.size() > 0) {
			Intent location = new Intent("BROADCAST_MESSAGE_GET_LOCATION");
			location.putExtra("EXTRA_DATA_LATITUDE", cities.get(0).get_city().get_latitude());
			location.putExtra("EXTRA_DATA_LONGITUDE", cities.get(0).get_city().get_longitude());
			sendBroadcast(location);
		}
	}

	private void updateWidgets(ArrayList<WeatherCity> cities) {
		AppWidgetManager appWidgetManager = AppWidgetManager.getInstance(this);
		for (Class<?> widget : WIDGETS) {
			Intent intent = new Intent(this, widget);
			// Every provider gets the broadcast, even one with no widget placed.
			intent.putExtra(MyWeatherIndicatorAppWidgetProviderInterface.WIDGET_IDS_KEY,
					appWidgetManager.getAppWidgetIds(new ComponentName(this, widget)));
			intent.putParcelableArrayListExtra("EXTRA_DATA_CITIES", cities);
			sendBroadcast(intent);
		}
	}

	/**
	 * The ongoing notification for the first city. It goes away when switched off, when there is
	 * no city, or after a failed fetch unless it may stay without connection.
	 */
	private void updateIndicator(ArrayList<WeatherCity> cities, boolean connected) {
		NotificationManager notificationManager = (NotificationManager) getSystemService(
				Context.NOTIFICATION_SERVICE);
		// connected is true for the setting messages, so _indicatorWithoutConnection matters only
		// after an update in which no fetch succeeded.
		if (!_showIndicator || cities.size() == 0 || (!connected && !_indicatorWithoutConnection)) {
			notificationManager.cancel(NOTIFICATION_ID);
			return;
		}
		WeatherCity weatherCity = cities.get(0);
		// calculate runs before is_is_day is read for the night or day icon.
		weatherCity.get_city().calculate();
		double temperature = weatherCity.get_currentWeatherCondition().get_temperature();
		// As on the screens, any unit other than Celsius is shown in Fahrenheit.
		if (!Constants.PREFERENCES_TEMPERATURE_UNIT_CELSIUS.equals(_sharedPreferences.getString(
				Constants.PREFERENCES_TEMPERATURE_UNIT, Constants.PREFERENCES_TEMPERATURE_UNIT_CELSIUS))) {
			// Stored values are Celsius (units=metric); 20 becomes 32 + 36 = 68.
			temperature = 32 + 1.8 * temperature;
		}
		WeatherDefinition.ConditionCode conditionCode = WeatherDefinition.ConditionCode.valueof(
				weatherCity.get_currentWeatherCondition().get_statusId());
		int icon;
		if (_showTemperature) {
			icon = TemperatureText.TemperatureValue.valueof(temperature).getIcon();
		} else if (weatherCity.get_city().is_is_day()) {
			icon = conditionCode.get_icon_day();
		} else {
			icon = conditionCode.get_icon_night();
		}
		NotificationCompat.Builder builder = new NotificationCompat.Builder(this)
				.setSmallIcon(icon)
				.setContentTitle(weatherCity.get_city().get_cityName())
				.setContentText(String.format("%.0f° %s", temperature, getString(conditionCode.getMeaningId())))
				.setOngoing(true)
				.setContentIntent(PendingIntent.getActivity(this, 0, new Intent(this, MainActivity.class), 0));
		notificationManager.notify(NOTIFICATION_ID, builder.build());
	}

	/**
	 * Starts or cancels the repeating alarm that sends message 6, every TimeBetweenUpdates
	 * minutes.
	 */
	private void scheduleUpdates() {
		AlarmManager alarmManager = (AlarmManager) getSystemService(Context.ALARM_SERVICE);
		Intent intent = new Intent(this, WeatherService.class);
		intent.putExtra("MWI_MESSAGE", 6);
		// Same request code and intent each time, so the PendingIntent that cancels matches the
		// one set; FLAG_UPDATE_CURRENT refreshes its extras.
		PendingIntent pendingIntent = PendingIntent.getService(this, 0, intent,
				PendingIntent.FLAG_UPDATE_CURRENT);
		if (_updateAutomatically) {
			// Minutes from a string preference, 60 by default: 60 gives 3,600,000 ms, 30 gives
			// 1,800,000 ms.
			long interval = 60000L * Integer.parseInt(_sharedPreferences.getString(
					Constants.PREFERENCES_GENERAL_TIME_BETWEEN_UPDATES, "60"));
			// ELAPSED_REALTIME does not wake the device; the first run comes one interval from
			// now, and setRepeating replaces an alarm with the same PendingIntent.
			alarmManager.setRepeating(AlarmManager.ELAPSED_REALTIME, SystemClock.elapsedRealtime()
					+ interval, interval, pendingIntent);
		} else {
			alarmManager.cancel(pendingIntent);
		}
	}
}
