/*
 * Stand-in for the device's media store: the system MediaProvider behind the authority "media"
 * (MediaStore.Audio.Media, Audio.Genres, Genres.Members, item URIs such as
 * content://media/external/audio/media/42 and album art content://media/external/audio/albumart/<album id>),
 * which the Robolectric host does not have. It scans one folder of audio files, reads each file's
 * tags and length with jaudiotagger, keeps the rows in SQLite under the media store's column names,
 * and hands every query's projection, selection, arguments and sort order to SQLite. It is not
 * declared in the app's manifest: the host registers it.
 */
package mediastore;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.jaudiotagger.audio.AudioFile;
import org.jaudiotagger.audio.AudioFileIO;
import org.jaudiotagger.audio.AudioHeader;
import org.jaudiotagger.audio.mp3.MP3AudioHeader;
import org.jaudiotagger.tag.FieldKey;
import org.jaudiotagger.tag.Tag;
import org.jaudiotagger.tag.datatype.Artwork;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.UriMatcher;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.os.ParcelFileDescriptor;

public class MediaStoreProvider extends ContentProvider {

	/** What the media store puts where a tag gives no artist or album (MediaStore.UNKNOWN_STRING). */
	private static final String UNKNOWN = "<unknown>";
	private static final List<String> AUDIO = Arrays.asList("mp3", "m4a", "ogg", "flac", "wma", "wav");

	private static final int MEDIA = 1, MEDIA_ID = 2, GENRES = 3, MEMBERS = 4, ALBUMART = 5;
	private static final UriMatcher MATCHER = new UriMatcher(UriMatcher.NO_MATCH);
	static {
		MATCHER.addURI("media", "external/audio/media", MEDIA);
		MATCHER.addURI("media", "external/audio/media/#", MEDIA_ID);
		MATCHER.addURI("media", "external/audio/genres", GENRES);
		MATCHER.addURI("media", "external/audio/genres/#/members", MEMBERS);
		MATCHER.addURI("media", "external/audio/albumart/#", ALBUMART);
	}

	private SQLiteDatabase db;

	@Override
	public boolean onCreate() {
		// An in-memory database, so the rows last only as long as this provider object, whereas
		// the device's media store keeps its database on disk.
		db = SQLiteDatabase.create(null);
		db.execSQL("CREATE TABLE albums (_id INTEGER PRIMARY KEY AUTOINCREMENT, album TEXT UNIQUE)");
		// The audio table has only these columns, so a projection or selection naming another
		// media store column, such as mime_type or is_music, fails in SQLite instead of being
		// answered.
		db.execSQL("CREATE TABLE audio (_id INTEGER PRIMARY KEY AUTOINCREMENT, _data TEXT UNIQUE,"
				+ " _display_name TEXT, _size INTEGER, date_modified INTEGER, title TEXT, artist TEXT,"
				+ " album TEXT, album_id INTEGER, duration INTEGER)");
		db.execSQL("CREATE TABLE audio_genres (_id INTEGER PRIMARY KEY AUTOINCREMENT, name TEXT UNIQUE)");
		db.execSQL("CREATE TABLE audio_genres_map (_id INTEGER PRIMARY KEY AUTOINCREMENT,"
				+ " audio_id INTEGER, genre_id INTEGER)");
		db.execSQL("CREATE VIEW audio_genres_members AS SELECT audio.*, audio_id, genre_id"
				+ " FROM audio_genres_map JOIN audio ON audio._id = audio_id");
		return true;
	}

	/**
	 * Brings the rows in line with the audio files under folder, as the media scanner does: a file
	 * seen before keeps its _id (and is read again if it changed), a new file gets the next _id in
	 * path order, a row whose file is gone or lies outside folder is dropped, and so is a genre
	 * left without members.
	 */
	public void scan(File folder) {
		List<File> files = new ArrayList<File>();
		collect(folder, files);
		db.beginTransaction();
		try {
			List<String> paths = new ArrayList<String>();
			for (File f : files) {
				paths.add(f.getAbsolutePath());
			}
			Cursor c = db.query("audio", new String[] { "_id", "_data" }, null, null, null, null, null);
			while (c.moveToNext()) {
				if (!paths.contains(c.getString(1))) {
					db.delete("audio", "_id=?", new String[] { c.getString(0) });
					db.delete("audio_genres_map", "audio_id=?", new String[] { c.getString(0) });
				}
			}
			c.close();
			for (File f : files) {
				read(f);
			}
			db.delete("audio_genres", "_id NOT IN (SELECT genre_id FROM audio_genres_map)", null);
			db.setTransactionSuccessful();
		} finally {
			db.endTransaction();
		}
	}

