/*
 * Owns one MediaPlayer, reused for every track through reset and prepare, and the current list as
 * eight parallel ArrayLists indexed by CurrentPosition. Broadcast commands reach mCommandReceiver,
 * and the headset and button receivers; these call play, pause, Next, Previous and LoadTrack.
 * Every track change writes textpref.pref, broadcasts GETDURATION and refreshes the widgets
 * through notifyWidget. A 100 ms Handler loop reports the position and enforces A-B repeat, while
 * mFade steps the volume. Startup order matters: saved settings, then effects, then the list, then
 * a paused track.
 */
package co.kr.quatatra.easymusicplayerpro_en;

import android.app.Service;
import android.appwidget.AppWidgetManager;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.MediaPlayer;
import android.media.audiofx.BassBoost;
import android.media.audiofx.Equalizer;
import android.media.audiofx.PresetReverb;
import android.media.audiofx.Virtualizer;
import android.media.audiofx.Visualizer;
import android.net.Uri;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.preference.PreferenceManager;
import android.provider.MediaStore;
import android.util.Log;
import android.view.KeyEvent;
import android.widget.RemoteViews;

import co.kr.quatatra.easymusicplayerpro_en.appwidget.AppWidget;
import co.kr.quatatra.easymusicplayerpro_en.appwidget.AppWidget1_1;
import co.kr.quatatra.easymusicplayerpro_en.appwidget.AppWidget2_1;
import co.kr.quatatra.easymusicplayerpro_en.util.AlbumArtGet;
import co.kr.quatatra.easymusicplayerpro_en.util.BitmapEffect;
import co.kr.quatatra.easymusicplayerpro_en.util.Change;
import co.kr.quatatra.easymusicplayerpro_en.util.TextPref;
import co.kr.quatatra.easymusicplayerprofree.R;

import org.jaudiotagger.audio.AudioFileIO;
import org.jaudiotagger.tag.Tag;
import org.jaudiotagger.tag.datatype.Artwork;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;

/**
 * Plays the music for every screen, the widgets and the lock screen. It runs in a process of its
 * own, so the screens reach it only by the co.kr.quatatra.easymp3pro.* broadcasts, Iservice,
 * textpref.pref, texteqpref.pref and current.db. The list it plays is rebuilt from CATEGORY and
 * SEARCH with the same queries as Easymp3.getMusicInfo, so a position means the same track on
 * both sides.
 */
public class easymusicbackservice extends Service {

	/**
	 * Every action sent or accepted is this prefix plus a name. mCommandReceiver strips the prefix
	 * with substring, so it only receives actions registered with it.
	 */
	private static final String ACTION = "co.kr.quatatra.easymp3pro.";

	private MediaPlayer mp;
	private TextPref mPref;
	private TextPref mEQPref;
	private SongListHelper mHelper;

	/**
	 * Any value other than MUSIC, ALBUM_ID, FOLDER, ARTIST, GENRE or PLAYLIST makes getMusicInfo
	 * read EMP_Current, as this default does.
	 */
	private String Category = "MYLIST";
	private String Search = null;
	/**
	 * Index into the parallel lists. LoadTrack clamps it to the list's range before using it.
	 */
	private int CurrentPosition = 0;

	// Parallel lists like Easymp3's MusicAdapter: the same index in each is one song.
	private ArrayList<String> mMusicIDList = new ArrayList<String>();
	private ArrayList<String> mAlbumTitleList = new ArrayList<String>();
	private ArrayList<String> mMusicTitleList = new ArrayList<String>();
	private ArrayList<String> mSingerList = new ArrayList<String>();
	private ArrayList<String> mDurationList = new ArrayList<String>();
	private ArrayList<String> mFilenameList = new ArrayList<String>();
	private ArrayList<String> mAlbumIDList = new ArrayList<String>();
	private ArrayList<String> mDATAList = new ArrayList<String>();

	// The shuffled order of the list and where in it the current track stands.
	private ArrayList<Integer> mShuffleList = new ArrayList<Integer>();
	/**
	 * Index into mShuffleList, not into the song lists. Next and Previous step it, then map it
	 * through mShuffleList to a song index.
	 */
	private int mShufflePosition = 0;
	private boolean Shuffle = false;
	/**
	 * As Next and Previous read it: 0 stops at the list's ends, 2 replays the current track, and
	 * any other value wraps around.
	 */
	private int allmode = 0;

	// Playing is what STARTPAUSE toggles; the player itself keeps going until a fade-out ends.
	private boolean Playing = false;
	/**
	 * True only after LoadTrack prepared a track. STOP and a failed load clear it, and each player
	 * call that needs a source checks it first.
	 */
	private boolean Prepared = false;
	/**
	 * LoadTrack clears it, so only the first play of each loaded track adds a Recently row;
	 * resuming the same track adds none.
	 */
	private boolean Recorded = true;
	/**
	 * Current fade level, 0.0 to 1.0, applied to both channels. mFade steps it and play sets it.
	 */
	private float mVolume = 1.0f;

	/**
	 * True means the matching screen is in the background and gets no position from the 100 ms
	 * loop. Both start true, so nothing is sent until a screen reports itself in front.
	 */
	private boolean backmode = true;
	private boolean selectbackmode = true;
	/**
	 * A-B repeat points in player milliseconds. -1 means unset, and LoadTrack resets both for each
	 * new track.
	 */
	private int userstart = -1;
	private int userend = -1;

	private boolean earphonekey = false;
	private boolean lockscreen = false;
	/**
	 * Milliseconds for a full fade, taken in ten steps of fadeduration / 10 each.
	 */
	private int fadeduration = 500;
	private boolean headsetautoplay = false;
	private boolean headsetautopause = false;
	private String widgettheme = "basic";
	private boolean widgetblur = true;

