/*
 * Turns a list of NavDrawerItem into drawer rows: the list view asks getCount and getView, and
 * each row is inflated once, then refilled with the icon and title of the item at its position.
 */
package es.evraro.myweatherindicator;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.ArrayList;

/**
 * Draws the drawer rows, each with the icon and the title of its NavDrawerItem.
 */
public class NavDrawerListAdapter extends BaseAdapter {
	private Context _context;
	/**
	 * Kept by reference, so changes to the caller's list show once the list view is told its data
	 * changed.
	 */
	private ArrayList<NavDrawerItem> _navDrawerItems;

	public NavDrawerListAdapter(Context context, ArrayList<NavDrawerItem> navDrawerItems) {
		this._context = context;
		this._navDrawerItems = navDrawerItems;
	}

	@Override
	public int getCount() {
		return _navDrawerItems.size();
	}

	@Override
	public Object getItem(int position) {
		return _navDrawerItems.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The position doubles as the id, so ids shift when items are inserted.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// Only a row that is not being reused is inflated, without attaching it to the parent, as
		// AdapterView requires.
		if (convertView == null) {
			LayoutInflater inflater = (LayoutInflater) _context
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			convertView = inflater.inflate(R.layout.drawer_list_item, parent, false);
		}
		ImageView icon = (ImageView) convertView.findViewById(R.id.icon);
		TextView title = (TextView) convertView.findViewById(R.id.title);
		icon.setImageResource(_navDrawerItems.get(position).get_icon());
		title.setText(_navDrawerItems.get(position).get_title());
		return convertView;
	}
}
