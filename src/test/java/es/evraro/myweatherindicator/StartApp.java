package es.evraro.myweatherindicator;

import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import standin.StandInServer;

/**
 * The start command (README), not a test: Surefire's default includes do not pick this class.
 * It starts the stand-in server, points the app at it, starts MainActivity as the launcher would,
 * lets the service finish its first refresh and prints the texts the screen shows. The stored
 * city list is kept in target/start-cities.json between runs; -Dadd=NAME first adds the first
 * match of NAME through the app's own add-city screen.
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {
	private static final File STORE = new File("target/start-cities.json");

	@Test
	public void start() throws Exception {
		StandInServer server = StandInServer.start();
		Context context = RuntimeEnvironment.getApplication();
		if (STORE.exists()) {
			PreferenceManager.getDefaultSharedPreferences(context).edit().putString(
					Constants.PREFERENCES_MAIN_CITIES,
					new String(Files.readAllBytes(STORE.toPath()), StandardCharsets.UTF_8)).commit();
		}
		String add = System.getProperty("add");
		if (add != null && add.length() > 0) {
			addCity(add);
		}
		ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
		new ServiceDriver().runFor(3000);
		String cities = PreferenceManager.getDefaultSharedPreferences(context)
				.getString(Constants.PREFERENCES_MAIN_CITIES, null);
		if (cities != null) {
			Files.write(STORE.toPath(), cities.getBytes(StandardCharsets.UTF_8));
		}
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		System.out.println("==== MyWeatherIndicator: what the screen shows ====");
		print(controller.get().getWindow().getDecorView());
		System.out.println("====");
		server.stop();
	}

	/** Types the name on the add-city screen, searches, and presses "+" on the first match. */
	private void addCity(String name) throws Exception {
		ActivityController<AddNewCityActivity> add = Robolectric.buildActivity(AddNewCityActivity.class).setup();
		((EditText) add.get().findViewById(R.id.editText)).setText(name);
		add.get().findViewById(R.id.button5).performClick();
		View accept = null;
		for (int i = 0; i < 200 && accept == null; i++) {
			Thread.sleep(50);
			shadowOf(Looper.getMainLooper()).idle();
			accept = add.get().findViewById(R.id.accept);
		}
		if (accept == null) {
			System.out.println("No place found for " + name);
			return;
		}
		accept.performClick();
		new ServiceDriver().runFor(3000);
	}

	private void print(View view) {
		if (view.getVisibility() != View.VISIBLE) {
			return;
		}
		if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
			System.out.println(((TextView) view).getText());
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				print(((ViewGroup) view).getChildAt(i));
			}
		}
	}
}
