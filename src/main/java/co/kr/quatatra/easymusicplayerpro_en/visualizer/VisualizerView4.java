/*
 * Draws the audio bytes as a connected waveform, first in the chosen colour and then as a thinner
 * white line on top. updateVisualizer stores the bytes, colour, base width, strength and size,
 * then calls invalidate. onDraw takes a strength-sized leading part of the byte array. It turns
 * that part into segments between neighbouring samples across the full width. The point array is
 * kept between frames and rebuilt when the strength changes.
 */
package co.kr.quatatra.easymusicplayerpro_en.visualizer;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.view.View;

public class VisualizerView4 extends View {

	private byte[] mBytes;
	private float[] mPoints;
	private Rect mRect = new Rect();

	private Paint mForePaint = new Paint();
	private Paint mForePaint2 = new Paint();
	private int mColor;
	private int mWidth = 480;
	private int mLizerstrength = 80;
	private int oldLizerstrength = 0;
	private int mVLwidth;
	private int mVLheight;

	public VisualizerView4(Context context) {
		super(context);
		init();
	}

	private void init() {
		mBytes = null;

		mForePaint.setAntiAlias(true);
		mForePaint2.setAntiAlias(true);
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
		mForePaint2.setStrokeWidth((float) (mWidth / 480.0));
		mForePaint.setStrokeWidth((float) (mWidth / 320.0));

		mForePaint.setColor(mColor);
		mForePaint2.setColor(Color.WHITE);

		// the number of drawn samples depends on the strength, so rebuild the points
		if (mLizerstrength != oldLizerstrength) {
			// Forces a new array of exactly samples * 4 entries when the strength drops. Growing
			// alone would keep the longer array and its stale points, which would still be drawn.
			mPoints = null;
		}

		if (mBytes != null) {

			// This is the number of samples drawn. It must not exceed mBytes.length, because index
			// samples - 1 is read. With 1024 bytes and a strength of 80, all 1024 are used.
			int samples = mBytes.length * (mLizerstrength + 20) / 100;

			if (mPoints == null || mPoints.length < samples * 4) {
				mPoints = new float[samples * 4];
			}

			mRect.set(0, 0, mVLwidth, mVLheight);

			for (int i = 0; i < samples - 1; i++) {
				// Each segment runs from sample i to i + 1, so the last segment ends at the full
				// width.
				mPoints[i * 4] = mRect.width() * i / (samples - 1);
				// Adding 128 and casting back to byte maps 0 to -128, the top edge, and -128 to 0,
				// the centre. With height 400, a byte of -1 becomes 127 and lands at y = 398.
				mPoints[i * 4 + 1] = mRect.height() / 2
						+ ((byte) (mBytes[i] + 128)) * (mRect.height() / 2)
						/ 128;
				mPoints[i * 4 + 2] = mRect.width() * (i + 1) / (samples - 1);
				mPoints[i * 4 + 3] = mRect.height() / 2
						+ ((byte) (mBytes[i + 1] + 128)) * (mRect.height() / 2)
						/ 128;

			}

			// Coloured line first, then the white line over it.
			canvas.drawLines(mPoints, mForePaint);
			canvas.drawLines(mPoints, mForePaint2);
			// Recorded only after a frame that had bytes, so the strength check compares against
			// the last drawn layout.
			oldLizerstrength = mLizerstrength;
		}
	}

}