	private static void collect(File dir, List<File> files) {
		File[] list = dir.listFiles();
		if (list == null) {
			return;
		}
		Arrays.sort(list);
		for (File f : list) {
			if (f.isDirectory()) {
				collect(f, files);
			} else if (AUDIO.contains(extension(f.getName()))) {
				files.add(f);
			}
		}
	}

	private static String extension(String name) {
		return name.substring(name.lastIndexOf('.') + 1).toLowerCase();
	}

	/** Reads one file into its row, unless the row already holds this version of the file. */
	private void read(File f) {
		String path = f.getAbsolutePath();
		String[] args = { path };
		Cursor c = db.query("audio", new String[] { "_id", "date_modified", "_size" }, "_data=?", args,
				null, null, null);
		long id = -1;
		if (c.moveToFirst()) {
			id = c.getLong(0);
			if (c.getLong(1) == f.lastModified() && c.getLong(2) == f.length()) {
				c.close();
				return;
			}
		}
		c.close();

		String name = f.getName();
		int dot = name.lastIndexOf('.');
		String title = dot > 0 ? name.substring(0, dot) : name;
		String artist = UNKNOWN, album = UNKNOWN, genre = "";
		long duration = 0;
		try {
			AudioFile audio = AudioFileIO.read(f);
			AudioHeader header = audio.getAudioHeader();
			if (header instanceof MP3AudioHeader) {
				// Frames times samples a frame over the sample rate: jaudiotagger 2.0.3's own
				// lengths count 1152 samples in every Layer III frame, where MPEG-2 and 2.5 have 576.
				MP3AudioHeader mp3 = (MP3AudioHeader) header;
				int samples = mp3.getMpegLayer().equals("Layer 1") ? 384
						: mp3.getMpegLayer().equals("Layer 3") && !mp3.getMpegVersion().equals("MPEG-1") ? 576 : 1152;
				duration = Math.round(mp3.getNumberOfFrames() * samples * 1000.0 / mp3.getSampleRateAsNumber());
			} else
				duration = header.getTrackLength() * 1000L;
			Tag tag = audio.getTag();
			if (tag != null) {
				title = or(tag.getFirst(FieldKey.TITLE), title);
				artist = or(tag.getFirst(FieldKey.ARTIST), artist);
				album = or(tag.getFirst(FieldKey.ALBUM), album);
				genre = tag.getFirst(FieldKey.GENRE).trim();
			}
		} catch (Exception e) {
			// A file jaudiotagger cannot read is still listed, by its file name.
		}

		ContentValues row = new ContentValues();
		row.put("_data", path);
		row.put("_display_name", name);
		row.put("_size", f.length());
		row.put("date_modified", f.lastModified());
		row.put("title", title);
		row.put("artist", artist);
		row.put("album", album);
		row.put("album_id", idOf("albums", "album", album));
		row.put("duration", duration);
		if (id < 0) {
			id = db.insert("audio", null, row);
		} else {
			db.update("audio", row, "_id=?", new String[] { "" + id });
			db.delete("audio_genres_map", "audio_id=?", new String[] { "" + id });
		}
		if (genre.length() > 0) {
			ContentValues member = new ContentValues();
			member.put("audio_id", id);
			member.put("genre_id", idOf("audio_genres", "name", genre));
			db.insert("audio_genres_map", null, member);
		}
	}

	private static String or(String value, String otherwise) {
		return value == null || value.trim().length() == 0 ? otherwise : value.trim();
	}

