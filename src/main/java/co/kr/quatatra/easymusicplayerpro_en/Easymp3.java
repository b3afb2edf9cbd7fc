/*
 * Runs the main player screen of a music app. It does not play audio itself: it sends action
 * broadcasts to a background service and updates its views from the broadcasts that service sends
 * back. A track is chosen by its index into MusicAdapter, which getMusicInfo fills from MediaStore
 * or from a table in a local SQLite database. LoadMedia then reads the track's tags and artwork,
 * checks for lyrics and announces the track to the service. Most state lives in static fields
 * shared by the receivers, the UI handlers and the background VLThread, which polls the bound
 * Iservice and posts UI work to mHandler by message code. onCreate must wire every view before
 * init, themechange and onResume read or change them.
 */
package co.kr.quatatra.easymusicplayerpro_en;

import android.app.AlertDialog;
import android.app.ListActivity;
import android.app.PendingIntent;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.media.AudioManager;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.os.Process;
import android.os.RemoteException;
import android.os.Vibrator;
import android.preference.PreferenceManager;
import android.provider.MediaStore;
import android.text.InputFilter;
import android.util.Log;
import android.util.TypedValue;
import android.view.Display;
import android.view.GestureDetector;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnLongClickListener;
import android.view.View.OnTouchListener;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.WindowManager;
import android.view.animation.AnimationUtils;
import android.view.animation.TranslateAnimation;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.AdapterView.OnItemSelectedListener;
import android.widget.ArrayAdapter;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupMenu;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.SeekBar;
import android.widget.Spinner;
import android.widget.TextSwitcher;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ToggleButton;
import android.widget.ViewSwitcher;

import co.kr.quatatra.easymusicplayerpro_en.util.AlbumartDownloader_jaudio;
import co.kr.quatatra.easymusicplayerpro_en.util.BitmapEffect;
import co.kr.quatatra.easymusicplayerpro_en.util.Change;
import co.kr.quatatra.easymusicplayerpro_en.util.HttpAlbumArtGet;
import co.kr.quatatra.easymusicplayerpro_en.util.HttpAlbumArtGet_lastfm;
import co.kr.quatatra.easymusicplayerpro_en.util.ImageDownloader;
import co.kr.quatatra.easymusicplayerpro_en.util.TextPref;
import co.kr.quatatra.easymusicplayerpro_en.util.VerticalSeekBar;
import co.kr.quatatra.easymusicplayerpro_en.visualizer.VisualizerView;
import co.kr.quatatra.easymusicplayerpro_en.visualizer.VisualizerView0;
import co.kr.quatatra.easymusicplayerpro_en.visualizer.VisualizerView2;
import co.kr.quatatra.easymusicplayerpro_en.visualizer.VisualizerView3;
import co.kr.quatatra.easymusicplayerpro_en.visualizer.VisualizerView4;
import co.kr.quatatra.easymusicplayerpro_en.visualizer.VisualizerView5;
import co.kr.quatatra.easymusicplayerprofree.R;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import net.daum.adam.publisher.impl.AdError;
import org.jaudiotagger.audio.AudioFile;
import org.jaudiotagger.audio.AudioFileIO;
import org.jaudiotagger.tag.FieldKey;
import org.jaudiotagger.tag.Tag;
import org.jaudiotagger.tag.datatype.Artwork;

public class Easymp3 extends ListActivity implements SensorEventListener{

    private static Drawable AddPlaylist;
    private static ImageView Bigimage;
    private static ImageView Blurimage;
    /**
     * Passed unchanged to the row album-art downloader in MusicAdapter.getView; nothing in this
     * class assigns it, so it keeps its default of 0.
     */
    private static long BufferSize;
    static final boolean DEBUG_MODE = false;
    /**
     * The minimum horizontal travel, in pixels, between the start and end of a fling before it
     * counts as a track change; VELOCITY is the matching minimum speed.
     */
    private static final int DISTANCE = 200;
    private static Drawable DeleteAlbumart;
    private static Drawable Equalizer;
    private static Drawable ID3LyricsON;
    private static final String LOGTAG = "BannerTypeJava";
    private static Drawable LRCLyricsOFF;
    private static Drawable LRCLyricsON;
    private static ImageView Largeimage;
    /**
     * Parsed LRC lyrics of the current track, replaced by checklrc. Its list holds the text lines
     * and its time holds their times; both are read at the same index, so the two must stay the
     * same length.
     */
    private static gasalist ListLyrics;
    static Drawable Lock;
    private static TextSwitcher LyricsView;
    private static TextSwitcher LyricsView_2;
    private static Drawable MenuButton;
    private static Drawable Next;
    private static Drawable NextPress;
    /**
     * Oldprogressbar, Oldshowthumb and Oldtheme are captured just before the settings screen
     * opens; onActivityResult compares them with the new values to choose between a light reload
     * and a full restart.
     */
    private static String Oldprogressbar;
    private static Boolean Oldshowthumb;
    private static String Oldtheme;
    private static Drawable Pause;
    private static Drawable Play;
    private static Drawable PlaylistOFF;
    private static Drawable PlaylistON;
    private static Drawable Previous;
    private static Drawable PreviousPress;
    private static Sensor ProximitySensor;
    /**
     * Request code for the settings screen; onActivityResult acts only on results that carry this
     * value.
     */
    private static final int REQUEST_CODE_PREFERENCES = 1;
    private static Drawable RepeatA;
    private static Drawable RepeatAB;
    private static Drawable RepeatALL;
    private static Drawable RepeatNone;
    private static Drawable RepeatOFF;
    private static Drawable RepeatONE;
    private static Drawable SaveAlbumart;
    /**
     * The value Category filters by: an album id, folder name, artist, genre id or playlist table
     * name. It is sent to the service with LOADMEDIA.
     */
    private static String Search;
    private static Drawable SearchLyrics;
    private static Drawable ShuffleOFF;
    private static Drawable ShuffleON;
    private static Drawable TimerOFF;
    private static Drawable TimerON;
    /**
     * Uartist, Upath and Utitle describe the track LoadMedia loaded last; the lyrics search, the
     * album-art download, checklrc and the row highlight in MusicAdapter all read them.
     */
    private static String Uartist;
    private static String Upath;
    private static String Utitle;
    private static final int VELOCITY = 300;
    /**
     * Height of each visualizer view in dip; setupVisualizerFxAndUI multiplies it by the display
     * density to get pixels.
     */
    private static final float VISUALIZER_HEIGHT_DIP = 100.0F;
    private static Drawable VisualL;
    private static Drawable VisualR;
    private static ArrayAdapter<CharSequence> adspin_eq;
    private static ArrayAdapter<CharSequence> adspin_reverb;
    private static Spinner eqspin;
    private static LinearLayout adContainer;
    private static TextSwitcher gasa1;
    private static TextSwitcher gasa1_2;
    private static TextSwitcher gasa2;
    private static TextSwitcher gasa2_2;
    private static TextSwitcher gasa4;
    private static TextSwitcher gasa4_2;
    private static TextSwitcher gasa5;
    private static TextSwitcher gasa5_2;
    /**
     * When true, every lyric line view made by the factories is single-line; init sets it from the
     * "gasa" preference.
     */
    private static boolean hanjulgasa;
    private static String intheme;
    /**
     * listindex is VLThread's scan cursor over the lyric times; listindex2 is the matched line
     * that mHandler message 0 centres in the five-line window.
     */
    private static int listindex;
    private static int listindex2;
    private static ImageButton mAddPlaylist;
    private static BorderTextView mArtist;
    private static VerticalSeekBar mBand0;
    private static VerticalSeekBar mBand1;
    private static VerticalSeekBar mBand2;
    private static VerticalSeekBar mBand3;
    private static VerticalSeekBar mBand4;
    private static VerticalSeekBar mBass;
    private static ImageButton mBassButton;
    private static LinearLayout mBottom;
    private static LinearLayout mCenterLinear;
    /**
     * Fed by onTouchEvent so that horizontal flings on the screen call mGestureListener.
     */
    private static GestureDetector mDetector;
    private static TextPref mEQPref;
    private static ImageButton mEQSAVE;
    private static ImageButton mEQ_onoff;
    private static ImageButton mEqbutton;
    private static LinearLayout mEqualizer;
    private static ImageButton mFavorite;
    private static TextView mFileName;
    private static SongListHelper mHelper;
    private static LinearLayout mLinearVL;
    private static ListView mListView;
    /**
     * The current track list. getMusicInfo replaces it with a new instance, so every caller must
     * set it on mListView again after that call.
     */
    private static MusicAdapter mMusicAdapter;
	/**
	 * Holds the second banner and is shown only while playback is paused; the play and pause paths
	 * toggle it together with the play-button icon.
	 */
	private static LinearLayout mPauseOverlay;
    private static ImageButton mPlayBtn;
    private static ToggleButton mPlaylist;
    private static TextPref mPref;
    private static SeekBar mProgress;
    private static ImageButton mReverbButton;
    private static ImageButton mRvbutton;
    private static ImageButton mSearch;
    private static TextView mTime1;
    private static TextView mTime2;
    private static BorderTextView mTitle;
    private static LinearLayout mTop;
    private static ImageButton mVL;
    private static ImageButton mVR;
    private static Vibrator mVib;
    private static VerticalSeekBar mVirtual;
    private static ImageButton mVirtualButton;
    private static VisualizerView mVisualizerView;
    private static VisualizerView0 mVisualizerView0;
    private static VisualizerView2 mVisualizerView2;
    private static VisualizerView3 mVisualizerView3;
    private static VisualizerView4 mVisualizerView4;
    private static VisualizerView5 mVisualizerView5;
	private static LinearLayout mainLayout;
    private static ImageView mback_image;
    private static ProgressBar mdownProgress;
    private static ImageButton mffBtn;
    private static TextView mfileext;
    private static TextView mgenre;
    private static RelativeLayout mid3frame;
    private static ScrollView mid3lyrics;
    private static LinearLayout mlistlayout;
    private static TextView mmylist_title;
    private static ImageButton mrewBtn;
    private static Button msinkminus;
    private static Button msinkplus;
    private static TextView msinktext;
    private static TextView mtext_Band0;
    private static TextView mtext_Band1;
    private static TextView mtext_Band2;
    private static TextView mtext_Band3;
    private static TextView mtext_Band4;
    private static TextView mtext_Bass;
    private static TextView mtext_Virtual;
    private static TextView mtimertext;
    private static ImageButton mtoggle_all;
    private static ImageButton mtoggle_one;
    private static ToggleButton mtoggle_shuffle;
    private static ToggleButton mtoggle_timer;
    private static ProgressDialog saveProgress;
    private static SensorManager sensorManager;
    private static Spinner spin_reverb;
    private static TranslateAnimation mEqualizerSlide;
    private static ToggleButton tlyrics;
    private static ToggleButton toogllist;
    /**
     * Metadata of the current track from UritoINFO; the file-info dialog and the favorite insert
     * read it.
     */
    private static UriInformation uriinfo;
    /**
     * vlwidth and vlheight are the measured size of the visualizer container, filled after the
     * first layout and passed to every updateVisualizer call.
     */
    private static int vlheight;
    private static int vlwidth;
    /**
     * One downloader instance serves both album-art message paths in mHandler.
     */
    private static final ImageDownloader imageDownloader = new ImageDownloader();
    private static BitmapEffect BEffect = new BitmapEffect();
    private static HttpAlbumArtGet mHttpAlbum = new HttpAlbumArtGet();
    private static HttpAlbumArtGet_lastfm mHttpAlbum_lastfm = new HttpAlbumArtGet_lastfm();
    /**
     * Loop condition of VLThread; nothing in this class sets it to false, so the thread runs until
     * the process ends.
     */
    private static boolean flag = true;
    /**
     * Index of the current track in mMusicAdapter. Receivers, the skip buttons, list clicks and
     * Complete all overwrite it, and shutdown persists it as CurrentPosition.
     */
    private static int CurrentPosition = 0;
    /**
     * Playback position reported by the service; mProgressHandler, the elapsed-time label and the
     * lyric matching in VLThread all read it.
     */
    private static int TimeCurrentPosition = 0;
    private static int Duration = 0;
    /**
     * Set by list clicks so that LoadMedia does not scroll the list to a row the user has just
     * tapped; LoadMedia clears it after one use.
     */
    private static boolean noSmoothScroll = false;
    /**
     * True while the LRC lyric window is active; VLThread only matches lyric lines while this and
     * Playing are both true.
     */
    private static boolean gasagoing = false;
    /**
     * Which lyric display is on: 0 none, 1 the timed LRC lines, 2 the ID3 lyrics text.
     */
    private static int lyricsselect = 0;
    /**
     * Lyric timing offset in steps of 5, changed by the sinkplus and sinkminus buttons; VLThread
     * subtracts it from each lyric time before bucketing, so a larger value shifts every match
     * later.
     */
    private static int Sinknum = 5;
    /**
     * Source of the track list: MUSIC, ALBUM_ID, FOLDER, ARTIST, GENRE, PLAYLIST, or anything else
     * for the default queue table; getMusicInfo switches on it.
     */
    private static String Category = "MYLIST";
    /**
     * While true, VLThread asks mHandler about once a second to look for an LRC file again;
     * LoadMedia sets it and checklrc clears it once a usable file is found.
     */
    private static boolean checklrccomplete = false;
    private static boolean AutoEQ = false;
    /**
     * Lets the EQ spinner ignore the selection callback that comes from the first layout rather
     * than from the user.
     */
    private static boolean mInitSpinner = false;
    /**
     * Spinner position of the EQ preset last chosen; the save button uses it to pick which of the
     * user slots 14 to 18 to write.
     */
    private static int lasteqpos = 0;
    private static int lastreverbpos = 0;
    /**
     * Outline width for lyric text; 0 turns off the outlined lyric views, as does an SDK below 9,
     * leaving only the plain ones.
     */
    static int mgasaoutlinewidth = 5;
    private static boolean Playing = false;
    private static boolean SoundFX = false;
    private static boolean image_search = false;
    private static boolean tofilename = false;
    private static boolean gasashow = false;
    private static boolean id3first = false;
    /**
     * True on SDK levels below 9; lyric code then skips the outlined CustomTextView views.
     */
    private static boolean froyo = false;
    /**
     * Album-art effect from init: 99 none, 0 emboss, 1 box blur, 2 blur.
     */
    private static int Beffect = 0;
    private static boolean SmoothScroll = false;
    private static boolean Studymode = false;
    private static boolean Big_image = true;
    private static boolean refresh = false;
    /**
     * Seek step sent with FFREW in study mode; init reads it from the "searchtime" setting.
     */
    private static int mSearchtime = 30;
    /**
     * Sleep-timer ticks counted by VLThread, roughly one per second, and reset to 0 each time the
     * timer is set or cancelled.
     */
    private static int mTimer = 0;
	/**
	 * Timer limit. It is set from the timer menu and pushed far out when the timer is turned off.
	 * With the default 99999 ticks of about one second, the sleep timer ends only after more than
	 * a day.
	 */
    private static int EndTime = 99999;
    /**
     * Remaining timer ticks, EndTime minus mTimer, formatted as h:mm:ss by mHandler message 8.
     */
    private static int Timersum = 0;
    /**
     * Background alpha of the lyric views; multiplying by 0x1000000 moves it into the top byte, so
     * 119 gives 0x77000000, black at alpha 119.
     */
    private static int mGasaalpha = 119;
    private static int mLizerstrength = 50;
    private static int mPpadding = 0;
    private static String mid3Lyrics = null;
    private static boolean id3lyrics_exist = false;
    private static boolean lrclyrics_exist = false;
    private static boolean onTimer = false;
    /**
     * Visualizer and row-highlight colour; init reads it from VisualizerColor and themechange may
     * replace it with the theme default.
     */
    private static int EQcolor = -2949376;
    private static int Gasacolor = Color.WHITE;
    private static int GasaOutlinecolor = Color.BLACK;
    /**
     * Visualizer style 0 to 6 chosen with the arrow buttons; modes 0 to 2 draw when the service
     * reports s_vlmode true, 4 to 6 when it is false, and mode 3 has no view.
     */
    private static int vlmode = 0;
    /**
     * Album-art source order from settings; download_image checks it for the value 6.
     */
    private static int albumartsequence = 0;
    private static boolean anim = true;
    /**
     * A-B repeat step: 0 off, 1 point A set, 2 both points set.
     */
    private static int userrepeat = 0;
    /**
     * Repeat mode: 0 off, 1 repeat all, 2 repeat one; stored as "allmode".
     */
    private static int allmode = 0;
    /**
     * Width and Height hold default values until onCreate reads the real display size.
     */
    private static int Width = 480;
    private static int Height = 800;
    private static boolean vibmode = true;
    private static boolean DownAlbumart = false;
    private static boolean mBlurimage = true;
    private static boolean fshow = true;
    private static boolean tagedit = false;
    /**
     * Path of the track that was open in the tag editor; onResume reloads the track only if it is
     * still the current one.
     */
    private static String oldpath = "";
    /**
     * Centre background drawable of the current theme; the small-image layout uses it and the
     * big-image layout clears it.
     */
    private static Drawable Center = null;
    /**
     * The LRC path checklrc chose last; a long press on the lyrics button deletes this file.
     */
    private static String LRCPATH = null;
    /**
     * True while the track list is visible; when false, LoadMedia may show lyrics automatically.
     */
    private static boolean check_list = true;
    /**
     * The URI preference value saved in onPause. onResume reloads the list when the stored value
     * has changed since then; "Preference" is set after settings so that a reload happens.
     */
    private static String checkURI = "First";
    /**
     * Set when an empty list sends the user to the playlist picker; the next onResume then applies
     * the theme again.
     */
    private static boolean emptystart = false;
    /**
     * Shared time of the last accepted press for next, previous, study-mode seek and play; each
     * one ignores presses that follow another too closely.
     */
    private static long lastTime = 0L;
    /**
     * Time of the last accepted proximity event, used to ignore events less than 10 ms apart.
     */
    private static long proxylastTime = 0L;
    /**
     * Proximity hits counted in the current one-second window; the delayed runnable acts on it and
     * resets it.
     */
    private static int count = 0;
    /**
     * Tags of the current track read by LoadMedia; read, id3lyrics_check and the file-info dialog
     * use it. Until a track loads it has no tag.
     */
    private static AudioFile audioFile = new AudioFile();
    /**
     * Hidden folder under external storage that holds cached row thumbnails.
     */
    private static String PICFOLDER = ".musicplayerthumbnail";
    /**
     * Album-art URL found by the download thread and read by mHandler messages 21 and 23 on the
     * main thread.
     */
    private static String mURL = null;
    /**
     * AlbumArt holds the decoded embedded artwork only while it is being scaled; Temp_drawable
     * holds the scaled copy the effects are applied to. onDestroy recycles both.
     */
    private Bitmap AlbumArt;
    private Bitmap Temp_drawable;
    private AdView ad;
    private AdView ad2;
    String cTitle;
    /**
     * Fallback disc image shown when there is no artwork; onCreate loads it from the user's file
     * or the app resource.
     */
    private Bitmap cd;
    /**
     * Binder interface to the playback service; it is null before binding, after a disconnect and
     * after onPause unbinds.
     */
    Iservice mIservice;
    /**
     * Transparent image shown in place of artwork while a download is pending.
     */
    private Bitmap trans;
    int cnt = 0;
    
