package es.evraro.myweatherindicator;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.ListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

	@Test
	public void startShowsDrawerAndWeatherPage() {
		ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
		MainActivity activity = controller.get();
		ListView drawer = (ListView) activity.findViewById(R.id.left_drawer);
		assertEquals(5, drawer.getAdapter().getCount());
		assertTrue(activity.getSupportFragmentManager().findFragmentById(R.id.content_frame) instanceof WeatherFragment);
	}
}
