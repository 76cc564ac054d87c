/*
 * ArrayAdapter that shows Element tiles in element_view layouts, for list or grid views. The
 * constructor adds the given Elements one by one to the adapter's own store. getView reuses a
 * supplied convert view when there is one, sets the condensed font on both texts and fills the
 * views from the Element at that position. Null caption, footer or symbol hide their views.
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
import android.widget.TextView;

import java.util.ArrayList;

public class ElementViewAdapter extends ArrayAdapter<Element> {

    /**
     * The system inflater is used only when no reusable view is passed in.
     */
    private LayoutInflater _inflater;

    public ElementViewAdapter(Context context, ArrayList<Element> elements) {
        // The layout id passed to super is not used to build views, because getView inflates
        // element_view itself.
        super(context, R.layout.element_view);
        _inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Each element is added individually, so the adapter keeps its own entries separate from
        // the caller's list.
        for (Element element : elements) {
            this.add(element);
        }
    }

    @Override
    public View getView(int position, View rootView, ViewGroup viewGroup) {

        LinearLayout view;
        // A null convert view means a fresh layout must be inflated. Otherwise the given view is
        // cast to LinearLayout and refilled, which assumes element_view has a LinearLayout root.
        if (rootView == null) {
            view = (LinearLayout) _inflater.inflate(R.layout.element_view, viewGroup,
                    false);
        } else {
            view = (LinearLayout) rootView;
        }
        View ev_main = view.findViewById(R.id.ev_main);
        TextView ev_caption = (TextView) view.findViewById(R.id.ev_caption);
        TextView ev_footer = (TextView) view.findViewById(R.id.ev_footer);
        ImageView ev_symbol = (ImageView) view.findViewById(R.id.ev_symbol);

        // The font is loaded from the assets on every getView call and applied to both text views.
        Typeface encodeSansFont = Typeface.createFromAsset(
                view.getContext().getAssets(),
                "fonts/EncodeSansCondensed-300-Light.ttf");
        ev_caption.setTypeface(encodeSansFont);
        ev_footer.setTypeface(encodeSansFont);

        Element element = this.getItem(position);
        // The background colour is a resource id resolved through the view's resources.
        ev_main.setBackgroundColor(view.getResources().getColor(element.get_color()));
        // Every field resets its visibility both ways, so a reused view cannot keep content from
        // the Element it showed before.
        if (element.get_caption() != null) {
            ev_caption.setVisibility(View.VISIBLE);
            ev_caption.setText(element.get_caption());
        } else {
            ev_caption.setVisibility(View.GONE);
        }
        if (element.get_footer() != null) {
            ev_footer.setVisibility(View.VISIBLE);
            ev_footer.setText(element.get_footer());
        } else {
            ev_footer.setVisibility(View.GONE);
        }
        if (element.get_symbol() != null) {
            ev_symbol.setVisibility(View.VISIBLE);
            ev_symbol.setImageDrawable(element.get_symbol());
        } else {
            ev_symbol.setVisibility(View.GONE);
        }
        return view;
    }
}
