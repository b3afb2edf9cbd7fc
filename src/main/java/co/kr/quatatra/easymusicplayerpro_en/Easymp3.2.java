package co.kr.quatatra.easymusicplayerpro_en;

import android.app.ListActivity;
import android.content.ComponentName;
import android.content.Intent;
import android.content.ServiceConnection;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.hardware.SensorEventListener;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.os.Process;
import android.os.RemoteException;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.SeekBar;
import android.widget.TextSwitcher;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ToggleButton;
import android.widget.ViewSwitcher;
import co.kr.quatatra.easymusicplayerpro_en.util.Change;
import co.kr.quatatra.easymusicplayerpro_en.util.ImageDownloader;
import co.kr.quatatra.easymusicplayerpro_en.visualizer.VisualizerView;
import co.kr.quatatra.easymusicplayerpro_en.visualizer.VisualizerView0;
import co.kr.quatatra.easymusicplayerpro_en.visualizer.VisualizerView2;
import co.kr.quatatra.easymusicplayerpro_en.visualizer.VisualizerView3;
import co.kr.quatatra.easymusicplayerpro_en.visualizer.VisualizerView4;
import co.kr.quatatra.easymusicplayerpro_en.visualizer.VisualizerView5;
import co.kr.quatatra.easymusicplayerprofree.R;

/**
 * Most state is static, so the handler and the view factories read values shared across every
 * instance of this activity.
 */
public class Easymp3 extends ListActivity implements SensorEventListener 
{
	private static TextSwitcher gasa1;
	private	static TextSwitcher gasa1_2;
	private static TextSwitcher gasa2;
	private static TextSwitcher gasa2_2;
	private static TextSwitcher LyricsView;
	private	static TextSwitcher LyricsView_2;
	private static TextSwitcher gasa4;
	private	static TextSwitcher gasa4_2;
	private static TextSwitcher gasa5;
	private	static TextSwitcher gasa5_2;
	private static Drawable LRCLyricsON;
	private static final ImageDownloader imageDownloader = new ImageDownloader();
	private static int TimeCurrentPosition=0;
	private static int Duration=0;
	private static int listindex2;
	static int mgasaoutlinewidth=5;
	private static gasalist ListLyrics;
	private static boolean froyo=false;
	private static int Beffect=0;
	private static boolean refresh=false;
	private static int mTimer=0,Timersum=0;
	private static int mGasaalpha=119;
	private static int mLizerstrength=50;
	private static boolean onTimer=false;
	/**
	 * Equals ARGB 0xFFD30000, an opaque colour passed to every visualizer update.
	 */
	private static int EQcolor=-0x2D0000;
	private static int Gasacolor=Color.WHITE;
	private static int GasaOutlinecolor=Color.BLACK;
	private static VisualizerView mVisualizerView;
	private static VisualizerView2 mVisualizerView2;
	private static VisualizerView3 mVisualizerView3;
	private static VisualizerView0 mVisualizerView0;
	private static VisualizerView4 mVisualizerView4;
	private static VisualizerView5 mVisualizerView5;
	private static int vlmode=0;
	private static boolean anim=true;
	private static int Width=480;
	private static boolean mBlurimage=true;
	private static TextView mTime2;
	private static ProgressBar mdownProgress;
	private static String mURL=null;
	private static boolean hanjulgasa;
	private static LinearLayout f2;
	private static ImageView Largeimage,Blurimage,Bigimage;
	private static ImageButton mPlayBtn;
	private static int vlheight,vlwidth;
	private static String Upath;
	private static String intheme;
	private static ToggleButton tlyrics;
	private static TextView mtimertext;
	private Bitmap cd;
	Iservice mIservice;

	SeekBar.OnSeekBarChangeListener mOnSeek = new SeekBar.OnSeekBarChangeListener(){
		public void onProgressChanged(SeekBar arg0, int arg1, boolean arg2) {
		}
		public void onStartTrackingTouch(SeekBar arg0) {
		}
		// Seeks only when the drag ends, so one broadcast is sent per gesture instead of one per
		// progress step.
		public void onStopTrackingTouch(SeekBar arg0) {
			Intent startBroadcastIntent = new Intent("co.kr.quatatra.easymp3pro.SEEKTO");
			startBroadcastIntent.putExtra("SEEKTO", arg0.getProgress());
			sendBroadcast(startBroadcastIntent);

		}
	};


