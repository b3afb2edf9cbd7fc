package co.kr.quatatra.easymusicplayerpro_en;

import android.app.ListActivity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.hardware.SensorEventListener;
import android.net.Uri;
import android.os.Vibrator;
import android.provider.MediaStore;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.Toast;
import android.widget.ToggleButton;
import co.kr.quatatra.easymusicplayerprofree.R;

public class Easymp3 extends ListActivity implements SensorEventListener
{
	private static Drawable Next;
	private static Drawable Pause;
	private static Drawable Previous;
	private static LinearLayout mPauseOverlay;
	private static GestureDetector mDetector;
	private static ImageButton mffBtn;
	private static ImageButton mrewBtn;
	private static ToggleButton mtoggle_shuffle;
	private static int CurrentPosition = 0;
	private static MusicAdapter mMusicAdapter;
	private static ImageButton mPlayBtn;
	private static int allmode = 0;
	private static Vibrator mVib;
	private static boolean vibmode = true;
	private static boolean emptystart = false;
	private static long lastTime = 0;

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
			Playing = true;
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

	private BroadcastReceiver gettimecurrentpositionReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			TimeCurrentPosition = intent.getIntExtra("TIMECURRENTPOSITION", 0);
		}
	};

	private BroadcastReceiver completeReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			Complete();
		}
	};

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
		return mDetector.onTouchEvent(event);
	}
	

	private void recycleView(View view) {
	    if (view != null) {
	        Drawable d = view.getBackground();
	        if (d != null) {
	            d.setCallback(null);
	            ((BitmapDrawable)d).getBitmap().recycle(); // For bitmap drawables only
	            view.setBackgroundDrawable(null);
	        }
	    }
	}
}
