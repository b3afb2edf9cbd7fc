package co.kr.quatatra.easymusicplayerpro_en;

import android.app.AlertDialog;
import android.app.ListActivity;
import android.app.PendingIntent;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.net.Uri;
import android.os.Handler;
import android.os.Vibrator;
import android.util.Log;
import android.view.View;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.Toast;
import co.kr.quatatra.easymusicplayerpro_en.util.Change;
import co.kr.quatatra.easymusicplayerpro_en.util.TextPref;
import co.kr.quatatra.easymusicplayerpro_en.util.VerticalSeekBar;
import co.kr.quatatra.easymusicplayerprofree.R;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;

import java.io.File;

import net.daum.adam.publisher.impl.AdError;

/**
 * Main list screen. It also handles proximity-sensor gestures, saves the equalizer state, and runs
 * the exit dialogs. Most fields are static, so their values carry over between instances of the
 * activity within the same process.
 */
public class Easymp3 extends ListActivity implements SensorEventListener{
	private static VerticalSeekBar mBand0;
	private static VerticalSeekBar mBand1;
	private static VerticalSeekBar mBand2;
	private static VerticalSeekBar mBand3;
	private static VerticalSeekBar mBand4;
	private static VerticalSeekBar mBass;
	private static VerticalSeekBar mVirtual;
	
	private static ImageButton mEQ_onoff;
	private static ImageButton mBassButton;
	private static ImageButton mVirtualButton;
	private static ImageButton mReverbButton;
	private static TextPref mPref;
	private static TextPref mEQPref;
	private static LinearLayout mainLayout;
	private static SongListHelper mHelper;
	private static UriInformation uriinfo;
	private static int CurrentPosition=0;
	private static int lasteqpos=0;
	private static int lastreverbpos=0;
	private static boolean anim=true;
	private static boolean vibmode=true;
	private static Vibrator mVib;
	private static long proxylastTime=0;
	private static int count=0;
	
