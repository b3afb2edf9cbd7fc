package co.kr.quatatra.easymusicplayerpro_en;

import android.app.ListActivity;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.hardware.SensorEventListener;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.provider.MediaStore;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextSwitcher;
import android.widget.TextView;
import android.widget.ToggleButton;
import co.kr.quatatra.easymusicplayerpro_en.util.Change;
import co.kr.quatatra.easymusicplayerpro_en.util.HttpAlbumArtGet;
import co.kr.quatatra.easymusicplayerpro_en.util.HttpAlbumArtGet_lastfm;
import co.kr.quatatra.easymusicplayerpro_en.util.TextPref;
import co.kr.quatatra.easymusicplayerpro_en.visualizer.VisualizerView;
import co.kr.quatatra.easymusicplayerpro_en.visualizer.VisualizerView0;
import co.kr.quatatra.easymusicplayerpro_en.visualizer.VisualizerView2;
import co.kr.quatatra.easymusicplayerpro_en.visualizer.VisualizerView3;
import co.kr.quatatra.easymusicplayerpro_en.visualizer.VisualizerView4;
import co.kr.quatatra.easymusicplayerpro_en.visualizer.VisualizerView5;

import java.io.File;

import org.jaudiotagger.audio.AudioFile;
import org.jaudiotagger.tag.FieldKey;
import org.jaudiotagger.tag.Tag;

public class Easymp3 extends ListActivity implements SensorEventListener {

	private static Button msinkplus, msinkminus;
	private static VisualizerView mVisualizerView;
	private static VisualizerView0 mVisualizerView0;
	private static VisualizerView2 mVisualizerView2;
	private static VisualizerView3 mVisualizerView3;
	private static VisualizerView4 mVisualizerView4;
	private static VisualizerView5 mVisualizerView5;
	private static SongListHelper mHelper;
	private static HttpAlbumArtGet mHttpAlbum = new HttpAlbumArtGet();
	private static HttpAlbumArtGet_lastfm mHttpAlbum_lastfm = new HttpAlbumArtGet_lastfm();
	private static int CurrentPosition = 0;
	private static MusicAdapter mMusicAdapter;
	private static boolean gasagoing = false;
	private static int lyricsselect = 0;
	private static TextPref mPref;
	private static String Category = "MYLIST";
	private static String Search;
	private static TextSwitcher gasa1, gasa2, LyricsView, gasa4, gasa5;
	private static TextSwitcher gasa1_2, gasa2_2, LyricsView_2, gasa4_2,
			gasa5_2;
	private static boolean checklrccomplete = false;
	private static gasalist ListLyrics;
	static int mgasaoutlinewidth = 5;
	private static boolean gasashow = false;
	private static boolean id3first = false;
	private static boolean froyo = false;
	private static ToggleButton tlyrics;
	private static boolean Big_image = true;
	private static ScrollView mid3lyrics;
	private static RelativeLayout mid3frame;
	private static int mGasaalpha = 119;
	private static Drawable ID3LyricsON, LRCLyricsON;
	private static String mid3Lyrics = null;
	private static boolean id3lyrics_exist = false;
	private static boolean lrclyrics_exist = false;
	private static int Gasacolor = Color.WHITE;
	private static int GasaOutlinecolor = Color.BLACK;
	private static String Utitle, Uartist;
	private static int albumartsequence = 0;
	private static boolean anim = true;
	private static boolean fshow = true;
	private static String LRCPATH = null;
	private static AudioFile audioFile = new AudioFile();
	private static String mURL = null;
	String cTitle;
	int old_r = 0;

	private void Complete() {
		try {
			mPref = new TextPref(getFilesDir().getAbsolutePath()
					+ "/textpref.pref");
		} catch (Exception e) {
			e.printStackTrace();
		}

		mPref.Ready();
		// The saved position indexes the freshly built adapter. Its media id is appended to the
		// external audio URI to form the track URI, for example ".../audio/media/42".
		CurrentPosition = mPref.ReadInt("CurrentPosition", 0);
		Uri musicURI = Uri.withAppendedPath(
				MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, ""
						+ mMusicAdapter.getMusicID(CurrentPosition));
		LoadMedia(musicURI, true);
		mPref.EndReady();
	}

