/*
 * Shows the songs of one album, folder, artist or genre, picked by the "Categori" and "Search"
 * intent extras, and controls the separate player only through broadcasts. getMusicInfo queries
 * MediaStore once and fills the MusicAdapter's parallel lists, which getView turns into rows with
 * cached or freshly loaded cover art. A daemon BackThread posts a message to mHandler about every
 * 300 ms. On each tick the handler reads the player's URI, index and duration from the shared text
 * pref file and uses the position the receiver last stored to update the now-playing bar and the
 * highlighted row. Row popup menus write songs into playlist tables of current.db through
 * SongListHelper and DataBase.
 */
package co.kr.quatatra.easymusicplayerpro_en;

import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.CursorIndexOutOfBoundsException;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.drawable.Drawable;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.preference.PreferenceManager;
import android.provider.MediaStore;
import android.provider.MediaStore.Audio;
import android.text.InputFilter;
import android.text.TextUtils;
import android.util.Log;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupMenu;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import co.kr.quatatra.easymusicplayerpro_en.util.AlbumArtGet;
import co.kr.quatatra.easymusicplayerpro_en.util.AlbumartDownloader_jaudio;
import co.kr.quatatra.easymusicplayerpro_en.util.BitmapEffect;
import co.kr.quatatra.easymusicplayerpro_en.util.Change;
import co.kr.quatatra.easymusicplayerpro_en.util.TextPref;
import co.kr.quatatra.easymusicplayerprofree.R;

import com.actionbarsherlock.app.SherlockActivity;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import net.daum.adam.publisher.impl.AdError;

import org.jaudiotagger.audio.AudioFile;
import org.jaudiotagger.audio.AudioFileIO;
import org.jaudiotagger.tag.Tag;
import org.jaudiotagger.tag.datatype.Artwork;

/**
 * Activity on the ActionBarSherlock base class; its static fields outlive an instance, and
 * onDestroy recycles the static bitmaps.
 */
public class SelectList extends SherlockActivity {
	/**
	 * Holds the ad banners. With the KR locale it holds both banners, and their listeners switch
	 * which one is visible.
	 */
	private static LinearLayout adContainer;

	private ListView mListView;
	private MusicAdapter mMusicAdapter;

	private ImageView mback_image;

	/**
	 * Defaults are replaced by the display size in onCreate. Height sets the row art size
	 * (Height/12, so 66 px on an 800 px screen), and Width limits embedded art to Width/5.
	 */
	private static int Width=480;
	private static int Height=800;

	private static BitmapEffect BEffect=new BitmapEffect(); 


	private static ImageButton mPlay;
	private ProgressBar mProgressBar;

	private ImageView mcover;
	private ImageView mtabplayingimage;
	private TextView martist;
	private TextView mtitle;
	private TextView mposition;

	private final static String Tag="Selectlist";
	private UriInformation uriinfo;

	/**
	 * Shared between the blurred background built in getMusicInfo and the now-playing art set by
	 * mHandler, so the last writer wins.
	 */
	private static Bitmap albumArt;
	private static Bitmap GrayArt;


	private BitmapEffect mBitmapEffect=new BitmapEffect();


	/**
	 * Search holds an album id, a folder path, an artist name or a genre id, depending on which
	 * Categori value is given.
	 */
	private String Search=null;
	private String Categori=null;

	/**
	 * Thumbnail cache folder under external storage; getView looks here before asking the
	 * downloader.
	 */
	private static String PICFOLDER = ".musicplayerthumbnail";

	/**
	 * When true, rows show the file name instead of the tag title; nothing in this class sets it
	 * to true.
	 */
	private boolean tofilename=false;

	/**
	 * Kept after getMusicInfo so getSelectInfo can walk the same result again.
	 */
	private Cursor musicCursor=null;

	private AlbumartDownloader_jaudio mAlbumartDownloader_jaudio=new AlbumartDownloader_jaudio();

	/**
	 * Loop condition of BackThread: cleared in onStop and set again in onRestart before a new
	 * thread starts.
	 */
	private boolean flag=true;

	/**
	 * Last playback position from the receiver; mHandler treats a change since the previous tick
	 * as "playing".
	 */
	private int TimeCurrentPosition=0;
	/**
	 * URI of the song last shown in the bar. It starts empty so the first real URI differs and
	 * triggers a full update; rows whose URI equals it are highlighted.
	 */
	private String CheckSURI="";

	/**
	 * RGB value with no alpha byte. Subtracting 0x67000000 in getView wraps it to alpha 0x99: for
	 * example 0xD2FF00 becomes 0x99D2FF00.
	 */
	private int EQcolor=0xFFFFFF;

	/**
	 * Placeholder case images chosen by the artist name length modulo 4 when a song has no
	 * embedded art.
	 */
	private Bitmap mcase_g;
	private Bitmap mcase_b;
	private Bitmap mcase_p;
	private Bitmap mcase_y;

	/**
	 * Recreated from the file on every read, so values written by the player are seen on the next
	 * tick.
	 */
	private TextPref mPref;


	/**
	 * Maximum heap size from the runtime, passed to the art downloader with each request.
	 */
	private static long BufferSize;


	String adUnitId = "YOUR_ADMOB_AD_UNIT_ID";
	private AdView ad;


	/*############################## AD ##############################*/
	private static final String LOGTAG = "BannerTypeJava";
	/**
	 * Created only by initAdam, which runs only for the KR locale.
	 */
	private net.daum.adam.publisher.AdView adView = null;
	/*############################## AD ##############################*/

	private SongListHelper mHelper = new SongListHelper(this);


	@Override   
	public void onStop() { 
		super.onStop(); 
		// Ends the BackThread loop after its current pass; onRestart starts a new one.
		flag=false;
	}
	/**
	 * The earlier BackThread ended its loop when onStop cleared flag, so a fresh thread is needed.
	 * As a daemon it does not keep the process alive.
	 */
	@Override
	public void onRestart() {
		super.onRestart();
		flag=true;
		BackThread wakethread=new BackThread();
		wakethread.setDaemon(true);
		wakethread.start();
	}
	/**
	 * Tells the player that this list has left the foreground; onResume sends false for the same
	 * extra.
	 */
	@Override 
	public void onPause() { 
		super.onPause(); 
		Intent startBroadcastIntent = new Intent("co.kr.quatatra.easymp3pro.SELECTBACKMODE");
		startBroadcastIntent.putExtra("SELECTBACKMODE", true);
		sendBroadcast(startBroadcastIntent);

	} 

