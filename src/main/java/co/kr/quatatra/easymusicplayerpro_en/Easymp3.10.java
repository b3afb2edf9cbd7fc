package co.kr.quatatra.easymusicplayerpro_en;
import android.app.ListActivity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.hardware.SensorEventListener;
import android.preference.PreferenceManager;
import android.util.Log;
import android.view.ViewTreeObserver;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.ToggleButton;
import co.kr.quatatra.easymusicplayerpro_en.util.TextPref;
import co.kr.quatatra.easymusicplayerpro_en.util.VerticalSeekBar;
import co.kr.quatatra.easymusicplayerpro_en.visualizer.VisualizerView;
import co.kr.quatatra.easymusicplayerpro_en.visualizer.VisualizerView0;
import co.kr.quatatra.easymusicplayerpro_en.visualizer.VisualizerView2;
import co.kr.quatatra.easymusicplayerpro_en.visualizer.VisualizerView3;
import co.kr.quatatra.easymusicplayerpro_en.visualizer.VisualizerView4;
import co.kr.quatatra.easymusicplayerpro_en.visualizer.VisualizerView5;
import co.kr.quatatra.easymusicplayerprofree.R;

/**
 * Activity holding the player's widgets and theme drawables in static fields, so every instance of
 * this class shares one set. themechange() fills the drawables from the current theme and pushes
 * them onto the widgets.
 */
public class Easymp3 extends ListActivity implements SensorEventListener{

       private static VisualizerView mVisualizerView;
   private static VisualizerView0 mVisualizerView0;
   private static VisualizerView2 mVisualizerView2;
   private static VisualizerView3 mVisualizerView3;
   private static VisualizerView4 mVisualizerView4;
   private static VisualizerView5 mVisualizerView5;

   private static TextPref mPref;
   private static TextPref mEQPref;

   /**
    * Any stored value other than "simple" or "black1" gets the Black Theme 2 look, as does a
    * missing one (default "black2").
    */
   private static String intheme;

   private static ImageButton mVL, mVR;

   private static ToggleButton mPlaylist;
   private static ToggleButton toogllist;
   private static ToggleButton mtoggle_shuffle;
   private static ToggleButton mtoggle_timer;

   private static ImageButton mtoggle_all;
   private static ImageButton mtoggle_one;


   private static TextView mtext_Bass, mtext_Virtual;

   private static VerticalSeekBar mBass, mVirtual;

   private static ImageButton mEQ_onoff;
   private static ImageButton mBassButton,mVirtualButton;
   private static ImageButton mReverbButton;
   private static ImageButton mEqbutton;
   private static ImageButton mRvbutton;
   private static ImageButton mSearch;
   private static ImageButton mPlayBtn;
   private static ImageButton mffBtn;
   private static ImageButton mrewBtn;
   private static ImageButton mAddPlaylist;

   private static SeekBar mProgress;

   private static LinearLayout mBottom;
   		
   private static LinearLayout mTop;

      private static LinearLayout mCenterLinear;
   private static LinearLayout mLinearVL; // Visualizer

   private static Spinner spin_reverb;
   
   private static Drawable Next;
   private static Drawable NextPress;
   private static Drawable Play;
   private static Drawable Pause;
   private static Drawable Previous;
   private static Drawable PreviousPress;

   private static Drawable PlaylistON;
   private static Drawable PlaylistOFF;
   private static Drawable AddPlaylist;
   private static Drawable Equalizer;
   private static Drawable MenuButton;
   private static Drawable SearchLyrics;

   private static Drawable LRCLyricsON;
   private static Drawable LRCLyricsOFF;
   private static Drawable ID3LyricsON;

   private static Drawable TimerON;
   private static Drawable TimerOFF;

   private static Drawable RepeatA;
   private static Drawable RepeatAB;
   private static Drawable RepeatNone;

   private static Drawable ShuffleON;
   private static Drawable ShuffleOFF;

   private static Drawable RepeatOFF;
   private static Drawable RepeatALL;
   private static Drawable RepeatONE;

   private static Drawable VisualR;
   private static Drawable VisualL;
   static Drawable Lock;
   
   private static ImageView Blurimage;

