/*
 * Bundles a string with a Drawable; the constructor stores both, and the getters return them
 * unchanged.
 */
package es.evraro.myweatherindicator;

import android.graphics.drawable.Drawable;

public class TextAndImage {
	private String _text;
	private Drawable _image;
	
	public TextAndImage(String text, Drawable image){
		_text = text;
		_image = image;
	}
	
	public String get_text(){
		return _text;
	}

	public Drawable get_image(){
		return _image;
	}
}
