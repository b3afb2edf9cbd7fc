package co.kr.quatatra.easymusicplayerpro_en;

import android.app.AlertDialog;
import android.app.ListActivity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.graphics.BitmapFactory;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.hardware.Sensor;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.media.AudioManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Vibrator;
import android.provider.MediaStore;
import android.view.Display;
import android.view.GestureDetector;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnLongClickListener;
import android.view.View.OnTouchListener;
import android.view.WindowManager;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.AdapterView.OnItemSelectedListener;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.FrameLayout;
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
import co.kr.quatatra.easymusicplayerpro_en.util.Change;
import co.kr.quatatra.easymusicplayerpro_en.util.TextPref;
import co.kr.quatatra.easymusicplayerpro_en.util.VerticalSeekBar;
import co.kr.quatatra.easymusicplayerprofree.R;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import org.jaudiotagger.tag.FieldKey;
import org.jaudiotagger.tag.Tag;

/**
 * Player screen. Almost all state is held in static fields, so it is shared by every instance and
 * survives re-creation of the activity for as long as the process lives.
 */
public class Easymp3 extends ListActivity implements SensorEventListener {
	
	private static SensorManager sensorManager;
	private static Sensor ProximitySensor;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		WindowManager wm = (WindowManager) getSystemService(WINDOW_SERVICE);
		Display display = wm.getDefaultDisplay();
		// Width and Height replace the 480x800 defaults only from here on.
		Width = display.getWidth();
		Height = display.getHeight();

		setContentView(R.layout.player_1_backandbutton);
		FrameLayout inLayout = (FrameLayout) findViewById(R.id.mainback);
		LayoutInflater inflater = (LayoutInflater) this
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		LinearLayout route_info_tab = (LinearLayout) inflater.inflate(
				R.layout.player_2_effect, null);
		inLayout.addView(route_info_tab);
		// Padding is 1/32 of the screen width. For example, 480 px gives 15.
		mPpadding = Width / 32;

		sensorManager  = (SensorManager) getSystemService(SENSOR_SERVICE);
		ProximitySensor = sensorManager.getDefaultSensor(Sensor.TYPE_PROXIMITY);


		// froyo is set only for SDK levels below 9. On any exception the flag is forced false.
		try {

			if (Build.VERSION.SDK_INT < 9) {
				froyo = true;
			}

		} catch (Exception e) {
			froyo = false;
		}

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

		// The filter needs the "file" data scheme. Media eject intents carry a file: data URI, and
		// a filter without a matching scheme does not receive them.
		IntentFilter miF = new IntentFilter();
		miF.addAction(Intent.ACTION_MEDIA_EJECT);
		miF.addDataScheme("file");
		registerReceiver(MountReceiver, miF);






