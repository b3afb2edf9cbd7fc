/*
 * Fills list-row ImageViews with song artwork without blocking scrolling. download first checks a
 * static LruCache keyed by the song path. On a miss it starts an ArtworkTask, which reads a PNG
 * thumbnail from external storage or, failing that, extracts the tag artwork, scales it and writes
 * it back. Each view holds a transparent DownloadedDrawable that points weakly at its task. That
 * link is how a recycled row cancels a stale task and how a finished task checks that it still
 * owns the view. The caches and the cd fallback are static, so every list shares them.
 */
package co.kr.quatatra.easymusicplayerpro_en.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Environment;
import android.util.LruCache;
import android.widget.ImageView;

import co.kr.quatatra.easymusicplayerprofree.R;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.ref.WeakReference;

import org.jaudiotagger.audio.AudioFile;
import org.jaudiotagger.audio.AudioFileIO;
import org.jaudiotagger.tag.Tag;
import org.jaudiotagger.tag.datatype.Artwork;

/**
 * Puts a song's embedded artwork on a list row's ImageView. The artwork is read with jaudiotagger
 * off the main thread, scaled to a thumbnail and kept as a PNG in the .musicplayerthumbnail
 * folder, where the lists look first next time, and in memory. A song without artwork shows the
 * cd150 image.
 */
public class AlbumartDownloader_jaudio {

	private static String PICFOLDER = ".musicplayerthumbnail";

	/**
	 * The cd150 fallback, decoded once and shared. It is also what gets cached in memory for songs
	 * without artwork.
	 */
	private static Bitmap cd;

	// Shared by every list; sized at the first download to an eighth of the heap given to it.
	private static LruCache<String, Bitmap> sBitmapCache;

	/**
	 * Shows the artwork of the song at path on imageView. bufferSize is the heap's size and
	 * screenWidth the display's width; thumbnails have a long side of screenWidth / 5.
	 */
	public void download(String path, ImageView imageView, long bufferSize, Context context, int screenWidth) {
		// The class lock ensures only one cache and one cd bitmap are ever created, even when
		// several callers reach here at once.
		synchronized (AlbumartDownloader_jaudio.class) {
			if (sBitmapCache == null) {
				sBitmapCache = new LruCache<String, Bitmap>((int) Math.min(Integer.MAX_VALUE, bufferSize / 8)) {
					@Override
					protected int sizeOf(String key, Bitmap value) {
						// The cache budget is in bytes, so each entry costs its pixel buffer. For
						// example, a 96x64 ARGB_8888 thumbnail has 384-byte rows and costs 384 *
						// 64 = 24576.
						return value.getRowBytes() * value.getHeight();
					}
				};
			}
			if (cd == null) {
				cd = BitmapFactory.decodeResource(context.getResources(), R.drawable.cd150);
			}
		}

		Bitmap bitmap = sBitmapCache.get(path);
		if (bitmap != null) {
			// A pending task for the song the row showed before must not replace this one.
			cancelPotentialDownload(path, imageView);
			imageView.setImageBitmap(bitmap);
			return;
		}

		// When the view already waits for this same path, no second task is started, because the
		// pending one will set the image.
		if (cancelPotentialDownload(path, imageView)) {
			ArtworkTask task = new ArtworkTask(path, imageView, screenWidth);
			// The placeholder ties the view to its task before the task starts.
			imageView.setImageDrawable(new DownloadedDrawable(task));
			task.execute(path);
		}
	}

	// The PNG cache file of a song: its path with every "/" turned into " _ ", plus ".png".
	private static File cacheFile(String path) {
		String cachePath = Environment.getExternalStorageDirectory().getAbsolutePath() + "/" + PICFOLDER;
		// For example, /sdcard/Music/a.mp3 becomes " _ sdcard _ Music _ a.mp3.png", giving every
		// song one flat file name inside the folder.
		return new File(cachePath + "/" + path.replace("/", " _ ") + ".png");
	}

	/**
	 * Cancels the view's task for another song. Returns false when the view already waits for
	 * this song.
	 */
	private static boolean cancelPotentialDownload(String path, ImageView imageView) {
		ArtworkTask task = getArtworkTask(imageView);
		if (task != null) {
			// A task for another path belongs to the song the recycled row showed before.
			// cancel(true) also interrupts its thread, and a cancelled AsyncTask does not run
			// onPostExecute.
			if (!task.path.equals(path)) {
				task.cancel(true);
			} else {
				return false;
			}
		}
		return true;
	}

	private static ArtworkTask getArtworkTask(ImageView imageView) {
		if (imageView != null) {
			Drawable drawable = imageView.getDrawable();
			if (drawable instanceof DownloadedDrawable) {
				return ((DownloadedDrawable) drawable).getArtworkTask();
			}
		}
		return null;
	}

