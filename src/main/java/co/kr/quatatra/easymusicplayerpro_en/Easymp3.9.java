package co.kr.quatatra.easymusicplayerpro_en;
import android.app.ListActivity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.graphics.drawable.Drawable;
import android.hardware.Sensor;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.net.Uri;
import android.preference.PreferenceManager;
import android.provider.MediaStore;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.Spinner;
import android.widget.TextSwitcher;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ToggleButton;
import co.kr.quatatra.easymusicplayerpro_en.util.TextPref;
import co.kr.quatatra.easymusicplayerpro_en.util.VerticalSeekBar;
import co.kr.quatatra.easymusicplayerprofree.R;

import java.io.File;

public class Easymp3 extends ListActivity  implements SensorEventListener {

	private static LinearLayout mlistlayout;
	private static ToggleButton toogllist;
	private static ToggleButton tlyrics;
	private static boolean check_list = true;
    private static int lyricsselect = 0;
    
    private static boolean AutoEQ = false;
    
    //그림자관련
	static int mgasaoutlinewidth = 5;
	private static TextPref mPref;
	private static VerticalSeekBar mBand0,mBand1,mBand2,mBand3,mBand4;
	private static TextView mtext_Band0,mtext_Band1,mtext_Band2,mtext_Band3,mtext_Band4;

	//오디오 View들
	private static BorderTextView mTitle;
	private static BorderTextView mArtist;
	
	//Spinner
	private static Spinner eqspin;
	private static Spinner spin_reverb;

	private static boolean image_search = false;
	private static boolean tofilename = false;
	private static boolean gasashow = false;
	private static boolean id3first = false;
    private static int Beffect = 0;
    private static boolean SmoothScroll = false;
    private static boolean Studymode = false;
    private static boolean Big_image = true;
    private static boolean refresh = false;
	
	private static int mSearchtime = 30;
	private static int mGasaalpha = 119;
	private static int mLizerstrength = 50;

	private static int EQcolor = 0xffd2ff00;
	private static int Gasacolor = 0xffffffff;
	private static int GasaOutlinecolor =0xff000000;
	
	private static int albumartsequence= 0 ;
	
	private static boolean anim = true;
	private static int Width = 480;
	
	private static boolean vibmode = true;
	private static boolean DownAlbumart = false;
    private static boolean mBlurimage = true;

	private static String checkURI="First";

	//가사에 사용
    private static ScrollView mid3lyrics;
	private static Drawable LRCLyricsOFF;
    private static Drawable PlaylistON;
    private static Drawable PlaylistOFF;
    private static String intheme;
    private static String Oldtheme;
	private static String Oldprogressbar;
	private static Boolean Oldshowthumb;

	private static boolean hanjulgasa = false;
	private static TextSwitcher gasa1;
	private static TextSwitcher gasa2;
	private static TextSwitcher LyricsView;
	private static TextSwitcher gasa4;
	private static TextSwitcher gasa5;
	
	private static TextSwitcher gasa1_2;
	private static TextSwitcher gasa2_2;
	private static TextSwitcher LyricsView_2;
	private static TextSwitcher gasa4_2;
	private static TextSwitcher gasa5_2;
	
	private static MusicAdapter mMusicAdapter;

	private static SensorManager sensorManager;
    private static Sensor ProximitySensor; //프록시머티

    boolean changevc = false;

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

		// The URI must match at least one row. An empty cursor makes getString fail, and a missing
		// column makes getColumnIndexOrThrow throw.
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

		// The name comes from the DATA path. For example, "a.b.mp3" becomes "a.b", a name with no
		// dot is kept whole, and ".mp3" becomes an empty string.
		File Song = new File(cursor.getString(index));
		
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
		int temp_progress;
		int temp_progress1;
		mBand0.setProgress(band0);
		
		// Progress 1500 is the flat midpoint and each 100 is one step. For example, 1200 shows
		// "-3" and 1750 shows "2". Integer division truncates, so 1450 shows "-0".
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

			// The raw progress values are sent, not the step numbers shown in the labels.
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

		if (requestCode == 1) 
		{
            SharedPreferences initPref = PreferenceManager
            .getDefaultSharedPreferences(this);
            String intheme = initPref.getString("intheme","black2");
    		String progressbar = initPref.getString("progressbar","RGB_Cyan"); 
    		Boolean showthumb = initPref.getBoolean("showthumb", true);
    		
			// Unchanged theme, progress bar and thumb settings only reload the settings in place.
			// If the Old values were never set, equals fails against null and the restart path
			// runs.
			if ((intheme.equals(Oldtheme)) && progressbar.equals(Oldprogressbar) && (showthumb.equals(Oldshowthumb)))
			{
				init();
				
				// Resuming with checkURI "Preference" and refresh set marks this onResume as a
				// return from the settings screen.
				checkURI = "Preference";
				refresh = true;
				onResume();
			}
			else 
			{
				Toast.makeText(this, "onActivityResult:3", Toast.LENGTH_LONG).show();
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

// The visualizer colour flag is reset before the restart, and the EQ state is saved by
// Last_eq_save.
mPref.WriteBoolean("ChangeVisualizerColor", false);

mPref.CommitWrite();
mPref.EndReady();
Last_eq_save();
// The same intent relaunches this screen without animation before the process is killed, so the
// new theme is applied when the views are built again.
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
		// If TextPref cannot be created, the exception is only printed and mPref keeps whatever
		// instance it held before.
		try {
			mPref = new TextPref(
					getFilesDir().getAbsolutePath() + "/textpref" + ".pref");
		} 
		catch (Exception e) {
			e.printStackTrace();
		}
mPref.Ready();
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

// The "gasa" preference decides hanjulgasa directly.
if (mgasa) {
	hanjulgasa = true;
}
else
{
	hanjulgasa = false;
}

Boolean proximity = initPref.getBoolean("proximityplay", false);
if(proximity)
{
	if (ProximitySensor != null){
		// A rate of 0 is SENSOR_DELAY_FASTEST. A device without a proximity sensor gets only the
		// "not running" toast.
		sensorManager.registerListener(this, ProximitySensor,0);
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
		// This removes this activity's listener from every sensor, not only the proximity sensor.
		sensorManager.unregisterListener(this);
	}
}

// Only "1" to "5" are kept. Any other stored string falls back to 0.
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

// setFactory makes the switcher create its two child views, so the old children are removed first.
// Otherwise every rerun of init after the settings screen would add more children to each
// switcher.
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

// The stroke scales with the screen width. With the default Width of 480, it is 4.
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

// The fade duration from the text prefs goes out with the earphone-key and lock-screen flags in
// one broadcast.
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

// The toggle's checked state is the inverse of the list's visibility. Showing the playlist also
// hides the lyrics and resets lyricsselect to 0.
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

String albumarteffect = initPref.getString("albumarteffect", "box");
// An unrecognised effect name leaves Beffect at its previous value. "none" maps to 99, not to 0.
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
}
