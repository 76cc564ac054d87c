/*
 * Binds a list of Element tiles to a RecyclerView, one inflated element_view item per entry. Each
 * ViewHolder finds its child views once, and on every bind it applies the entry's background
 * colour. It shows or hides the caption, footer and symbol depending on whether each is null. The
 * adapter holds the caller's list and does not copy it. getItemCount and binding read that same
 * list, so the caller owns its contents.
 */
package es.evraro.myweatherindicator;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.ArrayList;

public class ElementRecyclerViewAdapter extends
        RecyclerView.Adapter<ElementRecyclerViewAdapter.ViewHolder> {

    /**
     * The empty initial list is always replaced by the list passed to the constructor.
     */
    private ArrayList<Element> _data = new ArrayList<Element>();
    private Context _context;
    Fragment _parent;

    public ElementRecyclerViewAdapter(Context context,
                                      ArrayList<Element> data, Fragment parent) {
        super();
        _context = context;
        // The list is kept by reference, so later edits to the caller's list are what the adapter
        // reads.
        _data = data;
        _parent = parent;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Each item is inflated from element_view, and the view type is ignored, so every row
        // shares one layout.
        View itemLayoutView = LayoutInflater.from(parent.getContext()).inflate(
                R.layout.element_view, null);
        return new ViewHolder(itemLayoutView);
    }

    @Override
    public void onBindViewHolder(ViewHolder viewHolder, final int position) {
        // The holder receives the Element at this position. set_element refreshes every child view
        // for that Element.
        viewHolder.set_element(_data.get(position));
    }

    @Override
    public int getItemCount() {
        return _data.size();
    }

    /**
     * The four child views are looked up once when the holder is built. Rebinding a recycled
     * holder only updates them.
     */
    public static class ViewHolder extends RecyclerView.ViewHolder {
        private View ev_main;
        private TextView ev_caption;
        private TextView ev_footer;
        private ImageView ev_symbol;
        /**
         * Keeps the last bound Element so get_element can return it.
         */
        private Element _element;

        public ViewHolder(View itemLayoutView) {
            super(itemLayoutView);

            ev_main = itemLayoutView.findViewById(R.id.ev_main);
            ev_caption = (TextView) itemLayoutView.findViewById(R.id.ev_caption);
            ev_footer = (TextView) itemLayoutView.findViewById(R.id.ev_footer);
            ev_symbol = (ImageView) itemLayoutView.findViewById(R.id.ev_symbol);
        }

        public Element get_element() {
            return _element;
        }

        public void set_element(Element element) {
            _element = element;
            // The background comes from the Element's colour resource id and is resolved through
            // the view's resources.
            ev_main.setBackgroundColor(ev_main.getResources().getColor(element.get_color()));
            // Each field sets its visibility both ways. A recycled view then never keeps text or
            // an image from an earlier Element, and a null field collapses its view with GONE.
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
        }

    }

}
