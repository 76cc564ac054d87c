/*
 * Mutable value holding what one forecast tile shows: caption text, footer text, a drawable symbol
 * and a background colour. Both adapters in this package read it to fill their views.
 */
package es.evraro.myweatherindicator;

import android.graphics.drawable.Drawable;

public class Element {

	private String _caption;
	private String _footer;
	private Drawable _symbol;
	/**
	 * This is a colour resource id, not an ARGB value. The adapters resolve it with
	 * getResources().getColor.
	 */
	private int _color;

	public Element(String caption, String footer, Drawable symbol,int color) {

		_caption = caption;
		_footer = footer;
		_symbol = symbol;
		_color=color;

	}

	public String get_caption() {
		return _caption;
	}

	public void set_caption(String _caption) {
		this._caption = _caption;
	}

	public Drawable get_symbol() {
		return _symbol;
	}

	public void set_symbol(Drawable _symbol) {
		this._symbol = _symbol;
	}

	public String get_footer() {
		return _footer;
	}

	public void set_footer(String _footer) {
		this._footer = _footer;
	}

    public int get_color() {
        return _color;
    }

    public void set_color(int _color) {
        this._color = _color;
    }
}
