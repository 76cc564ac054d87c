/*
 * A RelativeLayout that inflates the onlymoonview layout into itself and keeps handles to its moon
 * icon and shadow images. setShadowResource turns an SVG resource into a bitmap scaled by screen
 * density and shows it in the shadow image.
 */
package es.evraro.myweatherindicator;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.caverock.androidsvg.SVG;
import com.caverock.androidsvg.SVGParseException;

public class OnlyMoonView extends RelativeLayout {

    private View _view;
    private ImageView _shadow;
    private ImageView _imageview;

    /**
     * Inflating with this as the root attaches the layout, so the findViewById calls below find
     * its children; both ids must exist in that layout.
     */
    public OnlyMoonView(Context context, AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater inflater=(LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        _view = inflater.inflate(R.layout.onlymoonview, this);
        _imageview = (ImageView) findViewById(R.id.moon_view_icon);
        _shadow = (ImageView) findViewById(R.id.moon_shadow);
    }

    public void setShadowResource(int resource){
        try {
            SVG svg = SVG.getFromResource(_view.getContext(), resource);
            // When the SVG declares no width the library reports -1, and nothing is drawn.
            if (svg.getDocumentWidth() != -1) {
                DisplayMetrics metrics = _view.getContext().getResources().getDisplayMetrics();
                // The size is scaled by screen density and the bitmap takes the scaled size, so a
                // 24-unit SVG at density 3 becomes a 72×72 px bitmap.
                svg.setDocumentHeight(svg.getDocumentHeight()*metrics.density);
                svg.setDocumentWidth(svg.getDocumentWidth()*metrics.density);
                // Math.ceil rounds fractional sizes up so the edge is not clipped: 25 units at
                // density 1.5 gives 37.5, so 38 px.
                Bitmap bitmap = Bitmap.createBitmap((int) Math.ceil(svg.getDocumentWidth()),
                        (int) Math.ceil(svg.getDocumentHeight()), Bitmap.Config.ARGB_8888);
                Canvas canvas = new Canvas(bitmap);
                svg.renderToCanvas(canvas);
                _shadow.setImageBitmap(bitmap);
            }
        } catch (SVGParseException e) {
            e.printStackTrace();
        }
    }
}
