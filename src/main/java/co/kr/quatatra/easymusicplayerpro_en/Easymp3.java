package co.kr.quatatra.easymusicplayerpro_en;

import android.app.AlertDialog;
import android.app.ListActivity;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.hardware.Sensor;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.os.Vibrator;
import android.provider.MediaStore;
import android.util.Log;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.TranslateAnimation;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.SeekBar;
import android.widget.Spinner;
import android.widget.TextSwitcher;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ToggleButton;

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
import com.google.android.gms.ads.AdView;

import org.jaudiotagger.audio.AudioFile;

/**
 * Most state lives in static fields, so it is shared by all instances of this activity and lasts
 * until the process ends. The broadcast receivers and handlers below read and write these fields
 * directly on the main thread.
 */
public class Easymp3 extends ListActivity implements SensorEventListener{

    private static Drawable AddPlaylist;
    private static ImageView Bigimage;
    private static ImageView Blurimage;
    private static long BufferSize;
    static final boolean DEBUG_MODE = false;
    private static final int DISTANCE = 200;
    private static Drawable DeleteAlbumart;
    private static Drawable Equalizer;
    private static Drawable ID3LyricsON;
    private static final String LOGTAG = "BannerTypeJava";
    private static Drawable LRCLyricsOFF;
    private static Drawable LRCLyricsON;
    private static ImageView Largeimage;
    private static gasalist ListLyrics;
    static Drawable Lock;
    private static TextSwitcher LyricsView;
    private static TextSwitcher LyricsView_2;
    private static Drawable MenuButton;
    private static Drawable Next;
    private static Drawable NextPress;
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
    private static final int REQUEST_CODE_PREFERENCES = 1;
    private static Drawable RepeatA;
    private static Drawable RepeatAB;
    private static Drawable RepeatALL;
    private static Drawable RepeatNone;
    private static Drawable RepeatOFF;
    private static Drawable RepeatONE;
    private static Drawable SaveAlbumart;
    private static String Search;
    private static Drawable SearchLyrics;
    private static Drawable ShuffleOFF;
    private static Drawable ShuffleON;
    private static Drawable TimerOFF;
    private static Drawable TimerON;
    private static String Uartist;
    private static String Upath;
    private static String Utitle;
    private static final int VELOCITY = 300;
    private static final float VISUALIZER_HEIGHT_DIP = 100.0F;
    private static Drawable VisualL;
    private static Drawable VisualR;
    private static ArrayAdapter<CharSequence> adspin_eq;
    private static ArrayAdapter<CharSequence> adspin_reverb;
    private static Spinner eqspin;
    private static LinearLayout f;
    private static LinearLayout f2;
    private static TextSwitcher gasa1;
    private static TextSwitcher gasa1_2;
    private static TextSwitcher gasa2;
    private static TextSwitcher gasa2_2;
    private static TextSwitcher gasa4;
    private static TextSwitcher gasa4_2;
    private static TextSwitcher gasa5;
    private static TextSwitcher gasa5_2;
    private static boolean hanjulgasa;
    private static String intheme;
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
    private static MusicAdapter mMusicAdapter;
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
    private static TranslateAnimation ta;
    private static ToggleButton tlyrics;
    private static ToggleButton toogllist;
    private static UriInformation uriinfo;
    private static int vlheight;
    private static int vlwidth;
    private static final ImageDownloader imageDownloader = new ImageDownloader();
    private static BitmapEffect BEffect = new BitmapEffect();
    private static HttpAlbumArtGet mHttpAlbum = new HttpAlbumArtGet();
    private static HttpAlbumArtGet_lastfm mHttpAlbum_lastfm = new HttpAlbumArtGet_lastfm();
    private static boolean flag = true;
    private static int CurrentPosition = 0;
    private static int TimeCurrentPosition = 0;
    private static int Duration = 0;
    private static boolean noSmoothScroll = false;
    private static boolean gasagoing = false;
    private static int lyricsselect = 0;
    private static int Sinknum = 5;
    private static String Category = "MYLIST";
    private static boolean checklrccomplete = false;
    private static boolean AutoEQ = false;
    private static boolean mInitSpinner = false;
    private static int lasteqpos = 0;
    private static int lastreverbpos = 0;
    static int mgasaoutlinewidth = 5;
    private static boolean Playing = false;
    private static boolean SoundFX = false;
    private static boolean image_search = false;
    private static boolean tofilename = false;
    private static boolean gasashow = false;
    private static boolean id3first = false;
    private static boolean froyo = false;
    private static int Beffect = 0;
    private static boolean SmoothScroll = false;
    private static boolean Studymode = false;
    private static boolean Big_image = true;
    private static boolean refresh = false;
    private static int mSearchtime = 30;
    private static int mTimer = 0;
    private static int EndTime = 99999;
    private static int Timersum = 0;
    private static int mGasaalpha = 119;
    private static int mLizerstrength = 50;
    private static int mPpadding = 0;
    private static String mid3Lyrics = null;
    private static boolean id3lyrics_exist = false;
    private static boolean lrclyrics_exist = false;
    private static boolean onTimer = false;
    private static int EQcolor = -2949376;
    private static int Gasacolor = -1;
    private static int GasaOutlinecolor = -16777216;
    private static int vlmode = 0;
    private static int albumartsequence = 0;
    private static boolean anim = true;
    private static int userrepeat = 0;
    private static int allmode = 0;
    private static int Width = 480;
    private static int Height = 800;
    private static boolean vibmode = true;
    private static boolean DownAlbumart = false;
    private static boolean mBlurimage = true;
    private static boolean fshow = true;
    private static boolean tagedit = false;
    private static String oldpath = "";
    private static Drawable Center = null;
    private static String LRCPATH = null;
    private static boolean check_list = true;
    private static String checkURI = "First";
    private static boolean emptystart = false;
    private static long lastTime = 0L;
    private static long proxylastTime = 0L;
    private static int count = 0;
    private static AudioFile audioFile = new AudioFile();
    private static String PICFOLDER = ".musicplayerthumbnail";
    private static String mURL = null;
    private Bitmap AlbumArt;
    private Bitmap Temp_drawable;
    private AdView ad;
    private AdView ad2;
    String cTitle;
    private Bitmap cd;
    Iservice mIservice;
    private Bitmap trans;
    int cnt = 0;
    