		// One typeface instance is shared by the file name, both time fields and the timer text.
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
		// The first progress update is scheduled 200 ms after creation.
		mProgressHandler.sendEmptyMessageDelayed(0, 200);
		// The five band sliders run from 0 to 3000 and start at 1500, the flat point. Bass and
		// virtualizer run from 0 to 1000 and start at 0. The labels start at "0" to match.
		mBand0 = (VerticalSeekBar) findViewById(R.id.Band0);
		mBand0.setThumbOffset(0);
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
			public void onClick(View v) {
				SharedPreferences saveeqpref = getSharedPreferences("userEQ", 0);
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

		// Positions 0 to 13 load fixed curves. Positions 14 to 18 load the saved user presets, and
		// any higher position falls back to flat. The save button is visible only while a user
		// preset is selected.
		eqspin.setOnItemSelectedListener(new OnItemSelectedListener() {
			public void onItemSelected(AdapterView<?> parent, View view,
					int position, long id) {
				// the first call comes from the initial layout, not from the user
				if (mInitSpinner == false) {
					mInitSpinner = true;
				} else {
					SharedPreferences eqpref;
					eqpref = getSharedPreferences("userEQ", 0);

					// EQclear runs before lasteqpos changes, so the save button handler always
					// sees the position chosen here.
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
						// A user slot that was never saved reads 1500 for every band, which is the
						// flat curve.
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

		// There is no first-call guard here. The initial layout callback also broadcasts the
		// current position and writes it as ReverbPreset in texteqpref.pref.
		spin_reverb.setOnItemSelectedListener(new OnItemSelectedListener() {
			public void onItemSelected(AdapterView<?> parent, View view,
					int position, long id) {
				Intent reverbpresetIntent = new Intent(
						"co.kr.quatatra.easymp3pro.REVERBPRESET");
				reverbpresetIntent.putExtra("REVERBPRESET", position);
				sendBroadcast(reverbpresetIntent);

				// Every write in this class follows the same order on a freshly built TextPref:
				// Ready, Write, CommitWrite, EndReady.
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

		f = (LinearLayout) findViewById(R.id.adlinear);
		f.setHorizontalGravity(Gravity.CENTER_HORIZONTAL);
		ad = new AdView(this);
		ad.setAdSize(AdSize.SMART_BANNER);
		ad.setAdUnitId(s);

		// With the locale string "KR", both banners are added but only the other one is shown. The
		// AdView is hidden and never loaded. Every other locale adds and loads the AdView.
		if (this.getResources().getString(R.string.locale).equals("KR")) {
		initAdam();
		f.addView(adView);
		f.addView(ad);
		adView.setVisibility(View.VISIBLE);
		ad.setVisibility(View.GONE);
		}
		else {
			f.addView(ad);
			ad.loadAd(new AdRequest.Builder().build());	
		}

		// The second banner is always added and loaded, regardless of locale.
		f2 = (LinearLayout) findViewById(R.id.vladlinear);
		f2.setHorizontalGravity(Gravity.CENTER_HORIZONTAL);
		ad2 = new AdView(this);
		ad2.setAdSize(AdSize.SMART_BANNER);
		ad2.setAdUnitId(s);
		f2.addView(ad2);
		ad2.loadAd(new AdRequest.Builder().build());

		// A custom CD image at /emp/emp_cd.png on external storage takes precedence. A null decode
		// or an exception falls back to the bundled drawable. On OutOfMemoryError only a toast is
		// shown and cd is not reassigned.
		try {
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

		trans = BitmapFactory.decodeResource(getResources(), R.drawable.trans);

		mmylist_title = (TextView) findViewById(R.id.mylist_title);
		mlistlayout = (LinearLayout) findViewById(R.id.listlayout);
		mListView = (ListView) findViewById(R.id.mylist);
		mMusicAdapter = new MusicAdapter(this);
		uriinfo = new UriInformation();
		mHelper = new SongListHelper(this);
		toogllist = (ToggleButton) findViewById(R.id.toogllist);

		// Hardware volume keys adjust the music stream while this screen is in front.
		setVolumeControlStream(AudioManager.STREAM_MUSIC);

		mDetector = new GestureDetector(this, mGestureListener);
		// Long press is turned off on the detector, so mGestureListener receives no long-press
		// callbacks.
		mDetector.setIsLongpressEnabled(false);




		// Effect controls start disabled, whatever the slider values set above.
		ReverbPresetsetEnabled(false);
		Equlizersetenabled(false);
		mBass.setEnabled(false);
		mVirtual.setEnabled(false);

		// Marked as a daemon so the thread does not keep the JVM from exiting.
		VLThread vlthread = new VLThread();
		vlthread.setDaemon(true);
		vlthread.start();

		setupVisualizerFxAndUI();
		init();
		themechange();
		
		// Restores the last list position from textpref.pref. It is 0 when nothing was saved.
		try {
			mPref = new TextPref(getFilesDir().getAbsolutePath()
					+ "/textpref.pref");
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		mPref.Ready();
		CurrentPosition = mPref.ReadInt("CurrentPosition", 0);
		mPref.EndReady();

		// HELPEND is broadcast on every creation of this screen.
		Intent HelpendIntent = new Intent("co.kr.quatatra.easymp3pro.HELPEND");
		sendBroadcast(HelpendIntent);

		// The tapped row's MediaStore id is appended to the external audio URI. For example, id 42
		// gives .../audio/media/42. noSmoothScroll is set before loading.
		mListView.setOnItemClickListener(new OnItemClickListener() {
			public void onItemClick(AdapterView<?> parentView, View childView,
					int position, long id) {
				CurrentPosition = position;
				noSmoothScroll = true;
				Uri musicURI = Uri.withAppendedPath(
						MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, ""
								+ mMusicAdapter.getMusicID(position));
				LoadMedia(musicURI, false);
			}
		});

		// The key is spelled "Suffle". Any reader of this preference must use the same spelling.
		// SHUFFLELIST is broadcast only when shuffle turns on.
		mtoggle_shuffle.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				try {
					mPref = new TextPref(getFilesDir().getAbsolutePath()
							+ "/textpref.pref");
				} catch (Exception e) {
					e.printStackTrace();
				}
				mPref.Ready();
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
				Intent startBroadcastIntent = new Intent("co.kr.quatatra.easymp3pro.SHUFFLE");
				sendBroadcast(startBroadcastIntent);

			}
		});

		// A-B repeat: first press sets A, second sets B, third clears
		mtoggle_one.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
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

		// Opens an image search in the browser for the URI-encoded artist name, only while
		// image_search is set.
		mArtist.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				if (image_search == true) {
					Intent intent5 = new Intent(Intent.ACTION_VIEW,
							Uri.parse("http://www.google.co.kr/search?q="
									+ Uri.encode(Uartist)
									+ "&hl=ko&prmd=imvnsul&source=lnms&tbm=isch"));
					startActivity(intent5);
				}
			}
		});

		// EndTime is set from the chosen item and matches the menu in seconds: 600 for ten
		// minutes, up to 7200 for two hours. mTimer is reset to 0 on every choice.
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

		// NUM 5 carries the bass strength. The label is progress / 10, so the range 0 to 1000
		// shows as 0 to 100; 455 shows "45".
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

					mtext_Bass.setText("" + (progress / 10));

				}
			}
		});

