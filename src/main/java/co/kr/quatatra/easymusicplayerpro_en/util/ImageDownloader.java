/*
 * Fetches a cover over HTTP on the thread pool and shows it on a player view. download cancels any
 * earlier task attached to the same view, then attaches a new BitmapDownloaderTask through a
 * transparent DownloadedDrawable and starts it. The task takes the picture from a small static LRU
 * map keyed by URL or fetches it with downloadBitmap. It then builds the optional background blur
 * and the chosen effect with BitmapEffect. onPostExecute sets the views only while the task is
 * still the view's own, falls back to the cd image on failure, and hides the progress bar.
 */
package co.kr.quatatra.easymusicplayerpro_en.util;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Environment;
import android.util.Log;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;

import co.kr.quatatra.easymusicplayerprofree.R;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.lang.ref.WeakReference;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Puts a cover fetched from the web on the player, as LoadMedia does with embedded artwork: the
 * picture is fetched off the main thread, given the cover effect, and set on the cover view,
 * with the blurred background behind it. Fetched pictures are kept by URL for the next time.
 */
public class ImageDownloader {

	private final String LOG_TAG = "ImageDownloader";

	private static final int HARD_CACHE_CAPACITY = 8;

	// The last fetched pictures by URL, least recently used first.
	private static final Map<String, Bitmap> sHardBitmapCache = new LinkedHashMap<String, Bitmap>(
			HARD_CACHE_CAPACITY, 0.75f, true) {
		@Override
		protected boolean removeEldestEntry(Map.Entry<String, Bitmap> eldest) {
			// The map is built in access order, so the eldest entry is the least recently used
			// one. Putting a ninth URL drops the one that has gone unused longest.
			return size() > HARD_CACHE_CAPACITY;
		}
	};

	/**
	 * BitmapEffect has no fields, so tasks running at once on the pool can share this one
	 * instance.
	 */
	private static BitmapEffect BEffect = new BitmapEffect();

	/**
	 * Fetches url and shows it on target.
	 * - refresh: fetch again even if the picture is kept.
	 * - effect: 0 emboss, 1 box, 2 blur, 99 (or any other) none.
	 * - width: the screen width. The big cover (big_image) is sized from it like LoadMedia's big
	 *   layout; the small one (large_image) takes LoadMedia's fixed 340/350 to 370.
	 * - anim: fade the views in.
	 * - theme, blurOn: the background blur on blurView is drawn when blurOn is set and the theme
	 *   is neither "phone" nor "purple".
	 * When the picture is shown, or can't be fetched (the cd image is shown then), the player's
	 * download progress bar is hidden.
	 */
	public void download(Activity a, String url, ImageView blurView, ImageView target, boolean refresh,
			int effect, int width, boolean anim, String theme, boolean blurOn) {
		// A pending download for the same view is given up: only the latest song's cover counts.
		BitmapDownloaderTask old = getBitmapDownloaderTask(target);
		if (old != null) {
			old.cancel(true);
		}

		// The view's id alone decides the size: only large_image gets the fixed small cover. The
		// theme and blurOn are folded into one flag here, so the task never sees the theme.
		BitmapDownloaderTask task = new BitmapDownloaderTask(a, url, blurView, target, refresh, effect,
				width, target.getId() == R.id.large_image, anim,
				blurOn && !"phone".equals(theme) && !"purple".equals(theme));
		target.setImageDrawable(new DownloadedDrawable(task));
		// THREAD_POOL_EXECUTOR lets fetches run alongside other AsyncTasks instead of waiting in
		// the serial queue that execute() uses.
		task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
	}

	private static BitmapDownloaderTask getBitmapDownloaderTask(ImageView imageView) {
		if (imageView != null) {
			Drawable drawable = imageView.getDrawable();
			if (drawable instanceof DownloadedDrawable) {
				return ((DownloadedDrawable) drawable).getBitmapDownloaderTask();
			}
		}
		return null;
	}

