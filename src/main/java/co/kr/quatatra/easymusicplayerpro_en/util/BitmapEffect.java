/*
 * Builds the cover effects on int arrays of ARGB pixels. Each public method copies its source
 * pixels out, shapes them with the private helpers and hands the array to toBitmap for a new
 * ARGB_8888 bitmap. Every blur rests on boxBlur, which runs blurLine along the rows and then the
 * columns; three such passes approach a gaussian. The two framed effects first build a background
 * layer of the full size, then composite the unscaled cover into its middle with drawOver, which
 * clips anything falling outside.
 */
package co.kr.quatatra.easymusicplayerpro_en.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;

/**
 * The cover effects of the player and lock screen, done on the pixels in plain Java so that every
 * platform gives the same picture.
 * - blur: the background blur of a small copy of the cover.
 * - EmbossingEffect: the cover with raised edges, lit from the top left.
 * - BlurBoxEffect: the cover in a box with a soft shadow; the result is larger than the cover.
 * - BlurEffect: the cover over a blurred glow of its own colours; the result is larger than the
 *   cover.
 * - GrayEffect: the cover in gray.
 * Every method returns a new bitmap and leaves the one it was given alone.
 */
public class BitmapEffect {

	/**
	 * Blurs the whole bitmap. The radius follows RenderScript's blur, whose largest radius is 25:
	 * three box passes of about 0.4 * radius each give nearly the same gaussian. The context is
	 * not needed by the Java blur.
	 */
	public Bitmap blur(Context context, Bitmap sentBitmap, int radius) {
		int w = sentBitmap.getWidth();
		int h = sentBitmap.getHeight();
		int[] pix = new int[w * h];
		sentBitmap.getPixels(pix, 0, w, 0, 0, w, h);

		// For example, radius 25 gives a box radius of 10, so each pass averages 21 pixels along a
		// row and then a column. Radii of 1 or 2 round to 0 or 1 and are held at 1.
		int r = Math.max(1, Math.round(radius * 0.4f));
		for (int i = 0; i < 3; i++) {
			boxBlur(pix, w, h, r);
		}

		return toBitmap(pix, w, h);
	}

	/**
	 * Scales the cover to w x h and raises its edges: a bevel of w/40 pixels (at least 2) is
	 * lightened on the top and left and darkened on the bottom and right, strongest at the very
	 * edge.
	 */
	public Bitmap EmbossingEffect(Bitmap src, int w, int h) {
		int[] pix = scaledPixels(src, w, h);
		int bevel = Math.max(2, Math.min(w, h) / 40);

		for (int y = 0; y < h; y++) {
			for (int x = 0; x < w; x++) {
				int left = x;
				int top = y;
				int right = w - 1 - x;
				int bottom = h - 1 - y;
				// d is the distance to the nearest edge. Pixels at least bevel away from every
				// edge are left unchanged.
				int d = Math.min(Math.min(left, top), Math.min(right, bottom));
				if (d >= bevel) {
					continue;
				}
				// 0.6 at the edge, falling to 0 at the inner side of the bevel
				float amount = 0.6f * (bevel - d) / bevel;
				// The pixel is lit when it is no farther from the top or left than from the bottom
				// or right. Ties, as at the top-right and bottom-left corners, count as light.
				boolean light = Math.min(left, top) <= Math.min(right, bottom);
				int c = pix[y * w + x];
				int red = Color.red(c);
				int green = Color.green(c);
				int blue = Color.blue(c);
				// Lightening moves each channel towards 255 and darkening towards 0, so values
				// stay within 0..255. For example, red 100 at amount 0.6 becomes 193 when lit and
				// 40 when darkened.
				if (light) {
					red += (int) ((255 - red) * amount);
					green += (int) ((255 - green) * amount);
					blue += (int) ((255 - blue) * amount);
				} else {
					red -= (int) (red * amount);
					green -= (int) (green * amount);
					blue -= (int) (blue * amount);
				}
				pix[y * w + x] = Color.argb(Color.alpha(c), red, green, blue);
			}
		}

		return toBitmap(pix, w, h);
	}

