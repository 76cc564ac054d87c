/*
 * Shared static helpers for a weather app: date strings and calendar arithmetic, random picks,
 * rendering SVG resources, shapes and icon-font glyphs into bitmaps, perceived-temperature
 * formulas, distance, and plain HTTP GET requests to the weather service. Most methods stand
 * alone. The bitmap builders size through convertDiptoPix, getCity goes through GET, and GET logs
 * through debug. The only shared mutable state is the sdf formatter, used by both string/calendar
 * conversions.
 */
package es.evraro.myweatherindicator;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.util.DisplayMetrics;
import android.util.TypedValue;

import com.caverock.androidsvg.SVG;
import com.caverock.androidsvg.SVGParseException;

import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.net.ProxySelector;
import java.net.UnknownHostException;
import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.impl.conn.SystemDefaultRoutePlanner;
import org.json.JSONException;
import org.json.JSONObject;

public class Utils {

	public static final boolean DEBUG = true;
	/**
	 * Read once when the class loads, so a later change of the default locale is not reflected in
	 * this value.
	 */
	public static final String LANG = Locale.getDefault().getLanguage();
	public static final String APPID = "YOUR_OPENWEATHERMAP_APPID";
	/**
	 * Eight-digit year-month-day pattern with no separators, shared by fromCalendarToString and
	 * fromStringToCalendar; parsing yields midnight of that day in the default time zone.
	 */
	private static SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMdd");
	public final static java.text.DateFormat formatter = DateFormat
			.getDateInstance(DateFormat.SHORT, Locale.getDefault());

	public static String fromCalendarToString(Calendar adate) {
		return sdf.format(adate.getTime());
	}

	/**
	 * On a parse failure the stack trace is printed and the calendar still holds the current
	 * moment, so callers cannot tell a bad string from today's date.
	 */
	public static Calendar fromStringToCalendar(String adate) {
		Calendar calendar = Calendar.getInstance();
		try {
			calendar.setTime(sdf.parse(adate));
		} catch (ParseException e) {
			e.printStackTrace();
		}
		return calendar;
	}

	/**
	 * Copies the raw resource into memory one byte at a time and decodes it with the platform
	 * default charset; an IOException is swallowed and null is returned.
	 */
	public static String readRawTextFile(Context ctx, int resId) {
		InputStream inputStream = ctx.getResources().openRawResource(resId);
		ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
		String data = null;
		int i;
		try {
			i = inputStream.read();
			while (i != -1) {
				byteArrayOutputStream.write(i);
				i = inputStream.read();
			}
			inputStream.close();
			data = byteArrayOutputStream.toString();
		} catch (IOException e) {
		}
		return data;
	}

	/**
	 * Inclusive on both ends: Math.random is below 1, so for (1, 6) the product lies in [0, 6),
	 * the cast truncates it to 0..5, and adding 1 gives 1..6.
	 */
	public static int get_random(int p_menor, int p_mayor) {
		return (int) (Math.random() * (p_mayor - p_menor + 1)) + p_menor;
	}

	/**
	 * Draws tamano distinct values from p_menor..p_mayor inclusive, without replacement, by
	 * removing each pick from the candidate list. tamano must not exceed the range size: once
	 * candidates is empty, get_random(0, -1) yields 0 and get(0) throws IndexOutOfBoundsException.
	 */
	public static ArrayList<Integer> get_random_array(int p_menor, int p_mayor,
			int tamano) {
		ArrayList<Integer> retVal = new ArrayList<Integer>();
		ArrayList<Integer> candidates = new ArrayList<Integer>();
		for (int i = p_menor; i < p_mayor + 1; i++) {
			candidates.add(new Integer(i));
		}
		for (int i = 0; i < tamano; i++) {
			int selected_position = Utils.get_random(0, candidates.size() - 1);
			Integer selected = candidates.get(selected_position);
			candidates.remove(selected_position);
			retVal.add(selected);
		}
		return retVal;
	}

