/*
 * Shows the preference screen and keeps each list and text preference's summary equal to its
 * current value. It also forwards changes of specific keys to WeatherService as start-service
 * intents carrying an integer MWI_MESSAGE code and, mostly, one extra. onCreate fills every
 * summary once, which also sends the intents for the tracked keys, and builds the change listener.
 * onResume registers that listener and onPause unregisters it, so edits are relayed only while the
 * screen is in front.
 */
package es.evraro.myweatherindicator;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.CheckBoxPreference;
import android.preference.EditTextPreference;
import android.preference.ListPreference;
import android.preference.Preference;
import android.preference.PreferenceActivity;
import android.preference.PreferenceCategory;
import android.preference.PreferenceManager;

public class Preferences extends PreferenceActivity {
	PreferenceActivity _este = this;
	/**
	 * Built in onCreate, so it exists before onResume registers it and onPause unregisters the
	 * same instance.
	 */
	SharedPreferences.OnSharedPreferenceChangeListener _sharedPreferencesChanged;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		addPreferencesFromResource(R.xml.preferences);
		// Only top-level preferences are walked here; initSummary descends into categories itself.
		for (int i = 0; i < getPreferenceScreen().getPreferenceCount(); i++) {
			initSummary(getPreferenceScreen().getPreference(i));
		}
		_sharedPreferencesChanged = new SharedPreferences.OnSharedPreferenceChangeListener() {

			@Override
			public void onSharedPreferenceChanged(
					SharedPreferences sharedPreferences, String key) {
				// findPreference returns null for a key not on this screen, and updatePrefSummary
				// ignores null.
				updatePrefSummary(findPreference(key));
			}
		};
	}

	@Override
	public void onResume() {
		super.onResume();
		// Set up a listener whenever a key changes
		getPreferenceScreen().getSharedPreferences()
				.registerOnSharedPreferenceChangeListener(
						_sharedPreferencesChanged);
		PreferenceManager.getDefaultSharedPreferences(this);
	}

	@Override
	public void onPause() {
		super.onPause();

		// Stop listening for key changes while paused
		getPreferenceScreen()
				.getSharedPreferences()
				.unregisterOnSharedPreferenceChangeListener(
						_sharedPreferencesChanged);

	}

	/**
	 * Recurses through categories so that only leaf preferences get summaries and dispatches.
	 */
	private void initSummary(Preference p) {
		if (p instanceof PreferenceCategory) {
			PreferenceCategory pCat = (PreferenceCategory) p;
			for (int i = 0; i < pCat.getPreferenceCount(); i++) {
				initSummary(pCat.getPreference(i));
			}
		} else {
			updatePrefSummary(p);
		}
	}

	/**
	 * A ListPreference shows its selected entry label and an EditTextPreference its raw text;
	 * after that the key decides which service message, if any, is sent.
	 */
	private void updatePrefSummary(Preference p) {
		if (p != null) {
			if (p instanceof ListPreference) {
				ListPreference listPref = (ListPreference) p;
				p.setSummary(listPref.getEntry());
			}
			if (p instanceof EditTextPreference) {
				EditTextPreference editTextPref = (EditTextPreference) p;
				p.setSummary(editTextPref.getText());
			}
			// The indicator switch sends code 8 with its checked state.
			if (p.getKey().equals("MWI.Preferences.ShowIndicator")) {
				CheckBoxPreference checkPref = (CheckBoxPreference) p;
				Intent intent = new Intent(_este, WeatherService.class);
				intent.putExtra("MWI_MESSAGE", 8);
				intent.putExtra("EXTRA_DATA_STATUS_INDICATOR",
						checkPref.isChecked());
				startService(intent);
				PreferenceManager.getDefaultSharedPreferences(this);
				// Hiding the indicator also unchecks the "show without connection" box; the search
				// covers only top-level preferences, so the box is found only outside a category.
				if (!checkPref.isChecked()) {
					for(int i=0;i<getPreferenceScreen().getPreferenceCount();i++){
						Preference pref = getPreferenceScreen().getPreference(i);
						if("MWI.Preferences.ShowIndicatorWithoutConnection".equals(pref.getKey())){
							CheckBoxPreference acheckPref = (CheckBoxPreference) pref;
							acheckPref.setChecked(false);
							break;
						}
					}
				}
			}
			// The temperature switch sends code 26 and, when off, unchecks the same "without
			// connection" box.
			if (p.getKey().equals("MWI.Preferences.ShowTemperature")) {
				CheckBoxPreference checkPref = (CheckBoxPreference) p;
				Intent intent = new Intent(_este, WeatherService.class);
				intent.putExtra("MWI_MESSAGE", 26);
				intent.putExtra("EXTRA_DATA_STATUS_SHOW_TEMPERATURE",
						checkPref.isChecked());
				startService(intent);
				PreferenceManager.getDefaultSharedPreferences(this);
				if (!checkPref.isChecked()) {
					for(int i=0;i<getPreferenceScreen().getPreferenceCount();i++){
						Preference pref = getPreferenceScreen().getPreference(i);
						if("MWI.Preferences.ShowIndicatorWithoutConnection".equals(pref.getKey())){
							CheckBoxPreference acheckPref = (CheckBoxPreference) pref;
							acheckPref.setChecked(false);
							break;
						}
					}
				}
			}
			if (p.getKey().equals("MWI.Preferences.ShowIndicatorWithoutConnection")) {
				CheckBoxPreference checkPref = (CheckBoxPreference) p;
				Intent intent = new Intent(_este, WeatherService.class);
				intent.putExtra("MWI_MESSAGE", 18);
				intent.putExtra("EXTRA_DATA_STATUS_INDICATOR_WITHOUT_CONNECTION",
						checkPref.isChecked());
				startService(intent);
			}
			if (p.getKey().equals("MWI.Preferences.OnlyWithWifi")) {
				CheckBoxPreference checkPref = (CheckBoxPreference) p;
				Intent intent = new Intent(_este, WeatherService.class);
				intent.putExtra("MWI_MESSAGE", 15);
				intent.putExtra("EXTRA_DATA_WORK_ONLY_WITH_WIFI",
						checkPref.isChecked());
				startService(intent);
			}
			if (p.getKey().equals("MWI.Preferences.UpdateForecastAutomatically")) {
				CheckBoxPreference checkPref = (CheckBoxPreference) p;
				Intent intent = new Intent(_este, WeatherService.class);
				intent.putExtra("MWI_MESSAGE", 20);
				intent.putExtra("EXTRA_DATA_UPDATE_FORECAST_AUTOMATICALLY",
						checkPref.isChecked());
				startService(intent);
			}
			// The entry label, not the stored value, is sent as the update interval.
			if (p.getKey().equals("MWI.Preferences.TimeBetweenUpdates")) {
				ListPreference listPref = (ListPreference) p;
				Intent intent = new Intent(_este, WeatherService.class);
				intent.putExtra("MWI_MESSAGE", 9);
				intent.putExtra("EXTRA_DATA_TIME_BETWEEN_UPDATES",
						listPref.getEntry());
				startService(intent);
			}
			// Any unit change sends code 17 with no extra.
			if (p.getKey().equals("MWI.Preferences.Pressure_Unit")
			|| p.getKey().equals("MWI.Preferences.Speed_Unit")
			|| p.getKey().equals("MWI.Preferences.Temperature_Unit")
			|| p.getKey().equals("MWI.Preferences.Longitude_Unit")) {
				Intent sendalldataintent = new Intent(_este, WeatherService.class);
				sendalldataintent.putExtra("MWI_MESSAGE",17);
				startService(sendalldataintent);
			}
		}
	}
}