	private void setupVisualizerFxAndUI() {

		mVisualizerView0 = new VisualizerView0(this);
		// The height is 100 dp converted to pixels: with a density of 2.0 it is 200 px. All six
		// views share this size.
		mVisualizerView0.setLayoutParams(new ViewGroup.LayoutParams(
				ViewGroup.LayoutParams.FILL_PARENT, (int) (100 * getResources()
						.getDisplayMetrics().density)));
		mVisualizerView = new VisualizerView(this);
		mVisualizerView.setLayoutParams(new ViewGroup.LayoutParams(
				ViewGroup.LayoutParams.FILL_PARENT, (int) (100 * getResources()
						.getDisplayMetrics().density)));

		mVisualizerView2 = new VisualizerView2(this);
		mVisualizerView2.setLayoutParams(new ViewGroup.LayoutParams(
				ViewGroup.LayoutParams.FILL_PARENT, (int) (100 * getResources()
						.getDisplayMetrics().density)));
		mVisualizerView3 = new VisualizerView3(this);

		mVisualizerView3.setLayoutParams(new ViewGroup.LayoutParams(
				ViewGroup.LayoutParams.FILL_PARENT, (int) (100 * getResources()
						.getDisplayMetrics().density)));
		mVisualizerView4 = new VisualizerView4(this);
		mVisualizerView4.setLayoutParams(new ViewGroup.LayoutParams(
				ViewGroup.LayoutParams.FILL_PARENT, (int) (100 * getResources()
						.getDisplayMetrics().density)));
		mVisualizerView5 = new VisualizerView5(this);
		mVisualizerView5.setLayoutParams(new ViewGroup.LayoutParams(
				ViewGroup.LayoutParams.FILL_PARENT, (int) (100 * getResources()
						.getDisplayMetrics().density)));
	}

	private void checklrc(String path) {
		lrclyrics_exist = false;

		gasagoing = false;
		fshow = true;
		// The last three characters are taken as the extension and swapped for "lrc", so
		// "/music/song.mp3" becomes "/music/song.lrc". LRCPATH keeps this path even when no file
		// exists there.
		String imsi = path.substring(0, path.length() - 3);
		String NewPath = imsi + "lrc";
		LRCPATH = NewPath;
		File f = new File(NewPath);

		// From API 19, a file in the hidden ".emplrc" folder takes precedence over the sibling
		// file. It is named after the full file name, so "song.mp3" maps to
		// ".emplrc/song.mp3.lrc".
		if (Build.VERSION.SDK_INT >= 19) {
			File fpath = new File(path);
			File lrcfile = new File(Environment.getExternalStorageDirectory()
					+ "/.emplrc/" + fpath.getName() + ".lrc");
			if (lrcfile.exists()) {
				NewPath = Environment.getExternalStorageDirectory()
						+ "/.emplrc/" + fpath.getName() + ".lrc";
				LRCPATH = NewPath;
				f = new File(NewPath);
			}
		}

		if (f.exists()) {
			// Only files longer than 10 bytes are parsed. LRC playback is flagged (gasagoing) only
			// after a successful parse.
			if (f.length() > 10) {
				checklrccomplete = false;
				ListLyrics = read_lyrics.resToList(NewPath);
				lrclyrics_exist = true;
				gasagoing = true;
			}
		}
	}

