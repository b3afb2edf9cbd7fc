/*
 * Outlines the text of a TextView by running the parent's onDraw twice per frame. The first pass
 * strokes the glyphs in strokeColor at strokeWidth, and the second fills them with the view's own
 * colours.
 */
package co.kr.quatatra.easymusicplayerpro_en;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * TextView for layouts that draws its text twice: first as a black outline of strokeWidth, then
 * filled in its own text colour on top. The player's title and artist over the cover use it.
 */
public class BorderTextView extends TextView {

	/**
	 * Stroke width in pixels. Half of it falls outside each glyph, because the fill pass paints
	 * over the inner half.
	 */
	private float strokeWidth = 4.0f;
	private int strokeColor = Color.BLACK;
	// Set while onDraw swaps the colours, so the swap does not ask for another draw.
	private boolean drawing = false;

	public BorderTextView(Context context) {
		super(context);
	}

	public BorderTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public BorderTextView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public void setStrokeWidth(int width) {
		strokeWidth = width;
		// This goes through the override below, so a width changed while onDraw is running does
		// not schedule a redraw.
		invalidate();
	}

	@Override
	public void invalidate() {
		if (!drawing) {
			super.invalidate();
		}
	}

	@Override
	public void onDraw(Canvas canvas) {
		// The whole ColorStateList is kept, not just the current colour, so the fill pass gets
		// back every state's colour.
		ColorStateList textColors = getTextColors();
		drawing = true;

		// outline pass
		getPaint().setStyle(Paint.Style.STROKE);
		getPaint().setStrokeWidth(strokeWidth);
		setTextColor(strokeColor);
		super.onDraw(canvas);

		// fill pass in the text's own colour
		getPaint().setStyle(Paint.Style.FILL);
		// The width is reset so the fill pass draws plain glyphs.
		getPaint().setStrokeWidth(0);
		setTextColor(textColors);
		super.onDraw(canvas);

		drawing = false;
	}
}
