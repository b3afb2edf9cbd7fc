/*
 * Shows every song in the device media store as a list whose rows carry cached or fetched album
 * art, a title or file name, the artist and a formatted duration, and highlights the row that
 * matches Drawer.CheckSURI. onCreateView measures the display, builds the adapter and the SQLite
 * helper, then runs init and getMusicInfo, which fills eight parallel adapter lists where index i
 * in each list describes the same song. A row tap broadcasts a start intent and sets a preference
 * flag. Each row's popup can play the song, append it to EMP_Current, add it to a new, fixed or
 * user playlist table in current.db, edit its tags, share it, or set it as the ringtone.
 */
package co.kr.quatatra.easymusicplayerpro_en;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;
import android.text.InputFilter;
import android.util.Log;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupMenu;
import android.widget.TextView;
import android.widget.Toast;

import co.kr.quatatra.easymusicplayerpro_en.util.AlbumartDownloader_jaudio;
import co.kr.quatatra.easymusicplayerpro_en.util.Change;
import co.kr.quatatra.easymusicplayerpro_en.util.TextPref;
import co.kr.quatatra.easymusicplayerprofree.R;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * The adapter is static so the static update() can reach the adapter of the most recently created
 * view; each onCreateView replaces it.
 */
public class MusicList extends Fragment {
	
	/**
	 * Menu.FIRST is 1, so this id is 2.
	 */
	private static final int Alladd_MENU_ID = Menu.FIRST + 1;
	
	private static final String Tag = "Musiclist";
	private static MusicAdapter mMusicAdapter;
	private ListView mListView;
	private ImageView mback_image;
	
	private TextPref mPref;
	private static Bitmap defaultAlbumArt, albumArt;
	private static int filesize_filter = 0;
	private SongListHelper mHelper;
	private ProgressDialog mProgress;
	/**
	 * Counts rows copied by the background thread; the play paths reset it to 0.
	 */
	private int mValue;
	private UriInformation uriinfo;
	/**
	 * While false, rows show the media-store title; when true they show the file name without its
	 * extension.
	 */
	private boolean tofilename = false;
	/**
	 * Both start at 60 and are replaced with the display size in onCreateView; Height sets the row
	 * icon size and Width goes to the album-art downloader.
	 */
	private int Height = 60;
	private int Width = 60;
	
	private AlbumartDownloader_jaudio mAlbumartDownloader_jaudio = new AlbumartDownloader_jaudio();
	
	/**
	 * Hidden folder under the external storage root where getView looks for a cached PNG for each
	 * song.
	 */
	private static String PICFOLDER = ".musicplayerthumbnail";
	/**
	 * Holds Runtime.maxMemory(), read in onCreateView and passed to every album-art download.
	 */
	private static long BufferSize;
	
	/**
	 * Set true once the media query of the copy thread has run, and false again on the completion
	 * message or on any exception.
	 */
	boolean threadrunning = false;
	
	/**
	 * Packs 255 into each of the three low bytes, giving 16777215; init overwrites it with the
	 * stored VisualizerColor preference, and getView uses it for the highlighted row.
	 */
	private int EQcolor = (255 << 16) | (255 << 8) | 255;
	