	@Override  
	public void onResume() 
	{ 
		super.onResume();
		Intent startBroadcastIntent = new Intent("co.kr.quatatra.easymp3pro.SELECTBACKMODE");
		startBroadcastIntent.putExtra("SELECTBACKMODE", false);
		sendBroadcast(startBroadcastIntent);

	} 



	/**
	 * The unregister pairs with the registration in onCreate. The static bitmaps are recycled and
	 * nulled so a later instance does not reuse freed memory.
	 */
	@Override  
	public void onDestroy() 
	{ 
		super.onDestroy(); 
		unregisterReceiver(gettimecurrentpositionReceiver);


		if (albumArt!=null)
		{
			albumArt.recycle();
			albumArt=null;
		}

		if (GrayArt!=null)
		{
			GrayArt.recycle();
			GrayArt=null;
		}

	} 
	/*####################3 RECEIVER ############################*/

	private void registergetcurrentpositionReceiver() {
		// Listens for the position broadcast that the player sends; the receiver only stores the
		// value, and mHandler reads it on its next tick.
		IntentFilter filter;
		filter = new IntentFilter("co.kr.quatatra.easymp3pro.SELECTTIMECURRENTPOSITION");
		registerReceiver(gettimecurrentpositionReceiver, filter);
	}

	private BroadcastReceiver gettimecurrentpositionReceiver = new BroadcastReceiver() {
		public void onReceive(Context context, Intent intent) {
			// A broadcast without the extra sets the position to 0.
			TimeCurrentPosition= intent.getIntExtra("TIMECURRENTPOSITION",0);
		}
	};