	private void id3lyrics_check(String path) {
		mid3Lyrics = null;
		id3lyrics_exist = false;
		try {
			// Lyrics come from the shared audioFile, not from the path argument, so that file must
			// already be loaded for the current song.
			Tag tag = audioFile.getTag();
			mid3Lyrics = tag.getFirst(FieldKey.LYRICS);
			if (mid3Lyrics != null) {
				// Lyrics of 5 characters or fewer are treated as absent, and the frame is left
				// untouched.
				if (mid3Lyrics.length() > 5) {
					mid3frame.removeAllViews();
					// The outlined copy is added first and the plain TextView after it, so the
					// plain text draws on top of the outline. The outline is skipped when its
					// width is 0 or on froyo.
					if (mgasaoutlinewidth != 0&&!froyo) {
						final CustomTextView mid3lyrics_text_2 = new CustomTextView(
								this, true, mgasaoutlinewidth, GasaOutlinecolor);
						mid3lyrics_text_2.setGravity(Gravity.CENTER);
						mid3lyrics_text_2.setTextSize(2, 15);
						// The alpha sits in the top byte over black: 119 * 0x1000000 = 0x77000000,
						// a translucent black.
						mid3lyrics_text_2.setBackgroundColor(mGasaalpha
								* 0x1000000);
						mid3lyrics_text_2.setTextColor(Gasacolor);
						mid3lyrics_text_2.setText(mid3Lyrics);

						mid3frame.addView(mid3lyrics_text_2);
					}
					TextView mid3lyrics_text = new TextView(this);

					mid3lyrics_text.setTextSize(2, 15);

					mid3lyrics_text.setGravity(Gravity.CENTER);
					mid3lyrics_text.setBackgroundColor(mGasaalpha * 0x1000000);
					mid3lyrics_text.setTextColor(Gasacolor);
					mid3lyrics_text.setText(mid3Lyrics);

					mid3frame.addView(mid3lyrics_text);
					id3lyrics_exist = true;
				}
			}

		} catch (Exception e) {

			e.printStackTrace();
			Log.i("INIT", "Error e:" + e);
		}
	}

	private void fgasashow() {
		// LRC wins unless id3first is set; otherwise ID3 lyrics are used, with LRC as the
		// fallback. lyricsselect records the choice: 1 is LRC, 2 is ID3.
		if (gasashow) {
			if (id3first == false && lrclyrics_exist == true) {
				mid3lyrics.setVisibility(View.GONE);
				Lyrics_Show(true);
				lyricsselect = 1;
				tlyrics.setBackgroundDrawable(LRCLyricsON);
			} else if (id3lyrics_exist == true) {

				Lyrics_Show(false);
				lyricsselect = 2;
				if (anim) {
					mid3lyrics.setAnimation(AnimationUtils.loadAnimation(this,
							android.R.anim.fade_in));
				}
				mid3lyrics.setVisibility(View.VISIBLE);
				tlyrics.setBackgroundDrawable(ID3LyricsON);
			} else if (lrclyrics_exist == true) {
				mid3lyrics.setVisibility(View.GONE);
				Lyrics_Show(true);
				lyricsselect = 1;
				tlyrics.setBackgroundDrawable(LRCLyricsON);
			}

		}
	}

	/**
	 * Same panels as the toggle below, but forced to a given state. The gasa1..5 outline layers
	 * are shown only when outlining is on, while the _2 layers and the sync buttons always follow
	 * lshow.
	 */
	private void Lyrics_Show(boolean lshow) {
		if (lshow == false) {
			gasagoing = false;
			gasa1.setVisibility(View.INVISIBLE);
			gasa2.setVisibility(View.INVISIBLE);
			LyricsView.setVisibility(View.INVISIBLE);
			gasa4.setVisibility(View.INVISIBLE);
			gasa5.setVisibility(View.INVISIBLE);
			gasa1_2.setVisibility(View.INVISIBLE);
			gasa2_2.setVisibility(View.INVISIBLE);
			LyricsView_2.setVisibility(View.INVISIBLE);
			gasa4_2.setVisibility(View.INVISIBLE);
			gasa5_2.setVisibility(View.INVISIBLE);
			msinkplus.setVisibility(View.INVISIBLE);
			msinkminus.setVisibility(View.INVISIBLE);

		} else {
			gasagoing = true;
			if (mgasaoutlinewidth != 0&&!froyo) {
				gasa1.setVisibility(View.VISIBLE);
				gasa2.setVisibility(View.VISIBLE);
				LyricsView.setVisibility(View.VISIBLE);
				gasa4.setVisibility(View.VISIBLE);
				gasa5.setVisibility(View.VISIBLE);
			}
			gasa1_2.setVisibility(View.VISIBLE);
			gasa2_2.setVisibility(View.VISIBLE);
			LyricsView_2.setVisibility(View.VISIBLE);
			gasa4_2.setVisibility(View.VISIBLE);
			gasa5_2.setVisibility(View.VISIBLE);
			msinkplus.setVisibility(View.VISIBLE);
			msinkminus.setVisibility(View.VISIBLE);
			mid3lyrics.setVisibility(View.GONE);
			lyricsselect = 1;
		}
	}

