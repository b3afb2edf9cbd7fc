/*
 * updateVisualizer stores the latest capture and drawing settings and asks for a redraw. onDraw
 * turns the bytes into segments, each from one sample to the next, spread over a vlwidth by
 * vlheight area. The point array is kept between frames.
 */
package co.kr.quatatra.easymusicplayerpro_en.visualizer;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.view.View;

/**
 * The plain waveform of visualizer mode 4: one line in the chosen colour through the samples.
 */
public class VisualizerView2 extends View {

	private byte[] mBytes;
	private float[] mPoints;
	private Rect mRect = new Rect();

	private Paint mForePaint = new Paint();
	private int mColor;
	private int mWidth = 480;
	private int mLizerstrength = 80;
	private int oldLizerstrength = 0;
	private int mVLwidth;
	private int mVLheight;

	public VisualizerView2(Context context) {
		super(context);
		init();
	}

	private void init() {
		mBytes = null;

		mForePaint.setAntiAlias(true);
	}

	public void updateVisualizer(byte[] bytes, int COLOR, int Bwidth,
			int Lstrength, int vlwidth, int vlheight) {
		mBytes = bytes;
		mColor = COLOR;
		mWidth = Bwidth;
		mVLwidth = vlwidth;
		mVLheight = vlheight;
		mLizerstrength = Lstrength;
		invalidate();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		// The line is 2.0 wide at a width of 480.
		mForePaint.setStrokeWidth((float) (mWidth / 240.0));

		mForePaint.setColor(mColor);

		// the number of drawn samples depends on the strength, so rebuild the points
		if (mLizerstrength != oldLizerstrength) {
			mPoints = null;
		}

		if (mBytes != null) {

			// The number of samples drawn: a fifth of them at strength 0, all of them at the
			// largest strength, 80.
			int samples = mBytes.length * (mLizerstrength + 20) / 100;

			if (mPoints == null || mPoints.length < samples * 4) {
				mPoints = new float[samples * 4];
			}

			mRect.set(0, 0, mVLwidth, mVLheight);

			for (int i = 0; i < samples - 1; i++) {
				mPoints[i * 4] = mRect.width() * i / (samples - 1);
				// The capture is unsigned 8-bit, so adding 128 puts silence (128, stored as -128)
				// on the centre line.
				mPoints[i * 4 + 1] = mRect.height() / 2
						+ ((byte) (mBytes[i] + 128)) * (mRect.height() / 2)
						/ 128;
				mPoints[i * 4 + 2] = mRect.width() * (i + 1) / (samples - 1);
				// With a height of 200 the centre is 100: raw byte 255 (stored -1) gives 100 + 127
				// * 100 / 128 = 199, near the bottom, and raw 0 gives 100 - 100 = 0, the top.
				mPoints[i * 4 + 3] = mRect.height() / 2
						+ ((byte) (mBytes[i + 1] + 128)) * (mRect.height() / 2)
						/ 128;

			}

			canvas.drawLines(mPoints, mForePaint);
			// Recorded only on a drawn frame, so a strength change made while no bytes are held
			// still rebuilds the array at the next drawn frame.
			oldLizerstrength = mLizerstrength;
		}
	}

}