   private static boolean SoundFX = false;
   /**
    * While true, themechange() clears the centre background that the theme branch has just set.
    */
   private static boolean Big_image = true;
   private static int mPpadding = 0;
   /**
    * Opaque ARGB colour (alpha 0xff). It is replaced by the theme's default colour on every
    * themechange() while changevc is false.
    */
   private static int EQcolor = 0xffd2ff00;
   /**
    * Selected visual mode, read from texteqpref.pref only when SoundFX is on. Values 0 to 6 are
    * handled; anything else leaves the visualizer container empty.
    */
   private static int vlmode = 0;
   
    private static Drawable Center = null;
    /**
     * While false, each theme branch overwrites EQcolor with its own default. Once true, the
     * current EQcolor survives a theme switch and is stored as is.
     */
    boolean changevc = false;	//query for change visual color after change theme

    
    
    /**
     * Reloads theme, progress bar, thumb and sound-effect state from preferences and applies them
     * to the widgets. It must run after the static widget fields are assigned, because every
     * widget is dereferenced without a null check.
     */
    public void themechange (){
    	SharedPreferences initPref = PreferenceManager.getDefaultSharedPreferences(this);
		intheme = initPref.getString("intheme", "black2");
		boolean mshowthumb = initPref.getBoolean("showthumb", true);	//get showthumb option
		String progressbar = initPref.getString("progressbar", "RGB_Cyan");	//get progressbar option -> Default is RGB Cyan
		
		// An unmatched value leaves the current progress drawable untouched. Each theme branch
		// below also calls setProgressDrawable.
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
		
		// Only "simple" and "black1" are matched; every other value takes the final else branch.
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
	       
	       // Alpha 0x00 makes both bars fully transparent in this theme, where the black themes
	       // use images.
	       mTop.setBackgroundColor(0x00000000);
	       mBottom.setBackgroundColor(0x00000000);
	       Blurimage.setBackgroundDrawable(getResources().getDrawable(R.drawable.black_main_middle));
	       Center = getResources().getDrawable(R.drawable.black_center);
	       mCenterLinear.setBackgroundDrawable(Center);
	       mProgress.setProgressDrawable(getResources().getDrawable(R.drawable.seekbar_3gxml));
	       // Left and right padding come from mPpadding. Top and bottom padding are always reset
	       // to 0.
	       mProgress.setPadding(mPpadding, 0, mPpadding, 0);
	       
	       // White, opaque. Skipped when the user has picked a colour (changevc true).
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
	       mProgress.setProgressDrawable(getResources().getDrawable(R.drawable.seekbar_4bxml));
	       mProgress.setPadding(mPpadding, 0, mPpadding, 0);
	       
	       if (changevc == false) EQcolor = 0xff00fffc;	
	       //set default visual color 
	       
		}
		
		else {	//// Black Theme 2 -- default
			// Black Theme 2 mixes black2_ images with some black_ ones, such as the off states and
			// next/previous.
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
		   mProgress.setProgressDrawable(getResources().getDrawable(R.drawable.seekbar_4rxml));
		   mProgress.setPadding(mPpadding, 0, mPpadding, 0);
		   
		   if (changevc == false)	EQcolor = 0xfff600ff;	//set default visual color 
		}
		
		//EQ Color
		try {
			// The visualizer colour is written on every call, so the stored value always matches
			// the EQcolor chosen above.
			mPref = new TextPref(getFilesDir().getAbsolutePath() + "/textpref.pref");
		} catch (Exception e) {
			e.printStackTrace();
		}
		mPref.Ready();   	//query for visualizer color
		// The write is bracketed by Ready() and CommitWrite()/EndReady() in that order.
		mPref.WriteInt("VisualizerColor", EQcolor);
		mPref.CommitWrite();
		mPref.EndReady();
		