	@Override
	public void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);
		WindowManager wm=(WindowManager) getSystemService(Context.WINDOW_SERVICE);
		Display mDisplay = wm.getDefaultDisplay();
		Width=mDisplay.getWidth(); 
		Height=mDisplay.getHeight();


		// Upper limit of the heap in bytes, read once per creation.
		BufferSize=Runtime.getRuntime().maxMemory();	



		SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(this);
		// Hardware acceleration is on unless the "hardwareaccel" preference is false. The flag
		// needs API 11, and any failure while adding it is ignored.
		boolean useAccelerate = pref.getBoolean("hardwareaccel", true);
		if(useAccelerate)
		{
			try
			{
				if (Build.VERSION.SDK_INT >= 11) 
				{
					getWindow().addFlags(WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED);
				} 
			}
			catch(Exception e2) {    }
		}	

		// Decoded before the poll thread starts so mHandler always has a case image to fall back
		// on.
		mcase_g=BitmapFactory.decodeResource(getResources(), R.drawable.cdcase_g);
		mcase_b=BitmapFactory.decodeResource(getResources(), R.drawable.cdcase_b);
		mcase_p=BitmapFactory.decodeResource(getResources(), R.drawable.cdcase_p);
		mcase_y=BitmapFactory.decodeResource(getResources(), R.drawable.cdcase_y);



		// Registered before the poll thread starts, so positions arrive from the first tick.
		registergetcurrentpositionReceiver();
		setContentView(R.layout.select);

		adContainer=(LinearLayout)findViewById(R.id.adlinear);			
		adContainer.setHorizontalGravity(Gravity.CENTER_HORIZONTAL);

		ad=new AdView(this);
		ad.setAdSize(AdSize.SMART_BANNER);
		ad.setAdUnitId(adUnitId);

		// For KR the adam banner is shown first and the Google banner stays hidden; initAdam's
		// failure listener swaps them and loads the Google ad. Otherwise only the Google banner is
		// added and loaded.
		if(getResources().getString(R.string.locale).equals("KR"))
		{
			initAdam();
			adContainer.addView(adView);
			adContainer.addView(ad);

			adView.setVisibility(View.VISIBLE);
			ad.setVisibility(View.GONE);
		}
		else
		{
			adContainer.addView(ad);
			ad.loadAd(new AdRequest.Builder().build());
		}

		Intent intent=getIntent();
		// Categori must be present, because equals is called on it below and in getMusicInfo.
		Search=intent.getStringExtra("Search");
		Categori=intent.getStringExtra("Categori");



		mListView=(ListView)findViewById(R.id.list); 
		mback_image=(ImageView)findViewById(R.id.select_image);
		mcover=(ImageView)findViewById(R.id.cover);
		mMusicAdapter=new MusicAdapter(this);
		mListView.setAdapter(mMusicAdapter);
		// init needs mback_image, found above, and sets its background drawable before
		// getMusicInfo puts the blurred art on it.
		init();
		getMusicInfo();

		// The album title comes from the first row, so an empty result throws
		// IndexOutOfBoundsException here.
		if(Categori.equals("ALBUM_ID"))
		{
			getActionBar().setTitle(mMusicAdapter.mSingerList.get(0)+"-"+mMusicAdapter.mAlbumTitleList.get(0)); 
		}
		else
		{
			getActionBar().setTitle(""+Search); 
		}



		BackThread wakethread=new BackThread();
		wakethread.setDaemon(true);
		wakethread.start();

		mtabplayingimage=(ImageView)findViewById(R.id.tabplayingimage);


		// Makes the now-playing image square by copying the layout height into the width.
		ViewGroup.LayoutParams params = mtabplayingimage.getLayoutParams();
		params.width = params.height;
		mtabplayingimage.setScaleType(ImageView.ScaleType.FIT_CENTER);
		mtabplayingimage.setLayoutParams(params);

		martist=(TextView)findViewById(R.id.artist);
		mtitle=(TextView)findViewById(R.id.title);
		mposition=(TextView)findViewById(R.id.position);

		// A marquee only scrolls while the view is single-line and selected.
		mtitle.setSingleLine(true);
		mtitle.setEllipsize(TextUtils.TruncateAt.MARQUEE);
		mtitle.setSelected(true);


		mPlay=(ImageButton)findViewById(R.id.drawer_play);
		mProgressBar=(ProgressBar)findViewById(R.id.w_progress);

		mListView.setOnItemClickListener( 
				new AdapterView.OnItemClickListener(){ 
					@Override 
					public void onItemClick(AdapterView<?> parentView, View childView, int position, long id) 
					{ 
						// Builds content URIs such as EXTERNAL_CONTENT_URI/1234 from the row's
						// MediaStore id. The broadcast also carries the position, category and
						// search term so the player can rebuild the same list.
						Uri musicURI=Uri.withAppendedPath(Audio.Media.EXTERNAL_CONTENT_URI, ""+mMusicAdapter.getMusicID(position));	
						Intent startBroadcastIntent = new Intent("co.kr.quatatra.easymp3pro.START");
						startBroadcastIntent.putExtra("URI", ""+musicURI);
						startBroadcastIntent.putExtra("POSITION", position);
						startBroadcastIntent.putExtra("CATEGORY", Categori);
						startBroadcastIntent.putExtra("SEARCH", Search);
						sendBroadcast(startBroadcastIntent);

						// If the pref file cannot be opened, mPref keeps the object from the last
						// successful open, so Ready still has a target.
						try {
							mPref=new TextPref(getFilesDir().getAbsolutePath()+"/textpref.pref");
						} catch (Exception e) {

							e.printStackTrace();
						}
						mPref.Ready();

						// Sets the "Change" flag in the shared pref file so that other readers of
						// the file notice the new selection.
						mPref.WriteBoolean("Change", true);
						mPref.CommitWrite();


					}
				} 
				); 


	}


	/**
	 * Caches a row's child views in the row's tag so reused rows skip findViewById.
	 */
	private class ViewHolder {
		public ImageView iv;
		public ImageView mpopup;
		public TextView tv;
		public TextView tv1;
		public TextView tv2;	   
	}

	/**
	 * Eight parallel lists: index i in each belongs to the same track, and only getMusicInfo
	 * appends to them. getCount uses the id list as the length of all of them.
	 */
	public class MusicAdapter extends BaseAdapter
	{
		private Context mContext;

		private ArrayList<String> mMusicIDList;
		private ArrayList<String> mAlbumIDList;
		private ArrayList<String> mMusicTitleList;
		private ArrayList<String> mAlbumTitleList;
		private ArrayList<String> mSingerList;
		private ArrayList<String> mDurationList;
		private ArrayList<String> mFilenameList;
		private ArrayList<String> mDATAList;

		MusicAdapter(Context c)
		{
			mContext=c;

			mMusicIDList = new ArrayList<String>();
			mAlbumIDList = new ArrayList<String>();
			mMusicTitleList = new ArrayList<String>();
			mAlbumTitleList= new ArrayList<String>();
			mSingerList= new ArrayList<String>();
			mDurationList= new ArrayList<String>();
			mFilenameList = new ArrayList<String>();
			mDATAList= new ArrayList<String>();


		}

		public boolean deleteSelected(int sIndex)
		{	
			return true;
		}

		@Override
		public int getCount() 
		{
			return mMusicIDList.size();
		}

		@Override
		public Object getItem(int position) 
		{
			// Returns the position itself; callers use getMusicID or the lists for real data.
			return position;
		}
		@Override
		public long getItemId(int position) 
		{
			return position;
		}

		public int getMusicID(int position) 
		{
			// IDs are kept as the strings MediaStore returned and parsed on every call.
			return Integer.parseInt(mMusicIDList.get(position));
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup parent) 
		{
			ViewHolder holder; 
			View listViewItem = convertView;
			// A new row is inflated only when no recycled view is offered; the art view is sized
			// to Height/12 on both sides.
			if (listViewItem == null) 
			{
				holder=new ViewHolder(); 
				LayoutInflater vi =
						(LayoutInflater)mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
				listViewItem = vi.inflate(R.layout.selectrow,parent,false);

				ImageView iv = (ImageView)listViewItem.findViewById(R.id.row_malbum_art);
				ViewGroup.LayoutParams params = iv.getLayoutParams();
				params.width=Height/12;
				params.height=Height/12;
				iv.setLayoutParams(params);

				holder.iv = iv;
				TextView tv = (TextView)listViewItem.findViewById(R.id.row_mtitle);
				holder.tv = tv;
				TextView tv1 = (TextView)listViewItem.findViewById(R.id.row_martist);
				holder.tv1 = tv1;  
				TextView tv2 = (TextView)listViewItem.findViewById(R.id.row_mduration);
				holder.tv2 = tv2;

				ImageView mpopup = (ImageView)listViewItem.findViewById(R.id.folderpopup);
				holder.mpopup = mpopup;

				listViewItem.setTag(holder);
			}  
			else
			{
				holder=(ViewHolder)listViewItem.getTag();
			}

			// The cache file name is the track path with every "/" turned into " _ ". For example
			// "/sdcard/a.mp3" maps to " _ sdcard _ a.mp3.png" in the thumbnail folder.
			String mCachePath = Environment.getExternalStorageDirectory().getAbsolutePath() + "/" + PICFOLDER;
			File fileCacheItem = new File(mCachePath + "/" + mMusicAdapter.mDATAList.get(position).replace("/", " _ ") + ".png");

			if(fileCacheItem.exists())
			{
				holder.iv.setImageDrawable(Drawable.createFromPath(fileCacheItem.getPath()));
			}
			else 
			{  
				// On a cache miss the downloader fills holder.iv itself, using the heap size and
				// the screen width.
				mAlbumartDownloader_jaudio.download(mMusicAdapter.mDATAList.get(position), holder.iv,BufferSize,SelectList.this.getApplicationContext(),Width);
			}


			if(tofilename){
				holder.tv.setText(mFilenameList.get(position));
			}else
			{
				holder.tv.setText(mMusicTitleList.get(position));
			}


			holder.tv1.setText(mSingerList.get(position));
			holder.tv2.setText(mDurationList.get(position));



			LinearLayout mrowback=(LinearLayout)listViewItem.findViewById(R.id.rowback);

			Uri musicURI=Uri.withAppendedPath(Audio.Media.EXTERNAL_CONTENT_URI, ""+mMusicAdapter.getMusicID(position));	
			// Highlights the row whose URI matches the song mHandler last showed; other rows are
			// reset because views are reused.
			if (CheckSURI.equals(""+musicURI))
			{
				mrowback.setBackgroundColor(EQcolor-0x67000000);    
			}
			else
			{
				mrowback.setBackgroundColor(Color.TRANSPARENT);  
			}

			// The listener is set again on every bind so the captured position matches the row now
			// shown.
			holder.mpopup.setOnClickListener( new View.OnClickListener(){

				@Override
				public void onClick(View v) {

					final Uri musicURI=Uri.withAppendedPath(Audio.Media.EXTERNAL_CONTENT_URI, ""+mMusicAdapter.getMusicID(position));				
					PopupMenu p=new PopupMenu(SelectList.this,v);
					MenuInflater menuinflater=getMenuInflater();
					menuinflater.inflate(R.menu.popupmusicmenu, p.getMenu());

					p.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {

						@Override
						public boolean onMenuItemClick(MenuItem item) {

							switch(item.getItemId())
							{
							// Same START broadcast as the row click, but without writing the
							// "Change" pref flag.
							case R.id.menu_play:
							{
								Intent startBroadcastIntent = new Intent("co.kr.quatatra.easymp3pro.START");
								startBroadcastIntent.putExtra("URI", ""+musicURI);
								startBroadcastIntent.putExtra("POSITION", position);
								startBroadcastIntent.putExtra("CATEGORY", Categori);
								startBroadcastIntent.putExtra("SEARCH", Search);
								sendBroadcast(startBroadcastIntent);
							}
							break;
							case R.id.menu_addqueue:
							{
								// The queue is the EMP_Current table.
								DataBase("EMP_Current", ""+musicURI);
							}
							break;
							case R.id.menu_adduserlist:
							{
								// Dialog items 0 to 2 are fixed: new list, default list
								// (EMP_Current) and favorites (EMP_Favorite). User tables follow
								// from index 3, so a dialog index maps straight back into
								// mPlayList.
								List<String> mPlayList = new ArrayList<String>();
								mPlayList.clear();	
								mPlayList.add( getResources().getString(R.string.newplaylist)); //0
								mPlayList.add( getResources().getString(R.string.defaultplaylist)); //1
								mPlayList.add( getResources().getString(R.string.favorite));//2

								SQLiteDatabase db1 = mHelper.getReadableDatabase();
								Cursor musicCursor = db1.rawQuery("SELECT name FROM sqlite_master WHERE type='table';", null);
								if(musicCursor!=null && musicCursor.moveToFirst()) 
								{
									do{
										String TABLE=musicCursor.getString(0);
										// Skips SQLite's own tables and the three built-in tables,
										// leaving only user playlists.
										if(!TABLE.equals("android_metadata")&&!TABLE.equals("sqlite_sequence")&&!TABLE.equals("EMP_Favorite")&&!TABLE.equals("EMP_Recently")&&!TABLE.equals("EMP_Current"))
										{
											mPlayList.add(TABLE);
										}
									}while (musicCursor.moveToNext()); 
									mHelper.close();
								}
								musicCursor.close();

								CharSequence[] items = mPlayList.toArray(new CharSequence[mPlayList.size()]);	 
								AlertDialog.Builder builder = new AlertDialog.Builder(SelectList.this);
								builder.setTitle("User List");
								builder.setItems(items, new DialogInterface.OnClickListener() {

									public void onClick(DialogInterface dialog, int pos) 
									{
										if(pos==0)
										{
											AlertDialog.Builder savealert = new AlertDialog.Builder(SelectList.this);
											savealert.setTitle(getResources().getString(R.string.inputlist));				
											final EditText ename=new EditText(SelectList.this);
											// The name becomes a raw table name in SQL, so input
											// passes through Change.specialCharacterFilter.
											ename.setFilters(new InputFilter[]{Change.specialCharacterFilter});
											savealert.setView(ename);			  		

											savealert.setPositiveButton(getResources().getString(R.string.yes), new DialogInterface.OnClickListener() 
											{
												public void onClick(DialogInterface dialog, int whichButton) 
												{
													String listname=ename.getText().toString();

													// Opens the same current.db file that mHelper
													// manages.
													SQLiteDatabase db = openOrCreateDatabase("current.db",Context.MODE_PRIVATE, null);
													try {
														// An existing table with the same name is dropped
														// first, so reusing a name leaves a list with only
														// this song.
														db.execSQL("drop table if exists "+listname);

														// Same columns as the tables SongListHelper creates,
														// so DataBase can fill any of them.
														db.execSQL("CREATE TABLE "+listname
																+" ( "
																+"URI TEXT"
																+",MUSICID TEXT"
																+",ALBUMTITLE TEXT"
																+",MUSICTITLE TEXT"
																+",SINGER TEXT"
																+",DURATION TEXT"
																+",FILENAME TEXT"
																+",ALBUMID TEXT"
																+",DATA TEXT"
																+",_id INTEGER PRIMARY KEY AUTOINCREMENT);");

														DataBase(listname,  ""+musicURI);
													} catch (SQLException e) {
														Toast.makeText(SelectList.this, getResources().getString(R.string.unusablelistname), Toast.LENGTH_SHORT).show();
													}


												}  
											});  
											savealert.setNegativeButton(getResources().getString(R.string.no), new DialogInterface.OnClickListener() 
											{  
												public void onClick(DialogInterface dialog, int whichButton) 
												{  
												}  
											});  

											savealert.show();
										}
										else if(pos==1){
											DataBase("EMP_Current", ""+musicURI);

										}else if(pos==2){
											DataBase("EMP_Favorite", ""+musicURI);

										}
										else{
											// Index 3 and up are user tables, in the order
											// sqlite_master returned them.
											DataBase(mPlayList.get(pos), ""+musicURI);
										}
									}
								});

								AlertDialog dialog = builder.create();
								dialog.show();
							}
							break;
							case R.id.menu_tagedit:
							{
								Change.edittag(getBaseContext(), mMusicAdapter.mDATAList.get(position));
							}
							break;
							case R.id.menu_share:
							{
								File file=new File(mMusicAdapter.mDATAList.get(position));
								Uri uri=Uri.fromFile(file);	
								Intent it=new Intent(Intent.ACTION_SEND);
								it.putExtra(Intent.EXTRA_STREAM, uri);
								it.setType("audio/*");
								startActivity(it);
							}
							break;
							case R.id.menu_bell:
							{
								new AlertDialog.Builder(SelectList.this)
								.setTitle(getResources().getString(R.string.ringtonetitle))
								.setIcon(R.drawable.exclamination)
								.setPositiveButton(getResources().getString(R.string.yes), new DialogInterface.OnClickListener() {
									public void onClick(DialogInterface dialog,int whichButton) 
									{
										// Sets the MediaStore URI of this row as the device
										// default ringtone once the user confirms.
										RingtoneManager.setActualDefaultRingtoneUri(SelectList.this,RingtoneManager.TYPE_RINGTONE, musicURI);
										Toast.makeText(SelectList.this, getResources().getString(R.string.ringtoneset), Toast.LENGTH_LONG).show();
									}})
									.setNegativeButton(getResources().getString(R.string.no), new DialogInterface.OnClickListener() 
									{
										public void onClick(DialogInterface dialog,int whichButton) 
										{
										}
									}).show();
							}
							break;
							}
							// Returns false for every item, including those it handled.
							return false;
						}
					});
					p.show();
				}

			});
			return listViewItem;
		}
	}



	/**
	 * Dispatches the now-playing bar buttons by view id; each action is a broadcast the player
	 * handles.
	 */
	public void mOnClick(View v){

		switch(v.getId()){

		case R.id.tabplayingimage:
		{
			// Switches the player to back mode, starts Easymp3, then System.exit ends the whole
			// process right after the start request.
			Intent startBroadcastIntent4 = new Intent("co.kr.quatatra.easymp3pro.SELECTBACKMODE");
			startBroadcastIntent4.putExtra("SELECTBACKMODE", true);
			sendBroadcast(startBroadcastIntent4);

			Intent Intent1=new Intent().setClass(this, Easymp3.class);
			startActivity(Intent1);

			System.exit(0);
		}

		break;
		case R.id.drawer_rew:
		{
			Intent startBroadcastIntent2 = new Intent("co.kr.quatatra.easymp3pro.PREVIOUS");
			sendBroadcast(startBroadcastIntent2);
		}
		break;
		case R.id.drawer_play:
		{
			// The play button sends SERVICERESTART.
			Intent startBroadcastIntent3 = new Intent("co.kr.quatatra.easymp3pro.SERVICERESTART");
			sendBroadcast(startBroadcastIntent3);				
		}
		break;
		case R.id.drawer_ff:
		{
			Intent startBroadcastIntent = new Intent("co.kr.quatatra.easymp3pro.NEXT");
			sendBroadcast(startBroadcastIntent);
		}
		break;	 	      
		}

	}



	// Polls the playback state roughly every 300 ms while the activity is running
	private class BackThread extends Thread 
	{
		@Override 
		public void run() 
		{ 
			while(flag)
			{

				try {
					// Short sleep before each message; the real pacing is the 300 ms sleep below.
					BackThread.sleep( 1 );
				} catch (InterruptedException e) {
					e.printStackTrace();
				}

				// The message is handled on the thread that created mHandler, where the views can
				// be touched.
				mHandler.sendEmptyMessage(0); 
				try 
				{ 
					Thread.sleep( 300 ); 
				} 
				catch ( InterruptedException e) { } 
			} 

		} 
	} 


	/**
	 * Position seen on the previous tick; equal values across ticks mean playback is not
	 * advancing.
	 */
	int oldTimeCurrentPosition=0;

	private Handler mHandler = new Handler() {
		public void handleMessage(Message msg) {
			if (msg.what == 0) {
				try {
					// Read on every tick so the values the player writes are picked up.
					mPref=new TextPref(getFilesDir().getAbsolutePath()+"/textpref.pref");
				} catch (Exception e) {
					e.printStackTrace();
				}
				mPref.Ready();

				String SURI=mPref.ReadString("URI", null);
				// CurrentPosition is zero-based: stored 4 with a Total of 12 shows "5/12".
				String mp = (mPref.ReadInt("CurrentPosition", 0) + 1) + "/" + mPref.ReadInt("Total",0);
				int Dur=mPref.ReadInt("DURATION", 0);

				mPref.EndReady();

				// A changed position shows the pause icon and updates the progress bar; an
				// unchanged one shows the play icon.
				if(oldTimeCurrentPosition!=TimeCurrentPosition)
				{
					mPlay.setImageResource(R.drawable.w_transparent_pause);	 
					mProgressBar.setMax(Dur);
					mProgressBar.setProgress(TimeCurrentPosition);
					oldTimeCurrentPosition=TimeCurrentPosition;


					if (SURI!=null)
					{
						Log.i("TAB","Check="+SURI+" "+CheckSURI);

						// Metadata and art are reloaded only when the player's URI differs from
						// the one already shown.
						if (!SURI.equals(CheckSURI)) {
							Uri URI=Uri.parse(SURI);
							try {
								// If the URI no longer resolves, the tick returns without updating
								// CheckSURI, so the lookup is tried again on a later tick.
								uriinfo=UritoINFO(URI);

							} catch (CursorIndexOutOfBoundsException e) 
							{
								return;
							}catch (NullPointerException e)
							{
								return;
							}


							albumArt=albumartget_jaudio(uriinfo.data);
							if(albumArt==null)
							{
								// Fallback by artist name length: "Adele" has 5 letters, 5 % 4 =
								// 1, so the green case is shown.
								int ex=uriinfo.artist.length()%4;

								if(ex==0)
								{
									mtabplayingimage.setImageBitmap(mcase_b);
								}
								else if(ex==1)
								{
									mtabplayingimage.setImageBitmap(mcase_g);
								}
								else if(ex==2)
								{
									mtabplayingimage.setImageBitmap(mcase_y);
								}
								else
								{
									mtabplayingimage.setImageBitmap(mcase_p);
								}

							}
							else
							{
							
								mtabplayingimage.setImageBitmap(albumArt);
							}


							martist.setText(""+uriinfo.artist);
							mtitle.setText(""+uriinfo.title);
							mposition.setText(mp);

							// CheckSURI is set before notifyDataSetChanged so the rebuilt rows
							// highlight the new song.
							CheckSURI=SURI;

							mMusicAdapter.notifyDataSetChanged();



						}				
					}



				}
				else
				{
					mPlay.setImageResource(R.drawable.w_transparent_play);	 
				}


			} 

		}
	};


	/**
	 * Creates the three built-in tables. An upgrade drops and recreates only those three, so user
	 * tables in the same file stay.
	 */
	private class SongListHelper extends SQLiteOpenHelper {

		public SongListHelper(Context context) {
			super(context, "current.db", null, 4);								
		}

		@Override
		public void onCreate(SQLiteDatabase db) {
			db.execSQL("CREATE TABLE EMP_Current ( "
					+"URI TEXT"
					+",MUSICID TEXT"
					+",ALBUMTITLE TEXT"
					+",MUSICTITLE TEXT"
					+",SINGER TEXT"
					+",DURATION TEXT"
					+",FILENAME TEXT"
					+",ALBUMID TEXT"
					+",DATA TEXT"
					+",_id INTEGER PRIMARY KEY AUTOINCREMENT);");

			db.execSQL("CREATE TABLE EMP_Favorite ( "
					+"URI TEXT"
					+",MUSICID TEXT"
					+",ALBUMTITLE TEXT"
					+",MUSICTITLE TEXT"
					+",SINGER TEXT"
					+",DURATION TEXT"
					+",FILENAME TEXT"
					+",ALBUMID TEXT"
					+",DATA TEXT"
					+",_id INTEGER PRIMARY KEY AUTOINCREMENT);");

			db.execSQL("CREATE TABLE EMP_Recently ( "
					+"URI TEXT"
					+",MUSICID TEXT"
					+",ALBUMTITLE TEXT"
					+",MUSICTITLE TEXT"
					+",SINGER TEXT"
					+",DURATION TEXT"
					+",FILENAME TEXT"
					+",ALBUMID TEXT"
					+",DATA TEXT"
					+",_id INTEGER PRIMARY KEY AUTOINCREMENT);");
		}

		@Override
		public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
			db.execSQL("DROP TABLE IF EXISTS EMP_Current");
			db.execSQL("DROP TABLE IF EXISTS EMP_Favorite");
			db.execSQL("DROP TABLE IF EXISTS EMP_Recently");
			onCreate(db);
		}
	}

	private void getMusicInfo() 
	{

		// Array order matters: the column indexes below are looked up by position, with DATA at 6
		// and SIZE at 7.
		String[] proj = { MediaStore.Audio.Media._ID,
				MediaStore.Audio.Media.ALBUM_ID,
				MediaStore.Audio.Media.ALBUM,
				MediaStore.Audio.Media.TITLE,
				MediaStore.Audio.Media.ARTIST,
				MediaStore.Audio.Media.DURATION,
				MediaStore.Audio.Media.DATA,
				MediaStore.Audio.Media.SIZE,
				MediaStore.Audio.Media.DISPLAY_NAME};


		// The album id matches through LIKE; the results are sorted by album id.
		if(Categori.equals("ALBUM_ID"))
		{
			musicCursor=getApplicationContext().getContentResolver().query(
					Audio.Media.EXTERNAL_CONTENT_URI,
					proj, 
					"album_id like ? ", 
					new String[]{Search}, 
					"album_id");	
		}
		else if(Categori.equals("FOLDER"))
		{
			// REPLACE strips the file name from the path, leaving the folder with a trailing
			// slash. With Search "/sdcard/Music" the pattern is "%/sdcard/Music/":
			// "/sdcard/Music/a.mp3" matches, but "/sdcard/Music/sub/b.mp3" does not.
			musicCursor=getApplicationContext().getContentResolver().query( 
					Audio.Media.EXTERNAL_CONTENT_URI, 
					proj, 
					"REPLACE("+MediaStore.Audio.Media.DATA+","+MediaStore.Audio.Media.DISPLAY_NAME+",'') LIKE ?", 
					new String[]{"%"+Search+"/"}, 
					MediaStore.Audio.Media.DATA);
		}
		else if(Categori.equals("ARTIST"))
		{
			// No wildcards are added, so this is a whole-name match; SQLite's LIKE ignores ASCII
			// case.
			musicCursor=getApplicationContext().getContentResolver().query(
					Audio.Media.EXTERNAL_CONTENT_URI, 
					proj, 
					"artist like ? ", 
					new String[]{""+Search}, 
					MediaStore.Audio.Media.ARTIST);	
		}
		else if(Categori.equals("GENRE"))
		{
			// Search must parse as a long genre id here; the Members URI already limits the rows,
			// so no selection is passed.
			Uri uri=MediaStore.Audio.Genres.Members.getContentUri("external",Long.parseLong(Search));
			musicCursor=getApplicationContext().getContentResolver().query(uri, proj, null, null, null);
		}

		// A Categori value not handled above leaves musicCursor null, and the list stays empty.
		if(musicCursor!=null && musicCursor.moveToFirst()) 
		{
			int musicIDCol = musicCursor.getColumnIndex(proj[0]); 
			int albumIDCol = musicCursor.getColumnIndex(proj[1]);
			int albumCol = musicCursor.getColumnIndex(proj[2]);
			int musicTitleCol = musicCursor.getColumnIndex(proj[3]); 
			int singerCol = musicCursor.getColumnIndex(proj[4]);	 
			int durationCol = musicCursor.getColumnIndex(proj[5]);
			int sizeCol =  musicCursor.getColumnIndex(proj[7]);		 	
			int dataCol = musicCursor.getColumnIndex(proj[6]);

			do { 
				String musicID = musicCursor.getString(musicIDCol); 
				String albumID = musicCursor.getString(albumIDCol); 
				String album= musicCursor.getString(albumCol); 
				String musicTitle = musicCursor.getString(musicTitleCol); 
				String singer= musicCursor.getString(singerCol); 
				String duration = musicCursor.getString(durationCol); 	     
				String data=musicCursor.getString(dataCol);

				File Song=new File(data);		
				// Change.TimeChange turns the duration string into display text.
				String dur=Change.TimeChange(duration);
				// Drops the last four characters, so "song.mp3" becomes "song".
				String filename= Song.getName().substring(0, Song.getName().length()-4);		    	
				mMusicAdapter.mMusicIDList.add(musicID);
				mMusicAdapter.mAlbumIDList.add(albumID);
				mMusicAdapter.mAlbumTitleList.add(album);
				mMusicAdapter.mDurationList.add(dur); 	
				mMusicAdapter.mMusicTitleList.add(musicTitle); 
				mMusicAdapter.mSingerList.add(singer);
				mMusicAdapter.mFilenameList.add(filename);
				mMusicAdapter.mDATAList.add(data);
			} 
			while (musicCursor.moveToNext()); 

			mHelper.close();


			// The background uses the first row's album art at a third of the screen size.
			albumArt=AlbumArtGet.getArtworkQuick(this, Integer.parseInt(mMusicAdapter.mAlbumIDList.get(0)), Width/3,Height/3);

			if (albumArt!=null)
			{
				Matrix matrix=new Matrix();
				// Rotating by 9 degrees enlarges the bitmap and leaves empty corners. Cropping a
				// sixth from each side keeps the middle: a 300x300 image becomes about 343x343,
				// and the crop starts at 57 with width 229. The result is then grayed.
				matrix.postRotate(9);
				albumArt=Bitmap.createBitmap(albumArt, 0, 0, albumArt.getWidth(), albumArt.getHeight(), matrix, true);
				albumArt=Bitmap.createBitmap(albumArt,(albumArt.getWidth()/6),(albumArt.getHeight()/6),albumArt.getWidth()-(albumArt.getWidth()/3) , albumArt.getHeight()-(albumArt.getHeight()/3));		
				albumArt=mBitmapEffect.GrayEffect(albumArt);
				mback_image.setImageBitmap(albumArt);	
				mback_image.setScaleType(ImageView.ScaleType.FIT_XY);

			}



		} 	
	}	

	/**
	 * Copies every row of musicCursor into EMP_Current, in cursor order, with the same fields
	 * getMusicInfo reads.
	 */
	private void getSelectInfo() 
	{

		if(musicCursor!=null && musicCursor.moveToFirst()) 
		{
			musicCursor.moveToFirst();
			int musicIDCol = musicCursor.getColumnIndex(MediaStore.Audio.Media._ID);
			int albumIDCol = musicCursor.getColumnIndex(MediaStore.Audio.Media.ALBUM_ID);
			int albumCol = musicCursor.getColumnIndex(MediaStore.Audio.Media.ALBUM);
			int musicTitleCol = musicCursor.getColumnIndex(MediaStore.Audio.Media.TITLE); 	   
			int singerCol = musicCursor.getColumnIndex(MediaStore.Audio.Media.ARTIST);	 
			int durationCol = musicCursor.getColumnIndex(MediaStore.Audio.Media.DURATION); 		 
			int sizeCol =  musicCursor.getColumnIndex(MediaStore.Audio.Media.SIZE);		 	


			SQLiteDatabase db = mHelper.getWritableDatabase();
			do { 
				String musicID = musicCursor.getString(musicIDCol); 
				String albumID = musicCursor.getString(albumIDCol); 
				String album= musicCursor.getString(albumCol); 
				String musicTitle = musicCursor.getString(musicTitleCol); 
				String singer= musicCursor.getString(singerCol); 
				String duration = musicCursor.getString(durationCol); 
				File Song=new File(musicCursor.getString(musicCursor.getColumnIndex(MediaStore.Audio.Media.DATA)));
				String filename= Song.getName().substring(0, Song.getName().length()-4);

				String size=musicCursor.getString(sizeCol);			

				Uri musicURI=Uri.withAppendedPath(Audio.Media.EXTERNAL_CONTENT_URI, ""+musicID);

				String dur=Change.TimeChange(duration);

				ContentValues row = new ContentValues();
				row.put("URI", ""+musicURI);

				row.put("MUSICID", musicID);
				row.put("ALBUMTITLE", album);
				row.put("MUSICTITLE", musicTitle);
				row.put("SINGER", singer);
				row.put("FILENAME", filename);
				row.put("DURATION", dur);
				row.put("ALBUMID", albumID);
				row.put("DATA", musicCursor.getString(musicCursor.getColumnIndex(MediaStore.Audio.Media.DATA)));

				db.insert("EMP_Current", null, row);
			} while (musicCursor.moveToNext()); 
			mHelper.close();
		}
	}

	/**
	 * Looks up the song's MediaStore metadata from its URI and inserts it as one row of the given
	 * table, then closes the helper and shows a toast.
	 */
	private void DataBase(String tablename,String mURI)
	{
		SQLiteDatabase db = mHelper.getWritableDatabase();
		ContentValues row = new ContentValues();
		db.insert(tablename, null, row);

		Uri URI=Uri.parse(mURI);
		uriinfo=UritoINFO(URI);
		String duration=uriinfo.duration;
		// The duration is stored already formatted, like the text shown in the rows.
		String dur=Change.TimeChange(duration);

		ContentValues row1 = new ContentValues();

		row1.put("URI",""+mURI);
		row1.put("MUSICID", uriinfo.musicid);
		row1.put("ALBUMTITLE", uriinfo.album);
		row1.put("MUSICTITLE", uriinfo.title);	
		row1.put("SINGER", uriinfo.artist);
		row1.put("DURATION", dur);
		row1.put("FILENAME", uriinfo.filename);
		row1.put("ALBUMID", uriinfo.albumid);
		row1.put("DATA", uriinfo.data);
		db.insert(tablename, null, row1);

		mHelper.close();	
		Toast.makeText(SelectList.this, getResources().getString(R.string.added), Toast.LENGTH_SHORT).show();
	}

	/**
	 * Loads the row highlight color; without a "VisualizerColor" entry it is 0xD2FF00.
	 */
	private void init()
	{
		try {
			mPref=new TextPref(getFilesDir().getAbsolutePath()+"/textpref.pref");
		} catch (Exception e) {
			e.printStackTrace();
		} 
		mPref.Ready();

		EQcolor=mPref.ReadInt("VisualizerColor", 0xD2FF00);
		mback_image.setBackgroundDrawable(getResources().getDrawable(R.drawable.simple_listback));

	}


	/**
	 * Reads one MediaStore row for the URI into a new UriInformation. A null cursor throws
	 * NullPointerException and an empty one throws CursorIndexOutOfBoundsException on the first
	 * getString; mHandler catches both.
	 */
	private UriInformation UritoINFO(Uri uriPath)
	{
		UriInformation urichangeinfo=new UriInformation();
		String[] proj = {MediaStore.Audio.Media.TITLE,
				MediaStore.Audio.Media.ALBUM, 
				MediaStore.Audio.Media.ALBUM_ID, 
				MediaStore.Audio.Media._ID, 
				MediaStore.Audio.Media.DATA,
				MediaStore.Audio.Media.ARTIST,
				MediaStore.Audio.Media.DURATION};

		Cursor cursor = getApplicationContext().getContentResolver().query(uriPath,proj, null, null, null);

		int index=cursor.getColumnIndexOrThrow(MediaStore.Audio.Media.TITLE);
		cursor.moveToFirst();
		urichangeinfo.title=cursor.getString(index);

		index=cursor.getColumnIndexOrThrow(MediaStore.Audio.Media.ALBUM);

		cursor.moveToFirst();
		urichangeinfo.album=cursor.getString(index);

		index=cursor.getColumnIndexOrThrow(MediaStore.Audio.Media.ALBUM_ID);

		cursor.moveToFirst();
		urichangeinfo.albumid=cursor.getString(index);

		index=cursor.getColumnIndexOrThrow(MediaStore.Audio.Media.ARTIST);
		cursor.moveToFirst();
		urichangeinfo.artist=cursor.getString(index);

		index=cursor.getColumnIndexOrThrow(MediaStore.Audio.Media.DATA);

		cursor.moveToFirst();

		urichangeinfo.data=cursor.getString(index);
		File Song=new File(cursor.getString(index));

		// A name without a dot gives -1 here, and is kept whole.
		int Idx=Song.getName().lastIndexOf(".");
		// The last dot is the one used: "a.b.mp3" gives "a.b".
		String filename= Idx != -1 ? Song.getName().substring(0, Idx) : Song.getName();
		urichangeinfo.filename=filename;	

		index=cursor.getColumnIndexOrThrow(MediaStore.Audio.Media.DURATION);
		cursor.moveToFirst();
		urichangeinfo.duration=cursor.getString(index);

		index=cursor.getColumnIndexOrThrow(MediaStore.Audio.Media._ID);
		cursor.moveToFirst();
		urichangeinfo.musicid=cursor.getString(index);
		cursor.close();

		return urichangeinfo;

	}


	/**
	 * Reads the first embedded picture with jaudiotagger and scales it so its longer side is
	 * Width/5. It returns null when there is no artwork or any exception occurs, such as an
	 * unreadable file or a missing tag.
	 */
	public Bitmap albumartget_jaudio(String url) 
	{
		Bitmap  mAlbumBtImg = null;

		try 
		{
			AudioFile audioFile=  AudioFileIO.read(new File(url));

			Tag tag = audioFile.getTag();
			Artwork artwork=tag.getFirstArtwork();

			if(artwork!=null)
			{
				byte[] RawData = artwork.getBinaryData();
				Bitmap  AlbumArt = BitmapFactory.decodeByteArray(RawData, 0, RawData.length);

				int height=AlbumArt.getHeight();
				int width= AlbumArt.getWidth();

				if(height<width)
				{
					// Scales the height to match: with Width 480 the limit is 96, so a 600x400
					// image gives 400/(600/96) = 64, a 96x64 bitmap. Square images take the other
					// branch and come out 96x96.
					long m=(long) (height/(width/(Width / 5.0)));

					mAlbumBtImg = Bitmap.createScaledBitmap(AlbumArt,Width / 5, (int) m,false);
				}
				else
				{
					long m=(long) (width/(height/(Width / 5.0)));

					mAlbumBtImg = Bitmap.createScaledBitmap(AlbumArt,(int) m,Width / 5,false);			
				}

			}
		}catch (Exception e1) 
		{
			e1.printStackTrace();
		}

		return mAlbumBtImg;
	}


	private void initAdam()
	{

		// Builds the adam banner and its listeners. On failure it hides itself and shows and loads
		// the Google banner; on success it hides the Google banner.
		adView = new net.daum.adam.publisher.AdView(this);
		adView.setOnAdClickedListener(new net.daum.adam.publisher.AdView.OnAdClickedListener() {

			@Override
			public void OnAdClicked() {					
				Log.i(LOGTAG, "광고를 클릭했습니다.");
			}
		});
		adView.setOnAdFailedListener(new net.daum.adam.publisher.AdView.OnAdFailedListener() {


			@Override
			public void OnAdFailed(AdError error, String message) {
				Log.w(LOGTAG, "광고 " + message);
				Log.i(LOGTAG, "광고 내려받기 실패");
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
				Log.i(LOGTAG, "광고가 정상적으로 로딩되었습니다.");
			}
		});
		adView.setOnAdWillLoadListener(new net.daum.adam.publisher.AdView.OnAdWillLoadListener() {


			@Override
			public void OnAdWillLoad(String url) {
				Log.i(LOGTAG, "광고를 불러옵니다. : " + url);
			}
		});
		adView.setOnAdClosedListener(new net.daum.adam.publisher.AdView.OnAdClosedListener() {


			@Override
			public void OnAdClosed() {
				Log.i(LOGTAG, "광고를 닫았습니다.");
			}
		});
		// 애드am에서 발급받은 Client Id를 설정합니다.

		adView.setClientId("YOUR_ADAM_CLIENT_ID");
		// 애드 새로고침 기능을 사용합니다.
		adView.setRequestInterval(30);
		adView.setAnimationType(net.daum.adam.publisher.AdView.AnimationType.FLIP_HORIZONTAL);

	}



}
