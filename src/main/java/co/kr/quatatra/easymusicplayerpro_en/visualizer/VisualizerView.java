/*
 * Draws a 16-bar level meter on a View. updateVisualizer stores the level bytes, colour, base
 * width, strength and size, then calls invalidate. onDraw reads the first 16 bytes and maps each
 * to a bar height. Each bar is built from short stacked segments drawn with one Paint. Nothing is
 * drawn until updateVisualizer has supplied non-null bytes.
 */
package co.kr.quatatra.easymusicplayerpro_en.visualizer;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.view.View;

public class VisualizerView extends View {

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

	public VisualizerView(Context context) {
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
		// Only 19/20 of the given height is used, so a height of 400 becomes 380.
		mVLheight = (int) ((vlheight/20.0)*19);
		mLizerstrength = Lstrength;
		invalidate();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);

		// Any exception stops drawing of this frame without a message, and the next
		// updateVisualizer call draws again.
		try {
			// Integer division: a base width of 480 gives a stroke of 21.
			mForePaint.setStrokeWidth(mWidth / 22);

			mForePaint.setColor(mColor);
			
			int mGajungchi = 0;

			if (mBytes != null) {

				if (mPoints == null || mPoints.length < mBytes.length * 4) {
					mPoints = new float[mBytes.length * 4];
				}

				mRect.set(0, 0, mVLwidth, mVLheight);

				for (int i = 0; i < 16; i++) {

					// A fresh zero-filled array for each bar, so the previous bar's segments are
					// not drawn again.
					mPoints2 = new float[mBytes.length * 4];
					int k = 0;
					
					// Vertical step between stacked segments; a height of 380 gives 19.
					int space = (int) (mRect.height() / 20.0);
					
					mGajungchi = 0;
					
					// Negative levels are drawn as full scale, and this writes into the array the
					// caller passed in.
					if (mBytes[i] < 0)
						mBytes[i] = 127;
					
					// scale the bar height depending on the magnitude band
					if (mBytes[i] > 112)
						mGajungchi = (int) (((mBytes[i] * 2) * 1.5)/5.0f);
					// Worked values: 127 gives 127 * 0.6 = 76, 100 gives 100 * 1.2 = 120 and 40
					// gives 40 * 1.6 = 64.
					if (mBytes[i] > 48 && mBytes[i]<112)
						mGajungchi = (int) (((mBytes[i] * 3) * 2.0)/5.0f);
					if (mBytes[i] > 16 && mBytes[i]<48)
						mGajungchi = (int) (((mBytes[i] * 4) * 2.0)/5.0f);
					if (mBytes[i] >= 0 && mBytes[i]<16)
						mGajungchi = (int) ((mBytes[i] * 2.0f));

					// Bars are width/16 apart with a width/30 offset, so width 480 puts bar 1 at x
					// = 30 + 16 = 46. The base segment rises height/30 from the bottom.
					mPoints[i * 4] = mRect.width() * i / 16 + mRect.width()/30;
					mPoints[i * 4 + 1] = mRect.height();
					mPoints[i * 4 + 2] = mRect.width() * i / 16 + mRect.width()/30;
					mPoints[i * 4 + 3] = mRect.height() - mRect.height()/30;

					// Strength plus 20 acts as a percentage: strength 80 keeps the height, and
					// strength 30 turns 120 into 60.
					mGajungchi = ((mLizerstrength + 20) * mGajungchi / 100);
					
					// One segment per step below the scaled height: with height 120 and step 19, j
					// runs 19, 38, ... 114, which gives six segments.
					for (int j = space; j < mGajungchi; j = j + space) {

						mPoints2[k] = mRect.width() * i / 16 + mRect.width()/30;
						mPoints2[k + 1] = mRect.height() - j;
						mPoints2[k + 2] = mRect.width() * i / 16 + mRect.width()/30;
						mPoints2[k + 3] = mRect.height() - j - mRect.height()/30;
						
						k = k + 4;
					}
					
					canvas.drawLines(mPoints2, mForePaint);

				}
				// Base segments of all 16 bars, drawn after the stacked segments.
				canvas.drawLines(mPoints, mForePaint);
			}

		} catch (Exception e) {

		}
	}

}
