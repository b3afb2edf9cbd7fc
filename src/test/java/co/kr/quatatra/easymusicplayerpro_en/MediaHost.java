package co.kr.quatatra.easymusicplayerpro_en;

import java.io.File;
import java.io.IOException;
import java.net.URISyntaxException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.nio.file.StandardCopyOption;
import java.util.logging.Level;
import java.util.logging.Logger;
import java.util.stream.Stream;

import mediastore.MediaStoreProvider;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowMediaPlayer.MediaInfo;
import org.robolectric.shadows.util.DataSource;

import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.ContentUris;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.os.Environment;
import android.provider.MediaStore;

/**
 * The host's part that a device gives the program and Robolectric does not: mounted external
 * storage, a media store (the stand-in {@link MediaStoreProvider}) over a music folder, each song's
 * real length for Robolectric's MediaPlayer, and the media scanner answering a scan broadcast.
 */
public final class MediaHost {

	/** jaudiotagger reports every frame it reads at INFO; the host keeps its warnings only. */
	private static final Logger JAUDIOTAGGER = Logger.getLogger("org.jaudiotagger");

	private static Application app;
	private static MediaStoreProvider provider;
	private static File folder;

	private MediaHost() {
	}

	/**
	 * Serves the folder named by the system property {@code music.dir}, or else a fresh copy of the
	 * sample songs (src/test/resources/music) in external storage's Music folder. Returns the folder.
	 */
	public static File install() {
		String dir = System.getProperty("music.dir");
		if (dir != null && dir.length() > 0) {
			return install(new File(dir));
		}
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		File music = new File(Environment.getExternalStorageDirectory(), "Music");
		try {
			Path samples = Paths.get(MediaHost.class.getResource("/music").toURI());
			try (Stream<Path> files = Files.walk(samples)) {
				for (Path from : (Iterable<Path>) files::iterator) {
					Path to = music.toPath().resolve(samples.relativize(from).toString());
					if (Files.isDirectory(from)) {
						Files.createDirectories(to);
					} else {
						Files.copy(from, to, StandardCopyOption.REPLACE_EXISTING);
					}
				}
			}
		} catch (IOException | URISyntaxException e) {
			throw new IllegalStateException(e);
		}
		return install(music);
	}

	/**
	 * Serves the audio files under folder (in place) as the device's media store, and returns it.
	 * Called again in the same test, it serves the new folder instead.
	 */
	public static File install(File folder) {
		Application current = RuntimeEnvironment.getApplication();
		if (app != current) {
			app = current;
			JAUDIOTAGGER.setLevel(Level.WARNING);
			ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
			provider = Robolectric.setupContentProvider(MediaStoreProvider.class, "media");
			// The scan that Preference's "mediascanning" asks for: SCAN_FILE on API 18 and up,
			// MEDIA_MOUNTED before, each for the external storage root.
			IntentFilter scan = new IntentFilter(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
			scan.addAction(Intent.ACTION_MEDIA_MOUNTED);
			scan.addDataScheme("file");
			app.registerReceiver(new BroadcastReceiver() {
				@Override
				public void onReceive(Context context, Intent intent) {
					scan();
				}
			}, scan, Context.RECEIVER_EXPORTED);
		}
		MediaHost.folder = folder;
		scan();
		return folder;
	}

	/** Rescans the folder and gives MediaPlayer each song's length, by path and by content URI. */
	private static void scan() {
		provider.scan(folder);
		Cursor c = provider.query(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI,
				new String[] { "_id", "_data", "duration" }, null, null, null);
		while (c.moveToNext()) {
			MediaInfo info = new MediaInfo(c.getInt(2), 0);
			ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(c.getString(1)), info);
			ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(app,
					ContentUris.withAppendedId(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, c.getLong(0))), info);
		}
		c.close();
	}
}
