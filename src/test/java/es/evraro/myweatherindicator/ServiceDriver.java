package es.evraro.myweatherindicator;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import java.util.concurrent.Callable;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

/**
 * Plays the system's part for WeatherService under Robolectric: every startService the app made
 * reaches one running service, and the main looper runs what the service posts back.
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
}