	/**
	 * Toggles the LRC panels based on gasagoing, so that flag must match what is actually on
	 * screen.
	 */
	private void Lyrics_Show() {

		if (gasagoing == true) {

			gasagoing = false;
			gasa1.setVisibility(View.INVISIBLE);
			gasa2.setVisibility(View.INVISIBLE);
			LyricsView.setVisibility(View.INVISIBLE);
			gasa4.setVisibility(View.INVISIBLE);
			gasa5.setVisibility(View.INVISIBLE);
			gasa1_2.setVisibility(View.INVISIBLE);
			gasa2_2.setVisibility(View.INVISIBLE);
			LyricsView_2.setVisibility(View.INVISIBLE);
			gasa4_2.setVisibility(View.INVISIBLE);
			gasa5_2.setVisibility(View.INVISIBLE);
			msinkplus.setVisibility(View.INVISIBLE);
			msinkminus.setVisibility(View.INVISIBLE);
		} else {
			gasagoing = true;
			if (mgasaoutlinewidth != 0&&!froyo) {
				gasa1.setVisibility(View.VISIBLE);
				gasa2.setVisibility(View.VISIBLE);
				LyricsView.setVisibility(View.VISIBLE);
				gasa4.setVisibility(View.VISIBLE);
				gasa5.setVisibility(View.VISIBLE);
			}
			gasa1_2.setVisibility(View.VISIBLE);
			gasa2_2.setVisibility(View.VISIBLE);
			LyricsView_2.setVisibility(View.VISIBLE);
			gasa4_2.setVisibility(View.VISIBLE);
			gasa5_2.setVisibility(View.VISIBLE);
			msinkplus.setVisibility(View.VISIBLE);
			msinkminus.setVisibility(View.VISIBLE);
			mid3lyrics.setVisibility(View.GONE);
			lyricsselect = 1;
		}
	}

