/*
 * onTouchEvent takes over touch handling from the base: it marks the bar pressed, brackets the
 * gesture with the listener's start and stop calls, and feeds each position to trackTouch.
 * trackTouch turns the touch's height into a progress and reports changes. Size and measure calls
 * reach the base with their axes swapped, and drawing turns the canvas, so the base's own layout
 * and drawing serve unchanged.
 */
package co.kr.quatatra.easymusicplayerpro_en.util;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.AbsSeekBar;

/**
 * A seek bar standing upright: the bottom is 0 and the top is getMax(). It is a horizontal bar
 * turned a quarter to the left, so it measures, lays out and draws with width and height swapped,
 * and reads touches along its height. Its listener is its own, with this class in the callbacks.
 */
public class VerticalSeekBar extends AbsSeekBar {

	public interface OnSeekBarChangeListener {
		void onProgressChanged(VerticalSeekBar seekBar, int progress, boolean fromUser);

		void onStartTrackingTouch(VerticalSeekBar seekBar);

		void onStopTrackingTouch(VerticalSeekBar seekBar);
	}

	private OnSeekBarChangeListener mOnSeekBarChangeListener;

	public VerticalSeekBar(Context context) {
		this(context, null);
	}

	public VerticalSeekBar(Context context, AttributeSet attrs) {
		this(context, attrs, android.R.attr.seekBarStyle);
	}

	public VerticalSeekBar(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public void setOnSeekBarChangeListener(OnSeekBarChangeListener l) {
		mOnSeekBarChangeListener = l;
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		// The base lays out track and thumb for a bar as long as this view is tall.
		super.onSizeChanged(h, w, oldh, oldw);
	}

	@Override
	protected synchronized void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// The base measures as if lying down, and its result is then turned upright.
		super.onMeasure(heightMeasureSpec, widthMeasureSpec);
		setMeasuredDimension(getMeasuredHeight(), getMeasuredWidth());
	}

	@Override
	protected synchronized void onDraw(Canvas c) {
		// Rotating by -90 degrees sends the drawing above the view; shifting by the height in the
		// turned frame brings it back, so the base's left end lands at the bottom and its right
		// end at the top.
		c.rotate(-90);
		c.translate(-getHeight(), 0);
		super.onDraw(c);
	}

	// A progress set from code moves the thumb too: the turned bar lays its thumb out again.
	@Override
	public synchronized void setProgress(int progress) {
		super.setProgress(progress);
		onSizeChanged(getWidth(), getHeight(), 0, 0);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (!isEnabled()) {
			return false;
		}

		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			setPressed(true);
			if (getParent() != null) {
				// Keeps a parent from intercepting the drag once the finger moves.
				getParent().requestDisallowInterceptTouchEvent(true);
			}
			if (mOnSeekBarChangeListener != null) {
				mOnSeekBarChangeListener.onStartTrackingTouch(this);
			}
			trackTouch(event);
			break;
		case MotionEvent.ACTION_MOVE:
			trackTouch(event);
			break;
		case MotionEvent.ACTION_UP:
			trackTouch(event);
			setPressed(false);
			if (mOnSeekBarChangeListener != null) {
				mOnSeekBarChangeListener.onStopTrackingTouch(this);
			}
			break;
		case MotionEvent.ACTION_CANCEL:
			// A cancel ends tracking without moving the thumb to where the finger was.
			setPressed(false);
			if (mOnSeekBarChangeListener != null) {
				mOnSeekBarChangeListener.onStopTrackingTouch(this);
			}
			break;
		}
		return true;
	}

	// The touch's height between the paddings gives the progress, the top being getMax(). The
	// paddings are the turned bar's left and right ones.
	private void trackTouch(MotionEvent event) {
		// With a height of 300 and both paddings 10, available is 280. A touch at y 150 is 140
		// above the bottom padding, so the scale is 0.5 and a max of 100 gives 50. Touches past
		// either padding clamp to 0 or max.
		int available = getHeight() - getPaddingLeft() - getPaddingRight();
		float y = getHeight() - getPaddingLeft() - event.getY();
		float scale;
		if (y < 0 || available <= 0) {
			scale = 0.0f;
		} else if (y > available) {
			scale = 1.0f;
		} else {
			scale = y / available;
		}
		int progress = Math.round(scale * getMax());
		if (progress != getProgress()) {
			setProgress(progress);
			if (mOnSeekBarChangeListener != null) {
				// Only a changed progress is reported, always with fromUser true.
				mOnSeekBarChangeListener.onProgressChanged(this, getProgress(), true);
			}
		}
	}
}
