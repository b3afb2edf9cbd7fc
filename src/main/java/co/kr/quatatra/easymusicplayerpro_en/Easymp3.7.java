package co.kr.quatatra.easymusicplayerpro_en;

import android.app.AlertDialog;
import android.app.ListActivity;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.drawable.Drawable;
import android.hardware.SensorEventListener;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.os.Handler;
import android.os.Vibrator;
import android.preference.PreferenceManager;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.view.animation.TranslateAnimation;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupMenu;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ToggleButton;
import co.kr.quatatra.easymusicplayerpro_en.util.Change;
import co.kr.quatatra.easymusicplayerpro_en.util.TextPref;
import co.kr.quatatra.easymusicplayerpro_en.util.VerticalSeekBar;
import co.kr.quatatra.easymusicplayerpro_en.visualizer.VisualizerView;
import co.kr.quatatra.easymusicplayerpro_en.visualizer.VisualizerView0;
import co.kr.quatatra.easymusicplayerpro_en.visualizer.VisualizerView2;
import co.kr.quatatra.easymusicplayerpro_en.visualizer.VisualizerView3;
import co.kr.quatatra.easymusicplayerpro_en.visualizer.VisualizerView4;
import co.kr.quatatra.easymusicplayerpro_en.visualizer.VisualizerView5;
import co.kr.quatatra.easymusicplayerprofree.R;

import java.io.File;

/**
 * Main player screen. All fields are static, so every instance of this activity shares the same
 * list, position, views and modes.
 */
public class Easymp3 extends ListActivity implements SensorEventListener{
	private static TextPref mEQPref;
	private static SongListHelper mHelper;
	
	private static Vibrator mVib;
	private static MusicAdapter mMusicAdapter;
	private static UriInformation uriinfo;
	private static ListView mListView;

	private static TextView msinktext;
	private static LinearLayout mEqualizer;
	private static LinearLayout mlistlayout;
	private static LinearLayout mPauseOverlay;

	private static VisualizerView mVisualizerView;
	private static VisualizerView0 mVisualizerView0;
	private static VisualizerView2 mVisualizerView2;
	private static VisualizerView3 mVisualizerView3;
	private static VisualizerView4 mVisualizerView4;
	private static VisualizerView5 mVisualizerView5;
	private static LinearLayout mLinearVL;
	private static ImageButton mEQ_onoff;
	private static VerticalSeekBar mBass;
	private static ImageButton mBassButton;
	private static VerticalSeekBar mVirtual;
	private static ImageButton mVirtualButton;
	private static ImageButton mReverbButton;
	private static ImageButton mPlayBtn;
	private static ImageButton mFavorite;

	private static ToggleButton mtoggle_shuffle;
	private static ToggleButton toogllist;
	private static Drawable Pause;
	private static Drawable PlaylistOFF;
	private static Drawable PlaylistON;
	private static Drawable SearchLyrics;
	private static int CurrentPosition = 0;
	private static int Sinknum = 5;
	private static String Category = "MYLIST";
	private static String Upath;
	private static String Utitle;
	private static String Uartist;
	private static boolean SoundFX = false;
	private static int vlmode = 0;
	private static TranslateAnimation ta;
	private static boolean anim = true;
	private static int Width = 480;
	private static boolean vibmode = true;
	private static boolean tagedit = false;
	private static String oldpath = "";
	private static boolean check_list = true;
	private static boolean emptystart = false;

	private static String Oldtheme;
	private static String Oldprogressbar;
	private static Boolean Oldshowthumb;
	private static long lastTime = 0;

