/*
 * Shows one hour of a forecast as a time label, with a condition icon beneath it, plus a
 * temperature, and derives further display values for the same hour. setElement reads one JSON
 * element and the user's unit preferences from the default shared preferences. It fills the two
 * text views and caches formatted texts, icon resource ids and rotation angles in fields. The
 * getters only return what the last setElement call (or a setter) stored, so before the first call
 * text getters return null and numeric ones zero. Conversions treat the JSON values as Celsius,
 * millibar and km/h, the default units that are printed unscaled.
 */
package es.evraro.myweatherindicator;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.drawable.BitmapDrawable;
import android.preference.PreferenceManager;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.text.SimpleDateFormat;
import java.util.Calendar;

import org.json.JSONObject;

public class HourlyView extends RelativeLayout {

    private TextView _hour_view;
    private TextView _temperature_view;
    private boolean _is_day;
    private Context _context;
    private View _view;
    private JSONObject _element;
    private int _temperature_icon;
    private int _feels_like_icon;
    private float _wind_rotation;
    private int _wind_speed_icon;
    private int _clouds_icon;
    private String _temperature_text;
    private String _humidity_text;
    private String _feels_like_text;
    private String _dew_point_text;
    /**
     * Angle in degrees from 0 to 300, mapped linearly from 950–1050 millibar in setElement.
     */
    private float _pressure_rotation;
    private String _pressure_text;
    private String _wind_direction_text;
    private String _wind_speed_text;
    private String _clouds_text;
    /**
     * 24-hour hours:minutes pattern, e.g. 14:05; the default constructor formats dates in the
     * device's default time zone.
     */
    private SimpleDateFormat sdf1 = new SimpleDateFormat("HH:mm");
    /**
     * Raw values from the last element, package-visible and not unit-converted.
     */
    double _temperature;
    double _humidity;
    double _feels_like;
    double _dew_point;
    double _pressure;
    private double _wind_direction;
    double _wind_speed;
    double _clouds;

    /**
     * Two-argument constructor, the one used when the view is inflated from XML.
     */
    public HourlyView(Context context, AttributeSet attrs){
        super(context, attrs);
        _context = context;
        LayoutInflater inflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Inflating with this as root attaches the layout's children to this RelativeLayout, which
        // is why findViewById on this view then finds the two text views.
        _view = inflater.inflate(R.layout.hourlyview, this);

        _hour_view = (TextView) findViewById(R.id.hourlyview_hour);
        _temperature_view = (TextView) findViewById(R.id.hourlyview_temperature);
    }

