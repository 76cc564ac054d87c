/*
 * Feeds a list of text-and-image pairs into cells inflated from a layout the caller chooses, one
 * cell per item. setData replaces the whole contents. getView sizes each cell to a share of the
 * width of the list's parent, paints a highlight while the adapter is marked selected, and fills
 * or hides each cell's text and image.
 */
package es.evraro.myweatherindicator;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.List;

public class ExtendedDayAdapterInformation extends ArrayAdapter<TextAndImage>{
    private Context _context;
    private boolean _selected = false;
    private LayoutInflater _inflater;
    private int _resource;
    private TextView _text;
    private ImageView _image;
    /**
     * Number of cells meant to share the parent's width; getView divides by it, so it must not be
     * zero.
     */
    private int _elementsInParent;

    public ExtendedDayAdapterInformation(Context context, int resource,
            int elementsInParent){
        super(context, resource);
        _inflater = (LayoutInflater) context.getSystemService(
                Context.LAYOUT_INFLATER_SERVICE);
        this._context = context;
        this._resource = resource;
        this._elementsInParent = elementsInParent;
    }
    public void setData(List<TextAndImage> data){
        // Clearing first makes the call a full replacement, and a null list leaves the adapter
        // empty.
        clear();
        if(data != null){
            for(TextAndImage entry : data){
                add(entry);
            }
            }
    }
    @Override
    public View getView(int position, View view, ViewGroup viewGroup){
        RelativeLayout layout;
        if (view == null) {
            layout = (RelativeLayout)_inflater.inflate(_resource,viewGroup, false);
        } else {
            layout = (RelativeLayout) view;
        }
        // The view group's parent must be a measured LinearLayout; with a measured width of 900
        // and three elements, each cell is at least 300 wide.
        layout.setMinimumWidth(
                ((LinearLayout)viewGroup.getParent()).getMeasuredWidth()/_elementsInParent);
        // The flag covers the whole adapter, so every cell gets the same background, and the else
        // branch resets recycled cells.
        if(_selected){
            layout.setBackgroundResource(R.drawable.rectangle_light);
        }else{
            layout.setBackgroundResource(R.color.Transparent);
        }
        _text = (TextView)layout
            .findViewById(R.id.extended_day_information_text);
        _image = (ImageView)layout
            .findViewById(R.id.extended_day_information_image);
        TextAndImage tai = getItem(position);
        // A null text or image hides its view instead of being set; a recycled cell is shown again.
        if(tai.get_text() != null){
            _text.setText(tai.get_text());
            _text.setVisibility(View.VISIBLE);
        }else{
            _text.setVisibility(View.GONE);
        }
        if(tai.get_image() != null){
            _image.setImageDrawable(tai.get_image());
            _image.setVisibility(View.VISIBLE);
        }else{
            _image.setVisibility(View.GONE);
        }
        return layout;
    }
    public boolean is_selected() {
        return _selected;
    }
    public void set_selected(boolean _selected) {
        this._selected = _selected;
    }
}