	public static Bitmap fromSVG2BitmapWithRotation(Context context, int id,
			float a_rotation) {
		try {
			SVG svg = SVG.getFromResource(context, id);
			// A document width of -1 takes the else branch and yields null; otherwise the SVG
			// units are multiplied by the screen density, so a 24-wide document on a density-2
			// screen becomes a 48-pixel-wide bitmap.
			if (svg.getDocumentWidth() != -1.0f) {
				DisplayMetrics metrics = context.getResources()
						.getDisplayMetrics();
				svg.setDocumentHeight(metrics.density
						* svg.getDocumentHeight());
				svg.setDocumentWidth(metrics.density * svg.getDocumentWidth());

				Bitmap newBM = Bitmap.createBitmap(
						(int) svg.getDocumentWidth(),
						(int) svg.getDocumentHeight(), Bitmap.Config.ARGB_8888);
				Canvas bmpcanvas = new Canvas(newBM);
				svg.renderToCanvas(bmpcanvas);
				// A non-zero angle returns a second, filtered bitmap sized to the bounding box of
				// the rotated content, so it can be larger than newBM.
				if (a_rotation == 0) {
					return newBM;
				} else {
					Matrix matrix = new Matrix();
					matrix.postRotate(a_rotation);
					return Bitmap.createBitmap(newBM, 0, 0,
							newBM.getWidth(), newBM.getHeight(), matrix, true);
				}
			} else {
				return null;
			}
		} catch (SVGParseException e) {
			e.printStackTrace();
		}
		// Reached only when SVG parsing throws; the failure is printed and the caller gets null.
		return null;
	}

	/**
	 * Works on a clone, so the argument is untouched; a negative count moves backwards, and
	 * Calendar carries across month and year ends.
	 */
	public static Calendar addDays(Calendar adate, int number_of_days) {
		Calendar fd = (Calendar) adate.clone();
		fd.add(Calendar.DAY_OF_YEAR, number_of_days);
		return fd;
	}

	/**
	 * Finds the first cell of a month grid: the start of the week that contains day 1 of adate's
	 * month.
	 */
	public static Calendar getFirstDayOfMonth(Calendar adate) {
		Calendar fd = (Calendar) adate.clone();
		fd.set(Calendar.DAY_OF_MONTH, 1);
		// getMinimum(DAY_OF_WEEK) is Sunday (1), so this steps back to the Sunday on or before day
		// 1; if day 1 is a Wednesday (4), it adds 1 - 4 = -3 days.
		fd.add(Calendar.DAY_OF_MONTH,
				fd.getMinimum(Calendar.DAY_OF_WEEK) - fd.get(Calendar.DAY_OF_WEEK));
		// Shifts from Sunday to Monday when the default locale starts weeks on Monday. When day 1
		// is itself that Sunday, the grid starts on the Monday before it.
		if (Calendar.getInstance().getFirstDayOfWeek() == Calendar.MONDAY) {
			fd.add(Calendar.DAY_OF_YEAR, fd.get(Calendar.DAY_OF_MONTH) == 1 ? -6 : 1);
		}
		return fd;
	}

	public static Calendar oneMoreDay(Calendar adate) {
		Calendar omd = (Calendar) adate.clone();
		omd.add(Calendar.DAY_OF_YEAR, 1);
		return omd;
	}

	/**
	 * Compares only year and day of year, so the time of day is ignored; each calendar is read in
	 * its own time zone.
	 */
	public static boolean isSameDay(Calendar one, Calendar other) {
		return one.get(Calendar.DAY_OF_YEAR) == other.get(Calendar.DAY_OF_YEAR)
				&& one.get(Calendar.YEAR) == other.get(Calendar.YEAR);
	}

	/**
	 * Null and empty strings come back unchanged; otherwise only the first character is
	 * upper-cased using the default locale.
	 */
	public static String capitalize(String str) {
		if (str != null) {
			if (str.length() > 1) {
				str = str.substring(0, 1).toUpperCase() + str.substring(1);
			} else if (str.length() > 0) {
				str = str.toUpperCase();
			}
		}
		return str;
	}

	public static long getCurrentTimeInMillis() {
		Calendar calendar = Calendar.getInstance();
		return calendar.getTimeInMillis();
	}

