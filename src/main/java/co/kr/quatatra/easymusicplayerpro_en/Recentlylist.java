/*
 * Shows the newest rows of the EMP_Recently table in the SQLite file current.db as a song list,
 * and lets the user play a song or copy it into other song tables. onCreateView and onResume each
 * build a fresh MusicAdapter, and getMusicInfo fills its eight parallel lists from the database,
 * newest first, trimming the table to 50 rows as it goes. Tapping a row, or choosing Play in a
 * row's popup menu, broadcasts a START intent with the song's MediaStore URI and sets a "Change"
 * flag in a TextPref file. The other menu entries call DataBase, which reads the song's details
 * back from MediaStore through UritoINFO and inserts them into the chosen table. The adapter is
 * held in a static field so that the static update() can redraw the list from outside.
 */
package co.kr.quatatra.easymusicplayerpro_en;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;
import android.text.InputFilter;
import android.util.Log;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.AdapterView.OnItemLongClickListener;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupMenu;
import android.widget.PopupMenu.OnMenuItemClickListener;
import android.widget.TextView;
import android.widget.Toast;

import co.kr.quatatra.easymusicplayerpro_en.util.AlbumartDownloader_jaudio;
import co.kr.quatatra.easymusicplayerpro_en.util.Change;
import co.kr.quatatra.easymusicplayerpro_en.util.TextPref;
import co.kr.quatatra.easymusicplayerprofree.R;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class Recentlylist extends Fragment {

	/**
	 * Static so that update() can reach it without an instance; it is replaced on every
	 * onCreateView and onResume.
	 */
	private static MusicAdapter mMusicAdapter;
	private static final String Tag = "RecentlyList";
	ListView mListView;
	private SongListHelper mHelper;
	/**
	 * Set to the VM's maximum heap size in onCreateView and passed to the album-art downloader
	 * with each request.
	 */
	private static long BufferSize;
	private ImageView mback_image;
	private TextPref mPref;
	private UriInformation uriinfo;
	private int CurrentPosition = 0;
	/**
	 * Name of the thumbnail cache folder under external storage; getView looks there for a PNG
	 * before asking the downloader.
	 */
	private static String PICFOLDER;
	private boolean tofilename = false;
	/**
	 * Screen size in pixels, replaced in onCreateView; getView sizes the album art from Height,
	 * and Width goes to the downloader.
	 */
	private int Height = 60;
	private int Width = 30;
	private AlbumartDownloader_jaudio mAlbumartDownloader_jaudio = new AlbumartDownloader_jaudio();
	/**
	 * Highlight base colour for the row now playing, loaded from the "VisualizerColor" preference
	 * in init().
	 */
	private int EQcolor = 0xFFFFFF;
	static {
		PICFOLDER = ".musicplayerthumbnail";
	}

	/**
	 * Fragments need a public no-argument constructor so the system can recreate them.
	 */
	public Recentlylist() {

	}

	/**
	 * Rebuilds the adapter from the database each time the fragment returns to the front, so rows
	 * added while it was hidden appear.
	 */
	public void onResume() {
	
		super.onResume();
		mMusicAdapter = new MusicAdapter(getActivity().getApplicationContext());
		getMusicInfo();
		mListView.setAdapter(mMusicAdapter);
	
	}

	@SuppressWarnings({ "deprecation" })
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// Order matters below: mHelper and mListView must exist before getMusicInfo and setAdapter
		// run, and init() needs mback_image.
		super.onCreate(savedInstanceState);
		View rootView = inflater.inflate(R.layout.recentlylist, container,
				false);

		mHelper = new SongListHelper(getActivity().getApplicationContext());
		WindowManager wm = (WindowManager) getActivity()
				.getApplicationContext().getSystemService(Context.WINDOW_SERVICE);
		@SuppressWarnings("deprecation")
		Display display = wm.getDefaultDisplay();
		Width = display.getWidth();
		Height = display.getHeight();
		BufferSize = Runtime.getRuntime().maxMemory();
		mListView = (ListView) rootView.findViewById(R.id.list);

		mback_image = (ImageView) rootView.findViewById(R.id.back_image);
		mMusicAdapter = new MusicAdapter(getActivity().getApplicationContext());

		mListView.setAdapter(mMusicAdapter);
		init();
		getMusicInfo();
		// A tap plays the song: its MediaStore id is appended to the external audio content URI,
		// and the position and table name go along as extras.
		mListView.setOnItemClickListener(new OnItemClickListener() {
			public void onItemClick(AdapterView<?> parentView, View childView,

			int position, long id) {
				CurrentPosition = position;
				Uri musicURI = Uri.withAppendedPath(
						MediaStore.Audio.Media.EXTERNAL_CONTENT_URI,
						"" + mMusicAdapter.getMusicID(position));

				Intent startBroadcastIntent = new Intent(
						"co.kr.quatatra.easymp3pro.START");

				startBroadcastIntent.putExtra("URI", "" + musicURI);
				startBroadcastIntent.putExtra("POSITION", position);
				startBroadcastIntent.putExtra("CATEGORY", "PLAYLIST");
				startBroadcastIntent.putExtra("SEARCH", "EMP_Recently");
				getActivity().sendBroadcast(startBroadcastIntent);

				// Reopens the preference file for each tap; if the constructor throws, the stack
				// trace is printed and the old mPref is used.
				try {
					mPref = new TextPref(getActivity().getFilesDir()
							.getAbsolutePath() + "/textpref.pref");
				} catch (Exception e) {

					e.printStackTrace();
				}
				mPref.Ready();
				// Sets the "Change" flag and commits it to the preference file.
				mPref.WriteBoolean("Change", true);
				mPref.CommitWrite();
				// Clears any selection and redraws, so getView moves the highlight to the row
				// whose URI now matches Drawer.CheckSURI.
				mListView.clearChoices();
				mMusicAdapter.notifyDataSetChanged();

			}
		});
		mListView.setOnItemLongClickListener(new OnItemLongClickListener() {

			// Returning true consumes the long press, so the list performs no click for it.
			public boolean onItemLongClick(AdapterView<?> parentView,
					View childView, int position, long id) {
				return true;
			}
		});

		return rootView;
	}

	/**
	 * Any exception is swallowed, which covers a call made before onCreateView has first set
	 * mMusicAdapter.
	 */
	public static void update() {

		try {
			mMusicAdapter.notifyDataSetChanged();
		} catch (Exception e) {
		}
	}
	
	/**
	 * Reads all rows newest first (_id DESC) and appends the first 50 to the adapter's lists; for
	 * each row past the 50th it issues the delete below. With 53 rows, rows 0 to 49 are shown and
	 * rows 50 to 52 are deleted.
	 */
	private void getMusicInfo() {

		int num = 0;
		SQLiteDatabase db = mHelper.getReadableDatabase();
		Cursor musicCursor = db.query("EMP_Recently", new String[] { "URI",
				"MUSICID", "ALBUMTITLE", "MUSICTITLE", "SINGER", "DURATION",
				"FILENAME", "ALBUMID", "DATA" }, null, null, null, null,
				"_id DESC");

		// The helper is closed only when the cursor had at least one row; the cursor is closed
		// whenever it exists.
		if (musicCursor != null && musicCursor.moveToFirst()) {
			do {
				if (num < 50) {
					String MUSICID = musicCursor.getString(1);
					String ALBUMTITLE = musicCursor.getString(2);
					String MUSICTITLE = musicCursor.getString(3);
					String SINGER = musicCursor.getString(4);
					String DURATION = musicCursor.getString(5);
					String FILENAME = musicCursor.getString(6);
					String ALBUMID = musicCursor.getString(7);
					String DATA = musicCursor.getString(8);

					mMusicAdapter.mMusicIDList.add(MUSICID);
					mMusicAdapter.mAlbumTitleList.add(ALBUMTITLE);
					mMusicAdapter.mMusicTitleList.add(MUSICTITLE);
					mMusicAdapter.mSingerList.add(SINGER);
					mMusicAdapter.mDurationList.add(DURATION);
					mMusicAdapter.mFilenameList.add(FILENAME);
					mMusicAdapter.mAlbumIDList.add(ALBUMID);
					mMusicAdapter.mDATAList.add(DATA);
				} else {
					// keep only the 50 newest entries; a song among them keeps its rows there
					db.execSQL("delete from EMP_Recently where URI= ? and _id not in (select _id from EMP_Recently order by _id desc limit 50);",
							new Object[] { musicCursor.getString(0) });
				}
				num++;
			} while (musicCursor.moveToNext());
			mHelper.close();
		}
		if (musicCursor != null)
			musicCursor.close();

	}

	/**
	 * Copies the song at mURI into the table tablename: an insert with an empty ContentValues is
	 * issued first, then the song is looked up in MediaStore and a full row is inserted. If the
	 * lookup finds nothing, the method closes the helper and returns before the second insert and
	 * without a toast.
	 */
	private void DataBase(String tablename, String mURI) {

		SQLiteDatabase db = mHelper.getWritableDatabase();
		ContentValues row = new ContentValues();

		db.insert(tablename, null, row);

		Uri URI = Uri.parse(mURI);
		uriinfo = UritoINFO(URI);
		if (uriinfo == null) {
			mHelper.close();
			return;
		}
		String duration = uriinfo.duration;

		// The raw MediaStore duration is converted by Change.TimeChange, and that result is what
		// the DURATION column stores and the list later shows.
		String dur = Change.TimeChange(duration);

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

		db.insert(tablename, null, row1);
		mHelper.close();

		Log.i(Tag, "DB insert Sucess");
		Toast.makeText(getActivity(),
				getResources().getString(R.string.added), Toast.LENGTH_SHORT)
				.show();

	}

	/**
	 * Queries MediaStore for the given content URI and reads the first row. Each field is read
	 * after moving back to the first row. Returns null when the URI names no song, as for one
	 * since removed from the media store.
	 */
	private UriInformation UritoINFO(Uri uriPath) {

		// The cursor is null-checked nowhere here, so a query that returns null fails at
		// moveToFirst.
		UriInformation urichangeinfo = new UriInformation();
		String[] proj = { MediaStore.Audio.Media.TITLE,
				MediaStore.Audio.Media.ALBUM, MediaStore.Audio.Media.ALBUM_ID,
				MediaStore.Audio.Media._ID, MediaStore.Audio.Media.DATA,
				MediaStore.Audio.Media.ARTIST, MediaStore.Audio.Media.DURATION };
		Cursor cursor = getActivity().getApplicationContext().getContentResolver()
				.query(uriPath, proj, null, null, null);
		if (!cursor.moveToFirst()) {
			cursor.close();
			return null;
		}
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

		// The file name is the last path segment with its final four characters removed, e.g.
		// "/sdcard/Music/track.mp3" gives "track".
		File Song = new File(cursor.getString(index));
		String filename = Song.getName().substring(0, Song.getName().length() - 4);
		urichangeinfo.filename = filename;

		index = cursor.getColumnIndexOrThrow(MediaStore.Audio.Media.DURATION);
		cursor.moveToFirst();
		urichangeinfo.duration = cursor.getString(index);

		index = cursor.getColumnIndexOrThrow(MediaStore.Audio.Media._ID);
		cursor.moveToFirst();
		urichangeinfo.musicid = cursor.getString(index);
		cursor.close();

		return urichangeinfo;
	}
	
	/**
	 * Loads the highlight colour from the preference file, falling back to 0xd2ff00, and sets the
	 * fixed list background.
	 */
	private void init() {

		try {
			mPref = new TextPref(getActivity().getFilesDir()
					.getAbsolutePath() + "/textpref.pref");
		} catch (Exception e) {

			e.printStackTrace();
		}
		mPref.Ready();
		EQcolor = mPref.ReadInt("VisualizerColor", 0xd2ff00);
		mback_image.setBackgroundDrawable(getResources().getDrawable(
				R.drawable.simple_listback));
	}
	/**
	 * Row views cached via setTag so getView can skip findViewById when a row view is recycled.
	 */
	private class ViewHolder {
		public ImageView iv;
		public TextView tv;
		public TextView tv1;
		public TextView tv2;
		public ImageView mpopup;
	}

	/**
	 * Opens current.db at schema version 4 and creates the three fixed song tables, all with the
	 * same columns.
	 */
	private class SongListHelper extends SQLiteOpenHelper {

		public SongListHelper(Context context) {
			super(context, "current.db", null, 4);// 데이터 베이스 이름 current.db

		}

		public void onCreate(SQLiteDatabase db) {

			db.execSQL("CREATE TABLE EMP_Current ( URI TEXT,MUSICID TEXT,ALBUMTITLE TEXT,MUSICTITLE TEXT,SINGER TEXT,DURATION TEXT,FILENAME TEXT,ALBUMID TEXT,DATA TEXT,_id INTEGER PRIMARY KEY AUTOINCREMENT);");
			db.execSQL("CREATE TABLE EMP_Favorite ( URI TEXT,MUSICID TEXT,ALBUMTITLE TEXT,MUSICTITLE TEXT,SINGER TEXT,DURATION TEXT,FILENAME TEXT,ALBUMID TEXT,DATA TEXT,_id INTEGER PRIMARY KEY AUTOINCREMENT);");
			db.execSQL("CREATE TABLE EMP_Recently ( URI TEXT,MUSICID TEXT,ALBUMTITLE TEXT,MUSICTITLE TEXT,SINGER TEXT,DURATION TEXT,FILENAME TEXT,ALBUMID TEXT,DATA TEXT,_id INTEGER PRIMARY KEY AUTOINCREMENT);");
		}

		/**
		 * On any version change, only the three fixed tables are dropped and recreated, losing
		 * their rows; playlist tables made from the popup menu are left as they are.
		 */
		public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
			db.execSQL("DROP TABLE IF EXISTS EMP_Current");
			db.execSQL("DROP TABLE IF EXISTS EMP_Favorite");
			db.execSQL("DROP TABLE IF EXISTS EMP_Recently");
			onCreate(db);
		}
	}
	/**
	 * Holds one song per index across eight parallel lists; every add and remove must touch all
	 * eight so that a position means the same song in each list.
	 */
	private class MusicAdapter extends BaseAdapter {
		private ArrayList<String> mMusicIDList;
		private ArrayList<String> mMusicTitleList;
		private ArrayList<String> mAlbumTitleList;
		private ArrayList<String> mSingerList;
		private ArrayList<String> mFilenameList;
		private ArrayList<String> mDurationList;
		private ArrayList<String> mAlbumIDList;
		private ArrayList<String> mDATAList;
		private Context mContext;

		MusicAdapter(Context c) {

			mContext = c;
			mMusicIDList = new ArrayList<String>();
			mMusicTitleList = new ArrayList<String>();
			mAlbumTitleList = new ArrayList<String>();
			mSingerList = new ArrayList<String>();
			mFilenameList = new ArrayList<String>();
			mDurationList = new ArrayList<String>();
			mAlbumIDList = new ArrayList<String>();
			mDATAList = new ArrayList<String>();

		}

		/**
		 * Removes index sIndex from every list and always returns true; an index out of range
		 * throws from the first remove.
		 */
		public boolean deleteSelected(int sIndex) {
			mMusicIDList.remove(sIndex);
			mMusicTitleList.remove(sIndex);
			mAlbumTitleList.remove(sIndex);
			mFilenameList.remove(sIndex);
			mSingerList.remove(sIndex);
			mDurationList.remove(sIndex);
			mAlbumIDList.remove(sIndex);
			mDATAList.remove(sIndex);
			return true;
		}

		@Override
		public int getCount() {
			// Row count is taken from the title list, which relies on all lists having the same
			// length.
			return mMusicTitleList.size();
		}

		@Override
		public Object getItem(int position) {
			// Returns the position itself; callers look up the song data through the lists.
			return position;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		/**
		 * Parses the stored MUSICID string; a null or non-numeric value throws
		 * NumberFormatException.
		 */
		public int getMusicID(int position) {
			return Integer.parseInt(mMusicIDList.get(position));
		}

		/**
		 * Builds or recycles a row view, sets the album art, text and highlight for that position,
		 * and attaches the popup-menu handler.
		 */
		@SuppressLint("InlinedApi")
		@Override
		public View getView(final int position, View convertView,
				ViewGroup parent) {
			Log.i("mylist", "GetView######:" + position);
			View listViewItem = convertView;
			final ViewHolder holder;
			if (listViewItem == null) {
				holder = new ViewHolder();
				LayoutInflater vi = (LayoutInflater) mContext
						.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
				listViewItem = vi.inflate(R.layout.recentlylistrow, parent,
						false);

				ImageView iv = (ImageView) listViewItem
						.findViewById(R.id.row_malbum_art);
				ViewGroup.LayoutParams params = iv.getLayoutParams();
				// The album art is a square one twelfth of the screen height, e.g. 160 px on a
				// 1920 px tall screen.
				params.width = Height / 12;
				params.height = Height / 12;
				iv.setLayoutParams(params);
				holder.iv = iv;

				TextView tv = (TextView) listViewItem
						.findViewById(R.id.row_mtitle);
				holder.tv = tv;

				TextView tv1 = (TextView) listViewItem
						.findViewById(R.id.row_martist);
				holder.tv1 = tv1;
				TextView tv2 = (TextView) listViewItem
						.findViewById(R.id.row_mduration);
				holder.tv2 = tv2;

				ImageView mpopup = (ImageView) listViewItem
						.findViewById(R.id.folderpopup);
				holder.mpopup = mpopup;
				listViewItem.setTag(holder);

			} else {
				holder = (ViewHolder) listViewItem.getTag();
			}

			// The cache file name is the song's file path with each "/" turned into " _ ", plus
			// ".png"; "/sdcard/a.mp3" becomes " _ sdcard _ a.mp3.png" in the PICFOLDER directory.
			String mCachePath = Environment.getExternalStorageDirectory()
					.getAbsolutePath() + "/" + PICFOLDER;

			File fileCacheItem = new File(mCachePath
					+ "/"
					+ mMusicAdapter.mDATAList.get(position).replace("/", " _ ")
					+ ".png");
			if (fileCacheItem.exists())
				holder.iv.setImageDrawable(Drawable
						.createFromPath(fileCacheItem.getPath()));
			else {
				// On a cache miss the downloader is handed the file path and this row's ImageView
				// to fill.
				mAlbumartDownloader_jaudio.download(
						mMusicAdapter.mDATAList.get(position), holder.iv,
						BufferSize, getActivity().getApplicationContext(),Width);
			}

			// tofilename is false unless changed elsewhere, so rows show the MediaStore title by
			// default.
			if (tofilename == true) {
				holder.tv.setText(mFilenameList.get(position));

			} else {
				holder.tv.setText(mMusicTitleList.get(position));
			}

			holder.tv1.setText(mSingerList.get(position));
			holder.tv2.setText(mDurationList.get(position));
			LinearLayout mrowback = (LinearLayout) listViewItem.findViewById(R.id.rowback);
               
			Uri musicURI = Uri.withAppendedPath(
					MediaStore.Audio.Media.EXTERNAL_CONTENT_URI,
					"" + mMusicAdapter.getMusicID(position));
            // The row whose content URI equals Drawer.CheckSURI gets a background computed from
            // EQcolor; every other row is reset to transparent, which a recycled row needs.
            if (Drawer.CheckSURI.equals(""+musicURI)) 
            	mrowback.setBackgroundColor(EQcolor-1728053248);
            else
            	mrowback.setBackgroundColor(Color.TRANSPARENT);
			
			// position is captured in each listener, so a recycled row's button acts on the song
			// it was last bound to.
			holder.mpopup.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Uri musicURI = Uri.withAppendedPath(
							MediaStore.Audio.Media.EXTERNAL_CONTENT_URI,
							"" + mMusicAdapter.getMusicID(position));

					PopupMenu p = new PopupMenu(getActivity()
							.getApplicationContext(), v);
					MenuInflater menuinflater = getActivity()
							.getMenuInflater();
					menuinflater.inflate(R.menu.popupmusicmenu, p.getMenu());

					p.setOnMenuItemClickListener(new OnMenuItemClickListener() {
						@Override
						public boolean onMenuItemClick(MenuItem item) {
							// Every branch falls through to return false after handling the item.
							switch (item.getItemId()) {
							case R.id.menu_play:

								// Same steps as a row tap: broadcast START, set the "Change" flag,
								// then redraw for the highlight.
								CurrentPosition = position;
								Intent startBroadcastIntent = new Intent(
										"co.kr.quatatra.easymp3pro.START");
								startBroadcastIntent.putExtra("URI", ""
										+ musicURI);
								startBroadcastIntent.putExtra("POSITION",
										position);
								startBroadcastIntent.putExtra("CATEGORY",
										"PLAYLIST");
								startBroadcastIntent.putExtra("SEARCH",
										"EMP_Recently");
								getActivity().sendBroadcast(startBroadcastIntent);

								try {
									mPref = new TextPref(getActivity()
											.getFilesDir().getAbsolutePath()
											+ "/textpref.pref");
								} catch (Exception e) {

									e.printStackTrace();
								}
								mPref.Ready();
								mPref.WriteBoolean("Change", true);
								mPref.CommitWrite();
								mListView.clearChoices();
								mMusicAdapter.notifyDataSetChanged();
								break;

							case R.id.menu_addqueue:

								DataBase("EMP_Current", "" + musicURI);

								break;
							case R.id.menu_adduserlist:

								// Indexes 0 to 2 of this list are fixed labels for a new list,
								// EMP_Current and EMP_Favorite; every other entry is a table name,
								// so the dialog's pos maps straight to a table below.
								List<String> mPlayList = new ArrayList<String>();
								mPlayList.clear();
								mPlayList.add("새재생목록으로");
								mPlayList.add("현재리스트");
								mPlayList.add("즐겨찾기");

								String TABLE;
								// Lists every table in current.db and keeps those that are neither
								// SQLite or Android bookkeeping tables nor one of the three fixed
								// tables, that is, the playlists made below.
								Cursor musicCursor = mHelper
										.getReadableDatabase()
										.rawQuery(
												"SELECT name FROM sqlite_master WHERE type='table';",
												null);
								if (musicCursor != null
										&& musicCursor.moveToFirst()) {
									do {
										TABLE = musicCursor.getString(0);

										if ((!TABLE
												.equals("android_metadata"))
												&& (!TABLE
														.equals("sqlite_sequence"))
												&& (!TABLE
														.equals("EMP_Favorite"))
												&& (!TABLE
														.equals("EMP_Recently"))
												&& (!TABLE
														.equals("EMP_Current"))) {
											mPlayList.add(TABLE);
										}
									} while (musicCursor.moveToNext());
									mHelper.close();
								}
								musicCursor.close();
								CharSequence[] items = mPlayList
										.toArray(new CharSequence[mPlayList
												.size()]);
								AlertDialog.Builder builder = new AlertDialog.Builder(
										getActivity());
								builder.setTitle("User List");
								builder.setItems(items,
										new DialogInterface.OnClickListener() {
											public void onClick(
													DialogInterface dialog,
													int pos) {
												// pos 0 asks for a new list name, then creates that
												// table and copies the song into it.
												if (pos == 0) {

													AlertDialog.Builder savealert = new AlertDialog.Builder(
															getActivity());
													savealert
															.setTitle("Input listname");

													savealert
															.setMessage("Plz, input listname");

													final EditText ename = new EditText(
															getActivity());

													// Input passes through Change.specialCharacterFilter
													// before it is used as a table name in the SQL
													// below.
													ename.setFilters(new InputFilter[] { Change.specialCharacterFilter });
													savealert.setView(ename);

													savealert
															.setPositiveButton(
																	"ok",
																	new DialogInterface.OnClickListener() {
																		public void onClick(
																				DialogInterface dialog,
																				int whichButton) {

																			String listname = ename
																					.getText()
																					.toString();

																			// Opens the same current.db file directly rather
																			// than through mHelper.
																			SQLiteDatabase db = getActivity()
																					.openOrCreateDatabase(
																							"current.db",
																							Context.MODE_PRIVATE,
																							null);
																			try {
																				// Any existing table with this name is dropped
																				// first, so reusing a name replaces that list with
																				// one holding only this song.
																				db.execSQL("drop table if exists "
																						+ listname);
																				db.execSQL("CREATE TABLE "
																						+ listname
																						+ " ( URI TEXT,MUSICID TEXT,ALBUMTITLE TEXT,MUSICTITLE TEXT,SINGER TEXT,DURATION TEXT,FILENAME TEXT,ALBUMID TEXT,DATA TEXT,_id INTEGER PRIMARY KEY AUTOINCREMENT);");

																				DataBase(
																						listname,
																						""
																								+ musicURI);
																			} catch (SQLException e) {
																				Toast.makeText(getActivity(),
																						getResources().getString(R.string.unusablelistname),
																						Toast.LENGTH_SHORT).show();
																			}
																		}
																	});

													savealert
															.setNegativeButton(
																	"no",
																	new DialogInterface.OnClickListener() {
																		public void onClick(
																				DialogInterface dialog,
																				int whichButton) {
																			// Canceled.
																		}
																	});

													savealert.show();

												} else if (pos == 1) {
													DataBase("EMP_Current", ""
															+ musicURI);
												} else if (pos == 2) {
													DataBase("EMP_Favorite", ""
															+ musicURI);
												} else {

													// pos of 3 or more names a playlist table read from
													// sqlite_master above.
													DataBase(
															mPlayList.get(pos),
															"" + musicURI);
												}

											}
										});
								AlertDialog dialog = builder.create();
								dialog.show();
								break;
							case R.id.menu_tagedit:
								
								// Passes the song's file path from the DATA column to
								// Change.edittag.
								Change.edittag(getActivity(), mMusicAdapter.mDATAList
										.get(position));
								break;
							case R.id.menu_share:

								File file = new File(mMusicAdapter.mDATAList
										.get(position));
								Uri uri = Uri.fromFile(file);

								Intent it = new Intent(Intent.ACTION_SEND);
								it.putExtra(Intent.EXTRA_STREAM, uri);
								it.setType("audio/*");
								startActivity(it);
								break;
							case R.id.menu_bell:

								// Asks for confirmation, then sets the song's MediaStore URI as
								// the default phone ringtone and shows a toast.
								new AlertDialog.Builder(getActivity())
										.setTitle(
												getResources().getString(
														R.string.ringtonetitle))
										.setIcon(R.drawable.exclamination)
										.setPositiveButton(
												getResources().getString(
														R.string.yes),
												new DialogInterface.OnClickListener() {
													public void onClick(
															DialogInterface dialog,
															int whichButton) {

														RingtoneManager
																.setActualDefaultRingtoneUri(
																		getActivity()
																				.getApplicationContext(),
																		RingtoneManager.TYPE_RINGTONE,
																		musicURI);
														Toast.makeText(
																getActivity()
																		.getApplicationContext(),
																getResources()
																		.getString(
																				R.string.ringtoneset),
																Toast.LENGTH_LONG)
																.show();
													}
												})
										.setNegativeButton(
												getResources().getString(
														R.string.no),
												new DialogInterface.OnClickListener() {
													public void onClick(
															DialogInterface dialog,
															int whichButton) {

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
}
