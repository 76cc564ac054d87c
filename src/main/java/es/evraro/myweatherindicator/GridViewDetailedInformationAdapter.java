/*
 * Shows detail elements, each as a value text and a symbol image, in cells inflated from the
 * detailed_information layout. getView reuses a given cell or inflates one, applies a condensed
 * light font from the assets, hides the text when the value is empty, and sets the symbol bitmap.
 */
package es.evraro.myweatherindicator;

import android.content.Context;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.ArrayList;

public class GridViewDetailedInformationAdapter extends ArrayAdapter{
    private Context _context;
    private ArrayList<DetailedInformationElement> _data;

    public GridViewDetailedInformationAdapter(Context context,
            ArrayList<DetailedInformationElement> data) {
        super(context, R.layout.detailed_information, data);
        _context = context;
        _data = data;
    }

    @Override
    public View getView(int position, View contentView, ViewGroup parent) {
        DetailedInformationElement die = _data.get(position);

        if (contentView == null) {
            LayoutInflater inflater = (LayoutInflater)_context.getSystemService(
                    Context.LAYOUT_INFLATER_SERVICE);
            contentView = inflater.inflate(R.layout.detailed_information, parent,
                    false);
        }
        // The typeface is loaded from the assets on each bind rather than kept between calls.
        Typeface encodeSansFont = Typeface.createFromAsset(
                _context.getAssets(), "fonts/EncodeSansCondensed-300-Light.ttf");
        TextView valueTextView = (TextView)contentView
                .findViewById(R.id.value);
        valueTextView.setTypeface(encodeSansFont);
        // An empty value hides the text, and a later non-empty value makes a recycled cell's text
        // visible again.
        if(die.get_value().length() > 0){
            valueTextView.setText(die.get_value());
            valueTextView.setVisibility(View.VISIBLE);
        }else{
            valueTextView.setVisibility(View.GONE);
        }

        ImageView symbolImageView = (ImageView)contentView
                .findViewById(R.id.symbol);
        // Set on every bind, so a recycled cell does not keep the previous element's symbol.
        symbolImageView.setImageBitmap(die.get_symbol());
        return contentView;
    }

	public ArrayList<DetailedInformationElement> get_data() {
		return _data;
	}
}