	/**
	 * Reads the thumbnail: from the PNG cache if it is there, else from the song's tag, scaled so
	 * that the long side is screenWidth / 5, and written to the cache. Null when the song has no
	 * artwork or can't be read.
	 */
	private static Bitmap loadThumbnail(String path, int screenWidth) {
		File fileCacheItem = cacheFile(path);
		if (fileCacheItem.exists()) {
			Bitmap cached = BitmapFactory.decodeFile(fileCacheItem.getPath());
			// A cache file that fails to decode falls through to reading the tag and is
			// overwritten below.
			if (cached != null) {
				return cached;
			}
		}

		Bitmap thumbnail = null;
		try {
			AudioFile audioFile = AudioFileIO.read(new File(path));
			Tag tag = audioFile.getTag();
			if (tag == null) {
				return null;
			}
			Artwork artwork = tag.getFirstArtwork();
			if (artwork == null) {
				return null;
			}
			byte[] RawData = artwork.getBinaryData();
			Bitmap AlbumArt = BitmapFactory.decodeByteArray(RawData, 0, RawData.length);
			if (AlbumArt == null) {
				return null;
			}

			int height = AlbumArt.getHeight();
			int width = AlbumArt.getWidth();
			// The division truncates, e.g. a width of 480 gives 96.
			int side = screenWidth / 5;
			// e.g. 600x400 art with a width of 480 becomes 96x64, and 400x600 becomes 64x96
			if (height < width) {
				// The long arithmetic keeps height * side from overflowing. max(1, ...) keeps a
				// very flat picture from asking for a side of 0, which createScaledBitmap rejects.
				thumbnail = Bitmap.createScaledBitmap(AlbumArt, side, Math.max(1, (int) ((long) height * side / width)), true);
			} else {
				thumbnail = Bitmap.createScaledBitmap(AlbumArt, Math.max(1, (int) ((long) width * side / height)), side, true);
			}
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}

		// Written under another name and then renamed, so a list never opens a half-written file.
		try {
			File folder = fileCacheItem.getParentFile();
			if (!folder.exists()) {
				folder.mkdirs();
			}
			// The thread id in the temporary name keeps two tasks writing the same song's
			// thumbnail from sharing one temporary file.
			File temp = new File(fileCacheItem.getPath() + "." + Thread.currentThread().getId() + ".tmp");
			FileOutputStream out = new FileOutputStream(temp);
			try {
				thumbnail.compress(Bitmap.CompressFormat.PNG, 100, out);
			} finally {
				out.close();
			}
			// If the rename fails, the temporary file is removed. The thumbnail is still returned,
			// just not kept on disk.
			if (!temp.renameTo(fileCacheItem)) {
				temp.delete();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return thumbnail;
	}

	/**
	 * A transparent placeholder that links an ImageView to its pending task.
	 */
	static class DownloadedDrawable extends ColorDrawable {
		private final WeakReference<ArtworkTask> artworkTaskReference;

		public DownloadedDrawable(ArtworkTask artworkTask) {
			super(Color.TRANSPARENT);
			artworkTaskReference = new WeakReference<ArtworkTask>(artworkTask);
		}

		public ArtworkTask getArtworkTask() {
			return artworkTaskReference.get();
		}
	}

	static class ArtworkTask extends AsyncTask<String, Void, Bitmap> {
		private final String path;
		private final int screenWidth;
		// Held weakly so a running task does not keep a scrolled-away row in memory.
		private final WeakReference<ImageView> imageViewReference;

		public ArtworkTask(String path, ImageView imageView, int screenWidth) {
			this.path = path;
			imageViewReference = new WeakReference<ImageView>(imageView);
			this.screenWidth = screenWidth;
		}

		@Override
		protected Bitmap doInBackground(String... params) {
			return loadThumbnail(params[0], screenWidth);
		}

		@Override
		protected void onPostExecute(Bitmap bitmap) {
			// A cancelled task neither caches nor sets anything.
			if (isCancelled()) {
				return;
			}
			// A song without artwork keeps the cd image, also in memory, so it is not read again.
			if (bitmap == null) {
				bitmap = cd;
			}
			if (bitmap == null) {
				return;
			}
			// The bitmap is stored under the task's own path even when the view has moved on, so
			// the next request for that song is a memory hit.
			sBitmapCache.put(path, bitmap);

			ImageView imageView = imageViewReference.get();
			// Only the task still attached to the view may set its image: a recycled row may
			// show another song by now.
			if (imageView != null && this == getArtworkTask(imageView)) {
				imageView.setImageBitmap(bitmap);
			}
		}
	}
}