		// The thumb cannot be sized until the SeekBar has been measured, so scaling is deferred to
		// the first pre-draw pass.
		if(mshowthumb)
		{
		ViewTreeObserver vto = mProgress.getViewTreeObserver(); //re-size SeekBar thumb
		// A final copy is needed so the anonymous listener can capture the themed bitmap.
		final Bitmap bm = mThumb;
		vto.addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
		  @Override
		  public boolean onPreDraw() {
			Resources res = getResources();
			Drawable thumb = new BitmapDrawable(getResources(), bm);
			// Both sides use the measured height, giving a square thumb as tall as the bar. For
			// example, a bar 48 px high gets a 48x48 thumb.
			int w = mProgress.getMeasuredHeight();
		    int h = mProgress.getMeasuredHeight();
		    Bitmap bmpOrg = ((BitmapDrawable)thumb).getBitmap();
		    Bitmap bmpScaled = Bitmap.createScaledBitmap(bmpOrg, w, h, true);
		    Drawable newThumb= new BitmapDrawable(res, bmpScaled);
		    // Bounds are set to the scaled bitmap's intrinsic size so the SeekBar positions the
		    // thumb at that size.
		    newThumb.setBounds(0, 0, newThumb.getIntrinsicWidth(), newThumb.getIntrinsicHeight());
		    mProgress.setThumb(newThumb);
		    // The listener removes itself so the scaling runs once per themechange() call.
		    // Returning true lets the current frame draw.
		    mProgress.getViewTreeObserver().removeOnPreDrawListener(this);
		    return true;
		  }
		});
		}else{
		// With the thumb option off, a fixed resource is used without scaling.
		mProgress.setThumb(getResources().getDrawable(R.drawable.thumbd));
		}
	
		// Runs after the theme branch, so it overrides the Center background set there.
		if(Big_image) mCenterLinear.setBackgroundDrawable(null);
		
		// The buttons are reset to their idle images (play, timer off, repeat off, shuffle off),
		// whatever the current playback state.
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
        // The image is inverted relative to the checked state: checked shows PlaylistOFF,
        // unchecked shows PlaylistON.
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
        SoundFX = mEQPref.ReadBoolean("SoundFX", false);
        // Visualizer and effect state is restored only when SoundFX was saved as true. Otherwise
        // the sound-effect controls are left as they are.
        if(SoundFX){
            Log.i("INIT","mLinearVL...s "+ SoundFX);
            vlmode = mEQPref.ReadInt("Vlmode", 0); //Query for selected Visual Mode num
            
            
            
            // Clearing first keeps only one visualizer view in the container. Re-adding a view
            // that is still attached would throw, because a view can have only one parent.
            mLinearVL.removeAllViews();
            // Mapping of saved mode to broadcast VLMODE extra and view: 6→2 (View5), 5→2 (View4),
            // 4→2 (View2), 3→3 (no view), 2→1 (View), 1→1 (View3), 0→4 (View0).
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
                // Mode 3 broadcasts but adds no view, so the container stays empty after the
                // removeAllViews() above.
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

  
   			
   			// Only the "on" states are applied and broadcast. A saved "off" sends no FXONOFF
   			// broadcast and leaves the control's current state unchanged.
   			if(mEQPref.ReadBoolean("LastEQ_onoff", false) == true) {
   				Log.i("INIT","INIT_EQload");
   				mEQ_onoff.setBackgroundDrawable(getResources().getDrawable(R.drawable.eq_on));  
            mEQ_onoff.setSelected(true);
   				Equlizersetenabled(true);
   				 
   				Intent eqonoff = new Intent("co.kr.quatatra.easymp3pro.FXONOFF");
                   // The ONOFF extras used here are 1 for the equalizer, 3 for bass, 5 for
                   // virtualizer and 7 for reverb.
                   eqonoff.putExtra("ONOFF",1);
                    sendBroadcast(eqonoff);
   			}
   	
   			// The five band levels each default to 1500 when nothing has been saved.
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
   			// The slider is restored even when bass is off, so the level is kept for when it is
   			// switched on.
   			mBass.setProgress(mEQPref.ReadInt("LastBB", 0)); 
   			// Integer division by 10 for the label. For example, a progress of 155 shows "15" and
   			// 1000 shows "100".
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
   			// Same integer division by 10 as the bass label.
   			mtext_Virtual.setText(""+mEQPref.ReadInt("LastVL", 0)/10);
   	
   			// The reverb UI is switched on before the broadcast goes out.
   			if(mEQPref.ReadBoolean("LastRV_onoff", false) == true) {
   				Intent reverbonoff = new Intent("co.kr.quatatra.easymp3pro.FXONOFF");
                   reverbonoff.putExtra("ONOFF",7);
   				mReverbButton.setBackgroundDrawable(getResources().getDrawable(R.drawable.reverb_on));
   				mReverbButton.setSelected(true);
   				ReverbPresetsetEnabled(true);
   				 
                    sendBroadcast(reverbonoff);
   			}
   			// The saved preset index is applied whether reverb is on or off. It defaults to the
   			// first spinner entry (0).
   			spin_reverb.setSelection(mEQPref.ReadInt("ReverbPreset", 0));
   	
        }        
    }
    
}