	private AdView ad;
	Iservice mIservice;

	
	/**
	 * Opens "current.db" at version 4. EMP_Current, EMP_Favorite and EMP_Recently share one column
	 * layout, with _id autoincremented.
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

		/**
		 * Any version change drops all three tables and creates them again, so favorites, the
		 * current list and recent songs are lost on upgrade.
		 */
		@Override
		public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
			db.execSQL("DROP TABLE IF EXISTS EMP_Current");
			db.execSQL("DROP TABLE IF EXISTS EMP_Favorite");
			db.execSQL("DROP TABLE IF EXISTS EMP_Recently");
			onCreate(db);
		}
		
	}

	private static MusicAdapter mMusicAdapter;
	
	
	private void serviceStart(){
		
		// Starts easymusicbackservice by sending a PendingIntent. A failed send is only logged.
		PendingIntent servicestart = PendingIntent.getService(this, 0, new Intent(this,easymusicbackservice.class), PendingIntent.FLAG_UPDATE_CURRENT);
		try{
		servicestart.send();
		}catch(Exception e){
			e.printStackTrace();
		}
		Handler waithandler;
		waithandler = new Handler();
		// The BACKMODE=false broadcast goes out 100 ms after the start request, not at the same
		// moment.
		waithandler.postDelayed(new Runnable(){
			public void run(){
				Intent startIntent = new Intent("co.kr.quatatra.easymp3pro.BACKMODE");
				startIntent.putExtra("BACKMODE", false);
				sendBroadcast(startIntent);
			}
		}, 100);
	}

	
	/**
	 * Order matters here. Repeat is switched off and the EQ is saved before BACKMODE=true is sent.
	 * The position prefs are written last, just before the callers kill the process.
	 */
	private void shutdown(){		//exit정리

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
			// Update and ReadyPlay are always reset to false on exit. Only CurrentPosition is
			// kept.
			mPref.WriteBoolean("Update", false);
			mPref.WriteBoolean("ReadyPlay", false);
			mPref.CommitWrite();
			mPref.EndReady();
	}
	
	/**
	 * Reads the static seek bars and buttons, so it needs a screen whose views are already bound.
	 * Band values are stored as raw seek bar progress.
	 */
	private void Last_eq_save(){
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
		boolean checkplay = false;
		try {
			// Any exception from the service leaves checkplay false, so the non-playing dialog is
			// shown.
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
	               // Every exit path calls shutdown() before killProcess. After killProcess,
	               // nothing later in the handler can be relied on to run.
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
			  // This button opens the store page and exits without calling shutdown(), so the EQ
			  // and position are not written on this path.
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
		// Only the sensor callback holds this lock. The delayed Runnable runs later on the handler
		// thread and does not hold it.
		synchronized(this){
			if(event.sensor.getType()==Sensor.TYPE_PROXIMITY){
				long currentTime=System.currentTimeMillis();
				// Events less than 10 ms after the last accepted one are dropped.
				if(currentTime-proxylastTime>10){
					proxylastTime = currentTime;
					float testNum=event.values[0];
					// Only the readings 0 and 3 count as a hit.
					if(testNum==0||testNum==3){
						// Each hit posts its own 1-second Runnable. The first to run reads count
						// and resets it, so the later ones see 0 and do nothing. For example, hits
						// at 0 ms and 400 ms give count=2 when the first runs at 1000 ms, which
						// means forward. The second Runnable at 1400 ms sees 0.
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
								// count>=2 also covers 3, so three hits run forward and then
								// rewind. Four or more hits run forward only.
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
		// The URI is matched with LIKE, so '%' or '_' in it act as wildcards. A null Uri is
		// searched as the text "null".
		cursor = db.rawQuery("SELECT * FROM EMP_Favorite where URI LIKE ?", new String[]{String.valueOf(submUri)});
		if(cursor.getCount()>0){
			result=true;
		}
		cursor.close();
		return result;
	}
	
	
    /**
     * Appends to the named table with no duplicate check, so adding the same URI twice gives two
     * rows.
     */
    private void DataBase(String tablename, String mURI){
    	SQLiteDatabase db = mHelper.getWritableDatabase();
		ContentValues row;
		row = new ContentValues();
		db.insert(tablename, null, row);
		Uri URI=Uri.parse(mURI);
		// The metadata comes from UritoINFO. The duration is converted with Change.TimeChange
		// before it is stored.
		uriinfo=UritoINFO(URI);
		String duration = uriinfo.duration;
		String dur = Change.TimeChange(duration);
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
		// The helper is closed after each call, so the next getWritableDatabase reopens it.
		mHelper.close();
		Toast.makeText(this, getResources().getString(R.string.added), Toast.LENGTH_SHORT).show();
    }
	
	private net.daum.adam.publisher.AdView adView=null;	//카카오 광고
	/**
	 * Sets up the Daum banner. If it fails, it is hidden and the AdMob view `ad` is shown and
	 * loaded instead. When it loads, `ad` is hidden, so only one banner is visible at a time.
	 */
	private void initAdam() {
		adView= new net.daum.adam.publisher.AdView(this);
		adView.setOnAdClickedListener(new net.daum.adam.publisher.AdView.OnAdClickedListener() {
			@Override
			public void OnAdClicked() {
				Log.i("BannerTypeJava", "광고를 클릭했습니다.");
			}
		});

		adView.setOnAdFailedListener(new net.daum.adam.publisher.AdView.OnAdFailedListener() {
			@Override
			public void OnAdFailed(AdError error, String msg) {
				Log.w("BannerTypeJava", "광고 " + msg);
				Log.i("BannerTypeJava", "광고 내려받기 실패");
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
				Log.i("BannerTypeJava", "광고가 정상적으로 로딩되었습니다.");
			}
		});

		adView.setOnAdWillLoadListener(new net.daum.adam.publisher.AdView.OnAdWillLoadListener() {
			@Override
			public void OnAdWillLoad(String url) {
				Log.i("BannerTypeJava", "광고를 불러옵니다. : " + url);
			}
		});

		adView.setOnAdClosedListener(new net.daum.adam.publisher.AdView.OnAdClosedListener() {
			@Override
			public void OnAdClosed() {
				Log.i("BannerTypeJava", "광고를 닫았습니다.");
			}
		});

		adView.setClientId("YOUR_ADAM_CLIENT_ID");
		adView.setRequestInterval(30);
		adView.setAnimationType(net.daum.adam.publisher.AdView.AnimationType.FLIP_HORIZONTAL);

	}
	
	
}