	/**
	 * Puts the cover in the middle of a w x h picture over a soft black shadow box. The callers
	 * give a cover 30 pixels smaller than the result, e.g. 450 into 480, so the margin is 15 and
	 * the shadow falls a third of the margin to the bottom right.
	 */
	public Bitmap BlurBoxEffect(Bitmap src, int w, int h) {
		int sw = src.getWidth();
		int sh = src.getHeight();
		int left = (w - sw) / 2;
		int top = (h - sh) / 2;
		// For example, 450 centred in 480 gives left and top 15, so the margin is 15, the offset 5
		// and the blur radius 5. max(1, ...) keeps these at least 1 when the cover fills the
		// picture.
		int margin = Math.max(1, Math.min(left, top));
		int offset = Math.max(1, margin / 3);

		// The shadow is the cover's rectangle moved by offset, blurred, in black at most 160/255.
		int[] shadow = new int[w * h];
		// fillRect drops any part of the shifted rectangle that falls outside the picture.
		fillRect(shadow, w, h, left + offset, top + offset, sw, sh, 0xA0000000);
		int r = Math.max(1, margin / 3);
		for (int i = 0; i < 3; i++) {
			// The surroundings are fully transparent and add no colour, so the blur only spreads
			// the black's alpha and softens the box's edge.
			boxBlur(shadow, w, h, r);
		}

		int[] pix = new int[sw * sh];
		src.getPixels(pix, 0, sw, 0, 0, sw, sh);
		// The cover is drawn last at its unshifted place, so the shadow shows only beyond its
		// bottom and right sides.
		drawOver(shadow, w, h, pix, sw, sh, left, top);

		return toBitmap(shadow, w, h);
	}

	/**
	 * Puts the cover in the middle of a w x h picture over a glow made of the cover itself: the
	 * cover stretched to w x h and blurred, fading out towards the outer edge. The callers give a
	 * cover 20 pixels smaller than the result, so the glow is 10 pixels wide.
	 */
	public Bitmap BlurEffect(Bitmap src, int w, int h) {
		int sw = src.getWidth();
		int sh = src.getHeight();
		int left = (w - sw) / 2;
		int top = (h - sh) / 2;
		int margin = Math.max(1, Math.min(left, top));

		int[] glow = scaledPixels(src, w, h);
		for (int i = 0; i < 3; i++) {
			// The radius equals the margin, e.g. 10 for a cover 20 smaller. Three passes smear the
			// colours enough that the glow carries no detail of the cover.
			boxBlur(glow, w, h, margin);
		}

		// The fade is a rectangle half a margin inside the edge, blurred by half a margin, so the
		// glow is full next to the cover and gone at the edge.
		int[] fade = new int[w * h];
		int half = Math.max(1, margin / 2);
		// For example, a 480 result with margin 10 gives half 5, a black rectangle from 5 to 474
		// on each axis, and a fade radius of 2.
		fillRect(fade, w, h, half, half, w - 2 * half, h - 2 * half, 0xFF000000);
		for (int i = 0; i < 3; i++) {
			boxBlur(fade, w, h, Math.max(1, half / 2));
		}
		for (int i = 0; i < glow.length; i++) {
			// Multiplying the two alphas fades the glow towards 0 at the edge while leaving
			// transparent parts of the cover transparent.
			int a = Color.alpha(glow[i]) * Color.alpha(fade[i]) / 255;
			glow[i] = (a << 24) | (glow[i] & 0x00FFFFFF);
		}

		int[] pix = new int[sw * sh];
		src.getPixels(pix, 0, sw, 0, 0, sw, sh);
		drawOver(glow, w, h, pix, sw, sh, left, top);

		return toBitmap(glow, w, h);
	}

	/**
	 * The bitmap in gray, by luminance (0.299 R + 0.587 G + 0.114 B); alpha is kept.
	 */
	public Bitmap GrayEffect(Bitmap src) {
		int w = src.getWidth();
		int h = src.getHeight();
		int[] pix = new int[w * h];
		src.getPixels(pix, 0, w, 0, 0, w, h);

		for (int i = 0; i < pix.length; i++) {
			int c = pix[i];
			// The weights are integers out of 1000; pure red 255 gives 255 * 299 / 1000 = 76.
			int gray = (Color.red(c) * 299 + Color.green(c) * 587 + Color.blue(c) * 114) / 1000;
			pix[i] = Color.argb(Color.alpha(c), gray, gray, gray);
		}

		return toBitmap(pix, w, h);
	}

	// The pixels of src at w x h, scaled only when the size differs.
	private static int[] scaledPixels(Bitmap src, int w, int h) {
		Bitmap scaled = src;
		// When the size already matches, no extra bitmap is made.
		if (src.getWidth() != w || src.getHeight() != h) {
			scaled = Bitmap.createScaledBitmap(src, w, h, true);
		}
		int[] pix = new int[w * h];
		scaled.getPixels(pix, 0, w, 0, 0, w, h);
		return pix;
	}

	// Fills the part of the rectangle that lies inside the picture with one colour.
	private static void fillRect(int[] pix, int w, int h, int x0, int y0, int rw, int rh, int color) {
		int x1 = Math.min(w, x0 + rw);
		int y1 = Math.min(h, y0 + rh);
		// A negative start is moved to 0 and the end is cut at the picture's size, so the
		// rectangle may lie partly outside.
		for (int y = Math.max(0, y0); y < y1; y++) {
			for (int x = Math.max(0, x0); x < x1; x++) {
				pix[y * w + x] = color;
			}
		}
	}

