/*
 * Holds one city record (id, name, coordinates, country code) and picks the city nearest to a
 * given point. A record is built from explicit values or from a JSON object. The JSON constructor
 * starts from the no-argument defaults and overwrites only the keys that are present.
 * getListFromJSON turns a "list" array into such records. Both getCityOWM overloads measure each
 * candidate with Utils.getDistance and return a copy of the closest one.
 */
package es.evraro.myweatherindicator;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CityOWM {

    private int _id;
    private String _name;
    private double _latitude;
    private double _longitude;
    private String _countryCode;
    
    /**
     * Defaults are the values left in place when a JSON object lacks a key: id Integer.MIN_VALUE,
     * name "EARTH", coordinates 0,0 and country "GH".
     */
    public CityOWM(){
        this._id = Integer.MIN_VALUE;
        this._name = "EARTH";
        this._latitude = 0;
        this._longitude = 0;
        this._countryCode = "GH";
    }
    
    public CityOWM(int id, String name, double latitude, double longitude, String countryCode){
        this._id = id;
        this._name = name;
        this._latitude = latitude;
        this._longitude = longitude;
        this._countryCode = countryCode;
    }
    
    public CityOWM(JSONObject jsonObject){
        // Chaining to this() first is what lets missing keys keep the defaults. If a present key
        // holds the wrong type, JSONException stops the reads at that key. Fields read before it
        // keep their JSON values, and later ones keep the defaults.
        this();
        try {
            if(jsonObject.has("id")){
                this._id = jsonObject.getInt("id");
            }
            if(jsonObject.has("name")){
                this._name = jsonObject.getString("name");
            }
            if(jsonObject.has("latitude")){
                this._latitude = jsonObject.getDouble("latitude");
            }
            if(jsonObject.has("longitude")){
                this._longitude = jsonObject.getDouble("longitude");
            }
            if(jsonObject.has("countryCode")){
                this._countryCode = jsonObject.getString("countryCode");
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
    
    public static CityOWM getCityOWMfromJSON(JSONObject json){
        return new CityOWM(json);
    }
    
    /**
     * Returns an empty list when "list" is absent. If one element cannot be read, the loop stops
     * and the cities parsed before it are still returned.
     */
    public static ArrayList<CityOWM> getListFromJSON(JSONObject jsonObject){
        ArrayList<CityOWM> results = new ArrayList<CityOWM>();
        if(jsonObject.has("list")){
            try {
                JSONArray jsonArray = jsonObject.getJSONArray("list");
                for(int i=0;i<jsonArray.length();i++){
                    results.add(getCityOWMfromJSON(jsonArray.getJSONObject(i)));
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return results;
    }
    
    public static CityOWM getCityOWM(double lat1, double lon1, ArrayList<CityOWM> cities){
        // Starting at Double.MAX_VALUE lets the first finite distance win. With no cities, or no
        // finite distances, the result stays null.
        double selectedDistance = Double.MAX_VALUE;
        CityOWM selectedCity = null;
        for(CityOWM temporalCity: cities){
            double lat2 = temporalCity.get_latitude();
            double lon2 = temporalCity.get_longitude();
            double temporalDistance = Utils.getDistance(lat1, lon1, lat2, lon2);
            // The strict comparison keeps the earliest city on ties; for distances 5, 3, 3 the
            // second city is chosen.
            if(temporalDistance < selectedDistance){
                selectedDistance = temporalDistance;
                selectedCity = temporalCity.clone();
            }
        }
        return selectedCity;
    }
    
    @Override
    public CityOWM clone(){
        return new CityOWM(this._id, this._name, this._latitude, this._longitude, this._countryCode);
    }
    
    /**
     * Same nearest-city selection, but each array element is parsed on the fly. A JSONException
     * ends the scan and returns the closest city found before it.
     */
    public static CityOWM getCityOWM(double lat1, double lon1, JSONArray jsonArray){
        double selectedDistance = Double.MAX_VALUE;
        CityOWM selectedCity = null;
        try {
            for(int i = 0;i<jsonArray.length();i++){
                CityOWM temporalCity = getCityOWMfromJSON(jsonArray.getJSONObject(i));
                double lat2 = temporalCity.get_latitude();
                double lon2 = temporalCity.get_longitude();
                double temporalDistance = Utils.getDistance(lat1, lon1, lat2, lon2);
                if(temporalDistance < selectedDistance){
                    selectedDistance = temporalDistance;
                    selectedCity = temporalCity.clone();
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return selectedCity;
    }    

    /**
     * @return the _id
     */
    public int get_id() {
        return _id;
    }

    /**
     * @return the _name
     */
    public String get_name() {
        return _name;
    }

    /**
     * @return the _latitude
     */
    public double get_latitude() {
        return _latitude;
    }

    /**
     * @return the _longitude
     */
    public double get_longitude() {
        return _longitude;
    }

    /**
     * @return the _countryCode
     */
    public String get_countryCode() {
        return _countryCode;
    }
    
}