	private boolean SoundFX = false;
	private Equalizer mEqualizer;
	private BassBoost mBassBoost;
	private Virtualizer mVirtualizer;
	private PresetReverb mPresetReverb;
	private Visualizer mVisualizer;
	// 1 = 16 bars, 4 = 32 bars, 2 = waveform, 3 = off (the VLMODE values Easymp3 sends).
	private int vlmode = 4;

	/**
	 * Opens "current.db" at version 4 with the same tables as the screens' helpers, so neither
	 * side's onUpgrade drops the other's rows.
	 */
	private class SongListHelper extends SQLiteOpenHelper{

		public SongListHelper(Context context) {
			// All three tables are created together, and a file at an older version goes through
			// onUpgrade to reach 4.
			super(context, "current.db", null, 4);
		}

		@Override
		public void onCreate(SQLiteDatabase db) {
			db.execSQL("CREATE TABLE EMP_Current ( URI TEXT,MUSICID TEXT,ALBUMTITLE TEXT,MUSICTITLE TEXT,SINGER TEXT,DURATION TEXT,FILENAME TEXT,ALBUMID TEXT,DATA TEXT,_id INTEGER PRIMARY KEY AUTOINCREMENT);");

			db.execSQL("CREATE TABLE EMP_Favorite ( URI TEXT,MUSICID TEXT,ALBUMTITLE TEXT,MUSICTITLE TEXT,SINGER TEXT,DURATION TEXT,FILENAME TEXT,ALBUMID TEXT,DATA TEXT,_id INTEGER PRIMARY KEY AUTOINCREMENT);");

			db.execSQL("CREATE TABLE EMP_Recently ( URI TEXT,MUSICID TEXT,ALBUMTITLE TEXT,MUSICTITLE TEXT,SINGER TEXT,DURATION TEXT,FILENAME TEXT,ALBUMID TEXT,DATA TEXT,_id INTEGER PRIMARY KEY AUTOINCREMENT);");
		}

