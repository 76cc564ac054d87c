/*
 * Holds one photo record read from a JSON object, plus a bitmap that callers attach later through
 * set_bitmap. Every field starts at -1 or null to mark an absent value, and fromJSON overwrites
 * only the keys present in the object. Both parsing constructors print a JSONException and return
 * an object filled only up to the failing key, so callers must allow for the -1 and null defaults.
 */
package es.evraro.myweatherindicator;

import android.graphics.Bitmap;

import org.json.JSONException;
import org.json.JSONObject;

public class PanoramioPhoto {

    private int _height = -1;
    private float _latitude = -1;
    private float _longitude = -1;
    private int _owner_id = -1;
    private String _owner_name = null;
    private String _owner_url = null;
    private String _photo_file_url = null;
    private int _photo_id = -1;
    private String _photo_title = null;
    private String _photo_url = null;
    private String _upload_date = null;
    private int _width = -1;

    private Bitmap _bitmap = null;

    public PanoramioPhoto() {

    }

    /**
     * Parses an already-built JSON object; keys absent from it keep their defaults.
     */
    public PanoramioPhoto(JSONObject jPhoto) {
        this();
        try {
            fromJSON(jPhoto);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Parses JSON text; if it is not a valid object, every field stays at its default.
     */
    public PanoramioPhoto(String data) {
        this();
        try {
            fromJSON(new JSONObject(data));
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Reads the keys in a fixed order; a key present with the wrong type throws, and every key
     * after it stays unset.
     */
    private void fromJSON(JSONObject jobject) throws JSONException {
        if (jobject.has("height")) {
            _height = jobject.getInt("height");
        }
        if (jobject.has("latitude")) {
            // Coordinates are read as double and narrowed to float, so some precision is lost.
            _latitude = (float) jobject.getDouble("latitude");
        }
        if (jobject.has("longitude")) {
            _longitude = (float) jobject.getDouble("longitude");
        }
        if (jobject.has("owner_id")) {
            _owner_id = jobject.getInt("owner_id");
        }
        if (jobject.has("owner_name")) {
            _owner_name = jobject.getString("owner_name");
        }
        if (jobject.has("owner_url")) {
            _owner_url = jobject.getString("owner_url");
        }
        if (jobject.has("photo_file_url")) {
            _photo_file_url = jobject.getString("photo_file_url");
        }
        if (jobject.has("photo_id")) {
            _photo_id = jobject.getInt("photo_id");
        }
        if (jobject.has("photo_title")) {
            _photo_title = jobject.getString("photo_title");
        }
        if (jobject.has("photo_url")) {
            _photo_url = jobject.getString("photo_url");
        }
        if (jobject.has("upload_date")) {
            _upload_date = jobject.getString("upload_date");
        }
        if (jobject.has("width")) {
            _width = jobject.getInt("width");
        }
    }

    public int get_height() {
        return _height;
    }

    public float get_latitude() {
        return _latitude;
    }

    public float get_longitude() {
        return _longitude;
    }

    public int get_owner_id() {
        return _owner_id;
    }

    public String get_owner_name() {
        return _owner_name;
    }

    public String get_owner_url() {
        return _owner_url;
    }

    public String get_photo_file_url() {
        return _photo_file_url;
    }

    public int get_photo_id() {
        return _photo_id;
    }

    public String get_photo_title() {
        return _photo_title;
    }

    public String get_photo_url() {
        return _photo_url;
    }

    public String get_upload_date() {
        return _upload_date;
    }

    public int get_width() {
        return _width;
    }

    public Bitmap get_bitmap() {
        return _bitmap;
    }

    public void set_bitmap(Bitmap _bitmap) {
        this._bitmap = _bitmap;
    }
}