    /**
     * Reads the unit preferences once per call, then parses the element inside one try block. A
     * missing key or wrong type throws, the stack trace is printed and every later step is
     * skipped. Fields set earlier in the block then hold new values, while later ones keep those
     * from the previous call.
     */
    public void setElement(JSONObject element){
        _element = element;
        SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(_context.getApplicationContext());
        String temperature_unit = sp.getString("MWI.Preferences.Temperature_Unit", "Celsius");
        String pressure_unit = sp.getString("MWI.Preferences.Pressure_Unit", "millibar");
        String speed_unit = sp.getString("MWI.Preferences.Speed_Unit", "km/h");
        try{
            // The condition code from "id" supplies the glyph string, and the element's is_day
            // flag chooses its day or night variant.
            WeatherDefinition.ConditionCode wccc = WeatherDefinition.ConditionCode.valueof(element.getInt("id"));
            // dt is multiplied by 1000, so the JSON value is read as seconds and handed on as
            // milliseconds.
            Calendar calendar = Utils.getLocalTimeFromUTC(element.getLong("dt")*1000);
            _hour_view.setText(sdf1.format(calendar.getTime()));
            _is_day = element.getBoolean("is_day");
            BitmapDrawable bd;
            if(_is_day){
                bd = new BitmapDrawable(Utils.fromString2Bitmap(_context, wccc.getStringDay(), R.color.white, 48));
            }else{
                bd = new BitmapDrawable(Utils.fromString2Bitmap(_context, wccc.getStringNight(), R.color.white, 48));
            }
            // setCompoundDrawables draws nothing unless the drawable already has bounds, so a 48dp
            // square is set first; the icon goes in the bottom slot, under the hour text.
            bd.setBounds(0, 0, Utils.dpToPx(_context, 48), Utils.dpToPx(_context, 48));
            _hour_view.setCompoundDrawables(null, null, null, bd);

            _temperature = element.getDouble("temperature");
            _humidity = element.getDouble("humidity");
            _feels_like = element.getDouble("feels_like");
            _dew_point = element.getDouble("dew_point");
            _pressure = element.getDouble("pressure");
            _wind_direction = element.getDouble("wind_direction");
            _wind_speed = element.getDouble("wind_speed");
            _clouds = element.getDouble("clouds");

            _hour_view.setText(sdf1.format(calendar.getTime()));
            // Icons are chosen from the Celsius values, so they do not change with the chosen
            // unit.
            _temperature_icon = Temperature.TemperatureValue.valueof(_temperature).getIcon();
            _feels_like_icon = Temperature.TemperatureValue.valueof(_feels_like).getIcon();
            // Clamps pressure to 950–1050 millibar and scales by 3 degrees per millibar: 1013
            // gives (1013 − 950) × 3 = 189, 940 gives 0 and 1060 gives 300.
            if (_pressure < 950.0) {
                _pressure_rotation = 0;
            } else if (_pressure > 1050.0) {
                _pressure_rotation = 300;
            } else {
                _pressure_rotation = ((float)_pressure - 950.0F) * 3.0F;
            }

            // Any unit other than Celsius or Fahrenheit falls to Kelvin. For 20.4 the three texts
            // are 20°, 68.72 → 69° and 293.55 → 294°, since %.0f rounds half up.
            if (temperature_unit.equals("Celsius")) {
                _temperature_view.setText(String.format("%.0f°", _temperature));
                set_temperature_text(String.format("%.0f°", _temperature));
                set_feels_like_text(String.format("%.0f°", _feels_like));
                set_dew_point_text(String.format("%.0f°", _dew_point));
            } else if (temperature_unit.equals("Fahrenheit")) {
                _temperature_view.setText(String.format("%.0f°", (32.0D + 1.8D * _temperature)));
                set_temperature_text(String.format("%.0f°", (32.0D + 1.8D * _temperature)));
                set_feels_like_text(String.format("%.0f°", (32.0D + 1.8D * _feels_like)));
                set_dew_point_text(String.format("%.0f°", (32.0D + 1.8D * _dew_point)));
            } else {
                _temperature_view.setText(String.format("%.0f°", (273.15D + _temperature)));
                set_temperature_text(String.format("%.0f°", (273.15D + _temperature)));
                set_feels_like_text(String.format("%.0f°", (273.15D + _feels_like)));
                set_dew_point_text(String.format("%.0f°", (273.15D + _dew_point)));
            }

            // %% emits a literal percent sign, so 63.6 becomes "64%".
            set_humidity_text(String.format("%.0f%%", _humidity));

            // Unknown pressure units fall to the last factor. For 1013 millibar, inches of mercury
            // gives 29.91 → "30", millimeters of mercury 759.81 → "760", and the last branch 14.69
            // → "15"; pressure texts carry no unit suffix.
            if (pressure_unit.equals("millibar")) {
                set_pressure_text(String.format("%.0f", _pressure));
            } else if (pressure_unit.equals("inches of mercury")) {
                set_pressure_text(String.format("%.0f", 0.0295299830714D * _pressure));
            } else if (pressure_unit.equals("millimeters of mercury")) {
                set_pressure_text(String.format("%.0f", 0.7500637554192D * _pressure));
            } else {
                set_pressure_text(String.format("%.0f", 0.014503773773D * _pressure));
            }

            // Speeds are scaled from km/h. For 15 km/h: "15 km/h", 9.32 → "9 mph", 4.17 → "4 m/s",
            // 8.10 → "8 knots", 13.67 → "14 ft/s".
            if (speed_unit.equals("km/h")) {
                _wind_speed_text = String.format("%.0f km/h", _wind_speed);
            } else if (speed_unit.equals("mph")) {
                _wind_speed_text = String.format("%.0f mph", 0.6213711922373D * _wind_speed);
            } else if (speed_unit.equals("m/s")) {
                _wind_speed_text = String.format("%.0f m/s", 0.2777777777778D * _wind_speed);
            } else if (speed_unit.equals("knots")) {
                _wind_speed_text = String.format("%.0f knots", 0.5399568034557D * _wind_speed);
            } else if (speed_unit.equals("ft/s")) {
                _wind_speed_text = String.format("%.0f ft/s", 0.9113444152814D * _wind_speed);
            } else {
                // Any other unit turns the km/h value into a named band by the upper bounds 1, 3,
                // 7, 12, 17, 24, 30, 38, 46, 54, 63 and 72. Each bound is inclusive, so 17 lands
                // in the moderate-breeze band and 17.1 in the fresh-breeze one.
                _wind_speed_text = _context.getString(R.string.tr_calm);
                if (_wind_speed <= 1.0D) {
                    _wind_speed_text = _context.getString(R.string.tr_calm);
                } else if (_wind_speed <= 3.0D) {
                    _wind_speed_text = _context.getString(R.string.tr_light_air);
                } else if (_wind_speed <= 7.0D) {
                    _wind_speed_text = _context.getString(R.string.tr_light_breeze);
                } else if (_wind_speed <= 12.0D) {
                    _wind_speed_text = _context.getString(R.string.tr_gentle_breeze);
                } else if (_wind_speed <= 17.0D) {
                    _wind_speed_text = _context.getString(R.string.tr_moderate_breeze);
                } else if (_wind_speed <= 24.0D) {
                    _wind_speed_text = _context.getString(R.string.tr_fresh_breeze);
                } else if (_wind_speed <= 30.0D) {
                    _wind_speed_text = _context.getString(R.string.tr_strong_breeze);
                } else if (_wind_speed <= 38.0D) {
                    _wind_speed_text = _context.getString(R.string.tr_high_wind);
                } else if (_wind_speed <= 46.0D) {
                    _wind_speed_text = _context.getString(R.string.tr_gale);
                } else if (_wind_speed <= 54.0D) {
                    _wind_speed_text = _context.getString(R.string.tr_strong_gale);
                } else if (_wind_speed <= 63.0D) {
                    _wind_speed_text = _context.getString(R.string.tr_storm);
                } else if (_wind_speed <= 72.0D) {
                    _wind_speed_text = _context.getString(R.string.tr_violent_storm);
                } else if (_wind_speed > 72.0D) {
                    _wind_speed_text = _context.getString(R.string.tr_hurricane);
                }
            }

            // The direction is truncated to whole degrees before the lookup, so 359.7 becomes 359;
            // Wind supplies both the arrow rotation and the string resource for the direction
            // name.
            Wind.Direction wd = Wind.getDirectionForDegrees((int)_wind_direction);
            _wind_rotation = wd.getRotation();
            _wind_direction_text = _context.getString(wd.getMeaning());

            // The speed icon uses the same twelve bounds as the named bands, whatever the chosen
            // unit, giving one of thirteen icons; 15 km/h picks the fifth.
            if (_wind_speed <= 1.0D) {
                _wind_speed_icon = R.raw.ws_950d;
            } else if (_wind_speed <= 3.0D) {
                _wind_speed_icon = R.raw.ws_951d;
            } else if (_wind_speed <= 7.0D) {
                _wind_speed_icon = R.raw.ws_952d;
            } else if (_wind_speed <= 12.0D) {
                _wind_speed_icon = R.raw.ws_953d;
            } else if (_wind_speed <= 17.0D) {
                _wind_speed_icon = R.raw.ws_954d;
            } else if (_wind_speed <= 24.0D) {
                _wind_speed_icon = R.raw.ws_955d;
            } else if (_wind_speed <= 30.0D) {
                _wind_speed_icon = R.raw.ws_956d;
            } else if (_wind_speed <= 38.0D) {
                _wind_speed_icon = R.raw.ws_957d;
            } else if (_wind_speed <= 46.0D) {
                _wind_speed_icon = R.raw.ws_958d;
            } else if (_wind_speed <= 54.0D) {
                _wind_speed_icon = R.raw.ws_959d;
            } else if (_wind_speed <= 63.0D) {
                _wind_speed_icon = R.raw.ws_960d;
            } else if (_wind_speed <= 72.0D) {
                _wind_speed_icon = R.raw.ws_961d;
            } else if (_wind_speed > 72.0D) {
                _wind_speed_icon = R.raw.ws_962d;
            }

            // Cloud cover is mapped to an icon by Clouds.Percentage and also printed as a rounded
            // percentage.
            Clouds.Percentage percentage_clouds = Clouds.Percentage.valueof(_clouds);
            _clouds_icon = percentage_clouds.get_icon();
            _clouds_text = String.format("%.0f%%", _clouds);

        }catch(Exception e){
            e.printStackTrace();
        }
    }