    /**
     * On media eject, saves state, closes the screen and ends the process after three seconds.
     */
    private BroadcastReceiver MountReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
	        	Log.v("TestApp", "Mount received");
	        	if (intent.getAction().equals(Intent.ACTION_MEDIA_EJECT)) {
	        		shutdown();  
	        		finish();
	        		Handler waithandler = new Handler();
	        		// The delay lets finish and the state saved by shutdown complete before the
	        		// process is killed.
	        		waithandler.postDelayed(new Runnable() {
	        		public void run() {
	        			android.os.Process.killProcess(android.os.Process.myPid());
	        		    System.exit(0);
	        		}}, 3000);
	        	}
           }
    };
    
    /**
     * The service reports a new current index here; with shuffle on, the shuffled order is
     * requested again so that it matches the index.
     */
    private BroadcastReceiver minusReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
        	CurrentPosition =
        	    intent.getIntExtra("CURRENTPOSITION", 0);

                	if(mtoggle_shuffle.isChecked()){
                		Intent sintent = new Intent("co.kr.quatatra.easymp3pro.SHUFFLELIST");        		
                		sendBroadcast(sintent);
                	}
           }
    };
    
    /**
     * Sets the seek bar's maximum and the total-time label from the duration the service reports.
     */
    private BroadcastReceiver durationReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {

                Duration = intent.getIntExtra("DURATION", 0);
              
                mProgress.setMax(Duration);
           
                // Change.TimeChange turns the numeric duration into the display text.
                String dur = Change.TimeChange("" + Duration);
                mTime1.setText(""+dur);

           }
    };

    /**
     * Shows the "no sound effects" notice when the service sends NOTIFY, unless the user turned
     * the notice off before.
     */
    private BroadcastReceiver notifyReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
        	
        	// TextPref is opened again for each use; Ready and EndReady bracket the reads and
        	// writes.
        	try {
    			mPref = new TextPref(Easymp3.this.getFilesDir().getAbsolutePath()+"/textpref.pref");
    		} catch (Exception e) {
    			e.printStackTrace();
    		}
        	
        	mPref.Ready();
        	if(mPref.ReadBoolean("Notify", true)){
        		mPref.EndReady();
        		new AlertDialog.Builder(Easymp3.this)
        				// Title is set
        				.setTitle(Easymp3.this.getResources().getString(R.string.nosoundeffecttitle))
        				// Message will be set
        				.setMessage(Easymp3.this.getResources().getString(R.string.nosoundeffect))
        				// Set Icon
        				.setIcon(R.drawable.icon)
        				.setPositiveButton(Easymp3.this.getResources().getString(R.string.confirm),
        						new DialogInterface.OnClickListener() {
        							// Confirm keeps Notify true, so the notice appears again next
        							// time.
        							public void onClick(DialogInterface dialog,
        									int whichButton) {
        				    			try {
        				    				mPref = new TextPref(Easymp3.this.getFilesDir().getAbsolutePath()+"/textpref.pref");
        				    			} catch (Exception e) {
        				    				e.printStackTrace();
        				    			}
        				            	mPref.Ready();							
        									mPref.WriteBoolean("Notify", true);
        									mPref.CommitWrite();
        									mPref.EndReady();
        							}
        						})
        				.setNegativeButton(Easymp3.this.getResources().getString(R.string.donotshowagain),
        						new DialogInterface.OnClickListener() {
        							// "Don't show again" writes Notify false, which suppresses the
        							// dialog in later NOTIFY broadcasts.
        							public void onClick(DialogInterface dialog,
        									int whichButton) {
        								
        				    			try {
        				    				mPref = new TextPref(Easymp3.this.getFilesDir().getAbsolutePath()+"/textpref.pref");
        				    			} catch (Exception e) {
        				    				e.printStackTrace();
        				    			}
        				            	mPref.Ready();							
        								mPref.WriteBoolean("Notify", false);
        								mPref.CommitWrite();
        								mPref.EndReady();
        								
        								
        							}

        						}).show();
        	}

           }
    };
    
    /**
     * Closes the save progress dialog when the service reports that a save has finished.
     */
    private BroadcastReceiver dissmissReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
        	
        	if(saveProgress != null){
            	saveProgress.dismiss();
        	}
        	// If the SAVE extra is false or missing, the user gets a short toast. A progress
        	// dialog is dismissed first, but only if one exists.
        	if(!intent.getBooleanExtra("SAVE", false)){
           	 Toast.makeText(Easymp3.this,Easymp3.this.getResources().getString(R.string.alreadysaved),
 					Toast.LENGTH_SHORT).show();        		
        	}
        }

     };
    
    /**
     * CLOSE from the service saves state through shutdown and ends the app.
     */
    private BroadcastReceiver closeReceiver = new BroadcastReceiver() {
 	   @Override
 	   public void onReceive(Context context, Intent intent) {
 			
 		   shutdown();  
 		   
 		   finish();
 		   System.exit(0);
           }
     };
     
     private BroadcastReceiver playReceiver = new BroadcastReceiver() {
         @Override
         public void onReceive(Context context, Intent intent) {
    			// Playing, the play/pause icon and the visibility of mPauseOverlay change together
    			// here and in pauseReceiver. While playing, mPauseOverlay is hidden; while paused, it
    			// is shown.
    			Playing=true;
    			mPlayBtn.setImageDrawable(Pause);
    			mPauseOverlay.setVisibility(View.GONE);
            }
      };
     
     private BroadcastReceiver pauseReceiver = new BroadcastReceiver() {
         @Override
         public void onReceive(Context context, Intent intent) {
    			
         		mPlayBtn.setImageDrawable(Play);
         		mPauseOverlay.setVisibility(View.VISIBLE);
         		Playing = false;
            }
      };
      
    /**
     * Only stores the position; mProgressHandler and VLThread pick it up on their next cycle.
     */
    private BroadcastReceiver gettimecurrentpositionReceiver = new BroadcastReceiver() {
       @Override
       public void onReceive(Context context, Intent intent) {

    		 TimeCurrentPosition = intent.getIntExtra("TIMECURRENTPOSITION", 0);

          }
    };
    
    /**
     * The service finished a track; Complete loads whatever index the service saved.
     */
    private BroadcastReceiver completeReceiver = new BroadcastReceiver() {
       @Override
       public void onReceive(final Context context, final Intent intent) {
    	   
    		Complete();
    	   
         }
    };
    
    /**
     * START carries a URI, category, search and position for a new list. Missing category or
     * search fall back to the default playlist table, EMP_Current.
     */
    private BroadcastReceiver startReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
               	String SURI =  intent.getStringExtra("URI");
               	Category = intent.getStringExtra("CATEGORY");
               	Search = intent.getStringExtra("SEARCH");
               	if(Category == null) {
               		Category = "PLAYLIST";
               	}
               	if(Search == null) {
               		Search = "EMP_Current";
               	}
                int spnum = intent.getIntExtra("POSITION", 0);
                Uri URI = Uri.parse(SURI);
          	   	// The list is rebuilt for the new category before CurrentPosition is set, so the
          	   	// index refers to the new list.
          	   	getMusicInfo();
        		mListView.setAdapter(mMusicAdapter);
                CurrentPosition = spnum;     
                LoadMedia(URI, false);
            	if(mtoggle_shuffle.isChecked()){
            		Intent sintent = new Intent("co.kr.quatatra.easymp3pro.SHUFFLELIST");        		
            		sendBroadcast(sintent);
            	}
         }
   };
   
   /**
    * MYLISTPLAY plays the given index of the current category, rebuilding the list first and
    * loading it by MediaStore id.
    */
   private BroadcastReceiver mylistplayReceiver = new BroadcastReceiver() {
       @Override
       public void onReceive(Context context, Intent intent) {		
    	   getMusicInfo();
   		   mListView.setAdapter(mMusicAdapter);
    	   CurrentPosition = intent.getIntExtra("POSITION", 0);

    		Uri musicURI = Uri.withAppendedPath(
    				MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, "" + mMusicAdapter.getMusicID(CurrentPosition));
           	LoadMedia(musicURI, false);
           	if(mtoggle_shuffle.isChecked()){
           		Intent sintent = new Intent("co.kr.quatatra.easymp3pro.SHUFFLELIST");        		
           		sendBroadcast(sintent);
           	}
        }
 };

    private AlbumartDownloader_jaudio mAlbumartDownloader_jaudio = new AlbumartDownloader_jaudio();
	   
	   String adUnitId = "ca-app-pub-XXXXXXXXXXXXXXXX/XXXXXXXXXX";
    private net.daum.adam.publisher.AdView adView = null;
    private net.daum.adam.publisher.AdView adView2 = null;
   
   // Horizontal flings switch to the previous or next track
   GestureDetector.OnGestureListener mGestureListener = new GestureDetector.OnGestureListener() {

	    // A fast swipe from right to left, for example from x 500 to 250 at velocityX -800, passes
	    // both tests (|v| > 300 and 250 > 200) and calls mrewBtnPerform. A swipe from left to
	    // right calls mffBtnPerform.
	    public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {


	    	if ( Math.abs(velocityX) > VELOCITY) {
	    		if ( e1.getX() - e2.getX() > DISTANCE) {
	    			mrewBtnPerform();
	            } 
	            if ( e2.getX() - e1.getX() > DISTANCE) {
	    			mffBtnPerform();            
	            }
	    	}
	  
	        return true;

	    }



	    // The other callbacks take no action; only onFling changes tracks.
	    public boolean onDown(MotionEvent e) {

	        return false;

	    }



	    public void onLongPress(MotionEvent e) {

	    }



	    public boolean onScroll(
	        MotionEvent e1, 
	        MotionEvent e2, 
	        float distanceX, 
	        float distanceY) {

	        return false;

	    }



	    public void onShowPress(MotionEvent e) {

	    }



	    public boolean onSingleTapUp(MotionEvent e) {

	        return false;

	    }

	};
	
	   // Refreshes the seek bar every 200 ms
	   Handler mProgressHandler = new Handler(){
		     @Override
		     public void handleMessage(Message msg) {
		    	 
		    	 	// Reschedules itself every 200 ms, so the first message sent from onCreate
		    	 	// keeps this loop running for the life of the activity.
		    	 	mProgress.setProgress(TimeCurrentPosition);
		      mProgressHandler.sendEmptyMessageDelayed(0, 200);
		     }
		    };
		      

	/**
	 * SEEKTO is sent only when the user releases the thumb, so dragging sends one seek instead of
	 * one for each progress step.
	 */
	SeekBar.OnSeekBarChangeListener mOnSeek = new SeekBar.OnSeekBarChangeListener(){
		public void onProgressChanged(SeekBar arg0, int arg1, boolean arg2) {
		}
		public void onStartTrackingTouch(SeekBar arg0) {
		}
		public void onStopTrackingTouch(SeekBar arg0) {
			Intent startBroadcastIntent = new Intent("co.kr.quatatra.easymp3pro.SEEKTO");
			startBroadcastIntent.putExtra("SEEKTO", arg0.getProgress());
			sendBroadcast(startBroadcastIntent);

		}
	};


	SeekBar.OnSeekBarChangeListener mBandSeek0 = new SeekBar.OnSeekBarChangeListener(){

		public void onProgressChanged(SeekBar arg0, int arg1, boolean arg2) {

			if(arg2){
				Intent EQIntent = new Intent("co.kr.quatatra.easymp3pro.EQ");
				EQIntent.putExtra("0", arg0.getProgress());
				sendBroadcast(EQIntent);


			}

		}

		public void onStartTrackingTouch(SeekBar arg0) {

		}

		public void onStopTrackingTouch(SeekBar arg0) {

		}
	};

	SeekBar.OnSeekBarChangeListener mBandSeek1 = new SeekBar.OnSeekBarChangeListener(){

		public void onProgressChanged(SeekBar arg0, int arg1, boolean arg2) {

			if(arg2){
				Intent EQIntent = new Intent("co.kr.quatatra.easymp3pro.EQ");
				EQIntent.putExtra("1", arg0.getProgress());
				sendBroadcast(EQIntent); 
			}
		}
		public void onStartTrackingTouch(SeekBar arg0) {
		}

		public void onStopTrackingTouch(SeekBar arg0) {

		}
	};

	SeekBar.OnSeekBarChangeListener mBandSeek2 = new SeekBar.OnSeekBarChangeListener(){

		public void onProgressChanged(SeekBar arg0, int arg1, boolean arg2) {

			if(arg2){
				Intent EQIntent = new Intent("co.kr.quatatra.easymp3pro.EQ");
				EQIntent.putExtra("2", arg0.getProgress());
				sendBroadcast(EQIntent); 


			}

		}

		public void onStartTrackingTouch(SeekBar arg0) {

		}


		public void onStopTrackingTouch(SeekBar arg0) {

		}
	};
	SeekBar.OnSeekBarChangeListener mBandSeek3 = new SeekBar.OnSeekBarChangeListener(){

		public void onProgressChanged(SeekBar arg0, int arg1, boolean arg2) {

			if(arg2){
				Intent EQIntent = new Intent("co.kr.quatatra.easymp3pro.EQ");
				EQIntent.putExtra("3", arg0.getProgress());
				sendBroadcast(EQIntent); 


			}

		}

		public void onStartTrackingTouch(SeekBar arg0) {

		}


		public void onStopTrackingTouch(SeekBar arg0) {

		}
	};
	SeekBar.OnSeekBarChangeListener mBandSeek4 = new SeekBar.OnSeekBarChangeListener(){

		public void onProgressChanged(SeekBar arg0, int arg1, boolean arg2) {

			if(arg2){
				Intent EQIntent = new Intent("co.kr.quatatra.easymp3pro.EQ");
				EQIntent.putExtra("4", arg0.getProgress());
				sendBroadcast(EQIntent); 


			}

		}

		public void onStartTrackingTouch(SeekBar arg0) {

		}


		public void onStopTrackingTouch(SeekBar arg0) {

		}
	};

	int old_r=0;

	
	/**
	 * Runs on the main thread and dispatches on msg.what: 0 lyric window, 5 LRC re-check, 6
	 * elapsed time, 7 timer end, 8 timer countdown, 21 to 24 album-art download results, 77
	 * visualizer frame. VLThread and the download thread send these codes so that they never touch
	 * views directly.
	 */
	Handler mHandler = new Handler(){

		@Override
		public void handleMessage(Message msg) 
		{

			if(msg.what == 0)
			{
				try{
					// Outlined lyric views are updated only when outlining is on and the SDK is 9
					// or higher. An index outside the list throws, and the empty catch drops the
					// rest of that update.
					if(mgasaoutlinewidth!=0&&!froyo){
						gasa1.setText((String)Easymp3.ListLyrics.list.get(listindex2-2));
						gasa2.setText((String)Easymp3.ListLyrics.list.get(listindex2-1));
						LyricsView.setText((String)Easymp3.ListLyrics.list.get(listindex2));			
						gasa4.setText((String)Easymp3.ListLyrics.list.get(listindex2+1));
						gasa5.setText((String)Easymp3.ListLyrics.list.get(listindex2+2));

					}

				
					gasa1_2.setText((String)Easymp3.ListLyrics.list.get(listindex2-2));
					gasa2_2.setText((String)Easymp3.ListLyrics.list.get(listindex2-1));
					LyricsView_2.setText((String)Easymp3.ListLyrics.list.get(listindex2));			
					gasa4_2.setText((String)Easymp3.ListLyrics.list.get(listindex2+1));
					gasa5_2.setText((String)Easymp3.ListLyrics.list.get(listindex2+2));

					// Keeps the lyrics button showing the LRC-on icon while the lyric window is
					// visible.
					if(gasa1.getVisibility()==View.VISIBLE){
						
						tlyrics.setBackgroundDrawable(LRCLyricsON);

					}

				}catch(Exception e){
				}


			}
			if(msg.what == 5)
			{
				// Looks for an LRC file again, so one saved after the track started, for example
				// by the lyrics search, is picked up within about a second.
				checklrc(Upath);

			}
			if(msg.what == 6)
			{
				// Shows 00:00 once the reported position passes the duration.
				if(TimeCurrentPosition > Duration){ 
					mTime2.setText(" 00:00"); 
				}else{

					String dur = Change.TimeChange(TimeCurrentPosition+"");
					mTime2.setText(" "+dur); 
				}

			}
			if(msg.what == 7)
			{
				// Sleep timer reached EndTime: the service is stopped with END, state is saved and
				// the process exits.
				Toast.makeText(Easymp3.this,getResources().getString(R.string.timerends) , Toast.LENGTH_LONG).show();
				onTimer=false;
				mTimer=0;
				Intent stop = new Intent("co.kr.quatatra.easymp3pro.STOP");
				stop.putExtra("END", true);
				sendBroadcast(stop);
				shutdown();
				finish();
				Process.killProcess(Process.myPid());
				System.exit(0);

			}
			if(msg.what == 8)
			{
				// With Timersum 3725: Hour 1, min2 125, Min 2 padded to "02", Sec 5 padded to
				// "05", giving " 1:02:05".
				int Hour = Timersum/3600;
				int min2 = Timersum%3600;
				int Min = (min2/60);
				String Min2 = Min+"";
				if(Min < 10)
					Min2 = "0"+Min2;

				int Sec = min2%60; 
				String Sec2 = Sec+"";
				if(Sec < 10)
					Sec2 = "0"+Sec2;

				mtimertext.setText(" "+Hour+":"+Min2+":"+Sec2); 
			}
			if(msg.what == 21)
			{
				try{
					// A URL was found for the big-image layout; the downloader fills Bigimage and
					// may fill Blurimage too. refresh is a one-shot flag and is cleared after use.
					imageDownloader.download(Easymp3.this,mURL, Blurimage, Bigimage,refresh,Beffect,Width,anim,intheme,mBlurimage);
					refresh=false;

				}catch(Exception e){
					// If the download call throws, the disc image and hidden spinner restore a
					// normal view.
					Bigimage.setImageBitmap(cd);
					mdownProgress.setVisibility(View.INVISIBLE);

				}

			}
			if(msg.what == 22)
			{

				// No URL was found for the big-image layout: the disc image is shown and the
				// download spinner is hidden.
				Bigimage.setImageBitmap(cd);
				mdownProgress.setVisibility(View.INVISIBLE);
			}

			if(msg.what == 23)
			{
				try{
					// Same as message 21 for the small-image layout, drawing into Largeimage.
					imageDownloader.download(Easymp3.this,mURL, Blurimage, Largeimage,refresh,Beffect,Width,anim,intheme,mBlurimage);
					refresh=false;
				}catch(Exception e){
					Largeimage.setImageBitmap(cd);
					mdownProgress.setVisibility(View.INVISIBLE);

				}

			}
			if(msg.what == 24)
			{

				// No URL for the small-image layout: Largeimage shows the disc image.
				Largeimage.setImageBitmap(cd);
				mdownProgress.setVisibility(View.INVISIBLE);
			}
			
			if(msg.what == 77)
			{

				try
				{
					// Pulls the latest visualizer bytes from the service; s_vlmode picks which
					// group of views may draw them.
					byte[] eevl = mIservice.s_vlbyte();

					if(mIservice.s_vlmode()){
						if(vlmode==2){
							mVisualizerView.updateVisualizer(eevl,EQcolor,Width,mLizerstrength,vlwidth,vlheight);
						}else if(vlmode==1){
							mVisualizerView3.updateVisualizer(eevl,EQcolor,Width,mLizerstrength,vlwidth,vlheight);

						}  else if(vlmode==0){
							mVisualizerView0.updateVisualizer(eevl,EQcolor,Width,mLizerstrength,vlwidth,vlheight);

						}  

					}else{
						if(vlmode==4){
							mVisualizerView2.updateVisualizer(eevl,EQcolor,Width,mLizerstrength,vlwidth,vlheight);
						}else if(vlmode==5){
							mVisualizerView4.updateVisualizer(eevl,EQcolor,Width,mLizerstrength,vlwidth,vlheight);
						}else if(vlmode==6){
							mVisualizerView5.updateVisualizer(eevl,EQcolor,Width,mLizerstrength,vlwidth,vlheight);
						}
					}
				} catch (RemoteException e){
					e.printStackTrace();
				} catch (NullPointerException e){

				}

			}

		


		}

	};

	
	/**
	 * Factory for the centre lyric line: outlined text in the full lyric colour on the alpha
	 * background.
	 */
	ViewSwitcher.ViewFactory mFactory1 = new ViewSwitcher.ViewFactory() {
		public View makeView() {
			CustomTextView text = new CustomTextView(Easymp3.this,true,mgasaoutlinewidth,GasaOutlinecolor);
			text.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
			text.setGravity(Gravity.CENTER);
			text.setBackgroundColor(mGasaalpha*0x1000000);
			text.setSingleLine(hanjulgasa);
			text.setTextColor(Gasacolor);
			Log.v("Easymp3","ViewFactory mFactory1");
			return text;
		}
	};

	ViewSwitcher.ViewFactory mFactory2 = new ViewSwitcher.ViewFactory() {
		public View makeView() {
			// Lines next to the centre: subtracting 0x44000000 lowers the alpha byte by 0x44, so
			// an opaque colour becomes 0xBB alpha.
			CustomTextView text = new CustomTextView(Easymp3.this,true,mgasaoutlinewidth,GasaOutlinecolor-0x44000000);
			text.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
			text.setGravity(Gravity.CENTER);
			text.setBackgroundColor(mGasaalpha*0x1000000);
			text.setSingleLine(hanjulgasa);
			text.setTextColor(Gasacolor-0x44000000);
			return text;
		}
	};

	ViewSwitcher.ViewFactory mFactory3 = new ViewSwitcher.ViewFactory() {
		public View makeView() {
			// Outer lines: subtracting 0x99000000 leaves an opaque colour at 0x66 alpha, so the
			// lines fade towards the edges.
			CustomTextView text = new CustomTextView(Easymp3.this,true,mgasaoutlinewidth,GasaOutlinecolor-0x99000000);
			text.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
			text.setGravity(Gravity.CENTER);
			text.setSingleLine(hanjulgasa);
			text.setBackgroundColor(mGasaalpha*0x1000000);
			text.setTextColor(Gasacolor-0x99000000); 
			return text;
		}
	};

	/**
	 * The _2 factories make plain TextViews in the same three shades for the second set of
	 * switchers, which is shown even when outlining is off.
	 */
	ViewSwitcher.ViewFactory mFactory1_2 = new ViewSwitcher.ViewFactory() {
		public View makeView() {
			TextView text = new TextView(Easymp3.this);
			text.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
			text.setGravity(Gravity.CENTER);
			text.setBackgroundColor(mGasaalpha*0x1000000);
			text.setSingleLine(hanjulgasa);
			text.setTextColor(Gasacolor);
			Log.v("Easymp3","ViewFactory mFactory1");
			return text;
		}
	};

	ViewSwitcher.ViewFactory mFactory2_2 = new ViewSwitcher.ViewFactory() {
		public View makeView() {
			TextView text = new TextView(Easymp3.this);
			text.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
			text.setGravity(Gravity.CENTER);
			text.setBackgroundColor(mGasaalpha*0x1000000);
			text.setSingleLine(hanjulgasa);
			text.setTextColor(Gasacolor-0x44000000);
			return text;
		}
	};

	ViewSwitcher.ViewFactory mFactory3_2 = new ViewSwitcher.ViewFactory() {
		public View makeView() {
			TextView text = new TextView(Easymp3.this);
			text.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
			text.setGravity(Gravity.CENTER);
			text.setSingleLine(hanjulgasa);
			text.setBackgroundColor(mGasaalpha*0x1000000);
			text.setTextColor(Gasacolor-0x99000000); 
			return text;
		}
	};



    boolean changevc = false;	//query for change visual color after change theme
	/**
	 * On binding, the play button and pause overlay are synced with the service's real state,
	 * since playback may have changed while this screen was away.
	 */
	ServiceConnection srvConn = new ServiceConnection() {
		public void onServiceConnected(ComponentName arg0, IBinder arg1) {
			mIservice = Iservice.Stub.asInterface(arg1);
			boolean checkplay = false;
			try {
				checkplay = mIservice.s_playing();
			} catch (Exception e) {
				e.printStackTrace();
			}

			// While playing, the button shows the pause icon and mPauseOverlay is hidden. Otherwise
			// it shows play and mPauseOverlay is visible.
			if(checkplay){
				mPlayBtn.setImageDrawable(Pause); 
				mPauseOverlay.setVisibility(View.GONE);

			}else{
				mPlayBtn.setImageDrawable(Play); 
				mPauseOverlay.setVisibility(View.VISIBLE);
			}
			
		}
		public void onServiceDisconnected(ComponentName arg0) {
			// Clearing the reference makes later calls throw, which the callers catch.
			mIservice = null;
		}
	};

	@Override
	public void onDestroy()
	{
		// Cleanup: recycles the held bitmaps, saves state through shutdown, unregisters receivers
		// and ends the process.
		super.onDestroy();
		if(Temp_drawable!=null)
		{
			Temp_drawable.recycle();
			Temp_drawable = null;
		}

		if(AlbumArt!=null)
		{
			AlbumArt.recycle();
			AlbumArt=null;
		}

		shutdown();

		unregisterReceiver(MountReceiver);
		unregisterReceiver(minusReceiver);
		unregisterReceiver(durationReceiver);
		unregisterReceiver(notifyReceiver);
		unregisterReceiver(dissmissReceiver);
		unregisterReceiver(playReceiver);
		unregisterReceiver(pauseReceiver);
		unregisterReceiver(gettimecurrentpositionReceiver);
		unregisterReceiver(completeReceiver);
		unregisterReceiver(startReceiver);
		unregisterReceiver(mylistplayReceiver);
		System.exit(0);

	}

	@Override
	public void onPause()
	{
		super.onPause();

		// Pairs with the bindService call in onResume.
		unbindService(srvConn);

		try
		{
			mPref = new TextPref(getFilesDir().getAbsolutePath() + "/textpref.pref");
		} catch (Exception e)
		{
			e.printStackTrace();
		}
		mPref.Ready();

		// Records the stored URI so onResume can see whether another screen changed the current
		// track or list.
		checkURI = mPref.ReadString("URI", "First");

		mPref.EndReady();
	}

	@Override
	public void onResume()
	{
		super.onResume();

		if(tagedit==true)
		{
			// After the tag editor, the same track is reloaded with isFirst true so the new tags
			// appear without restarting playback.
			if(oldpath.equals(mMusicAdapter.getDATA(CurrentPosition)))
			{
				Uri musicURI = Uri.withAppendedPath(
						android.provider.MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, "" + mMusicAdapter.getMusicID(CurrentPosition)
						);

				int TCurPosition=CurrentPosition+1;
				mFileName.setText(TCurPosition+" / "+mMusicAdapter.getCount());

				LoadMedia(musicURI, true);
			}
		}

		// tagedit and oldpath are cleared on every resume, so only the first resume after the
		// editor acts on them.
		tagedit=false;
		oldpath="";

		Intent intent = new Intent(this, easymusicbackservice.class);
		// Binding again each time is needed because onPause unbinds.
		bindService(intent, srvConn, Context.BIND_AUTO_CREATE);

		// Without mounted external storage nothing can be listed or played, so the app shows a
		// notice and exits.
		if (!(Environment.getExternalStorageState().equals(
				Environment.MEDIA_MOUNTED)))
		{
			Toast.makeText(
					this,
					getResources().getString(R.string.medianotconnect),
					Toast.LENGTH_LONG).show();

			this.finish();
			android.os.Process.killProcess(android.os.Process.myPid());
			System.exit(0);
		}
		else
		{

			if(emptystart==true)
			{
				// A list was empty last time and the picker was shown; the theme is applied again
				// before the new list is read.
				themechange();
			}

			emptystart=false;

			try
			{
				mPref = new TextPref(getFilesDir().getAbsolutePath() + "/textpref.pref");
			} catch (Exception e)
			{
				e.printStackTrace();
			}

			mPref.Ready();
			// Restores the list source and repeat mode saved by other screens, and shows a heading
			// for every category except MUSIC.
			Category = mPref.ReadString("CATEGORY", "MYLIST");
			Search = mPref.ReadString("SEARCH", null);
			allmode = mPref.ReadInt("allmode", 0);

			if (!Category.equals("MUSIC"))
			{
				if (Category.equals("ALBUM_ID"))
				{
					mmylist_title.setText(Search);
				}
				else if (Category.equals("FOLDER"))
				{
					mmylist_title.setText(Search);
				} 
				else if (Category.equals("ARTIST"))
				{
					mmylist_title.setText(Search);
				}
				else if (Category.equals("GENRE"))
				{
					mmylist_title.setText(Search);
				}
				else if (Category.equals("RECENTLY"))
				{
					mmylist_title.setText("Recently");
				}
                else if (Category.equals("FAVORITE"))
                {
                    mmylist_title.setText(getResources().getString(R.string.favorite));
                }
				else if (Category.equals("PLAYLIST"))
				{
					if(Search.equals("EMP_Current")){
						mmylist_title.setText(getResources().getString(R.string.defaultplaylist));
					}else if(Search.equals("EMP_Favorite")){
						mmylist_title.setText(getResources().getString(R.string.favorite));
					}else if(Search.equals("EMP_Recently")){
						mmylist_title.setText(getResources().getString(R.string.recently));
					}else{
						mmylist_title.setText(Search);	
					}
				}
			}

			// The key is spelled "Suffle" here and in the shuffle toggle, so both must change
			// together.
			boolean Shuffle = mPref.ReadBoolean("Suffle", false);

			if (Shuffle ==true)
			{
				mtoggle_shuffle.setBackgroundDrawable(ShuffleON);
				mtoggle_shuffle.setChecked(true);
			} else {
				mtoggle_shuffle.setBackgroundDrawable(ShuffleOFF);
				mtoggle_shuffle.setChecked(false);
			}

			if (allmode == 1) {
				mtoggle_all.setBackgroundDrawable(RepeatALL);
			} else if (allmode == 2) {
				mtoggle_all.setBackgroundDrawable(RepeatONE);
			} else if (allmode == 0) {
				mtoggle_all.setBackgroundDrawable(RepeatOFF);
			}

			// Tells the service this screen is in the foreground.
			Intent startBroadcastIntent = new Intent(
					"co.kr.quatatra.easymp3pro.BACKMODE");
			startBroadcastIntent.putExtra("BACKMODE", false);
			sendBroadcast(startBroadcastIntent);

			// Reloads only if the stored URI changed since onPause, or another screen set Update
			// or Change; otherwise the current state is kept.
			if (!checkURI.equals(mPref.ReadString("URI", null))
					|| mPref.ReadBoolean("Update", true)
					|| mPref.ReadBoolean("Change", true))
			{

				// Update means a new list was chosen: playback stops, the list is rebuilt and play
				// starts at the top, or at a random index with shuffle on.
				if (mPref.ReadBoolean("Update", true))
				{

					Intent stop = new Intent("co.kr.quatatra.easymp3pro.STOP");
					sendBroadcast(stop);
					getMusicInfo();
					mListView.setAdapter(mMusicAdapter);

					if (Shuffle==true)
					{     
						// With 10 tracks this is round(random × 9), giving 0 to 9; the two end
						// indexes come up half as often as the others.
						CurrentPosition= (int) Math.round((Math.random())*(mMusicAdapter.getCount()-1));
					} else {
						CurrentPosition = 0;
					}

					// Empty list: clears the labels, resets the flags and opens the playlist
					// picker after three seconds; returning skips the loading below.
					if (mMusicAdapter.isEmpty())
					{
						mFileName.setText("");
						mTitle.setText("");
						mArtist.setText("");
						mfileext.setText("");
						Toast.makeText(this,getResources().getString(R.string.notexistsong),Toast.LENGTH_SHORT).show();
						mPref.WriteBoolean("Update", false);
						mPref.WriteBoolean("ReadyPlay", false);
						mPref.WriteBoolean("Change", false);
						mPlayBtn.setImageDrawable(Play);
						mPauseOverlay.setVisibility(View.VISIBLE);
						mPref.CommitWrite();
						mPref.EndReady();
						emptystart=true;

						Handler waithandler2 = new Handler();
						waithandler2.postDelayed(new Runnable() {
							public void run() {
								Intent intentff = new Intent(Easymp3.this, Drawer.class);
								startActivity(intentff);
								overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);

							}
						}, 3000); 
						return;
					} else {

						Uri musicURI = Uri.withAppendedPath(
								android.provider.MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, "" + mMusicAdapter.getMusicID(CurrentPosition)
								);
						// ReadyPlay chooses between starting playback now (isFirst false sends
						// STARTPAUSE) and loading the track paused.
						if(mPref.ReadBoolean("ReadyPlay", true))
						{
							LoadMedia(musicURI, false);
							mPlayBtn.setImageDrawable(Pause);
						}
						else
						{
							LoadMedia(musicURI, true);
							mPlayBtn.setImageDrawable(Play);
							mPauseOverlay.setVisibility(View.VISIBLE);

						}

						// The duration is read from the stored preferences because the service's
						// duration broadcast may not have arrived yet.
						Duration = mPref.ReadInt("DURATION", 0);
						mProgress.setMax(Duration);
						String dur = Change.TimeChange(""+Duration);
						mTime1.setText(""+dur);

						// Clearing the three flags makes the next resume skip this reload unless
						// something changes again.
						mPref.WriteBoolean("Update", false);
						mPref.WriteBoolean("ReadyPlay", false);
						mPref.WriteBoolean("Change", false);
						mPref.CommitWrite();
						mPref.EndReady();

						mProgress.setProgress(0);

						int TCurPosition=CurrentPosition+1;
						mFileName.setText(TCurPosition+" / "+mMusicAdapter.getCount());

						if(mtoggle_shuffle.isChecked()) {
							Intent sintent = new Intent(
									"co.kr.quatatra.easymp3pro.SHUFFLELIST");
							sendBroadcast(sintent);
						}

					}

				} else {

					// Change or a new URI without Update: the list is rebuilt but the saved index
					// is kept.
					getMusicInfo();
					mListView.setAdapter(mMusicAdapter);
					CurrentPosition = mPref.ReadInt("CurrentPosition", 0);

					if (mMusicAdapter.isEmpty())
					{
						mFileName.setText("");
						mTitle.setText("");
						mArtist.setText("");
						mfileext.setText("");
						Toast.makeText(this,getResources().getString(R.string.notexistsong),Toast.LENGTH_SHORT).show();
						Intent stop = new Intent("co.kr.quatatra.easymp3pro.STOP");
						sendBroadcast(stop);
						mPref.WriteBoolean("Update", false);
						mPref.WriteBoolean("ReadyPlay", false);
						mPref.WriteBoolean("Change", false);
						mPref.CommitWrite();
						mPref.EndReady();
						emptystart=true;

						Handler waithandler2 = new Handler();
						waithandler2.postDelayed(new Runnable() {
							public void run() {
								Intent intentff = new Intent(Easymp3.this, Drawer.class);
								startActivity(intentff);
								overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);

							}
						}, 3000); 

						return;
					}
					else if(mMusicAdapter.getCount() <= CurrentPosition)
					{
						Intent stop = new Intent("co.kr.quatatra.easymp3pro.STOP");
						sendBroadcast(stop);
						CurrentPosition = 0;
						Uri musicURI = Uri.withAppendedPath(
								android.provider.MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, "" + mMusicAdapter.getMusicID(CurrentPosition)
								);
						LoadMedia(musicURI, false);
						Duration = mPref.ReadInt("DURATION", 0);
						mProgress.setMax(Duration);
						String dur = Change.TimeChange(""+Duration);
						mTime1.setText(""+dur);
						mPlayBtn.setImageDrawable(Pause);
						mPref.WriteBoolean("Update", false);
						mPref.WriteBoolean("ReadyPlay", false);
						mPref.WriteBoolean("Change", false);
						mPref.CommitWrite();
						mPref.EndReady();
						if(mtoggle_shuffle.isChecked()) {
							Intent sintent = new Intent(
									"co.kr.quatatra.easymp3pro.SHUFFLELIST");
							sendBroadcast(sintent);
						}
					}
					else
					{

						// Normal case: the saved track is loaded paused (isFirst true), without
						// telling the service to start.
						Uri musicURI = Uri.withAppendedPath(
								android.provider.MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, "" + mMusicAdapter.getMusicID(CurrentPosition)
								);

						int TCurPosition=CurrentPosition+1;
						mFileName.setText(TCurPosition+" / "+mMusicAdapter.getCount());

						LoadMedia(musicURI, true);

						Duration = mPref.ReadInt("DURATION", 0);
						mProgress.setMax(Duration);
						String dur = Change.TimeChange(""+Duration);
						mTime1.setText(""+dur);
						mPref.WriteBoolean("Update", false);
						mPref.WriteBoolean("Change", false);
						mPref.WriteBoolean("ReadyPlay", false);
						mPref.CommitWrite();
						mPref.EndReady();

						if(mtoggle_shuffle.isChecked()) {
							Intent sintent = new Intent(
									"co.kr.quatatra.easymp3pro.SHUFFLELIST");
							sendBroadcast(sintent);
						}					



					}
				}
			}

		}

	} //Onresume

    @Override
    public void onStart()
    {
        // Starts the playback service if it is not running and pushes the widget theme settings to
        // it on every start.
        super.onStart();
		ComponentName servicename = CheckService.isServiceExisted(this, "co.kr.quatatra.easymusicplayerpro_en.easymusicbackservice");
		if(servicename==null)
        {
            serviceStart();
        }

		final SharedPreferences winitPref = PreferenceManager.getDefaultSharedPreferences(this);

		Intent wintent = new Intent("co.kr.quatatra.easymp3pro.WIDGETTHEME");
		wintent.putExtra("WIDGETTHEME", winitPref.getString("widgettheme", "basic"));
		wintent.putExtra("WIDGETBLUR", winitPref.getBoolean("widgetblur", true));
		sendBroadcast(wintent);
    }

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		WindowManager wm = (WindowManager) getSystemService(WINDOW_SERVICE);
		Display display = wm.getDefaultDisplay();
		// The real display size replaces the defaults; album-art sizes, paddings and stroke widths
		// below are derived from it.
		Width = display.getWidth();
		Height = display.getHeight();

		setContentView(R.layout.player_1_backandbutton);
		FrameLayout inLayout = (FrameLayout) findViewById(R.id.mainback);
		LayoutInflater inflater = (LayoutInflater) this
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		LinearLayout route_info_tab = (LinearLayout) inflater.inflate(
				R.layout.player_2_effect, null);
		inLayout.addView(route_info_tab);
		// Seek-bar side padding; a width of 480 gives 15 pixels.
		mPpadding = Width / 32;

		sensorManager  = (SensorManager) getSystemService(SENSOR_SERVICE);
		ProximitySensor = sensorManager.getDefaultSensor(Sensor.TYPE_PROXIMITY);


		try {

			// Marks SDK levels below 9, where the outlined lyric views are not used.
			if (Build.VERSION.SDK_INT < 9) {
				froyo = true;
			}

		} catch (Exception e) {
			froyo = false;
		}

		// Each receiver registered here, except closeReceiver, is unregistered in onDestroy.
		registerstartReceiver();
		registermylistplayReceiver();
		registergetcurrentpositionReceiver();
		registercompleteReceiver();
		registerplayReceiver();
		registerpauseReceiver();
		registerminusReceiver();
		registerdissmissReceiver();
		registernotifyReceiver();
		registercloseReceiver();
		registergetdurationReceiver();

		IntentFilter miF = new IntentFilter();
		miF.addAction(Intent.ACTION_MEDIA_EJECT);
		// Media eject broadcasts carry a file: data URI, so the filter needs this scheme to match
		// them.
		miF.addDataScheme("file");
		registerReceiver(MountReceiver, miF);






		Typeface typeFace = Typeface.createFromAsset(getAssets(),
				"fonts/DIGITAL_7.TTF");

		mVib = (Vibrator) getSystemService(VIBRATOR_SERVICE);

		mTop = (LinearLayout) findViewById(R.id.top);
		mBottom = (LinearLayout) findViewById(R.id.bottom);
		mEqualizer = (LinearLayout) findViewById(R.id.Equalizer);
		Largeimage = (ImageView) findViewById(R.id.large_image);
		Bigimage = (ImageView) findViewById(R.id.big_image);
		Blurimage = (ImageView) findViewById(R.id.blur_image);
		mFileName = (TextView) findViewById(R.id.filename);
		mFileName.setTypeface(typeFace);
		mTime1 = (TextView) findViewById(R.id.time1);
		mTime1.setTypeface(typeFace);
		mTime2 = (TextView) findViewById(R.id.time2);
		mTime2.setTypeface(typeFace);
		mTitle = (BorderTextView) findViewById(R.id.title_border);
		mTitle.setGravity(Gravity.CENTER);
		mArtist = (BorderTextView) findViewById(R.id.artist_border);
		mArtist.setGravity(Gravity.CENTER);
		mfileext = (TextView) findViewById(R.id.fileext2);
		mid3lyrics = (ScrollView) findViewById(R.id.id3lyrics);
		mid3lyrics.setVisibility(View.GONE);
		mid3frame = (RelativeLayout) findViewById(R.id.id3frame);
		msinktext = (TextView) findViewById(R.id.sinktext);
		msinktext.setVisibility(View.INVISIBLE);
		mgenre = (TextView) findViewById(R.id.genre2);
		mtimertext = (TextView) findViewById(R.id.TimerText2);
		mtimertext.setTypeface(typeFace);
		mtimertext.setVisibility(View.INVISIBLE);
		mback_image = (ImageView) findViewById(R.id.back_image);
		mCenterLinear = (LinearLayout) findViewById(R.id.centerlinear);
		Largeimage.setVisibility(View.INVISIBLE);
		Bigimage.setVisibility(View.VISIBLE);
		mEQ_onoff = (ImageButton) findViewById(R.id.eqbutton);
		mVirtualButton = (ImageButton) findViewById(R.id.virtualbutton);
		mBassButton = (ImageButton) findViewById(R.id.Bassboostbutton);
		mReverbButton = (ImageButton) findViewById(R.id.Reverbbutton);
		msinkplus = (Button) findViewById(R.id.sinkplus);
		msinkminus = (Button) findViewById(R.id.sinkminus);
		msinkplus.setVisibility(View.INVISIBLE);
		msinkminus.setVisibility(View.INVISIBLE);
		mPlaylist = (ToggleButton) findViewById(R.id.toogllist);
		mAddPlaylist = (ImageButton) findViewById(R.id.playlist);
		mFavorite = (ImageButton) findViewById(R.id.favorite_button);
		mEqbutton = (ImageButton) findViewById(R.id.EQbutton);
		mRvbutton = (ImageButton) findViewById(R.id.MENUbutton);
		mSearch = (ImageButton) findViewById(R.id.search);
		mtoggle_shuffle = (ToggleButton) findViewById(R.id.shuffle);
		mtoggle_all = (ImageButton) findViewById(R.id.all);
		mtoggle_one = (ImageButton) findViewById(R.id.onerepeat);
		mtoggle_timer = (ToggleButton) findViewById(R.id.timer);
		gasa1 = (TextSwitcher) findViewById(R.id.gasa1);
		gasa2 = (TextSwitcher) findViewById(R.id.gasa2);
		LyricsView = (TextSwitcher) findViewById(R.id.lyrics_view);
		gasa4 = (TextSwitcher) findViewById(R.id.gasa4);
		gasa5 = (TextSwitcher) findViewById(R.id.gasa5);
		tlyrics = (ToggleButton) findViewById(R.id.lyrics);
		tlyrics.setVisibility(View.VISIBLE);
		gasa1.setVisibility(View.INVISIBLE);
		gasa2.setVisibility(View.INVISIBLE);
		LyricsView.setVisibility(View.INVISIBLE);
		gasa4.setVisibility(View.INVISIBLE);
		gasa5.setVisibility(View.INVISIBLE);
		gasa1_2 = (TextSwitcher) findViewById(R.id.gasa1_2);
		gasa2_2 = (TextSwitcher) findViewById(R.id.gasa2_2);
		LyricsView_2 = (TextSwitcher) findViewById(R.id.lyrics_view_2);
		gasa4_2 = (TextSwitcher) findViewById(R.id.gasa4_2);
		gasa5_2 = (TextSwitcher) findViewById(R.id.gasa5_2);
		gasa1_2.setVisibility(View.INVISIBLE);
		gasa2_2.setVisibility(View.INVISIBLE);
		LyricsView_2.setVisibility(View.INVISIBLE);
		gasa4_2.setVisibility(View.INVISIBLE);
		gasa5_2.setVisibility(View.INVISIBLE);
		mPlayBtn = (ImageButton) findViewById(R.id.play);
		mffBtn = (ImageButton) findViewById(R.id.next);
		mrewBtn = (ImageButton) findViewById(R.id.prev);
		mVR = (ImageButton) findViewById(R.id.vlmode1);
		mVL = (ImageButton) findViewById(R.id.vlmode2);
		mdownProgress = (ProgressBar) findViewById(R.id.downprogressBar);
		mdownProgress.setVisibility(View.INVISIBLE);
		mProgress = (SeekBar) findViewById(R.id.progress);
		mProgress.setOnSeekBarChangeListener(mOnSeek);
		// Starts the self-repeating seek-bar refresh loop.
		mProgressHandler.sendEmptyMessageDelayed(0, 200);
		mBand0 = (VerticalSeekBar) findViewById(R.id.Band0);
		mBand0.setThumbOffset(0);
		// Each EQ band runs from 0 to 3000 and starts at 1500, the centre point.
		mBand0.setMax(3000);
		mBand0.setProgress(1500);
		mBand1 = (VerticalSeekBar) findViewById(R.id.Band1);
		mBand1.setThumbOffset(0);
		mBand1.setMax(3000);
		mBand1.setProgress(1500);
		mBand2 = (VerticalSeekBar) findViewById(R.id.Band2);
		mBand2.setThumbOffset(0);
		mBand2.setMax(3000);
		mBand2.setProgress(1500);
		mBand3 = (VerticalSeekBar) findViewById(R.id.Band3);
		mBand3.setThumbOffset(0);
		mBand3.setMax(3000);
		mBand3.setProgress(1500);
		mBand4 = (VerticalSeekBar) findViewById(R.id.Band4);
		mBand4.setThumbOffset(0);
		mBand4.setMax(3000);
		mBand4.setProgress(1500);
		mBass = (VerticalSeekBar) findViewById(R.id.Bass);
		mBass.setThumbOffset(0);
		// Bass boost and virtualizer run from 0 to 1000; their labels divide by 10 and show 0 to
		// 100.
		mBass.setMax(1000);
		mBass.setProgress(0);
		mVirtual = (VerticalSeekBar) findViewById(R.id.Virtual);
		mVirtual.setThumbOffset(0);
		mVirtual.setMax(1000);
		mVirtual.setProgress(0);
		mtext_Band0 = (TextView) findViewById(R.id.text_Band0);
		mtext_Band0.setText("0");
		mtext_Band1 = (TextView) findViewById(R.id.text_Band1);
		mtext_Band1.setText("0");
		mtext_Band2 = (TextView) findViewById(R.id.text_Band2);
		mtext_Band2.setText("0");
		mtext_Band3 = (TextView) findViewById(R.id.text_Band3);
		mtext_Band3.setText("0");
		mtext_Band4 = (TextView) findViewById(R.id.text_Band4);
		mtext_Band4.setText("0");
		mtext_Bass = (TextView) findViewById(R.id.text_Bass);
		mtext_Bass.setText("0");
		mtext_Virtual = (TextView) findViewById(R.id.text_Virtual);
		mtext_Virtual.setText("0");
		mEQSAVE = (ImageButton) findViewById(R.id.saveeqbutton);
		mEQSAVE.setVisibility(View.INVISIBLE);

		// spinner positions 14 to 18 are the five user presets
		mEQSAVE.setOnClickListener(new OnClickListener() {
			// Stores the five band positions under the EQ_userN_band0 to band4 keys of the chosen
			// slot in "userEQ"; the spinner's cases 14 to 18 and user1eq read them back.
			public void onClick(View v) {
				SharedPreferences saveeqpref = getSharedPreferences("userEQ", MODE_PRIVATE);
				if (lasteqpos == 14) {
					SharedPreferences.Editor saveeditor = saveeqpref.edit();
					saveeditor.putInt("EQ_user1_band0", mBand0.getProgress());
					saveeditor.putInt("EQ_user1_band1", mBand1.getProgress());
					saveeditor.putInt("EQ_user1_band2", mBand2.getProgress());
					saveeditor.putInt("EQ_user1_band3", mBand3.getProgress());
					saveeditor.putInt("EQ_user1_band4", mBand4.getProgress());
					saveeditor.commit();
					Toast.makeText(Easymp3.this, "User1 saved!",
							Toast.LENGTH_SHORT).show();
					EQclear();
				}

				if (lasteqpos == 15) {
					SharedPreferences.Editor saveeditor = saveeqpref.edit();
					saveeditor.putInt("EQ_user2_band0", mBand0.getProgress());
					saveeditor.putInt("EQ_user2_band1", mBand1.getProgress());
					saveeditor.putInt("EQ_user2_band2", mBand2.getProgress());
					saveeditor.putInt("EQ_user2_band3", mBand3.getProgress());
					saveeditor.putInt("EQ_user2_band4", mBand4.getProgress());
					saveeditor.commit();
					Toast.makeText(Easymp3.this, "User2 saved!",
							Toast.LENGTH_SHORT).show();
					EQclear();
				}

				if (lasteqpos == 16) {
					SharedPreferences.Editor saveeditor = saveeqpref.edit();
					saveeditor.putInt("EQ_user3_band0", mBand0.getProgress());
					saveeditor.putInt("EQ_user3_band1", mBand1.getProgress());
					saveeditor.putInt("EQ_user3_band2", mBand2.getProgress());
					saveeditor.putInt("EQ_user3_band3", mBand3.getProgress());
					saveeditor.putInt("EQ_user3_band4", mBand4.getProgress());
					saveeditor.commit();
					Toast.makeText(Easymp3.this, "User3 saved!",
							Toast.LENGTH_SHORT).show();
					EQclear();
				}

				if (lasteqpos == 17) {
					SharedPreferences.Editor saveeditor = saveeqpref.edit();
					saveeditor.putInt("EQ_user4_band0", mBand0.getProgress());
					saveeditor.putInt("EQ_user4_band1", mBand1.getProgress());
					saveeditor.putInt("EQ_user4_band2", mBand2.getProgress());
					saveeditor.putInt("EQ_user4_band3", mBand3.getProgress());
					saveeditor.putInt("EQ_user4_band4", mBand4.getProgress());
					saveeditor.commit();
					Toast.makeText(Easymp3.this, "User4 saved!",
							Toast.LENGTH_SHORT).show();
					EQclear();
				}

				if (lasteqpos == 18) {
					SharedPreferences.Editor saveeditor = saveeqpref.edit();
					saveeditor.putInt("EQ_user5_band0", mBand0.getProgress());
					saveeditor.putInt("EQ_user5_band1", mBand1.getProgress());
					saveeditor.putInt("EQ_user5_band2", mBand2.getProgress());
					saveeditor.putInt("EQ_user5_band3", mBand3.getProgress());
					saveeditor.putInt("EQ_user5_band4", mBand4.getProgress());
					saveeditor.commit();
					Toast.makeText(Easymp3.this, "User5 saved!",
							Toast.LENGTH_SHORT).show();
					EQclear();
				}
			}
		});

		// Items in the EQ spinner follow the order of the preset_eq array, which the switch below
		// relies on by position.
		String[] encodingcode = getResources().getStringArray(R.array.preset_eq);
		List<CharSequence> items = new ArrayList<CharSequence>();
		for (int i = 0; i < encodingcode.length; i++) {
			items.add(encodingcode[i]);
		}

		eqspin = (Spinner) findViewById(R.id.eqspinner);

		adspin_eq = new ArrayAdapter<CharSequence>(getApplicationContext(),
				android.R.layout.simple_spinner_item, items);
		adspin_eq.setDropDownViewResource(R.layout.spinner_dropdown_item);
		eqspin.setAdapter(adspin_eq);

		eqspin.setOnItemSelectedListener(new OnItemSelectedListener() {
			public void onItemSelected(AdapterView<?> parent, View view,
					int position, long id) {
				// the first call comes from the initial layout, not from the user
				if (mInitSpinner == false) {
					mInitSpinner = true;
				} else {
					SharedPreferences eqpref;
					eqpref = getSharedPreferences("userEQ", MODE_PRIVATE);

					// BANDset moves the sliders and broadcasts all five values at once; only the
					// user slots 14 to 18 show the save button.
					EQclear();
					lasteqpos = position;

					switch (position) {
					case 0:
						BANDset(1800, 1500, 1500, 1500, 1800);
						mEQSAVE.setVisibility(View.INVISIBLE);
						break;
					case 1:
						BANDset(1500, 1500, 1500, 1500, 1500);
						mEQSAVE.setVisibility(View.INVISIBLE);
						break;
					case 2:
						BANDset(2000, 1800, 1500, 1600, 1800);
						mEQSAVE.setVisibility(View.INVISIBLE);
						break;
					case 3:
						BANDset(2000, 1800, 1500, 1600, 1800);
						mEQSAVE.setVisibility(View.INVISIBLE);
						break;
					case 4:
						BANDset(2100, 1500, 1700, 1900, 1600);
						mEQSAVE.setVisibility(View.INVISIBLE);
						break;
					case 5:
						BANDset(1800, 1600, 1500, 1700, 1900);
						mEQSAVE.setVisibility(View.INVISIBLE);
						break;
					case 6:
						BANDset(1400, 1700, 2000, 1600, 1300);
						mEQSAVE.setVisibility(View.INVISIBLE);
						break;
					case 7:
						BANDset(1700, 1600, 1400, 1600, 1600);
						mEQSAVE.setVisibility(View.INVISIBLE);
						break;
					case 8:
						BANDset(2000, 1800, 1400, 1800, 2000);
						mEQSAVE.setVisibility(View.INVISIBLE);
						break;
					case 9:
						BANDset(1900, 1700, 1300, 1700, 2000);
						mEQSAVE.setVisibility(View.INVISIBLE);
						break;
					case 10:
						BANDset(1700, 1600, 1400, 1600, 1600);
						mEQSAVE.setVisibility(View.INVISIBLE);
						break;
					case 11:
						BANDset(1800, 1500, 1500, 1700, 1400);
						mEQSAVE.setVisibility(View.INVISIBLE);
						break;
					case 12:
						BANDset(2000, 1800, 1300, 1900, 1900);
						mEQSAVE.setVisibility(View.INVISIBLE);
						break;
					case 13:
						BANDset(1900, 1600, 2400, 1800, 1500);
						mEQSAVE.setVisibility(View.INVISIBLE);
						break;
					case 14:
						BANDset(eqpref.getInt("EQ_user1_band0", 1500),
								eqpref.getInt("EQ_user1_band1", 1500),
								eqpref.getInt("EQ_user1_band2", 1500),
								eqpref.getInt("EQ_user1_band3", 1500),
								eqpref.getInt("EQ_user1_band4", 1500));
						mEQSAVE.setVisibility(View.VISIBLE);
						break;
					case 15:
						BANDset(eqpref.getInt("EQ_user2_band0", 1500),
								eqpref.getInt("EQ_user2_band1", 1500),
								eqpref.getInt("EQ_user2_band2", 1500),
								eqpref.getInt("EQ_user2_band3", 1500),
								eqpref.getInt("EQ_user2_band4", 1500));
						mEQSAVE.setVisibility(View.VISIBLE);
						break;
					case 16:
						BANDset(eqpref.getInt("EQ_user3_band0", 1500),
								eqpref.getInt("EQ_user3_band1", 1500),
								eqpref.getInt("EQ_user3_band2", 1500),
								eqpref.getInt("EQ_user3_band3", 1500),
								eqpref.getInt("EQ_user3_band4", 1500));
						mEQSAVE.setVisibility(View.VISIBLE);
						break;
					case 17:
						BANDset(eqpref.getInt("EQ_user4_band0", 1500),
								eqpref.getInt("EQ_user4_band1", 1500),
								eqpref.getInt("EQ_user4_band2", 1500),
								eqpref.getInt("EQ_user4_band3", 1500),
								eqpref.getInt("EQ_user4_band4", 1500));
						mEQSAVE.setVisibility(View.VISIBLE);
						break;
					case 18:
						BANDset(eqpref.getInt("EQ_user5_band0", 1500),
								eqpref.getInt("EQ_user5_band1", 1500),
								eqpref.getInt("EQ_user5_band2", 1500),
								eqpref.getInt("EQ_user5_band3", 1500),
								eqpref.getInt("EQ_user5_band4", 1500));
						mEQSAVE.setVisibility(View.VISIBLE);
						break;
					// Any position not listed falls back to a flat curve of 1500 on every band.
					default:
						BANDset(1500, 1500, 1500, 1500, 1500);
						mEQSAVE.setVisibility(View.INVISIBLE);
						break;

					}
				}
			}

			public void onNothingSelected(AdapterView<?> parent) {
			}
		});

		String[] reverb_code = getResources().getStringArray(
				R.array.preset_reverb);
		List<CharSequence> items_reverb = new ArrayList<CharSequence>();
		for (int i = 0; i < reverb_code.length; i++) {
			items_reverb.add(reverb_code[i]);
		}

		spin_reverb = (Spinner) findViewById(R.id.reverbspinner);

		adspin_reverb = new ArrayAdapter<CharSequence>(getApplicationContext(),
				android.R.layout.simple_spinner_item, items_reverb);
		adspin_reverb.setDropDownViewResource(R.layout.spinner_dropdown_item);
		spin_reverb.setAdapter(adspin_reverb);

		spin_reverb.setOnItemSelectedListener(new OnItemSelectedListener() {
			public void onItemSelected(AdapterView<?> parent, View view,
					int position, long id) {
				// Each choice is sent to the service and stored as ReverbPreset, which themechange
				// selects again on the next start.
				Intent reverbpresetIntent = new Intent(
						"co.kr.quatatra.easymp3pro.REVERBPRESET");
				reverbpresetIntent.putExtra("REVERBPRESET", position);
				sendBroadcast(reverbpresetIntent);

				try {
					mEQPref = new TextPref(getFilesDir().getAbsolutePath()
							+
					"/texteqpref.pref");
				} catch (Exception e) {
					e.printStackTrace();
				}

				mEQPref.Ready();
				mEQPref.WriteInt("ReverbPreset", position);
				mEQPref.CommitWrite();
				mEQPref.EndReady();
			}

			public void onNothingSelected(AdapterView<?> parent) {
			}
		});

		mLinearVL = (LinearLayout) findViewById(R.id.LinearVL);

		// the size is known only after layout
		mLinearVL.post(new Runnable() {
			public void run() {
				vlwidth = mLinearVL.getWidth();
				vlheight = mLinearVL.getHeight();
			}
		});

		adContainer = (LinearLayout) findViewById(R.id.adlinear);
		adContainer.setHorizontalGravity(Gravity.CENTER_HORIZONTAL);
		ad = new AdView(this);
		ad.setAdSize(AdSize.SMART_BANNER);
		ad.setAdUnitId(adUnitId);

		// For the KR locale the adView is shown first and the other banner is kept hidden;
		// initAdam's failure callback swaps them.
		if (this.getResources().getString(R.string.locale).equals("KR")) {
		initAdam();
		adContainer.addView(adView);
		adContainer.addView(ad);
		adView.setVisibility(View.VISIBLE);
		ad.setVisibility(View.GONE);
		}
		else {
			adContainer.addView(ad);
			ad.loadAd(new AdRequest.Builder().build());	
		}

		mPauseOverlay = (LinearLayout) findViewById(R.id.vladlinear);
		mPauseOverlay.setHorizontalGravity(Gravity.CENTER_HORIZONTAL);
		ad2 = new AdView(this);
		ad2.setAdSize(AdSize.SMART_BANNER);
		ad2.setAdUnitId(adUnitId);
		mPauseOverlay.addView(ad2);
		// The pause overlay carries its own banner, loaded once here.
		ad2.loadAd(new AdRequest.Builder().build());

		try {
			// A user image at /emp/emp_cd.png replaces the bundled disc image; an oversized file
			// raises OutOfMemoryError and shows a notice instead.
			cd = BitmapFactory.decodeFile(Environment
					.getExternalStorageDirectory().getAbsolutePath()
					+ "/emp/emp_cd.png");
			if (cd == null)
				cd = BitmapFactory.decodeResource(getResources(),
						R.drawable.cd);
		} catch (Exception e) {
			cd = BitmapFactory.decodeResource(getResources(),
					R.drawable.cd);
		} catch (OutOfMemoryError e) {
			Toast.makeText(
					Easymp3.this,
					getResources().getString(R.string.oversizeempcd),
					Toast.LENGTH_SHORT).show();
		}

		// Transparent bitmap shown while album art is being downloaded.
		trans = BitmapFactory.decodeResource(getResources(), R.drawable.trans);

		mmylist_title = (TextView) findViewById(R.id.mylist_title);
		mlistlayout = (LinearLayout) findViewById(R.id.listlayout);
		mListView = (ListView) findViewById(R.id.mylist);
		mMusicAdapter = new MusicAdapter(this);
		uriinfo = new UriInformation();
		mHelper = new SongListHelper(this);
		toogllist = (ToggleButton) findViewById(R.id.toogllist);

		setVolumeControlStream(AudioManager.STREAM_MUSIC);

		mDetector = new GestureDetector(this, mGestureListener);
		mDetector.setIsLongpressEnabled(false);




		// Effect controls start disabled; themechange turns on the ones saved as on.
		ReverbPresetsetEnabled(false);
		Equlizersetenabled(false);
		mBass.setEnabled(false);
		mVirtual.setEnabled(false);

		// A daemon thread does not keep the process alive; it drives lyrics, time labels, the
		// sleep timer and the visualizer.
		VLThread vlthread = new VLThread();
		vlthread.setDaemon(true);
		vlthread.start();

		// The visualizer views must exist before themechange adds one, and init runs before
		// themechange because themechange reads changevc and Big_image, which init sets.
		setupVisualizerFxAndUI();
		init();
		themechange();
		
		try {
			mPref = new TextPref(getFilesDir().getAbsolutePath()
					+ "/textpref.pref");
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		mPref.Ready();
		// Restores the index saved by shutdown so the first resume can load the same track.
		CurrentPosition = mPref.ReadInt("CurrentPosition", 0);
		mPref.EndReady();

		Intent HelpendIntent = new Intent("co.kr.quatatra.easymp3pro.HELPEND");
		sendBroadcast(HelpendIntent);

		mListView.setOnItemClickListener(new OnItemClickListener() {
			public void onItemClick(AdapterView<?> parentView, View childView,
					int position, long id) {
				// A tapped row plays at once, and noSmoothScroll keeps the list from scrolling
				// away from it.
				CurrentPosition = position;
				noSmoothScroll = true;
				Uri musicURI = Uri.withAppendedPath(
						MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, ""
								+ mMusicAdapter.getMusicID(position));
				LoadMedia(musicURI, false);
			}
		});

		mtoggle_shuffle.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				try {
					mPref = new TextPref(getFilesDir().getAbsolutePath()
							+ "/textpref.pref");
				} catch (Exception e) {
					e.printStackTrace();
				}
				mPref.Ready();
				// The toggle state is saved and, when turned on, the service is asked for a
				// shuffled order.
				if (mtoggle_shuffle.isChecked() == true) {
					mtoggle_shuffle.setBackgroundDrawable(ShuffleON);
					mPref.WriteBoolean("Suffle", true);
					mPref.CommitWrite();
					mPref.EndReady();

					Intent sintent = new Intent("co.kr.quatatra.easymp3pro.SHUFFLELIST");
					sendBroadcast(sintent);

				} else {
					mtoggle_shuffle.setBackgroundDrawable(ShuffleOFF);
					mPref.WriteBoolean("Suffle", false);
					mPref.CommitWrite();
					mPref.EndReady();

				}
			}
		});

		// cycles repeat mode: off -> all -> one -> off
		mtoggle_all.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				try {
					mPref = new TextPref(getFilesDir().getAbsolutePath()
							+ "/textpref.pref");
				} catch (Exception e) {
					e.printStackTrace();
				}
				mPref.Ready();
				if (allmode == 0) {
					mtoggle_all.setBackgroundDrawable(RepeatALL);
					allmode = 1;
					
					// Entering repeat-all sends SERVICESLIST with CLEAR to the service.
					Intent slistintent = new Intent("co.kr.quatatra.easymp3pro.SERVICESLIST");
					slistintent.putExtra("CLEAR", true);
					sendBroadcast(slistintent);
					
					mPref.WriteInt("allmode", 1);
					mPref.CommitWrite();
					mPref.EndReady();

				} else if (allmode == 1) {
					mtoggle_all.setBackgroundDrawable(RepeatONE);
					allmode = 2;

					mPref.WriteInt("allmode", 2);
					mPref.CommitWrite();
					mPref.EndReady();

				} else if (allmode == 2) {
					mtoggle_all.setBackgroundDrawable(RepeatOFF);

					allmode = 0;
					mPref.WriteInt("allmode", 0);
					mPref.CommitWrite();
					mPref.EndReady();

				}
				// SHUFFLE is sent after every repeat-mode change.
				Intent startBroadcastIntent = new Intent("co.kr.quatatra.easymp3pro.SHUFFLE");
				sendBroadcast(startBroadcastIntent);

			}
		});

		// A-B repeat: first press sets A, second sets B, third clears
		mtoggle_one.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				// Each step sends USERREPEAT; USERSTART and USEREND tell the service which point
				// to set, and false ends A-B repeat.
				if (userrepeat == 0) {
					mtoggle_one.setBackgroundDrawable(RepeatA);
					Intent userrepeatstart = new Intent(
							"co.kr.quatatra.easymp3pro.USERREPEAT");
					userrepeatstart.putExtra("USERSTART", true);
					userrepeatstart.putExtra("USERREPEAT", true);
					sendBroadcast(userrepeatstart);

					userrepeat++;
				} else if (userrepeat == 1) {
					mtoggle_one.setBackgroundDrawable(RepeatAB);
					Intent userrepeatend = new Intent("co.kr.quatatra.easymp3pro.USERREPEAT");
					userrepeatend.putExtra("USEREND", true);
					userrepeatend.putExtra("USERREPEAT", true);
					sendBroadcast(userrepeatend);
					userrepeat++;
				} else if (userrepeat == 2) {
					mtoggle_one.setBackgroundDrawable(RepeatNone);
					Intent userrepeatmode = new Intent(
							"co.kr.quatatra.easymp3pro.USERREPEAT");
					userrepeatmode.putExtra("USERREPEAT", false);
					sendBroadcast(userrepeatmode);

					userrepeat = 0;
				}
			}
		});

		// cycles lyrics display: none -> LRC -> ID3 -> none, skipping missing kinds
		tlyrics.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				// From off, LRC is preferred and ID3 is the fallback; with neither present the
				// user is told and the state stays 0.
				if (lyricsselect == 0) {
					if (lrclyrics_exist == true) {
						lyricsselect = 1;
						tlyrics.setBackgroundDrawable(LRCLyricsON);
						Lyrics_Show(true);
					}
				else if (id3lyrics_exist == true) {
					lyricsselect = 2;
					tlyrics.setBackgroundDrawable(ID3LyricsON);
					Lyrics_Show(false);
					if (anim == true) {
						mid3lyrics.setAnimation(AnimationUtils
								.loadAnimation(Easymp3.this,
										android.R.anim.fade_in));
					}
					mid3lyrics.setVisibility(View.VISIBLE);
                  } else {
					Toast.makeText(
							Easymp3.this,
							getResources().getString(R.string.notexistlyrics),
							Toast.LENGTH_SHORT).show();
				}
			} else if (lyricsselect == 1) {
				// From LRC, the display moves to ID3 lyrics if there are any, or else back to off.
				if (id3lyrics_exist == true) {
					lyricsselect = 2;
					tlyrics.setBackgroundDrawable(ID3LyricsON);
					Lyrics_Show(false);
					if (anim == true) {
						mid3lyrics.setAnimation(AnimationUtils
								.loadAnimation(Easymp3.this,
										android.R.anim.fade_in));
					}
					mid3lyrics.setVisibility(View.VISIBLE);
				} else {
					lyricsselect = 0;
					tlyrics.setBackgroundDrawable(LRCLyricsOFF);
					Lyrics_Show(false);
				}
			} else if (lyricsselect == 2) {
				lyricsselect = 0;
				tlyrics.setBackgroundDrawable(LRCLyricsOFF);
				if (anim == true) {
					mid3lyrics.setAnimation(AnimationUtils.loadAnimation(
							Easymp3.this, android.R.anim.fade_out));
				}

				mid3lyrics.setVisibility(View.GONE);
			}
		}
		});

		// long press deletes the current LRC file
		tlyrics.setOnLongClickListener(new OnLongClickListener() {
			public boolean onLongClick(View v) {
				try {
					// Before any track is loaded LRCPATH is null, and the resulting exception
					// shows the error toast.
					File f = new File(LRCPATH);
					if (!f.exists()) {
						Toast.makeText(
								Easymp3.this,
								Easymp3.this
										.getResources()
										.getString(
												R.string.cannotdeletelyrics),
								Toast.LENGTH_LONG).show();
					} else {
						f.delete();
						if (lyricsselect == 1) {
							lyricsselect = 0;
							tlyrics.setBackgroundDrawable(LRCLyricsOFF);
							lrclyrics_exist = false;
							Lyrics_Show(false);
						}
						Toast.makeText(
								Easymp3.this,
								Easymp3.this.getResources().getString(
										R.string.deletedlyrics),
								Toast.LENGTH_LONG).show();
					}
				} catch (Exception e) {
					Toast.makeText(
							Easymp3.this,
							Easymp3.this.getResources().getString(
									R.string.errordeletelyrics),
							Toast.LENGTH_LONG).show();
				}
				return true;
			}
		});

		mArtist.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				// Only when the image_search setting is on, a tap on the artist opens a web image
				// search for the encoded artist name.
				if (image_search == true) {
					Intent intent5 = new Intent(Intent.ACTION_VIEW,
							Uri.parse("http://www.google.co.kr/search?q="
									+ Uri.encode(Uartist)
									+ "&hl=ko&prmd=imvnsul&source=lnms&tbm=isch"));
					startActivity(intent5);
				}
			}
		});

		mtoggle_timer.setOnClickListener(new OnClickListener() {

			public void onClick(View v) {
				if (mtoggle_timer.isChecked() == true) {

					new AlertDialog.Builder(Easymp3.this)

							.setTitle(
									getResources().getString(
											R.string.choosecommand))
							.setIcon(R.drawable.exclamination)
							.setItems(R.array.timer,
									new DialogInterface.OnClickListener() {
										public void onClick(
												DialogInterface dialog,
												int which) {
											// Menu items 0 to 4 set EndTime to 600, 1200, 1800,
											// 3600 or 7200 ticks; with about one tick per second,
											// item 2 ends the app after roughly 30 minutes.
											if (which == 0) {
												onTimer = true;
												EndTime = 600;
												Toast.makeText(
														Easymp3.this,
														getResources()
																.getString(
																		R.string.quit10m),
														Toast.LENGTH_SHORT)
														.show();
												mtoggle_timer
														.setBackgroundDrawable(TimerON);

											} else if (which == 1) {
												onTimer = true;
												EndTime = 1200;
												Toast.makeText(
														Easymp3.this,
														getResources()
																.getString(
																		R.string.quit20m),
														Toast.LENGTH_SHORT)
														.show();
												mtoggle_timer
														.setBackgroundDrawable(TimerON);

											} else if (which == 2) {
												onTimer = true;
												EndTime = 1800;
												Toast.makeText(
														Easymp3.this,
														getResources()
																.getString(
																		R.string.quit30m),
														Toast.LENGTH_SHORT)
														.show();
												mtoggle_timer
														.setBackgroundDrawable(TimerON);

											} else if (which == 3) {
												onTimer = true;
												EndTime = 3600;
												Toast.makeText(
														Easymp3.this,
														getResources()
																.getString(
																		R.string.quit1h),
														Toast.LENGTH_SHORT)
														.show();
												mtoggle_timer
														.setBackgroundDrawable(TimerON);

											} else if (which == 4) {
												onTimer = true;
												EndTime = 7200;
												Toast.makeText(
														Easymp3.this,
														getResources()
																.getString(
																		R.string.quit2h),
														Toast.LENGTH_SHORT)
														.show();
												mtoggle_timer
														.setBackgroundDrawable(TimerON);
											}
											mtimertext
													.setVisibility(View.VISIBLE);
											// Restarting the count each time a duration is chosen
											// makes the new limit start from zero.
											mTimer = 0;
										}

									})
							.setNegativeButton(
									getResources().getString(
											R.string.alert_dialog_cancel), null)
							.show();

				} else {
					mtoggle_timer.setBackgroundDrawable(TimerOFF);
					mtimertext.setVisibility(View.INVISIBLE);
					onTimer = false;
					mTimer = 0;
					// Turning the timer off pushes EndTime far out, so VLThread's equality test is
					// not met.
					EndTime = 999999;
				}
			}
		});

		// band sliders run 0..3000 with 1500 as 0 dB; labels show steps of 100
		mBand0.setOnSeekBarChangeListener(new VerticalSeekBar.OnSeekBarChangeListener() {

			public void onStopTrackingTouch(VerticalSeekBar seekBar) {
			}

			public void onStartTrackingTouch(VerticalSeekBar seekBar) {
			}

			public void onProgressChanged(VerticalSeekBar seekBar,
					int progress, boolean fromUser) {
				// Only user drags are sent, as NUM 0 to 4 with the raw progress. The label is
				// whole steps of 100 from 1500: 1230 shows "-2", 1860 shows "3".
				if (fromUser == true) {
					Intent EQIntent = new Intent("co.kr.quatatra.easymp3pro.EQ");
					EQIntent.putExtra("NUM", 0);
					EQIntent.putExtra("PROGRESS", progress);
					sendBroadcast(EQIntent);

					if (progress < 1500) {
						int temp_progress = ((1500 - progress)) / 100;
						mtext_Band0.setText("-" + temp_progress);
					} else {
						int temp_progress = ((progress - 1500)) / 100;
						mtext_Band0.setText("" + temp_progress);
					}
				}
			}
		});

		mBand1.setOnSeekBarChangeListener(new VerticalSeekBar.OnSeekBarChangeListener() {

			public void onStopTrackingTouch(VerticalSeekBar seekBar) {
			}

			public void onStartTrackingTouch(VerticalSeekBar seekBar) {
			}

			public void onProgressChanged(VerticalSeekBar seekBar,
					int progress, boolean fromUser) {
				if (fromUser == true) {
					Intent EQIntent = new Intent("co.kr.quatatra.easymp3pro.EQ");
					EQIntent.putExtra("NUM", 1);
					EQIntent.putExtra("PROGRESS", progress);
					sendBroadcast(EQIntent);

					if (progress < 1500) {
						int temp_progress = ((1500 - progress)) / 100;
						mtext_Band1.setText("-" + temp_progress);
					} else {
						int temp_progress = ((progress - 1500)) / 100;
						mtext_Band1.setText("" + temp_progress);
					}
				}
			}
		});

		mBand2.setOnSeekBarChangeListener(new VerticalSeekBar.OnSeekBarChangeListener() {

			public void onStopTrackingTouch(VerticalSeekBar seekBar) {
			}

			public void onStartTrackingTouch(VerticalSeekBar seekBar) {
			}

			public void onProgressChanged(VerticalSeekBar seekBar,
					int progress, boolean fromUser) {
				if (fromUser == true) {
					Intent EQIntent = new Intent("co.kr.quatatra.easymp3pro.EQ");
					EQIntent.putExtra("NUM", 2);
					EQIntent.putExtra("PROGRESS", progress);
					sendBroadcast(EQIntent);

					if (progress < 1500) {
						int temp_progress = ((1500 - progress)) / 100;
						mtext_Band2.setText("-" + temp_progress);
					} else {
						int temp_progress = ((progress - 1500)) / 100;
						mtext_Band2.setText("" + temp_progress);
					}
				}
			}
		});

		mBand3.setOnSeekBarChangeListener(new VerticalSeekBar.OnSeekBarChangeListener() {

			public void onStopTrackingTouch(VerticalSeekBar seekBar) {
			}

			public void onStartTrackingTouch(VerticalSeekBar seekBar) {
			}

			public void onProgressChanged(VerticalSeekBar seekBar,
					int progress, boolean fromUser) {
				if (fromUser == true) {
					Intent EQIntent = new Intent("co.kr.quatatra.easymp3pro.EQ");
					EQIntent.putExtra("NUM", 3);
					EQIntent.putExtra("PROGRESS", progress);
					sendBroadcast(EQIntent);

					if (progress < 1500) {
						int temp_progress = ((1500 - progress)) / 100;
						mtext_Band3.setText("-" + temp_progress);
					} else {
						int temp_progress = ((progress - 1500)) / 100;
						mtext_Band3.setText("" + temp_progress);
					}
				}
			}
		});

		mBand4.setOnSeekBarChangeListener(new VerticalSeekBar.OnSeekBarChangeListener() {

			public void onStopTrackingTouch(VerticalSeekBar seekBar) {
			}

			public void onStartTrackingTouch(VerticalSeekBar seekBar) {
			}

			public void onProgressChanged(VerticalSeekBar seekBar,
					int progress, boolean fromUser) {
				if (fromUser == true) {
					Intent EQIntent = new Intent("co.kr.quatatra.easymp3pro.EQ");
					EQIntent.putExtra("NUM", 4);
					EQIntent.putExtra("PROGRESS", progress);
					sendBroadcast(EQIntent);

					if (progress < 1500) {
						int temp_progress = ((1500 - progress)) / 100;
						mtext_Band4.setText("-" + temp_progress);
					} else {
						int temp_progress = ((progress - 1500)) / 100;
						mtext_Band4.setText("" + temp_progress);
					}
				}
			}
		});

		mBass.setOnSeekBarChangeListener(new VerticalSeekBar.OnSeekBarChangeListener() {

			public void onStopTrackingTouch(VerticalSeekBar seekBar) {
			}

			public void onStartTrackingTouch(VerticalSeekBar seekBar) {
			}

			public void onProgressChanged(VerticalSeekBar seekBar,
					int progress, boolean fromUser) {
				if (fromUser == true) {
					Intent EQIntent = new Intent("co.kr.quatatra.easymp3pro.EQ");
					EQIntent.putExtra("NUM", 5);
					EQIntent.putExtra("PROGRESS", progress);
					sendBroadcast(EQIntent);

					// Bass is sent as NUM 5 and the virtualizer below as NUM 6; their labels show
					// progress/10.
					mtext_Bass.setText("" + (progress / 10));

				}
			}
		});

		mVirtual.setOnSeekBarChangeListener(new VerticalSeekBar.OnSeekBarChangeListener() {

			public void onStopTrackingTouch(VerticalSeekBar seekBar) {
			}

			public void onStartTrackingTouch(VerticalSeekBar seekBar) {
			}

			public void onProgressChanged(VerticalSeekBar seekBar,
					int progress, boolean fromUser) {
				if (fromUser == true) {
					Intent EQIntent = new Intent("co.kr.quatatra.easymp3pro.EQ");
					EQIntent.putExtra("NUM", 6);
					EQIntent.putExtra("PROGRESS", progress);
					sendBroadcast(EQIntent);

					mtext_Virtual.setText("" + (progress / 10));

				}
			}
		});

		mffBtn.setOnLongClickListener(new OnLongClickListener() {
			public boolean onLongClick(View v) {
				boolean buttonChecked = false;
				// In study mode a long press skips a track and consumes the event; otherwise it
				// returns false and the touch listener handles the button.
				if (!Studymode) {
					buttonChecked = false;
				} else {
					mffBtnPerform();
					buttonChecked = true;
				}

				return buttonChecked;
			}
		});

		// in study mode a click seeks forward, at most once every 600 ms
		mffBtn.setOnClickListener(new OnClickListener() {
			public void onClick(View arg0) {

				if (Studymode) {

					long currentTime = System.currentTimeMillis();
					if (currentTime - lastTime > 600) {
						lastTime = currentTime;
						Intent FFBroadcastIntent = new Intent(
								"co.kr.quatatra.easymp3pro.FFREW");
						// The seek step comes from the searchtime setting, 30 by default.
						FFBroadcastIntent.putExtra("SEARCHTIME",
								mSearchtime);
						FFBroadcastIntent.putExtra("FF", true);
						FFBroadcastIntent.putExtra("REW", false);
						sendBroadcast(FFBroadcastIntent);
					}

				}

			}
		});

		mffBtn.setOnTouchListener(new OnTouchListener() {

			public boolean onTouch(View v, MotionEvent event) {
				// Outside study mode the touch is consumed: the pressed icon shows on down and the
				// skip runs on up, so the click listener is never called. In study mode, returning
				// false lets clicks and long presses through.
				if (Studymode) {
					return false;
				} else {

					if (event.getAction() == MotionEvent.ACTION_DOWN) {
						mffBtn.setImageDrawable(NextPress);
					}

					if (event.getAction() == MotionEvent.ACTION_UP) {
						mffBtnPerform();
					}
				}
				return true;
			}
		});

		mrewBtn.setOnLongClickListener(new OnLongClickListener() {
			public boolean onLongClick(View v) {
				boolean buttonChecked = false;
				if (!Studymode) {
					buttonChecked = false;
				} else {
					mrewBtnPerform();
					buttonChecked = true;
				}

				return buttonChecked;
			}
		});

		// in study mode a click seeks backward, at most once every 600 ms
		mrewBtn.setOnClickListener(new OnClickListener() {
			public void onClick(View arg0) {

				if (Studymode) {

					long currentTime = System.currentTimeMillis();
					if (currentTime - lastTime > 600) {
						lastTime = currentTime;
						Intent REWBroadcastIntent = new Intent(
								"co.kr.quatatra.easymp3pro.FFREW");
						REWBroadcastIntent.putExtra("SEARCHTIME",
								mSearchtime);
						REWBroadcastIntent.putExtra("FF", false);
						REWBroadcastIntent.putExtra("REW", true);
						sendBroadcast(REWBroadcastIntent);
					}
				}
			}
		});

		// Mirror of the next button: pressed icon on down, previous track on up.
		mrewBtn.setOnTouchListener(new OnTouchListener() {

			public boolean onTouch(View v, MotionEvent event) {
				if (Studymode) {
					return false;
				} else {

					if (event.getAction() == MotionEvent.ACTION_DOWN) {
						mrewBtn.setImageDrawable(PreviousPress);
					}

					if (event.getAction() == MotionEvent.ACTION_UP) {
						mrewBtnPerform();
					}
				}
				return true;
			}
		});

		// long press shows the tag information of the current file
		mfileext.setOnLongClickListener(new OnLongClickListener() {
			public boolean onLongClick(View v) {

				try {
					// The other fields are read from uriinfo, which LoadMedia filled.
					Tag tag = audioFile.getTag();
					
					// Genre and track come from the file's tag, blank for a file without one. The
					// other fields come from uriinfo.
					String i_genre = tag == null ? "" : new String(tag.getFirst(FieldKey.GENRE).getBytes(), "UTF-8");
					String i_track = tag == null ? "" : new String(tag.getFirst(FieldKey.TRACK).getBytes(), "UTF-8");
					
					String information = getResources().getString(R.string.album) + ": "
							+ uriinfo.album + "\n" + getResources().getString(R.string.title)
							+ ": " + uriinfo.title + "\n"
							+ getResources().getString(R.string.singer) + ": " + uriinfo.artist
							+ "\n" + getResources().getString(R.string.year)
							+ ": " + uriinfo.year + "\n"
							+ getResources().getString(R.string.genre)
							+ ": " + i_genre + "\n"
							+ getResources().getString(R.string.track)
							+ ": " + i_track + "\n"
							+ getResources().getString(R.string.time) + ": "
							+ Change.TimeChange(uriinfo.duration) + "\n"
							+ getResources().getString(R.string.location) + ": "
							+ uriinfo.data;

					new AlertDialog.Builder(Easymp3.this)
							.setTitle(
									getResources().getString(R.string.fileinfo))
							.setMessage(information)
							.setPositiveButton(
									getResources()
											.getString(R.string.confirm),
									new DialogInterface.OnClickListener() {
										public void onClick(
												DialogInterface dialog,
												int whichButton) {
										}
									}).show();

				} catch (Exception e) {
					// Before any song is loaded there is no file information to show.
					e.printStackTrace();
				}

				return true;
			}
		});

		// On SDK 19 and later, LRC files go in a hidden folder at the storage root, which checklrc
		// and the lyrics search both use.
		if (Build.VERSION.SDK_INT >= 19) {
			File lrcfolder = new File(Environment
					.getExternalStorageDirectory() + "/.emplrc");
			if (!lrcfolder.exists()) {
				lrcfolder.mkdir();
			}
		}

	}

	/**
	 * Each register helper binds one receiver to one action string; the service must broadcast
	 * these exact names.
	 */
	private void registerstartReceiver(){
		IntentFilter filter = new IntentFilter("co.kr.quatatra.easymp3pro.START");
		registerReceiver(startReceiver, filter);
	}

	private void registergetcurrentpositionReceiver(){
		IntentFilter filter = new IntentFilter("co.kr.quatatra.easymp3pro.TIMECURRENTPOSITION");
		registerReceiver(gettimecurrentpositionReceiver, filter);
	}

	private void registergetdurationReceiver(){
		IntentFilter filter = new IntentFilter("co.kr.quatatra.easymp3pro.GETDURATION");
		registerReceiver(durationReceiver, filter);
	}

	private void registercompleteReceiver(){
		IntentFilter filter = new IntentFilter("co.kr.quatatra.easymp3pro.COMPLETE");
		registerReceiver(completeReceiver, filter);
	}

	private void registermylistplayReceiver(){
		IntentFilter filter = new IntentFilter("co.kr.quatatra.easymp3pro.MYLISTPLAY");
		registerReceiver(mylistplayReceiver, filter);
	}

	private void registerpauseReceiver(){
		IntentFilter filter = new IntentFilter("co.kr.quatatra.easymp3pro.PAUSE");
		registerReceiver(pauseReceiver, filter);
	}

	private void registerplayReceiver(){
		IntentFilter filter = new IntentFilter("co.kr.quatatra.easymp3pro.PLAY");
		registerReceiver(playReceiver, filter);
	}

	private void registerminusReceiver(){
		IntentFilter filter = new IntentFilter("co.kr.quatatra.easymp3pro.MINUSCURRENTPOSITION");
		registerReceiver(minusReceiver, filter);
	}

	private void registerdissmissReceiver(){
		IntentFilter filter = new IntentFilter("co.kr.quatatra.easymp3pro.DISSMISS");
		registerReceiver(dissmissReceiver, filter);
	}

	private void registernotifyReceiver(){
		IntentFilter filter = new IntentFilter("co.kr.quatatra.easymp3pro.NOTIFY");
		registerReceiver(notifyReceiver, filter);
	}

	private void registercloseReceiver(){
		IntentFilter filter = new IntentFilter("co.kr.quatatra.easymp3pro.CLOSE");
		registerReceiver(closeReceiver, filter);
	}