	private void download_image() {
		try {
			// The lookup runs off the UI thread. Results go back through mHandler: 21/23 when a
			// URL was found and 22/24 when not, for the big and small image layouts.
			Thread thread = new Thread(new Runnable() {
				public void run() {
					int r = (int) Math.floor(Math.random() * 999999);
					old_r = r;

					String martist;
					mURL = null;
					// "<unknown>" is treated as having no artist, and the name-only lastfm search
					// is then never used.
					if (Uartist.equals("<unknown>")) {
						martist = "";
					} else {
						martist = Uartist;
					}
					// The query is built from artist plus the title up to its first "(", with
					// digits and dots dropped and symbols turned into spaces. For example, "Band"
					// + "Song 2 (Live)" becomes "Band Song  ".
					String[] imsititle = Utitle.split("\\(");
					cTitle = (martist + " " + imsititle[0]).replaceAll(
							"\\p{Digit}|\\.", "");
					cTitle = cTitle.replaceAll(
							"\\&|\\#|\\%|\\*|\\$|\\-|\\_|\\(|\\)|\\[|\\]|\\<|\\>",
							" ");
					// A query of only whitespace falls back to "unknown" rather than searching for
					// nothing.
					if (cTitle.replaceAll("\\p{Space}", "").equals("")) {
						cTitle = "unknown";
					}

					// Sequence 6 goes straight to the artist search on lastfm. Otherwise the title
					// search runs first, and lastfm is the fallback.
					if (albumartsequence == 6 && !Uartist.equals("<unknown>")) {
						mURL = mHttpAlbum_lastfm.search(Uartist);
					} else {
						mURL = mHttpAlbum.search(cTitle, false);
						if (mURL == null && !Uartist.equals("<unknown>")) {
							mURL = mHttpAlbum_lastfm.search(Uartist);
						}
					}

					if (mURL != null) {
						String[] folder = mURL.split("[.]");
						String FileExt = folder[folder.length - 1]
								.toLowerCase();
						// A URL not ending in jpg, jpeg or png triggers a second title search with
						// the flag set to true.
						if (!FileExt.equals("jpg") && !FileExt.equals("jpeg")
								&& !FileExt.equals("png")) {
							mURL = mHttpAlbum.search(cTitle, true);
						}
					}
					if (mURL != null) {
						if (Big_image) {
							mHandler.sendEmptyMessage(21);
						} else {
							mHandler.sendEmptyMessage(23);
						}
					} else {
						if (Big_image) {
							mHandler.sendEmptyMessage(22);
						} else {
							mHandler.sendEmptyMessage(24);
						}
					}
				}
			});
			thread.start();
		} catch (Exception e) {
			if (Big_image) {
				mHandler.sendEmptyMessage(22);
			} else {
				mHandler.sendEmptyMessage(24);
			}

		}
	}

	private void clear_gasa() {
		try {
			gasa1.setText(ListLyrics.list.get(1));
			gasa2.setText(ListLyrics.list.get(2));
			LyricsView.setText(ListLyrics.list.get(3));
			gasa4.setText(ListLyrics.list.get(4));
			gasa5.setText(ListLyrics.list.get(5));
			gasa1_2.setText(ListLyrics.list.get(1));
			gasa2_2.setText(ListLyrics.list.get(2));
			LyricsView_2.setText(ListLyrics.list.get(3));
			gasa4_2.setText(ListLyrics.list.get(4));
			gasa5_2.setText(ListLyrics.list.get(5));
			gasagoing = true;

		} catch (Exception e) {
		}
	}

