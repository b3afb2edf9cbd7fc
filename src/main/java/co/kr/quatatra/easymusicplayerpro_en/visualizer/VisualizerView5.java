/*
 * Draws the audio bytes as a waveform in three passes: a wide translucent glow, a random-coloured
 * line and a thin white core. updateVisualizer stores the bytes, colour, base width, strength and
 * size, then calls invalidate. onDraw picks new random colours on every frame. It maps a
 * strength-sized part of the byte array to segments between neighbouring samples. The point array
 * persists between frames and is rebuilt when the strength changes. The first byte decides whether
 * the glow is drawn and which colour the main line uses.
 */
package co.kr.quatatra.easymusicplayerpro_en.visualizer;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.Log;
import android.view.View;

public class VisualizerView5 extends View {

	private byte[] mBytes;
	private float[] mPoints;
	private float[] mPoints2;
	private Rect mRect = new Rect();

	private Paint mForePaint = new Paint();
	private Paint mForePaint2 = new Paint();
	private Paint mForePaint3 = new Paint();
	private int mColor;
	private int mWidth = 480;
	private int mLizerstrength = 80;
	private int oldLizerstrength = 0;
	private int mVLwidth;
	private int mVLheight;

	public VisualizerView5(Context context) {
		super(context);
		init();
	}

	private void init() {
		mBytes = null;

		mForePaint.setAntiAlias(true);
		mForePaint2.setAntiAlias(true);
		mForePaint3.setAntiAlias(true);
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
		mForePaint3.setStrokeWidth((float) (mWidth / 60.0));
		mForePaint.setStrokeWidth((float) (mWidth / 240.0));
		mForePaint2.setStrokeWidth((float) (mWidth / 360.0));

		// random opaque colour for the line, random translucent colour for the glow
		mForePaint.setColor(Color.BLACK + (int) (Math.round(Math.random() * 16777215)));
		mForePaint2.setColor(Color.WHITE);
		mForePaint3.setColor(855638016 + (int) (Math.round(Math.random() * 16777215)));

		// the number of drawn samples depends on the strength, so rebuild the points
		if (mLizerstrength != oldLizerstrength) {
			// Drops the array so its size also follows a lower strength; otherwise points from an
			// earlier, longer frame would still be drawn.
			mPoints = null;
		}

		if (mBytes != null) {

			// This is the number of samples drawn. It must not exceed mBytes.length, because index
			// samples - 1 is read. With 1024 bytes and a strength of 80, all 1024 are used.
			int samples = mBytes.length * (mLizerstrength + 20) / 100;

			if (mPoints == null || mPoints.length < samples * 4) {
				mPoints = new float[samples * 4];
			}
			if (mPoints2 == null || mPoints2.length < samples * 4) {
				mPoints2 = new float[samples * 4];
			}

			mRect.set(0, 0, mVLwidth, mVLheight);

			for (int i = 0; i < samples - 1; i++) {
				mPoints[i * 4] = mRect.width() * i / (samples - 1);
				// Casting mBytes[i] + 128 back to byte maps 0 to the top edge and -128 to the
				// centre: for height 400, 0 gives y = 0 and -128 gives y = 200.
				mPoints[i * 4 + 1] = mRect.height() / 2 + ((byte) (mBytes[i] + 128)) * (mRect.height() / 2) / 128;
				mPoints[i * 4 + 2] = mRect.width() * (i + 1) / (samples - 1);
				mPoints[i * 4 + 3] = mRect.height() / 2 + ((byte) (mBytes[i + 1] + 128)) * (mRect.height() / 2) / 128;

			}

			Log.i("Test", "V5 Test" + mBytes[0]);
			// When the first byte is 127 or -128, the glow is skipped and the main line takes
			// mColor instead of the random colour.
			if (mBytes[0] != 127 && mBytes[0] != -128)
				canvas.drawLines(mPoints, mForePaint3);
			if(mBytes[0] == 127 || mBytes[0] == -128)
				mForePaint.setColor(mColor);

			// Main line over the glow, then the white core over both.
			canvas.drawLines(mPoints, mForePaint);
			canvas.drawLines(mPoints, mForePaint2);
			// Stored only after a frame with bytes, so the next strength check compares against
			// the last drawn layout.
			oldLizerstrength = mLizerstrength;
		}
	}

}
