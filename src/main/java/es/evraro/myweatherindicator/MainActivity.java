/*
 * Hosts the app's main screen: a toolbar, a navigation drawer with five entries, and a content
 * frame that shows one of three pages (current weather, weather map or moon phases). onCreate
 * starts or pings WeatherService, builds the drawer and restores the selected page. Every page
 * switch goes through selectItem. _selectedItem is shared state: onPrepareOptionsMenu reads it to
 * show the map layer menu items, onSaveInstanceState saves it, and onCreate reads it back. Map
 * layer menu clicks are passed on as JavaScript calls to the map fragment.
 */
package es.evraro.myweatherindicator;

import android.app.ActivityManager;
import android.app.ActivityManager.RunningServiceInfo;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.content.res.TypedArray;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBarActivity;
import android.support.v7.app.ActionBarDrawerToggle;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import java.util.ArrayList;

public class MainActivity extends ActionBarActivity {
	// Navigation Drawer stuff
	private DrawerLayout _DrawerLayout;
	private ListView _DrawerList;
	private ActionBarDrawerToggle _DrawerToggle;
	private String[] _FrameTitles;
	/**
	 * Index of the page in the content frame, from 0 to 2. It changes only in selectItem and
	 * onCreate, so opening settings or about keeps the previous value.
	 */
	private int _selectedItem = 0;
	// My fragments
	private WeatherMapFragment _weatherMapFragment;
	/**
	 * Each fragment is created once per onCreate and reused every time selectItem shows its page
	 * again.
	 */
	private WeatherFragment _WeatherFragment;
	private MoonMonthFragment2 _moonMonthFragment;