    /**
     * setHour and setTemperature change only the visible text, not the cached *_text fields, so
     * getHour reflects them while get_temperature_text does not.
     */
    public void setHour(String text){
        _hour_view.setText(text);
    }

    public void setTemperature(String text){
        _temperature_view.setText(text);
    }

    public String getHour(){
        return _hour_view.getText().toString();
    }

    /**
     * Getters from here on return values cached by setElement or by their setters; nothing is
     * recomputed.
     */
    public String get_temperature_text() {
        return _temperature_text;
    }

    public void set_temperature_text(String _temperature_text) {
        this._temperature_text = _temperature_text;
    }

    public String get_humidity_text() {
        return _humidity_text;
    }

    public void set_humidity_text(String _humidity_text) {
        this._humidity_text = _humidity_text;
    }

    public String get_feels_like_text() {
        return _feels_like_text;
    }

    public void set_feels_like_text(String _feels_like_text) {
        this._feels_like_text = _feels_like_text;
    }

    public String get_dew_point_text() {
        return _dew_point_text;
    }

    public void set_dew_point_text(String _dew_point_text) {
        this._dew_point_text = _dew_point_text;
    }

    public String get_pressure_text() {
        return _pressure_text;
    }

    public void set_pressure_text(String _pressure_text) {
        this._pressure_text = _pressure_text;
    }

