/*
 * Shows cities in a list, one row each with name, state and country, reusing row views when the
 * list supplies them. setData replaces all items and getData copies them back out in order.
 */
package es.evraro.myweatherindicator;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

public class CityAdapter extends ArrayAdapter<City> {

    private final LayoutInflater _inflater;

    public CityAdapter(Context context, int resource) {
        super(context, resource);
        _inflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    /**
     * Builds a new ArrayList by position; adding to or removing from it does not change the
     * adapter, though the City objects are shared.
     */
    public ArrayList<City> getData(){
        ArrayList<City> cities = new ArrayList<City>();
        for(int i=0; i<getCount(); i++){
            cities.add(getItem(i));
        }
        return cities;
    }

    /**
     * Clears first, so a null argument leaves the adapter empty rather than keeping the old items.
     */
    public void setData(List<City> data){
        clear();
        if (data != null) {
            for (City entry : data){
                add(entry);
            }
        }
    }

    @Override
    public View getView(int position, View v, ViewGroup parent) {
        // When convert view is not null, we can reuse it directly, there is no need
        // to re-inflate it. We only inflate a new View when the view supplied by ListView is null.
        if (v == null) {
            v = _inflater.inflate(R.layout.fragment_one_city_found, null);
        }

        // Any of the three names may be null; setText then shows an empty field.
        final City city = getItem(position);

        TextView textViewName = (TextView)v.findViewById(R.id.focf_city);
        textViewName.setText(city.get_cityName());

        TextView textViewState = (TextView)v.findViewById(R.id.focf_state);
        textViewState.setText(city.get_stateName());

        TextView textViewCountry = (TextView)v.findViewById(R.id.focf_country);
        textViewCountry.setText(city.get_countryName());

        return v;
    }
}
