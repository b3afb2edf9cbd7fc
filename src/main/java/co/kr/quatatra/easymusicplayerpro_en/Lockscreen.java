/*
 * A full-screen music lock screen that shows over the keyguard. It displays the current track's
 * title, artist, embedded cover art and a blurred background. Track details come from a URI saved
 * in a text preference file; the "GETDURATION" broadcast reloads them and cross-fades the artwork.
 * Transport controls and horizontal flings send PREVIOUS, NEXT or STARTPAUSE broadcasts, while a
 * bound service is asked only whether music is playing. Dragging the lock icon upward past a
 * screen threshold closes the activity.
 */
package co.kr.quatatra.easymusicplayerpro_en;

import android.app.Activity;
import android.app.KeyguardManager;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.IBinder;
import android.os.RemoteException;
import android.preference.PreferenceManager;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.Display;
import android.view.GestureDetector;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ViewSwitcher;

import co.kr.quatatra.easymusicplayerpro_en.util.BitmapEffect;
import co.kr.quatatra.easymusicplayerpro_en.util.TextPref;
import co.kr.quatatra.easymusicplayerpro_en.util.WrapMotionEvent;
import co.kr.quatatra.easymusicplayerprofree.R;

import java.io.File;

import org.jaudiotagger.audio.AudioFile;
import org.jaudiotagger.audio.AudioFileIO;
import org.jaudiotagger.tag.Tag;
import org.jaudiotagger.tag.datatype.Artwork;

public class Lockscreen extends Activity implements View.OnTouchListener{

	/**
	 * Fling thresholds in pixels and pixels per second: a fling counts only when horizontal speed
	 * exceeds 300 and horizontal travel exceeds 200.
	 */
	private static final int DISTANCE = 200;
	private static final int VELOCITY = 300;
	
	/**
	 * Drag state for the unlock icon: d_org_* is the icon's position at touch-down, d_old_* the
	 * raw touch-down point, and d_mY the vertical finger offset since then.
	 */
	private static float d_org_x, d_org_y, d_old_x, d_old_y, d_mX, d_mY;
	
	private static GestureDetector mDetector;
	
	private static Iservice mIservice;

	/**
	 * Display size in pixels, set in onCreate before any bitmap is scaled. It sizes the lock icon
	 * (Width/9) and the cover (Width/5*4), and sets the unlock threshold (Height/10*6).
	 */
	private int Height, Width;

	private static TextView mtitle, msinger;
	private static ImageButton mpre, mnext; 
	private static ImageView munlock, mplay, mLockBack_p, mLockBack_n, mImage_p, mImage_n;
	private static Bitmap resize, resize_old, cover_image, cover_image_old, cd, AlbumArt; 
	private static ViewSwitcher switcher, switcher2;

	private static UriInformation uriinfo;

	private static Drawable back_image;
	
	private static AudioFile audioFile;
	private static BitmapEffect BEffect = new BitmapEffect();
	
	private TextPref mPref;
	
	boolean flag = true;

	/**
	 * Each flag chooses which of two paired views gets the new image in image2; flipping it every
	 * time makes the views alternate as incoming and outgoing.
	 */
	boolean front = true;
	boolean front2 = true;
	
	/**
	 * Read from default shared preferences in init(), where a missing key gives true; onResume
	 * then disables the keyguard.
	 */
	boolean disabledefaultlockscreen = true;
	private String CheckSURI = null;

	GestureDetector.OnGestureListener mGestureListener = new GestureDetector.OnGestureListener() {
		@Override
		public boolean onDown(MotionEvent e) {
			return false;
		}

		@Override
		public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
			// Worked case: velocityX 400, e1.x 500 and e2.x 250 give 500-250=250 > 200, so
			// PREVIOUS is sent. A rightward swipe of the same size sends NEXT. Both tests cannot
			// pass at once.
			if (Math.abs(velocityX) > VELOCITY) {
				if(((e1.getX() - e2.getX()) > DISTANCE)){
					Intent slistintent = new Intent("co.kr.quatatra.easymp3pro.PREVIOUS");
					Lockscreen.this.sendBroadcast(slistintent);
					// Shows the pause icon at once without asking the service.
					mplay.setImageResource(R.drawable.lock_pause);
				}
				if (((e2.getX() - e1.getX()) > DISTANCE)) {
					Intent slistintent = new Intent("co.kr.quatatra.easymp3pro.NEXT");
					Lockscreen.this.sendBroadcast(slistintent);
					mplay.setImageResource(R.drawable.lock_pause);
				}
			}
			return true;
		}