	public static Calendar getTimeCalendarFromMillis(long adate) {
		Calendar calendar = Calendar.getInstance();
		calendar.setTimeInMillis(adate);
		return calendar;
	}

	public static Calendar getLocalTimeFromUTC(long millis) {
		Calendar localTime = Calendar.getInstance();
		// The saving is subtracted only when it applies at millis. With a one-hour saving,
		// 3,600,000 ms are subtracted.
		if (localTime.getTimeZone().inDaylightTime(new Date(millis))) {
			localTime.setTimeInMillis(millis
					- localTime.getTimeZone().getDSTSavings());
		} else {
			localTime.setTimeInMillis(millis);
		}
		return localTime;
	}

	/**
	 * Scales by 10^decimals before Math.round: round(3.14159, 2) gives 314.159, rounds to 314 and
	 * divides back to 3.14.
	 */
	public static double round(double value, int decimals) {
		double p = Math.pow(10, decimals);
		double d = value * p;
		return (double) Math.round(d) / p;
	}

	/**
	 * Fixed at one decimal: 21.46 becomes 214.6, rounds to 215 and is returned as 21.5.
	 */
	public static double round(double value) {
		return ((double) Math.round(10 * value)) / 10;
	}

	/**
	 * Each helper returns a correction in Celsius degrees that is zero outside its own range. Wind
	 * chill needs at most 50 °F and heat index at least 77 °F, so for any temperature at most one
	 * of them is non-zero.
	 */
	public static double get_feels_like(double temperature, double humidity,
			double wind_speed) {
		double hi = get_heat_index(temperature, humidity);
		double wc = get_wind_chill(temperature, wind_speed);

		return temperature + hi + wc;
	}

	/**
	 * Expects Celsius and km/h and returns how far the chilled temperature lies from the air
	 * temperature, in Celsius degrees; outside the qualifying range it returns 0.
	 */
	public static double get_wind_chill(double temperaturec, double wind_speed) {
		double v, tf, tw;
		double wc = 0;
		tf = 32 + 1.8 * temperaturec;
		// speed km/h to mph
		v = wind_speed / 1.609344;

		// Example: 0 °C with 16.09344 km/h gives tf 32 and v 10, tw about 23.71, wc about -8.29 °F
		// and a returned value of about -4.60 °C.
		if ((tf <= 50) && (v >= 3)) {
			tw = 35.74 + (0.6215 * tf) - (35.76 * (Math.pow(v, 0.16)))
					+ (0.4275 * tf * (Math.pow(v, 0.16)));
			// wc is a difference in Fahrenheit degrees, which is why the later conversion scales
			// by 5/9 without subtracting 32.
			wc = tw - tf;
		}

		// to degC
		wc = (5.0 / 9) * wc;
		return wc;
	}

	/**
	 * Takes Celsius and relative humidity in percent and returns heat index minus air temperature
	 * in Celsius degrees, or 0 when humidity is not positive or the air is below 77 °F (25 °C).
	 */
	public static double get_heat_index(double temperaturec, double humidity) {
		double c1 = -42.37900161743164;
		double c2 = 2.0490152835845947;
		double c3 = 10.143331527709961;
		double c4 = -0.2247554063796997;
		double c5 = -0.006837829947471619;
		double c6 = -0.05481716990470886;
		double c7 = 0.0012287399731576443;
		double c8 = 0.0008528199978172779;
		double c9 = -1.990000100704492e-06;
		double hi = 0;
		double tw;
		double temperature = 32 + 1.8 * temperaturec;

		if ((humidity > 0) && (temperature >= 77)) {
			hi = c1 + c2 * temperature + c3 * humidity + c4 * temperature
					* humidity + c5 * Math.pow(temperature, 2) + c6
					* Math.pow(humidity, 2) + c7 * Math.pow(temperature, 2)
					* humidity + c8 * temperature * Math.pow(humidity, 2) + c9
					* Math.pow(temperature, 2) * Math.pow(humidity, 2);

			// Two corrections refine the polynomial: very dry air between 80 and 112 °F lowers the
			// result, and very humid air between 80 and 87 °F raises it; outside both bands the
			// polynomial stands alone.
			if ((humidity < 13) && (temperature >= 80) && (temperature <= 112)) {
				tw = ((13 - humidity) / 4) * Math.sqrt((17 - Math.abs(temperature - 95)) / 17);
				hi = hi - tw;
			}

			else if ((humidity > 85) && (temperature >= 80)
					&& (temperature <= 87)) {
				tw = ((humidity - 85) / 10) * ((87 - temperature) / 5);
				hi = hi + tw;
			}

			// to degC
			hi = (5.0 / 9) * (hi - temperature);
		}

		return hi;
	}

