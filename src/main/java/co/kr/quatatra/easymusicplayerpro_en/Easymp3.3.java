package co.kr.quatatra.easymusicplayerpro_en;

import android.app.ListActivity;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.hardware.SensorEventListener;
import android.net.Uri;
import android.os.Environment;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ToggleButton;
import co.kr.quatatra.easymusicplayerpro_en.util.Change;
import co.kr.quatatra.easymusicplayerpro_en.util.TextPref;
import co.kr.quatatra.easymusicplayerprofree.R;

public class Easymp3 extends ListActivity implements SensorEventListener {
	private static LinearLayout mPauseOverlay = null;
	private static ImageButton mPlayBtn = null;
	private static BorderTextView mTitle = null;
	private static BorderTextView mArtist = null;
	private static TextView mfileext = null;
	private static TextView mFileName = null;
	private static TextView mTime1 = null;
	private static SeekBar mProgress = null;
	private static TextPref mPref = null;


	private static Drawable Play;
	private static Drawable Pause;
	private static Drawable ShuffleOFF;
	private static Drawable ShuffleON;
	private static Drawable RepeatALL;
	private static Drawable RepeatONE;
	private static Drawable RepeatOFF;

	private static ImageButton mtoggle_all = null;
	private static ToggleButton mtoggle_shuffle = null;
	private static TextView mmylist_title =null;
	private static int CurrentPosition = 0;
	private static int Duration = 0;
	private static String Category = "MYLIST";
	private static String Search = null;
	private static ListView mListView = null;
	private static boolean anim = true;
	private static int allmode =0;
	private static boolean tagedit = false;
	private static String oldpath = "";

	private Bitmap Temp_drawable = null;
	private Bitmap AlbumArt = null;
	private static String checkURI = "First";
	private static boolean emptystart = false;
	private static MusicAdapter mMusicAdapter =null;

	/**
	 * Each receiver below writes to the static views, so those views must already be set before
	 * the receivers are registered.
	 */
	private BroadcastReceiver playReceiver = new BroadcastReceiver()
	{
		public void onReceive(Context context, Intent intent)
		{
			Playing = true;

			mPlayBtn.setImageDrawable(Pause);
			mPauseOverlay.setVisibility(View.GONE);
		}
	};

	private BroadcastReceiver pauseReceiver = new BroadcastReceiver()
	{
		public void onReceive(Context context, Intent intent)
		{
			mPlayBtn.setImageDrawable(Play);
			mPauseOverlay.setVisibility(View.VISIBLE);
			Playing = false;

		}
	};

	private BroadcastReceiver gettimecurrentpositionReceiver = new BroadcastReceiver()
	{
		public void onReceive(Context context, Intent intent)
		{
			TimeCurrentPosition = intent.getIntExtra("TIMECURRENTPOSITION", 0);

		}
	};

	private BroadcastReceiver completeReceiver = new BroadcastReceiver()
	{
		public void onReceive(Context context, Intent intent)
		{
			Complete();
		}
	};

	@Override
	public void onDestroy()
	{
		super.onDestroy();
		if(Temp_drawable!=null)
		{
			// The bitmaps are recycled here because nothing can draw them once the activity is
			// gone.
			Temp_drawable.recycle();
			Temp_drawable = null;
		}

		if(AlbumArt!=null)
		{
			AlbumArt.recycle();
			AlbumArt=null;
		}

		shutdown();

		// Every receiver named here must have been registered on this activity, because
		// unregisterReceiver throws for one that was not.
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
		// This ends the whole process, so code placed after it never runs.
		System.exit(0);

	}

	@Override
	public void onPause()
	{
		super.onPause();

		unbindService(srvConn);

		try
		{
			mPref = new TextPref(getFilesDir().getAbsolutePath() + "/textpref.pref");
		} catch (Exception e)
		{
			e.printStackTrace();
		}
		mPref.Ready();

		// The URI saved on pause is compared in onResume to decide whether the list must be
		// rebuilt.
		checkURI = mPref.ReadString("URI", "First");

		mPref.EndReady();
	}