	// Copies every song of the media store into the EMP_Current table.
	private Thread getAllinfothread = new Thread(new Runnable() {
		@Override
		public void run() {
			try {
				String proj[] = {MediaStore.Audio.Media._ID,
				                 MediaStore.Audio.Media.ALBUM_ID,
				                 MediaStore.Audio.Media.ALBUM,
				                 MediaStore.Audio.Media.TITLE,
				                 MediaStore.Audio.Media.ARTIST,
				                 MediaStore.Audio.Media.DURATION,
				                 MediaStore.Audio.Media.DATA,
				                 MediaStore.Audio.Media.SIZE,};
				
				// Sorting by _ID makes rows reach EMP_Current in media-id order.
				Cursor musicCursor = getActivity().getApplicationContext().getContentResolver().query(
						MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, proj, null,
						null, MediaStore.Audio.Media._ID);
				
				threadrunning = true;
				
				// With no media rows moveToFirst is false, so nothing is inserted but the
				// completion message is still sent.
				if (musicCursor != null && musicCursor.moveToFirst()) {
					
					// Column indexes are looked up once, outside the loop, and reused for every
					// row.
					int musicIDCol = musicCursor.getColumnIndex(MediaStore.Audio.Media._ID);
					int albumIDCol = musicCursor.getColumnIndex(MediaStore.Audio.Media.ALBUM_ID);
					int albumCol = musicCursor.getColumnIndex(MediaStore.Audio.Media.ALBUM);
					int musicTitleCol = musicCursor.getColumnIndex(MediaStore.Audio.Media.TITLE);
					int singerCol = musicCursor.getColumnIndex(MediaStore.Audio.Media.ARTIST);
					int durationCol = musicCursor.getColumnIndex(MediaStore.Audio.Media.DURATION);
					int sizeCol = musicCursor.getColumnIndex(MediaStore.Audio.Media.SIZE);
					
					// One writable database serves the whole loop and is closed only after the
					// last row.
					SQLiteDatabase db = mHelper.getWritableDatabase();
					
					do {
						String musicID = musicCursor.getString(musicIDCol);
						String albumID = musicCursor.getString(albumIDCol);
						String album = musicCursor.getString(albumCol);
						String musicTitle = musicCursor.getString(musicTitleCol);
						String singer = musicCursor.getString(singerCol);
						String duration = musicCursor.getString(durationCol);
						String size = musicCursor.getString(sizeCol);
						if (size.equals(null)) {
						}
						
						// The DATA column index is resolved on every row here, unlike the cached
						// indexes above.
						File Song = new File(musicCursor.getString(musicCursor.getColumnIndex(MediaStore.Audio.Media.DATA)));
						
						// File name without the last four characters (extension)
						String filename = Song.getName().substring(0, Song.getName().length() - 4);
						
						// The content URI is the media base URI with the song id appended, for
						// example id 42 gives the base URI followed by /42.
						Uri musicURI = Uri.withAppendedPath(
								MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, "" + musicID);
						
						String dur = Change.TimeChange(duration);
						
						// These rows leave the DATA column unset, so it stays NULL for songs
						// copied by this thread.
						ContentValues row = new ContentValues();
						row.put("URI", "" + musicURI);
						row.put("MUSICID", musicID);
						row.put("ALBUMTITLE", album);
						row.put("MUSICTITLE", musicTitle);
						row.put("SINGER", singer);
						row.put("FILENAME", filename);
						row.put("DURATION", dur);
						row.put("ALBUMID", albumID);
						
						db.insert("EMP_Current", null, row);
						
						// Message 0 is sent after each row; the handler treats it as default and
						// ignores it.
						mValue++;
						mHandler.sendEmptyMessage(0);
					} while (musicCursor.moveToNext());
					
					mHelper.close();
				}
				musicCursor.close();
				// Message 1 hands completion to the handler, so the preference writes happen on
				// the handler's thread.
				mHandler.sendEmptyMessage(1);
			} catch (Exception e) {
				// On any exception only the flag is cleared; no completion message is sent, so
				// Update and ReadyPlay are not written.
				threadrunning = false;
			}
		}
	});
	
	/**
	 * Built when the fragment is constructed, this handler runs handleMessage on that thread's
	 * looper.
	 */
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
				case 1:
					threadrunning = false;
					
					try {
						// The same textpref.pref file in the app files directory is used by init
						// and by the row click listener.
						mPref = new TextPref(getActivity().getFilesDir().getAbsolutePath() + "/textpref.pref");
					} catch (Exception e) {
						e.printStackTrace();
					}
					
					// Ready and CommitWrite bracket the writes; both flags are set true once the
					// copy has finished.
					mPref.Ready();
					mPref.WriteBoolean("Update", true);
					mPref.WriteBoolean("ReadyPlay", true);
					mPref.CommitWrite();
					