	/**
	 * At 100 percent humidity the power term is 1 and the input temperature comes back unchanged;
	 * lower humidity gives a lower value in the same unit.
	 */
	public static double get_dew_point(double humidity, double temperature) {
		return (110 + temperature) * (Math.pow((humidity / 100), .125)) - 110;
	}

	/**
	 * Scales by the horizontal physical dpi over DENSITY_DEFAULT (160): at 320 xdpi, 10 dp gives
	 * 20 px. The result can differ from convertDiptoPix, which uses the logical density.
	 */
	public static int dpToPx(Context context, int dp) {
		DisplayMetrics displayMetrics = context.getResources()
				.getDisplayMetrics();
		return Math.round(dp * (displayMetrics.xdpi / DisplayMetrics.DENSITY_DEFAULT));
	}

	public int pxToDp(Context context, int px) {
		DisplayMetrics displayMetrics = context.getResources()
				.getDisplayMetrics();
		return Math.round(px / (displayMetrics.xdpi / DisplayMetrics.DENSITY_DEFAULT));
	}

	/**
	 * color is a color resource id resolved through getColor; the circle fills the square bitmap
	 * and leaves the corners transparent.
	 */
	public static Bitmap drawCircle(Context context, int color, int diametroDP) {
		Bitmap retval;
		int diametroPixels = convertDiptoPix(context, diametroDP);
		float radius = diametroPixels / 2.0f;

		retval = Bitmap.createBitmap(diametroPixels, diametroPixels,
				Bitmap.Config.ARGB_8888);
		Paint paint = new Paint();
		paint.setAntiAlias(true);
		paint.setColor(context.getResources().getColor(color));
		Canvas c = new Canvas(retval);
		c.drawCircle(radius, radius, radius, paint);
		return retval;
	}

	public static Bitmap drawRectangle(Context context, int color,
			int widthDP, int heightDP) {
		Bitmap retval;
		int widthPixels = convertDiptoPix(context, widthDP);
		int heightPixels = convertDiptoPix(context, heightDP);

		retval = Bitmap.createBitmap(widthPixels, heightPixels,
				Bitmap.Config.ARGB_8888);
		Paint paint = new Paint();
		paint.setAntiAlias(true);
		paint.setColor(context.getResources().getColor(color));
		Canvas c = new Canvas(retval);
		c.drawRect(0, 0, widthPixels, heightPixels, paint);
		return retval;
	}

