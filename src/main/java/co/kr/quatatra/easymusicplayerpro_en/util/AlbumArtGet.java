/*
 * Turns an album id into a bitmap of exactly w x h by opening the media store's art stream twice.
 * The first pass reads only the picture's size and picks a reduction from it. The second pass
 * decodes at that reduction, and the result is then scaled to the target.
 */
package co.kr.quatatra.easymusicplayerpro_en.util;

import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.util.Log;

import java.io.InputStream;

/**
 * The media store's album art of an album, as a bitmap of the size asked for.
 */
public class AlbumArtGet {

	private static final Uri sArtworkUri = Uri.parse("content://media/external/audio/albumart");

	/**
	 * Reads content://media/external/audio/albumart/<albumId>. The picture is first measured, then
	 * decoded at the largest power-of-two reduction that still covers w x h, and scaled to w x h.
	 * An album without art, or art that can't be read or decoded, gives null.
	 */
	public static Bitmap getArtworkQuick(Context context, int albumId, int w, int h) {
		ContentResolver res = context.getContentResolver();
		Uri uri = ContentUris.withAppendedId(sArtworkUri, albumId);
		InputStream in = null;
		try {
			BitmapFactory.Options options = new BitmapFactory.Options();
			options.inJustDecodeBounds = true;
			in = res.openInputStream(uri);
			BitmapFactory.decodeStream(in, null, options);
			// The bounds pass has used up the stream, so it is closed and opened again. Setting it
			// to null keeps the finally block from closing it a second time.
			in.close();
			in = null;
			// A size of zero or below means the bounds pass found no image, so there is nothing to
			// decode.
			if (options.outWidth <= 0 || options.outHeight <= 0) {
				return null;
			}

			// e.g. 1000x1000 art for 133x133 halves to 500, 250 and stops at a sample size of 4
			int sampleSize = 1;
			int nextWidth = options.outWidth >> 1;
			int nextHeight = options.outHeight >> 1;
			// Doubling stops as soon as the next halving would reach w or h on either side. The
			// decoded picture therefore stays larger than the target, unless the sample size is 1,
			// and is only ever scaled down afterwards.
			while (nextWidth > w && nextHeight > h) {
				sampleSize <<= 1;
				nextWidth >>= 1;
				nextHeight >>= 1;
			}

			options.inJustDecodeBounds = false;
			options.inSampleSize = sampleSize;
			in = res.openInputStream(uri);
			Bitmap b = BitmapFactory.decodeStream(in, null, options);
			if (b != null && (b.getWidth() != w || b.getHeight() != h)) {
				Bitmap tmp = Bitmap.createScaledBitmap(b, w, h, true);
				// createScaledBitmap may hand back its source, and recycling it then would destroy
				// the result.
				if (tmp != b) {
					b.recycle();
				}
				b = tmp;
			}
			return b;
		} catch (Exception e) {
			Log.i("AlbumArtGet", "no album art for " + albumId + ": " + e);
			return null;
		} finally {
			if (in != null) {
				try {
					in.close();
				} catch (Exception e) {
				}
			}
		}
	}
}