		// NUM 6 carries the virtualizer strength, labelled the same way as bass: 0 to 1000 shows
		// as 0 to 100.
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

		// Returning true in study mode consumes the long press, so Android does not also deliver
		// the click that would send a seek broadcast.
		mffBtn.setOnLongClickListener(new OnLongClickListener() {
			public boolean onLongClick(View v) {
				boolean buttonChecked = false;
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
						FFBroadcastIntent.putExtra("SEARCHTIME",
								mSearchtime);
						FFBroadcastIntent.putExtra("FF", true);
						FFBroadcastIntent.putExtra("REW", false);
						sendBroadcast(FFBroadcastIntent);
					}

				}

			}
		});

		// Outside study mode this listener returns true for every event. That consumes the touch,
		// so the click and long-click listeners never run and the action fires on ACTION_UP. In
		// study mode it returns false so the normal click and long-click handling takes over.
		mffBtn.setOnTouchListener(new OnTouchListener() {

			public boolean onTouch(View v, MotionEvent event) {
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

		// Same split as the forward button: consume and act on release outside study mode, defer
		// to click handling inside it.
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
					Tag tag = audioFile.getTag();
					
					// Genre and track come from the file's tag. The other fields come from
					// uriinfo.
					String i_genre = new String(tag.getFirst(FieldKey.GENRE).getBytes(), "UTF-8");
					String i_track = new String(tag.getFirst(FieldKey.TRACK).getBytes(), "UTF-8");
					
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

				} catch (IOException e) {
					e.printStackTrace();
				}

				return true;
			}
		});

		// On SDK 19 and above, creates the hidden .emplrc folder under external storage if it is
		// missing. mkdir creates one level only, and its result is not checked.
		if (Build.VERSION.SDK_INT >= 19) {
			File lrcfolder = new File(Environment
					.getExternalStorageDirectory() + "/.emplrc");
			if (!lrcfolder.exists()) {
				lrcfolder.mkdir();
			}
		}

	}

	
	private static Drawable LRCLyricsON;
	private static Drawable LRCLyricsOFF;
	private static Drawable ID3LyricsON;
	private static Drawable TimerON;
	private static Drawable TimerOFF;
	private static Drawable RepeatNone;
	private static Drawable RepeatONE;
	private static Drawable RepeatALL;
	private static Drawable RepeatOFF;
	private static Drawable ShuffleON;
	private static Drawable ShuffleOFF;
	private static Drawable Equalizer;
	private static Drawable PreviousPress;
	private static Drawable NextPress;
	private static Drawable RepeatAB;
	private static Drawable RepeatA;
	private static int CurrentPosition = 0;
	private static boolean noSmoothScroll = false;
	/**
	 * 0 = no lyrics, 1 = LRC lyrics shown, 2 = ID3 lyrics shown.
	 */
	private static int lyricsselect = 0;
	private static boolean mInitSpinner = false;
	/**
	 * The last EQ spinner position. It decides which user slot the save button writes.
	 */
	private static int lasteqpos = 0;
	private static boolean image_search = false;
	private static boolean froyo = false;
	private static boolean Studymode = false;
	/**
	 * Sent as SEARCHTIME with each study-mode seek.
	 */
	private static int mSearchtime = 30;
	private static int mTimer = 0;
	/**
	 * Timer limit. It is set from the timer menu and pushed far out when the timer is turned off.
	 */
	private static int EndTime = 99999;
	private static int mPpadding = 0;
	private static boolean id3lyrics_exist = false;
	private static boolean lrclyrics_exist = false;
	private static boolean onTimer = false;
	private static boolean anim = true;
	/**
	 * A-B repeat state: 0 none, 1 A set, 2 A and B set.
	 */
	private static int userrepeat = 0;
	/**
	 * Repeat mode, persisted as "allmode": 0 off, 1 all, 2 one.
	 */
	private static int allmode = 0;
	private static int Width = 480;
	private static int Height = 800;
	private static String LRCPATH = null;
	/**
	 * Time of the last study-mode seek, shared by the forward and rewind buttons.
	 */
	private static long lastTime = 0;
	private static String Uartist = null;
	private static LinearLayout mTop;
	private static LinearLayout mBottom;
	private static TextView mFileName;
	private static TextView mTime1;
	private static TextView mTime2;
	private static LinearLayout mEqualizer;
	private static ImageView Largeimage;
	private static ImageView Bigimage;
	private static ImageView Blurimage;
	private static Vibrator mVib;
	private static LinearLayout mLinearVL;
	private static int vlwidth;
	private static int vlheight;
	private static LinearLayout f;
	private static LinearLayout f2;
	private AdView ad;
	private static LinearLayout mlistlayout;
	private static TextView mgenre;
	private static ToggleButton toogllist;
	private static ImageView mback_image;
	private static LinearLayout mCenterLinear;
	private static ToggleButton mtoggle_timer;
	private static ImageButton mtoggle_one;
	private static ToggleButton mtoggle_shuffle;
	private static ImageButton mtoggle_all;
	private static ImageButton mAddPlaylist;
	private static ImageButton mFavorite;
	private static ImageButton mrewBtn;
	private static ImageButton mffBtn;
	private static ImageButton mPlayBtn;
	private static BorderTextView mTitle;
	private static BorderTextView mArtist;
	private static TextView mmylist_title;
	private static ToggleButton mPlaylist;
	private static ToggleButton tlyrics;
	private static TextView msinktext;
	private static TextView mtimertext;
	private static TextView mfileext;
	private static SeekBar mProgress;
	private static ImageButton mEQ_onoff;
	private static VerticalSeekBar mVirtual;
	private static TextPref mPref;
	private static GestureDetector mDetector;
	private static ImageButton mSearch;
	private static ImageButton mRvbutton;
	private static ImageButton mEqbutton;
	private static Spinner eqspin;
	private static Spinner spin_reverb;
	private static ArrayAdapter<CharSequence> adspin_eq;
	private static ArrayAdapter<CharSequence> adspin_reverb;
	private static TextPref mEQPref;
	private static VerticalSeekBar mBand0;
	private static VerticalSeekBar mBand1;
	private static VerticalSeekBar mBand2;
	private static VerticalSeekBar mBand3;
	private static VerticalSeekBar mBand4;
	private static TextView mtext_Band0;
	private static TextView mtext_Band1;
	private static TextView mtext_Band2;
	private static TextView mtext_Band3;
	private static TextView mtext_Band4;
	private static TextView mtext_Bass;
	private static TextView mtext_Virtual;
	private static VerticalSeekBar mBass;
	private static ImageButton mEQSAVE;
	private static ProgressBar mdownProgress;
	private static ImageButton mVR;
	private static ImageButton mReverbButton;
	private static ImageButton mBassButton;
	private static ImageButton mVirtualButton;
	private static ImageButton mVL;
	private static Button msinkminus;
	private static Button msinkplus;
	private static RelativeLayout mid3frame;
	private static ScrollView mid3lyrics;
	private static ListView mListView;
	private static MusicAdapter mMusicAdapter;
	private static UriInformation uriinfo;
	private static SongListHelper mHelper;
	private static TextSwitcher LyricsView;
	private static TextSwitcher gasa1;
	private static TextSwitcher gasa2;
	private static TextSwitcher gasa4;
	private static TextSwitcher gasa5;
	private static TextSwitcher LyricsView_2;
	private static TextSwitcher gasa1_2;
	private static TextSwitcher gasa2_2;
	private static TextSwitcher gasa4_2;
	private static TextSwitcher gasa5_2;

	
}