		@Override
		public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
			// An upgrade drops every table with its rows, favourites and recents included, then
			// recreates them empty.
			db.execSQL("DROP TABLE IF EXISTS EMP_Current");
			db.execSQL("DROP TABLE IF EXISTS EMP_Favorite");
			db.execSQL("DROP TABLE IF EXISTS EMP_Recently");
			onCreate(db);
		}

	}

	/**
	 * Reached from other processes through the AIDL stub; these methods only read state and
	 * capture data.
	 */
	private final Iservice.Stub mBinder = new Iservice.Stub() {
		public boolean s_playing() {
			// The player's own state. It stays true during a fade-out after Playing has gone
			// false, and Prepared keeps isPlaying from being asked of a reset player.
			return Prepared && mp.isPlaying();
		}

		public boolean s_check_playing() {
			// The intended state that STARTPAUSE toggles. It flips as soon as a fade starts.
			return Playing;
		}

		/**
		 * Bar modes get one 0..127 magnitude a bar, wave mode the raw 8-bit waveform.
		 */
		public byte[] s_vlbyte() {
			// 1024 is the capture size initFX sets, so one capture fills the array.
			byte[] bytes = new byte[1024];
			if(vlmode == 2){
				mVisualizer.getWaveForm(bytes);
				return bytes;
			}
			mVisualizer.getFft(bytes);
			// vlmode 4 gives 32 bands and any other bar mode 16; for example vlmode 1 returns 16
			// bytes.
			return bands(bytes, vlmode == 4 ? 32 : 16);
		}

		public boolean s_vlmode() {
			// True for the bar modes, whose bytes are band magnitudes, and false for wave mode,
			// whose 1024 bytes are the raw waveform.
			return vlmode != 2;
		}
	};

	@Override
	public IBinder onBind(Intent intent) {
		return mBinder;
	}

	@Override
	public void onCreate() {
		super.onCreate();
		// Set once. Because mp is reused for every track through reset, the listener stays
		// attached.
		mp = new MediaPlayer();
		mp.setOnCompletionListener(mCompletion);
		mHelper = new SongListHelper(this);
		try {
			mPref = new TextPref(getFilesDir().getAbsolutePath() + "/textpref.pref");
		} catch (Exception e) {
			e.printStackTrace();
		}

		// init must come first, because getMusicInfo and LoadTrack below use the Category, Search
		// and CurrentPosition it reads.
		init();
		// Needs mp's audio session. It must run before LoadTrack so SoundFX is known when the
		// first track attaches the reverb.
		initFX();

		IntentFilter filter = new IntentFilter();
		String[] actions = { "LOADMEDIA", "STARTPAUSE", "NEXT", "PREVIOUS", "STOP", "SEEKTO", "FFREW",
				"BACKMODE", "SELECTBACKMODE", "SHUFFLELIST", "SHUFFLE", "SERVICESLIST", "USERREPEAT",
				"EQ", "USEREQPRESET", "FXONOFF", "REVERBPRESET", "VLMODE", "GETCURRENTPOSITION",
				"EARPHONEKEY", "HEADSET", "WIDGETTHEME", "NOTIFYAPPWIDGET" };
		// Each short name becomes a full action; for example "STARTPAUSE" becomes ACTION +
		// "STARTPAUSE".
		for(String action : actions)
			filter.addAction(ACTION + action);
		registerReceiver(mCommandReceiver, filter);

		registerReceiver(mHeadsetReceiver, new IntentFilter(Intent.ACTION_HEADSET_PLUG));
		registerReceiver(mScreenReceiver, new IntentFilter(Intent.ACTION_SCREEN_OFF));
		IntentFilter buttonfilter = new IntentFilter(Intent.ACTION_MEDIA_BUTTON);
		// Media buttons come as an ordered broadcast. This priority lets mButtonReceiver run
		// before receivers of lower priority, and its abortBroadcast then keeps them from seeing
		// the press.
		buttonfilter.setPriority(IntentFilter.SYSTEM_HIGH_PRIORITY - 1);
		registerReceiver(mButtonReceiver, buttonfilter);

		// The last list is loaded paused, so a STARTPAUSE right after a cold start (ServiceRestart)
		// plays where the screens left off.
		getMusicInfo();
		LoadTrack(CurrentPosition);

		// Starts the 100 ms loop. Its handler reposts itself on every pass, and only onDestroy
		// removes it.
		mHandler.sendEmptyMessage(0);
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		// Asks the system to restart the service after it is killed. onCreate then rebuilds
		// everything from the saved files, so the intent itself is not read.
		return START_STICKY;
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// The loop and any pending fade step are removed before the player is released, so neither
		// can run against a released player.
		mHandler.removeMessages(0);
		mHandler.removeCallbacks(mFade);
		unregisterReceiver(mCommandReceiver);
		unregisterReceiver(mHeadsetReceiver);
		unregisterReceiver(mScreenReceiver);
		unregisterReceiver(mButtonReceiver);
		if(SoundFX){
			mVisualizer.release();
			mEqualizer.release();
			mBassBoost.release();
			mVirtualizer.release();
			mPresetReverb.release();
		}
		// Released last, after the effects on its session.
		mp.release();
	}

	/**
	 * The screens' settings broadcasts go out before this service is started and are lost, so the
	 * same values are read here from where the screens keep them.
	 */
	private void init(){
		mPref.Ready();
		// These keys are the ones LoadTrack and the screens write. "Suffle" is spelled as stored,
		// and any other spelling would always read false.
		Category = mPref.ReadString("CATEGORY", "MYLIST");
		Search = mPref.ReadString("SEARCH", null);
		CurrentPosition = mPref.ReadInt("CurrentPosition", 0);
		allmode = mPref.ReadInt("allmode", 0);
		Shuffle = mPref.ReadBoolean("Suffle", false);
		fadeduration = mPref.ReadInt("fadeduration", 500);
		mPref.EndReady();

		// The remaining settings live in the default shared preferences, where the screens keep
		// them.
		SharedPreferences initPref = PreferenceManager.getDefaultSharedPreferences(this);
		earphonekey = initPref.getBoolean("earphonekey", false);
		lockscreen = initPref.getBoolean("enablelockscreen", false);
		headsetautoplay = initPref.getBoolean("headsetautoplay", false);
		headsetautopause = initPref.getBoolean("headsetautopause", false);
		widgettheme = initPref.getString("widgettheme", "basic");
		widgetblur = initPref.getBoolean("widgetblur", true);
	}

	/**
	 * Makes the effects on the player's session with the states Easymp3 saved last. If the device
	 * has none, SoundFX is written false, which turns the screens' effect controls off, and NOTIFY
	 * shows the "no sound effect" dialog.
	 */
	private void initFX(){
		try {
			mEQPref = new TextPref(getFilesDir().getAbsolutePath() + "/texteqpref.pref");
		} catch (Exception e) {
			e.printStackTrace();
		}
		mEQPref.Ready();
		try {
			int session = mp.getAudioSessionId();
			// Priority 0 on mp's session, so the equalizer, bass boost and virtualizer act on
			// whatever track mp plays.
			mEqualizer = new Equalizer(0, session);
			mBassBoost = new BassBoost(0, session);
			mVirtualizer = new Virtualizer(0, session);
			// Reverb is an auxiliary effect on the output mix; each loaded track is attached to it.
			mPresetReverb = new PresetReverb(0, 0);
			mVisualizer = new Visualizer(session);
			mVisualizer.setCaptureSize(1024);

			// Each band starts at its saved progress. The default of 1500 is flat by setBand's
			// arithmetic.
			for(int i = 0; i < 5; i++)
				setBand(i, mEQPref.ReadInt("LastEQ" + i, 1500));
			// Any exception while creating or setting an effect lands in the catch below, leaving
			// SoundFX false; the effect commands are then ignored.
			mEqualizer.setEnabled(mEQPref.ReadBoolean("LastEQ_onoff", false));
			mBassBoost.setStrength((short) mEQPref.ReadInt("LastBB", 0));
			mBassBoost.setEnabled(mEQPref.ReadBoolean("LastBB_onoff", false));
			mVirtualizer.setStrength((short) mEQPref.ReadInt("LastVL", 0));
			mVirtualizer.setEnabled(mEQPref.ReadBoolean("LastVL_onoff", false));
			mPresetReverb.setPreset((short) mEQPref.ReadInt("ReverbPreset", 0));
			mPresetReverb.setEnabled(mEQPref.ReadBoolean("LastRV_onoff", false));

			// Vlmode is the screen's mode 0..6: 6, 5, 4 draw the waveform, 3 nothing, 2 and 1
			// 16 bars, 0 32 bars.
			int mode = mEQPref.ReadInt("Vlmode", 0);
			// For example Vlmode 5 gives 2, so s_vlbyte returns the waveform; Vlmode 0 gives 4,
			// which is 32 bars; Vlmode 3 gives 3, which disables the capture below.
			vlmode = mode >= 4 ? 2 : mode == 3 ? 3 : mode >= 1 ? 1 : 4;
			mVisualizer.setEnabled(vlmode != 3);
			SoundFX = true;
		} catch (Exception e) {
			e.printStackTrace();
			SoundFX = false;
		}
		// Written on success and on failure alike, so the file always holds the outcome of the
		// latest start.
		mEQPref.WriteBoolean("SoundFX", SoundFX);
		mEQPref.CommitWrite();
		mEQPref.EndReady();
		if(!SoundFX)
			sendBroadcast(new Intent(ACTION + "NOTIFY"));
	}

	/**
	 * A screen's band progress 0..3000 has 1500 flat, so the level is progress - 1500 millibels,
	 * -15..+15 dB as the screens label it.
	 */
	private void setBand(int band, int progress){
		// For example progress 2100 gives +600 millibels (+6 dB), and progress 0 gives -1500 (-15
		// dB).
		mEqualizer.setBandLevel((short) band, (short) (progress - 1500));
	}

	/**
	 * Band i takes the loudest FFT bin of its part of the spectrum; the parts widen upwards so the
	 * low notes get bars of their own. Each magnitude is cut at 127, the bar views' full height.
	 */
	private byte[] bands(byte[] fft, int n){
		// The Visualizer FFT packs bin k's real and imaginary parts at bytes 2k and 2k+1, so a
		// 1024-byte capture holds 512 bins. from starts at 1 because the first pair is not an
		// ordinary bin.
		byte[] out = new byte[n];
		int bins = fft.length / 2;
		int from = 1;
		for(int i = 0; i < n; i++){
			// The upper edge is bins^((i+1)/n), and is always at least one bin above from. With
			// 512 bins and n = 32, band 0 is bin 1 and band 1 is bin 2. Band 15 ends below bin 22,
			// and band 31 ends at 512, after the last bin.
			int to = Math.max(from + 1, (int) Math.pow(bins, (double) (i + 1) / n));
			int max = 0;
			for(int k = from; k < to && k < bins; k++)
				max = Math.max(max, (int) Math.hypot(fft[2 * k], fft[2 * k + 1]));
			// Signed bytes give magnitudes up to about 181, so the cut keeps the value within a
			// byte's positive range.
			out[i] = (byte) Math.min(max, 127);
			from = to;
		}
		return out;
	}

	private void getMusicInfo() {
		Log.v("easymusicbackservice", "Category:" + Category + " " + Search);

		// All eight lists are cleared and filled together, so one index always means the same song
		// in each.
		mMusicIDList.clear();
		mAlbumTitleList.clear();
		mMusicTitleList.clear();
		mSingerList.clear();
		mDurationList.clear();
		mFilenameList.clear();
		mAlbumIDList.clear();
		mDATAList.clear();
		Cursor musicCursor;

		// Opened for every category and closed at the end, although only PLAYLIST and the default
		// branch query it.
		SQLiteDatabase db = mHelper.getReadableDatabase();
		String[] proj = { "_id", "album_id", "album", "title", "artist",
				"duration", "_data", "_size" };

		// The same queries and orders as Easymp3.getMusicInfo.
		if (Category.equals("MUSIC")) {
			musicCursor = getApplicationContext().getContentResolver().query(
					MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, proj, null, null, null);
		} else if (Category.equals("ALBUM_ID")) {
			// Search is the album id here, matched with LIKE, with results sorted by album_id.
			musicCursor = getApplicationContext()
					.getContentResolver()
					.query(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, proj,
							"album_id like ? ", new String[] { Search },
							"album_id");
		} else if (Category.equals("FOLDER")) {
			// REPLACE cuts the file name off the path, leaving the folder with a trailing slash.
			// For example /sdcard/Music/a.mp3 with display name a.mp3 gives /sdcard/Music/, which
			// "%Music/" matches when Search is "Music".
			musicCursor = getApplicationContext()
					.getContentResolver()
					.query(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI,
							proj,
							"REPLACE(_data,_display_name,'') LIKE ?",
							new String[] { "%" + Search + "/" },
							MediaStore.Audio.Media.DATA);
		} else if (Category.equals("ARTIST")) {
			// Search is the artist name, matched with LIKE, so % and _ in it act as wildcards.
			musicCursor = getApplicationContext()
					.getContentResolver()
					.query(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, proj,
							"artist like ? ", new String[] { "" + Search },
							MediaStore.Audio.Media.ARTIST);
		} else if (Category.equals("GENRE")) {
			// Search holds the genre id as decimal digits, and Long.parseLong throws on anything
			// else.
			Uri uri = MediaStore.Audio.Genres.Members.getContentUri("external",
					Long.parseLong(Search));
			musicCursor = getApplicationContext().getContentResolver().query(
					uri, proj, null, null, null);
		} else if (Category.equals("PLAYLIST")) {
			String order = null;
			// EMP_Recently comes newest first, because each play appends a row with a higher _id.
			if (Search.equals("EMP_Recently")) {
				order = "_id DESC";
			}

			// Search names the table itself, such as EMP_Favorite or EMP_Recently, and the order
			// set above applies.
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

		String MUSICID, ALBUMTITLE, MUSICTITLE, SINGER, DURATION, FILENAME, ALBUMID, DATA;
		// A null or empty cursor leaves every list empty, and LoadTrack then refuses to load.
		if (musicCursor != null && musicCursor.moveToFirst()) {
			do {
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
					// MediaStore's milliseconds go through Change.TimeChange, while rows from the
					// tables are taken as stored.
					DURATION = Change.TimeChange(DURATION);
					ALBUMID = musicCursor.getString(musicCursor
							.getColumnIndex("album_id"));
					DATA = musicCursor.getString(musicCursor
							.getColumnIndex("_data"));
					File Song = new File(DATA);
					int Idx = Song.getName().lastIndexOf(".");
					// The extension after the last dot is dropped: "song.mp3" gives "song", and
					// "README" stays "README".
					FILENAME = Idx != -1 ? Song.getName().substring(0, Idx) : Song.getName();
				} else {
					// The indexes follow the projection above: 0 is URI and is skipped, and 1 to 8
					// fill the lists.
					MUSICID = musicCursor.getString(1);
					ALBUMTITLE = musicCursor.getString(2);
					MUSICTITLE = musicCursor.getString(3);
					SINGER = musicCursor.getString(4);
					DURATION = musicCursor.getString(5);
					FILENAME = musicCursor.getString(6);
					ALBUMID = musicCursor.getString(7);
					DATA = musicCursor.getString(8);
				}
				mMusicIDList.add(MUSICID);
				mAlbumTitleList.add(ALBUMTITLE);
				mMusicTitleList.add(MUSICTITLE);
				mSingerList.add(SINGER);
				mDurationList.add(DURATION);
				mFilenameList.add(FILENAME);
				mAlbumIDList.add(ALBUMID);
				mDATAList.add(DATA);
			} while (musicCursor.moveToNext());
		}

		if (musicCursor != null) {
			musicCursor.close();
		}
		db.close();
	}

	/**
	 * Prepares the track at position (kept inside the list) and leaves it paused at 0, then tells
	 * the screens: the prefs first, since Lockscreen reads URI when GETDURATION comes.
	 */
	private boolean LoadTrack(int position){
		if(mMusicIDList.isEmpty())
			return false;
		// For example, with 10 songs position 12 becomes 9 and -3 becomes 0.
		CurrentPosition = Math.max(0, Math.min(position, mMusicIDList.size() - 1));
		// Built from MUSICID for every category, so table rows must hold MediaStore's id there.
		Uri URI = Uri.withAppendedPath(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, mMusicIDList.get(CurrentPosition));
		try {
			// reset returns the player to idle from any state, which setDataSource requires.
			mp.reset();
			mp.setDataSource(mDATAList.get(CurrentPosition));
			mp.prepare();
			if(SoundFX){
				// The reverb sits on the output mix, so each newly prepared source is attached to
				// it at full send level.
				mp.attachAuxEffect(mPresetReverb.getId());
				mp.setAuxEffectSendLevel(1.0f);
			}
		} catch (Exception e) {
			e.printStackTrace();
			// With Prepared false, the next play retries this same position through LoadTrack.
			Prepared = false;
			return false;
		}
		Prepared = true;
		Recorded = false;
		userstart = -1;
		userend = -1;

		mPref.Ready();
		mPref.WriteString("URI", URI.toString());
		// The prepared track's length in milliseconds, the same value GETDURATION carries below.
		mPref.WriteInt("DURATION", mp.getDuration());
		mPref.WriteInt("CurrentPosition", CurrentPosition);
		mPref.WriteInt("Total", mMusicIDList.size());
		mPref.WriteString("CATEGORY", Category);
		mPref.WriteString("SEARCH", Search);
		mPref.CommitWrite();
		mPref.EndReady();

		Intent intent = new Intent(ACTION + "GETDURATION");
		intent.putExtra("DURATION", mp.getDuration());
		sendBroadcast(intent);
		notifyWidget();
		return true;
	}

	/**
	 * A track the service moves to by itself: Easymp3 learns of it only from COMPLETE, which
	 * makes it read CurrentPosition.
	 */
	private void ChangeTrack(int position){
		// COMPLETE goes out only after a successful load, and before play, so Easymp3 reads the
		// new CurrentPosition before PLAY arrives.
		if(LoadTrack(position)){
			sendBroadcast(new Intent(ACTION + "COMPLETE"));
			play(false);
		}
	}

	private void play(boolean fade){
		// When nothing is prepared, for example after STOP, the track at CurrentPosition is loaded
		// first; if that fails, nothing plays.
		if(!Prepared && !LoadTrack(CurrentPosition))
			return;
		Playing = true;
		// Cancels a fade in progress. With Playing now true, the fade below climbs from the
		// current level instead of continuing down.
		mHandler.removeCallbacks(mFade);
		if(fade){
			// A player still sounding from a fade-out keeps its volume, say 0.4, and climbs 0.5,
			// 0.6 and so on; a stopped player starts from silence.
			if(!mp.isPlaying()){
				mVolume = 0.0f;
				mp.setVolume(mVolume, mVolume);
			}
			mHandler.post(mFade);
		}else{
			mVolume = 1.0f;
			mp.setVolume(mVolume, mVolume);
		}
		mp.start();
		// Recorded only once the track has actually been started.
		if(!Recorded){
			Recently();
			Recorded = true;
		}
		sendBroadcast(new Intent(ACTION + "PLAY"));
		notifyWidget();
	}

	private void pause(boolean fade){
		Playing = false;
		mHandler.removeCallbacks(mFade);
		// Only a sounding player fades; any other is paused at once, and PAUSE is broadcast either
		// way.
		if(fade && Prepared && mp.isPlaying())
			mHandler.post(mFade);
		else if(Prepared)
			mp.pause();
		sendBroadcast(new Intent(ACTION + "PAUSE"));
		notifyWidget();
	}

	/**
	 * Moves the volume a tenth of the way every fadeduration/10 ms, up while playing and down
	 * while pausing; the player pauses when it reaches 0.
	 */
	private Runnable mFade = new Runnable() {
		public void run() {
			// With fadeduration 500, a step comes every 50 ms, so a full fade takes about ten
			// steps, or half a second.
			mVolume += Playing ? 0.1f : -0.1f;
			if(mVolume >= 1.0f){
				// Reaching either end posts nothing more, which ends the fade.
				mVolume = 1.0f;
			}else if(mVolume <= 0.0f){
				mVolume = 0.0f;
				// During a faded pause it is this step, not pause(), that stops the player.
				mp.pause();
			}else{
				mHandler.postDelayed(mFade, fadeduration / 10);
			}
			mp.setVolume(mVolume, mVolume);
		}
	};

	/**
	 * Shuffle and repeat are read afresh each time: Easymp3 writes "Suffle" off without telling.
	 */
	private void ReadMode(){
		mPref.Ready();
		// Read on every call, so shuffle and repeat changes saved by the screens take effect at
		// the next track change.
		allmode = mPref.ReadInt("allmode", 0);
		Shuffle = mPref.ReadBoolean("Suffle", false);
		mPref.EndReady();
	}

	/**
	 * A new shuffled order of the list with the current track first.
	 */
	private void ShuffleList(){
		// For example, with 4 songs and CurrentPosition 2, the order becomes 2 followed by 0, 1
		// and 3 in random order.
		mShuffleList.clear();
		for(int i = 0; i < mMusicIDList.size(); i++)
			if(i != CurrentPosition) mShuffleList.add(i);
		Collections.shuffle(mShuffleList);
		mShuffleList.add(0, CurrentPosition);
		mShufflePosition = 0;
	}

	/**
	 * Repeat one replays the track, shuffle follows the shuffled order, otherwise the list order;
	 * at the end repeat all starts over (shuffle with a new order) and no repeat stays. Returns
	 * false when it stayed.
	 */
	private boolean Next(){
		// The modes are reread first, since the branches below depend on them.
		ReadMode();
		int size = mMusicIDList.size();
		if(size == 0)
			return false;
		if(allmode == 2){
			ChangeTrack(CurrentPosition);
		}else if(Shuffle){
			// A list of a different size, for example after LOADMEDIA, gets a new order first.
			if(mShuffleList.size() != size)
				ShuffleList();
			if(mShufflePosition >= size - 1){
				if(allmode == 0)
					return false;
				ShuffleList();
				// The new order starts with the track just played, so play goes on from index 1;
				// with one song, index 0 replays it.
				mShufflePosition = Math.min(1, size - 1);
			}else{
				mShufflePosition++;
			}
			ChangeTrack(mShuffleList.get(mShufflePosition));
		}else if(CurrentPosition >= size - 1){
			if(allmode == 0)
				return false;
			ChangeTrack(0);
		}else{
			ChangeTrack(CurrentPosition + 1);
		}
		return true;
	}

	private void Previous(){
		ReadMode();
		int size = mMusicIDList.size();
		if(size == 0)
			return;
		if(allmode == 2){
			ChangeTrack(CurrentPosition);
		}else if(Shuffle){
			if(mShuffleList.size() != size)
				ShuffleList();
			if(mShufflePosition <= 0){
				if(allmode == 0)
					return;
				// Going back past the start wraps to the end of the same order, without
				// reshuffling.
				mShufflePosition = size - 1;
			}else{
				mShufflePosition--;
			}
			ChangeTrack(mShuffleList.get(mShufflePosition));
		}else if(CurrentPosition <= 0){
			if(allmode == 0)
				return;
			ChangeTrack(size - 1);
		}else{
			ChangeTrack(CurrentPosition - 1);
		}
	}

	private MediaPlayer.OnCompletionListener mCompletion = new MediaPlayer.OnCompletionListener() {
		public void onCompletion(MediaPlayer player) {
			// At the end of the list without repeat the player stays on the last track, paused.
			if(!Next()){
				// Next is false only under no repeat at the end of the list. The player has
				// already stopped by itself, so only the flag and the screens are updated.
				Playing = false;
				sendBroadcast(new Intent(ACTION + "PAUSE"));
				notifyWidget();
			}
		}
	};

	/**
	 * Each track played gets a row in EMP_Recently, which Recentlylist and the player read. A track
	 * played from that list itself is not recorded again, so its rows keep their positions.
	 */
	private void Recently(){
		// Playing from the recent list itself adds nothing, so that list does not grow while it is
		// played.
		if(Category.equals("PLAYLIST") && "EMP_Recently".equals(Search))
			return;
		ContentValues values = new ContentValues();
		// Built the same way as in LoadTrack, so the row's URI equals the one textpref holds.
		values.put("URI", Uri.withAppendedPath(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, mMusicIDList.get(CurrentPosition)).toString());
		values.put("MUSICID", mMusicIDList.get(CurrentPosition));
		values.put("ALBUMTITLE", mAlbumTitleList.get(CurrentPosition));
		values.put("MUSICTITLE", mMusicTitleList.get(CurrentPosition));
		values.put("SINGER", mSingerList.get(CurrentPosition));
		values.put("DURATION", mDurationList.get(CurrentPosition));
		values.put("FILENAME", mFilenameList.get(CurrentPosition));
		values.put("ALBUMID", mAlbumIDList.get(CurrentPosition));
		values.put("DATA", mDATAList.get(CurrentPosition));
		SQLiteDatabase db = mHelper.getWritableDatabase();
		// Each play appends one row; nothing here removes older rows.
		db.insert("EMP_Recently", null, values);
		db.close();
	}

	/**
	 * The one place for bringing the widgets up to date: it is called on NOTIFYAPPWIDGET and on
	 * every track or play-state change. Change(this, true) pushes each provider's buttons (true
	 * stops their NOTIFYAPPWIDGET coming back); then every widget placed ("41", "11", "21" in
	 * textpref) gets the title, the art and the play image as a partial update, which keeps those
	 * buttons. The art is the song's embedded artwork, else its album's art, else the cd, blurred
	 * when widgetblur is on.
	 */
	private void notifyWidget(){
		// The buttons are pushed even when the list is empty, before the early return below.
		AppWidget.Change(this, true);
		AppWidget1_1.Change(this, true);
		AppWidget2_1.Change(this, true);
		if(mMusicIDList.isEmpty())
			return;

		Bitmap art = null;
		try{
			// Any failure reading the tag, decoding it or parsing the album id falls through to
			// the cd image.
			Tag tag = AudioFileIO.read(new File(mDATAList.get(CurrentPosition))).getTag();
			Artwork artwork = tag == null ? null : tag.getFirstArtwork();
			if(artwork != null)
				art = BitmapFactory.decodeByteArray(artwork.getBinaryData(), 0, artwork.getBinaryData().length);
			if(art == null)
				art = AlbumArtGet.getArtworkQuick(this, Integer.parseInt(mAlbumIDList.get(CurrentPosition)), 100, 100);
		}catch (Exception e) {
			e.printStackTrace();
		}
		if(art == null)
			art = BitmapFactory.decodeResource(getResources(), R.drawable.cd);
		// Scaled to 100 by 100 whatever its source, before any blur.
		art = Bitmap.createScaledBitmap(art, 100, 100, true);
		if(widgetblur)
			art = new BitmapEffect().blur(this, art, 25);

		mPref.Ready();
		// Only widgets marked as placed are updated, so no RemoteViews are built for absent
		// widgets.
		boolean w41 = mPref.ReadBoolean("41", false);
		boolean w11 = mPref.ReadBoolean("11", false);
		boolean w21 = mPref.ReadBoolean("21", false);
		mPref.EndReady();
		if(w41)
			fillWidget(AppWidget.class, R.layout.widget_layout, R.id.wTitle, R.id.widget_image, R.id.wPlay, art);
		if(w11)
			fillWidget(AppWidget1_1.class, R.layout.widget_layout1_1, 0, R.id.widget_image11, R.id.wPlay11, art);
		if(w21)
			fillWidget(AppWidget2_1.class, R.layout.widget_layout2_1, R.id.wTitle21, R.id.widget_image21, R.id.wPlay21, art);
	}

	/**
	 * While playing the play button shows pause, as Easymp3's does. The 1x1 widget has no title.
	 */
	private void fillWidget(Class<?> provider, int layout, int title, int image, int play, Bitmap art){
		RemoteViews views = new RemoteViews(getPackageName(), layout);
		// A title id of 0 means the layout has no title, as in the 1x1 widget.
		if(title != 0)
			views.setTextViewText(title, mMusicTitleList.get(CurrentPosition));
		views.setImageViewBitmap(image, art);
		views.setImageViewResource(play, Playing ? R.drawable.w_transparent_pause : R.drawable.w_transparent_play);
		AppWidgetManager gm = AppWidgetManager.getInstance(this);
		// One partial update covers every placed widget of that provider at once.
		gm.partiallyUpdateAppWidget(gm.getAppWidgetIds(new ComponentName(this, provider)), views);
	}

	/**
	 * Every 100 ms: loops A-B repeat and reports the position to Easymp3 and SelectList while they
	 * are in front.
	 */
	private Handler mHandler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			if(Prepared){
				int position = mp.getCurrentPosition();
				// Only while playing with B set. For example, with A at 30000 and B at 45000, a
				// position of 45080 seeks to 30000 and reports 30000.
				if(Playing && userend >= 0 && position >= userend){
					mp.seekTo(userstart);
					position = userstart;
				}
				if(!backmode){
					Intent intent = new Intent(ACTION + "TIMECURRENTPOSITION");
					intent.putExtra("TIMECURRENTPOSITION", position);
					sendBroadcast(intent);
				}
				if(!selectbackmode){
					Intent intent = new Intent(ACTION + "SELECTTIMECURRENTPOSITION");
					intent.putExtra("TIMECURRENTPOSITION", position);
					sendBroadcast(intent);
				}
			}
			// Reposted whether or not a track is prepared, so the loop survives STOP.
			mHandler.sendEmptyMessageDelayed(0, 100);
		}
	};

	private BroadcastReceiver mCommandReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			// Removes the prefix, leaving the short names compared below.
			String action = intent.getAction().substring(ACTION.length());
			if(action.equals("LOADMEDIA")){
				Category = intent.getStringExtra("CATEGORY");
				Search = intent.getStringExtra("SEARCH");
				// LOADMEDIA also carries Easymp3's background state, so position reports start or
				// stop along with the new list.
				backmode = intent.getBooleanExtra("BACKMODE", false);
				// The old track stops at once, without a fade, because the player is reset during
				// the reload.
				if(Playing)
					pause(false);
				getMusicInfo();
				// The new track is left paused; the screens start it with STARTPAUSE.
				LoadTrack(intent.getIntExtra("CURRENTPOSITION", 0));
			}else if(action.equals("STARTPAUSE")){
				if(Playing)
					pause(true);
				else
					play(true);
			}else if(action.equals("NEXT")){
				Next();
			}else if(action.equals("PREVIOUS")){
				Previous();
			}else if(action.equals("STOP")){
				// Without END a new list follows; END is the sleep timer or leaving the app.
				mHandler.removeCallbacks(mFade);
				// reset returns the player to idle, and Prepared false makes the next play reload
				// CurrentPosition.
				mp.reset();
				Prepared = false;
				if(Playing){
					Playing = false;
					sendBroadcast(new Intent(ACTION + "PAUSE"));
				}
				if(intent.getBooleanExtra("END", false)){
					notifyWidget();
					// stopSelf leads to onDestroy, which releases the player and the effects.
					stopSelf();
				}
			}else if(action.equals("SEEKTO")){
				if(Prepared)
					mp.seekTo(intent.getIntExtra("SEEKTO", 0));
			}else if(action.equals("FFREW")){
				// SEARCHTIME is in seconds.
				if(Prepared){
					// For example SEARCHTIME 10 gives 10000 ms. FF from 175000 in a 180000 ms
					// track seeks to 180000, not beyond.
					int time = intent.getIntExtra("SEARCHTIME", 30) * 1000;
					if(intent.getBooleanExtra("FF", false))
						mp.seekTo(Math.min(mp.getCurrentPosition() + time, mp.getDuration()));
					if(intent.getBooleanExtra("REW", false))
						mp.seekTo(Math.max(mp.getCurrentPosition() - time, 0));
				}
			}else if(action.equals("BACKMODE")){
				backmode = intent.getBooleanExtra("BACKMODE", false);
			}else if(action.equals("SELECTBACKMODE")){
				selectbackmode = intent.getBooleanExtra("SELECTBACKMODE", false);
			}else if(action.equals("SHUFFLELIST")){
				ShuffleList();
			}else if(action.equals("SHUFFLE")){
				ReadMode();
			}else if(action.equals("SERVICESLIST")){
				// Repeat all was switched on: the tracks already played count again.
				if(intent.getBooleanExtra("CLEAR", false))
					ShuffleList();
			}else if(action.equals("USERREPEAT")){
				// USERSTART marks A, USEREND marks B and goes back to A; USERREPEAT false ends it.
				if(!intent.getBooleanExtra("USERREPEAT", false)){
					// Both points are cleared, so the loop's check no longer matches.
					userstart = -1;
					userend = -1;
				}else if(Prepared && intent.getBooleanExtra("USERSTART", false)){
					// Marks A at the current position, and B can follow later.
					userstart = mp.getCurrentPosition();
				}else if(Prepared && intent.getBooleanExtra("USEREND", false) && userstart >= 0){
					// B is only taken once A is set. The player then jumps back to A at once, and
					// the 100 ms loop repeats from there.
					userend = mp.getCurrentPosition();
					mp.seekTo(userstart);
				}
			}else if(action.equals("GETCURRENTPOSITION")){
				// The playing table was reordered or cut; the list is read again.
				CurrentPosition = intent.getIntExtra("CURRENTPOSITION", 0);
				// Only the lists and Total are refreshed; the player keeps the track it has
				// prepared.
				getMusicInfo();
				mPref.Ready();
				mPref.WriteInt("Total", mMusicIDList.size());
				mPref.CommitWrite();
				mPref.EndReady();
			}else if(action.equals("EARPHONEKEY")){
				earphonekey = intent.getBooleanExtra("EARPHONEKEY", false);
				lockscreen = intent.getBooleanExtra("LOCKSCREEN", false);
				// Takes effect from the next fade step.
				fadeduration = intent.getIntExtra("FADEDURATION", 500);
			}else if(action.equals("HEADSET")){
				headsetautoplay = intent.getBooleanExtra("HEADSETAUTOPLAY", false);
				headsetautopause = intent.getBooleanExtra("HEADSETAUTOPAUSE", false);
			}else if(action.equals("WIDGETTHEME")){
				widgettheme = intent.getStringExtra("WIDGETTHEME");
				widgetblur = intent.getBooleanExtra("WIDGETBLUR", true);
				// Redrawn at once, so a blur change shows without waiting for a track change.
				notifyWidget();
			}else if(action.equals("NOTIFYAPPWIDGET")){
				notifyWidget();
			}else if(SoundFX){
				// Without effects, EQ, FXONOFF, REVERBPRESET, VLMODE and the rest are dropped.
				FX(action, intent);
			}
		}
	};

	/**
	 * EQ NUM 0..4 is a band, 5 bass, 6 virtualizer; FXONOFF even turns off and odd on: 0/1
	 * equalizer, 2/3 bass, 4/5 virtualizer, 6/7 reverb.
	 */
	private void FX(String action, Intent intent){
		if(action.equals("EQ")){
			int num = intent.getIntExtra("NUM", 0);
			int progress = intent.getIntExtra("PROGRESS", 1500);
			// For example NUM 2 with PROGRESS 2100 sets band 2 to +600 millibels, while NUM 5 and
			// 6 pass PROGRESS unchanged as a strength.
			if(num < 5)
				setBand(num, progress);
			else if(num == 5)
				mBassBoost.setStrength((short) progress);
			else if(num == 6)
				mVirtualizer.setStrength((short) progress);
		}else if(action.equals("USEREQPRESET")){
			for(int i = 0; i < 5; i++)
				setBand(i, intent.getIntExtra("userband" + i, 1500));
		}else if(action.equals("FXONOFF")){
			int onoff = intent.getIntExtra("ONOFF", 0);
			// For example ONOFF 5 gives 5 / 2 = 2, the virtualizer, and 5 % 2 = 1, on.
			boolean on = onoff % 2 == 1;
			if(onoff / 2 == 0)
				mEqualizer.setEnabled(on);
			else if(onoff / 2 == 1)
				mBassBoost.setEnabled(on);
			else if(onoff / 2 == 2)
				mVirtualizer.setEnabled(on);
			else if(onoff / 2 == 3)
				mPresetReverb.setEnabled(on);
		}else if(action.equals("REVERBPRESET")){
			mPresetReverb.setPreset((short) intent.getIntExtra("REVERBPRESET", 0));
		}else if(action.equals("VLMODE")){
			// Arrives already in the service's coding, 1 to 4, unlike the screen mode that initFX
			// maps.
			vlmode = intent.getIntExtra("VLMODE", 4);
			mVisualizer.setEnabled(vlmode != 3);
		}
	}

	/**
	 * Plugging in plays and pulling out pauses, each when its setting is on. The plug state that
	 * is already there when the receiver is registered does not count.
	 */
	private BroadcastReceiver mHeadsetReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			if(isInitialStickyBroadcast())
				return;
			// The plug broadcast's "state" extra is 0 when unplugged and 1 when plugged.
			int state = intent.getIntExtra("state", 0);
			// Each case also checks the play state, so a repeated plug event does nothing.
			if(state == 0 && headsetautopause && Playing)
				pause(false);
			else if(state == 1 && headsetautoplay && !Playing)
				play(false);
		}
	};

	private BroadcastReceiver mScreenReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			if(lockscreen){
				// Started on every screen-off while lockscreen is on. NEW_TASK is needed to start
				// an activity from a service.
				Intent lock = new Intent(easymusicbackservice.this, Lockscreen.class);
				lock.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				startActivity(lock);
			}
		}
	};

	/**
	 * The headset's buttons, when the earphonekey setting is on: the middle button plays or
	 * pauses, next and previous change track.
	 */
	private BroadcastReceiver mButtonReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			KeyEvent event = (KeyEvent) intent.getParcelableExtra(Intent.EXTRA_KEY_EVENT);
			// Only ACTION_DOWN counts, so a press and its release act once.
			if(!earphonekey || event == null || event.getAction() != KeyEvent.ACTION_DOWN)
				return;
			int key = event.getKeyCode();
			if(key == KeyEvent.KEYCODE_HEADSETHOOK || key == KeyEvent.KEYCODE_MEDIA_PLAY_PAUSE){
				if(Playing)
					pause(true);
				else
					play(true);
			}else if(key == KeyEvent.KEYCODE_MEDIA_NEXT){
				Next();
			}else if(key == KeyEvent.KEYCODE_MEDIA_PREVIOUS){
				Previous();
			}
			// Stops lower-priority receivers from also acting on the same press.
			if(isOrderedBroadcast())
				abortBroadcast();
		}
	};
}