	private void getMusicInfo() {
		Log.v("Easymp3", "Category:" + Category + " " + Search);

		// The adapter is rebuilt each time, and its eight lists are parallel: the same index in
		// each list is one song. Every row must add to all eight.
		mMusicAdapter = new MusicAdapter(this);
		Cursor musicCursor;

		SQLiteDatabase db = mHelper.getReadableDatabase();
		String[] proj = { "_id", "album_id", "album", "title", "artist",
				"duration", "_data", "_size" };

		// MUSIC, ALBUM_ID, FOLDER, ARTIST and GENRE query MediaStore. PLAYLIST and the default
		// read the app's own tables, whose rows are read by position below.
		if (Category.equals("MUSIC")) {
			musicCursor = getApplicationContext().getContentResolver().query(
					MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, proj, null, null, null);
		} else if (Category.equals("ALBUM_ID")) {
			musicCursor = getApplicationContext()
					.getContentResolver()
					.query(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, proj,
							"album_id like ? ", new String[] { Search },
							"album_id");
		} else if (Category.equals("FOLDER")) {
			// Stripping the display name from _data leaves the directory with a trailing slash.
			// The pattern then matches only files directly in a folder whose path ends in Search:
			// "/sdcard/Music/a.mp3" matches "Music", but "/sdcard/Music/Live/b.mp3" does not.
			musicCursor = getApplicationContext()
					.getContentResolver()
					.query(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI,
							proj,
							"REPLACE(_data,_display_name,'') LIKE ?",
							new String[] { "%" + Search + "/" },
							MediaStore.Audio.Media.DATA);
		} else if (Category.equals("ARTIST")) {
			musicCursor = getApplicationContext()
					.getContentResolver()
					.query(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, proj,
							"artist like ? ", new String[] { "" + Search },
							MediaStore.Audio.Media.ARTIST);
		} else if (Category.equals("GENRE")) {
			// For GENRE, Search must hold a numeric genre id; any other text makes Long.parseLong
			// throw.
			Uri uri = MediaStore.Audio.Genres.Members.getContentUri("external",
					Long.parseLong(Search));
			musicCursor = getApplicationContext().getContentResolver().query(
					uri, proj, null, null, null);
		} else if (Category.equals("PLAYLIST")) {
			String order = null;
			// Search is used as the table name. The recent list is ordered by _id descending,
			// which puts the newest rows first.
			if (Search.equals("EMP_Recently")) {
				order = "_id DESC";
			}

			musicCursor = db.query(Search, new String[] { "URI", "MUSICID",
					"ALBUMTITLE", "MUSICTITLE", "SINGER", "DURATION",
					"FILENAME", "ALBUMID", "DATA" }, null, null, null,
					null,order);
		} else {
			musicCursor = db.query("EMP_Current", new String[] { "URI",
					"MUSICID", "ALBUMTITLE", "MUSICTITLE", "SINGER",
					"DURATION", "FILENAME", "ALBUMID", "DATA" }, null, null,
					null, null, null);

		}

		Log.v("Easymp3", "Category: " + musicCursor.getCount());
		String MUSICID, ALBUMTITLE, MUSICTITLE, SINGER, DURATION, FILENAME, ALBUMID, DATA;
		if (musicCursor != null && musicCursor.moveToFirst()) {
			do {
				// The category list here must stay the same as the MediaStore branches above, or
				// rows would be read with the wrong layout.
				if (Category.equals("MUSIC") || Category.equals("ALBUM_ID")
						|| Category.equals("FOLDER")
						|| Category.equals("ARTIST") || Category.equals("GENRE")) {

					MUSICID = musicCursor.getString(musicCursor
							.getColumnIndex("_id"));
					ALBUMTITLE = musicCursor.getString(musicCursor
							.getColumnIndex("album"));
					MUSICTITLE = musicCursor.getString(musicCursor
							.getColumnIndex("title"));
					SINGER = musicCursor.getString(musicCursor
							.getColumnIndex("artist"));
					DURATION = musicCursor.getString(musicCursor
							.getColumnIndex("duration"));
					DURATION = Change.TimeChange(DURATION);
					ALBUMID = musicCursor.getString(musicCursor
							.getColumnIndex("album_id"));
					DATA = musicCursor.getString(musicCursor
							.getColumnIndex("_data"));
					File Song = new File(DATA);
					// The file name without its extension: "a.b.mp3" gives "a.b".
					int Idx = Song.getName().lastIndexOf(".");
					FILENAME = Song.getName().substring(0, Idx);
				} else {
					// Column 0 (URI) is skipped. Positions 1..8 depend on the order of the
					// projection passed to db.query, so both must change together.
					MUSICID = musicCursor.getString(1);
					ALBUMTITLE = musicCursor.getString(2);
					MUSICTITLE = musicCursor.getString(3);
					SINGER = musicCursor.getString(4);
					DURATION = musicCursor.getString(5);
					FILENAME = musicCursor.getString(6);
					ALBUMID = musicCursor.getString(7);
					DATA = musicCursor.getString(8);
				}
				mMusicAdapter.mMusicIDList.add(MUSICID);
				mMusicAdapter.mAlbumTitleList.add(ALBUMTITLE);
				mMusicAdapter.mMusicTitleList.add(MUSICTITLE);
				mMusicAdapter.mSingerList.add(SINGER);
				mMusicAdapter.mDurationList.add(DURATION);
				mMusicAdapter.mFilenameList.add(FILENAME);
				mMusicAdapter.mAlbumIDList.add(ALBUMID);
				mMusicAdapter.mDATAList.add(DATA);
			} while (musicCursor.moveToNext());

			mHelper.close();
		}

		if (musicCursor != null) {
			musicCursor.close();

		}
		db.close();
	}

}
