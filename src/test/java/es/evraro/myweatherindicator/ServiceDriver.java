package es.evraro.myweatherindicator;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.preference.PreferenceManager;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import standin.StandInServer;

/**
 * Plays the system's part for WeatherService under Robolectric: every startService the app made
 * reaches one running service, and the main looper runs what the service posts back. Also reads
 * and writes the service's stored city list.
 */
final class ServiceDriver {
	final WeatherService service = Robolectric.setupService(WeatherService.class);
	private int startId = 0;

	/** Delivers the pending starts and runs the main looper until the condition holds (10 s at most). */
	boolean runUntil(Callable<Boolean> condition) throws Exception {
		for (int i = 0; i < 200; i++) {
			deliver();
			if (condition.call()) {
				return true;
			}
			Thread.sleep(50);
		}
		return false;
	}

	/** Delivers the pending starts and runs the main looper for the given time. */
	void runFor(long millis) throws Exception {
		for (long end = System.currentTimeMillis() + millis; System.currentTimeMillis() < end; Thread.sleep(50)) {
			deliver();
		}
		deliver();
	}

	private void deliver() {
		shadowOf(Looper.getMainLooper()).idle();
		for (Intent intent; (intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService()) != null; ) {
			service.onStartCommand(intent, 0, ++startId);
			shadowOf(Looper.getMainLooper()).idle();
		}
	}

	/** Stores the cities of the stand-in's data with these ids as the app's list. */
	static void store(int... ids) {
		ArrayList<WeatherCity> cities = new ArrayList<WeatherCity>();
		for (int id : ids) {
			String[] c = StandInServer.city(id);
			cities.add(new WeatherCity(new City(id, c[1], c[2], c[3], Double.parseDouble(c[4]), Double.parseDouble(c[5]))));
		}
		store(cities);
	}

	static void store(List<WeatherCity> cities) {
		PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
				.putString(Constants.PREFERENCES_MAIN_CITIES, new Gson().toJson(cities)).commit();
	}

	static ArrayList<WeatherCity> stored() {
		return new Gson().fromJson(PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication())
				.getString(Constants.PREFERENCES_MAIN_CITIES, "[]"), new TypeToken<ArrayList<WeatherCity>>() {}.getType());
	}
}
