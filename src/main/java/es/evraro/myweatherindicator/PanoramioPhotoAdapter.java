/*
 * Feeds a list view with photo rows, each showing the photo's bitmap when it has one and a
 * highlight background when its position is the selected one. setData replaces the items and
 * addData appends them. _selectedPhoto holds the chosen position, with -1 meaning none, and
 * changing it triggers a redraw.
 */
package es.evraro.myweatherindicator;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;

import java.util.List;

public class PanoramioPhotoAdapter extends ArrayAdapter<PanoramioPhoto> {

    private final LayoutInflater _inflater;
    private int _selectedPhoto = -1;

    public PanoramioPhotoAdapter(Context context, int resource) {
        super(context, resource);
        _inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    public void setData(List<PanoramioPhoto> data) {
        // Clearing first makes this a replacement; a null list just empties the adapter.
        clear();
        if (data != null) {
            for (PanoramioPhoto entry : data) {
                add(entry);
            }
        }
    }

    public void addData(List<PanoramioPhoto> data) {
        if (data != null) {
            for (PanoramioPhoto entry : data) {
                add(entry);
            }
        }
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view;
        // A recycled row is reused instead of inflating a new one.
        if (convertView == null) {
            view = _inflater.inflate(R.layout.photo_adapter, null);
        } else {
            view = convertView;
        }

        PanoramioPhoto photo = getItem(position);
        if (photo.get_bitmap() != null) {
            ((ImageView) view.findViewById(R.id.imageView)).
                    setImageBitmap(photo.get_bitmap());
        } else {
            // A recycled row must not keep the previous photo's image.
            ((ImageView) view.findViewById(R.id.imageView)).setImageBitmap(null);
        }
        // Only the selected position shows the background; INVISIBLE keeps the row's size the same
        // in every other row.
        if (_selectedPhoto > -1 && position == _selectedPhoto) {
            view.findViewById(R.id.background).setVisibility(View.VISIBLE);
        } else {
            view.findViewById(R.id.background).setVisibility(View.INVISIBLE);
        }
        return view;
    }

    public void unSelectPhoto() {
        _selectedPhoto = -1;
        notifyDataSetChanged();
    }

    public int get_selectedPhoto() {
        return _selectedPhoto;
    }

    public void set_selectedPhoto(int selectedPhoto) {
        // Redraws only when the position actually changes; setting the same index again does
        // nothing visible.
        boolean update = (_selectedPhoto != selectedPhoto);
        this._selectedPhoto = selectedPhoto;
        if (update) {
            notifyDataSetChanged();
        }
    }

}
