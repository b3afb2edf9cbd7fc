package co.kr.quatatra.easymusicplayerpro_en;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.widget.TextView;

/**
 * TextView that draws its text as an outline in strokeColor. By default the stroke is on, 5 px
 * wide and black.
 */
public class CustomTextView extends TextView {

    private boolean stroke = true;
    private float strokeWidth = 5.0f;
    private int strokeColor = Color.BLACK;
    public CustomTextView(Context context) {
        super(context);
    }
    public CustomTextView(Context context, boolean mstroke, float mstrokeWidth, int mstrokeColor) {
        super(context);
        stroke=mstroke;
        strokeWidth=mstrokeWidth;
        strokeColor=mstrokeColor;
    }
    @Override
    public void onDraw(Canvas canvas) {
    	// With stroke off the text is drawn as a plain TextView draws it.
    	if(stroke){
	        this.getPaint().setStyle(Paint.Style.STROKE);//set to STROKE
	        this.getPaint().setStrokeWidth(strokeWidth); //set the stroke width
	        // The text color is replaced on every draw.
	        this.setTextColor(strokeColor);
    	}
    	super.onDraw(canvas);
    }
}