					mHelper.close();
					break;
				default:
					break;
			}
		}
	};
	
	@Override
	public void onResume() {
		super.onResume();
		
		getMusicInfo();
		mMusicAdapter.notifyDataSetChanged();
	}
	
	/**
	 * Order matters here: the adapter must exist before getMusicInfo fills its lists, and
	 * mback_image must be found before init sets its background.
	 */
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
		                     Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		View rootView = inflater.inflate(R.layout.musiclist, container,
		                                 false);
		
		mHelper = new SongListHelper(getActivity().getApplicationContext());
		
		// 해상도 길이 구하기
		WindowManager wm = (WindowManager) getActivity().getApplicationContext().getSystemService(
				Context.WINDOW_SERVICE);		// Window Service
		Display display = wm.getDefaultDisplay();				// Now Display
		// The display size is read once per view creation; for example a 1920-pixel-high display
		// gives 160-pixel row icons in getView.
		Width = display.getWidth();								// Display Width
		Height = display.getHeight();							// Display Height
		
		BufferSize = Runtime.getRuntime().maxMemory();
		
		mListView = (ListView) rootView.findViewById(R.id.mylist);
		
		mback_image = (ImageView) rootView.findViewById(R.id.back_image);
		
		// Decoded from the drawable resource on each view creation.
		defaultAlbumArt = BitmapFactory.decodeResource(getResources(),
		                                               R.drawable.mp364);
		
		mMusicAdapter = new MusicAdapter(getActivity().getApplicationContext());
		mListView.setAdapter(mMusicAdapter);
		
		uriinfo = new UriInformation();
		
		init();
		
		getMusicInfo();
		
		// A tap looks up the song id at the tapped position, broadcasts the start action and then
		// marks the Change preference.
		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> parentView, View childView,
				                    int position, long id) {
				
				Uri musicURI = Uri.withAppendedPath(
						MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, ""
								+ mMusicAdapter.getMusicID(position));
				
				Log.i(Tag, "332" + musicURI);
				
				mValue = 0; // 카운터 초기화
				// The receiver of this action gets the list position, the song's content URI as
				// text and the category MUSIC.
				Intent startBroadcastIntent = new Intent("co.kr.quatatra.easymp3pro.START");
				startBroadcastIntent.putExtra("POSITION", position);
				startBroadcastIntent.putExtra("URI", "" + musicURI);
				startBroadcastIntent.putExtra("CATEGORY", "MUSIC");
				
				getActivity().sendBroadcast(startBroadcastIntent);
				
				try {
					// A new TextPref on the shared preference file; Change is written true after
					// the broadcast.
					mPref = new TextPref(getActivity().getFilesDir().getAbsolutePath() +
							                     "/textpref.pref");
				} catch (Exception e) {
					e.printStackTrace();
				}
				
				mPref.Ready();
				mPref.WriteBoolean("Change", true);
				mPref.CommitWrite();
			}
			
		});
		
		return rootView;
	}
	
	/**
	 * Refreshes the song list, if it exists.
	 */
	public static void update() {
		try {
			mMusicAdapter.notifyDataSetChanged();
		} catch (Exception e) {
		}
	}
	
	/**
	 * Rebuilds all eight adapter lists from the media store in the provider's default order;
	 * clearing every list first keeps them the same length and avoids duplicates on repeated calls
	 * from onResume.
	 */
	private void getMusicInfo() {
		mMusicAdapter.mMusicIDList.clear();
		mMusicAdapter.mAlbumIDList.clear();
		mMusicAdapter.mAlbumTitleList.clear();
		mMusicAdapter.mDurationList.clear();
		mMusicAdapter.mMusicTitleList.clear();
		mMusicAdapter.mSingerList.clear();
		mMusicAdapter.mFilenameList.clear();
		mMusicAdapter.mDATAList.clear();
		
		
		String proj[] = {MediaStore.Audio.Media._ID,
		                 MediaStore.Audio.Albums.ALBUM_ID,
		                 MediaStore.Audio.Albums.ALBUM,
		                 MediaStore.Audio.Media.TITLE,
		                 MediaStore.Audio.Media.ARTIST,
		                 MediaStore.Audio.Media.DURATION,
		                 MediaStore.Audio.Media.DATA,
		                 MediaStore.Audio.Media.SIZE,};
		
		Cursor musicCursor = getActivity().getApplicationContext().getContentResolver().query(
				android.provider.MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, proj,
				null, null, null);
		
		// A null cursor or an empty store leaves all lists empty, and getCount then returns 0.
		if (musicCursor != null && musicCursor.moveToFirst()) {
			
			int musicIDCol = musicCursor.getColumnIndex(MediaStore.Audio.Media._ID);
			int albumIDCol = musicCursor.getColumnIndex(MediaStore.Audio.Albums.ALBUM_ID);
			int albumCol = musicCursor.getColumnIndex(MediaStore.Audio.Albums.ALBUM);
			int musicTitleCol = musicCursor.getColumnIndex(MediaStore.Audio.Media.TITLE);
			int singerCol = musicCursor.getColumnIndex(MediaStore.Audio.Media.ARTIST);
			int durationCol = musicCursor.getColumnIndex(MediaStore.Audio.Media.DURATION);
			int sizeCol = musicCursor.getColumnIndex(MediaStore.Audio.Media.SIZE);
			// Unlike the copy thread, this loop caches the DATA index and keeps the full path for
			// each row.
			int dataCol = musicCursor.getColumnIndex(MediaStore.Audio.Media.DATA);
			
			
			do {
				
				String musicID = musicCursor.getString(musicIDCol);
				String albumID = musicCursor.getString(albumIDCol);
				String album = musicCursor.getString(albumCol);
				String musicTitle = musicCursor.getString(musicTitleCol);
				String singer = musicCursor.getString(singerCol);
				String duration = musicCursor.getString(durationCol);
				String size = musicCursor.getString(sizeCol);
				String data = musicCursor.getString(dataCol);
				
				// Song 클래스는 파일을 관리할 때 그 경로(*.mp3 같은형태까지 붙어있는)를 관리하고
				// 파일의 어떠한 정보도 가지고 있지 않다. 운영체제적으로 하나의 파일을 가리키는 클래스라고 생각하자.
				File Song = new File(data);
				
				// Duration goes through Change.TimeChange, the same helper used by the copy thread
				// and DataBase.
				String dur = Change.TimeChange(duration);
				
				// Cuts at the last dot, so "a.b.mp3" becomes "a.b" and a name with no dot is kept
				// whole.
				int Idx = Song.getName().lastIndexOf(".");
				String filename = null;
				
				if (Idx != -1){
					filename = Song.getName().substring(0, Idx);
				} else {
					filename = Song.getName();
				}
				
				// 쿼리에서 가저온 정보를 리스트에 넣어주기.
				mMusicAdapter.mMusicIDList.add(musicID);
				// Each add pairs with the others so that position i addresses one song across all
				// lists.
				mMusicAdapter.mAlbumIDList.add(albumID);
				mMusicAdapter.mAlbumTitleList.add(album);
				mMusicAdapter.mDurationList.add(dur);
				mMusicAdapter.mMusicTitleList.add(musicTitle);
				mMusicAdapter.mSingerList.add(singer);
				mMusicAdapter.mFilenameList.add(filename);
				mMusicAdapter.mDATAList.add(data);
				
			}
			while (musicCursor.moveToNext());
		}
		// Closes the cursor whenever the query returned one, including the empty case.
		if (musicCursor != null) {
			musicCursor.close();
			musicCursor = null;
		}
	}
	
	/**
	 * Inserts the song at the given URI into the given table.
	 */
	private void DataBase(String tablename, String mURI) {
		SQLiteDatabase db = this.mHelper.getWritableDatabase();
		ContentValues row = new ContentValues();
		
		db.insert(tablename, null, row);
		
		Uri URI = Uri.parse(mURI);
		// The lookup result replaces the uriinfo field as well as feeding the row below.
		uriinfo = UritoINFO(URI);
		
		String duration = uriinfo.duration;
		String dur = Change.TimeChange(duration);
		
		// URI, MUSICID, ALBUM, TITLE, ARTIST, FILENAME, DURATION, ALBUMID, DATA
		ContentValues row1 = new ContentValues();
		row1.put("URI", "" + mURI);
		row1.put("MUSICID", uriinfo.musicid);
		row1.put("ALBUMTITLE", uriinfo.album);
		row1.put("MUSICTITLE", uriinfo.title);
		row1.put("SINGER", uriinfo.artist);
		row1.put("DURATION", dur);
		row1.put("FILENAME", uriinfo.filename);
		row1.put("ALBUMID", uriinfo.albumid);
		row1.put("DATA", uriinfo.data);
		
		// The table name comes from the caller: EMP_Current, EMP_Favorite, or a playlist table
		// chosen or created in the popup.
		db.insert(tablename, null, row1);
		
		mHelper.close();
		Log.i(Tag, "DB insert Sucess");
		
		Toast.makeText(getActivity(), getResources().getString(R.string.added), Toast.LENGTH_SHORT).show();
		
	}
	
	/* Uri to Information */
	private UriInformation UritoINFO(Uri uriPath) {
		UriInformation urichangeinfo = new UriInformation();
		
		String[] proj = {MediaStore.Audio.Media.TITLE,
		                 MediaStore.Audio.Media.ALBUM,
		                 MediaStore.Audio.Media.ALBUM_ID,
		                 MediaStore.Video.Media._ID,
		                 MediaStore.Audio.Media.DATA,
		                 MediaStore.Audio.Media.ARTIST,
		                 MediaStore.Audio.Media.DURATION};
		// Asks for exactly the columns that DataBase needs for a playlist row.
		Cursor cursor = getActivity().getApplicationContext().getContentResolver().query(
				uriPath, proj, null, null, null);
		int index;
		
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
		
		// Java Filename
		File Song = new File(cursor.getString(index));
    	// Strips the extension at the last dot, as getMusicInfo does: "song.mp3" gives "song".
    	int Idx = Song.getName().lastIndexOf(".");
    	String filename = Idx != -1 ? Song.getName().substring(0,Idx) : Song.getName();
    	urichangeinfo.filename = filename;

		index = cursor.getColumnIndexOrThrow(MediaStore.Audio.Media.DURATION);
		cursor.moveToFirst();
		urichangeinfo.duration = cursor.getString(index);
		
		// Video.Media._ID in the projection and Audio.Media._ID here both name the BaseColumns
		// "_id" column.
		index = cursor.getColumnIndexOrThrow(MediaStore.Audio.Media._ID);
		cursor.moveToFirst();
		urichangeinfo.musicid = cursor.getString(index);
		
		return urichangeinfo;
	}
	
	/**
	 * Loads the visualizer colour from the shared preference file, using 13827840 when the key is
	 * missing, and sets the list background image.
	 */
	private void init() {
		
		try {
			mPref = new TextPref(getActivity().getFilesDir().getAbsolutePath() + "/textpref.pref");
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		mPref.Ready();
		EQcolor = mPref.ReadInt("VisualizerColor", 13827840);

		mback_image.setBackgroundDrawable(getResources().getDrawable(R.drawable.simple_listback));
	}
	
	
	/**
	 * Owns current.db at version 4; onUpgrade drops and recreates only the three fixed tables, so
	 * raising the version empties them but keeps user playlist tables.
	 */
	private class SongListHelper extends SQLiteOpenHelper {
		public SongListHelper(Context context) {
			super(context, "current.db", null, 4);
		}
		
		@Override
		public void onCreate(SQLiteDatabase db) {
			// All three fixed tables share one schema with user playlists; the AUTOINCREMENT key
			// makes SQLite keep a sqlite_sequence table, which the playlist picker filters out.
			db.execSQL("CREATE TABLE EMP_Current ( " +
					           "URI TEXT," +
					           "MUSICID TEXT," +
					           "ALBUMTITLE TEXT," +
					           "MUSICTITLE TEXT," +
					           "SINGER TEXT," +
					           "DURATION TEXT," +
					           "FILENAME TEXT," +
					           "ALBUMID TEXT," +
					           "DATA TEXT," +
					           "_id INTEGER PRIMARY KEY AUTOINCREMENT);");
			
			db.execSQL("CREATE TABLE EMP_Favorite ( " +
					           "URI TEXT," +
					           "MUSICID TEXT," +
					           "ALBUMTITLE TEXT," +
					           "MUSICTITLE TEXT," +
					           "SINGER TEXT," +
					           "DURATION TEXT," +
					           "FILENAME TEXT," +
					           "ALBUMID TEXT," +
					           "DATA TEXT," +
					           "_id INTEGER PRIMARY KEY AUTOINCREMENT);");
			
			db.execSQL("CREATE TABLE EMP_Recently ( " +
					           "URI TEXT," +
					           "MUSICID TEXT," +
					           "ALBUMTITLE TEXT," +
					           "MUSICTITLE TEXT," +
					           "SINGER TEXT," +
					           "DURATION TEXT," +
					           "FILENAME TEXT," +
					           "ALBUMID TEXT," +
					           "DATA TEXT," +
					           "_id INTEGER PRIMARY KEY AUTOINCREMENT);");
		}
		
		@Override
		public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
			db.execSQL("DROP TABLE IF EXISTS EMP_Current");
			db.execSQL("DROP TABLE IF EXISTS EMP_Favorite");
			db.execSQL("DROP TABLE IF EXISTS EMP_Recently");
			onCreate(db);
		}
	}
	
	
	/**
	 * Keeps eight parallel string lists indexed by list position, filled only through
	 * getMusicInfo.
	 */
	private class MusicAdapter extends BaseAdapter {
		private Context mContext;
		private ArrayList<String> mMusicIDList;
		private ArrayList<String> mAlbumIDList;
		private ArrayList<String> mMusicTitleList;
		private ArrayList<String> mAlbumTitleList;
		private ArrayList<String> mSingerList;
		private ArrayList<String> mDurationList;
		private ArrayList<String> mFilenameList;
		private ArrayList<String> mDATAList;
		
		MusicAdapter(Context c) {
			mContext = c;
			mMusicIDList = new ArrayList<String>();
			mAlbumIDList = new ArrayList<String>();
			mMusicTitleList = new ArrayList<String>();
			mAlbumTitleList = new ArrayList<String>();
			mSingerList = new ArrayList<String>();
			mDurationList = new ArrayList<String>();
			mFilenameList = new ArrayList<String>();
			mDATAList = new ArrayList<String>();
			
		}
		
		public boolean deleteSelected(int sIndex) {
			return true;
		}
		
		/**
		 * The count comes from the id list alone, so the other lists must always be the same
		 * length.
		 */
		public int getCount() {
			return mMusicIDList.size();
		}
		
		/**
		 * Returns the position itself, boxed, rather than a song object.
		 */
		public Object getItem(int position) {
			return position;
		}
		
		public long getItemId(int position) {
			return position;
		}
		
		/**
		 * Parses the stored media id, so a non-numeric id would throw NumberFormatException.
		 */
		public int getMusicID(int position) {
			return Integer.parseInt(mMusicIDList.get(position));
		}
		
		/* Reusability */
		public View getView(final int position, View convertView, ViewGroup parent) {
			
			View listViewItem = convertView;
			ViewHolder holder;
			
			if (listViewItem == null) {
				holder = new ViewHolder();
				
				// Each Listview item.
				LayoutInflater vi;
				vi = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
				listViewItem = vi.inflate(R.layout.selectrow, parent, false);
				
				ImageView iv = (ImageView) listViewItem.findViewById(R.id.row_malbum_art);
				ViewGroup.LayoutParams params = iv.getLayoutParams();
				// The icon is a square of one twelfth of the display height, for example 1280
				// pixels gives 106.
				params.width = Height / 12;				// Depend on display height.
				params.height = Height / 12;			// Depend on display height.
				iv.setLayoutParams(params);
				holder.iv = iv;
				
				TextView tv = (TextView) listViewItem.findViewById(R.id.row_mtitle);
				holder.tv = tv;
				
				TextView tv1 = (TextView) listViewItem.findViewById(R.id.row_martist);
				holder.tv1 = tv1;
				
				TextView tv2 = (TextView) listViewItem.findViewById(R.id.row_mduration);
				holder.tv2 = tv2;
				
				ImageView mpopup = (ImageView)listViewItem.findViewById(R.id.folderpopup);
				holder.mpopup = mpopup;
				
				listViewItem.setTag(holder);
			} else {
				holder = (ViewHolder) listViewItem.getTag();
			}
			
			String mCachePath = Environment.getExternalStorageDirectory().getAbsolutePath() + "/" + PICFOLDER;
			
			// The cache name is the song path with every slash replaced by " _ " plus ".png", so
			// "/sdcard/Music/a.mp3" maps to " _ sdcard _ Music _ a.mp3.png" inside the cache
			// folder.
			File fileCacheItem = new File(mCachePath + "/" + mMusicAdapter.mDATAList.get(position).replace("/", " _ ") + ".png");
			
			
			// A cached image is shown directly; otherwise the downloader gets the song path, the
			// target view, the heap size, the app context and the display width.
			if (fileCacheItem.exists()) {
				// Drawable 을 이용한 이미지 적용
				holder.iv.setImageDrawable(Drawable.createFromPath(fileCacheItem.getPath()));
			} else {
				mAlbumartDownloader_jaudio.download(mMusicAdapter.mDATAList.get(position), holder.iv, BufferSize, getActivity().getApplicationContext(), Width);
			}
			
			/* Texts */
			if (tofilename) {
				holder.tv.setText(mFilenameList.get(position));
			} else {
				holder.tv.setText(mMusicTitleList.get(position));
			}
			holder.tv1.setText(mSingerList.get(position));
			holder.tv2.setText(mDurationList.get(position));
			
			// The row background view is found on every bind rather than being stored in the
			// holder.
			LinearLayout mrowback = (LinearLayout)listViewItem.findViewById(R.id.rowback);
			
			Uri musicURI = Uri.withAppendedPath(
					MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, ""
							+ mMusicAdapter.getMusicID(position));
			
			// The comparison is on the URI text, so only the row whose content URI string equals
			// Drawer.CheckSURI is highlighted; every other row is set transparent, which also
			// clears highlight left on a recycled view.
			if(Drawer.CheckSURI.equals("" + musicURI)){
				
				mrowback.setBackgroundColor(EQcolor - 1728053248);
			} else {
				mrowback.setBackgroundColor(Color.TRANSPARENT);
			}
			
			
			
			// A new listener is attached on every bind so a recycled row's button captures the
			// current position.
			holder.mpopup.setOnClickListener(new View.OnClickListener(){

				@Override
				public void onClick(View v) {
					final Uri musicURI = Uri.withAppendedPath(
							MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, ""
									+ mMusicAdapter.getMusicID(position));
					
					PopupMenu p = new PopupMenu(getActivity().getApplicationContext(), v);
					
					MenuInflater menuinflater = getActivity().getMenuInflater();
					
					menuinflater.inflate(R.menu.popupmusicmenu, p.getMenu());
					p.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
						
						@Override
						public boolean onMenuItemClick(MenuItem item) {
							switch(item.getItemId()){
								case R.id.menu_play:
									// Sends the same broadcast as a row tap but does not write the
									// Change preference.
									mValue = 0; // 카운터 초기화
									Intent startBroadcastIntent = new Intent("co.kr.quatatra.easymp3pro.START");
									startBroadcastIntent.putExtra("POSITION", position);
									startBroadcastIntent.putExtra("URI", "" + musicURI);
									startBroadcastIntent.putExtra("CATEGORY", "MUSIC");
						
									getActivity().sendBroadcast(startBroadcastIntent);
									
									break;
								case R.id.menu_addqueue:
									// Appends the song to EMP_Current through DataBase.
									DataBase("EMP_Current", "" + musicURI);
									break;
								case R.id.menu_adduserlist:
									// The picker list always starts with three fixed entries, new
									// playlist, default playlist and favorite, at positions 0 to
									// 2, and user tables follow from position 3.
									List<String> mPlayList = new ArrayList<String>();
									
									mPlayList.clear();
									
									// Initial Value
									mPlayList.add(getResources().getString(R.string.newplaylist));
									mPlayList.add(getResources().getString(R.string.defaultplaylist));
									mPlayList.add(getResources().getString(R.string.favorite));
									
									// Lists every table in current.db; internal tables and the
									// three fixed tables are skipped, so only user playlists are
									// added.
									Cursor musicCursor = mHelper.getReadableDatabase().rawQuery("SELECT name FROM sqlite_master WHERE type='table';", null);
									if (musicCursor != null && musicCursor.moveToFirst()) {
										do {
											String TABLE = musicCursor.getString(0);
											
											if (TABLE.equals("android_metadata") ||
													TABLE.equals("sqlite_sequence") ||
													TABLE.equals("EMP_Favorite") ||
													TABLE.equals("EMP_Recently") ||
													TABLE.equals("EMP_Current")) {
											} else {
												mPlayList.add(TABLE);
											}
											
										} while (musicCursor.moveToNext());
										mHelper.close();
									}
									musicCursor.close();
									
									final CharSequence[] items = mPlayList.toArray(new CharSequence[mPlayList.size()]);
									
									// 여기서 부터는 알림창을 띄우기 위한 알림창 빌더{.Builder}를 만드는 과정이다.
									// AlertDialog.Builder클래스는 AlertDialog를 상속받는 내부 클래스이다.
									AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
									
									// 빌더의 여러 메서드를 이용하여 원하는 다이얼로그의 모양 및 이벤트를 커스터마이징 해줄 수 있다.
									builder.setTitle(getResources().getString(R.string.userlist));
									builder.setItems(items, new DialogInterface.OnClickListener() {
										public void onClick(DialogInterface dialog, int pos) {
											
											// Position 0 asks for a new playlist name, 1 adds to
											// EMP_Current, 2 to EMP_Favorite; from 3 the entry
											// text is itself the table name, for example a table
											// named Road at position 3 gives DataBase("Road",
											// uri).
											if (pos == 0) {
												AlertDialog.Builder savealert = new AlertDialog.Builder(getActivity());
												savealert.setTitle(getResources().getString(R.string.inputlist));
				
												final EditText ename = new EditText(getActivity());
												// The typed name passes through
												// Change.specialCharacterFilter before it is used as
												// a table name.
												ename.setFilters(new InputFilter[]{Change.specialCharacterFilter});
												savealert.setView(ename);

												savealert.setPositiveButton(getResources().getString(R.string.yes), new DialogInterface.OnClickListener() {
													public void onClick(DialogInterface dialog, int whichButton) {
														String listname = ename.getText().toString();
														// Opens the same current.db file that the helper
														// manages, so the new table shows up in the next
														// sqlite_master listing.
														SQLiteDatabase db = getActivity().openOrCreateDatabase("current.db", Context.MODE_PRIVATE, null);
														try {
															// Dropping first means entering an existing name
															// replaces that playlist with a table holding only
															// this song.
															db.execSQL("drop table if exists "+listname);
															db.execSQL("CREATE TABLE " + listname + " ( " + "URI TEXT," + "MUSICID TEXT,"
																	+ "ALBUMTITLE TEXT," + "MUSICTITLE TEXT," + "SINGER TEXT," + "DURATION TEXT,"
																	+ "FILENAME TEXT," + "ALBUMID TEXT," + "DATA TEXT,"
																	+ "_id INTEGER PRIMARY KEY AUTOINCREMENT);");
															DataBase(listname, "" + musicURI);
														} catch (SQLException e) {
															Toast.makeText(getActivity(), getResources().getString(R.string.unusablelistname), Toast.LENGTH_SHORT).show();
														}
													}
												});
												
												savealert.setNegativeButton(getResources().getString(R.string.no), new DialogInterface.OnClickListener() {
													public void onClick(DialogInterface dialog, int whichButton) {
														// Canceled.
													}
												});
												savealert.show();
											} else if (pos == 1) {
												DataBase("EMP_Current", "" + musicURI);
											} else if (pos == 2) {
												DataBase("EMP_Favorite", "" + musicURI);
											} else {
												DataBase(mPlayList.get(pos), "" + musicURI);
											}
										}
									});
									
									AlertDialog dialog = builder.create();
									dialog.show();
									
									break;
								case R.id.menu_tagedit:
									// Tag editing is handed the song's file path from the DATA
									// list.
									Change.edittag(getActivity(), mDATAList.get(position));
									break;
									
								case R.id.menu_share:
									File file = new File(mDATAList.get(position));
									Uri uri = Uri.fromFile(file);
									Intent it = new Intent(Intent.ACTION_SEND);

									it.putExtra(Intent.EXTRA_STREAM, uri);
									it.setType("audio/*");
									startActivity(it);
									break;
									
								case R.id.menu_bell:
									// Asks for confirmation before changing the system default
									// ringtone.
									new AlertDialog.Builder(getActivity())
											.setTitle(getResources().getString(R.string.ringtonetitle))
											.setIcon(R.drawable.exclamination)
											.setPositiveButton(getResources().getString(R.string.yes),
													new DialogInterface.OnClickListener() {
														public void onClick(DialogInterface dialog, int whichButton) {
															// Sets the default ringtone to the song's media
															// content URI, not its file path.
															RingtoneManager.setActualDefaultRingtoneUri(getActivity().getApplicationContext(), RingtoneManager.TYPE_RINGTONE, musicURI);
															Toast.makeText(getActivity().getApplicationContext(), getResources().getString(R.string.ringtoneset), Toast.LENGTH_LONG).show();
														}
													}).setNegativeButton(getResources().getString(R.string.no),
													new DialogInterface.OnClickListener() {
														public void onClick(DialogInterface dialog, int whichButton) {
														}
													}).show();
									break;
							}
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
	 * Caches the views found once when a row is inflated, so rebinding a recycled row needs no
	 * further lookups for them.
	 */
	private class ViewHolder {
		public ImageView iv;
		public TextView tv;
		public TextView tv1;
		public TextView tv2;
		public ImageView mpopup;
		public ImageView mv;
	}
	
}
