/*
 * Feeds a grid of 42 day cells that starts on the first day of the month of the given calendar.
 * Each cell shows its day number and a moon image that getView draws from the day's Phase SVG into
 * a bitmap scaled to the screen density. New, full and last-day phases also get a background view.
 */
package es.evraro.myweatherindicator;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.caverock.androidsvg.SVG;
import com.caverock.androidsvg.SVGParseException;

import java.text.SimpleDateFormat;
import java.util.Calendar;

public class MoonAdapter extends BaseAdapter {
	/**
	 * Gives a two-digit day of the month. getView strips the leading zero, so "05" becomes "5".
	 * The formatter is shared by every adapter instance.
	 */
	private static SimpleDateFormat sdf = new SimpleDateFormat("dd");
	private Context _context;
	private Calendar _calendar;

	public MoonAdapter(Context context, Calendar calendar) {
		_context = context;
		_calendar = calendar;
	}

	public int getCount() {
		// The count is fixed whatever the month's length. Cells past the month's last day show the
		// days of the following month.
		return 42;
	}

	public Object getItem(int position) {
		this.getView(position, null, null);
		return null;
	}

	public long getItemId(int position) {
		return 0;
	}

	// Builds the view for one day cell, counted from the first day of the month
	public View getView(int position, View convertView, ViewGroup parent) {
		View view = convertView;
		if (view == null) {
			// If it's not recycled, initialize some attributes
			LayoutInflater inflater = (LayoutInflater) _context
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			view = inflater.inflate(R.layout.moonview2, parent, false);
		}
		TextView textview = (TextView) view.findViewById(R.id.moon_view_text);
		ImageView iconView = (ImageView) view.findViewById(R.id.moon_view_icon);
		ImageView shadow = (ImageView) view.findViewById(R.id.moon_shadow);
		View background = view.findViewById(R.id.moonview_background);

		Calendar calendar = Utils.getFirstDayOfMonth(_calendar);
		calendar.add(Calendar.DAY_OF_YEAR, position);
		
		String dayOfMonth = sdf.format(calendar.getTime());
		if (dayOfMonth.startsWith("0")) {
			dayOfMonth = dayOfMonth.substring(1);
		}
		textview.setText(dayOfMonth);
		
		int phaseId = Moon.get_moon_phase(calendar).getSvg();
		Moon.get_moon_phase(calendar).getIcon();
		// The background shows for phases whose SVG is wm_00 (ids 0 and 30), wm_15 or wm_29, and
		// it is hidden for all others. This matters because recycled views keep their last
		// visibility.
		if (phaseId == R.raw.wm_00 || phaseId == R.raw.wm_15 || phaseId == R.raw.wm_29){
			background.setVisibility(View.VISIBLE);
		}else{
			background.setVisibility(View.GONE);
		}
		try {
			SVG svg = SVG.getFromResource(view.getContext(), phaseId);
			// A width of -1 means the SVG sets no width. Nothing is drawn then, and a recycled
			// cell keeps its previous image.
			if (svg.getDocumentWidth() != -1) {
				float density = view.getContext().getResources().getDisplayMetrics().density;
				// Scaled by screen density, then drawn into a bitmap of the scaled size, so a
				// 24-unit image is 48 pixels at density 2 and 72 at density 3.
				svg.setDocumentHeight(svg.getDocumentHeight() * density);
				svg.setDocumentWidth(svg.getDocumentWidth() * density);
				Bitmap bmp = Bitmap.createBitmap((int) Math.ceil(svg.getDocumentWidth()),
						(int) Math.ceil(svg.getDocumentHeight()), Bitmap.Config.ARGB_8888);
				Canvas canvas = new Canvas(bmp);
				svg.renderToCanvas(canvas);
				shadow.setImageBitmap(bmp);
			}
		} catch (SVGParseException e) {
			// A parse failure is only logged; the cell is still returned with its day text and
			// background.
			e.printStackTrace();
		}
		return view;
	}

}
