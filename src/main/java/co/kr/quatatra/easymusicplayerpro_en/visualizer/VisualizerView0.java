/*
 * Draws a 32-bar level meter whose stacked segments fade as they rise. updateVisualizer stores the
 * level bytes, colour, base width, strength and size, then calls invalidate. onDraw reads the
 * first 32 bytes and scales each into a bar height. It draws one segment per height/20 step,
 * lowering the Paint alpha at each step. The fade changes the one shared Paint, so onDraw resets
 * the colour before drawing the base segments.
 */
package co.kr.quatatra.easymusicplayerpro_en.visualizer;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.view.View;

public class VisualizerView0 extends View {

	private byte[] mBytes;
	private float[] mPoints;
	private float[] mPoints2;
	private Rect mRect = new Rect();

	private Paint mForePaint = new Paint();
	private int mColor;
	private int mWidth = 480;
	private int mLizerstrength = 80;
	private int mVLwidth;
	private int mVLheight;

	public VisualizerView0(Context context) {
		super(context);
		init();
	}

	private void init() {
		mBytes = null;

		mForePaint.setAntiAlias(true);
	}

	public void updateVisualizer(byte[] bytes, int COLOR, int Bwidth, int Lstrength, int vlwidth, int vlheight) {
		mBytes = bytes;
		mColor = COLOR;
		mWidth = Bwidth;
		mVLwidth = vlwidth;
		// Uses 19/20 of the given height, so 400 gives 380.
		mVLheight = (int) ((vlheight/20.0)*19);
		mLizerstrength = Lstrength;
		invalidate();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);

		// An exception at any step ends this frame silently.
		try {
			// Narrower strokes fit 32 bars: a base width of 480 gives 10.
			mForePaint.setStrokeWidth(mWidth / 44);

			mForePaint.setColor(mColor);
			
			int mGajungchi = 0;

			if (mBytes != null) {

				if (mPoints == null || mPoints.length < mBytes.length * 4) {
					mPoints = new float[mBytes.length * 4];
				}

				mRect.set(0, 0, mVLwidth, mVLheight);

				for (int i = 0; i < 32; i++) {

					mPoints2 = new float[mBytes.length * 4];
					int k = 0;
					
					int space = (int) (mRect.height() / 20.0);
					
					mGajungchi = 0;
					
					// Negative levels count as full scale, and the caller's array is changed in
					// place.
					if (mBytes[i] < 0)
						mBytes[i] = 127;
					
					// scale the bar height depending on the magnitude band
					if (mBytes[i] > 112)
						mGajungchi = (int) (((mBytes[i] * 2) * 1.5)/5.0f);
					if (mBytes[i] > 48 && mBytes[i]<112)
						mGajungchi = (int) (((mBytes[i] * 3) * 2.0)/5.0f);
					if (mBytes[i] > 16 && mBytes[i]<48)
						mGajungchi = (int) (((mBytes[i] * 4) * 2.0)/5.0f);
					if (mBytes[i] >= 0 && mBytes[i]<16)
						mGajungchi = (int) ((mBytes[i] * 2.0f));

					// Bars are width/32 apart with a width/60 offset, so width 480 puts bar 1 at x
					// = 15 + 8 = 23.
					mPoints[i * 4] = mRect.width() * i / 32 + mRect.width()/60;
					mPoints[i * 4 + 1] = mRect.height();
					mPoints[i * 4 + 2] = mRect.width() * i / 32 + mRect.width()/60;
					mPoints[i * 4 + 3] = mRect.height() - mRect.height()/30;

					// Strength plus 20 is a percentage: strength 80 keeps the height, and strength
					// 30 halves it.
					mGajungchi = ((mLizerstrength + 20) * mGajungchi / 100);
					
					// The step is height/20, so with a scaled height of 64 and a step of 19,
					// segments sit at 19, 38 and 57.
					for (int j = space; j < mGajungchi; j = j + space) {

						mPoints2[k] = mRect.width() * i / 32 + mRect.width()/60;
						mPoints2[k + 1] = mRect.height() - j;
						mPoints2[k + 2] = mRect.width() * i / 32 + mRect.width()/60;
						mPoints2[k + 3] = mRect.height() - j - mRect.height()/30;
						
						k = k + 4;
						// Alpha falls by 5 per pixel of rise: with a step of 19 the first segment
						// gets 160 and the second 65.
						mForePaint.setAlpha(255-j*5);
						
						// Redraws every segment stored so far for this bar with the current alpha,
						// so lower segments are painted again at the newer, fainter value.
						canvas.drawLines(mPoints2, mForePaint);
					}

				}
				// setColor also takes the alpha from mColor, which undoes the fade before the base
				// segments are drawn.
				mForePaint.setColor(mColor);
				canvas.drawLines(mPoints, mForePaint);
			}

		} catch (Exception e) {

		}
	}

}