	/** The _id of the row of table whose column holds value, made when there is none. */
	private long idOf(String table, String column, String value) {
		Cursor c = db.query(table, new String[] { "_id" }, column + "=?", new String[] { value }, null, null, null);
		try {
			if (c.moveToFirst()) {
				return c.getLong(0);
			}
		} finally {
			c.close();
		}
		ContentValues row = new ContentValues();
		row.put(column, value);
		return db.insert(table, null, row);
	}

	@Override
	public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs,
			String sortOrder) {
		// Only these five URI shapes on the external volume are known here. Albums, artists,
		// playlists or the internal volume, which the device's media store serves, throw.
		switch (MATCHER.match(uri)) {
		case MEDIA:
			return db.query("audio", projection, selection, selectionArgs, null, null, sortOrder);
		case MEDIA_ID:
			return db.query("audio", projection, and("_id=?", selection), with(uri.getLastPathSegment(), selectionArgs),
					null, null, sortOrder);
		case GENRES:
			return db.query("audio_genres", projection, selection, selectionArgs, null, null, sortOrder);
		case MEMBERS:
			return db.query("audio_genres_members", projection, and("genre_id=?", selection),
					with(uri.getPathSegments().get(3), selectionArgs), null, null, sortOrder);
		default:
			throw new IllegalArgumentException("Unknown URI " + uri);
		}
	}

	private static String and(String where, String selection) {
		return selection == null ? where : where + " AND (" + selection + ")";
	}

	private static String[] with(String value, String[] args) {
		List<String> all = new ArrayList<String>();
		all.add(value);
		if (args != null) {
			all.addAll(Arrays.asList(args));
		}
		return all.toArray(new String[0]);
	}

	/** Album art: the first embedded picture among the album's songs, as the media store caches it. */
	@Override
	public ParcelFileDescriptor openFile(Uri uri, String mode) throws FileNotFoundException {
		if (MATCHER.match(uri) == ALBUMART) {
			String albumId = uri.getLastPathSegment();
			Cursor c = db.query("audio", new String[] { "_data" }, "album_id=?", new String[] { albumId },
					null, null, "_id");
			try {
				while (c.moveToNext()) {
					try {
						Artwork artwork = AudioFileIO.read(new File(c.getString(0))).getTag().getFirstArtwork();
						if (artwork != null && artwork.getBinaryData() != null) {
							File art = new File(getContext().getCacheDir(), "albumart/" + albumId);
							art.getParentFile().mkdirs();
							FileOutputStream out = new FileOutputStream(art);
							out.write(artwork.getBinaryData());
							out.close();
							return ParcelFileDescriptor.open(art, ParcelFileDescriptor.MODE_READ_ONLY);
						}
					} catch (Exception e) {
						// No tag or no picture in this song: try the album's next one.
					}
				}
			} finally {
				c.close();
			}
		}
		throw new FileNotFoundException("No file for " + uri);
	}

	/** The MIME type of a song's item URI (what RingtoneManager checks before taking it). */
	@Override
	public String getType(Uri uri) {
		if (MATCHER.match(uri) != MEDIA_ID) {
			return null;
		}
		Cursor c = db.query("audio", new String[] { "_display_name" }, "_id=?",
				new String[] { uri.getLastPathSegment() }, null, null, null);
		try {
			if (!c.moveToFirst()) {
				return null;
			}
			String ext = extension(c.getString(0));
			// The type comes from the file name's extension, so m4a gives audio/m4a, where the
			// device's media store returns the type kept in its mime_type column.
			return ext.equals("mp3") ? "audio/mpeg" : "audio/" + ext;
		} finally {
			c.close();
		}
	}

	@Override
	public Uri insert(Uri uri, ContentValues values) {
		// Every write throws here, while the device's media store accepts inserts, updates and
		// deletes from permitted callers.
		throw new UnsupportedOperationException("The program only reads the media store");
	}

	@Override
	public int delete(Uri uri, String selection, String[] selectionArgs) {
		throw new UnsupportedOperationException("The program only reads the media store");
	}

	@Override
	public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
		throw new UnsupportedOperationException("The program only reads the media store");
	}
}
