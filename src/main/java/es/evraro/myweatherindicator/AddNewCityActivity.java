package es.evraro.myweatherindicator;

import android.os.Bundle;
import android.support.v7.app.ActionBarActivity;

/**
 * Hosts AddNewCityFragment2, opened from the floating button of the weather page.
 */
public class AddNewCityActivity extends ActionBarActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_city_setting);
		if (savedInstanceState == null) {
			getSupportFragmentManager().beginTransaction()
					.add(R.id.container, new AddNewCityFragment2()).commit();
		}
	}
}