	/**
	 * Fetches the picture and decodes it at the largest power-of-two reduction that still has a
	 * side of at least minSide. Null when it can't be fetched or decoded.
	 */
	Bitmap downloadBitmap(String url, int minSide) {
		HttpURLConnection conn = null;
		try {
			conn = (HttpURLConnection) new URL(url).openConnection();
			conn.setConnectTimeout(10000);
			conn.setReadTimeout(10000);
			conn.setInstanceFollowRedirects(true);
			// Any reply other than 200 gives null.
			if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
				Log.w(LOG_TAG, "Error " + conn.getResponseCode() + " while retrieving bitmap from " + url);
				return null;
			}
			InputStream in = conn.getInputStream();
			// The whole body is buffered because it is decoded twice, once for the size and once
			// for the pixels.
			ByteArrayOutputStream bytes = new ByteArrayOutputStream();
			byte[] buffer = new byte[8192];
			int n;
			while ((n = in.read(buffer)) != -1) {
				bytes.write(buffer, 0, n);
			}
			in.close();
			byte[] data = bytes.toByteArray();

			BitmapFactory.Options options = new BitmapFactory.Options();
			options.inJustDecodeBounds = true;
			BitmapFactory.decodeByteArray(data, 0, data.length, options);
			int sampleSize = 1;
			// For example, 1000x800 with minSide 370: halving to 500x400 still clears 370 on both
			// sides, but quartering to 250 does not, so the sample size is 2. If the data is not
			// an image, the sizes stay at 0 or below and the loop does not run.
			while (options.outWidth / (sampleSize * 2) >= minSide && options.outHeight / (sampleSize * 2) >= minSide) {
				sampleSize *= 2;
			}
			options.inJustDecodeBounds = false;
			options.inSampleSize = sampleSize;
			return BitmapFactory.decodeByteArray(data, 0, data.length, options);
		} catch (Exception e) {
			Log.w(LOG_TAG, "Error while retrieving bitmap from " + url + ": " + e);
			return null;
		} finally {
			if (conn != null) {
				conn.disconnect();
			}
		}
	}

	// The player's cd image: the user's emp/emp_cd.png if there is one, else the bundled one.
	private static Bitmap cdBitmap(Activity a) {
		// The file is checked on each failure, so a picture the user has placed there is used from
		// then on.
		Bitmap cd = BitmapFactory.decodeFile(Environment.getExternalStorageDirectory().getAbsolutePath()
				+ "/emp/emp_cd.png");
		if (cd == null) {
			cd = BitmapFactory.decodeResource(a.getResources(), R.drawable.cd);
		}
		return cd;
	}

	/**
	 * A transparent placeholder that links the cover view to its pending task.
	 */
	static class DownloadedDrawable extends ColorDrawable {
		private final WeakReference<BitmapDownloaderTask> bitmapDownloaderTaskReference;

		public DownloadedDrawable(BitmapDownloaderTask bitmapDownloaderTask) {
			super(Color.TRANSPARENT);
			bitmapDownloaderTaskReference = new WeakReference<BitmapDownloaderTask>(bitmapDownloaderTask);
		}

		public BitmapDownloaderTask getBitmapDownloaderTask() {
			return bitmapDownloaderTaskReference.get();
		}
	}

	class BitmapDownloaderTask extends AsyncTask<Void, Void, Bitmap> {
		private final WeakReference<Activity> activityReference;
		private final WeakReference<ImageView> blurViewReference;
		private final WeakReference<ImageView> imageViewReference;
		private final String url;
		private final boolean refresh;
		private final int effect;
		private final int width;
		private final boolean large;
		private final boolean anim;
		private final boolean blur;
		/**
		 * blurBitmap is written in doInBackground and read in onPostExecute; AsyncTask orders the
		 * two.
		 */
		private Bitmap blurBitmap;

		BitmapDownloaderTask(Activity a, String url, ImageView blurView, ImageView imageView, boolean refresh,
				int effect, int width, boolean large, boolean anim, boolean blur) {
			activityReference = new WeakReference<Activity>(a);
			blurViewReference = new WeakReference<ImageView>(blurView);
			imageViewReference = new WeakReference<ImageView>(imageView);
			this.url = url;
			this.refresh = refresh;
			this.effect = effect;
			this.width = width;
			this.large = large;
			this.anim = anim;
			this.blur = blur;
		}

		@Override
		protected Bitmap doInBackground(Void... params) {
			Bitmap AlbumArt = null;
			// refresh skips only the lookup; the newly fetched picture still replaces the kept
			// one.
			if (!refresh) {
				// The lock is needed because tasks on the pool share the map, and an
				// access-ordered LinkedHashMap changes even on get.
				synchronized (sHardBitmapCache) {
					AlbumArt = sHardBitmapCache.get(url);
				}
			}
			if (AlbumArt == null) {
				AlbumArt = downloadBitmap(url, large ? 370 : width);
				if (AlbumArt == null) {
					return null;
				}
				synchronized (sHardBitmapCache) {
					sHardBitmapCache.put(url, AlbumArt);
				}
			}
			// The check comes after the fetch, so a cancelled task skips the blur and effect work.
			if (isCancelled()) {
				return null;
			}

			if (blur) {
				Activity a = activityReference.get();
				// Blurring a 100x100 copy keeps the three passes cheap on a large cover.
				Bitmap Bblur = Bitmap.createScaledBitmap(AlbumArt, 100, 100, true);
				blurBitmap = BEffect.blur(a, Bblur, 25);
			}

			// The same sizes as LoadMedia: the box effect adds 15 on each side and the others 10,
			// e.g. with a width of 480 the big cover is 450 or 460 and the result 460 or 480.
			int full = large ? 370 : width;
			int inner = large ? 350 : width - 20;
			Bitmap Big;
			// For the small cover this gives 340 inside 370 for the box, 350 inside 370 for the
			// blur, and a plain or embossed 350.
			if (effect == 1) {
				Big = Bitmap.createScaledBitmap(AlbumArt, full - 30, full - 30, true);
			} else {
				Big = Bitmap.createScaledBitmap(AlbumArt, inner, inner, true);
			}

			if (effect == 0) {
				return BEffect.EmbossingEffect(Big, inner, inner);
			} else if (effect == 1) {
				return BEffect.BlurBoxEffect(Big, full, full);
			} else if (effect == 2) {
				return BEffect.BlurEffect(Big, full, full);
			}
			// Any other effect value returns the resized cover unchanged.
			return Big;
		}

		@Override
		protected void onPostExecute(Bitmap bitmap) {
			if (isCancelled()) {
				return;
			}
			Activity a = activityReference.get();
			ImageView imageView = imageViewReference.get();
			// Only the task still attached to the view may set it: the player may show another
			// song's cover by now.
			if (a == null || imageView == null || this != getBitmapDownloaderTask(imageView)) {
				return;
			}

			// A cancelled task has already returned, so null here means the fetch or decode
			// failed.
			if (bitmap == null) {
				imageView.setImageBitmap(cdBitmap(a));
			} else {
				ImageView blurView = blurViewReference.get();
				if (blurBitmap != null && blurView != null) {
					if (anim) blurView.setAnimation(AnimationUtils.loadAnimation(a, android.R.anim.fade_in));
					blurView.setImageBitmap(blurBitmap);
				}
				if (anim) imageView.setAnimation(AnimationUtils.loadAnimation(a, android.R.anim.fade_in));
				imageView.setImageBitmap(bitmap);
			}

			// findViewById gives null in an activity without the bar, hence the check.
			View progress = a.findViewById(R.id.downprogressBar);
			if (progress != null) {
				progress.setVisibility(View.INVISIBLE);
			}
		}
	}
}
