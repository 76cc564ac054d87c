/*
 * Drives the app under Robolectric against the server started in setUp: cities are seeded into
 * preferences, screens are built and clicked, and assertions wait through the ServiceDriver or
 * waitFor until the service's background work and main-thread posts have landed. Checks cover
 * stored ids, adapter contents, broadcasts and photo files under MAINDIR, which tearDown deletes
 * for every id used, so tests do not see each other's photos.
 */
package es.evraro.myweatherindicator;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import java.io.File;
import java.io.FileOutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.util.ArrayList;
import java.util.Collections;
import java.util.concurrent.Callable;
import java.util.concurrent.atomic.AtomicInteger;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.util.concurrent.PausedExecutorService;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowBitmapFactory;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import com.sun.net.httpserver.HttpServer;

import standin.StandInServer;

/** Cities: add, remove, background photo, detailed information, choose a place. */
@RunWith(RobolectricTestRunner.class)
public class CitiesTest {
	/**
	 * Ids stored as seed cities and looked for in lists, broadcasts and photo file names.
	 */
	static final int MADRID = 3117735, PARIS = 2988507, VALENCIA_ES = 2509954, VALENCIA_VE = 3625549, GETAFE = 3121960;

	StandInServer server;
	ServiceDriver driver;
	Application app;
	SharedPreferences prefs;

	@Before
	public void setUp() {
		server = StandInServer.start();
		app = RuntimeEnvironment.getApplication();
		prefs = PreferenceManager.getDefaultSharedPreferences(app);
		driver = new ServiceDriver();
	}

	@After
	public void tearDown() {
		server.stop();
		// Deletes each photo the tests can write, then the directory, which File.delete removes
		// only once it is empty.
		for (int id : new int[] { 1, MADRID, PARIS, VALENCIA_ES, VALENCIA_VE, GETAFE }) {
			photo(id).delete();
		}
		Constants.MAINDIR.delete();
	}

	static File photo(int id) {
		return new File(Constants.MAINDIR, id + ".jpg");
	}

	ArrayList<Integer> storedIds() {
		ArrayList<Integer> ids = new ArrayList<Integer>();
		for (WeatherCity c : ServiceDriver.stored()) {
			ids.add(c.get_city().get_cityId());
		}
		return ids;
	}

	/** The main screen once the service's broadcast of the fetched seeded cities has reached it. */
	MainActivity mainActivity(int... ids) throws Exception {
		ServiceDriver.store(ids);
		MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
		assertTrue(driver.runUntil(new Callable<Boolean>() {
			public Boolean call() {
				// Read on each poll: time above 0 and an equal extra mean a broadcast sent after a
				// successful fetch, since update commits the time before posting publish.
				long time = prefs.getLong(Constants.PREFERENCES_MAIN_TIME_OF_LAST_UPDATE, 0);
				for (Intent intent : shadowOf(app).getBroadcastIntents()) {
					if ("BROADCAST_MESSAGE_WEATHER_UPDATE".equals(intent.getAction()) && time > 0
							&& intent.getLongExtra("EXTRA_DATA_TIME", 0) == time) {
						return true;
					}
				}
				return false;
			}
		}));
		return activity;
	}

	/** Idles the main looper until the condition holds, while AsyncTasks run (10 s at most). */
	static void waitFor(Callable<Boolean> condition) throws Exception {
		// 200 rounds of 50 ms give the 10 s limit; the sleep lets AsyncTask threads work and idle
		// runs what they posted to the main thread.
		for (int i = 0; i < 200 && !condition.call(); i++) {
			Thread.sleep(50);
			shadowOf(Looper.getMainLooper()).idle();
		}
		// Checked once more so a timeout fails on the condition's final value.
		assertTrue(condition.call());
	}

