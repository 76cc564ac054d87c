/*
 * Fills the detailed weather screen for one city, taken from the WeatherCity parcelable passed in
 * the fragment arguments. It has a header with the city name, the status text and glyph, the
 * temperature on a coloured badge and a blurred city photo. Below that are a grid of detail tiles
 * and two horizontal lists, one for the coming hours and one for the coming days. Unit preferences
 * are read from the default SharedPreferences. Values are converted only when formatted, so the
 * stored values are taken as Celsius, km/h and millibars. The condition code in wccc is reused:
 * the header uses it first, then both loops overwrite it.
 */
package es.evraro.myweatherindicator;

import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Locale;

public class DetailedInformationFragment extends Fragment {

	/**
	 * Formats sunrise, sunset and hourly captions as 24-hour times. It is created per fragment
	 * instance and takes no explicit locale.
	 */
	private final SimpleDateFormat sdfHHMM = new SimpleDateFormat("HH:mm");
	/**
	 * Gives the full weekday name in the device locale for the next-days captions, e.g. "Monday".
	 */
	private final SimpleDateFormat sdfDAY = new SimpleDateFormat("EEEE",
			Locale.getDefault());

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		View rootView = inflater.inflate(R.layout.fragment_detailed_information, container,
				false);

		// Both fonts are loaded from the assets each time the view is created. Only the three
		// header texts get the condensed font here.
		Typeface encodeSansFont = Typeface.createFromAsset(getActivity().getAssets(),
				"fonts/EncodeSansCondensed-300-Light.ttf");
		Typeface iconsfont = Typeface.createFromAsset(getActivity().getAssets(),
				"fonts/weathericons.ttf");

		TextView fdi_city = (TextView) rootView.findViewById(R.id.fdi_city);
		ImageView fdi_status_icon = (ImageView) rootView
				.findViewById(R.id.fdi_status_icon);
		TextView fdi_status = (TextView) rootView.findViewById(R.id.fdi_status);
		TextView fdi_temperature = (TextView) rootView
				.findViewById(R.id.fdi_temperature);

		GridView fdi_di = (GridView) rootView.findViewById(R.id.fdi_di);
		RecyclerView fdi_next_hours = (RecyclerView) rootView
				.findViewById(R.id.fdi_next_hours);
		// Both forecast lists scroll horizontally and are not reversed.
		fdi_next_hours.setLayoutManager(new LinearLayoutManager(getActivity(),
				LinearLayoutManager.HORIZONTAL, false));
		RecyclerView fdi_next_days = (RecyclerView) rootView
				.findViewById(R.id.fdi_next_days);
		fdi_next_days.setLayoutManager(new LinearLayoutManager(getActivity(),
				LinearLayoutManager.HORIZONTAL, false));

		fdi_city.setTypeface(encodeSansFont);
		fdi_status.setTypeface(encodeSansFont);
		fdi_temperature.setTypeface(encodeSansFont);