/**
 * Order of checks: shuffle hands the step to the service, repeat-one reloads the same track, an
 * empty list opens the picker, and the last track with repeat off only shows a notice. Otherwise
 * the index advances. With 5 tracks, index 4 and repeat-all, the index becomes 5, the test 4 <= 4
 * holds and it wraps to 0.
 */
private void mffBtnPerform() {
	long currentTime = System.currentTimeMillis();
	// ignore presses that come within 600 ms of the previous one
	if (currentTime - lastTime > 600)
	 {
	lastTime = currentTime;
	mffBtn.setImageDrawable(Next);
		if(vibmode) mVib.vibrate(30);
				if(mtoggle_shuffle.isChecked()){
		
		Intent slistintent = new Intent("co.kr.quatatra.easymp3pro.NEXT");
		sendBroadcast(slistintent);
					mPlayBtn.setImageDrawable(Pause);
					mPauseOverlay.setVisibility(View.GONE);
		 
	}else if(allmode == 2){
		Uri repeatURI = Uri.withAppendedPath(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, ""+ mMusicAdapter.getMusicID(CurrentPosition));
		LoadMedia(repeatURI, false);
	}else if(mMusicAdapter.isEmpty()){
		emptystart=true;
		 Toast.makeText(this, getResources().getString(R.string.listempty),
                 Toast.LENGTH_LONG).show();
		Intent intentff = new Intent(this, Drawer.class);
		startActivity(intentff);
	    overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
	}else if(!mtoggle_shuffle.isChecked() && allmode == 0 && mMusicAdapter.getCount()-1 <= CurrentPosition) {
		Toast.makeText(this, getResources().getString(R.string.lastsong),
                Toast.LENGTH_LONG).show();
	}
		else
	{
		CurrentPosition++;
		if ((allmode == 1) && (mMusicAdapter.getCount()-1 <= CurrentPosition-1)){
			CurrentPosition = 0;
		}
		Uri musicURI2 = Uri.withAppendedPath(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, "" + mMusicAdapter.getMusicID(CurrentPosition));
		LoadMedia(musicURI2, false);
		mPlayBtn.setImageDrawable(Pause);
		mPauseOverlay.setVisibility(View.GONE);
		}
	}
}