	/**
	 * Single click handler for the screen's buttons, chosen by view id. Many cases only broadcast
	 * an intent and leave the playback work to whatever receives it.
	 */
	public void mOnClick(View v) {
		getSharedPreferences("userEQ", MODE_PRIVATE);
		Intent intent3;
		switch (v.getId()) {
		case R.id.playlist:
			mVib.vibrate(30);
			intent3 = new Intent(this, Drawer.class);
			startActivity(intent3);
			overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
			break;

		case R.id.toogllist:
			// check_list is true while the song list is shown. The toggle reads checked when the
			// list is hidden, so the two flags are always opposite.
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
			SoundFX = mEQPref.ReadBoolean("SoundFX", false);
			// The effects panel and the visualizer switches only work when SoundFX was stored as
			// true in texteqpref.pref. Otherwise a toast is shown and nothing else changes.
			if(SoundFX == false) {
				Toast.makeText(this, getResources().getString(R.string.nodevicesoundeffect), 1)
						.show();
				break;
			}
			// The panel slides Width pixels to the left over 1000 ms when it closes. The EQ state
			// is saved only on this closing path.
			if (mEqualizer.getVisibility() == View.VISIBLE) {
				ta = new TranslateAnimation(0, -Width, 0, 0);
				ta.setDuration(1000);
				mEqualizer.setAnimation(ta);
				mEqualizer.setVisibility(View.GONE);

				this.Last_eq_save();
			} else {
				ta = new TranslateAnimation(-Width, 0, 0, 0);
				ta.setDuration(1000);
				mEqualizer.setAnimation(ta);
				mEqualizer.setVisibility(View.VISIBLE);
			}

			break;

		case R.id.search:
			if (Uartist==null){
				Toast.makeText(this, "No selected song", 1)
				.show();
				break;
			}
			final Intent intent2 = new Intent(this,
					SearchLyrics.class);

			intent2.putExtra("artistName", Uartist);
			// The lyrics search title is cut at the first "(" and the listed symbols become
			// spaces. For example, "Song - Live (Remix)" becomes "Song   Live ".
			String inputtitle = Utitle.split("\\(")[0];
			inputtitle = inputtitle.replaceAll(
					"\\&|\\#|\\%|\\*|\\$|\\-|\\_|\\(|\\)|\\[|\\]|\\<|\\>"
					, " ");
			if (inputtitle != null) {
				intent2.putExtra("trackName", inputtitle);
			}else {
				intent2.putExtra("trackName", Utitle);
			}
			// On API 19 and later, the lyrics file is looked up in the hidden .emplrc folder on
			// external storage under the full file name, so "a.mp3" maps to ".emplrc/a.mp3.lrc".
			if (Build.VERSION.SDK_INT >= 19){
				File fpath = new File(Upath);
				intent2.putExtra("lyricsPath",Environment.getExternalStorageDirectory()+ "/.emplrc/" + fpath.getName()+".lrc");
			} else{
				// On older APIs the .lrc file sits beside the song. The last three characters of
				// the path are swapped for "lrc", so "/x/a.mp3" maps to "/x/a.lrc". This assumes a
				// three-letter extension.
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
	              switch (item.getItemId()) {
					case R.id.menu_tagedit:
						Change.edittag(Easymp3.this.getBaseContext(),
								mMusicAdapter.mDATAList.get(CurrentPosition));
						// These record which file was handed to the tag editor.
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
														1).show();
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
              		// the settings screen opens under request code 1.
              		Oldtheme=
              				initPref.getString("intheme", "black2");
              		Oldprogressbar=
              				initPref.getString("progressbar", "RGB_Cyan");
              		Oldshowthumb=
              				initPref.getBoolean("showthumb", true);

              		Intent launchPreferencesIntent = new Intent().setClass(Easymp3.this, Preference.class);
              		launchPreferencesIntent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
              		startActivityForResult(launchPreferencesIntent, 1);
						break;
	              }
	            // Returning false reports the menu click as not consumed.
	            return false;
	          }
	        });
	        p.show();
			break;
		case R.id.favorite_button:
			// Favorites are keyed by the MediaStore content URI of the current song's id. For
			// example, id 42 gives EXTERNAL_CONTENT_URI followed by "/42".
			if (!mMusicAdapter.isEmpty()) {
				Uri musicURI = Uri.withAppendedPath(
						android.provider.MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, ""
								+ mMusicAdapter.getMusicID(CurrentPosition));

				SQLiteDatabase db = mHelper.getWritableDatabase();
				if (Check_favorite(musicURI)) {
					db.execSQL("delete from EMP_Favorite where URI= '"
							+ musicURI + "';");
					db.close();
					mFavorite.setImageDrawable(getResources().getDrawable(
							R.drawable.heart_deselect));
					// Inside the favorites list, unfavoriting also removes the row from the
					// adapter. If it was the only row, the drawer opens because the list is about
					// to become empty.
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
							// This wraps to the first song when the position now points past the
							// end. For example, with 3 rows left and CurrentPosition 3, 2 <= 2
							// gives 0.
							if (mMusicAdapter.getCount() - 1 <= CurrentPosition-1)
								CurrentPosition = 0;

							// In shuffle mode the position restarts at 0 and a reshuffle is
							// broadcast. The song at the final CurrentPosition is then loaded and
							// the pause icon is shown.
							if ((boolean) mtoggle_shuffle.isChecked()) {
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
					// The name drops its last four characters, so "song.mp3" becomes "song". This
					// assumes a dot plus a three-letter extension.
					final String filename = Song.getName().substring(0,
							Song.getName().length() - 4);

					uriinfo = UritoINFO(musicURI);

					// The duration is stored already formatted by Change.TimeChange, not as a raw
					// number.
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
			// Sinknum moves in steps of 5, and 5 is the default. The label shows (Sinknum - 5) /
			// 10: 15 shows "1.0" plus the quick text, and 0 shows "0.5" plus the slow text,
			// because the sign is flipped for slow.
			Sinknum = Sinknum - 5;
			float Textsink2 = (float) ((float) (Sinknum - 5) / 10);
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
			// The label hides itself 1000 ms after each press.
			final Handler waithandler = new Handler();
			waithandler.postDelayed(new Runnable() {
				public void run() {
					msinktext.setVisibility(View.INVISIBLE);
				}
			}, 1000);
			break;
		case R.id.sinkplus:
			Sinknum = Sinknum + 5;
			float Textsink = (float) ((float) (Sinknum - 5) / 10);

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
				Toast.makeText(this, getResources().getString(R.string.nodevicesoundeffect), 1)
						.show();
				break;
			}
			// vlmode runs from 0 to 6. This button steps up and vlmode1 steps down, and each step
			// swaps exactly the views the opposite step restores. The two ladders must stay
			// mirrored, because adding a view that already has a parent throws
			// IllegalStateException. In mode 3 none of these views is in mLinearVL.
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
					// Only the 0→1, 2→3 and 3→4 steps broadcast a new VLMODE value. The other
					// steps only swap views.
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
				// The new mode is persisted as "Vlmode" in texteqpref.pref.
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
				Toast.makeText(this, getResources().getString(R.string.nodevicesoundeffect), 1)
						.show();
				break;
			}
			// This mirrors the vlmode2 ladder in reverse. The 1→0, 3→2 and 4→3 steps broadcast
			// VLMODE values 4, 1 and 3.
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
			// BACKMODE false is broadcast before every start or pause request.
			Intent startIntent = new Intent("co.kr.quatatra.easymp3pro.BACKMODE");
			startIntent.putExtra("BACKMODE", false);
			sendBroadcast(startIntent);
			// With an empty list, nothing is sent to play. Instead emptystart is set and the
			// drawer opens so songs can be picked.
			if (mMusicAdapter.isEmpty()) {
				emptystart=true;
				Toast.makeText(this, getResources().getString(R.string.listempty), 1).show();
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
			// FXONOFF codes come in pairs, with even meaning off and odd meaning on: 0/1
			// equalizer, 2/3 bass boost, 4/5 virtualizer, 6/7 reverb. Each button's selected state
			// mirrors whether its effect is on.
			Intent eqonoff = new Intent("co.kr.quatatra.easymp3pro.FXONOFF");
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
				// The bass slider is enabled only while bass boost is on.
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
				// The virtualizer slider is enabled only while the virtualizer is on.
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
}