	private Toolbar _toolbar;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main2);
		
		_toolbar = (Toolbar)findViewById(R.id.toolbar);
		if(_toolbar != null ){
			setSupportActionBar(_toolbar);
			getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		}
		
		// With no running WeatherService, the service is started with message 1. When it is
		// already running, message 24 is sent only on a fresh launch. A recreated activity with
		// saved state sends nothing, so a rotation does not make the service reload.
		if (!isWeatherServiceRunning()){
			Intent intent = new Intent(this, WeatherService.class);
			intent.putExtra("MWI_MESSAGE", 1);
			startService(intent);
		}else{
			if (savedInstanceState == null){
				//Start the service to reload
				Intent intent = new Intent(this, WeatherService.class);
				if (isWeatherServiceRunning()){
					intent.putExtra("MWI_MESSAGE", 24);
				}else
				{
					intent.putExtra("MWI_MESSAGE", 1);					
				}
				startService(intent);
			}
		}
		_weatherMapFragment = new WeatherMapFragment();
		_WeatherFragment = new WeatherFragment();
		_moonMonthFragment = new MoonMonthFragment2();
		// Some basic necessary stuff first
		_FrameTitles = new String[] { getString(R.string.current_weather),
				getString(R.string.weather_map),
				getString(R.string.moon_phases) };
		String[] navMenuTitles = new String[] {
				getString(R.string.current_weather),
				getString(R.string.weather_map),
				getString(R.string.moon_phases) };
		// Icon indexes 0 to 4 line up with the five drawer entries below, and -1 is returned where
		// the array has no resource. The array is recycled once read and must not be used after
		// that.
		TypedArray navMenuIcons = getResources().obtainTypedArray(
				R.array.nav_drawer_icons);

		
		_DrawerLayout = (DrawerLayout) findViewById(R.id.drawer_layout);
		_DrawerLayout.setDrawerShadow(R.drawable.drawer_shadow,
				GravityCompat.START);
		_DrawerList = (ListView) findViewById(R.id.left_drawer);

		// The order of this list fixes the positions selectItem receives: 0 to 2 are pages, 3 is
		// settings and 4 is about.
		ArrayList<NavDrawerItem> navDrawerItems = new ArrayList<NavDrawerItem>();
		navDrawerItems.add(new NavDrawerItem(navMenuTitles[0], navMenuIcons
				.getResourceId(0, -1)));
		navDrawerItems.add(new NavDrawerItem(navMenuTitles[1], navMenuIcons
				.getResourceId(1, -1)));
		navDrawerItems.add(new NavDrawerItem(navMenuTitles[2], navMenuIcons
				.getResourceId(2, -1)));
		navDrawerItems.add(new NavDrawerItem(
				this.getString(R.string.title_activity_settings), navMenuIcons
						.getResourceId(3, -1)));
		navDrawerItems.add(new NavDrawerItem(
				this.getString(R.string.title_activity_about), navMenuIcons
						.getResourceId(4, -1)));
		navMenuIcons.recycle();

		_DrawerList.setAdapter(new NavDrawerListAdapter(getApplicationContext(),
				navDrawerItems));

		_DrawerList.setOnItemClickListener(new ListView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> parent, View v, int position,
					long id) {
				selectItem(position);
			}
		});
		// Both drawer callbacks call invalidateOptionsMenu, so onPrepareOptionsMenu runs again and
		// shows or hides the map layer items for the current page.
		_DrawerToggle = new ActionBarDrawerToggle(this, _DrawerLayout, 
				_toolbar,
				R.string.open, R.string.close) {
			public void onDrawerClosed(View view) {
				_toolbar.setTitle("cerrar");
				invalidateOptionsMenu();
			}

			public void onDrawerOpened(View view) {
				_toolbar.setTitle("abrir");
				invalidateOptionsMenu();
				
			}
		};
		_DrawerLayout.setDrawerListener(_DrawerToggle);
		// this is related with the savedInstanceState below
		if (savedInstanceState != null) {
			// The key must match the one written in onSaveInstanceState. A missing key falls back
			// to page 0.
			_selectedItem = savedInstanceState.getInt(
					"main_activity.selected_item", 0);
		} else
			_selectedItem = 0;
		selectItem(_selectedItem);
		if (savedInstanceState != null) {
			// The month is restored only when the moon page (2) was showing, and only if a saved
			// string exists.
			if (_selectedItem == 2) {
				String calendar = savedInstanceState
						.getString("MoonMonthFragment.Calendar");
				if (calendar != null) {
					_moonMonthFragment.set_calendar(Utils
							.fromStringToCalendar(calendar));
				}
			}
		}
	}

	protected void setActionBarIcon(int iconRes) {
		_toolbar.setNavigationIcon(iconRes);
	}

	/**
	 * Positions 0 to 2 replace the content frame, record the position, check the drawer row and
	 * set the title. Positions 3 and 4 start another activity and leave _selectedItem and the
	 * checked row unchanged. Any other position only closes the drawer.
	 */
	public void selectItem(int position) {
		FragmentManager fragmentManager = getSupportFragmentManager();
		switch (position) {
		case 0:
			fragmentManager.beginTransaction()
					.replace(R.id.content_frame, _WeatherFragment).commit();
			_selectedItem = position;
			_DrawerList.setItemChecked(position, true);
			setTitle(_FrameTitles[position]);
			break;
		case 1:
			fragmentManager.beginTransaction()
					.replace(R.id.content_frame, _weatherMapFragment).commit();
			_selectedItem = position;
			_DrawerList.setItemChecked(position, true);
			setTitle(_FrameTitles[position]);
			break;
		case 2:
			fragmentManager.beginTransaction()
					.replace(R.id.content_frame, _moonMonthFragment).commit();
			_selectedItem = position;
			_DrawerList.setItemChecked(position, true);
			setTitle(_FrameTitles[position]);
			break;
		case 3:
			startActivity(new Intent(this, Preferences.class));
			break;
		case 4:
			startActivity(new Intent(this, About.class));
			break;
		case 5:
			// A new fragment is built on each call here, unlike the three pages that are kept in
			// fields. _selectedItem is left unchanged.
			Fragment fragment = new AddNewCityFragment2();
			fragmentManager.beginTransaction()
					.replace(R.id.content_frame, fragment).commit();
			setTitle("Add new city");
			break;
		default:
			break;
		}

		// Close the drawer
		_DrawerLayout.closeDrawer(_DrawerList);
	}

	/**
	 * Compares the fully qualified class name of each running service with WeatherService. The
	 * result is true at the first match.
	 */
	private boolean isWeatherServiceRunning() {
		ActivityManager manager = (ActivityManager) getSystemService(Context.ACTIVITY_SERVICE);
		// MAX_VALUE is used to look through all running services
		for (RunningServiceInfo service : manager
				.getRunningServices(Integer.MAX_VALUE)) {
			if (WeatherService.class.getName().equals(
					service.service.getClassName())) {
				return true;
			}
		}
		return false;
	}

	@Override
	protected void onPostCreate(Bundle savedInstanceState) {
		super.onPostCreate(savedInstanceState);
		// Called after the activity state is restored, so the toolbar drawer indicator matches
		// whether the drawer is open or closed.
		_DrawerToggle.syncState();
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		_DrawerToggle.onConfigurationChanged(newConfig);
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.main, menu);
		return true;
	}

	@Override
	public boolean onPrepareOptionsMenu(Menu menu) {
		// The eight layer items show only while the map page (1) is current and are hidden on
		// every other page. Each findItem assumes the item exists in R.menu.main.
		if (_selectedItem == 1) {
			menu.findItem(R.id.action_weather_map_clouds_map).setVisible(true);
			menu.findItem(R.id.action_weather_map_precipitation_map)
					.setVisible(true);
			menu.findItem(R.id.action_weather_map_wind_map).setVisible(true);
			menu.findItem(R.id.action_weather_map_pressure_map).setVisible(true);
			menu.findItem(R.id.action_weather_map_pressure_contour_map)
					.setVisible(true);
			menu.findItem(R.id.action_weather_map_temperature_map).setVisible(
					true);
			menu.findItem(R.id.action_weather_map_rain_map).setVisible(true);
			menu.findItem(R.id.action_weather_map_snow_map).setVisible(true);
		} else {
			menu.findItem(R.id.action_weather_map_clouds_map)
					.setVisible(false);
			menu.findItem(R.id.action_weather_map_precipitation_map).setVisible(
					false);
			menu.findItem(R.id.action_weather_map_wind_map).setVisible(false);
			menu.findItem(R.id.action_weather_map_pressure_map).setVisible(false);
			menu.findItem(R.id.action_weather_map_pressure_contour_map)
					.setVisible(false);
			menu.findItem(R.id.action_weather_map_temperature_map).setVisible(
					false);
			menu.findItem(R.id.action_weather_map_rain_map).setVisible(false);
			menu.findItem(R.id.action_weather_map_snow_map).setVisible(false);
		}
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// Every map layer item flips its checked state and sends the new state to the map page.
		// For example, checking clouds runs "set_clouds_map_visibility(true)" and unchecking it
		// runs the same call with false. All ids then go on to the superclass, whose result is
		// returned.
		int id = item.getItemId();
		switch (id) {
		case R.id.action_settings:
			startActivity(new Intent(this, Preferences.class));
			break;
		case R.id.action_about:
			startActivity(new Intent(this, About.class));
			break;
		case R.id.action_weather_map_clouds_map:
			item.setChecked(!item.isChecked());
			_weatherMapFragment.runJavascript(String.format(
					"set_clouds_map_visibility(%s)",
					booleanToString(item.isChecked())));
			break;
		case R.id.action_weather_map_precipitation_map:
			item.setChecked(!item.isChecked());
			_weatherMapFragment.runJavascript(String.format(
					"set_precipitation_map_visibility(%s)",
					booleanToString(item.isChecked())));
			break;
		case R.id.action_weather_map_wind_map:
			item.setChecked(!item.isChecked());
			_weatherMapFragment.runJavascript(String.format(
					"set_wind_map_visibility(%s)", booleanToString(item.isChecked())));
			break;
		case R.id.action_weather_map_pressure_map:
			item.setChecked(!item.isChecked());
			_weatherMapFragment.runJavascript(String.format(
					"set_pressure_map_visibility(%s)",
					booleanToString(item.isChecked())));
			break;
		case R.id.action_weather_map_pressure_contour_map:
			item.setChecked(!item.isChecked());
			_weatherMapFragment.runJavascript(String.format(
					"set_pressure_contour_map_visibility(%s)",
					booleanToString(item.isChecked())));
			break;
		case R.id.action_weather_map_temperature_map:
			item.setChecked(!item.isChecked());
			_weatherMapFragment.runJavascript(String.format(
					"set_temperature_map_visibility(%s)",
					booleanToString(item.isChecked())));
			break;
		case R.id.action_weather_map_rain_map:
			item.setChecked(!item.isChecked());
			_weatherMapFragment.runJavascript(String.format(
					"set_rain_map_visibility(%s)", booleanToString(item.isChecked())));
			break;
		case R.id.action_weather_map_snow_map:
			item.setChecked(!item.isChecked());
			_weatherMapFragment.runJavascript(String.format(
					"set_snow_map_visibility(%s)", booleanToString(item.isChecked())));
			break;
		}

		return super.onOptionsItemSelected(item);
	}

	/**
	 * Produces the JavaScript boolean literals used in the runJavascript calls above.
	 */
	private String booleanToString(boolean bool) {
		if (bool)
			return "true";
		else
			return "false";
	}

	@Override
	public void onSaveInstanceState(Bundle savedInstanceState) {
		super.onSaveInstanceState(savedInstanceState);
		// Stored under the same key that onCreate reads.
		savedInstanceState.putInt("main_activity.selected_item",
				_selectedItem);
		// Read back in onCreate, which hands the month to the new moon page.
		if (_selectedItem == 2 && _moonMonthFragment.get_calendar() != null) {
			savedInstanceState.putString("MoonMonthFragment.Calendar",
					Utils.fromCalendarToString(_moonMonthFragment.get_calendar()));
		}
	}

}