	@Override
	public void onResume()
	{
		super.onResume();

		// If the track sent to tag editing is still at CurrentPosition, it is reloaded so its
		// edited tags show, and it is left paused.
		if(tagedit==true)
		{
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

		tagedit=false;
		oldpath="";

		Intent intent = new Intent(this, easymusicbackservice.class);
		bindService(intent, srvConn, Context.BIND_AUTO_CREATE);

		if (!(Environment.getExternalStorageState().equals(
				Environment.MEDIA_MOUNTED)))
		{
			Toast.makeText(
					this,
					getResources().getString(R.string.medianotconnect),
					Toast.LENGTH_LONG).show();

			this.finish();
			// Without mounted storage the process is killed outright rather than only finishing
			// the activity.
			android.os.Process.killProcess(android.os.Process.myPid());
			System.exit(0);
		}
		else
		{

			// emptystart is set only when the previous resume found no songs, so the theme is
			// reapplied on the next resume.
			if(emptystart==true)
			{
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
			Category = mPref.ReadString("CATEGORY", "MYLIST");
			Search = mPref.ReadString("SEARCH", null);
			allmode = mPref.ReadInt("allmode", 0);

			// MUSIC sets no title, and an unknown category leaves the previous title in place.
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
					// The reserved EMP_ playlist names show localized titles. Any other name is
					// shown as is, and a null Search here throws.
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

			boolean Suffle = mPref.ReadBoolean("Suffle", false);

			if (Suffle ==true)
			{
				mtoggle_shuffle.setBackgroundDrawable(ShuffleON);
				mtoggle_shuffle.setChecked(true);
			} else {
				mtoggle_shuffle.setBackgroundDrawable(ShuffleOFF);
				mtoggle_shuffle.setChecked(false);
			}

			// Only 0 (off), 1 (all) and 2 (one) change the icon. Other values leave it unchanged.
			if (allmode == 1) {
				mtoggle_all.setBackgroundDrawable(RepeatALL);
			} else if (allmode == 2) {
				mtoggle_all.setBackgroundDrawable(RepeatONE);
			} else if (allmode == 0) {
				mtoggle_all.setBackgroundDrawable(RepeatOFF);
			}

			Intent startBroadcastIntent = new Intent(
					"co.kr.quatatra.easymp3pro.BACKMODE");
			startBroadcastIntent.putExtra("BACKMODE", false);
			sendBroadcast(startBroadcastIntent);

			// The list is rebuilt when the URI changed while away or either flag is set. Both
			// flags default to true, so a missing key forces a rebuild.
			if (!checkURI.equals(mPref.ReadString("URI", null))
					|| mPref.ReadBoolean("Update", true)
					|| mPref.ReadBoolean("Change", true))
			{

				if (mPref.ReadBoolean("Update", true))
				{

					Intent stop = new Intent("co.kr.quatatra.easymp3pro.STOP");
					sendBroadcast(stop);
					getMusicInfo();
					mListView.setAdapter(mMusicAdapter);

					if (Suffle==true)
					{     
						// Example: with 5 songs, random*4 rounds to 0..4, so 0 and 4 each get half
						// the weight of the inner positions. An empty list is caught just below.
						CurrentPosition= (int) Math.round((Math.random())*(mMusicAdapter.getCount()-1));
					} else {
						CurrentPosition = 0;
					}

					if (mMusicAdapter.isEmpty())
					{
						mFileName.setText("");
						mTitle.setText("");
						mArtist.setText("");
						mfileext.setText("");
						Toast.makeText(this,getResources().getString(R.string.notexistsong),Toast.LENGTH_SHORT).show();
						// The flags are cleared before returning so the next resume does not
						// rebuild again. EndReady must follow CommitWrite on every path.
						mPref.WriteBoolean("Update", false);
						mPref.WriteBoolean("ReadyPlay", false);
						mPref.WriteBoolean("Change", false);
						mPlayBtn.setImageDrawable(Play);
						mPauseOverlay.setVisibility(View.VISIBLE);
						mPref.CommitWrite();
						mPref.EndReady();
						emptystart=true;

						// After 3000 ms the Drawer opens so the user can pick another source.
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
						// The second argument of LoadMedia is false where the button then shows
						// Pause and true where the player stays paused.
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

						// DURATION is in the unit that Change.TimeChange formats, and it also sets
						// the seek bar range.
						Duration = mPref.ReadInt("DURATION", 0);
						mProgress.setMax(Duration);
						String dur = Change.TimeChange(""+Duration);
						mTime1.setText(""+dur);

						mPref.WriteBoolean("Update", false);
						mPref.WriteBoolean("ReadyPlay", false);
						mPref.WriteBoolean("Change", false);
						mPref.CommitWrite();
						mPref.EndReady();

						mProgress.setProgress(0);

						int TCurPosition=CurrentPosition+1;
						mFileName.setText(TCurPosition+" / "+mMusicAdapter.getCount());

						// The shuffle broadcast is sent only after CurrentPosition and the list
						// are final.
						if(mtoggle_shuffle.isChecked()) {
							Intent sintent = new Intent(
									"co.kr.quatatra.easymp3pro.SHUFFLELIST");
							sendBroadcast(sintent);
						}

					}

				} else {

					getMusicInfo();
					mListView.setAdapter(mMusicAdapter);
					// The saved position may be stale if the list shrank. That case is handled
					// below.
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
        super.onStart();
		// The service is started only when it is not already running, so it is never started
		// twice.
		ComponentName servicename = CheckService.isServiceExisted(this, "co.kr.quatatra.easymusicplayerpro_en.easymusicbackservice");
		if(servicename==null)
        {
            serviceStart();
        }

		final SharedPreferences winitPref = PreferenceManager.getDefaultSharedPreferences(this);

		Intent wintent = new Intent("co.kr.quatatra.easymp3pro.WIDGETTHEME");
		// The widget gets the current theme each time the activity starts, with defaults of
		// "basic" and blur on.
		wintent.putExtra("WIDGETTHEME", winitPref.getString("widgettheme", "basic"));
		wintent.putExtra("WIDGETBLUR", winitPref.getBoolean("widgetblur", true));
		sendBroadcast(wintent);
    }

}