	// Draws the picture src (sw x sh) over dst (w x h) at left, top, blending by src's alpha.
	private static void drawOver(int[] dst, int w, int h, int[] src, int sw, int sh, int left, int top) {
		for (int y = 0; y < sh; y++) {
			int dy = y + top;
			if (dy < 0 || dy >= h) {
				continue;
			}
			for (int x = 0; x < sw; x++) {
				int dx = x + left;
				if (dx < 0 || dx >= w) {
					continue;
				}
				int s = src[y * sw + x];
				int sa = s >>> 24;
				// Fully opaque pixels are copied and fully transparent ones are skipped. The blend
				// runs only for partial alpha, where oa is at least sa and so never 0.
				if (sa == 255) {
					dst[dy * w + dx] = s;
				} else if (sa != 0) {
					int d = dst[dy * w + dx];
					int da = d >>> 24;
					// source over: out alpha = sa + da(1 - sa), colours weighted the same way
					int oa = sa + da * (255 - sa) / 255;
					// For example, sa 128 over an opaque pixel gives oa = 128 + 255 * 127 / 255 =
					// 255, with the colour split roughly half and half.
					int or = (Color.red(s) * sa + Color.red(d) * da * (255 - sa) / 255) / oa;
					int og = (Color.green(s) * sa + Color.green(d) * da * (255 - sa) / 255) / oa;
					int ob = (Color.blue(s) * sa + Color.blue(d) * da * (255 - sa) / 255) / oa;
					dst[dy * w + dx] = Color.argb(oa, or, og, ob);
				}
			}
		}
	}

	/**
	 * One box blur pass of radius r over all four channels, first along the rows and then along
	 * the columns. Pixels beyond the edge count as the edge pixel. Colours are weighted by alpha,
	 * so transparent pixels add no colour of their own.
	 */
	private static void boxBlur(int[] pix, int w, int h, int r) {
		// The row pass writes into tmp and the column pass writes back into pix, so the caller's
		// array ends up holding the result.
		int[] tmp = new int[pix.length];
		blurLine(pix, tmp, w, h, r, 1, w);
		// For the columns, len is h, there are w lines, neighbours lie w apart and line starts lie
		// 1 apart.
		blurLine(tmp, pix, h, w, r, w, 1);
	}

	// Blurs `lines` lines of `len` pixels; step is the distance between neighbours in a line and
	// lineStep the distance between the starts of two lines.
	private static void blurLine(int[] in, int[] out, int len, int lines, int r, int step, int lineStep) {
		int div = 2 * r + 1;
		for (int l = 0; l < lines; l++) {
			int start = l * lineStep;
			long sa = 0, sr = 0, sg = 0, sb = 0;
			// The first window is centred on pixel 0. Negative indices clamp to 0, so the edge
			// pixel is counted r + 1 times.
			for (int i = -r; i <= r; i++) {
				int c = in[start + clamp(i, len) * step];
				int a = c >>> 24;
				sa += a;
				sr += ((c >> 16) & 0xFF) * a;
				sg += ((c >> 8) & 0xFF) * a;
				sb += (c & 0xFF) * a;
			}
			for (int i = 0; i < len; i++) {
				// Alpha is the plain average over the window, while each colour is averaged with
				// alpha as its weight (sr / sa). A window with no alpha at all yields a fully
				// transparent pixel.
				int a = (int) (sa / div);
				if (sa == 0) {
					out[start + i * step] = 0;
				} else {
					out[start + i * step] = (a << 24) | ((int) (sr / sa) << 16) | ((int) (sg / sa) << 8) | (int) (sb / sa);
				}
				// The window slides by dropping pixel i - r and adding i + r + 1, so each output
				// costs the same work whatever r is.
				int cOut = in[start + clamp(i - r, len) * step];
				int cIn = in[start + clamp(i + r + 1, len) * step];
				int aOut = cOut >>> 24;
				int aIn = cIn >>> 24;
				sa += aIn - aOut;
				sr += ((cIn >> 16) & 0xFF) * aIn - ((cOut >> 16) & 0xFF) * aOut;
				sg += ((cIn >> 8) & 0xFF) * aIn - ((cOut >> 8) & 0xFF) * aOut;
				sb += (cIn & 0xFF) * aIn - (cOut & 0xFF) * aOut;
			}
		}
	}

	private static int clamp(int i, int len) {
		return i < 0 ? 0 : (i >= len ? len - 1 : i);
	}

	private static Bitmap toBitmap(int[] pix, int w, int h) {
		Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
		bitmap.setPixels(pix, 0, w, 0, 0, w, h);
		return bitmap;
	}
}