    public String get_wind_direction_text() {
        return _wind_direction_text;
    }

    public void set_wind_direction_text(String _wind_direction_text) {
        this._wind_direction_text = _wind_direction_text;
    }

    public String get_wind_speed_text() {
        return _wind_speed_text;
    }

    public void set_wind_speed_text(String _wind_speed_text) {
        this._wind_speed_text = _wind_speed_text;
    }

    public int get_temperature_icon() {
        return _temperature_icon;
    }

    public void set_temperature_icon(int _temperature_icon) {
        this._temperature_icon = _temperature_icon;
    }

    public int get_feels_like_icon() {
        return _feels_like_icon;
    }

    public void set_feels_like_icon(int _feels_like_icon) {
        this._feels_like_icon = _feels_like_icon;
    }

    public float get_wind_rotation() {
        return _wind_rotation;
    }

    public void set_wind_rotation(float wind_rotation) {
        this._wind_rotation = wind_rotation;
    }

    public int get_wind_speed_icon() {
        return _wind_speed_icon;
    }

    public void set_wind_speed_icon(int _wind_speed_icon) {
        this._wind_speed_icon = _wind_speed_icon;
    }

    /**
     * Range 0–300 degrees, as clamped in setElement.
     */
    public float get_pressure_rotation() {
        return _pressure_rotation;
    }

    public int get_clouds_icon() {
        return _clouds_icon;
    }

    public String get_clouds_text() {
        return _clouds_text;
    }
    /**
     * Returns the raw JSON degrees, not the truncated value used to pick the direction.
     */
    public double get_wind_direction() {
        return _wind_direction;
    }
}
