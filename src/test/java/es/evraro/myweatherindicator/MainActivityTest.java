/*
 * Drives MainActivity and its related screens under Robolectric. Each test builds the activity
 * with setup(), which takes it through create, start and resume. It then acts on it by clicking
 * drawer items, calling the options-menu callbacks, sending broadcasts or feeding touch events,
 * and reads the outcome back through Robolectric shadows. After any action that posts work, the
 * main looper is idled so fragment transactions and receivers have run before the assertions. Map
 * checks read the WebView's last loaded URL: first the page asset, then, once onPageFinished is
 * called by hand, the javascript: URL that centres the map.
 */
package es.evraro.myweatherindicator;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.os.SystemClock;
import android.preference.PreferenceManager;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.MotionEvent;
import android.webkit.WebView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupMenu;
import android.widget.TextView;

import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.Locale;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

/**
 * The start, the drawer's pages (weather, map, moon) and the About screen.
 */
@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

	/**
	 * Returns the controller rather than the activity so a test can call recreate() and then reach
	 * the new instance through get().
	 */
	private ActivityController<MainActivity> start() {
		return Robolectric.buildActivity(MainActivity.class).setup();
	}

	private void click(MainActivity activity, int position) {
		ListView drawer = (ListView) activity.findViewById(R.id.left_drawer);
		// With a null view, performItemClick passes the position as the row id as well.
		drawer.performItemClick(null, position, position);
		// The click commits a fragment transaction asynchronously; without idling,
		// findFragmentById would still return the previous page.
		shadowOf(Looper.getMainLooper()).idle();
	}

	@Test
	public void startShowsDrawerStartsServiceAndKeepsPageAcrossRecreation() {
		ActivityController<MainActivity> controller = start();
		MainActivity activity = controller.get();
		ListView drawer = (ListView) activity.findViewById(R.id.left_drawer);
		// Five drawer entries; the tests use position 1 for the map page, 2 for the moon page and
		// 4 for About.
		assertEquals(5, drawer.getAdapter().getCount());
		// getNextStartedService pops the first recorded service start, so starting the activity
		// must have started WeatherService.
		assertEquals(WeatherService.class.getName(),
				shadowOf(activity).getNextStartedService().getComponent().getClassName());
		// With no saved state, the weather page is the default content.
		assertTrue(activity.getSupportFragmentManager().findFragmentById(R.id.content_frame) instanceof WeatherFragment);

		click(activity, 1);
		// recreate() destroys the activity and builds a new one from its saved instance state, so
		// the map page must come back from that state rather than from the default choice.
		controller.recreate();
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(controller.get().getSupportFragmentManager().findFragmentById(R.id.content_frame) instanceof WeatherMapFragment);
		// Exactly one receiver remains for the location broadcast, so recreation must not leave
		// the old instance's receiver registered beside the new one.
		assertEquals(1, shadowOf(RuntimeEnvironment.getApplication())
				.getReceiversForIntent(new Intent("BROADCAST_MESSAGE_GET_LOCATION")).size());
	}

	/** The page is loaded first; the centring script runs only once it has finished loading. */
	private void finishPage(WebView webView, String centring) {
		// The map page loads this asset first; the helper fails if anything else was loaded last.
		String page = "file:///android_asset/www/test3.html";
		assertEquals(page, shadowOf(webView).getLastLoadedUrl());
		// Robolectric never finishes a page load by itself, so the WebViewClient callback is
		// called by hand, and the activity must answer it by loading the centring script.
		shadowOf(webView).getWebViewClient().onPageFinished(webView, page);
		assertEquals(centring, shadowOf(webView).getLastLoadedUrl());
	}

	@Test
	public void mapPageCentresOnMainCityAndToggleRunsItsScript() {
		// Written before start so the map page finds them when it opens; 40.5 and -3.25 are exact
		// in float, so six-decimal formatting gives 40.500000 and -3.250000 with no rounding
		// noise.
		PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
				.putFloat("PREFERENCES_MAIN_LATITUDE", 40.5f).putFloat("PREFERENCES_MAIN_LONGITUDE", -3.25f).commit();
		MainActivity activity = start().get();
		// A PopupMenu supplies a plain Menu that the activity's own menu callbacks fill and update
		// without a toolbar.
		Menu menu = new PopupMenu(activity, null).getMenu();
		activity.onCreateOptionsMenu(menu);
		activity.onPrepareOptionsMenu(menu);
		// On the weather page the map layer items are hidden.
		assertFalse(menu.findItem(R.id.action_weather_map_snow_map).isVisible());

		click(activity, 1);
		WebView webView = (WebView) activity.findViewById(R.id.webView_test1);
		finishPage(webView, "javascript: loadmap(40.500000,-3.250000,\"C\")");
		// Prepare is called again because item visibility is decided there, from the page now
		// showing.
		activity.onPrepareOptionsMenu(menu);
		assertTrue(menu.findItem(R.id.action_weather_map_snow_map).isVisible());
		// The clouds item sends its visibility script to the same WebView, replacing the last
		// loaded URL.
		activity.onOptionsItemSelected(menu.findItem(R.id.action_weather_map_clouds_map));
		assertEquals("javascript: set_clouds_map_visibility(true)", shadowOf(webView).getLastLoadedUrl());

		Intent location = new Intent("BROADCAST_MESSAGE_GET_LOCATION");
		location.putExtra("EXTRA_DATA_LATITUDE", 10.0).putExtra("EXTRA_DATA_LONGITUDE", 20.0);
		// New coordinates make the map page load its asset again, so the page-finished step is
		// repeated, and the map centres on 10, 20 instead of the stored city.
		activity.sendBroadcast(location);
		// Broadcast delivery goes through the main looper, which must be idled before the WebView
		// is checked.
		shadowOf(Looper.getMainLooper()).idle();
		finishPage(webView, "javascript: loadmap(10.000000,20.000000,\"C\")");
	}

	@Test
	public void mapActivityCentresOnGivenCoordinates() {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), WeatherMapActivity.class);
		intent.putExtra("EXTRA_DATA_LATITUDE", 51.5).putExtra("EXTRA_DATA_LONGITUDE", -0.125);
		// WeatherMapActivity takes its coordinates from the intent extras instead of preferences;
		// -0.125 is exact in binary, giving -0.125000.
		WeatherMapActivity activity = Robolectric.buildActivity(WeatherMapActivity.class, intent).setup().get();
		WebView webView = (WebView) activity.findViewById(R.id.webView_test1);
		finishPage(webView, "javascript: loadmap(51.500000,-0.125000,\"C\")");
		Menu menu = new PopupMenu(activity, null).getMenu();
		activity.onCreateOptionsMenu(menu);
		activity.onOptionsItemSelected(menu.findItem(R.id.action_weather_map_rain_map));
		assertEquals("javascript: set_rain_map_visibility(true)", shadowOf(webView).getLastLoadedUrl());
	}

	@Test
	@Config(qualifiers = "xxhdpi")
	public void moonPageShowsSixWeeksAndMovesByButtonSwipeAndRecreation() {
		ActivityController<MainActivity> controller = start();
		click(controller.get(), 2);
		MoonMonthFragment2 moon = (MoonMonthFragment2) controller.get().getSupportFragmentManager()
				.findFragmentById(R.id.content_frame);
		GridView grid = (GridView) moon.getView().findViewById(R.id.gridview);
		// 42 cells are six weeks of seven days, enough for any month whatever weekday it starts
		// on.
		assertEquals(42, grid.getAdapter().getCount());
		// At density 3 the 24-unit phase image is 72 px, uncropped.
		ImageView shadow = (ImageView) grid.getAdapter().getView(0, null, grid).findViewById(R.id.moon_shadow);
		assertEquals(72, ((BitmapDrawable) shadow.getDrawable()).getBitmap().getWidth());
		// Months are compared modulo 12 so the steps hold across a year boundary: from December
		// (11), one step forward gives (11 + 1) % 12 = 0, January.
		int month = moon.get_calendar().get(java.util.Calendar.MONTH);

		// button3 moves one month forward and button2 one month back, so after both the month is
		// unchanged.
		moon.getView().findViewById(R.id.button3).performClick();
		assertEquals((month + 1) % 12, moon.get_calendar().get(java.util.Calendar.MONTH));
		moon.getView().findViewById(R.id.button2).performClick();
		swipe(moon, 100, 50, 400, 50);
		// A left-to-right swipe moves one month back, so the net change is -1, written as (month +
		// 11) % 12.
		assertEquals((month + 11) % 12, moon.get_calendar().get(java.util.Calendar.MONTH));
		swipe(moon, 400, 50, 100, 50);
		swipe(moon, 100, 50, 400, 50);
		// One swipe forward and two back leave the month two before the start.
		swipe(moon, 100, 50, 400, 50);
		// Vertical swipes are recognised as top-to-bottom and bottom-to-top, but the check that
		// follows shows they leave the month where it was.
		assertEquals(ActivitySwipeDetector.Action.TB, swipe(moon, 100, 50, 100, 400).getAction());
		assertEquals(ActivitySwipeDetector.Action.BT, swipe(moon, 100, 400, 100, 50).getAction());
		assertEquals((month + 10) % 12, moon.get_calendar().get(java.util.Calendar.MONTH));
		// Saved so the restored fragment is compared with the month shown before recreation, two
		// months back from the starting one.
		String header = ((TextView) moon.getView().findViewById(R.id.textView0)).getText().toString();

		// The restored fragment must bring back the displayed month from saved state for the
		// header comparison to hold.
		controller.recreate();
		shadowOf(Looper.getMainLooper()).idle();
		MoonMonthFragment2 restored = (MoonMonthFragment2) controller.get().getSupportFragmentManager()
				.findFragmentById(R.id.content_frame);
		assertEquals(header, ((TextView) restored.getView().findViewById(R.id.textView0)).getText().toString());
	}

	/**
	 * Sends a down event at the start point and an up event 100 ms later at the end point straight
	 * to the detector, bypassing touch dispatch. It returns the detector so the caller can read
	 * the action it recognised.
	 */
	private ActivitySwipeDetector swipe(MoonMonthFragment2 moon, float fromX, float fromY, float toX, float toY) {
		long now = SystemClock.uptimeMillis();
		android.view.View topten = moon.getView().findViewById(R.id.topten);
		// The cast fails the test if the fragment installs any other touch listener on this view.
		ActivitySwipeDetector listener = (ActivitySwipeDetector) shadowOf(topten).getOnTouchListener();
		listener.onTouch(topten, MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, fromX, fromY, 0));
		listener.onTouch(topten, MotionEvent.obtain(now, now + 100, MotionEvent.ACTION_UP, toX, toY, 0));
		return listener;
	}

	@Test
	public void aboutOpensFromDrawerAndMenu() {
		MainActivity activity = start().get();
		// Drawer entry 4 starts the About activity instead of swapping the content frame.
		click(activity, 4);
		Intent started = shadowOf(activity).getNextStartedActivity();
		assertEquals(About.class.getName(), started.getComponent().getClassName());
		Menu menu = new PopupMenu(activity, null).getMenu();
		activity.onCreateOptionsMenu(menu);
		activity.onOptionsItemSelected(menu.findItem(R.id.action_about));
		assertEquals(About.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
		// Built from the very intent MainActivity sent, so any extras it carries reach the About
		// screen.
		About about = Robolectric.buildActivity(About.class, started).setup().get();
		android.view.ViewGroup content = (android.view.ViewGroup) about.findViewById(android.R.id.content);
		// The first child of the content view shows the about_text resource verbatim.
		assertEquals(about.getString(R.string.about_text), ((TextView) content.getChildAt(0)).getText().toString());
	}

	/** Picking the map page from the open drawer shows its layer items once the drawer closes. */
	@Test
	public void drawerClosingOnMapPageShowsLayerItems() {
		MainActivity activity = start().get();
		DrawerLayout drawer = (DrawerLayout) activity.findViewById(R.id.drawer_layout);
		// Passing false turns animation off, so opening and closing take effect at once.
		drawer.openDrawer(GravityCompat.START, false);
		click(activity, 1);
		drawer.closeDrawer(GravityCompat.START, false);
		// Idling lets the drawer-closed callback and any menu invalidation run.
		shadowOf(Looper.getMainLooper()).idle();
		// This reads the real toolbar menu, so it reflects what the activity shows once the drawer
		// has closed.
		Menu menu = ((Toolbar) activity.findViewById(R.id.toolbar)).getMenu();
		assertTrue(menu.findItem(R.id.action_weather_map_snow_map).isVisible());
	}

	/** With weeks starting on Monday, a month whose day 1 is a Sunday (June 2025) still shows day 1. */
	@Test
	public void mondayFirstMonthGridStartsOnOrBeforeDayOne() {
		Locale locale = Locale.getDefault();
		try {
			// es-ES makes Monday the first weekday for calendars built with the default locale.
			Locale.setDefault(new Locale("es", "ES"));
			// Day one falls on a Sunday, the last day of a Monday-first week, so the grid must
			// begin on the Monday six days before it.
			Calendar first = Utils.getFirstDayOfMonth(new GregorianCalendar(2025, Calendar.JUNE, 15));
			assertEquals(new GregorianCalendar(2025, Calendar.MAY, 26).getTime(), first.getTime());
		} finally {
			// The default locale is process-wide, so it is restored even when the assertion fails.
			Locale.setDefault(locale);
		}
	}
}