/**
 * Same order as mffBtnPerform, going backwards. With repeat-all at index 0 the index becomes -1,
 * -1+1 <= 0 holds and it wraps to the last track; with repeat off, index 0 only shows the
 * first-song notice.
 */
private void mrewBtnPerform() {
	long currentTime = System.currentTimeMillis();
	// ignore presses that come within 600 ms of the previous one
	if (currentTime - lastTime > 600)
	 {
	lastTime = currentTime;
	mrewBtn.setImageDrawable(Previous);
		if(vibmode) mVib.vibrate(30);
				if(mtoggle_shuffle.isChecked()){
		
		Intent slistintent = new Intent("co.kr.quatatra.easymp3pro.PREVIOUS");
		sendBroadcast(slistintent);
					mPlayBtn.setImageDrawable(Pause);
					mPauseOverlay.setVisibility(View.GONE);
		 
	}else if(allmode == 2) {
		Uri repeatURI = Uri.withAppendedPath(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, ""+mMusicAdapter.getMusicID(CurrentPosition));
		LoadMedia(repeatURI, false);
	}
	else if(!mtoggle_shuffle.isChecked() && allmode == 0  && CurrentPosition == 0) {
		Toast.makeText(this, getResources().getString(R.string.firstsong),
                Toast.LENGTH_LONG).show();
		}else if(mMusicAdapter.isEmpty()){
			emptystart=true;
			 Toast.makeText(this, getResources().getString(R.string.listempty),
	                    Toast.LENGTH_LONG).show();
			Intent intentff = new Intent(this, Drawer.class);
			startActivity(intentff);
		    overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
	}
		else{
	CurrentPosition--;
	if(CurrentPosition <= -2) {
		CurrentPosition=0;
		}
	if((allmode ==1) && (CurrentPosition+1 <= 0)){
		CurrentPosition = mMusicAdapter.getCount()-1;
	}
		Uri musicURI = Uri.withAppendedPath(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, ""+ mMusicAdapter.getMusicID(CurrentPosition));
		LoadMedia(musicURI, false);
		mPlayBtn.setImageDrawable(Pause);
		mPauseOverlay.setVisibility(View.GONE);
	}
	} 
}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// Screen touches outside the child views go to the gesture detector, which is how flings
		// change tracks.
		return mDetector.onTouchEvent(event);
	}

	private void recycleView(View view) {
	    // Drops the view's background bitmap before new artwork is set; clearing the callback
	    // first detaches the drawable from the view.
	    if (view != null) {
	        Drawable d = view.getBackground();
	        if (d != null) {
	            d.setCallback(null);
	            ((BitmapDrawable)d).getBitmap().recycle(); // For bitmap drawables only
	            view.setBackgroundDrawable(null);
	        }
	    }
	}

	 /**=====================================
     * 음악을 로딩하는 함수
     */
	private boolean LoadMedia(Uri URI, boolean isFirst){
			// Loads one track into the screen: clears the old artwork, makes sure the service
			// runs, reads MediaStore data and tags, checks lyrics, shows artwork, updates the
			// labels and tells the service. It returns false if the track's data or file cannot be
			// read.
			try {
				
				recycleView(Largeimage);
				recycleView(Bigimage);
				recycleView(Blurimage);
		mListView.clearChoices();
 		mMusicAdapter.notifyDataSetChanged();
 		ComponentName checkservice;
		tlyrics.setBackgroundDrawable(LRCLyricsOFF);
 		Bigimage.setVisibility(ImageView.INVISIBLE);
 		Largeimage.setVisibility(View.INVISIBLE);
 		mdownProgress.setVisibility(View.INVISIBLE);
 		Blurimage.setImageDrawable(null);
		// The service may have been stopped while this screen was in the background, so it is
		// started again before it is told about the track.
		checkservice = CheckService.isServiceExisted(Easymp3.this, "co.kr.quatatra.easymusicplayerpro_en.easymusicbackservice");
		if(checkservice == null)
		{
			Log.i("Main","_Service=" + checkservice);
			Log.i("Main","_Service Starting....");
			serviceStart();
		}
		else
		{
			Log.i("Main","_Service already started!"); 
		}
		// The heart icon shows whether this URI is already in the favorites table.
		if(Check_favorite(URI))
			mFavorite.setImageDrawable(getResources().getDrawable(R.drawable.heart_select));
		else
			mFavorite.setImageDrawable(getResources().getDrawable(R.drawable.heart_deselect));
		try{
		// A URI with no MediaStore row throws here; the toast and false return leave the previous
		// track's labels in place.
		uriinfo = UritoINFO(URI);
		Upath = uriinfo.data;
		}catch(Exception e){
			Toast.makeText(Easymp3.this, getResources().getString(R.string.cannotfindfile), Toast.LENGTH_SHORT).show();
			return false;
		}
		
		// The list follows the current track by smooth scroll or by a jump, depending on the
		// setting, unless the user just tapped a row.
		if ( !noSmoothScroll )
		{
			if(SmoothScroll)
				mListView.smoothScrollToPosition(CurrentPosition);
		}
		
		if ( !noSmoothScroll )
		{
			if(SmoothScroll==false)
				mListView.setSelectionFromTop(CurrentPosition, 0);
		}
		
		noSmoothScroll = false;
		
		// Sets the flag that keeps VLThread checking for an LRC file until one is found.
		checklrccomplete = true;
 		Utitle = uriinfo.title;
	    Uartist = uriinfo.artist;
	    mid3lyrics.setVisibility(ScrollView.GONE);

		try {
			File file = new File(Upath);
			// The tag reader must finish before id3lyrics_check, read and the artwork code use
			// audioFile.
			audioFile = new AudioFile();
			audioFile = AudioFileIO.read(file);
		} catch (Exception e) {
			e.printStackTrace();
			return false;
		}
	    
	    // ID3 lyrics are checked before the LRC file; clear_gasa puts the first LRC lines in place
	    // so the window is not blank when shown.
	    id3lyrics_check(Upath);
      
		
 		checklrc(Upath); //가사있는지 체크
 		
 		if(lrclyrics_exist)
 		{
			clear_gasa();
		}
 		else
 		{
 			Lyrics_Show(false);
 		}
 		
		// Big-image layout: the art is scaled to the screen width less a margin, so a width of 480
		// gives 450 for the box effect or 460 otherwise.
		if(Big_image){
 		//큰사진
 		Bigimage.setVisibility(View.VISIBLE);
 		if(anim) Bigimage.setAnimation(AnimationUtils.loadAnimation(Easymp3.this, 
 				                      android.R.anim.fade_in));
 		try{
			Tag tag = audioFile.getTag();				
			Artwork artwork = tag.getFirstArtwork();
			if(artwork != null)
			{
				byte[] RawData = artwork.getBinaryData();
				AlbumArt = BitmapFactory.decodeByteArray(RawData, 0, RawData.length);

				if(AlbumArt != null)
				{
					if(mBlurimage)
					{
						// The blurred backdrop comes from a 100×100 copy with radius 25; the phone
						// and purple themes leave it empty.
						Bitmap Bblur = Bitmap.createScaledBitmap(AlbumArt, 100, 100, true);
						if(anim) Blurimage.setAnimation(AnimationUtils.loadAnimation(Easymp3.this, 
								android.R.anim.fade_in));
	 					if(intheme.equals("phone")){
						 					//Do nothing
						}else if(intheme.equals("purple")){
	 						//Do nothing
						}else{
	 						Blurimage.setImageBitmap(BEffect.blur(Easymp3.this, Bblur, 25));
						}
				}	
					
					Bitmap Big;
					if(Beffect == 1){
						Big = Bitmap.createScaledBitmap(AlbumArt, Width-30,Width-30, true);
					}
					else{
						Big = Bitmap.createScaledBitmap(AlbumArt, Width-20,Width-20, true);
					}
					AlbumArt = null;
					Temp_drawable = Big;
				}
				else 
				{
					Temp_drawable = null;
				}
			}
			else 
			{
				Temp_drawable = null;
			}
			}catch (Exception e) {
				e.printStackTrace();
			Temp_drawable = null;
			}

			
		// The effect is chosen by Beffect, the disc image is used when there is no art, and the
		// transparent image is used when a download is about to fill the slot.
		if(Temp_drawable != null && Beffect == 0)
 		{
 			Bigimage.setImageBitmap(BEffect.EmbossingEffect(Temp_drawable, Width-20, Width-20));
 		}
 		else if(Temp_drawable != null && Beffect == 1)
 		{
 			Bigimage.setImageBitmap(BEffect.BlurBoxEffect(Temp_drawable, Width, Width));
 		}
 		else if(Temp_drawable != null && Beffect == 2)
 		{
 			Bigimage.setImageBitmap(BEffect.BlurEffect(Temp_drawable, Width, Width));
 		}
 		else if(Temp_drawable != null && Beffect == 99)
 		{
 			Bigimage.setImageBitmap(Temp_drawable);
 		}
 		else if(Temp_drawable == null && DownAlbumart)
 		{
 			Bigimage.setImageBitmap(trans); //트랜스비트망 넣기
 		}
 		else
 		{
 			Bigimage.setImageBitmap(cd); 
 		}
 	
		// With no embedded art and downloads turned on, the image stays hidden behind a spinner
		// until mHandler receives the result.
		if(Temp_drawable == null && DownAlbumart) {
			Bigimage.setVisibility(ImageView.INVISIBLE);
			mdownProgress.setVisibility(ProgressBar.VISIBLE);
			download_image();
		}
 		mCenterLinear.setBackgroundDrawable(null);
		Bigimage.setVisibility(View.VISIBLE);
 		Largeimage.setVisibility(View.INVISIBLE);
 		}else{
 			//작은사진
 	 		Largeimage.setVisibility(View.VISIBLE);
 	 		if(anim)Largeimage.setAnimation(AnimationUtils.loadAnimation(Easymp3.this, 
 	 				android.R.anim.fade_in));
 	 				
 	 		try{
	    	Tag tag = audioFile.getTag();		
			Artwork artwork = tag.getFirstArtwork();
			if(artwork != null)
						{
							byte[] RawData = artwork.getBinaryData();
							AlbumArt = BitmapFactory.decodeByteArray(RawData, 0, RawData.length);

								if(AlbumArt != null)
								{
									if(mBlurimage)
									{
									Bitmap Bblur = Bitmap.createScaledBitmap(AlbumArt, 100, 100, true);
									if(anim) Blurimage.setAnimation(AnimationUtils.loadAnimation(Easymp3.this, 
											android.R.anim.fade_in));
										if(intheme.equals("phone")){
										//Do nothing
								}else if(intheme.equals("purple")){
	 								//Do nothing
								}else{
	 								Blurimage.setImageBitmap(BEffect.blur(Easymp3.this, Bblur, 25));
								}
									}	
									
								
								Bitmap Big;
								if(Beffect == 1){
									Big = Bitmap.createScaledBitmap(AlbumArt, 340,340, true);
								}
								else{
									Big = Bitmap.createScaledBitmap(AlbumArt, 350,350, true);
								}
								AlbumArt = null;
								Temp_drawable = Big;
						}
							else
							{
								Temp_drawable = null;
							}
						}
						else
						{
							Temp_drawable = null;
						}
					}catch (Exception e) {
						e.printStackTrace();
					Temp_drawable = null;
					}
					
			
			
						if(Temp_drawable != null && Beffect == 0)
				 		{
				 			Largeimage.setImageBitmap(BEffect.EmbossingEffect(Temp_drawable, 350, 350));
				 		}
				 		else if(Temp_drawable != null && Beffect == 1)
				 		{
				 			Largeimage.setImageBitmap(BEffect.BlurBoxEffect(Temp_drawable, 370, 370));
				 		}
				 		else if(Temp_drawable != null && Beffect == 2)
				 		{
				 			Largeimage.setImageBitmap(BEffect.BlurEffect(Temp_drawable, 370, 370));
				 		}
						else if(Temp_drawable != null && Beffect == 99)
				 		{
							Largeimage.setImageBitmap(Temp_drawable);
				 		}
						else if(Temp_drawable == null && DownAlbumart)
						{
							Largeimage.setImageBitmap(trans); //트랜스비트망 넣기
						}
				 		else
				 		{
				 			Largeimage.setImageBitmap(cd); 
				 		}
						if(Temp_drawable == null && DownAlbumart) {
							Largeimage.setVisibility(ImageView.INVISIBLE);
							mdownProgress.setVisibility(ProgressBar.VISIBLE);
							download_image();
						}
				 		mCenterLinear.setBackgroundDrawable(Center);
				 		Bigimage.setVisibility(View.GONE);
				 		Largeimage.setVisibility(View.VISIBLE);
 		}
			// Position text is one-based, for example "3 / 12".
			int TCurPosition = CurrentPosition+1;
	 		mFileName.setText(TCurPosition + " / " + mMusicAdapter.getCount());
	 		if(tofilename){
 				mTitle.setText("" + uriinfo.filename);
			}else{
				mTitle.setText("" + uriinfo.title);
			}
	 		
			mArtist.setText("" + uriinfo.artist);
	 		File Song = new File(Upath);
	 		// The extension after the last dot is shown in capitals; a name with no dot gives
	 		// lastIndexOf -1 and the whole name.
	 		int pos = Song.getName().lastIndexOf(".");
		    String ext = Song.getName().substring(pos + 1);
		    mfileext.setText(ext.toUpperCase());
		    
				try {
					mPref = new TextPref (getFilesDir().getAbsolutePath() + "/textpref.pref");
				} catch (Exception e) {
					e.printStackTrace();
				}
		    mPref.Ready();
		    
		    // The service learns the new track and list unless this is a quiet first load and no
		    // Update is pending; A-B repeat is reset with it.
		    if((isFirst==false) || (mPref.ReadBoolean("Update", true)))
		    {
		    	Intent startBroadcastIntent = new Intent("co.kr.quatatra.easymp3pro.LOADMEDIA");
		    	startBroadcastIntent.putExtra("CATEGORY", Category);
		    	startBroadcastIntent.putExtra("SEARCH", Search);
		    	startBroadcastIntent.putExtra("BACKMODE", false);
		    	startBroadcastIntent.putExtra("CURRENTPOSITION", CurrentPosition);
			    sendBroadcast(startBroadcastIntent);
		    	mtoggle_one.setBackgroundDrawable(RepeatNone);
		    	userrepeat = 0;
		    }

			if(isFirst == false)
			{
				// STARTPAUSE goes only with isFirst false, so the quiet loads from onResume and
				// Complete do not change the play state.
				Intent start2BroadcastIntent = new Intent("co.kr.quatatra.easymp3pro.STARTPAUSE");
			    sendBroadcast(start2BroadcastIntent);
		    	mtoggle_one.setBackgroundDrawable(RepeatNone);
		    	userrepeat = 0;
			}

		    // Automatic EQ by genre runs only when both the setting and device effect support are
		    // on.
		    if(AutoEQ && SoundFX)
			read(Upath); //곡의 장르를 읽어와서 이퀄 설정한다.
		    else
		    	mgenre.setText("");
		    
		    if(!check_list)
		    {
		    	// With the list hidden, lyrics may be shown automatically once the views have
		    	// settled, 250 ms later.
		    	Handler waithandler2  = new Handler();
				waithandler2.postDelayed(new Runnable() {
				    @Override
				    public void run() {
				    	fgasashow();
				    }
				}, 250);
		    	}
			return true;
			}
			catch(OutOfMemoryError e)
			{
				//메모리가 부족하면 액티비티를 다시 띄우고 자기 자신을 죽인다.
				Intent mintent1 = getIntent();
				// On OutOfMemoryError the activity is started again from its own intent and this
				// process is killed to free the memory.
				mintent1.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
				finish();
				startActivity(mintent1);
				
				Process.killProcess(Process.myPid());
			}
		return false;
	}

	private ImageDownloader getImageDownloader() {
		return imageDownloader;
	}

	 /**=====================================
     * mp3의 id3태그를 읽어와서 이퀄라이저 설정하는 함수
     */
	private void read(String path)
	{
		// Reads the genre tag and picks an EQ curve; values that match no rule, or a tag that
		// cannot be read, get user preset 1.
		try
		{
			Tag tag = audioFile.getTag();				
			String genre = tag.getFirst(FieldKey.GENRE);
    	
			if(!genre.equals(null))
			{
				// "Rock/Pop>x" keeps "Rock", and "(17)" becomes "17" once spaces and brackets are
				// stripped. The first matching rule below wins, and both names and numeric codes
				// are checked.
				String genreparts[] = (genre.split(">"));
				String imsigenre[] = genreparts[0].split("/");
				//공백 제거
				imsigenre[0] = imsigenre[0].replaceAll("\\p{Space}|\\(|\\)","");
				mgenre.setText(imsigenre[0] + "");
				mgenre.setBackgroundResource(R.drawable.text_bg);
			
			if(imsigenre[0].equals("랩") || imsigenre[0].equals("7") || imsigenre[0].equals("15") || imsigenre[0].toUpperCase().equals("RAP") || imsigenre[0].toUpperCase().equals("HIP-HOP") || imsigenre[0].toUpperCase().equals("HIP HOP") || imsigenre[0].toUpperCase().equals("HIPHOP") || imsigenre[0].equals("힙합"))
			{
				EQclear();
				BANDset(2000,1800,1500,1600,1800);
			}
			else if(imsigenre[0].equals("댄스") || imsigenre[0].toUpperCase().equals("DANCE") || imsigenre[0].equals("3"))
			{
				EQclear();
				BANDset(2000, 1800, 1300, 1900, 1900);
			}
			else if(imsigenre[0].equals("발라드") || imsigenre[0].toUpperCase().equals("BALLAD") || imsigenre[0].equals("116"))
			{
				EQclear();
				BANDset(1800, 1600, 1500, 1700, 1900);
			}
			else if(imsigenre[0].equals("팝") || imsigenre[0].toUpperCase().equals("POP") || imsigenre[0].equals("13"))
			{
				EQclear();
				BANDset(1400, 1700, 2000, 1600, 1300);
			}
			else if(imsigenre[0].equals("락") || imsigenre[0].toUpperCase().equals("ROCK") || imsigenre[0].equals("17"))
			{
				EQclear();
				BANDset(2000, 1800, 1400, 1800, 2000);
			}
			else if(imsigenre[0].toUpperCase().equals("R&B") || imsigenre[0].toUpperCase().equals("BLUES") || imsigenre[0].equals("0") || imsigenre[0].equals("14") || imsigenre[0].equals("42") || imsigenre[0].toUpperCase().equals("SOUL"))
			{
				EQclear();
				BANDset(1700, 1600, 1400, 1600, 1600);
			}
			else if(imsigenre[0].toUpperCase().equals("JAZZ") || imsigenre[0].equals("8"))
			{
				EQclear();
				BANDset(1900, 1700, 1300, 1700, 2000);
			}
			else if(imsigenre[0].toUpperCase().equals("ELECTRONICA") || imsigenre[0].toUpperCase().equals("ELECTRONIC") || imsigenre[0].equals("52"))
			{
				EQclear();
				BANDset(1700, 1900, 1500, 1800, 2000);
			}
			else if(imsigenre[0].toUpperCase().equals("FOLK") || imsigenre[0].toUpperCase().equals("FOLK-ROCK") || imsigenre[0].toUpperCase().equals("NATIONAL FOLK") || imsigenre[0].equals("80") || imsigenre[0].equals("81") || imsigenre[0].equals("82"))
			{
				EQclear();
				BANDset(1800, 1500, 1500, 1700, 1400);
			}
			else if(imsigenre[0].toUpperCase().equals("CLASSICAL") || imsigenre[0].equals("32"))
			{
				EQclear();
				BANDset(2000, 1800, 1300, 1900, 1900);
			}
			else if(imsigenre[0].toUpperCase().equals("METAL") || imsigenre[0].equals("9") || imsigenre[0].toUpperCase().equals("HEAVY METAL") || imsigenre[0].equals("137") || imsigenre[0].toUpperCase().equals("BLACK METAL") || imsigenre[0].equals("138"))
			{
				EQclear();
				BANDset(1900, 1600, 2400, 1800, 1500);
			}
			else
			{
				//user EQ 세팅불러오기
				user1eq();
			}
		}
		else
		{
			mgenre.setText("no info");
			mgenre.setBackgroundDrawable(null);	
		}
		}
		catch(Exception e)
		{
			e.printStackTrace();
			user1eq();
			mgenre.setText(" ");
		}
	}

	 /**=====================================
     * 사용자가 설정한 이퀄설정을 불러오는함수
     */
	private void user1eq()
	{
		// A band with no saved value defaults to 1500.
		SharedPreferences eqpref = getSharedPreferences("userEQ",MODE_PRIVATE);
		EQclear();
		BANDset( eqpref.getInt("EQ_user1_band0", 1500), eqpref.getInt("EQ_user1_band1", 1500), 
				 eqpref.getInt("EQ_user1_band2", 1500), eqpref.getInt("EQ_user1_band3", 1500),
                 eqpref.getInt("EQ_user1_band4", 1500));
	}

	/**
	 * Handles many buttons by view id; several cases open TextPref each time and bail out with a
	 * toast when device sound effects are unavailable.
	 */
	public void mOnClick(View v) {
		getSharedPreferences("userEQ", MODE_PRIVATE);
		Intent intent3;
		switch (v.getId()) {
		case R.id.playlist:
			if (vibmode) mVib.vibrate(30);
			intent3 = new Intent(this, Drawer.class);
			startActivity(intent3);
			overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
			break;

		case R.id.toogllist:
			// Hides or shows the track list, updating check_list, which LoadMedia reads to decide
			// on automatic lyrics.
			if (check_list) {
				if (anim)
					mlistlayout.setAnimation(AnimationUtils.loadAnimation(this,
							android.R.anim.fade_out));
				mlistlayout.setVisibility(View.INVISIBLE);
				toogllist.setChecked(true);
				toogllist.setBackgroundDrawable(PlaylistOFF);
				check_list = false;
			} else {
				toogllist.setChecked(false);
				if (anim)
					mlistlayout.setAnimation(AnimationUtils.loadAnimation(this,
							android.R.anim.fade_in));
				mlistlayout.setVisibility(View.VISIBLE);
				toogllist.setBackgroundDrawable(PlaylistON);
				check_list = true;
			}
			break;
		case R.id.EQbutton:
			try {
				mEQPref = new TextPref(getFilesDir()
						.getAbsolutePath() + "/texteqpref.pref");
			} catch (Exception e3) {
				e3.printStackTrace();
			}
			mEQPref.Ready();
			// SoundFX is read again each time so the EQ panel opens only on devices where the
			// service found effect support.
			SoundFX = mEQPref.ReadBoolean("SoundFX", false);
			if(SoundFX == false) {
				Toast.makeText(this, getResources().getString(R.string.nodevicesoundeffect), Toast.LENGTH_LONG)
						.show();
				break;
			}
			if (mEqualizer.getVisibility() == View.VISIBLE) {
				// The panel slides in or out over a full screen width in one second; closing it
				// saves the current effect settings.
				mEqualizerSlide = new TranslateAnimation(0, -Width, 0, 0);
				mEqualizerSlide.setDuration(1000);
				mEqualizer.setAnimation(mEqualizerSlide);
				mEqualizer.setVisibility(View.GONE);

				this.Last_eq_save();
			} else {
				mEqualizerSlide = new TranslateAnimation(-Width, 0, 0, 0);
				mEqualizerSlide.setDuration(1000);
				mEqualizer.setAnimation(mEqualizerSlide);
				mEqualizer.setVisibility(View.VISIBLE);
			}

			break;

		case R.id.search:
			// Uartist is null until the first track loads, so the search has nothing to look up.
			if (Uartist==null){
				Toast.makeText(this, "No selected song", Toast.LENGTH_LONG)
				.show();
				break;
			}
			final Intent intent2 = new Intent(this,
					SearchLyrics.class);

			intent2.putExtra("artistName", Uartist);
			// "My-Song (Live)" becomes "My-Song " after the bracket cut and "My Song " after
			// symbols are replaced by spaces.
			String inputtitle = Utitle.split("\\(")[0];
			inputtitle = inputtitle.replaceAll(
					"\\&|\\#|\\%|\\*|\\$|\\-|\\_|\\(|\\)|\\[|\\]|\\<|\\>"
					, " ");
			if (inputtitle != null) {
				intent2.putExtra("trackName", inputtitle);
			}else {
				intent2.putExtra("trackName", Utitle);
			}
			// The lyrics path matches what checklrc looks for: on SDK 19 and later the hidden
			// folder with the full file name plus ".lrc", otherwise "a.mp3" becomes "a.lrc" beside
			// the track.
			if (Build.VERSION.SDK_INT >= 19){
				File fpath = new File(Upath);
				intent2.putExtra("lyricsPath",Environment.getExternalStorageDirectory()+ "/.emplrc/" + fpath.getName()+".lrc");
			} else{
				final String imsi = Upath.substring(0,
					Upath.length() - 3);
				intent2.putExtra("lyricsPath",imsi+"lrc");

			}
			startActivity(intent2);

			break;

		case R.id.MENUbutton:
			PopupMenu p = new PopupMenu(this,v);
			MenuInflater menuinflater = getMenuInflater();
			menuinflater.inflate(R.menu.popupmainmenu, p.getMenu());
	        p.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
	          @Override
	          public boolean onMenuItemClick(MenuItem item) {
	              // Tag edit, share and ringtone act on the current song, so an empty list has none.
	              if (mMusicAdapter.isEmpty() && item.getItemId() != R.id.menu_setting) return false;
	              switch (item.getItemId()) {
					case R.id.menu_tagedit:
						Change.edittag(Easymp3.this.getBaseContext(),
								mMusicAdapter.mDATAList.get(CurrentPosition));
						// tagedit and oldpath tell onResume to reload this track when the editor
						// returns.
						tagedit=true;
						oldpath=mMusicAdapter.mDATAList.get(CurrentPosition);
						break;
					case R.id.menu_share:
						File file = new File(
								mMusicAdapter.mDATAList.get(CurrentPosition));
						Uri uri = Uri.fromFile(file);
						Intent it = new Intent(Intent.ACTION_SEND);
						it.putExtra(Intent.EXTRA_STREAM, uri);
						it.setType("audio/*");
						startActivity(it);
						break;
					case R.id.menu_bell:
						new AlertDialog.Builder(Easymp3.this)
								.setTitle(
										getResources().getString(
												R.string.ringtonetitle))
								.setIcon(R.drawable.exclamination)
								.setPositiveButton(
										getResources().getString(R.string.yes),
										new DialogInterface.OnClickListener() {
											public void onClick(
													DialogInterface dialog,
													int whichButton) {
												Uri musicURI = Uri
														.withAppendedPath(
																android.provider.MediaStore.Audio.Media.EXTERNAL_CONTENT_URI,
																"" + mMusicAdapter.getMusicID(CurrentPosition)
																);
												RingtoneManager
														.setActualDefaultRingtoneUri(
																Easymp3.this,
																RingtoneManager.TYPE_RINGTONE,
																musicURI);
												Toast.makeText(
														Easymp3.this,
														getResources()
																.getString(
																		R.string.ringtoneset),
														Toast.LENGTH_LONG).show();
											}
										})
								.setNegativeButton(
										getResources().getString(R.string.no),
										new DialogInterface.OnClickListener() {
											public void onClick(
													DialogInterface dialog,
													int whichButton) {

											}
										}).show();
						break;
					case R.id.menu_setting:
              		SharedPreferences initPref =
              				PreferenceManager.getDefaultSharedPreferences(Easymp3.this);
              		// These are the theme, progress bar and thumbnail settings in effect before
              		// the settings screen opens.
              		Oldtheme=
              				initPref.getString("intheme", "black2");
              		Oldprogressbar=
              				initPref.getString("progressbar", "RGB_Cyan");
              		Oldshowthumb=
              				initPref.getBoolean("showthumb", true);

              		Intent launchPreferencesIntent = new Intent().setClass(Easymp3.this, Preference.class);
              		launchPreferencesIntent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
              		startActivityForResult(launchPreferencesIntent, REQUEST_CODE_PREFERENCES);
						break;
	              }
	            return false;
	          }
	        });
	        p.show();
			break;
		case R.id.favorite_button:
			if (!mMusicAdapter.isEmpty()) {
				Uri musicURI = Uri.withAppendedPath(
						android.provider.MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, ""
								+ mMusicAdapter.getMusicID(CurrentPosition));

				// Tapping toggles membership of the favorites table, matched by URI.
				SQLiteDatabase db = mHelper.getWritableDatabase();
				if (Check_favorite(musicURI)) {
					db.execSQL("delete from EMP_Favorite where URI= '"
							+ musicURI + "';");
					db.close();
					mFavorite.setImageDrawable(getResources().getDrawable(
							R.drawable.heart_deselect));
					// When the favorites list itself is playing, the removed row leaves the list;
					// if it was the only row, the picker is opened.
					if (Category.equals("FAVORITE")) {
						if (mMusicAdapter.getCount() == 1) {
							Intent intentff = new Intent(this, Drawer.class);
							startActivity(intentff);
							overridePendingTransition(R.anim.push_left_in,R.anim.push_left_out);
							mListView.clearChoices();
							mMusicAdapter.deleteSelected(CurrentPosition);
							mMusicAdapter.notifyDataSetChanged();
						} else {
							mListView.clearChoices();
							mMusicAdapter.deleteSelected(CurrentPosition);
							mMusicAdapter.notifyDataSetChanged();
							// If the removal left the index past the end, it wraps to 0 before
							// moving on.
							if (mMusicAdapter.getCount() - 1 <= CurrentPosition-1)
								CurrentPosition = 0;

							if (mtoggle_shuffle.isChecked()) {
								CurrentPosition = 0;
								Intent sintent = new Intent(
										"co.kr.quatatra.easymp3pro.SHUFFLELIST");
								sendBroadcast(sintent);
							} else {
								mffBtnPerform();
							}
							Uri musicURI2 = Uri.withAppendedPath(
									android.provider.MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, ""
											+ mMusicAdapter.getMusicID(CurrentPosition));
							LoadMedia(musicURI2, false);
							mPlayBtn.setImageDrawable(Pause);
							mPauseOverlay.setVisibility(View.GONE);

						}
					}
				} else {
					File Song = new File(Upath);
					// The stored file name drops its last four characters, so "song.mp3" becomes
					// "song".
					final String filename = Song.getName().substring(0,
							Song.getName().length() - 4);

					uriinfo = UritoINFO(musicURI);

					String dur = Change
							.TimeChange(uriinfo.duration);

					ContentValues row = new ContentValues();
					row.put("URI", musicURI+"");
					row.put("MUSICID", mMusicAdapter.getMusicID(CurrentPosition));
					row.put("ALBUMTITLE", uriinfo.album);
					row.put("MUSICTITLE", uriinfo.title);
					row.put("SINGER", uriinfo.artist);
					row.put("FILENAME", filename);
					row.put("DURATION", dur);
					row.put("ALBUMID", uriinfo.albumid);
					row.put("DATA", uriinfo.data);
					db.insert("EMP_Favorite", null, row);
					mFavorite.setImageDrawable(getResources().getDrawable(
							R.drawable.heart_select));
					db.close();
				}
			}

			break;

		case R.id.sinkminus:
			// Each step changes Sinknum by 5 and the label shows (Sinknum-5)/10: at 15 it reads
			// 1.0 quick, and at 0 it reads 0.5 slow.
			Sinknum = Sinknum - 5;
			float Textsink2 = (float) (Sinknum - 5) / 10;
			msinktext.setVisibility(View.VISIBLE);
			if (Sinknum > 5) {
				msinktext.setText(Textsink2
						+ getResources().getString(R.string.quick));
			} else if (Sinknum == 5) {
				msinktext.setText(getResources().getString(R.string.thedefault));
			} else {
				msinktext.setText(-Textsink2
						+ getResources().getString(R.string.slow));
			}
			final Handler waithandler = new Handler();
			// The offset label hides itself after one second.
			waithandler.postDelayed(new Runnable() {
				public void run() {
					msinktext.setVisibility(View.INVISIBLE);
				}
			}, 1000);
			break;
		case R.id.sinkplus:
			Sinknum = Sinknum + 5;
			float Textsink = (float) (Sinknum - 5) / 10;

			msinktext.setVisibility(View.VISIBLE);
			if (Sinknum > 5) {
				msinktext.setText(Textsink
						+ getResources().getString(R.string.quick));
			} else if (Sinknum == 5) {
				msinktext.setText(getResources().getString(R.string.thedefault));
			} else {
				msinktext.setText(-Textsink
						+ getResources().getString(R.string.slow));
			}
			final Handler waithandler2 = new Handler();
			waithandler2.postDelayed(new Runnable() {
				public void run() {
					msinktext.setVisibility(View.INVISIBLE);
				}
			}, 1000);
			break;
		case R.id.vlmode2:
			try {
				mEQPref = new TextPref(getFilesDir()
						.getAbsolutePath() + "/texteqpref.pref");
			} catch (Exception e3) {
				e3.printStackTrace();
			}
			mEQPref.Ready();
			SoundFX = mEQPref.ReadBoolean("SoundFX", false);
			if(SoundFX == false) {
				Toast.makeText(this, getResources().getString(R.string.nodevicesoundeffect), Toast.LENGTH_LONG)
						.show();
				break;
			}
			// Steps the visual mode up to 6, swapping views; VLMODE is sent when moving from 0 to
			// 1, 2 to 3 and 3 to 4, and mode 3 shows no view.
			if (vlmode != 6) {
				if (vlmode == 5) {
					vlmode = vlmode + 1;
					mLinearVL.removeView(mVisualizerView4);
					mLinearVL.addView(mVisualizerView5);
				} else if (vlmode == 4) {
					vlmode = vlmode + 1;
					mLinearVL.removeView(mVisualizerView2);
					mLinearVL.addView(mVisualizerView4);
				} else if (vlmode == 3) {
					vlmode = vlmode + 1;
					Intent startBroadcastIntent = new Intent(
							"co.kr.quatatra.easymp3pro.VLMODE");
					startBroadcastIntent.putExtra("VLMODE", 2);
					sendBroadcast(startBroadcastIntent);
					mLinearVL.addView(mVisualizerView2);
				} else if (vlmode == 2) {
					vlmode = vlmode + 1;
					Intent startBroadcastIntent = new Intent(
							"co.kr.quatatra.easymp3pro.VLMODE");
					startBroadcastIntent.putExtra("VLMODE", 3);
					sendBroadcast(startBroadcastIntent);
					mLinearVL.removeView(mVisualizerView);
				} else if (vlmode == 1) {
					vlmode = vlmode + 1;
					mLinearVL.removeView(mVisualizerView3);
					mLinearVL.addView(mVisualizerView);
				} else if (vlmode == 0) {
					vlmode = vlmode + 1;
					Intent startBroadcastIntent = new Intent(
							"co.kr.quatatra.easymp3pro.VLMODE");
					startBroadcastIntent.putExtra("VLMODE", 1);
					sendBroadcast(startBroadcastIntent);
					mLinearVL.removeView(mVisualizerView0);
					mLinearVL.addView(mVisualizerView3);
				}
				try {
					mEQPref = new TextPref(getFilesDir()
							.getAbsolutePath() + "/texteqpref.pref");
				} catch (Exception e3) {
					e3.printStackTrace();
				}

				mEQPref.Ready();
				// The mode is saved as Vlmode so themechange can restore it.
				mEQPref.WriteInt("Vlmode", vlmode);
				mEQPref.CommitWrite();
				mEQPref.EndReady();
			}
			break;
		case R.id.vlmode1:
			try {
				mEQPref = new TextPref(getFilesDir()
						.getAbsolutePath() + "/texteqpref.pref");
			} catch (Exception e3) {
				e3.printStackTrace();
			}
			mEQPref.Ready();
			SoundFX = mEQPref.ReadBoolean("SoundFX", false);
			if(SoundFX == false) {
				Toast.makeText(this, getResources().getString(R.string.nodevicesoundeffect), Toast.LENGTH_LONG)
						.show();
				break;
			}
			// Steps the mode down to 0, the reverse of vlmode2, with VLMODE sent on the moves from
			// 1 to 0, 3 to 2 and 4 to 3.
			if (vlmode != 0) {
				if (vlmode == 1) {
					vlmode = vlmode - 1;
					Intent startBroadcastIntent = new Intent(
							"co.kr.quatatra.easymp3pro.VLMODE");
					startBroadcastIntent.putExtra("VLMODE", 4);
					sendBroadcast(startBroadcastIntent);
					mLinearVL.removeView(mVisualizerView3);
					mLinearVL.addView(mVisualizerView0);
				} else if (vlmode == 2) {
					vlmode = vlmode - 1;
					mLinearVL.removeView(mVisualizerView);
					mLinearVL.addView(mVisualizerView3);
				} else if (vlmode == 3) {
					vlmode = vlmode - 1;
					Intent startBroadcastIntent = new Intent(
							"co.kr.quatatra.easymp3pro.VLMODE");
					startBroadcastIntent.putExtra("VLMODE", 1);
					sendBroadcast(startBroadcastIntent);
					mLinearVL.addView(mVisualizerView);
				} else if (vlmode == 4) {
					vlmode = vlmode - 1;
					Intent startBroadcastIntent = new Intent(
							"co.kr.quatatra.easymp3pro.VLMODE");
					startBroadcastIntent.putExtra("VLMODE", 3);
					sendBroadcast(startBroadcastIntent);
					mLinearVL.removeView(mVisualizerView2);
				} else if (vlmode == 5) {
					vlmode = vlmode - 1;
					mLinearVL.removeView(mVisualizerView4);
					mLinearVL.addView(mVisualizerView2);
				} else if (vlmode == 6) {
					vlmode = vlmode - 1;
					mLinearVL.removeView(mVisualizerView5);
					mLinearVL.addView(mVisualizerView4);
				}
				try {
					mEQPref = new TextPref(getFilesDir()
							.getAbsolutePath() + "/texteqpref.pref");
				} catch (Exception e3) {
					e3.printStackTrace();
				}
				mEQPref.Ready();
				mEQPref.WriteInt("Vlmode", vlmode);
				mEQPref.CommitWrite();
				mEQPref.EndReady();
			}
			break;
		case R.id.play:
			 long currentTime = System.currentTimeMillis();
			 // ignore repeated taps within 300 ms
			 if(currentTime - lastTime > 300) {
				 lastTime = currentTime;
			if (vibmode)
				mVib.vibrate(30);
			Intent startIntent = new Intent("co.kr.quatatra.easymp3pro.BACKMODE");
			startIntent.putExtra("BACKMODE", false);
			sendBroadcast(startIntent);
			if (mMusicAdapter.isEmpty()) {
				emptystart=true;
				Toast.makeText(this, getResources().getString(R.string.listempty), Toast.LENGTH_LONG).show();
				Intent intentff = new Intent(this, Drawer.class);
				startActivity(intentff);
				overridePendingTransition(R.anim.push_left_in,R.anim.push_left_out);
			}else {
				Intent startBroadcastIntent = new Intent("co.kr.quatatra.easymp3pro.STARTPAUSE");
				sendBroadcast(startBroadcastIntent);
			}
			 }
			break;

		case R.id.eqbutton:
			Intent eqonoff = new Intent("co.kr.quatatra.easymp3pro.FXONOFF");
			// FXONOFF codes come in off/on pairs: 0/1 EQ, 2/3 bass, 4/5 virtualizer, 6/7 reverb.
			// The selected state stands for on, and Last_eq_save stores it.
			if (mEQ_onoff.isSelected()) {
				eqonoff.putExtra("ONOFF", 0);
				mEQ_onoff.setBackgroundDrawable(getResources().getDrawable(
						R.drawable.eq_off));
				mEQ_onoff.setSelected(!mEQ_onoff.isSelected());
				this.Equlizersetenabled(false);
			} else {
				eqonoff.putExtra("ONOFF", 1);
				mEQ_onoff.setBackgroundDrawable(getResources().getDrawable(
						R.drawable.eq_on));
				mEQ_onoff.setSelected(!mEQ_onoff.isSelected());
				this.Equlizersetenabled(true);
			}
			sendBroadcast(eqonoff);
			break;
		case R.id.Bassboostbutton:
			Intent bassonoff = new Intent("co.kr.quatatra.easymp3pro.FXONOFF");
			if (mBassButton.isSelected()) {
				bassonoff.putExtra("ONOFF", 2);
				mBassButton.setBackgroundDrawable(getResources().getDrawable(
						R.drawable.virtual_off));
				mBass.setEnabled(false);
				mBassButton.setSelected(!mBassButton.isSelected());
			} else {
				bassonoff.putExtra("ONOFF", 3);
				mBassButton.setBackgroundDrawable(getResources().getDrawable(
						R.drawable.virtual_on));
				mBass.setEnabled(true);
				mBassButton.setSelected(!mBassButton.isSelected());
			}
			sendBroadcast(bassonoff);
			break;
		case R.id.virtualbutton:
			Intent virtualonoff = new Intent("co.kr.quatatra.easymp3pro.FXONOFF");
			if (mVirtualButton.isSelected()) {
				virtualonoff.putExtra("ONOFF", 4);
				mVirtualButton.setBackgroundDrawable(getResources().getDrawable(
						R.drawable.virtual_off));
				mVirtual.setEnabled(false);
				mVirtualButton.setSelected(!mVirtualButton.isSelected());
			} else {
				virtualonoff.putExtra("ONOFF", 5);
				mVirtualButton.setBackgroundDrawable(getResources().getDrawable(
						R.drawable.virtual_on));
				mVirtual.setEnabled(true);
				mVirtualButton.setSelected(!mVirtualButton.isSelected());
			}
			sendBroadcast(virtualonoff);
			break;
		case R.id.Reverbbutton:
			Intent reverbonoff = new Intent("co.kr.quatatra.easymp3pro.FXONOFF");
			if (mReverbButton.isSelected()) {
				reverbonoff.putExtra("ONOFF", 6);
				mReverbButton.setBackgroundDrawable(getResources().getDrawable(
						R.drawable.reverb_off));
				mReverbButton.setSelected(!mReverbButton.isSelected());
				this.ReverbPresetsetEnabled(false);
			} else {
				reverbonoff.putExtra("ONOFF", 7);
				mReverbButton.setBackgroundDrawable(getResources().getDrawable(
						R.drawable.reverb_on));
				mReverbButton.setSelected(!mReverbButton.isSelected());
				this.ReverbPresetsetEnabled(true);
			}
			sendBroadcast(reverbonoff);
			break;
		}
	}

	private void Complete() {
		// Loads the track whose index the service stored, with isFirst true so the service's own
		// playback is not toggled.
		try {
			mPref = new TextPref(getFilesDir().getAbsolutePath()
					+ "/textpref.pref");
		} catch (Exception e) {
			e.printStackTrace();
		}

		mPref.Ready();
		CurrentPosition = mPref.ReadInt("CurrentPosition", 0);
		Uri musicURI = Uri.withAppendedPath(
				MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, ""
						+ mMusicAdapter.getMusicID(CurrentPosition));
		LoadMedia(musicURI, true);
		mPref.EndReady();
	}

	private void setupVisualizerFxAndUI() {

		mVisualizerView0 = new VisualizerView0(this);
		// Each view gets full width and 100 dip of height; on a density of 2.0 that is 200 pixels.
		mVisualizerView0.setLayoutParams(new ViewGroup.LayoutParams(
				ViewGroup.LayoutParams.FILL_PARENT, (int) (VISUALIZER_HEIGHT_DIP * getResources()
						.getDisplayMetrics().density)));
		mVisualizerView = new VisualizerView(this);
		mVisualizerView.setLayoutParams(new ViewGroup.LayoutParams(
				ViewGroup.LayoutParams.FILL_PARENT, (int) (VISUALIZER_HEIGHT_DIP * getResources()
						.getDisplayMetrics().density)));

		mVisualizerView2 = new VisualizerView2(this);
		mVisualizerView2.setLayoutParams(new ViewGroup.LayoutParams(
				ViewGroup.LayoutParams.FILL_PARENT, (int) (VISUALIZER_HEIGHT_DIP * getResources()
						.getDisplayMetrics().density)));
		mVisualizerView3 = new VisualizerView3(this);

		mVisualizerView3.setLayoutParams(new ViewGroup.LayoutParams(
				ViewGroup.LayoutParams.FILL_PARENT, (int) (VISUALIZER_HEIGHT_DIP * getResources()
						.getDisplayMetrics().density)));
		mVisualizerView4 = new VisualizerView4(this);
		mVisualizerView4.setLayoutParams(new ViewGroup.LayoutParams(
				ViewGroup.LayoutParams.FILL_PARENT, (int) (VISUALIZER_HEIGHT_DIP * getResources()
						.getDisplayMetrics().density)));
		mVisualizerView5 = new VisualizerView5(this);
		mVisualizerView5.setLayoutParams(new ViewGroup.LayoutParams(
				ViewGroup.LayoutParams.FILL_PARENT, (int) (VISUALIZER_HEIGHT_DIP * getResources()
						.getDisplayMetrics().density)));
	}

	private void checklrc(String path) {
		// Resets the lyric flags, then picks the LRC file: "a.mp3" gives "a.lrc" beside the track,
		// and on SDK 19 and later the hidden-folder copy wins if it exists.
		lrclyrics_exist = false;

		gasagoing = false;
		fshow = true;
		String imsi = path.substring(0, path.length() - 3);
		String NewPath = imsi + "lrc";
		LRCPATH = NewPath;
		File f = new File(NewPath);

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

		// Only a file longer than 10 bytes counts; finding one stops the polling by clearing
		// checklrccomplete.
		if (f.exists()) {
			if (f.length() > 10) {
				checklrccomplete = false;
				ListLyrics = read_lyrics.resToList(this, NewPath);
				lrclyrics_exist = true;
				gasagoing = true;
			}
		}
	}

	private void id3lyrics_check(String path) {
		// Tags with more than 5 characters of lyrics fill mid3frame. The outlined view, when
		// outlining is on, and the plain view are added without layout rules, so they share one
		// position.
		mid3Lyrics = null;
		id3lyrics_exist = false;
		try {
			Tag tag = audioFile.getTag();
			mid3Lyrics = tag.getFirst(FieldKey.LYRICS);
			if (mid3Lyrics != null) {
				if (mid3Lyrics.length() > 5) {
					mid3frame.removeAllViews();
					if (mgasaoutlinewidth != 0&&!froyo) {
						final CustomTextView mid3lyrics_text_2 = new CustomTextView(
								this, true, mgasaoutlinewidth, GasaOutlinecolor);
						mid3lyrics_text_2.setGravity(Gravity.CENTER);
						mid3lyrics_text_2.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
						mid3lyrics_text_2.setBackgroundColor(mGasaalpha
								* 0x1000000);
						mid3lyrics_text_2.setTextColor(Gasacolor);
						mid3lyrics_text_2.setText(mid3Lyrics);

						mid3frame.addView(mid3lyrics_text_2);
					}
					TextView mid3lyrics_text = new TextView(this);

					mid3lyrics_text.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);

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
		// Shows lyrics automatically when the gasashow setting is on: LRC first unless id3first
		// asks for ID3 first, then whichever exists.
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

	private void Lyrics_Show(boolean lshow) {
		// false hides every lyric line view and the offset buttons; true shows them, hides the ID3
		// text and sets lyricsselect to 1.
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
		// Searches for album art on a worker thread and reports to mHandler with 21 or 23 when a
		// URL was found, 22 or 24 when not, depending on the layout.
		try {
			Thread thread = new Thread(new Runnable() {
				public void run() {
					int r = (int) Math.floor(Math.random() * 999999);
					old_r = r;

					String martist;
					mURL = null;
					if (Uartist.equals("<unknown>")) {
						martist = "";
					} else {
						martist = Uartist;
					}
					// "<unknown>" artists are left out. Title "Track 01 (Remix)" becomes " Track
					// 01 " and then " Track  " once digits and dots are removed; an all-blank
					// result turns into "unknown".
					String[] imsititle = Utitle.split("\\(");
					cTitle = (martist + " " + imsititle[0]).replaceAll(
							"\\p{Digit}|\\.", "");
					cTitle = cTitle.replaceAll(
							"\\&|\\#|\\%|\\*|\\$|\\-|\\_|\\(|\\)|\\[|\\]|\\<|\\>",
							" ");
					if (cTitle.replaceAll("\\p{Space}", "").equals("")) {
						cTitle = "unknown";
					}

					// Setting 6 asks mHttpAlbum_lastfm by artist first; otherwise the title search
					// runs and the artist search is the fallback.
					if (albumartsequence == 6 && !Uartist.equals("<unknown>")) {
						mURL = mHttpAlbum_lastfm.search(Uartist);
					} else {
						mURL = mHttpAlbum.search(cTitle, false);
						if (mURL == null && !Uartist.equals("<unknown>")) {
							mURL = mHttpAlbum_lastfm.search(Uartist);
						}
					}

					if (mURL != null) {
						// The extension after the last dot must be jpg, jpeg or png, as in
						// ".../a.png"; anything else triggers a second title search with true.
						String[] folder = mURL.split("[.]");
						String FileExt = folder[folder.length - 1]
								.toLowerCase();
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
			gasa1.setText((String)ListLyrics.list.get(1));
			gasa2.setText((String)ListLyrics.list.get(2));
			LyricsView.setText((String)ListLyrics.list.get(3));
			gasa4.setText((String)ListLyrics.list.get(4));
			gasa5.setText((String)ListLyrics.list.get(5));
			gasa1_2.setText((String)ListLyrics.list.get(1));
			gasa2_2.setText((String)ListLyrics.list.get(2));
			LyricsView_2.setText((String)ListLyrics.list.get(3));
			gasa4_2.setText((String)ListLyrics.list.get(4));
			gasa5_2.setText((String)ListLyrics.list.get(5));
			gasagoing = true;

		} catch (Exception e) {
		}
	}

	private void getMusicInfo() {
		// Builds a new adapter for the current Category. MediaStore categories query the system
		// audio table; playlist categories read a table of the same name from current.db.
		Log.v("Easymp3", "Category:" + Category + " " + Search);

		mMusicAdapter = new MusicAdapter(this);
		Cursor musicCursor;

		SQLiteDatabase db = mHelper.getReadableDatabase();
		String[] proj = { "_id", "album_id", "album", "title", "artist",
				"duration", "_data", "_size" };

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
			// Stripping the display name from _data leaves the folder path, so
			// "/sdcard/Music/a.mp3" gives "/sdcard/Music/", which matches "%Music/".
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
			// For GENRE, Search holds the genre id as text; Long.parseLong converts it for the
			// members URI.
			Uri uri = MediaStore.Audio.Genres.Members.getContentUri("external",
					Long.parseLong(Search));
			musicCursor = getApplicationContext().getContentResolver().query(
					uri, proj, null, null, null);
		} else if (Category.equals("PLAYLIST")) {
			String order = null;
			// The recently played table is listed newest first by its autoincrement id.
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

		if (musicCursor != null) Log.v("Easymp3", "Category: " + musicCursor.getCount());
		String MUSICID, ALBUMTITLE, MUSICTITLE, SINGER, DURATION, FILENAME, ALBUMID, DATA;
		if (musicCursor != null && musicCursor.moveToFirst()) {
			do {
				// MediaStore rows are read by column name and their duration is formatted here;
				// playlist rows already store formatted text and are read by position 1 to 8,
				// skipping URI at 0.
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
					// The MediaStore duration is converted to display text, the same form the
					// playlist tables store.
					DURATION = Change.TimeChange(DURATION);
					ALBUMID = musicCursor.getString(musicCursor
							.getColumnIndex("album_id"));
					DATA = musicCursor.getString(musicCursor
							.getColumnIndex("_data"));
					File Song = new File(DATA);
					// The file name without its extension: "a.b.mp3" gives "a.b"; a name with
					// no dot is kept whole.
					int Idx = Song.getName().lastIndexOf(".");
					// The file name without its extension is shown when the tofilename setting is
					// on.
					FILENAME = Idx != -1 ? Song.getName().substring(0, Idx) : Song.getName();
				} else {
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
		// The helper's database handle is closed once the lists are filled.
		db.close();
	}

	 /**
	   * Get Music Information, Wrapping MediaStore API
	   * @param uriPath - data Path
	   * @return UriInformation 클래스에 넣은 정보
	 **/

	private UriInformation UritoINFO(Uri uriPath)
	{
		UriInformation urichangeinfo = new UriInformation();
		Cursor cursor;
		int index;
		String[] proj = {
				MediaStore.Audio.Media.TITLE,
				MediaStore.Audio.Media.ALBUM,
				MediaStore.Audio.Media.ALBUM_ID,
				MediaStore.Audio.Media._ID,
				MediaStore.Audio.Media.DATA,
				MediaStore.Audio.Media.ARTIST,
				MediaStore.Audio.Media.DURATION
		};

		// Reads one MediaStore row for the URI; a missing row makes the reads below throw, which
		// LoadMedia turns into a cannot-find toast.
		cursor = getApplicationContext().getContentResolver().query(uriPath, proj, null, null, null);
		
		index = cursor.getColumnIndexOrThrow(MediaStore.Audio.Media.TITLE);
		cursor.moveToFirst();
		urichangeinfo.title = cursor.getString(index);
	
		index = cursor.getColumnIndexOrThrow(MediaStore.Audio.Media.ALBUM);
		cursor.moveToFirst();
		urichangeinfo.album = cursor.getString(index);

		index = cursor.getColumnIndexOrThrow(MediaStore.Audio.Media.ALBUM_ID);
		cursor.moveToFirst();
		urichangeinfo.albumid = cursor.getString(index);

		index = cursor.getColumnIndexOrThrow(MediaStore.Audio.Media.ARTIST);
		cursor.moveToFirst();
		urichangeinfo.artist = cursor.getString(index);
		
		index = cursor.getColumnIndexOrThrow(MediaStore.Audio.Media.DATA);
		cursor.moveToFirst();
		urichangeinfo.data = cursor.getString(index);

		File Song = new File(cursor.getString(index));
		
		// "a.b.mp3" gives "a.b"; a name with no dot is kept whole.
		int Idx = Song.getName().lastIndexOf(".");
		// 확장자가 없는 파일은 이름 전체를 사용
		if (Idx < 0) {
			Idx = Song.getName().length();
		}
		String filename = Song.getName().substring(0 , Idx);
		/*************  확장자명 없는 파일명 ********************/
		urichangeinfo.filename = filename;
		/*************************************************/
		index = cursor.getColumnIndexOrThrow(MediaStore.Audio.Media.DURATION);
		cursor.moveToFirst();

		urichangeinfo.duration = cursor.getString(index);
		//전체 시간
		
		index = cursor.getColumnIndexOrThrow(MediaStore.Audio.Media._ID);
		cursor.moveToFirst();
		urichangeinfo.musicid = cursor.getString(index);
		//musicid 값

		return urichangeinfo;
	}

    private void EQclear()
    {
    }

    private void ReverbClear()
    {
    }

	//Equlizer 적용되었을때 콜백 처리
    private void BANDset(int band0,int band1, int band2, int band3, int band4)
    {
		// Sets the five sliders programmatically, so their listeners see fromUser false and send
		// nothing; the labels follow the same rule: 1800 shows "3", 1300 shows "-2".
		int temp_progress;
		int temp_progress1;
		mBand0.setProgress(band0);
		
		if(band0 < 1500)
		{
			temp_progress = (1500 - band0) / 100;
			mtext_Band0.setText("-"+temp_progress);
		}
		else
		{
			temp_progress1 = (band0 - 1500) / 100;
			mtext_Band0.setText(""+temp_progress1);
		}

		mBand1.setProgress(band1);
		if(band1 < 1500)
		{
			temp_progress = (1500 - band1) / 100;
			mtext_Band1.setText("-"+temp_progress);
		}
		else
		{
			temp_progress1 = (band1 - 1500) / 100;
			mtext_Band1.setText(""+temp_progress1);
		}
		
		mBand2.setProgress(band2);
		if(band2 < 1500)
		{
			temp_progress = (1500 - band2) / 100;
			mtext_Band2.setText("-"+temp_progress);
		}
		else
		{
			temp_progress1 = (band2 - 1500) / 100;
			mtext_Band2.setText(""+temp_progress1);
		}
		
		mBand3.setProgress(band3);
		if(band3 < 1500)
		{
			temp_progress = (1500 - band3) / 100;
			mtext_Band3.setText("-"+temp_progress);
		}
		else
		{
			temp_progress1 = (band3 - 1500) / 100;
			mtext_Band3.setText(""+temp_progress1);
		}
		
		mBand4.setProgress(band4);
		if(band4 < 1500)
		{
			temp_progress = (1500 - band4) / 100;
			mtext_Band4.setText("-"+temp_progress);
		}
		else
		{
			temp_progress1 = (band4 - 1500) / 100;
			mtext_Band4.setText(""+temp_progress1);
		}

			// USEREQPRESET carries all five values in one broadcast.
			Intent usereq1 = new Intent("co.kr.quatatra.easymp3pro.USEREQPRESET");
			usereq1.putExtra("userband0", band0);
			usereq1.putExtra("userband1", band1);
			usereq1.putExtra("userband2", band2);
			usereq1.putExtra("userband3", band3);
			usereq1.putExtra("userband4", band4);

 		sendBroadcast(usereq1);
    }

    private void Equlizersetenabled(boolean tf)
    {
        // Turns the five band sliders and the preset spinner on or off together.
        mBand0.setEnabled(tf);
        mBand1.setEnabled(tf);
        mBand2.setEnabled(tf);
        mBand3.setEnabled(tf);
        mBand4.setEnabled(tf);
        eqspin.setEnabled(tf);
    }

    private void ReverbPresetsetEnabled(boolean tf)
    {
    	spin_reverb.setEnabled(tf);
    }

	/**
	 * Returning from the settings screen: reloads the settings, or restarts the app
	 * when the theme, progress bar or thumb setting changed.
	 */
    @Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		super.onActivityResult(requestCode, resultCode, data);

		if (requestCode == REQUEST_CODE_PREFERENCES) 
		{
            SharedPreferences initPref = PreferenceManager
            .getDefaultSharedPreferences(this);
            String intheme = initPref.getString("intheme","black2");
    		String progressbar = initPref.getString("progressbar","RGB_Cyan"); 
    		Boolean showthumb = initPref.getBoolean("showthumb", true);
    		
			// Unchanged look: settings are reloaded and onResume is called directly; checkURI
			// "Preference" forces its reload and refresh makes the next art download refresh.
			if ((intheme.equals(Oldtheme)) && progressbar.equals(Oldprogressbar) && (showthumb.equals(Oldshowthumb)))
			{
				init();
				
				checkURI = "Preference";
				refresh = true;
				onResume();
			}
			else 
			{
				Toast.makeText(this, "onActivityResult:3", Toast.LENGTH_LONG).show();
// A changed theme, progress bar or thumb needs new drawables, so A-B repeat is cancelled before
// the restart below.
Intent userrepeatmode = new Intent("co.kr.quatatra.easymp3pro.USERREPEAT");
userrepeatmode.putExtra("USERREPEAT", false);
sendBroadcast(userrepeatmode);
				
				try {
	mPref = new TextPref(
			getFilesDir().getAbsolutePath() + "/textpref" + ".pref");
} 
catch (Exception e) {
	e.printStackTrace();
}
mPref.Ready();

// Clearing ChangeVisualizerColor lets the restarted themechange apply the new theme's default
// visualizer colour.
mPref.WriteBoolean("ChangeVisualizerColor", false);

mPref.CommitWrite();
mPref.EndReady();
// Effect settings are saved before the process is killed so themechange can restore them.
Last_eq_save();
Intent intent1 = getIntent();
intent1.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
finish();
startActivity(intent1);
android.os.Process.killProcess( android.os.Process.myPid() );
			}
		}
	}

	/**
	 * Loads the saved settings and applies them to the views, sensors and service.
	 */
	private void init()
	{
		try {
			mPref = new TextPref(
					getFilesDir().getAbsolutePath() + "/textpref" + ".pref");
		} 
		catch (Exception e) {
			e.printStackTrace();
		}
mPref.Ready();
// Colours, alpha, outline width, visualizer strength and seek step come from textpref.pref; a
// gasaalpha of 0 gives a fully transparent lyric background.
EQcolor = mPref.ReadInt("VisualizerColor", 0xd2ff00);
changevc = mPref.ReadBoolean("ChangeVisualizerColor", false);
Gasacolor = mPref.ReadInt("GasaColor", 0xff000000);
GasaOutlinecolor = mPref.ReadInt("GasaOutlineColor", 0xffffffff);
mGasaalpha = mPref.ReadInt("gasaalpha", 0);
mgasaoutlinewidth = mPref.ReadInt("gasaoutlinewidth", 10);
mLizerstrength = mPref.ReadInt("lizerstrength", 80);
mSearchtime = mPref.ReadInt("searchtime", 30);
final int mfadeduration = mPref.ReadInt("fadeduration", 500);
mPref.EndReady();

Log.i("INIT", "INIT_init1..."); 

SharedPreferences initPref = PreferenceManager
.getDefaultSharedPreferences(this);

boolean mgasa =  initPref.getBoolean("gasa", true);

if (mgasa) {
	hanjulgasa = true;
}
else
{
	hanjulgasa = false;
}

// The proximity gestures need the sensor listener; turning the setting off unregisters it.
Boolean proximity = initPref.getBoolean("proximityplay", false);
if(proximity)
{
	if (ProximitySensor != null){
		// A device without a proximity sensor gets only the "not running" toast.
		sensorManager.registerListener(this, ProximitySensor,SensorManager.SENSOR_DELAY_FASTEST);
		Toast.makeText(Easymp3.this,getResources().getString(R.string.runningproxymity),Toast.LENGTH_LONG).show();
	}
	else
	{
		Toast.makeText(Easymp3.this,getResources().getString(R.string.notrunningproxymity),Toast.LENGTH_LONG).show();
	}
}
else
{
	if (sensorManager != null) {
		sensorManager.unregisterListener(this);
	}
}

// The values "1" to "5" map to 1 to 5; any other value gives 0.
String asequence = initPref.getString("albumartsequence", "0");
if(asequence.equals("1"))
{ albumartsequence = 1;
}
else if(asequence.equals("2"))
{ albumartsequence = 2;
}
else if(asequence.equals("3"))
{ albumartsequence = 3;
}
else if(asequence.equals("4"))
{ albumartsequence = 4;
}
else if(asequence.equals("5"))
{ albumartsequence = 5;
}
else
{ albumartsequence = 0;
}

// A ViewSwitcher accepts only two children, so each one is cleared before setFactory adds its
// pair; without this a second init would throw.
gasa1.removeAllViewsInLayout();
gasa1.setFactory(mFactory3);
gasa2.removeAllViewsInLayout();
gasa2.setFactory(mFactory2);
LyricsView.removeAllViewsInLayout();
LyricsView.setFactory(mFactory1);
gasa4.removeAllViewsInLayout();
gasa4.setFactory(mFactory2);
gasa5.removeAllViewsInLayout();
gasa5.setFactory(mFactory3);

gasa1_2.removeAllViewsInLayout();
gasa1_2.setFactory(mFactory3_2);
gasa2_2.removeAllViewsInLayout();
gasa2_2.setFactory(mFactory2_2);
LyricsView_2.removeAllViewsInLayout();
LyricsView_2.setFactory(mFactory1_2);
gasa4_2.removeAllViewsInLayout();
gasa4_2.setFactory(mFactory2_2);
gasa5_2.removeAllViewsInLayout();
gasa5_2.setFactory(mFactory3_2);

// Title and artist outlines scale with the screen; a width of 480 gives a stroke of 4.
mTitle.setStrokeWidth(Width/120);
mArtist.setStrokeWidth(Width/120);

mMusicAdapter.notifyDataSetChanged();
    		
final boolean screenonoff = initPref.getBoolean("screen", false);
DownAlbumart = initPref.getBoolean("httpalbumart", false);
Studymode = initPref.getBoolean("studymode", false);
AutoEQ = initPref.getBoolean("autoeq", false);
if(screenonoff)
{
	getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
}
else 
{
	getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
}

// Earphone-key, lock-screen and fade settings go to the service in one broadcast.
final Intent earphoneIntent = new Intent("co.kr.quatatra.easymp3pro.EARPHONEKEY");
earphoneIntent.putExtra("EARPHONEKEY", initPref.getBoolean("earphonekey", false)); 
earphoneIntent.putExtra("LOCKSCREEN", initPref.getBoolean("enablelockscreen", false)); 
earphoneIntent.putExtra("FADEDURATION", mfadeduration);
sendBroadcast(earphoneIntent);


final Intent HeadSetIntent = new Intent("co.kr.quatatra.easymp3pro.HEADSET");
HeadSetIntent.putExtra("HEADSETAUTOPLAY", initPref.getBoolean("headsetautoplay", false));
HeadSetIntent.putExtra("HEADSETAUTOPAUSE", initPref.getBoolean("headsetautopause", false));
sendBroadcast(HeadSetIntent);

mBlurimage = initPref.getBoolean("blurimage", true);
boolean playlistonoff = initPref.getBoolean("playlist", false);
SmoothScroll = initPref.getBoolean("smoothscroll", false);

// With the list shown, lyrics are hidden and reset, since the two compete for the same area.
if(playlistonoff)
{
	toogllist.setChecked(false);
	mlistlayout.setVisibility(View.VISIBLE);
	toogllist.setBackgroundDrawable(PlaylistON);
	check_list = true;
	
	Lyrics_Show(false);
 	lyricsselect = 0;
 	tlyrics.setBackgroundDrawable(LRCLyricsOFF);
 	mid3lyrics.setVisibility(View.GONE);
}
else
{
	toogllist.setChecked(true);
	mlistlayout.setVisibility(View.INVISIBLE);
	toogllist.setBackgroundDrawable(PlaylistOFF);
	check_list = false;
}

image_search = initPref.getBoolean("image_search", false);
tofilename = initPref.getBoolean("tofilename", false);
anim = initPref.getBoolean("setanimation", true);
vibmode = initPref.getBoolean("vibmode", true);
gasashow = initPref.getBoolean("gasashow", false);
id3first = initPref.getBoolean("id3first", false);

	boolean screenfull = initPref.getBoolean("fullscreen", false);
	if(screenfull) {
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
	}
	else {
		getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
	}

Big_image = initPref.getBoolean("bigimage", true);

// "none" maps to 99, "emboss" to 0, "box" to 1 and "blur" to 2; any other value keeps the previous
// Beffect.
String albumarteffect = initPref.getString("albumarteffect", "box");
if(albumarteffect.equals("none"))
{ Beffect = 99;
}
else if(albumarteffect.equals("emboss"))
{ Beffect = 0;
}
else if(albumarteffect.equals("box"))
{ Beffect = 1;
}
else if(albumarteffect.equals("blur"))
{ Beffect = 2;
}
	}

    public void themechange (){
    	// Applies the chosen progress-bar drawable, loads the theme's icon set, backgrounds and
    	// default visualizer colour, stores that colour, sizes the thumb, resets the button icons,
    	// and restores the visualizer and effect states.
    	SharedPreferences initPref = PreferenceManager.getDefaultSharedPreferences(this);
		intheme = initPref.getString("intheme", "black2");
		boolean mshowthumb = initPref.getBoolean("showthumb", true);	//get showthumb option
		String progressbar = initPref.getString("progressbar", "RGB_Cyan");	//get progressbar option -> Default is RGB Cyan
		
		// An unmatched value leaves the current progress drawable untouched. Each theme branch
		// below sets its own progress drawable only while no progress bar has been chosen.
		if (progressbar.equals("RGB_Cyan")){	//progressbar color
			mProgress.setProgressDrawable(getResources().getDrawable(R.drawable.progress_rgb_cyan));	//set updated progressbar
		} 
		else if (progressbar.equals("Light_Magenta")){
			mProgress.setProgressDrawable(getResources().getDrawable(R.drawable.progress_light_magenta));	//set updated progressbar
		} 
		else if (progressbar.equals("Pastel_Cyan")){
			mProgress.setProgressDrawable(getResources().getDrawable(R.drawable.progress_pastel_cyan));	//set updated progressbar
		} 
		else if (progressbar.equals("Bright_Greenyellow")){
			mProgress.setProgressDrawable(getResources().getDrawable(R.drawable.progress_bright_greenyellow));	//set updated progressbar
		} 
		else if (progressbar.equals("Bright_Yellow")){
			mProgress.setProgressDrawable(getResources().getDrawable(R.drawable.progress_bright_yellow));	//set updated progressbar
		}
		else if (progressbar.equals("50_Gray")){
			mProgress.setProgressDrawable(getResources().getDrawable(R.drawable.progress_50gray));	//set updated progressbar
		}
		else if (progressbar.equals("10_Gray")){
			mProgress.setProgressDrawable(getResources().getDrawable(R.drawable.progress_10gray));	//set updated progressbar
		}
		else if (progressbar.equals("Pastel_Magenta")){
			mProgress.setProgressDrawable(getResources().getDrawable(R.drawable.progress_pastel_magenta));	//set updated progressbar
		}
		else if (progressbar.equals("Pastel_Yellow")){
			mProgress.setProgressDrawable(getResources().getDrawable(R.drawable.progress_pastel_yellow));	//set updated progressbar
		}
		else if (progressbar.equals("Pastel_Orange")){
			mProgress.setProgressDrawable(getResources().getDrawable(R.drawable.progress_pastel_orange));	//set updated progressbar
		}
		else if (progressbar.equals("Pastel_Purple")){
			mProgress.setProgressDrawable(getResources().getDrawable(R.drawable.progress_pastel_purple));	//set updated progressbar
		}
		else if (progressbar.equals("RGB_Red")){
			mProgress.setProgressDrawable(getResources().getDrawable(R.drawable.progress_rgb_red));	//set updated progressbar
		}
		else if (progressbar.equals("RGB_Blue")){
			mProgress.setProgressDrawable(getResources().getDrawable(R.drawable.progress_rgb_blue));	//set updated progressbar
		}
		else if (progressbar.equals("SeekBar_1")){
			mProgress.setProgressDrawable(getResources().getDrawable(R.drawable.seekbar_1xml));	//set updated progressbar
		}
		else if (progressbar.equals("SeekBar_2r")){
			mProgress.setProgressDrawable(getResources().getDrawable(R.drawable.seekbar_2rxml));	//set updated progressbar
		}
		else if (progressbar.equals("SeekBar_2g")){
			mProgress.setProgressDrawable(getResources().getDrawable(R.drawable.seekbar_2gxml));	//set updated progressbar
		}
		else if (progressbar.equals("SeekBar_2b")){
			mProgress.setProgressDrawable(getResources().getDrawable(R.drawable.seekbar_2bxml));	//set updated progressbar
		}
		else if (progressbar.equals("SeekBar_3r")){
			mProgress.setProgressDrawable(getResources().getDrawable(R.drawable.seekbar_3rxml));	//set updated progressbar
		}
		else if (progressbar.equals("SeekBar_3g")){
			mProgress.setProgressDrawable(getResources().getDrawable(R.drawable.seekbar_3gxml));	//set updated progressbar
		}
		else if (progressbar.equals("SeekBar_3b")){
			mProgress.setProgressDrawable(getResources().getDrawable(R.drawable.seekbar_3bxml));	//set updated progressbar
		}
		else if (progressbar.equals("SeekBar_4r")){
			mProgress.setProgressDrawable(getResources().getDrawable(R.drawable.seekbar_4rxml));	//set updated progressbar
		}
		else if (progressbar.equals("SeekBar_4g")){
			mProgress.setProgressDrawable(getResources().getDrawable(R.drawable.seekbar_4gxml));	//set updated progressbar
		}
		else if (progressbar.equals("SeekBar_4b")){
			mProgress.setProgressDrawable(getResources().getDrawable(R.drawable.seekbar_4bxml));	//set updated progressbar
		}
		else if (progressbar.equals("SeekBar_5")){
			mProgress.setProgressDrawable(getResources().getDrawable(R.drawable.seekbar_5xml));	//set updated progressbar
		}
		else if (progressbar.equals("SeekBar_6r")){
			mProgress.setProgressDrawable(getResources().getDrawable(R.drawable.seekbar_6rxml));	//set updated progressbar
		}
		else if (progressbar.equals("SeekBar_6g")){
			mProgress.setProgressDrawable(getResources().getDrawable(R.drawable.seekbar_6gxml));	//set updated progressbar
		}
		else if (progressbar.equals("SeekBar_6b")){
			mProgress.setProgressDrawable(getResources().getDrawable(R.drawable.seekbar_6bxml));	//set updated progressbar
		}
		else if (progressbar.equals("SeekBar_7")){
			mProgress.setProgressDrawable(getResources().getDrawable(R.drawable.seekbar_7xml));	//set updated progressbar
		}
		
		
    	// Apply theme
		Bitmap mThumb;
		
		if (intheme.equals("simple")) {	//Simple Theme
			Next = getResources().getDrawable(R.drawable.simple_next);
	        NextPress = getResources().getDrawable(R.drawable.simple_nextpress);
	        Play = getResources().getDrawable(R.drawable.simple_play);
	        Pause = getResources().getDrawable(R.drawable.simple_pause);
	        Previous = getResources().getDrawable(R.drawable.simple_prev);
	        PreviousPress = getResources().getDrawable(R.drawable.simple_prevpress);
	         
	        PlaylistON = getResources().getDrawable(R.drawable.simple_playliston);
	        PlaylistOFF = getResources().getDrawable(R.drawable.simple_playlistoff);
	        AddPlaylist = getResources().getDrawable(R.drawable.simple_addplaylist);
	        Equalizer = getResources().getDrawable(R.drawable.simple_equalizer);
	        MenuButton = getResources().getDrawable(R.drawable.simple_menu);
	        SearchLyrics = getResources().getDrawable(R.drawable.simple_searchlyrics);
	        
	      LRCLyricsON = getResources().getDrawable(R.drawable.simple_lrcon);
	      LRCLyricsOFF = getResources().getDrawable(R.drawable.simple_lrcoff);
	      ID3LyricsON = getResources().getDrawable(R.drawable.simple_id3);
	        
	       TimerON = getResources().getDrawable(R.drawable.simple_timeron);
	       TimerOFF = getResources().getDrawable(R.drawable.simple_timeroff);
	        
	       RepeatA = getResources().getDrawable(R.drawable.simple_repeata);
	       RepeatAB = getResources().getDrawable(R.drawable.simple_repeatab);
	       RepeatNone = getResources().getDrawable(R.drawable.simple_repeatnone);
	        
	       ShuffleON = getResources().getDrawable(R.drawable.simple_shuffleon);
	       ShuffleOFF = getResources().getDrawable(R.drawable.simple_shuffleoff);
	        
	       RepeatALL = getResources().getDrawable(R.drawable.simple_repeatall);
	       RepeatONE = getResources().getDrawable(R.drawable.simple_repeatone);
	       RepeatOFF = getResources().getDrawable(R.drawable.simple_repeatoff);
	        
	       VisualR = getResources().getDrawable(R.drawable.black_rightarrow);
	       VisualL = getResources().getDrawable(R.drawable.black_leftarrow);
	       Lock = getResources().getDrawable(R.drawable.black_lock);
	       mThumb = BitmapFactory.decodeResource(getResources(), R.drawable.simple_thumb);
	       
	       mTop.setBackgroundColor(0x00000000);
	       mBottom.setBackgroundColor(0x00000000);
	       Blurimage.setBackgroundDrawable(getResources().getDrawable(R.drawable.black_main_middle));
	       Center = getResources().getDrawable(R.drawable.black_center);
	       mCenterLinear.setBackgroundDrawable(Center);
	       if (!initPref.contains("progressbar")) mProgress.setProgressDrawable(getResources().getDrawable(R.drawable.seekbar_3gxml));
	       mProgress.setPadding(mPpadding, 0, mPpadding, 0);
	       
	       // The theme default replaces the visualizer colour only when the user has not picked
	       // one.
	       if (changevc == false)	EQcolor = 0xffffffff; 
	       //set default visual color RGB White
		}

		else if (intheme.equals("black1")) {	//Black Theme 1
			Next = getResources().getDrawable(R.drawable.black_next);
	        NextPress = getResources().getDrawable(R.drawable.black_nextpress);
	        Play = getResources().getDrawable(R.drawable.black_play);
	        Pause = getResources().getDrawable(R.drawable.black_pause);
	        Previous = getResources().getDrawable(R.drawable.black_previous);
	        PreviousPress = getResources().getDrawable(R.drawable.black_previouspress);
	         
	        PlaylistON = getResources().getDrawable(R.drawable.black_playliston);
	        PlaylistOFF = getResources().getDrawable(R.drawable.black_playlistoff);
	        AddPlaylist = getResources().getDrawable(R.drawable.black_addplaylist);
	        Equalizer = getResources().getDrawable(R.drawable.black_equalizer);
	        MenuButton = getResources().getDrawable(R.drawable.black_menu);
	        SearchLyrics = getResources().getDrawable(R.drawable.black_searchlyrics);
	        
	      LRCLyricsON = getResources().getDrawable(R.drawable.black_lrclyricson);
	      LRCLyricsOFF = getResources().getDrawable(R.drawable.black_lrclyricsoff);
	        
	       TimerON = getResources().getDrawable(R.drawable.black_timeron);
	       TimerOFF = getResources().getDrawable(R.drawable.black_timeroff);
	        
	       RepeatA = getResources().getDrawable(R.drawable.black_repeata);
	       RepeatAB = getResources().getDrawable(R.drawable.black_repeatab);
	       RepeatNone = getResources().getDrawable(R.drawable.black_repeatnone);
	        
	       ShuffleON = getResources().getDrawable(R.drawable.black_shuffleon);
	       ShuffleOFF = getResources().getDrawable(R.drawable.black_shuffleoff);
	        
	       RepeatALL = getResources().getDrawable(R.drawable.black_repeatall);
	       RepeatONE = getResources().getDrawable(R.drawable.black_repeatone);
	       RepeatOFF = getResources().getDrawable(R.drawable.black_repeatoff);
	        
	       VisualR = getResources().getDrawable(R.drawable.black_rightarrow);
	       VisualL = getResources().getDrawable(R.drawable.black_leftarrow);
	       
	       ID3LyricsON = getResources().getDrawable(R.drawable.black_id3lyricson);
	       
	       Lock = getResources().getDrawable(R.drawable.black_lock);
	       mThumb = BitmapFactory.decodeResource(getResources(), R.drawable.black_thumb);
	       
	       mTop.setBackgroundDrawable(getResources().getDrawable(R.drawable.black_main_top));
	       mBottom.setBackgroundDrawable(getResources().getDrawable(R.drawable.black_main_bottom));
	       Blurimage.setBackgroundDrawable(getResources().getDrawable(R.drawable.black_main_middle));
	       Center = getResources().getDrawable(R.drawable.black_center);
	       mCenterLinear.setBackgroundDrawable(Center);
	       if (!initPref.contains("progressbar")) mProgress.setProgressDrawable(getResources().getDrawable(R.drawable.seekbar_4bxml));
	       mProgress.setPadding(mPpadding, 0, mPpadding, 0);
	       
	       if (changevc == false) EQcolor = 0xff00fffc;	
	       //set default visual color 
	       
		}
		
		else {	//// Black Theme 2 -- default
			Next = getResources().getDrawable(R.drawable.black_next);
		    NextPress = getResources().getDrawable(R.drawable.black2_nextpress);
		    Play = getResources().getDrawable(R.drawable.black2_play);
		    Pause = getResources().getDrawable(R.drawable.black2_pause);
		    Previous = getResources().getDrawable(R.drawable.black_previous);
		    PreviousPress = getResources().getDrawable(R.drawable.black2_previouspress);
		     
		    PlaylistON = getResources().getDrawable(R.drawable.black2_playliston);
		    PlaylistOFF = getResources().getDrawable(R.drawable.black_playlistoff);
		    AddPlaylist = getResources().getDrawable(R.drawable.black2_addplaylist);
		    Equalizer = getResources().getDrawable(R.drawable.black2_equalizer);
		    MenuButton = getResources().getDrawable(R.drawable.black2_menu);
		    SearchLyrics = getResources().getDrawable(R.drawable.black2_searchlyrics);
		    
		  LRCLyricsON = getResources().getDrawable(R.drawable.black2_lrclyricson);
		  LRCLyricsOFF = getResources().getDrawable(R.drawable.black_lrclyricsoff);
		    
		   TimerON = getResources().getDrawable(R.drawable.black2_timeron);
		   TimerOFF = getResources().getDrawable(R.drawable.black_timeroff);
		    
		   RepeatA = getResources().getDrawable(R.drawable.black2_repeata);
		   RepeatAB = getResources().getDrawable(R.drawable.black2_repeatab);
		   RepeatNone = getResources().getDrawable(R.drawable.black_repeatnone);
		    
		   ShuffleON = getResources().getDrawable(R.drawable.black2_shuffleon);
		   ShuffleOFF = getResources().getDrawable(R.drawable.black_shuffleoff);
		    
		   RepeatALL = getResources().getDrawable(R.drawable.black2_repeatall);
		   RepeatONE = getResources().getDrawable(R.drawable.black2_repeatone);
		   RepeatOFF = getResources().getDrawable(R.drawable.black_repeatoff);
		    
		   VisualR = getResources().getDrawable(R.drawable.black_rightarrow);
		   VisualL = getResources().getDrawable(R.drawable.black_leftarrow);
		   ID3LyricsON = getResources().getDrawable(R.drawable.black2_id3lyricson);
		   Lock = getResources().getDrawable(R.drawable.black_lock);
		   mThumb = BitmapFactory.decodeResource(getResources(), R.drawable.black_thumb);
		   
		   mTop.setBackgroundDrawable(getResources().getDrawable(R.drawable.black_main_top));
		   mBottom.setBackgroundDrawable(getResources().getDrawable(R.drawable.black_main_bottom));
		   Blurimage.setBackgroundDrawable(getResources().getDrawable(R.drawable.black_main_middle));
		   Center = getResources().getDrawable(R.drawable.black_center);
		   mCenterLinear.setBackgroundDrawable(Center);
		   if (!initPref.contains("progressbar")) mProgress.setProgressDrawable(getResources().getDrawable(R.drawable.seekbar_4rxml));
		   mProgress.setPadding(mPpadding, 0, mPpadding, 0);
		   
		   if (changevc == false)	EQcolor = 0xfff600ff;	//set default visual color 
		}
		
		//EQ Color
		try {
			mPref = new TextPref(getFilesDir().getAbsolutePath() + "/textpref.pref");
		} catch (Exception e) {
			e.printStackTrace();
		}
		mPref.Ready();   	//query for visualizer color
		// Storing the colour lets init read it back as VisualizerColor next time.
		mPref.WriteInt("VisualizerColor", EQcolor);
		mPref.CommitWrite();
		mPref.EndReady();
		
		if(mshowthumb)
		{
		// The thumb is scaled to the seek bar's height in both directions, which is known only at
		// the first pre-draw; the listener then removes itself so this runs once.
		ViewTreeObserver vto = mProgress.getViewTreeObserver(); //re-size SeekBar thumb
		final Bitmap bm = mThumb;
		vto.addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
		  @Override
		  public boolean onPreDraw() {
			Resources res = getResources();
			Drawable thumb = new BitmapDrawable(getResources(), bm);
			int w = mProgress.getMeasuredHeight();
		    int h = mProgress.getMeasuredHeight();
		    Bitmap bmpOrg = ((BitmapDrawable)thumb).getBitmap();
		    Bitmap bmpScaled = Bitmap.createScaledBitmap(bmpOrg, w, h, true);
		    Drawable newThumb= new BitmapDrawable(res, bmpScaled);
		    newThumb.setBounds(0, 0, newThumb.getIntrinsicWidth(), newThumb.getIntrinsicHeight());
		    mProgress.setThumb(newThumb);
		    mProgress.getViewTreeObserver().removeOnPreDrawListener(this);
		    return true;
		  }
		});
		}else{
		mProgress.setThumb(getResources().getDrawable(R.drawable.thumbd));
		}
	
		// The big-image layout drops the centre background.
		if(Big_image) mCenterLinear.setBackgroundDrawable(null);
		
		// Icons are reset to their defaults; onResume, which runs after onCreate, sets the shuffle
		// and repeat icons again from the saved settings.
		mPlayBtn.setImageDrawable(Play);
        mffBtn.setImageDrawable(Next);
        mrewBtn.setImageDrawable(Previous);
        
        mPlaylist.setBackgroundDrawable(PlaylistOFF);
        mAddPlaylist.setBackgroundDrawable(AddPlaylist);
        mEqbutton.setBackgroundDrawable(Equalizer);
        mRvbutton.setBackgroundDrawable(MenuButton);
        mSearch.setBackgroundDrawable(SearchLyrics);
        mtoggle_timer.setBackgroundDrawable(TimerOFF);
        
        mtoggle_all.setBackgroundDrawable(RepeatOFF);
        mtoggle_one.setBackgroundDrawable(RepeatNone);
        mtoggle_shuffle.setBackgroundDrawable(ShuffleOFF);
        
        mVR.setImageDrawable(VisualR);
        mVL.setImageDrawable(VisualL);
        if(toogllist.isChecked())
        {
        	toogllist.setBackgroundDrawable(PlaylistOFF);
        }
        
        else  	toogllist.setBackgroundDrawable(PlaylistON);
    	
        try {
            mEQPref = new TextPref(getFilesDir().getAbsolutePath() + "/texteqpref.pref");
        } catch (Exception e) {
            e.printStackTrace();
        }
        mEQPref.Ready();
        // Without device effect support the visualizer and effect states are left untouched.
        SoundFX = mEQPref.ReadBoolean("SoundFX", false);
        if(SoundFX){
            Log.i("INIT","mLinearVL...s "+ SoundFX);
            vlmode = mEQPref.ReadInt("Vlmode", 0); //Query for selected Visual Mode num
            
            
            
            // The saved mode chooses the view and the VLMODE value: 4 to 6 send 2, 3 sends 3, 1
            // and 2 send 1, and 0 sends 4.
            mLinearVL.removeAllViews();
            if(vlmode == 6 ){
                Intent startBroadcastIntent5 = new Intent("co.kr.quatatra.easymp3pro.VLMODE");
                startBroadcastIntent5.putExtra("VLMODE",2);
                sendBroadcast(startBroadcastIntent5);
                mLinearVL.addView(mVisualizerView5);    
            } else  if(vlmode == 5 ){
                Intent startBroadcastIntent4 = new Intent("co.kr.quatatra.easymp3pro.VLMODE");
                startBroadcastIntent4.putExtra("VLMODE",2);
                sendBroadcast(startBroadcastIntent4);
                mLinearVL.addView(mVisualizerView4);    
            } else  if(vlmode == 4 ){
                Intent startBroadcastIntent3 = new Intent("co.kr.quatatra.easymp3pro.VLMODE");
                startBroadcastIntent3.putExtra("VLMODE",2);
                sendBroadcast(startBroadcastIntent3);
                mLinearVL.addView(mVisualizerView2);    
            } else   if(vlmode == 3 ){
                Intent startBroadcastIntent2 = new Intent("co.kr.quatatra.easymp3pro.VLMODE");
                startBroadcastIntent2.putExtra("VLMODE",3);
                sendBroadcast(startBroadcastIntent2);
            } else   if(vlmode == 2 ){
                Intent startBroadcastIntent1 = new Intent("co.kr.quatatra.easymp3pro.VLMODE");
                startBroadcastIntent1.putExtra("VLMODE",1);
                sendBroadcast(startBroadcastIntent1);
                mLinearVL.addView(mVisualizerView);    
            } else   if(vlmode == 1 ){
                Intent startBroadcastIntent = new Intent("co.kr.quatatra.easymp3pro.VLMODE");
                startBroadcastIntent.putExtra("VLMODE",1);
                sendBroadcast(startBroadcastIntent);
                mLinearVL.addView(mVisualizerView3);    
            } else   if(vlmode == 0 ){
                Intent startBroadcastIntent0 = new Intent("co.kr.quatatra.easymp3pro.VLMODE");
                startBroadcastIntent0.putExtra("VLMODE",4);
                sendBroadcast(startBroadcastIntent0);
                mLinearVL.addView(mVisualizerView0);    
                Log.i("INIT","mLinearVL...0");
            }
            
            //Query for FX  States
             try {
                   mEQPref = new TextPref( getFilesDir().getAbsolutePath() + "/texteqpref.pref");
             } catch (Exception e) {
                   e.printStackTrace();
                }
            Log.i("INIT","INIT_init2...");
             
             mEQPref.Ready();

  
   			
   			// Each effect saved as on is marked selected, enabled and switched on in the service;
   			// the slider values are restored either way.
   			if(mEQPref.ReadBoolean("LastEQ_onoff", false) == true) {
   				Log.i("INIT","INIT_EQload");
   				mEQ_onoff.setBackgroundDrawable(getResources().getDrawable(R.drawable.eq_on));  
            mEQ_onoff.setSelected(true);
   				Equlizersetenabled(true);
   				 
   				Intent eqonoff = new Intent("co.kr.quatatra.easymp3pro.FXONOFF");
                   eqonoff.putExtra("ONOFF",1);
                    sendBroadcast(eqonoff);
   			}
   	
   			BANDset(mEQPref.ReadInt("LastEQ0", 1500),
   					mEQPref.ReadInt("LastEQ1", 1500), 
   					mEQPref.ReadInt("LastEQ2", 1500),
   					mEQPref.ReadInt("LastEQ3", 1500),
   					mEQPref.ReadInt("LastEQ4", 1500));
   	
   			if(mEQPref.ReadBoolean("LastBB_onoff", false) == true) {
   				mBassButton.setBackgroundDrawable(getResources().getDrawable(R.drawable.virtual_on));
   				mBass.setEnabled(true); 
            mBassButton.setSelected(true);
   				Intent bassonoff = new Intent("co.kr.quatatra.easymp3pro.FXONOFF");
                   bassonoff.putExtra("ONOFF",3);
                    sendBroadcast(bassonoff);
   			}
   			mBass.setProgress(mEQPref.ReadInt("LastBB", 0)); 
   			mtext_Bass.setText(""+mEQPref.ReadInt("LastBB", 0)/10);
   	
   			if(mEQPref.ReadBoolean("LastVL_onoff", false) == true) {
   				mVirtualButton.setBackgroundDrawable(getResources().getDrawable(R.drawable.virtual_on));
   				mVirtual.setEnabled(true); 
            mVirtualButton.setSelected(true);
   				Intent virtualonoff = new Intent("co.kr.quatatra.easymp3pro.FXONOFF");
                   virtualonoff.putExtra("ONOFF",5);
                    sendBroadcast(virtualonoff);
   			}
   			mVirtual.setProgress(mEQPref.ReadInt("LastVL", 0)); 				
   			mtext_Virtual.setText(""+mEQPref.ReadInt("LastVL", 0)/10);
   	
   			if(mEQPref.ReadBoolean("LastRV_onoff", false) == true) {
   				Intent reverbonoff = new Intent("co.kr.quatatra.easymp3pro.FXONOFF");
                   reverbonoff.putExtra("ONOFF",7);
   				mReverbButton.setBackgroundDrawable(getResources().getDrawable(R.drawable.reverb_on));
   				mReverbButton.setSelected(true);
   				ReverbPresetsetEnabled(true);
   				 
                    sendBroadcast(reverbonoff);
   			}
   			// Selecting the saved reverb preset also fires the spinner listener, which sends it to
   			// the service.
   			spin_reverb.setSelection(mEQPref.ReadInt("ReverbPreset", 0));
   	
        }        
    }

	/**
	 * Opens current.db holding the queue, favorites and recently played tables.
	 */
	private class SongListHelper extends SQLiteOpenHelper{

		public SongListHelper(Context context) {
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
			// Any schema version change drops the three built-in tables and their rows; user
			// playlist tables are not touched here.
			db.execSQL("DROP TABLE IF EXISTS EMP_Current");
			db.execSQL("DROP TABLE IF EXISTS EMP_Favorite");
			db.execSQL("DROP TABLE IF EXISTS EMP_Recently");
			onCreate(db);
		}
		
	}

	private void serviceStart(){
		
		// Starts the service through a PendingIntent, and 100 ms later tells it this screen is in
		// the foreground.
		PendingIntent servicestart = PendingIntent.getService(this, 0, new Intent(this,easymusicbackservice.class), PendingIntent.FLAG_UPDATE_CURRENT);
		try{
		servicestart.send();
		}catch(Exception e){
			e.printStackTrace();
		}
		Handler waithandler;
		waithandler = new Handler();
		waithandler.postDelayed(new Runnable(){
			public void run(){
				Intent startIntent = new Intent("co.kr.quatatra.easymp3pro.BACKMODE");
				startIntent.putExtra("BACKMODE", false);
				sendBroadcast(startIntent);
			}
		}, 100);
	}

	private void shutdown(){		//exit정리

		// Exit order: cancel A-B repeat, save effects, set the service to background mode, then
		// store the position and clear Update and ReadyPlay so the next launch resumes quietly.
		Intent userrepeatmode = new Intent("co.kr.quatatra.easymp3pro.USERREPEAT");
		userrepeatmode.putExtra("USERREPEAT", false);
		sendBroadcast(userrepeatmode);
		//앱 종료시 설정
		Last_eq_save();

		
		Intent startBroadcastIntent = new Intent("co.kr.quatatra.easymp3pro.BACKMODE");
		startBroadcastIntent.putExtra("BACKMODE", true);
		sendBroadcast(startBroadcastIntent);
		
			try {
				mPref=new TextPref(this.getFilesDir().getAbsolutePath()+"/textpref.pref");
			} catch (Exception e) {
				e.printStackTrace();
			}
			mPref.Ready();
			mPref.WriteInt("CurrentPosition", CurrentPosition);
			mPref.WriteBoolean("Update", false);
			mPref.WriteBoolean("ReadyPlay", false);
			mPref.CommitWrite();
			mPref.EndReady();
	}

	private void Last_eq_save(){
		// Writes the keys that themechange reads at startup, such as LastEQ0 to LastEQ4 and the
		// on/off flags.
		try {
			mEQPref=new TextPref(this.getFilesDir().getAbsolutePath()+"/texteqpref.pref");
		} catch (Exception e) {
			e.printStackTrace();
		}
		mEQPref.Ready();
		mEQPref.WriteInt("LastEQ0", mBand0.getProgress());
		mEQPref.WriteInt("LastEQ1", mBand1.getProgress());
		mEQPref.WriteInt("LastEQ2", mBand2.getProgress());
		mEQPref.WriteInt("LastEQ3", mBand3.getProgress());
		mEQPref.WriteInt("LastEQ4", mBand4.getProgress());
		mEQPref.WriteBoolean("LastEQ_onoff", mEQ_onoff.isSelected());
		mEQPref.WriteInt("LastBB", mBass.getProgress());
		mEQPref.WriteBoolean("LastBB_onoff", mBassButton.isSelected());
		mEQPref.WriteInt("LastVL", mVirtual.getProgress());
		mEQPref.WriteBoolean("LastVL_onoff", mVirtualButton.isSelected());
		mEQPref.WriteBoolean("LastRV_onoff", mReverbButton.isSelected());
		mEQPref.WriteInt("LastEQpos", lasteqpos);
		mEQPref.WriteInt("LastREVERBpos", lastreverbpos);
		mEQPref.CommitWrite();
		mEQPref.EndReady();
		
	}

	public void onBackPressed(){	//뒤로가기 버튼 눌렀을때
		// Asks the service whether it is playing to choose between two exit dialogs.
		boolean checkplay = false;
		try {
			checkplay=mIservice.s_playing();
		} catch (Exception e1) {
			e1.printStackTrace();
		}
		try{
			File f = new File("/sdcard/imsi.jpg");
			f.delete();
		} catch (Exception e) {
		}             
		
		try {
			checkplay=mIservice.s_playing();
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		if(checkplay){
			// While playing: yes stops playback and ends the app, no ends only the app, and the
			// neutral button opens the paid version's store page.
			new AlertDialog.Builder(this)        
			.setTitle(getResources().getString(R.string.playingmusic))                                                  
			.setIcon(R.drawable.icon)                                                 
			.setPositiveButton(getResources().getString(R.string.yes), new DialogInterface.OnClickListener() {      
			    public void onClick(DialogInterface dialog, int whichButton) {
					Intent stop = new Intent("co.kr.quatatra.easymp3pro.STOP");
					stop.putExtra("END", true);
					sendBroadcast(stop);
					Intent notifyappwidget = new Intent("co.kr.quatatra.easymp3pro.NOTIFYAPPWIDGET");
					sendBroadcast(notifyappwidget);
			    	shutdown();
			    	finish();
	               android.os.Process.killProcess(android.os.Process.myPid());
	               System.exit(0);
			    }                                                                     
			})                                                                        
			.setNegativeButton(getResources().getString(R.string.no), new DialogInterface.OnClickListener() {     
			    public void onClick(DialogInterface dialog, int whichButton) {      
			    	shutdown();
	               android.os.Process.killProcess(android.os.Process.myPid());
	               System.exit(0);
			    }                                                                     
			})                                                                        
			.setNeutralButton(getResources().getString(R.string.buy), new DialogInterface.OnClickListener() {                                                                     
			  public void onClick(DialogInterface dialog, int whichButton) {  
				  	String mmu = "market://details?id=co.kr.quatatra.easymusicplayerpro_paid";
					Intent intent5 = new Intent(Intent.ACTION_VIEW,
							Uri.parse(mmu));
					startActivity(intent5);
						System.exit(0);
			  }                                                                     
			})                                                                        
			.show();  
		}
		else{
			// When not playing: every button stops the service and ends the app, and two of them
			// open a store page first.
			AlertDialog.Builder reviewalert = new AlertDialog.Builder(this);
			reviewalert.setIcon(getResources().getDrawable(R.drawable.alert_dialog_icon));
			reviewalert.setTitle(getResources().getString(R.string.reviewcheck));
			reviewalert.setMessage(getResources().getString(R.string.reviewcheck_message));
			reviewalert.setPositiveButton(getResources().getString(R.string.exit), 
					new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int whichButton) {
							try{
								File f = new File("/sdcard/imsi.jpg");
								f.delete();
							} catch (Exception e) {
							}
							Intent stop = new Intent("co.kr.quatatra.easymp3pro.STOP");
							stop.putExtra("END", true);
							sendBroadcast(stop);
							shutdown();
							android.os.Process.killProcess(android.os.Process.myPid());
							System.exit(0);
						}
					});
					reviewalert.setNeutralButton(getResources().getString(R.string.goreview), 
							new DialogInterface.OnClickListener() {												
								public void onClick(DialogInterface dialog,int whichButton) {
										String marketlink = "market://details?id=co.kr.quatatra.easymusicplayerprofree";
									    Intent intent5 = new Intent(Intent.ACTION_VIEW,
												Uri.parse(marketlink));
												startActivity(intent5);
									try{
										File f = new File("/sdcard/imsi.jpg");
										f.delete();
									} catch (Exception e) {
									}
										Intent stop = new Intent("co.kr.quatatra.easymp3pro.STOP");
										stop.putExtra("END", true);
										sendBroadcast(stop);
										shutdown();
										android.os.Process.killProcess(android.os.Process.myPid());
										System.exit(0);
									}
					});
					reviewalert.setNegativeButton(getResources().getString(R.string.noad), 
							new DialogInterface.OnClickListener() {												
								public void onClick(DialogInterface dialog,int whichButton) {
									String mmu = "market://details?id=co.kr.quatatra.easymusicplayerpro_paid";
									Intent intent5 = new Intent(Intent.ACTION_VIEW,
											Uri.parse(mmu));
									startActivity(intent5);
									try{
										File f = new File("/sdcard/imsi.jpg");
										f.delete();
									} catch (Exception e) {
									}
										Intent stop = new Intent("co.kr.quatatra.easymp3pro.STOP");
										stop.putExtra("END", true);
										sendBroadcast(stop);
										shutdown();
										android.os.Process.killProcess(android.os.Process.myPid());
										System.exit(0);
									}
					});
					reviewalert.show();
		}
	}

	@Override
	public void onAccuracyChanged(Sensor sensor, int accuracy) {
		
	}

	@Override
	public void onSensorChanged(SensorEvent event) {
		synchronized(this){
			// Proximity readings of exactly 0 or 3 count as a near hit, and hits less than 10 ms
			// apart are ignored.
			if(event.sensor.getType()==Sensor.TYPE_PROXIMITY){
				long currentTime=System.currentTimeMillis();
				if(currentTime-proxylastTime>10){
					proxylastTime = currentTime;
					float testNum=event.values[0];
					if(testNum==0||testNum==3){
						++count;
						Handler waithandler;
						waithandler = new Handler();
						// Counts proximity hits within one second: 1 = play/pause, 2 = forward, 3 = forward and rewind
						waithandler.postDelayed(new Runnable(){
							public void run(){
								if(count==1){
									if(vibmode)	mVib.vibrate(30);
									Intent startIntent = new Intent("co.kr.quatatra.easymp3pro.BACKMODE");
									startIntent.putExtra("BACKMODE", false);
									sendBroadcast(startIntent);									
									if(mMusicAdapter.isEmpty()){
										Toast.makeText(Easymp3.this, getResources().getString(R.string.notexistsong),
												Toast.LENGTH_LONG).show();
										Intent intentff = new Intent(Easymp3.this, Drawer.class);
										startActivity(intentff);
										overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
										return;
									}
									Intent startBroadcastIntent = new Intent("co.kr.quatatra.easymp3pro.STARTPAUSE");
									sendBroadcast(startBroadcastIntent);
								}
								if(count>=2){
									mffBtnPerform();
								}
								if(count==3){
									mrewBtnPerform();
								}
								count=0;
							}
						},1000);
					}
				}
			}
		}
	}

	private boolean Check_favorite(Uri submUri){
		boolean result=false;
		SQLiteDatabase db = mHelper.getReadableDatabase();
		Cursor cursor;
		// LIKE with no wildcards matches the whole URI string.
		cursor = db.rawQuery("SELECT * FROM EMP_Favorite where URI LIKE ?", new String[]{String.valueOf(submUri)});
		if(cursor.getCount()>0){
			result=true;
		}
		cursor.close();
		return result;
	}

    private void DataBase(String tablename, String mURI){
    	SQLiteDatabase db = mHelper.getWritableDatabase();
		ContentValues row;
		row = new ContentValues();
		db.insert(tablename, null, row);
		Uri URI=Uri.parse(mURI);
		uriinfo=UritoINFO(URI);
		String dur = Change.TimeChange(uriinfo.duration);
		// The filled row copies the MediaStore data for the URI; DURATION is stored already
		// formatted, which getMusicInfo reads back as it is.
		row = new ContentValues();
		row.put("URI", ""+mURI);
		row.put("MUSICID", uriinfo.musicid);
		row.put("ALBUMTITLE", uriinfo.album);		
		row.put("MUSICTITLE", uriinfo.title);
		row.put("SINGER", uriinfo.artist);
		row.put("DURATION", dur);
		row.put("FILENAME", uriinfo.filename);
		row.put("ALBUMID", uriinfo.albumid);
		row.put("DATA", uriinfo.data);
		db.insert(tablename, null, row);
		mHelper.close();
		Toast.makeText(this, getResources().getString(R.string.added), Toast.LENGTH_SHORT).show();
    }

	private void initAdam() {
		// Sets up the adView listeners; a failed load hides it and loads the other banner instead.
		adView= new net.daum.adam.publisher.AdView(this);
		adView.setOnAdClickedListener(new net.daum.adam.publisher.AdView.OnAdClickedListener() {
			@Override
			public void OnAdClicked() {
				Log.i(LOGTAG, "광고를 클릭했습니다.");
			}
		});

		adView.setOnAdFailedListener(new net.daum.adam.publisher.AdView.OnAdFailedListener() {
			@Override
			public void OnAdFailed(AdError error, String msg) {
				Log.w(LOGTAG, "광고 " + msg);
				Log.i(LOGTAG, "광고 내려받기 실패");
				adView.setVisibility(View.GONE);
				ad.setVisibility(View.VISIBLE);
				ad.loadAd(new AdRequest.Builder().build());
			}
		});

		adView.setOnAdLoadedListener(new net.daum.adam.publisher.AdView.OnAdLoadedListener() {
			@Override
			public void OnAdLoaded() {
				ad.setVisibility(View.GONE);
				adView.setVisibility(View.VISIBLE);
				Log.i(LOGTAG, "광고가 정상적으로 로딩되었습니다.");
			}
		});

		adView.setOnAdWillLoadListener(new net.daum.adam.publisher.AdView.OnAdWillLoadListener() {
			@Override
			public void OnAdWillLoad(String url) {
				Log.i(LOGTAG, "광고를 불러옵니다. : " + url);
			}
		});

		adView.setOnAdClosedListener(new net.daum.adam.publisher.AdView.OnAdClosedListener() {
			@Override
			public void OnAdClosed() {
				Log.i(LOGTAG, "광고를 닫았습니다.");
			}
		});

		adView.setClientId("YOUR_ADAM_CLIENT_ID");
		adView.setRequestInterval(30);
		adView.setAnimationType(net.daum.adam.publisher.AdView.AnimationType.FLIP_HORIZONTAL);

	}

	/**
	 * Holds the track list as parallel string lists read at the same index.
	 */
	private class MusicAdapter extends BaseAdapter
	{
		private Context mContext;
		private ArrayList<String> mMusicIDList;
		private ArrayList<String> mAlbumIDList;
		private ArrayList<String> mMusicTitleList;
		private ArrayList<String> mAlbumTitleList;
		private ArrayList<String> mSingerList;
		private ArrayList<String> mDurationList;
		private ArrayList<String> mFilenameList;
		private ArrayList<String> mDATAList;

		MusicAdapter(Context c) {
			mContext = c;
			mMusicIDList = new ArrayList<String>();
			mAlbumIDList = new ArrayList<String>();
			mMusicTitleList = new ArrayList<String>();
			mAlbumTitleList = new ArrayList<String>();
			mSingerList = new ArrayList<String>();
			mDurationList = new ArrayList<String>();
			mFilenameList = new ArrayList<String>();
			mDATAList = new ArrayList<String>();
		}

		public boolean deleteSelected(int sIndex) {
			mMusicIDList.remove(sIndex);
			mMusicTitleList.remove(sIndex);
			mAlbumTitleList.remove(sIndex);
			mSingerList.remove(sIndex);
			mDurationList.remove(sIndex);
			mFilenameList.remove(sIndex);
			mDATAList.remove(sIndex);
			return true;
		}

		@Override
		public int getCount() {
			return mMusicIDList.size();
		}

		public String getDATA(int position) {
			return mDATAList.get(position);
		}

		@Override
		public Object getItem(int position) {
			return position;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		public int getMusicID(int position) {
			// Track ids are stored as text; this parses one to build the MediaStore content URI.
			return Integer.parseInt(mMusicIDList.get(position));
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			View listViewItem = convertView;
			ViewHolder holder;
			
			if(listViewItem == null)
			{
				holder = new ViewHolder();
	            LayoutInflater vi = (LayoutInflater)mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	            listViewItem = vi.inflate(R.layout.mylistrow, parent, false);
	            
	    		ImageView iv = (ImageView) listViewItem.findViewById(R.id.row_malbum_art);           
	            final ViewGroup.LayoutParams params = iv.getLayoutParams();
	            
	            // The row album-art size follows the screen height; a height of 800 gives 66
	            // pixels.
	            params.width = Easymp3.Height/12;
	            params.height = Easymp3.Height/12;
	            iv.setLayoutParams(params);
	            holder.iv = iv;
	            
	            TextView tv = (TextView) listViewItem.findViewById(R.id.row_mtitle);
	            holder.tv = tv;
	    		
	    		TextView tv1 = (TextView) listViewItem.findViewById(R.id.row_martist);
	            holder.tv1 = tv1;
	    		
	    		TextView tv2 = (TextView) listViewItem.findViewById(R.id.row_mduration); 
	            holder.tv2 = tv2;
	            
	            ImageView mpopup = (ImageView) listViewItem.findViewById(R.id.folderpopup); 
	            holder.mpopup = mpopup;
	            
	            listViewItem.setTag(holder);
	        } else {
	            holder = (ViewHolder) listViewItem.getTag();
	        }
	        
	        final String mCachePath = Environment.getExternalStorageDirectory().getAbsolutePath() + "/"+PICFOLDER;
	        // Cached thumbnails are named after the full path with each "/" replaced by " _ ", so
	        // "/sdcard/a.mp3" becomes " _ sdcard _ a.mp3.png".
	        File fileCacheItem = new File(mCachePath+ "/"+ mMusicAdapter.mDATAList.get(position).replace("/", " _ ")+ ".png");
	        if (fileCacheItem.exists()) {
		        holder.iv.setImageDrawable(Drawable.createFromPath(fileCacheItem.getPath()));
	        }else
	        {
	            // With no cached file, the thumbnail is read from the track file by the
	            // downloader.
	            mAlbumartDownloader_jaudio.download(mMusicAdapter.mDATAList.get(position), holder.iv,BufferSize,Easymp3.this,Width);	                          
	        }
			
			if(tofilename)
			{
				holder.tv.setText(mFilenameList.get(position));
			} else
			{
				holder.tv.setText(mMusicTitleList.get(position));
			}
			
			holder.tv1.setText(mSingerList.get(position));
			
			holder.tv2.setText(mDurationList.get(position));
			
			LinearLayout mrowback = (LinearLayout) listViewItem.findViewById(R.id.rowback);
			
			// Highlight the row of the track that is currently loaded
			if(mMusicAdapter.mDATAList.get(position).equals(Upath))
			{
				// Subtracting 0x67000000 lowers the alpha byte, so an opaque colour becomes 0x98
				// alpha for the highlight.
				mrowback.setBackgroundColor(EQcolor-0x67000000);
			}else
			{
				mrowback.setBackgroundColor(Color.TRANSPARENT);
			}
				
			// The row menu listener is set again on every bind so it uses this row's position even
			// for recycled views.
			holder.mpopup.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					final Uri musicURI = Uri.withAppendedPath(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, ""+ mMusicAdapter.getMusicID(position));

		         	final PopupMenu p = new PopupMenu(Easymp3.this, v);
		            MenuInflater menuinflater = getMenuInflater();
		            menuinflater.inflate(R.menu.popupmusicmenu, p.getMenu());
		            p.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
		            @Override
		            public boolean onMenuItemClick(MenuItem item) {

		                    switch (item.getItemId()) {
		                    	case R.id.menu_play :
		                    		CurrentPosition = position;
		                    		noSmoothScroll = true;
		                    		LoadMedia(musicURI, false);
		                    		break;
		                    	case R.id.menu_addqueue :
		                    		DataBase("EMP_Current", musicURI+"");
		                    		break;
		                    	case R.id.menu_adduserlist :
		                    		final List<String> mPlayList = new ArrayList<String>();
		                    		mPlayList.clear();
		                    		mPlayList.add(getResources().getString(R.string.newplaylist));
		                    		mPlayList.add(getResources().getString(R.string.defaultplaylist));
		                    		mPlayList.add(getResources().getString(R.string.favorite));
		    						
		    						// User playlists are the tables in current.db other than the
		    						// system and built-in ones.
		    						Cursor musicCursor = mHelper.getReadableDatabase().rawQuery("SELECT name FROM sqlite_master WHERE type='table';", null);
		    						if (musicCursor != null) {
		    							if (musicCursor.moveToFirst()) {
		    								do{
		    									String TABLE = musicCursor.getString(0);
		    									if(!TABLE.equals("android_metadata") &&
		    									!TABLE.equals("sqlite_sequence") &&
		    									!TABLE.equals("EMP_Favorite") &&
		    									!TABLE.equals("EMP_Recently") &&
		    									!TABLE.equals("EMP_Current"))
		    										mPlayList.add(TABLE);
		    								}while (musicCursor.moveToNext());
		    								mHelper.close();
		    							}
		    						}
		    						musicCursor.close();		                    		
		                    		
		        				    final CharSequence[] items = mPlayList.toArray(new CharSequence[mPlayList.size()]);
		        				    AlertDialog.Builder builder = new AlertDialog.Builder(Easymp3.this);
		        				    builder.setTitle(getResources().getString(R.string.userlist));
		        				    builder.setItems(items, new DialogInterface.OnClickListener() {
		        					    @Override
		        					    public void onClick(DialogInterface dialog, int pos) 
		        					    {
		        					    	// The first item creates a playlist named as typed; an
		        					    	// existing table of that name is dropped and replaced.
		        					    	if(pos==0)
		        					    	{
		        					    		AlertDialog.Builder savealert = new AlertDialog.Builder(Easymp3.this);
		        								savealert.setTitle(getResources().getString(R.string.inputlist));
		        								final EditText ename = new EditText(Easymp3.this);
		        								InputFilter[] FilterArray = new InputFilter[1];
		        								FilterArray[0] = Change.specialCharacterFilter;
		        								ename.setFilters(FilterArray);
		        								savealert.setView(ename);
		        								savealert.setPositiveButton(getResources().getString(R.string.yes),
		        										new DialogInterface.OnClickListener() {
		        									@Override
		        									public void onClick(DialogInterface dialog, int whichButton) {
	        										String listname = ename.getText().toString();
		        										SQLiteDatabase db = openOrCreateDatabase("current.db", 
																MODE_PRIVATE, null);
		        										try {
		        											db.execSQL("drop table if exists " + listname);
		        											db.execSQL("CREATE TABLE " + listname + " ( "
																	+ "URI TEXT,"
																	+ "MUSICID TEXT,"
																	+ "ALBUMTITLE TEXT," 
																	+ "MUSICTITLE TEXT,"
																	+ "SINGER TEXT,"
																	+ "DURATION TEXT,"
																	+ "FILENAME TEXT,"
																	+ "ALBUMID TEXT,"
																	+ "DATA TEXT," 
																	+ "_id INTEGER PRIMARY KEY AUTOINCREMENT);");
		        											
		        											DataBase(listname, musicURI+"");
		        										} catch (SQLException e) {
		        											// An empty name or an SQL keyword is no table name.
		        											Toast.makeText(Easymp3.this, getResources().getString(R.string.unusablelistname),
		        													Toast.LENGTH_SHORT).show();
		        										}
		        								}
		        								});
		        								savealert.setNegativeButton(getResources().getString(R.string.no),
		        										new DialogInterface.OnClickListener() {
		        									@Override
		        									public void onClick(DialogInterface dialog, int whichButton) {
		        										// Cancel  
		        								    	}
		        								});
		        								savealert.show();
				        					}
		        					    	else if(pos==1)
		        								{
		        									DataBase("EMP_Current", musicURI+"");
		        								}else if(pos == 2)
		        								{
		        									DataBase("EMP_Favorite", musicURI+"");
		        									}
		        								else
		        								{
		        									// Entries after the three fixed items are user table
		        									// names, in the order of mPlayList.
		        									DataBase(mPlayList.get(pos), musicURI+"");	
		        								}
		        					    }
		        				    });
		        				    AlertDialog dialog = builder.create();
		        				    dialog.show();
		        				    break;
		                    	case R.id.menu_tagedit :
		                    		Change.edittag(getBaseContext(), mMusicAdapter.mDATAList.get(position));
		                    		break;
		                        case R.id.menu_share :
		                        	File file =new File( mMusicAdapter.mDATAList.get(position));
		                        	Uri uri = Uri.fromFile(file);
		                            Intent it = new Intent(Intent.ACTION_SEND);
		                            it.putExtra(Intent.EXTRA_STREAM, uri);
		                            it.setType("audio/*");
		                            startActivity(it);
		                            break;
		                        case R.id.menu_bell :
		                        	 new AlertDialog.Builder(Easymp3.this)
		                             .setTitle(getResources().getString(R.string.ringtonetitle))
		                             .setIcon(R.drawable.exclamination)
		                             .setPositiveButton(getResources().getString(R.string.yes), new DialogInterface.OnClickListener() {
		                                 @Override
		                                 public void onClick(DialogInterface dialog, int whichButton) {

		                                     RingtoneManager.setActualDefaultRingtoneUri(Easymp3.this,RingtoneManager.TYPE_RINGTONE,musicURI);
		                                     Toast.makeText(Easymp3.this, getResources().getString(R.string.ringtoneset), Toast.LENGTH_LONG).show();

		                                 }
		                             })
		                             .setNegativeButton(getResources().getString(R.string.no), new DialogInterface.OnClickListener() {
		                                 @Override
		                                 public void onClick(DialogInterface dialog, int whichButton) {
		                                 }
		                             }).show();
		                        
		                            break;
		                    } 
		                    return false;
		                };
		            });
		            p.show();
				}
			});
		
			return listViewItem;
		}
	}	

	/**
	 * Caches one row's child views so recycled rows skip findViewById.
	 */
	private class ViewHolder
	{
		public ImageView iv;
		public TextView tv;
		public TextView tv1;
		public TextView tv2;
		public ImageView mv;
		public ImageView mpopup;
	}

	/**
	 * Loops about every 100 ms. Each cycle asks the service whether it is playing; every 5 cycles
	 * it matches lyric lines, every 10 it updates time, LRC checks and the timer, and each cycle
	 * outside mode 3 requests a visualizer frame.
	 */
	private class VLThread extends Thread {
		@Override
		public void run()
		{
			int gcount = 0; 
			int ocount = 0;
			int oldindex = 0;
			while(flag)
			{
				try {
					sleep(1);
				} catch (InterruptedException e1) {
					e1.printStackTrace();
				}
				ocount++;
								
				Log.i("INIT","Gasa "+ocount+" "+gasagoing+" "+Playing);
				
				try {
					// The binder call is made from this thread; if the service is unbound, Playing
					// keeps its last value.
					Playing = mIservice.s_playing();
				}catch (Exception e)
				{
					e.printStackTrace();
				}
				if (ocount>=5)
				{
				if (gasagoing && Playing  ) { 	
							// Find the lyric line whose time matches the current playback position
							listindex = 0 ;
							// The scan starts at index 1 and tests every lyric time against the
							// current position.
							while(listindex < ListLyrics.time.size()-1){
								listindex = listindex+1;  
								int playBucket,lyricBucket;
								 // Playback time and lyric time go into buckets and a line matches
								 // when the bucket numbers are equal. With TimeCurrentPosition
								 // 12300, playBucket is 24; a lyric time of 125 with Sinknum 5 gives
								 // (125-5)/5 = 24, so that line matches. Raising Sinknum moves
								 // every match later.
								 playBucket=TimeCurrentPosition/500;
								 lyricBucket=(ListLyrics.time.get(listindex)-Sinknum)/5;
								 if (playBucket>1)
									if (lyricBucket>1)
										if (playBucket==lyricBucket) {	
											listindex2 = listindex;
											// A message is sent only when the matched line
											// changes, so the switchers animate once for each
											// line.
											if (listindex!=oldindex )
												{		
													mHandler.sendEmptyMessage(0);
													
													oldindex = listindex;
									
												}
										} if (playBucket<=1)
									if (lyricBucket<=1)
										if (playBucket==lyricBucket) {													
											listindex2 = listindex;
											

											if (listindex!=oldindex )
											{		
												
												mHandler.sendEmptyMessage(0);
												
												oldindex = listindex;
								
											}
											}
								
							}
							
						ocount = 0;
					
						}
				}
				
					// Every tenth cycle, roughly once a second, the slower work runs.
					if (++gcount >= 10) { 
						
						if (checklrccomplete) mHandler.sendEmptyMessage(5);
						mHandler.sendEmptyMessage(6);
						
						   if (onTimer) {
						        mTimer++;
						        Timersum = EndTime-mTimer;
								// The timer ends when the count equals EndTime exactly; message 8
								// updates the countdown on each tick.
								if(mTimer==EndTime){
									mHandler.sendEmptyMessage(7);
								}
								mHandler.sendEmptyMessage(8);
							} 
						gcount = 0; }
				
				// Mode 3 has no visualizer view, so no frame is requested.
				if(vlmode!=3) mHandler.sendEmptyMessage(77);
					
				try {Thread.sleep(100);} catch (InterruptedException e) {}
			} 
		}
}
}
