/*
 * Fills a horizontal row of forecast-day cells from a list of DayStatus. setData replaces the
 * adapter's contents. getView inflates a new RelativeLayout cell or reuses a recycled one, and
 * gives it a minimum width equal to a fixed share of the enclosing LinearLayout. It then applies a
 * font from assets and binds the day label, the two temperatures and the icon, hiding any whose
 * value is null.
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

public class DayViewAdapter extends ArrayAdapter<DayStatus> {

    private LayoutInflater _inflater;
    private int _resource;
    /**
     * This is the number of cells meant to fit across the parent, and getView divides the parent's
     * width by it. A value of zero would throw ArithmeticException there.
     */
    private int _elementsInParent;

    public DayViewAdapter(Context context, int resource, int elementsInParent) {
        super(context, resource);
        _inflater = (LayoutInflater) context
                            .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        _resource = resource;
        _elementsInParent = elementsInParent;
    }
    
    /**
     * The adapter is cleared first, so repeated calls replace the list rather than append to it. A
     * null list leaves the adapter empty.
     */
    public void setData(List<DayStatus> data) {
        clear();
        if (data != null) {
            for (DayStatus entry : data) {
                add(entry);
            }
        }
    }
    
    @Override
    public View getView(int position, View rootView, ViewGroup viewGroup) {
        RelativeLayout view;
        // A recycled cell is reused as is; both branches assume the layout resource's root is a
        // RelativeLayout, or the cast throws ClassCastException.
        if (rootView == null) {
            view = (RelativeLayout) _inflater.inflate(_resource,viewGroup,false);
        }else{
            view = (RelativeLayout) rootView;
        } 
        // viewGroup's parent must be a LinearLayout. Integer division sets the share, for example
        // 1080 px / 5 = 216 px minimum per cell. If the parent hasn't been measured yet its width
        // is 0, so no minimum applies.
        int pWidth = ((LinearLayout) viewGroup.getParent()).getMeasuredWidth();
        view.setMinimumWidth(pWidth/_elementsInParent);
        TextView day = (TextView) view.findViewById(R.id.day);
        TextView temperature_min =(TextView) view.findViewById(R.id.temperature_min);
        TextView temperature_max =(TextView) view.findViewById(R.id.temperature_max);
        ImageView image = (ImageView)view.findViewById(R.id.status_icon);
        Typeface encodeSansFont = Typeface.createFromAsset(view.getContext()
                .getAssets(), "fonts/EncodeSansCondensed-300-Light.ttf");
        day.setTypeface(encodeSansFont);
        temperature_min.setTypeface(encodeSansFont);
        temperature_max.setTypeface(encodeSansFont);        
        DayStatus dayStatus = getItem(position);
        Utils.debug("********************************************************************");
        Utils.debug("********************************************************************");
        Utils.debug(dayStatus.get_temperature_min()+" "+dayStatus.get_temperature_max());
        Utils.debug("********************************************************************");
        Utils.debug("********************************************************************");
        // Each field is set both VISIBLE and GONE explicitly, because a recycled cell may arrive
        // with a view hidden by an earlier item.
        if (dayStatus.get_day() != null){
            day.setVisibility(View.VISIBLE);
            day.setText(dayStatus.get_day());
        }else{
            day.setVisibility(View.GONE);
        }
        if (dayStatus.get_temperature_min() != null){
            temperature_min.setVisibility(View.VISIBLE);
            temperature_min.setText(dayStatus.get_temperature_min());
            // The stored color resource id is resolved to a color value here; the same holds for
            // the maximum below.
            temperature_min.setBackgroundColor(view.getResources().getColor(dayStatus.get_color_min()));
        }else{
            temperature_min.setVisibility(View.GONE);
        }
        if (dayStatus.get_temperature_max() != null){
            temperature_max.setVisibility(View.VISIBLE);
            temperature_max.setText(dayStatus.get_temperature_max());
            temperature_max.setBackgroundColor(view.getResources().getColor(dayStatus.get_color_max()));
        }else{
            temperature_max.setVisibility(View.GONE);
        }
        if (dayStatus.get_image() != null){
            image.setVisibility(View.VISIBLE);
            image.setImageDrawable(dayStatus.get_image());
        }else{
            image.setVisibility(View.GONE);
        }
        return view;
    }
}
