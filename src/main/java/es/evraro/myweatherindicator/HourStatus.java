/*
 * Holds one hour's entry: hour and temperature as ready-made text, an image and a colour, all set
 * in the constructor and only read through getters afterwards.
 */
package es.evraro.myweatherindicator;

import android.graphics.drawable.Drawable;

public class HourStatus {
    private String _hour;
    private String _temperature;
    private Drawable _image;
    private int _color;

    public HourStatus(String hour, String temperature, Drawable image, int color){
        super();
        _hour = hour;
        _temperature = temperature;
        _image = image;
        _color = color;
    }
    public Drawable get_image(){
        return _image;
    }
    public String get_hour(){
        return _hour;
    }
    public String get_temperature(){
        return _temperature;
    }
    public int get_color(){
        return _color;
    }
}
