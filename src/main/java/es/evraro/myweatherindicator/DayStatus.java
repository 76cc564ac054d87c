/*
 * Read-only value holder for one forecast day: a day label, preformatted minimum and maximum
 * temperature strings, an icon drawable and two color resource ids. ForecastWeatherFragment builds
 * instances and DayViewAdapter reads them, hiding each view whose value is null.
 */
package es.evraro.myweatherindicator;

import android.graphics.drawable.Drawable;

public class DayStatus {
    private String _day;
    private String _temperature_min;
    private String _temperature_max;
    private Drawable _image;
    /**
     * These hold color resource ids, not packed ARGB values, because the adapter resolves them
     * through getResources().getColor.
     */
    private int _color_min;
    private int _color_max;

    public DayStatus(String day, String temperature_min, String temperature_max,
            Drawable image, int color_min, int color_max){
        _day = day;
        _temperature_max = temperature_max;
        _temperature_min = temperature_min;
        _image = image;
        _color_min = color_min;
        _color_max = color_max;
    }

    public Drawable get_image() {
        return _image;
    }

    public String get_day() {
        return _day;
    }

    public int get_color_min() {
        return _color_min;
    }

    public int get_color_max() {
        return _color_max;
    }

    public String get_temperature_max() {
        return _temperature_max;
    }

    public String get_temperature_min() {
        return _temperature_min;
    }

}