	/**
	 * Renders a string resource in an icon font loaded from the assets on every call. At a 36 px
	 * size, pad is 4, the width is the measured text plus 8, and the height is 36 / 0.75 = 48.
	 */
	public static Bitmap fromString2Bitmap(Context context, int text_id,
			int color, float textSizeDip) {
		int textSize = convertDiptoPix(context, textSizeDip);
		int pad = (textSize) / 9;
		// Color
		int textColor = context.getResources().getColor(color);
		// Text
		String text = context.getResources().getString(text_id);
		Paint textPaint = new Paint();
		Typeface weatherfont = Typeface.createFromAsset(context.getAssets(),
				"fonts/weathericons.ttf");
		textPaint.setAntiAlias(true);
		textPaint.setTypeface(weatherfont);
		textPaint.setColor(textColor);
		textPaint.setTextSize(textSize);
		// Bitmap
		int width = (int) (textPaint.measureText(text) + pad * 2);
		int height = (int) (textSize / 0.75);
		Bitmap bitmap = Bitmap.createBitmap(width, height,
				Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(bitmap);
		Rect bounds = new Rect();
		textPaint.getTextBounds(text, 0, text.length(), bounds);
		// Subtracting the glyph bounds' centre from the bitmap centre places the visible ink, not
		// the baseline origin, in the middle of the bitmap.
		canvas.drawText(text, width / 2.0f - bounds.exactCenterX(), height / 2.0f
				- bounds.exactCenterY(), textPaint);
		return bitmap;
	}

	/**
	 * Uses a square of textSize pixels with no padding, so any part of a glyph that is larger than
	 * that square is cut off at the edge.
	 */
	public static Bitmap fromString2Bitmap2(Context context, int text_id,
			int color, float textSizeDip) {
		int textSize = convertDiptoPix(context, textSizeDip);
		// Color
		int textColor = context.getResources().getColor(color);
		// Text
		String text = context.getResources().getString(text_id);
		Paint textPaint = new Paint();
		Typeface weatherfont = Typeface.createFromAsset(context.getAssets(),
				"fonts/weathericons.ttf");
		textPaint.setAntiAlias(true);
		textPaint.setTypeface(weatherfont);
		textPaint.setColor(textColor);
		textPaint.setTextSize(textSize);
		// Bitmap
		int width = textSize;
		int height = textSize;
		Bitmap bitmap = Bitmap.createBitmap(width, height,
				Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(bitmap);
		Rect bounds = new Rect();
		textPaint.getTextBounds(text, 0, text.length(), bounds);
		canvas.drawText(text, width / 2.0f - bounds.exactCenterX(), height / 2.0f
				- bounds.exactCenterY(), textPaint);
		return bitmap;
	}

	/**
	 * Same sizing and centring as fromString2Bitmap, plus the rotation step used for SVG bitmaps.
	 */
	public static Bitmap fromString2BitmapWithRotation(Context context,
			int text_id, int color, float textSizeDip, float a_rotation) {
		int textSize = convertDiptoPix(context, textSizeDip);
		int pad = (textSize) / 9;
		// Color
		int textColor = context.getResources().getColor(color);
		// Text
		String text = context.getResources().getString(text_id);
		Paint textPaint = new Paint();
		Typeface weatherfont = Typeface.createFromAsset(context.getAssets(),
				"fonts/weathericons.ttf");
		textPaint.setAntiAlias(true);
		textPaint.setTypeface(weatherfont);
		textPaint.setColor(textColor);
		textPaint.setTextSize(textSize);
		// Bitmap
		int width = (int) (textPaint.measureText(text) + pad * 2);
		int height = (int) (textSize / 0.75);
		Bitmap newBM = Bitmap.createBitmap(width, height,
				Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(newBM);
		Rect bounds = new Rect();
		textPaint.getTextBounds(text, 0, text.length(), bounds);
		canvas.drawText(text, width / 2.0f - bounds.exactCenterX(), height / 2.0f
				- bounds.exactCenterY(), textPaint);
		if (a_rotation == 0) {
			return newBM;
		} else {
			Matrix matrix = new Matrix();
			matrix.postRotate(a_rotation);
			return Bitmap.createBitmap(newBM, 0, 0,
					newBM.getWidth(), newBM.getHeight(), matrix, true);
		}
	}

	/**
	 * Reads the asset into a buffer sized by available() and decodes it as UTF-8; an IOException
	 * or malformed JSON is printed and null is returned.
	 */
	public static JSONObject loadJSONFromAsset(Context context, String nombre) {
		String json = null;
		try {

			InputStream is = context.getAssets().open(nombre);

			int size = is.available();

			byte[] buffer = new byte[size];

			is.read(buffer);

			is.close();

			json = new String(buffer, "UTF-8");
			return new JSONObject(json);
		} catch (IOException ex) {
			ex.printStackTrace();
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return null;
	}

	/**
	 * The cast truncates toward zero: 10.5 dp at density 1.5 is 15.75 px and becomes 15.
	 */
	public static int convertDiptoPix(Context context, float dip) {
		return (int) TypedValue.applyDimension(
				TypedValue.COMPLEX_UNIT_DIP, dip, context.getResources()
						.getDisplayMetrics());
	}

	/**
	 * Returns the whole body with a newline after every line, null when there is no entity, and
	 * null after any exception. Each call builds its own client and shuts its connection manager
	 * down in the finally block.
	 */
	public static String GET(String queryString) {
		// hide the API key in the log
		String loggedQuery = queryString == null ? null
				: queryString.replaceAll("APPID=[^&]*", "APPID=***");
		Utils.debug("MWI: queryString: " + loggedQuery);
		String qResult = null;
		HttpClient httpClient = new DefaultHttpClient();
		// Honours the JVM proxy settings, http.proxyHost and http.proxyPort.
		((DefaultHttpClient) httpClient).setRoutePlanner(new SystemDefaultRoutePlanner(ProxySelector.getDefault()));
		try {
			HttpGet httpGet = new HttpGet(queryString);
			httpGet.setHeader("User-Agent", "MySuperUserAgent");

			HttpResponse httpResponse = httpClient.execute(httpGet);
			HttpEntity httpEntity = httpResponse.getEntity();
			if (httpEntity != null) {
				InputStream inputStream = httpEntity.getContent();
				Reader in = new InputStreamReader(inputStream);
				BufferedReader bufferedreader = new BufferedReader(in);

				StringBuilder stringBuilder = new StringBuilder();
				String stringReadLine = null;

				while ((stringReadLine = bufferedreader.readLine()) != null) {
					stringBuilder.append(stringReadLine + "\n");
				}
				bufferedreader.close();
				qResult = stringBuilder.toString();
			}
		} catch (IllegalArgumentException e) {
			e.printStackTrace();
			qResult = null;
		} catch (UnknownHostException e) {
			e.printStackTrace();
			qResult = null;
		} catch (ClientProtocolException e) {
			e.printStackTrace();
			qResult = null;
		} catch (IOException e) {
			e.printStackTrace();
			qResult = null;
		} catch (Exception e) {
			e.printStackTrace();
			qResult = null;
		} finally {
			httpClient.getConnectionManager().shutdown();
		}
		return qResult;
	}

	/**
	 * Haversine great-circle distance in kilometres; one degree of latitude along a meridian comes
	 * out at about 111.19 km.
	 */
	public static double getDistance(double lat1, double lon1, double lat2,
			double lon2) {
		final double TO_RAD = Math.PI / 180;
		double latFrom = TO_RAD * lat1;
		double latTo = TO_RAD * lat2;
		final double R = 6371; // Earth’s mean radius in km
		double dLat = (lat2 - lat1) * TO_RAD;
		double dLon = (lon2 - lon1) * TO_RAD;
		double a = Math.sin(dLat / 2) * Math.sin(dLat / 2)
				+ Math.cos(latFrom) * Math.cos(latTo) * Math.sin(dLon / 2)
				* Math.sin(dLon / 2);
		double c = 2 * Math.atan2(Math.sqrt(a), Math.sqrt(1 - a));
		return R * c;
	}

	public static double fromDecimal2Radian(double d) {
		return (Math.PI * d) / 180;
	}

	/**
	 * %.8f follows the default locale, so in locales that use decimal commas the replace turns
	 * 40,41 into 40.41. The result is GET's raw text or null.
	 */
	public static String getCity(Double latitude, Double longitude) {
		return Utils.GET(String
				.format("http://api.openweathermap.org/data/2.5/find?lat=%.8f&lon=%.8f&cont=1"
						+ "&units=metric&lang=%s&APPID=%s", latitude,
						longitude, LANG, Utils.APPID).replace(",", "."));

	}

	public static void debug(String toprint) {
		if (DEBUG) {
			System.out.println(String.format("MWI: %s", toprint));
		}
	}

	public static void debug(Exception exception) {
		if (DEBUG) {
			System.out.println("MWI: *************************************");
			System.out.println(String.format("MWI: %s",
					exception.getLocalizedMessage()));
			System.out.println(String.format("MWI: %s", exception.toString()));
			System.out.println("MWI: *************************************");
		}
	}

}
