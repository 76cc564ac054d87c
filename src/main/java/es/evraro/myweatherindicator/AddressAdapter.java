package es.evraro.myweatherindicator;

import android.content.Context;
import android.location.Address;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import java.util.List;

/**
 * Shows geocoder Address rows with feature name, admin area and country, one row per address.
 */
public class AddressAdapter extends ArrayAdapter<Address> {

    private final LayoutInflater _inflater;

    public AddressAdapter(Context context, int resource) {
        super(context, resource);
        _inflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    /**
     * Replaces all items. A null list leaves the adapter empty.
     */
    public void setData(List<Address> data){
        clear();
        if (data != null) {
            for (Address entry : data){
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

        final Address address = getItem(position);

        TextView textViewName = (TextView)v.findViewById(R.id.focf_city);
        textViewName.setText(address.getFeatureName());

        TextView textViewState = (TextView)v.findViewById(R.id.focf_state);
        textViewState.setText(address.getAdminArea());

        TextView textViewCountry = (TextView)v.findViewById(R.id.focf_country);
        textViewCountry.setText(address.getCountryName());

        return v;
    }
}