		ImageView background = (ImageView) rootView
				.findViewById(R.id.fdi_background);
		// Everything below depends on the arguments. Without them the inflated layout is returned
		// unfilled.
		Bundle bundle = this.getArguments();
		if (bundle != null) {

			// Each preference falls back to the default shown when it is unset.
			SharedPreferences prefs = PreferenceManager
					.getDefaultSharedPreferences(getActivity()
							.getApplicationContext());

			String temperature_unit = prefs.getString(
					"MWI.Preferences.Temperature_Unit",
					"Celsius");

			String velocity_unit = prefs.getString(
					"MWI.Preferences.Speed_Unit",
					"km/h");

			String pressure_unit = prefs.getString(
					"MWI.Preferences.Pressure_Unit",
					"millibar");

			WeatherCity city = bundle.getParcelable("EXTRA_DATA_CITY");
			city.get_city().calculate();

			int id = city.get_currentWeatherCondition().get_statusId();
			WeatherDefinition.ConditionCode wccc = WeatherDefinition.ConditionCode.valueof(id);

			float feels_like=city.get_currentWeatherCondition().get_feels_like();

			// Rounding to a whole degree happens before both the colour lookup and the display.
			// For example, 21.5 becomes 22, and in Fahrenheit that shows as 32 + 1.8 × 22 = 71.6,
			// printed "72°".
			float temperature = Math.round(city.get_currentWeatherCondition()
					.get_temperature());
			int color = TemperatureColor.TemperatureColorValue.valueof(temperature)
					.getColor();
			// The pressure is rounded before the PressureValue lookup and before every unit
			// conversion below.
			float pressure = Math.round(city.get_currentWeatherCondition()
					.get_presure());
			Pressure.PressureValue pv = Pressure.PressureValue.valueof(pressure);

			float humidity = city.get_currentWeatherCondition().get_humidity();
			float rain_1h=city.get_currentWeatherCondition().get_rain_1h();
			Rain.Percentage rain_percentage=Rain.Percentage.valueof(rain_1h);
			float snow_1h=city.get_currentWeatherCondition().get_snow_1h();
			Snow.Percentage snow_percentage=Snow.Percentage.valueof(snow_1h);			
			float clouds_all=city.get_currentWeatherCondition().get_clouds_all();
			Clouds.Percentage cloud_percentage=Clouds.Percentage.valueof(clouds_all);
			float wind_speed = city.get_currentWeatherCondition()
					.get_wind_speed();
			float wind_direction = city.get_currentWeatherCondition()
					.get_wind_direction();

			// These four calendars mark the daylight windows for today and tomorrow. The
			// next-hours loop uses them to choose day or night glyphs.
			Calendar sunrise = Utils.getTimeCalendarFromMillis(city.get_city()
					.get_sunrise());
			Calendar sunset = Utils.getTimeCalendarFromMillis(city.get_city()
					.get_sunset());
			Calendar sunrise_next_day = Utils.getTimeCalendarFromMillis(city
					.get_city().get_sunrise_next_day());
			Calendar sunset_next_day = Utils.getTimeCalendarFromMillis(city
					.get_city().get_sunset_next_day());

			fdi_city.setText(city.get_city().get_cityName());
			// Resolved from the current condition's status id. The same code also picks the status
			// icon.
			fdi_status.setText(getString(wccc.getMeaningId()));
			// Only the exact string "Celsius" shows degrees as stored. Any other value is shown in
			// Fahrenheit.
			if (temperature_unit.equals("Celsius")) {
				fdi_temperature
						.setText(String.format("%.0f\u00B0", temperature));
			} else {
				fdi_temperature.setText(String.format("%.0f\u00B0", (32 + (1.8 * temperature))));
			}

			((GradientDrawable) fdi_temperature.getBackground())
					.setColor(rootView.getResources().getColor(color));
			BitmapDrawable bd;
			// The header glyph is a font string rendered to a white bitmap at size 60. The city's
			// day flag picks the day or night variant.
			if (city.get_city().is_is_day()){
				bd = new BitmapDrawable(Utils.fromString2Bitmap(getActivity(), wccc.getStringDay(),R.color.white,60));
			}else{
				bd = new BitmapDrawable(Utils.fromString2Bitmap(getActivity(), wccc.getStringNight(),R.color.white,60));				
			}
			fdi_status_icon.setImageBitmap(bd.getBitmap());
			
			// The photo is looked up by the city id, e.g. "<id>.jpg" under Constants.MAINDIR, and
			// blurred with radius 10. If the file is absent, the background keeps whatever the
			// layout sets.
			File imgFile = new File(Constants.MAINDIR, String.valueOf(city
					.get_city().get_cityId()) + ".jpg");
			if (imgFile.exists()) {
				Bitmap myBitmap = BitmapFactory.decodeFile(imgFile
						.getAbsolutePath());
				myBitmap = Blur.fastblur(getActivity(), myBitmap, 10);
				background.setImageBitmap(myBitmap);
			}

			// Detailed information
			ArrayList<DetailedInformationElement> dies = new ArrayList<DetailedInformationElement>();
			// Eleven tiles are added in this order, which is also their grid order: feels-like,
			// humidity, pressure, clouds, rain, snow, wind speed, wind direction, moon age,
			// sunrise and sunset. Each icon is rendered white at size 36.
			Bitmap bitmap;

			bitmap = new BitmapDrawable(getActivity().getApplicationContext()
					.getResources(), Utils.fromString2Bitmap(getActivity(),
							R.string.wt_21, R.color.white, 36)).getBitmap();
			String text;
			if (temperature_unit.equals("Celsius")) {
				// feels_like is not rounded in advance. %.0f rounds it while formatting, so 18.6
				// shows as "19°".
				text = String.format("%.0f\u00B0", feels_like);
			} else {
				text = String.format(
						"%.0f\u00B0",
						(32 + (1.8 * feels_like)));
			}
			dies.add(new DetailedInformationElement(text, bitmap));

			bitmap = new BitmapDrawable(getActivity().getApplicationContext()
					.getResources(), Utils.fromString2Bitmap(getActivity(),
					R.string.weather_symbol_humidity, R.color.white, 36)).getBitmap();
			// %% prints a literal percent sign, so 65 becomes "65 %".
			text=String.format("%.0f %%", humidity);
			dies.add(new DetailedInformationElement(text, bitmap));

			// Pressure is held in millibars and converted to the chosen unit.
			if (pressure_unit
					.equals("millibar")) {
				text=String.format("%.0f", pressure);
			} else if (pressure_unit
					.equals("psi")) {
				// For example, 1013 mb × 0.0145 ≈ 14.69, shown as "15".
				text=String.format("%.0f", pressure*0.014503773773);
			} else if (pressure_unit
					.equals("inches of mercury")) {
				// For example, 1013 mb × 0.02953 ≈ 29.91, shown as "30".
				text=String.format("%.0f", pressure*0.0295299830714);
			} else if (pressure_unit
					.equals("millimeters of mercury")) {
				// For example, 1013 mb × 0.75006 ≈ 759.8, shown as "760".
				text=String.format("%.0f", pressure*0.7500637554192);
			}
			bitmap = new BitmapDrawable(getActivity().getApplicationContext()
					.getResources(), Utils.fromString2Bitmap(getActivity(),
					pv.getIcon(), R.color.white, 36)).getBitmap();
			dies.add(new DetailedInformationElement(text, bitmap));

			// Clouds, rain and snow print their raw values with a percent sign. Each icon comes
			// from the bucket that the matching Percentage lookup chose.
			text=String.format("%.0f %%",clouds_all);
			bitmap = new BitmapDrawable(getActivity().getApplicationContext()
					.getResources(), Utils.fromString2Bitmap(getActivity(),
					cloud_percentage.get_icon(), R.color.white, 36)).getBitmap();
			dies.add(new DetailedInformationElement(text, bitmap));

			text=String.format("%.0f %%",rain_1h);
			bitmap = new BitmapDrawable(getActivity().getApplicationContext()
					.getResources(), Utils.fromString2Bitmap(getActivity(),
					rain_percentage.get_icon(), R.color.white, 36)).getBitmap();
			dies.add(new DetailedInformationElement(text, bitmap));

			text=String.format("%.0f %%",snow_1h);
			bitmap = new BitmapDrawable(getActivity().getApplicationContext()
					.getResources(), Utils.fromString2Bitmap(getActivity(),
					snow_percentage.getIcon(), R.color.white, 36)).getBitmap();
			dies.add(new DetailedInformationElement(text, bitmap));

			// The switch matches the preference string exactly. The default branch covers "km/h"
			// and any unknown unit, and shows the stored speed unchanged.
			switch (velocity_unit) {
				case "m/s":
					// For example, 36 km/h × 0.2778 = 10 m/s. For the other units, 36 km/h gives
					// 22 mph, 33 ft/s or 19 knots.
					text=String.format("%.0f",wind_speed*0.277777778); // To m/s
					break;
				case "mph":
					text=String.format("%.0f",wind_speed*0.621371192); // To mph
					break;
				case "ft/s":
					text=String.format("%.0f",wind_speed*0.911344415); // To ft/s
					break;
				case "knots":
					text=String.format("%.0f",wind_speed*0.539956803); // To Kn
					break;
				default:
					text=String.format("%.0f",wind_speed); // Km/h
					break;
			}

			int cp;

			// The glyph is chosen from the unconverted stored speed, whatever unit is displayed.
			// The thresholds rise in order, so 15 fails <2, <6 and <12, passes <20, and picks
			// ws_953d. Any speed of 103 or more falls to the last glyph.
			if (wind_speed < 2){
				cp=R.string.ws_950d;
			}else if (wind_speed<6){
				cp=R.string.ws_951d;
			}else if (wind_speed<12){
				cp=R.string.ws_952d;
			}else if (wind_speed<20){
				cp=R.string.ws_953d;
			}else if (wind_speed<29){
				cp=R.string.ws_954d;
			}else if (wind_speed<39){
				cp=R.string.ws_955d;
			}else if (wind_speed<50){
				cp=R.string.ws_956d;
			}else if (wind_speed<62){
				cp=R.string.ws_957d;
			}else if (wind_speed<75){
				cp=R.string.ws_958d;
			}else if (wind_speed<89){
				cp=R.string.ws_959d;
			}else if (wind_speed<103){
				cp=R.string.ws_960d;
			}else{
				cp=R.string.ws_961d;
			}

			bitmap = new BitmapDrawable(getActivity().getApplicationContext()
					.getResources(), Utils.fromString2Bitmap(getActivity(),
					cp, R.color.white, 36)).getBitmap();
			dies.add(new DetailedInformationElement(text, bitmap));

			// The cast truncates the degrees, so 247.9 becomes 247. The tile shows the rotation of
			// the resolved direction, not the raw degrees.
			Wind.Direction wd=Wind.getDirectionForDegrees((int)wind_direction);
			text=String.format("%.0f",wd.getRotation());
			bitmap = new BitmapDrawable(getActivity().getApplicationContext()
					.getResources(), Utils.fromString2Bitmap(getActivity(),
					wd.getIcon(), R.color.white, 36)).getBitmap();
			dies.add(new DetailedInformationElement(text, bitmap));

			bitmap = new BitmapDrawable(getActivity().getApplicationContext()
					.getResources(), Utils.fromString2Bitmap(getActivity(),
					city.get_city().get_moon_phase_icon(), R.color.white, 36)).getBitmap();
			// %d takes the moon age as a whole number with no unit.
			text=String.format("%d",city.get_city().get_moon_phase_age());
			dies.add(new DetailedInformationElement(text, bitmap));

			// The sunrise and sunset tiles show the calendars built above in HH:mm form.
			text=sdfHHMM.format(sunrise.getTime());
			bitmap = new BitmapDrawable(getActivity().getApplicationContext()
					.getResources(), Utils.fromString2Bitmap(getActivity(),
					R.string.weather_symbol_sunrise, R.color.white, 36)).getBitmap();
			dies.add(new DetailedInformationElement(text, bitmap));

			text=sdfHHMM.format(sunset.getTime());
			bitmap = new BitmapDrawable(getActivity().getApplicationContext()
					.getResources(), Utils.fromString2Bitmap(getActivity(),
					R.string.weather_symbol_sunset, R.color.white, 36)).getBitmap();
			dies.add(new DetailedInformationElement(text, bitmap));

			GridViewDetailedInformationAdapter gvdia = new GridViewDetailedInformationAdapter(
					getActivity(), dies);
			fdi_di.setAdapter(gvdia);

			// Next hours
			ArrayList<Element> next_hours = new ArrayList<Element>();
			// contador counts only accepted entries, so the list holds at most nine future hours.
			int contador = 0;
			for (WeatherCondition weatherCondition : city
					.get_nextHoursWeatherCondition()) {
				long millis = weatherCondition.get_dt();
				// get_dt is treated as seconds and scaled to milliseconds before the conversion to
				// local time.
				Calendar calendar = Utils.getLocalTimeFromUTC(millis * 1000);
				// Entries at or before the current time are skipped and do not count toward the
				// cap of nine.
				if (calendar.getTimeInMillis() > Calendar.getInstance()
						.getTimeInMillis() && contador < 9) {
					String hour_text=sdfHHMM.format(calendar.getTime());
					String temperature_text;
					if (temperature_unit.equals("Celsius")) {
						temperature_text = String.format("%.0f\u00B0",weatherCondition.get_temperature());
					} else {
						temperature_text = String.format("%.0f\u00B0",32 + 1.8 * weatherCondition.get_temperature());
					}
					BitmapDrawable image;
					wccc = WeatherDefinition.ConditionCode.valueof(weatherCondition.get_statusId());
					// An hour between today's sunrise and sunset, or between tomorrow's, gets the
					// day glyph of that hour's condition. Any other hour gets the night glyph.
					if ((calendar.getTimeInMillis() >= sunrise
							.getTimeInMillis() && calendar.getTimeInMillis() <= sunset
							.getTimeInMillis())
							|| (calendar.getTimeInMillis() >= sunrise_next_day
									.getTimeInMillis() && calendar
										.getTimeInMillis() <= sunset_next_day
										.getTimeInMillis())) {
						// The forecast glyphs are rendered at size 80, larger than the header's
						// 60.
						image = new BitmapDrawable(Utils.fromString2Bitmap(getActivity(), wccc.getStringDay(),R.color.white,80));
					}else{
						image = new BitmapDrawable(Utils.fromString2Bitmap(getActivity(), wccc.getStringNight(),R.color.white,80));

					}
					// The hourly colour uses the unrounded forecast temperature.
					int color_resource=TemperatureColor.TemperatureColorValue.valueof(weatherCondition.get_temperature()).getColor();
					next_hours.add(new Element(hour_text, temperature_text, image,color_resource));
					contador++;
				}
			}
			// Each list gets its own adapter, with this fragment passed as the parent.
			ElementRecyclerViewAdapter erva = new ElementRecyclerViewAdapter(
					getActivity(), next_hours, this);
			fdi_next_hours.setAdapter(erva);

			// Next days

			ArrayList<Element> next_days = new ArrayList<Element>();
			for (WeatherDayCondition weatherDayCondition : city
					.get_nextDaysWeatherCondition()) {
				long millis = weatherDayCondition.get_dt();
				Calendar calendar = Utils.getLocalTimeFromUTC(millis * 1000);
				// Past days are skipped. Unlike the hours list, this list has no cap.
				if (calendar.getTimeInMillis() > Calendar.getInstance()
						.getTimeInMillis()) {
					String day=sdfDAY.format(calendar.getTime());
					String temperature_min;
					String temperature_max;
					if (temperature_unit
							.equals("Celsius")) {
						temperature_min = String.format("%.0f\u00B0", weatherDayCondition.get_temperature_min());
						temperature_max = String.format("%.0f\u00B0", weatherDayCondition.get_temperature_max());
					} else {
						temperature_min = String.format("%.0f\u00B0", 32+(1.8*weatherDayCondition.get_temperature_min()));
						temperature_max = String.format("%.0f\u00B0", 32+(1.8*weatherDayCondition.get_temperature_max()));
					}
					String temperature_text = String.format("%s - %s", temperature_min, temperature_max);
					// This overwrites wccc, as the next-hours loop does. Anything that uses the
					// current condition must run before both loops.
					wccc = WeatherDefinition.ConditionCode.valueof(weatherDayCondition.get_statusId());
					// Day entries always use the day glyph variant.
					BitmapDrawable image = new BitmapDrawable(Utils.fromString2Bitmap(getActivity(), wccc.getStringDay(),R.color.white,80));
					// The colour comes from the mean of the day's extremes, e.g. a minimum of 10
					// and a maximum of 20 give 15.0.
					int color_v = TemperatureColor.TemperatureColorValue.valueof( (weatherDayCondition.get_temperature_max() + weatherDayCondition.get_temperature_min())/2.0 ).getColor();
					next_days.add(new Element(day, temperature_text, image,color_v));
				}
			}

			ElementRecyclerViewAdapter dva = new ElementRecyclerViewAdapter(
					getActivity(), next_days, this);
			fdi_next_days.setAdapter(dva);

		}

		// The same root view is returned whether or not it was filled.
		return rootView;
	}

}