	SeekBar.OnSeekBarChangeListener mBandSeek0 = new SeekBar.OnSeekBarChangeListener(){

		public void onProgressChanged(SeekBar arg0, int arg1, boolean arg2) {

			// Broadcasts only for user changes, so setting the bar from code does not send the
			// value back out. The extra key is the band index.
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

	
	Handler mHandler = new Handler(){

		@Override
		public void handleMessage(Message msg) 
		{

			if(msg.what == 0)
			{
				try{
					// The outlined switchers are updated only when an outline width is set and
					// froyo is false. The plain "_2" switchers below are always updated.
					if(mgasaoutlinewidth!=0&&!froyo){
						// Shows a five-line window centred on listindex2 (two before, two after).
						// If any index falls outside the list, the exception is swallowed and the
						// rest of this update, including the toggle background below, is skipped.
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

					// 0 is View.VISIBLE.
					if(gasa1.getVisibility()==0){
						
						tlyrics.setBackgroundDrawable(LRCLyricsON);

					}

				}catch(Exception e){
				}


			}
			if(msg.what == 5)
			{
				checklrc(Upath);

			}
			if(msg.what == 6)
			{
				// A position past the duration is shown as 00:00 instead of being formatted.
				if(TimeCurrentPosition > Duration){ 
					mTime2.setText(" 00:00"); 
				}else{

					String dur = Change.TimeChange(TimeCurrentPosition+"");
					mTime2.setText(" "+dur); 
				}

			}
			if(msg.what == 7)
			{
				// The STOP broadcast with END=true goes out before finish() and the process kill,
				// so it is sent while the process is still alive.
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
				// Timersum is in seconds and is shown as H:MM:SS with the hour unpadded. For
				// example, 3725 gives 1:02:05.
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
					imageDownloader.download(Easymp3.this,mURL, Blurimage, Bigimage,refresh,Beffect,Width,anim,intheme,mBlurimage);
					// refresh is cleared only when the download call returns normally. After an
					// exception it stays set for the next request.
					refresh=false;

				}catch(Exception e){
					Bigimage.setImageBitmap(cd);
					mdownProgress.setVisibility(View.INVISIBLE);

				}

			}
			if(msg.what == 22)
			{

				Bigimage.setImageBitmap(cd);
				mdownProgress.setVisibility(View.INVISIBLE);
			}

			if(msg.what == 23)
			{
				try{
					imageDownloader.download(Easymp3.this,mURL, Blurimage, Largeimage,refresh,Beffect,Width,anim,intheme,mBlurimage);
					refresh=false;
				}catch(Exception e){
					Largeimage.setImageBitmap(cd);
					mdownProgress.setVisibility(View.INVISIBLE);

				}

			}
			if(msg.what == 24)
			{

				Largeimage.setImageBitmap(cd);
				mdownProgress.setVisibility(View.INVISIBLE);
			}
			
			if(msg.what == 77)
			{

				try
				{
					byte[] eevl = mIservice.s_vlbyte();

					// s_vlmode() true draws only modes 0 to 2, and false draws only modes 4 to 6.
					// Any other vlmode value draws nothing.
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

	
	ViewSwitcher.ViewFactory mFactory1 = new ViewSwitcher.ViewFactory() {
		public View makeView() {
			CustomTextView text = new CustomTextView(Easymp3.this,true,mgasaoutlinewidth,GasaOutlinecolor);
			text.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
			text.setGravity(Gravity.CENTER);
			// Puts mGasaalpha in the alpha byte of a black background. With the default 119 this
			// gives 0x77000000, a translucent black.
			text.setBackgroundColor(mGasaalpha*0x1000000);
			text.setSingleLine(hanjulgasa);
			text.setTextColor(Gasacolor);
			Log.v("Easymp3","ViewFactory mFactory1");
			return text;
		}
	};

	ViewSwitcher.ViewFactory mFactory2 = new ViewSwitcher.ViewFactory() {
		public View makeView() {
			// Subtracting 0x44000000 lowers the alpha byte of an opaque colour from 0xFF to 0xBB.
			// White becomes 0xBBFFFFFF, so this row is dimmer than the one from mFactory1.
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
			// Subtracting 0x99000000 takes an opaque alpha from 0xFF down to 0x66, the faintest of
			// the three rows.
			CustomTextView text = new CustomTextView(Easymp3.this,true,mgasaoutlinewidth,GasaOutlinecolor-0x99000000);
			text.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
			text.setGravity(Gravity.CENTER);
			text.setSingleLine(hanjulgasa);
			text.setBackgroundColor(mGasaalpha*0x1000000);
			text.setTextColor(Gasacolor-0x99000000); 
			return text;
		}
	};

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



	boolean changevc=false;
	private static Drawable Pause,Play;
	ServiceConnection srvConn = new ServiceConnection() {
		public void onServiceConnected(ComponentName arg0, IBinder arg1) {
			mIservice = Iservice.Stub.asInterface(arg1);
			boolean checkplay = false;
			try {
				checkplay = mIservice.s_playing();
			} catch (Exception e) {
				e.printStackTrace();
			}

			// While playing, the button shows the pause icon and f2 is hidden. Otherwise it shows
			// play and f2 is visible.
			if(checkplay){
				mPlayBtn.setImageDrawable(Pause); 
				f2.setVisibility(View.GONE);

			}else{
				mPlayBtn.setImageDrawable(Play); 
				f2.setVisibility(View.VISIBLE);
			}
			
		}
		public void onServiceDisconnected(ComponentName arg0) {
			// Later uses of mIservice must cope with null. The visualizer update catches the
			// resulting NullPointerException.
			mIservice = null;
		}
	};
}
