/*
 * Fills a horizontal row of hourly forecast cells from a list of HourStatus. setData replaces the
 * contents. getView inflates or reuses a RelativeLayout cell and sizes it to a fixed share of the
 * enclosing LinearLayout. It then binds the hour label, one temperature with its background color,
 * and the icon, hiding any whose value is null.
 */
package es.evraro.myweatherindicator;

import android.content.Context;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.List;

public class HourViewAdapter extends ArrayAdapter<HourStatus> {

    private LayoutInflater _inflater;
    private int _resource;
    /**
     * The parent's width is divided by this count in getView, so zero would throw
     * ArithmeticException.
     */
    private int _elementsInParent;

    public HourViewAdapter(Context context, int resource, int elementsInParent) {
        super(context, resource);
        _inflater = (LayoutInflater) context
                            .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        _resource = resource;
        _elementsInParent = elementsInParent;
    }
    
    /**
     * The adapter is cleared before adding, so each call replaces the list. Null data leaves it
     * empty.
     */
    public void setData(List<HourStatus> data) {
        clear();
        if (data != null) {
            for (HourStatus entry : data) {
                add(entry);
            }
        }
    }
    
    @Override
    public View getView(int position, View rootView, ViewGroup viewGroup) {
        RelativeLayout view;
        if (rootView == null) {
            view = (RelativeLayout) _inflater.inflate(_resource,viewGroup,false);
        }else{
            view = (RelativeLayout) rootView;
        }
        // The parent of viewGroup must be a LinearLayout. For example, 1000 px / 5 = 200 px
        // minimum width per cell, and an unmeasured parent (width 0) sets no minimum.
        int pWidth = ((LinearLayout) viewGroup.getParent()).getMeasuredWidth();
        view.setMinimumWidth(pWidth/_elementsInParent);
        // The hour label is looked up by the id R.id.day, so the hour layout must declare a view
        // with that id.
        TextView hour = (TextView) view.findViewById(R.id.day);
        TextView temperature =(TextView) view.findViewById(R.id.temperature);
        ImageView image = (ImageView)view.findViewById(R.id.status_icon);
        Typeface encodeSansFont = Typeface.createFromAsset(view.getContext()
                .getAssets(), "fonts/EncodeSansCondensed-300-Light.ttf");
        hour.setTypeface(encodeSansFont);
        temperature.setTypeface(encodeSansFont);
        HourStatus hourStatus = getItem(position);
        // Visibility is set in both branches because recycled cells may carry a view hidden by an
        // earlier item.
        if (hourStatus.get_hour() != null){
            hour.setVisibility(View.VISIBLE);
            hour.setText(hourStatus.get_hour());
        }else{
            hour.setVisibility(View.GONE);
        }
        if (hourStatus.get_temperature() != null){
            temperature.setVisibility(View.VISIBLE);
            temperature.setText(hourStatus.get_temperature());
            // get_color holds a color resource id, which is resolved to a color value before use.
            temperature.setBackgroundColor(
                    view.getResources().getColor(hourStatus.get_color()));
        }else{
            temperature.setVisibility(View.GONE);
        }
        if (hourStatus.get_image() != null){
            image.setVisibility(View.VISIBLE);
            image.setImageDrawable(hourStatus.get_image());
        }else{
            image.setVisibility(View.GONE);
        }
        return view;
    }
}