		@Override
		public void onLongPress(MotionEvent e) { }
		@Override
		public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) { return false; }
		@Override
		public void onShowPress(MotionEvent e) { }
		@Override
		public boolean onSingleTapUp(MotionEvent e) { return false; }
		
	};
	
	/**
	 * On connection the service's playing state sets the play/pause icon. A failed query leaves
	 * checkplay false, so the play icon shows.
	 */
	ServiceConnection srvConn = new ServiceConnection() {
		public void onServiceConnected(ComponentName arg0, IBinder arg1) {
			mIservice = Iservice.Stub.asInterface(arg1);
			boolean checkplay = false;
			try {
				checkplay = mIservice.s_playing();
			} catch (Exception e1) {
				e1.printStackTrace();
			}
			
			if(checkplay){
				mplay.setImageResource(R.drawable.lock_pause);
			}else{
				mplay.setImageResource(R.drawable.lock_play);
			}
		}
		
		public void onServiceDisconnected(ComponentName arg0) {
			mIservice = null;
		}
	};
	
	@Override
	public void onPause(){
		super.onPause();
		unbindService(srvConn);
	}

	@Override
	public void onDestroy(){
		super.onDestroy();
		if(resize != null){ resize.recycle(); resize = null; }
		if(cover_image != null){ cover_image.recycle(); cover_image = null; }
		if(AlbumArt != null){ AlbumArt.recycle(); AlbumArt = null; }
		unregisterReceiver(LOADMEDIA_Receiver);
	}
	
	@Override
	public void onResume(){
		super.onResume();
		Intent intent = new Intent(Lockscreen.this, easymusicbackservice.class);
		bindService(intent, srvConn, BIND_AUTO_CREATE);
		if(disabledefaultlockscreen){
			KeyguardManager km = (KeyguardManager) getSystemService(KEYGUARD_SERVICE);
			// Uses the deprecated KeyguardLock API to turn off the system keyguard while this
			// screen is used.
			KeyguardManager.KeyguardLock kl = km.newKeyguardLock("keyguard");
			kl.disableKeyguard();
		}
		boolean checkplay = false;
		try {
			checkplay = mIservice.s_playing();
		} catch (Exception e) {
			e.printStackTrace();
		}
		if(checkplay){
			mplay.setImageResource(R.drawable.lock_pause);
		}else{
			mplay.setImageResource(R.drawable.lock_play);
		}
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// FLAG_SHOW_WHEN_LOCKED lets this window appear above the keyguard, and FLAG_FULLSCREEN
		// hides the status bar.
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED | WindowManager.LayoutParams.FLAG_FULLSCREEN); 
		setContentView(R.layout.lockscreen);
		
		
		WindowManager wm = (WindowManager) getSystemService(WINDOW_SERVICE);
	    Display display = wm.getDefaultDisplay();
	    Width = display.getWidth();
	    Height = display.getHeight();
		
		uriinfo = new UriInformation();
		
		mtitle = (TextView) findViewById(R.id.Lock_title);
		mtitle.setSingleLine(true);
		mtitle.setEllipsize(TextUtils.TruncateAt.MARQUEE);
		mtitle.setSelected(true);
		
		msinger = (TextView) findViewById(R.id.Lock_singer);
		msinger.setSingleLine(true);
		msinger.setEllipsize(TextUtils.TruncateAt.MARQUEE);
		msinger.setSelected(true);
		
		munlock = (ImageView) findViewById(R.id.unlockimage);
		Bitmap bmp = BitmapFactory.decodeResource(getResources(), R.drawable.locklock);
		// On a 1080-pixel-wide display the icon is 1080/9 = 120 pixels square.
		bmp = Bitmap.createScaledBitmap(bmp, Width/9, Width/9, true);
		munlock.setPadding(0,0,0,25);
		munlock.setImageBitmap(bmp);
		munlock.setOnTouchListener(this);
		
		mLockBack_p = (ImageView) findViewById(R.id.Lock_back_p);
		mLockBack_n = (ImageView) findViewById(R.id.Lock_back_n);
		mImage_p = (ImageView) findViewById(R.id.Lock_image_p);
		mImage_n = (ImageView) findViewById(R.id.Lock_image_n);
		
		switcher = (ViewSwitcher) findViewById(R.id.switcher);
		switcher2 = (ViewSwitcher) findViewById(R.id.switcher2);
		
		try{
			// A user-supplied disc image on external storage is used first; if it is missing or
			// unreadable, the bundled cd drawable is used.
			cd = BitmapFactory.decodeFile(Environment.getExternalStorageDirectory().getAbsolutePath() + "/emp/emp_cd.png");
			if(cd == null){
				cd = BitmapFactory.decodeResource(getResources(), R.drawable.cd);
			}
		}catch(Exception e){
			cd = BitmapFactory.decodeResource(getResources(), R.drawable.cd);
		}
		
		mpre = (ImageButton) findViewById(R.id.lock_pre);
		mpre.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				Intent slistintent = new Intent("co.kr.quatatra.easymp3pro.PREVIOUS");
				Lockscreen.this.sendBroadcast(slistintent);
				mplay.setImageResource(R.drawable.lock_pause);
			}
		});
		
		mnext = (ImageButton) findViewById(R.id.lock_next);
		mnext.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				Intent slistintent = new Intent("co.kr.quatatra.easymp3pro.NEXT");
				Lockscreen.this.sendBroadcast(slistintent);
				mplay.setImageResource(R.drawable.lock_pause);
			}
		});
		
		mplay = (ImageView) findViewById(R.id.lock_play);
		mplay.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				try {
					// The icon is chosen from the state before STARTPAUSE is sent: playing now
					// means it will pause, so the play icon shows. Before the service connects,
					// the play icon onResume showed turns to pause.
					if(mIservice != null && mIservice.s_check_playing()){
						mplay.setImageResource(R.drawable.lock_play);
					}else{
						mplay.setImageResource(R.drawable.lock_pause);
					}
				} catch (RemoteException e) {
					e.printStackTrace();
				}	
				Intent intent2 = new Intent("co.kr.quatatra.easymp3pro.STARTPAUSE");
				Lockscreen.this.sendBroadcast(intent2);
			}
		});
		
		registerloadReceiver();
		init();
		image();
	
		// Long-press is off, so a held finger never triggers onLongPress and the detector only
		// reports flings.
		mDetector = new GestureDetector(this, mGestureListener);
		mDetector.setIsLongpressEnabled(false);
	}
		
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		return mDetector.onTouchEvent(event);
	}
	
	private void registerloadReceiver() {
		// Each GETDURATION broadcast runs image2 on the main thread to refresh the artwork and
		// text.
		IntentFilter filter = new IntentFilter("co.kr.quatatra.easymp3pro.GETDURATION");
		registerReceiver(LOADMEDIA_Receiver, filter);
	}
	
	private BroadcastReceiver LOADMEDIA_Receiver = new BroadcastReceiver() {
		public void onReceive(Context context, Intent intent) {
			image2();
		}
	};
		
	/**
	 * Initial load: reads the saved track URI, gets its metadata and embedded art, then fills both
	 * views of each pair with the same images. Any failure after the preference file opens shows a
	 * toast and leaves the views as they were.
	 */
	private void image(){
		try {
			mPref = new TextPref(getFilesDir().getAbsolutePath() + "/textpref.pref");
		} catch (Exception e1) {
			try{
				e1.printStackTrace();
			}catch (Exception e2) {
				Toast.makeText(Lockscreen.this, getResources().getString(R.string.cannotfindfile), Toast.LENGTH_SHORT).show();
				return;
			}
		}
		
		try{
			// Ready and EndReady bracket the read of the preference file.
			mPref.Ready();
			
			Uri URI = Uri.parse(mPref.ReadString("URI", null));
			uriinfo = UritoINFO(URI);
			
			
			try{
                // Resolves the file path through the media store, then reads the tag with
                // jaudiotagger. Only the first artwork is decoded. A missing tag or an unreadable
                // file lands in the catch and is treated as having no art.
                Cursor cursor = getContentResolver().query(URI, null, null, null, null);
                cursor.moveToNext();
                String path = cursor.getString(cursor.getColumnIndex(MediaStore.Audio.Media.DATA));
                File file = new File(path);
                audioFile = AudioFileIO.read(file);
                Tag tag = audioFile.getTag();
                Artwork artwork = tag.getFirstArtwork();
                if(artwork != null){
                	byte[] RawData = artwork.getBinaryData();
                	AlbumArt = BitmapFactory.decodeByteArray(RawData, 0, RawData.length);
                }else{
                	AlbumArt = null;
                }
                
            }catch (Exception e) {
                e.printStackTrace();
                AlbumArt = null;
            }
			
			mPref.EndReady();
			
			if(AlbumArt == null){
				AlbumArt = cd;
				// With no art, the disc image fills the cover and the theme background is used for
				// the blur. At Width 1080 the cover is 1080/5*4 = 864 pixels square.
				cover_image = Bitmap.createScaledBitmap(cd, Width/5 * 4, Width/5 * 4, false);
				resize = Bitmap.createScaledBitmap(drawableToBitmap(back_image), 100, 100, false);
			}else{
				resize = Bitmap.createScaledBitmap(AlbumArt, 100, 100, false);
				// Art is scaled to 30 pixels less than the cover (834 at Width 1080), and
				// BlurBoxEffect is then called with the full 864 by 864 size.
				cover_image = Bitmap.createScaledBitmap(AlbumArt, Width/5 * 4 - 30, Width/5 * 4 - 30, false);
				cover_image = BEffect.BlurBoxEffect(cover_image, Width/5 * 4, Width/5 * 4);
			}
			
			mImage_p.setImageBitmap(cover_image);
			mImage_n.setImageBitmap(cover_image);
			
			// Blurs a 100x100 copy rather than the full image; the same blurred result goes into
			// both background views.
			mLockBack_p.setImageBitmap(BEffect.blur(this, resize, 25));
			mLockBack_n.setImageBitmap(BEffect.blur(this, resize, 25));
			
			// Shows the second child on the first load so that image2's toggling starts from a
			// known child.
			switcher.showNext();
				
			mtitle.setText(uriinfo.title);
			msinger.setText(uriinfo.artist);
		} catch (Exception e) {
			Toast.makeText(Lockscreen.this, getResources().getString(R.string.cannotfindfile), Toast.LENGTH_SHORT).show();
			return;
		}
	}
	
	/**
	 * Runs on each track change. It loads the new metadata the same way as image(), then
	 * double-buffers: the previous bitmaps go on the outgoing views and the new ones on the
	 * incoming views, and each switcher flips between its children.
	 */
	private void image2(){
		try {
			mPref = new TextPref(getFilesDir().getAbsolutePath() + "/textpref.pref");
		} catch (Exception e1) {
			try{
				e1.printStackTrace();
			}catch (Exception e2) {
				Toast.makeText(Lockscreen.this, getResources().getString(R.string.cannotfindfile), Toast.LENGTH_SHORT).show();
				return;
			}
		}
		
		try{
			mPref.Ready();
			
			Uri URI = Uri.parse(mPref.ReadString("URI", null));
			uriinfo = UritoINFO(URI);
			
			try{
                Cursor cursor = getContentResolver().query(URI, null, null, null, null);
                cursor.moveToNext();
                String path = cursor.getString(cursor.getColumnIndex(MediaStore.Audio.Media.DATA));
                File file = new File(path);
                audioFile = AudioFileIO.read(file);
                Tag tag = audioFile.getTag();
                Artwork artwork = tag.getFirstArtwork();
                if(artwork != null){
                	byte[] RawData = artwork.getBinaryData();
                	AlbumArt = BitmapFactory.decodeByteArray(RawData, 0, RawData.length);
                }else{
                	AlbumArt = null;
                }
            }catch (Exception e) {
                e.printStackTrace();
                AlbumArt = null;
            }
			
			mPref.EndReady();
			
			if(AlbumArt == null){
				// Replacing missing art with cd lets the equals checks below identify the no-art
				// case.
				AlbumArt = cd;
			}
				
			// Keeps the previous background so it stays on the view being switched away from while
			// the new one comes in.
			resize_old = resize;
			
			// Bitmap does not override equals, so this is true only when AlbumArt is the same
			// object as cd, that is, when no artwork was found.
			if(AlbumArt.equals(cd)){
				resize = Bitmap.createScaledBitmap(drawableToBitmap(back_image), 100, 100, false);
			}else{
				resize = Bitmap.createScaledBitmap(AlbumArt, 100, 100, false);
			}
			
			// With front false, the p view gets the old image and the n view the new one; the next
			// call swaps the roles.
			if(front == false){
				mLockBack_p.setImageBitmap(BEffect.blur(this, resize_old, 25));
				mLockBack_n.setImageBitmap(BEffect.blur(this, resize, 25));
				front = !front;
			}else{
				mLockBack_n.setImageBitmap(BEffect.blur(this, resize_old, 25));
				mLockBack_p.setImageBitmap(BEffect.blur(this, resize, 25));
				front = !front;
			}
			
			
			// Flips to whichever child is not displayed: child 0 goes to 1, and 1 goes back to 0.
			if(switcher.getDisplayedChild() == 0){
				switcher.showNext();
			}else{
				switcher.showPrevious();
			}
			
			// Same double-buffering as the background: cover_image_old stays on the outgoing view,
			// and front2 alternates the incoming view.
			cover_image_old = cover_image;
			
			if(!AlbumArt.equals(cd)){
				cover_image = Bitmap.createScaledBitmap(AlbumArt, Width/5 * 4 - 30, Width/5 * 4 - 30, false);
				cover_image = BEffect.BlurBoxEffect(cover_image, Width/5 * 4, Width/5 * 4);
			}else{
				cover_image = Bitmap.createScaledBitmap(cd, Width/5 * 4, Width/5 * 4, false);
			}
			
			if(front2 == true){
				mImage_p.setImageBitmap(cover_image_old);
				mImage_n.setImageBitmap(cover_image);
				front2 = !front2;
			}else{
				mImage_n.setImageBitmap(cover_image_old);
				mImage_p.setImageBitmap(cover_image);
				front2 = !front2;
			}
			
			if(switcher2.getDisplayedChild() == 0){
				switcher2.showNext();
			}else{
				switcher2.showPrevious();
			}
			
			mtitle.setText(uriinfo.title);
			msinger.setText(uriinfo.artist);
		} catch (Exception e) {
			Toast.makeText(Lockscreen.this, getResources().getString(R.string.cannotfindfile), Toast.LENGTH_SHORT).show();
			return;
		}
	}
	
	/**
	 * Builds a track record from one media-store row. It queries a fixed projection and copies
	 * each column from the first row. A null or empty cursor, or a missing column, throws, and the
	 * callers catch this and show a toast.
	 */
	private UriInformation UritoINFO(Uri uriPath){
		UriInformation urichangeinfo = new UriInformation();

		String[] proj =
        {
                MediaStore.Audio.Media.TITLE,
                MediaStore.Audio.Media.ALBUM,
                MediaStore.Audio.Media.ALBUM_ID,
                MediaStore.Audio.Media._ID,
                MediaStore.Audio.Media.DATA,
                MediaStore.Audio.Media.ARTIST,
                MediaStore.Audio.Media.DURATION,
        };
		Cursor cursor = getApplicationContext().getContentResolver().query(uriPath, proj, null, null, null);
		
		
		int index = cursor.getColumnIndexOrThrow(MediaStore.Audio.Media.TITLE);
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
	    // The name without its last extension, e.g. "a.b.mp3" gives "a.b". A name without '.'
	    // is kept whole.
	    int Idx = Song.getName().lastIndexOf(".");
	    String filename = Idx != -1 ? Song.getName().substring(0, Idx) : Song.getName();	
	    
	    urichangeinfo.filename = filename;
		
		index = cursor.getColumnIndexOrThrow(MediaStore.Audio.Media.DURATION);
		cursor.moveToFirst();
		urichangeinfo.duration = cursor.getString(index);
		
		index = cursor.getColumnIndexOrThrow(MediaStore.Audio.Media._ID);
		cursor.moveToFirst();
		urichangeinfo.musicid = cursor.getString(index);
		
		return urichangeinfo;
	}

	@Override
	public boolean onTouch(View v, MotionEvent R_event) {
		WrapMotionEvent event = WrapMotionEvent.wrap(R_event);
		ImageView view = (ImageView) v;
		// Masking out the pointer index lets ACTION_POINTER_UP, the release of a second finger, be
		// handled like ACTION_UP.
		switch(event.getAction() & MotionEvent.ACTION_MASK){
		case MotionEvent.ACTION_DOWN:
		{
			try{
				// View.getX and setX exist only from API level 11. Where they are missing, the
				// NoSuchMethodError catch closes the lock screen at once instead of supporting a
				// drag.
				d_org_x = view.getX();
				d_org_y = view.getY();
			}catch(NoSuchMethodError | Exception e){
				finish();
				overridePendingTransition(R.anim.fade_in, R.anim.push_up_out);
			}
			
			d_old_x = R_event.getRawX();
			d_old_y = R_event.getRawY();
			
			Bitmap bmp = BitmapFactory.decodeResource(getResources(), R.drawable.lockunlock);
			bmp = Bitmap.createScaledBitmap(bmp, Width/9, Width/9, true);
			munlock.setImageBitmap(bmp);
			
			break;
		}
		
		case MotionEvent.ACTION_MOVE:
		{
			// Negative when the finger moves up. Horizontal movement is ignored, since X is reset
			// to d_org_x.
			d_mY = R_event.getRawY() - d_old_y;
			
			try{
				view.setX(d_org_x);
				view.setY(d_org_y + d_mY);
				// Worked case: Height 1920 gives 1920/10*6 = 1152. Once the icon's top would go
				// above y=1152, the activity finishes with a fade and push-up animation.
				if(d_org_y + d_mY < Height/10 * 6){
					finish();
					overridePendingTransition(R.anim.fade_in, R.anim.push_up_out);
				}
			}catch(NoSuchMethodError | Exception e){
				finish();
				overridePendingTransition(R.anim.fade_in, R.anim.push_up_out);
			}
			
			break;
		}	
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_POINTER_UP:
		{
			try{
				view.setX(d_org_x);
				view.setY(d_org_y);
			}catch(NoSuchMethodError | Exception e){}
			
			Bitmap bmp = BitmapFactory.decodeResource(getResources(), R.drawable.locklock);
			bmp = Bitmap.createScaledBitmap(bmp, Width/9, Width/9, true);
			munlock.setImageBitmap(bmp);
			break;
		}
		}
		
		return true;
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
        switch(keyCode){
        case KeyEvent.KEYCODE_SEARCH:
        case KeyEvent.KEYCODE_HOME:
        case KeyEvent.KEYCODE_MENU:
        case KeyEvent.KEYCODE_BACK:
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }
	
	private void init(){
		// Maps the theme name to the background used when a track has no art. An unknown name
		// leaves back_image unchanged. For "usertheme", createFromPath returns null when the file
		// is missing.
		SharedPreferences initPref = PreferenceManager.getDefaultSharedPreferences(this);
		disabledefaultlockscreen = initPref.getBoolean("disabledefaultlockscreen", true);
		String intheme = initPref.getString("intheme", "black2");
		if(intheme.equals("metalgreen")){
			back_image = getResources().getDrawable(R.drawable.mg_listback);
		}
		else if(intheme.equals("metalblue")){
			back_image = getResources().getDrawable(R.drawable.mg2_listback);
		}
		else if(intheme.equals("black")){
			back_image = getResources().getDrawable(R.drawable.black_listback);
		}
		else if(intheme.equals("black2")){
			back_image = getResources().getDrawable(R.drawable.black_listback);
		}
		else if(intheme.equals("phone")){
			back_image = getResources().getDrawable(R.drawable.mg_listback);
		}
		else if(intheme.equals("usertheme")){
			back_image = Drawable.createFromPath(Environment.getExternalStorageDirectory().getAbsolutePath() + "/emp/emp_listback.png");
		}
	}
	
    /**
     * Gives a BitmapDrawable's own bitmap without copying it. Any other drawable is drawn into a
     * new ARGB_8888 bitmap at its intrinsic size, which must be positive or createBitmap throws.
     */
    public static Bitmap drawableToBitmap (Drawable drawable) {
        Bitmap bitmap;

        if (drawable instanceof BitmapDrawable) {
            bitmap = ((BitmapDrawable)drawable).getBitmap();
        } else {
            bitmap = Bitmap.createBitmap(drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight(), Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(bitmap);
            drawable.setBounds(0, 0, canvas.getWidth(), canvas.getHeight());
            drawable.draw(canvas);
        }

        return bitmap;
    }
}