	static View layout(View view) {
		// An exact 480 by 1600 measure and layout makes list views create their child rows, which
		// getChildAt needs.
		view.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(1600, View.MeasureSpec.EXACTLY));
		view.layout(0, 0, 480, 1600);
		return view;
	}

	Activity started(Activity from, Class<? extends Activity> type) {
		// Asserts which screen was started and builds it with that very intent, extras included.
		Intent intent = shadowOf(from).getNextStartedActivity();
		assertEquals(type.getName(), intent.getComponent().getClassName());
		return Robolectric.buildActivity(type, intent).setup().get();
	}

	static boolean photoShown(RecyclerView list, int i) {
		// A card counts as showing a photo once its background image view has a drawable.
		return ((ImageView) list.getChildAt(i).findViewById(R.id.city_weather_background)).getDrawable() != null;
	}

	@Test
	public void addCityFromTypedName() throws Exception {
		MainActivity main = mainActivity(MADRID);
		main.findViewById(R.id.fab).performClick();
		final Activity add = started(main, AddNewCityActivity.class);
		final RecyclerView list = (RecyclerView) add.findViewById(R.id.listView);
		final View progress = add.findViewById(R.id.progressBar);
		// A first search with the field empty must end, progress hidden, with no result.
		add.findViewById(R.id.button5).performClick();
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return progress.getVisibility() == View.INVISIBLE;
			}
		});
		assertEquals(0, list.getAdapter().getItemCount());
		((EditText) add.findViewById(R.id.editText)).setText("Valencia");
		add.findViewById(R.id.button5).performClick();
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				// Laid out again on each poll, since rows arrive asynchronously.
				layout(list);
				return list.getChildCount() == 2 && photoShown(list, 0) && photoShown(list, 1);
			}
		});
		// The order is part of the check: VALENCIA_ES first, VALENCIA_VE second.
		assertEquals(VALENCIA_ES, ((RecyclerViewCityAdapter.ViewHolder) list.getChildViewHolder(list.getChildAt(0)))._city.get_cityId());
		assertEquals(VALENCIA_VE, ((RecyclerViewCityAdapter.ViewHolder) list.getChildViewHolder(list.getChildAt(1)))._city.get_cityId());
		// Accepting closes the add screen; the city must then be stored and show in the main
		// screen's grid, which lists the cities after the first.
		list.getChildAt(0).findViewById(R.id.accept).performClick();
		assertTrue(add.isFinishing());
		final GridView grid = (GridView) main.findViewById(R.id.othercities);
		assertTrue(driver.runUntil(new Callable<Boolean>() {
			public Boolean call() {
				return storedIds().contains(VALENCIA_ES) && grid.getAdapter().getCount() == 1;
			}
		}));
		assertEquals(VALENCIA_ES, ((WeatherCity) grid.getAdapter().getItem(0)).get_city().get_cityId());
	}

	@Test
	public void removeCityFromCardOptions() throws Exception {
		MainActivity main = mainActivity(MADRID, PARIS);
		final GridView grid = (GridView) layout(main.findViewById(R.id.othercities));
		// Grid position 0 is PARIS, since the first stored city is not in the grid.
		grid.getChildAt(0).findViewById(R.id.city_options).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.popup_remove).performClick();
		assertTrue(driver.runUntil(new Callable<Boolean>() {
			public Boolean call() {
				return !storedIds().contains(PARIS) && grid.getAdapter().getCount() == 0;
			}
		}));
		// MADRID stays first.
		assertEquals(MADRID, (int) storedIds().get(0));
	}

	@Test
	public void backgroundPhotoFromCurrentWeatherOptions() throws Exception {
		MainActivity main = mainActivity(MADRID);
		final ImageView background = (ImageView) main.findViewById(R.id.current_city_background);
		// No photo is stored for MADRID yet, so the background starts empty.
		assertNull(background.getDrawable());
		main.findViewById(R.id.fcw_configure).performClick();
		// Clicking option1 must end with a drawable on the background and a non-empty photo file
		// for MADRID.
		ShadowDialog.getLatestDialog().findViewById(R.id.option1).performClick();
		assertTrue(driver.runUntil(new Callable<Boolean>() {
			public Boolean call() {
				return background.getDrawable() != null;
			}
		}));
		assertTrue(photo(MADRID).length() > 0);
	}

	@Test
	public void detailedInformationOfMainCity() throws Exception {
		MainActivity main = mainActivity(MADRID);
		// A plain 64 by 48 JPEG placed where the photo of MADRID is looked for, so the detail
		// screen has a background to show.
		Constants.MAINDIR.mkdirs();
		Bitmap bitmap = Bitmap.createBitmap(64, 48, Bitmap.Config.ARGB_8888);
		FileOutputStream out = new FileOutputStream(photo(MADRID));
		bitmap.compress(Bitmap.CompressFormat.JPEG, 85, out);
		out.close();
		main.findViewById(R.id.main_city).performClick();
		Activity detail = started(main, DetailedInformationActivity.class);
		WeatherCity madrid = ServiceDriver.stored().get(0);
		assertEquals("Madrid", ((TextView) detail.findViewById(R.id.fdi_city)).getText().toString());
		// Expected text: the stored temperature rounded and followed by a degree sign, so 21.6
		// gives 22°.
		assertEquals(String.format("%.0f\u00B0", (float) Math.round(madrid.get_currentWeatherCondition().get_temperature())),
				((TextView) detail.findViewById(R.id.fdi_temperature)).getText().toString());
		assertEquals(11, ((GridView) detail.findViewById(R.id.fdi_di)).getAdapter().getCount());
		assertTrue(((RecyclerView) detail.findViewById(R.id.fdi_next_hours)).getAdapter().getItemCount() > 0);
		assertTrue(((RecyclerView) detail.findViewById(R.id.fdi_next_days)).getAdapter().getItemCount() > 0);
		assertNotNull(((ImageView) detail.findViewById(R.id.fdi_background)).getDrawable());
	}

	/** The chosen place's city, already in the list, moves to the front and is fetched again. */
	@Test
	public void choosePlaceMakesItFirstCity() throws Exception {
		// GETAFE is already second, so success means moving it, not adding it.
		ServiceDriver.store(MADRID, GETAFE);
		ActivityController<CitySettingActivity> controller = Robolectric.buildActivity(CitySettingActivity.class).setup();
		CitySettingActivity activity = controller.get();
		((EditText) activity.findViewById(R.id.fcs_city)).setText("Getafe");
		activity.findViewById(R.id.fcs_search).performClick();
		final ListView results = (ListView) activity.findViewById(R.id.fcs_results);
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return results.getAdapter() != null && results.getAdapter().getCount() == 1;
			}
		});
		results.performItemClick(null, 0, 0);
		assertTrue(activity.isFinishing());
		// Taken through pause, stop and destroy before the stored place is checked.
		controller.pause().stop().destroy();
		assertEquals("Getafe", prefs.getString("PREFERENCES_GENERAL_CITY", ""));
		assertEquals(40.3057f, prefs.getFloat("PREFERENCES_GENERAL_LATITUDE", 0), 1e-4);
		assertTrue(driver.runUntil(new Callable<Boolean>() {
			public Boolean call() {
				// Waits for both the reorder and a successful fetch of the reordered list.
				return storedIds().get(0) == GETAFE && prefs.getLong(Constants.PREFERENCES_MAIN_TIME_OF_LAST_UPDATE, 0) > 0;
			}
		}));
		assertEquals(MADRID, (int) storedIds().get(1));
		// Still two cities: GETAFE was moved, not duplicated.
		assertEquals(2, ServiceDriver.stored().size());
	}

	/** The service adds a city only once, and a photo request with no photo in range writes and tells nothing. */
	@Test
	public void presentCityAndPhotolessCityChangeNothing() throws Exception {
		ServiceDriver.store(MADRID);
		ArrayList<WeatherCity> list = ServiceDriver.stored();
		// City 1 sits at latitude and longitude 0, where the photo request is expected to find
		// nothing.
		list.add(new WeatherCity(new City(1, "Nowhere", null, null, 0, 0)));
		ServiceDriver.store(list);
		// Message 27 with a city already stored: contains finds it, so nothing is added, fetched
		// or announced.
		app.startService(new Intent(app, WeatherService.class).putExtra("MWI_MESSAGE", 27).putExtra("EXTRA_DATA_CITY", list.get(0)));
		app.startService(new Intent(app, WeatherService.class).putExtra("MWI_MESSAGE", 25).putExtra("EXTRA_DATA_CITY_ID", 1));
		app.startService(new Intent(app, WeatherService.class).putExtra("MWI_MESSAGE", 25).putExtra("EXTRA_DATA_CITY_ID", MADRID));
		// The executor runs the three requests in order, so once MADRID's photo exists the first
		// two are done; runFor then lets posted broadcasts arrive.
		assertTrue(driver.runUntil(new Callable<Boolean>() {
			public Boolean call() {
				return photo(MADRID).exists();
			}
		}));
		driver.runFor(100);
		assertEquals(list.size(), ServiceDriver.stored().size());
		// No file for city 1, and the number of stored cities is unchanged.
		assertFalse(photo(1).exists());
		ArrayList<Integer> told = new ArrayList<Integer>();
		for (Intent intent : shadowOf(app).getBroadcastIntents()) {
			assertFalse("BROADCAST_MESSAGE_ADD_CITY".equals(intent.getAction()));
			if ("BROADCAST_MESSAGE_UPDATE_BACKGROUND".equals(intent.getAction())) {
				told.add(intent.getIntExtra("cityId", 0));
			}
		}
		assertEquals(Collections.singletonList(MADRID), told);
	}

	/** A search still queued when the add-city screen goes away ends without a crash. */
	@Test
	public void searchOutlivingAddCityScreenEndsQuietly() throws Exception {
		// AsyncTask work is held in this executor until runAll, which comes after the screen is
		// destroyed.
		PausedExecutorService background = new PausedExecutorService();
		ShadowPausedAsyncTask.overrideExecutor(background);
		ActivityController<AddNewCityActivity> add = Robolectric.buildActivity(AddNewCityActivity.class).setup();
		((EditText) add.get().findViewById(R.id.editText)).setText("Valencia");
		add.get().findViewById(R.id.button5).performClick();
		add.pause().stop().destroy();
		// Runs the held search, then idles the main looper so its result reaches the destroyed
		// screen; passing means nothing threw.
		background.runAll();
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** A found city's photo that does not decode leaves no cache file and no crash. */
	@Test
	public void undecodablePhotoLeavesNoCacheFile() throws Exception {
		// Port 0 picks a free port on the loopback address.
		HttpServer bad = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
		final AtomicInteger photoRequests = new AtomicInteger();
		bad.createContext("/", ex -> {
			// Requests ending in .php get a one-photo list; every other path gets a body that is
			// no image, counted as a photo request.
			boolean list = ex.getRequestURI().getPath().endsWith(".php");
			byte[] body = (list ? "{\"photos\":[{\"photo_file_url\":\"http://www.panoramio.com/photos/medium/1.jpg\"}]}"
					: "not a picture").getBytes();
			photoRequests.addAndGet(list ? 0 : 1);
			ex.sendResponseHeaders(200, body.length);
			ex.getResponseBody().write(body);
			ex.close();
		});
		bad.start();
		// Invalid image data then fails to decode in Robolectric instead of giving a bitmap.
		ShadowBitmapFactory.setAllowInvalidImageData(false);
		// Sets the HTTP proxy port to this server's port; the handler above counts the photo
		// requests that reach it.
		System.setProperty("http.proxyPort", String.valueOf(bad.getAddress().getPort()));
		try {
			ArrayList<City> found = new ArrayList<City>();
			found.add(new City(PARIS, "Paris", null, null, 48.85341, 2.3488));
			RecyclerViewCityAdapter adapter = new RecyclerViewCityAdapter(app, found, null);
			// Binding a row of the search adapter starts the photo download for PARIS.
			adapter.onBindViewHolder(adapter.onCreateViewHolder(new FrameLayout(app), 0), 0);
			waitFor(() -> photoRequests.get() == 1);
			// Extra time for any cache write to happen before checking there is none.
			driver.runFor(300);
			assertFalse(photo(PARIS).exists());
		} finally {
			// Stopped even when an assertion fails, freeing the port.
			bad.stop(0);
		}
	}

	/** A recycled card of a city with no photo yet shows no other city's photo. */
	@Test
	public void recycledCardShowsNoOtherCitysPhoto() throws Exception {
		Constants.MAINDIR.mkdirs();
		FileOutputStream out = new FileOutputStream(photo(PARIS));
		Bitmap.createBitmap(64, 48, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 85, out);
		out.close();
		ServiceDriver.store(MADRID, PARIS, VALENCIA_ES);
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		GridView grid = (GridView) main.findViewById(R.id.othercities);
		// Grid position 0 is PARIS, which has a photo; its card is then reused for position 1,
		// VALENCIA_ES, which has none.
		View card = grid.getAdapter().getView(0, null, grid);
		assertNotNull(((ImageView) card.findViewById(R.id.city_weather_background)).getDrawable());
		card = grid.getAdapter().getView(1, card, grid);
		assertNull(((ImageView) card.findViewById(R.id.city_weather_background)).getDrawable());
	}

	/** The detail screen converts the pressure to psi and draws each coming hour's own condition (real pixels). */
	@Test
	@GraphicsMode(GraphicsMode.Mode.NATIVE)
	public void detailConvertsPressureAndDrawsEachHoursCondition() throws Exception {
		prefs.edit().putString("MWI.Preferences.Pressure_Unit", "psi").commit();
		WeatherCity madrid = new WeatherCity(new City(MADRID, "Madrid", "Madrid", "Spain", 40.4165, -3.70256));
		madrid.get_currentWeatherCondition().set_statusId(800);
		// 1013 in psi is about 14.7, so the third detail item must read 15.
		madrid.get_currentWeatherCondition().set_presure(1013);
		WeatherCondition hour = new WeatherCondition();
		// dt is in seconds: two hours ahead, so it counts among the coming hours.
		hour.set_dt(System.currentTimeMillis() / 1000 + 7200);
		hour.set_statusId(500);
		madrid.get_nextHoursWeatherCondition().add(hour);
		Activity detail = Robolectric.buildActivity(DetailedInformationActivity.class,
				new Intent(app, DetailedInformationActivity.class).putExtra("EXTRA_DATA_CITY", madrid)).setup().get();
		GridView details = (GridView) detail.findViewById(R.id.fdi_di);
		assertEquals("15", ((DetailedInformationElement) details.getAdapter().getItem(2)).get_value());
		RecyclerView hours = (RecyclerView) layout(detail.findViewById(R.id.fdi_next_hours));
		Bitmap shown = ((BitmapDrawable) ((ImageView) hours.getChildAt(0).findViewById(R.id.ev_symbol)).getDrawable()).getBitmap();
		WeatherDefinition.ConditionCode rain = WeatherDefinition.ConditionCode.valueof(500);
		// Day or night depends on the clock, so either drawing of condition 500 is accepted.
		assertTrue(shown.sameAs(Utils.fromString2Bitmap(detail, rain.getStringDay(), R.color.white, 80))
				|| shown.sameAs(Utils.fromString2Bitmap(detail, rain.getStringNight(), R.color.white, 80)));
	}
}
