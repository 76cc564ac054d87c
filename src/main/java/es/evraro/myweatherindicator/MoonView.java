/*
 * Compound view that inflates the moonview layout into itself and exposes a text label and a
 * shadow image. setShadowResource renders an SVG raw resource into a 48 by 48 pixel bitmap for the
 * shadow image. It shows the background view only for three particular resources.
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
import android.widget.TextView;

import com.caverock.androidsvg.SVG;
import com.caverock.androidsvg.SVGParseException;

public class MoonView extends RelativeLayout {
    
    private TextView _textview;
    private ImageView _imageview;
    private ImageView _shadow;
    private View _background;
    private View _view;    
    
    public MoonView(Context context, AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater inflater = (LayoutInflater) context.getSystemService
                (Context.LAYOUT_INFLATER_SERVICE);

        // Attached to this layout, so the findViewById calls below search the inflated children.
        _view = inflater.inflate(R.layout.moonview, this, true);
        _textview = (TextView) findViewById(R.id.moon_view_text);
        _imageview = (ImageView) findViewById(R.id.moon_view_icon);
        _shadow = (ImageView) findViewById(R.id.moon_shadow);
        _background = findViewById(R.id.moonview_background);
    }
    
    public void setText(String text){
        _textview.setText(text);
    }

    public void setShadowResource(int id){
        // Visibility is set before the SVG is parsed, so it changes even if parsing fails.
        if(id == R.raw.wm_00 || id == R.raw.wm_15 || id == R.raw.wm_29){
            _background.setVisibility(View.VISIBLE);
        }else{
            _background.setVisibility(View.GONE);
        }
        try{
            SVG svg = SVG.getFromResource(_view.getContext(), id);
            // A width of -1 means the document gives no size; then nothing is drawn and the
            // previous image stays.
            if(svg.getDocumentWidth()!=-1){
                DisplayMetrics metrics = _view.getContext().getResources().getDisplayMetrics();
                // The document size is scaled by screen density, but the bitmap is a fixed 48 by
                // 48 pixels. At density 2 a 24-unit document fills it exactly, and anything larger
                // is cut off at the edges.
                svg.setDocumentHeight(metrics.density * svg.getDocumentHeight());
                svg.setDocumentWidth(metrics.density * svg.getDocumentWidth());
                Bitmap bm = Bitmap.createBitmap(48, 48, Bitmap.Config.ARGB_8888);
                Canvas c = new Canvas(bm);
                svg.renderToCanvas(c);
                _shadow.setImageBitmap(bm);
            }
        }catch(SVGParseException e){
            // A parse failure is only printed; the shadow keeps its previous image.
            e.printStackTrace();
        }
    }
}
