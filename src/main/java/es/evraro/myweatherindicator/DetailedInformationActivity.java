/*
 * Builds the detail fragment on first creation and passes the starting intent's extras, the
 * parcelable city included, through unchanged as its arguments.
 */
package es.evraro.myweatherindicator;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.app.ActionBarActivity;

/**
 * Hosts DetailedInformationFragment; the intent's extras (EXTRA_DATA_CITY) become its arguments.
 */
public class DetailedInformationActivity extends ActionBarActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_city_setting);
		// A re-created activity gets its fragment back from the fragment manager, so adding again
		// would stack a second copy.
		if (savedInstanceState == null) {
			Fragment fragment = new DetailedInformationFragment();
			fragment.setArguments(getIntent().getExtras());
			getSupportFragmentManager().beginTransaction()
					.add(R.id.container, fragment).commit();
		}
	}
}