    private BroadcastReceiver MountReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
	        	Log.v("TestApp", "Mount received");
	        	if (intent.getAction().equals(Intent.ACTION_MEDIA_EJECT)) {
	        		shutdown();  
	        		finish();
	        		Handler waithandler = new Handler();
	        		// The process is killed 3000 ms after finish() is requested, which leaves time
	        		// for the finish to be handled before the process ends. Only
	        		// ACTION_MEDIA_EJECT leads here; any other action this receiver gets is only
	        		// logged.
	        		waithandler.postDelayed(new Runnable() {
	        		public void run() {
	        			android.os.Process.killProcess(android.os.Process.myPid());
	        		    System.exit(0);
	        		}}, 3000);
	        	}
           }
    };
    
    private BroadcastReceiver minusReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
        	// The position comes from the CURRENTPOSITION extra and falls back to 0. When shuffle
        	// is on, a shuffle list is then requested by broadcast.
        	CurrentPosition =
        	    intent.getIntExtra("CURRENTPOSITION", 0);

                	if(mtoggle_shuffle.isChecked()){
                		Intent sintent = new Intent("co.kr.quatatra.easymp3pro.SHUFFLELIST");        		
                		sendBroadcast(sintent);
                	}
           }
    };
    
    private BroadcastReceiver durationReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {

                // If the DURATION extra is missing, Duration becomes 0, so the seek bar maximum is
                // 0 until the next broadcast arrives. Change.TimeChange takes the value as a
                // decimal string.
                Duration = intent.getIntExtra("DURATION", 0);
              
                mProgress.setMax(Duration);
           
                String dur = Change.TimeChange("" + Duration);
                mTime1.setText(""+dur);

           }
    };

    private BroadcastReceiver notifyReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
        	
        	// A new TextPref is opened on every broadcast. If the constructor throws, the
        	// exception is only printed and the earlier mPref is used.
        	try {
    			mPref = new TextPref(Easymp3.this.getFilesDir().getAbsolutePath()+"/textpref.pref");
    		} catch (Exception e) {
    			e.printStackTrace();
    		}
        	
        	mPref.Ready();
        	// The "Notify" entry defaults to true, so the dialog appears until the user picks the
        	// negative button. "Confirm" writes true again and the dialog keeps appearing. The
        	// negative button writes false and the dialog no longer appears.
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
    
    private BroadcastReceiver dissmissReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
        	
        	if(saveProgress != null){
            	saveProgress.dismiss();
        	}
        	// If the SAVE extra is false or missing, the user gets a short toast (0 is
        	// Toast.LENGTH_SHORT). A progress dialog is dismissed first, but only if one exists.
        	if(!intent.getBooleanExtra("SAVE", false)){
           	 Toast.makeText(Easymp3.this,Easymp3.this.getResources().getString(R.string.alreadysaved),
 					0).show();        		
        	}
        }

     };
    
    private BroadcastReceiver closeReceiver = new BroadcastReceiver() {
 	   @Override
 	   public void onReceive(Context context, Intent intent) {
 			
 		   // shutdown() runs before finish() and System.exit(0), so it still has the activity
 		   // state to work with.
 		   shutdown();  
 		   
 		   finish();
 		   System.exit(0);
           }
     };
     
     private BroadcastReceiver playReceiver = new BroadcastReceiver() {
         @Override
         public void onReceive(Context context, Intent intent) {
    			// Playing, the play/pause icon and the visibility of f2 change together here and
    			// in pauseReceiver. While playing, f2 is hidden; while paused, it is shown.
    			Playing=true;
    			mPlayBtn.setImageDrawable(Pause);
    			f2.setVisibility(View.GONE);
            }
      };
     
     private BroadcastReceiver pauseReceiver = new BroadcastReceiver() {
         @Override
         public void onReceive(Context context, Intent intent) {
    			
         		mPlayBtn.setImageDrawable(Play);
         		f2.setVisibility(View.VISIBLE);
         		Playing = false;
            }
      };
      
    private BroadcastReceiver gettimecurrentpositionReceiver = new BroadcastReceiver() {
       @Override
       public void onReceive(Context context, Intent intent) {

    		 // This only stores the value. mProgressHandler moves it onto the seek bar on its next
    		 // 200 ms tick.
    		 TimeCurrentPosition = intent.getIntExtra("TIMECURRENTPOSITION", 0);

          }
    };
    
    private BroadcastReceiver completeReceiver = new BroadcastReceiver() {
       @Override
       public void onReceive(final Context context, final Intent intent) {
    	   
    		Complete();
    	   
         }
    };
    
    private BroadcastReceiver startReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
               	// If CATEGORY is missing, it defaults to "PLAYLIST". If SEARCH is missing, it
               	// defaults to "EMP_Current". Both are stored in static fields before
               	// getMusicInfo() rebuilds the list.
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
          	   	getMusicInfo();
        		mListView.setAdapter(mMusicAdapter);
                // CurrentPosition is set from POSITION (default 0) before LoadMedia runs. When
                // shuffle is on, a SHUFFLELIST broadcast is sent only after the new track is
                // loaded.
                CurrentPosition = spnum;     
                LoadMedia(URI, false);
            	if(mtoggle_shuffle.isChecked()){
            		Intent sintent = new Intent("co.kr.quatatra.easymp3pro.SHUFFLELIST");        		
            		sendBroadcast(sintent);
            	}
         }
   };
   
   private BroadcastReceiver mylistplayReceiver = new BroadcastReceiver() {
       @Override
       public void onReceive(Context context, Intent intent) {		
    	   getMusicInfo();
   		   mListView.setAdapter(mMusicAdapter);
    	   CurrentPosition = intent.getIntExtra("POSITION", 0);

    		// getMusicInfo() must run first so that the adapter's music ID belongs to the list now
    		// shown. With an ID of 42, this builds the MediaStore URI EXTERNAL_CONTENT_URI +
    		// "/42".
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
	   
	   String s = "ca-app-pub-XXXXXXXXXXXXXXXX/XXXXXXXXXX";
    private net.daum.adam.publisher.AdView adView = null;
    private net.daum.adam.publisher.AdView adView2 = null;
   
   // Horizontal flings switch to the previous or next track
   GestureDetector.OnGestureListener mGestureListener = new GestureDetector.OnGestureListener() {

	    public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {


	    	// Only the horizontal velocity is checked, and it must exceed 300 px/s; vertical speed
	    	// is ignored. A swipe from x=400 to x=150 moves 250 px to the left, which is more than
	    	// 200, so it steps back with mrewBtnPerform. The reverse swipe calls mffBtnPerform.
	    	// Both distance tests can never pass for the same fling.
	    	if ( Math.abs(velocityX) > VELOCITY) {
	    		if ( e1.getX() - e2.getX() > DISTANCE) {
	    			mrewBtnPerform();
	            } 
	            if ( e2.getX() - e1.getX() > DISTANCE) {
	    			mffBtnPerform();            
	            }
	    	}
	  
	        // The fling counts as handled even when it was too slow or too short to change track.
	        return true;

	    }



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
		    	 
		    	 	mProgress.setProgress(TimeCurrentPosition);
		      // The handler posts a new message to itself each time, so after the first message it
		      // repeats until its messages are removed. It shows the last TimeCurrentPosition
		      // received by broadcast and does not query playback itself.
		      mProgressHandler.sendEmptyMessageDelayed(0, 200);
		     }
		    };
		      
}
