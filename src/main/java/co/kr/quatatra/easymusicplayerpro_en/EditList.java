/*
 * Shows one playlist from the SQLite database current.db as a drag-sortable list, and lets the
 * user switch lists, save the shown list under a name, delete or clear a list, reorder rows and
 * remove rows. A spinner offers the default and favorite lists first, then every other table found
 * in sqlite_master, and its selection sets mtable_name, which every query, update and broadcast
 * here uses. getMusicInfo fills a fresh MusicAdapter's parallel lists from that table in stored
 * row order, so an adapter index equals the row's offset in _id order; the drop and remove
 * listeners change table and adapter together to keep that match. Playing a row sends a start
 * broadcast with the media store URI, row index and table name, and writes a Change flag to the
 * shared text preference file. Drops and removals also rewrite the stored CurrentPosition so it
 * keeps pointing at the playing song.
 */
package co.kr.quatatra.easymusicplayerpro_en;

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
import android.widget.ArrayAdapter;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupMenu;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import co.kr.quatatra.easymusicplayerpro_en.util.AlbumartDownloader_jaudio;
import co.kr.quatatra.easymusicplayerpro_en.util.Change;
import co.kr.quatatra.easymusicplayerpro_en.util.TextPref;
import co.kr.quatatra.easymusicplayerprofree.R;

import com.mobeta.android.dslv.DragSortListView;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * onCreateView builds the views and picks the starting table from the saved SEARCH value, while
 * onResume, which the fragment lifecycle runs after it, rereads CurrentPosition and loads that
 * table's rows into a new adapter.
 */
public class EditList extends Fragment {
	private static final String Tag = "EditList";
	/**
	 * Opens current.db at version 4; most methods here close it again after each read or write.
	 */
	private SongListHelper mHelper;
	/**
	 * Local copy of the stored playing index, read in onResume, set by the drop listener and
	 * shifted by the remove listener.
	 */
	private int CurrentPosition = 0;
	private String Category;
	private String Search;
	/**
	 * When true, rows show the file name without its extension instead of the title; nothing in
	 * this class sets it.
	 */
	private boolean tofilename = false;
	/**
	 * Replaced by the display height in onCreateView; getView sizes the art and drag handle to
	 * Height / 12, for example 160 pixels on a 1920-pixel display.
	 */
	private int Height = 60;
	private int Width = 30;
	Spinner spin;
	/**
	 * Name of the table shown and edited; it is concatenated into SQL statements as a table name.
	 */
	private String mtable_name = "EMP_Current";
	private ImageView mback_image;
	private ImageButton mlistdelete;
	private ImageButton mlistsave;
	private ImageButton mlistclear;
	private TextPref mPref;
	/**
	 * Spinner entries: index 0 stands for EMP_Current, index 1 for EMP_Favorite, and from index 2
	 * on each entry is a table name.
	 */
	private List<String> mPlayList = new ArrayList<String>();
	private UriInformation uriinfo;
	DragSortListView mListView;
	private ArrayAdapter adspin;
	private AlbumartDownloader_jaudio mAlbumartDownloader_jaudio = new AlbumartDownloader_jaudio();
	/**
	 * Largest heap size of the runtime, passed to the album art downloader.
	 */
	private static long BufferSize;
	/**
	 * Static so that update() can refresh the list without a reference to the fragment; it always
	 * holds the adapter set most recently.
	 */
	private static MusicAdapter mMusicAdapter;
	/**
	 * Folder under external storage where getView looks for cached album art images.
	 */
	private static String PICFOLDER = ".musicplayerthumbnail";
	/**
	 * Overwritten in init by the VisualizerColor preference; getView subtracts 0x67000000 from it
	 * to tint the playing row.
	 */
	private int EQcolor = 0x00FFFFFF;

	@Override
	public void onResume() {
		super.onResume();
		try {
			mPref = new TextPref(getActivity().getFilesDir().getAbsolutePath()
					+ "/textpref.pref");
		} catch (Exception e) {
			e.printStackTrace();
		}
		// Reads are wrapped in Ready and EndReady and writes in Ready and CommitWrite, as
		// everywhere in this class.
		mPref.Ready();
		CurrentPosition = mPref.ReadInt("CurrentPosition", 0);
		mPref.EndReady();
		// A new adapter is needed before each load, because getMusicInfo only appends to the
		// adapter's lists and would otherwise list every row twice.
		mMusicAdapter = new MusicAdapter(getActivity().getApplicationContext());
		getMusicInfo();
		// mListView was found in onCreateView, which runs before onResume.
		mListView.setAdapter(mMusicAdapter);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		View rootView = inflater.inflate(R.layout.editlist, container, false);
		mHelper = new SongListHelper(getActivity().getApplicationContext());
		WindowManager wm = (WindowManager) getActivity()
				.getApplicationContext().getSystemService(
						Context.WINDOW_SERVICE);
		Display display = wm.getDefaultDisplay();
		// Display size in pixels; Width goes to the art downloader and Height sets the row image
		// size.
		Width = display.getWidth();
		Height = display.getHeight();
		BufferSize = Runtime.getRuntime().maxMemory();
		mListView = (DragSortListView) rootView.findViewById(android.R.id.list);
		// The three listener fields are set by their initializers when the fragment is built, so
		// they are not null here.
		mListView.setDropListener(onDrop);
		mListView.setRemoveListener(onRemove);
		mListView.setDragScrollProfile(ssProfile);
		mback_image = (ImageView) rootView.findViewById(R.id.back_image);
		mlistdelete = (ImageButton) rootView.findViewById(R.id.listdelete);
		mlistdelete.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// Only user lists can be dropped; the default and favorite tables are refused with
				// a message.
				if (!mtable_name.equals("EMP_Favorite")
						&& !mtable_name.equals("EMP_Current")) {
					// Opens the same current.db file that mHelper uses.
					SQLiteDatabase db = getActivity().openOrCreateDatabase(
							"current.db", Context.MODE_PRIVATE, null);
					db.execSQL("drop table if exists " + mtable_name);
					mtable_name = "EMP_Current";
					Toast.makeText(getActivity(), "Deleted", Toast.LENGTH_SHORT)
							.show();
					// The dropped list's rows are replaced by a fresh empty adapter, and
					// getPlayList removes the name from the spinner entries, which adspin shares.
					mMusicAdapter = new MusicAdapter(getActivity()
							.getApplicationContext());
					mListView.setAdapter(mMusicAdapter);
					getPlayList();
					spin.setSelection(0);
				} else
					Toast.makeText(getActivity(),
							getResources().getString(R.string.undeletablelist),
							Toast.LENGTH_SHORT).show();
			}
		});
		mlistsave = (ImageButton) rootView.findViewById(R.id.listsave);
		mlistsave.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				AlertDialog.Builder savealert = new AlertDialog.Builder(
						getActivity());
				savealert.setTitle(getResources().getString(R.string.inputlist));
				// The input filter from Change limits the characters allowed, since the text is
				// used directly as a table name; a name SQLite still rejects raises the
				// SQLException caught below.
				final EditText ename = new EditText(getActivity());
				ename.setFilters(new InputFilter[] { Change
						.specialCharacterFilter });
				savealert.setView(ename);
				savealert.setPositiveButton(
						getResources().getString(R.string.yes),
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog,
									int whichButton) {
								String listname = ename.getText().toString();
								SQLiteDatabase db = getActivity()
										.openOrCreateDatabase("current.db",
												Context.MODE_PRIVATE, null);
								try {
									// The rows are copied aside first, since saving the list under
									// its own name drops it below.
									db.execSQL("CREATE TEMP TABLE EMP_Save AS SELECT * FROM "
											+ mtable_name + ";");
									// Saving under an existing name replaces that list.
									db.execSQL("drop table if exists " + listname);
									// Same columns as the built-in tables made by SongListHelper,
									// so the SELECT * copy below lines up column by column.
									db.execSQL("CREATE TABLE "
											+ listname
											+ " ( URI TEXT,MUSICID TEXT,ALBUMTITLE TEXT,MUSICTITLE TEXT,SINGER TEXT,DURATION TEXT,FILENAME TEXT,ALBUMID TEXT,DATA TEXT,_id INTEGER PRIMARY KEY AUTOINCREMENT);");
									// The copy includes _id, so the saved rows keep their order.
									db.execSQL("INSERT INTO " + listname
											+ " SELECT * FROM EMP_Save;");
									db.execSQL("DROP TABLE EMP_Save;");
									Toast.makeText(getActivity(), "Saved",
											Toast.LENGTH_SHORT).show();
									// The saved copy becomes the shown list.
									mtable_name = listname;
									mMusicAdapter = new MusicAdapter(getActivity()
											.getApplicationContext());
									mListView.setAdapter(mMusicAdapter);
									getPlayList();
									// Selects the last spinner entry, where getPlayList puts the
									// table that sqlite_master lists last.
									spin.setSelection(mPlayList.size() - 1);
								} catch (SQLException e) {
									Toast.makeText(getActivity(),
											getResources().getString(R.string.unusablelistname),
											Toast.LENGTH_SHORT).show();
								}
							}
						});
				savealert.setNegativeButton(
						getResources().getString(R.string.no),
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog,
									int whichButton) {
							}
						});
				savealert.show();
			}
		});
		mlistclear = (ImageButton) rootView.findViewById(R.id.listclear);
		mlistclear.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				AlertDialog.Builder clearalert = new AlertDialog.Builder(
						getActivity());
				clearalert.setMessage(getResources().getString(
						R.string.clearlist));
				clearalert.setPositiveButton(
						getResources().getString(R.string.yes),
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog,
									int whichButton) {
								// Deletes every row but keeps the table, so the list stays
								// selectable and empty.
								SQLiteDatabase db = mHelper
										.getWritableDatabase();
								db.delete(mtable_name, null, null);
								mMusicAdapter = new MusicAdapter(
										getActivity()
												.getApplicationContext());
								mListView.setAdapter(mMusicAdapter);
								// Reloads from the now empty table into a fresh adapter.
								getMusicInfo();
							}
						});
				clearalert.setNegativeButton(
						getResources().getString(R.string.no),
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog,
									int whichButton) {
							}
						});
				clearalert.show();
			}
		});
		try {
			mPref = new TextPref(getActivity().getFilesDir().getAbsolutePath()
					+ "/textpref.pref");
		} catch (Exception e) {
			e.printStackTrace();
		}
		mPref.Ready();
		// CATEGORY and SEARCH hold what was last played; SEARCH names a table when CATEGORY is
		// PLAYLIST, and both decide the starting table below.
		Category = mPref.ReadString("CATEGORY", "PLAYLIST");
		Search = mPref.ReadString("SEARCH", "");
		// Must run after mback_image is found, since init sets its background.
		init();
		// Fills mPlayList before the spinner adapter is built on it.
		getPlayList();
		spin = (Spinner) rootView.findViewById(R.id.playlistspinner);
		adspin = new ArrayAdapter(getActivity().getApplicationContext(),
				android.R.layout.simple_spinner_item, mPlayList);
		adspin.setDropDownViewResource(R.layout.playlist_spinner_dropdown_item);
		spin.setAdapter(adspin);
		spin.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
			// The first callback comes from the initial selection made at the end of onCreateView;
			// it is skipped because mtable_name is already set there and onResume loads its rows.
			boolean mInitSpinner = false;

			public void onItemSelected(AdapterView<?> parent, View v,
					int position, long id) {
				if (!mInitSpinner) {
					mInitSpinner = true;
				} else {
					// Maps the spinner index to a table, following the layout getPlayList gives
					// mPlayList.
					if (position == 0)
						mtable_name = "EMP_Current";
					else if (position == 1)
						mtable_name = "EMP_Favorite";
					else
						mtable_name = mPlayList.get(position);
					// New adapter before loading, since getMusicInfo appends.
					mMusicAdapter = new MusicAdapter(getActivity()
							.getApplicationContext());
					mListView.setAdapter(mMusicAdapter);
					getMusicInfo();
				}
			}

			public void onNothingSelected(AdapterView<?> parent) {
			}
		});
		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> parentView, View childView,
					int position, long id) {
				// The play URI is built from the row's MUSICID; getMusicID throws
				// NumberFormatException if the stored ID is not a number.
				Uri musicURI = Uri.withAppendedPath(
						android.provider.MediaStore.Audio.Media.EXTERNAL_CONTENT_URI,
						"" + mMusicAdapter.getMusicID(position));
				Intent startBroadcastIntent = new Intent(
						"co.kr.quatatra.easymp3pro.START");
				startBroadcastIntent.putExtra("URI", "" + musicURI);
				// POSITION is the row index in this table and SEARCH its name, so the receiver can
				// play from this list.
				startBroadcastIntent.putExtra("POSITION", position);
				startBroadcastIntent.putExtra("CATEGORY", "PLAYLIST");
				startBroadcastIntent.putExtra("SEARCH", mtable_name);
				getActivity().sendBroadcast(startBroadcastIntent);
				try {
					mPref = new TextPref(getActivity().getFilesDir()
							.getAbsolutePath() + "/textpref.pref");
				} catch (Exception e) {
					e.printStackTrace();
				}
				mPref.Ready();
				// Change tells other readers of the preference file that the play list has
				// changed.
				mPref.WriteBoolean("Change", true);
				mPref.CommitWrite();
			}
		});
		// EMP_Recently has no spinner entry, so it falls back to the default list like
		// EMP_Current.
		if (Search.equals("EMP_Favorite")) {
			mtable_name = "EMP_Favorite";
			spin.setSelection(1);
		} else if (Search.equals("EMP_Current")) {
			mtable_name = "EMP_Current";
			spin.setSelection(0);
		} else if (Search.equals("EMP_Recently")) {
			mtable_name = "EMP_Current";
			spin.setSelection(0);
		} else if (Category.equals("PLAYLIST")) {
			// A saved table name is searched from index 0, though only indices 2 and on hold table
			// names.
			mtable_name = Search;
			int i;
			for (i = 0; i < mPlayList.size(); i++) {
				if (Search.equals(mPlayList.get(i)))
					break;
			}
			// Not found in the playlist names: fall back to the first entry
			if (i == mPlayList.size()) {
				i = 0;
				mtable_name = "EMP_Current";
			}
			spin.setSelection(i);
		} else
			spin.setSelection(0);
		return rootView;
	}

	/**
	 * Any exception, such as the null adapter before the first onResume, is swallowed.
	 */
	public static void update() {
		try {
			mMusicAdapter.notifyDataSetChanged();
		} catch (Exception e) {
		}
	}

	/**
	 * Rebuilds the spinner entries: two fixed labels, then each table name except the system
	 * tables and the three built-in ones.
	 */
	private void getPlayList() {
		mPlayList.clear();
		mPlayList
				.add(getResources().getString(R.string.defaultplaylist));
		mPlayList.add(getResources().getString(R.string.favorite));
		SQLiteDatabase db = mHelper.getReadableDatabase();
		Cursor musicCursor = db
				.rawQuery(
						"SELECT name FROM sqlite_master WHERE type='table';",
						null);
		// With no tables found only the two labels remain.
		if ((musicCursor != null) && musicCursor.moveToFirst()) {
			do {
				String TABLE = musicCursor.getString(0);
				if (!TABLE.equals("android_metadata")
						&& !TABLE.equals("sqlite_sequence")
						&& !TABLE.equals("EMP_Favorite")
						&& !TABLE.equals("EMP_Recently")
						&& !TABLE.equals("EMP_Current"))
					mPlayList.add(TABLE);
			} while (musicCursor.moveToNext());
			// The helper is closed only when at least one row was read; the cursor is closed in
			// both cases below.
			mHelper.close();
		}
		if (musicCursor != null)
			musicCursor.close();
	}

	/**
	 * Appends each row of mtable_name to the adapter lists in stored order, with no ORDER BY; the
	 * drop and remove listeners count row offsets in _id order and rely on this matching.
	 */
	private void getMusicInfo() {
		String[] columns = new String[] { "URI", "MUSICID", "ALBUMTITLE",
				"MUSICTITLE", "SINGER", "DURATION", "FILENAME", "ALBUMID",
				"DATA" };
		SQLiteDatabase db = mHelper.getReadableDatabase();
		Cursor musicCursor = db.query(mtable_name, columns, null, null, null,
				null, null);
		if ((musicCursor != null) && musicCursor.moveToFirst()) {
			do {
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
			} while (musicCursor.moveToNext());
			mHelper.close();
		}
		if (musicCursor != null)
			musicCursor.close();
	}

	/**
	 * Reads the first row of the media query only. Returns null when the URI names no track, as
	 * for a song since removed from the media store.
	 */
	private UriInformation UritoINFO(Uri uriPath) {
		UriInformation urichangeinfo = new UriInformation();
		String[] proj = { "title", "album", "album_id", "_id", "_data",
				"artist", "duration" };
		Cursor cursor = getActivity().getApplicationContext()
				.getContentResolver().query(uriPath, proj, null, null, null);
		if (!cursor.moveToFirst()) {
			cursor.close();
			return null;
		}
		// Each value is looked up by column name; getColumnIndexOrThrow throws
		// IllegalArgumentException if the provider lacks the column.
		int index = cursor.getColumnIndexOrThrow("title");
		cursor.moveToFirst();
		urichangeinfo.title = cursor.getString(index);
		index = cursor.getColumnIndexOrThrow("album");
		cursor.moveToFirst();
		urichangeinfo.album = cursor.getString(index);
		index = cursor.getColumnIndexOrThrow("album_id");
		cursor.moveToFirst();
		urichangeinfo.albumid = cursor.getString(index);
		index = cursor.getColumnIndexOrThrow("artist");
		cursor.moveToFirst();
		urichangeinfo.artist = cursor.getString(index);
		index = cursor.getColumnIndexOrThrow("_data");
		cursor.moveToFirst();
		urichangeinfo.data = cursor.getString(index);
		// The file name shown in place of the title comes from the _data path.
		File Song = new File(cursor.getString(index));
		// Strips the extension, so "song.mp3" gives "song". A file name without a dot is kept
		// whole.
		int Idx = Song.getName().lastIndexOf(".");
		String filename = Idx != -1 ? Song.getName().substring(0, Idx) : Song.getName();
		urichangeinfo.filename = filename;
		index = cursor.getColumnIndexOrThrow("duration");
		cursor.moveToFirst();
		urichangeinfo.duration = cursor.getString(index);
		index = cursor.getColumnIndexOrThrow("_id");
		cursor.moveToFirst();
		// The media store _id is stored as MUSICID, the number later appended to the external
		// audio content URI.
		urichangeinfo.musicid = cursor.getString(index);
		cursor.close();
		return urichangeinfo;
	}

	/**
	 * Appends one song, given as a media store URI string, to the named table; a URI with no
	 * matching track adds no song row.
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
		// Duration is stored already converted by Change.TimeChange, and the adapter shows it as
		// stored.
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
		// The new row gets the highest _id, so it appears at the end of the list.
		db.insert(tablename, null, row1);
		mHelper.close();
		Log.i(Tag, "DB insert Sucess");
	}

	/**
	 * Loads the row highlight colour, with 0x00D2FF00 as default, and sets the list background
	 * image.
	 */
	private void init() {
		try {
			mPref = new TextPref(getActivity().getFilesDir().getAbsolutePath()
					+ "/textpref.pref");
		} catch (Exception e) {
			e.printStackTrace();
		}
		mPref.Ready();
		EQcolor = mPref.ReadInt("VisualizerColor", 0x00D2FF00);
		mback_image.setBackgroundDrawable(getResources().getDrawable(
				R.drawable.simple_listback));
	}

	/**
	 * Every list table shares one schema: eight text columns plus an autoincrement _id that fixes
	 * row order.
	 */
	private class SongListHelper extends SQLiteOpenHelper {
		public SongListHelper(Context context) {
			// Version 4; opening a file made by an older version calls onUpgrade.
			super(context, "current.db", null, 4);
		}

		public void onCreate(SQLiteDatabase db) {
			db.execSQL("CREATE TABLE EMP_Current ( URI TEXT,MUSICID TEXT,ALBUMTITLE TEXT,MUSICTITLE TEXT,SINGER TEXT,DURATION TEXT,FILENAME TEXT,ALBUMID TEXT,DATA TEXT,_id INTEGER PRIMARY KEY AUTOINCREMENT);");
			db.execSQL("CREATE TABLE EMP_Favorite ( URI TEXT,MUSICID TEXT,ALBUMTITLE TEXT,MUSICTITLE TEXT,SINGER TEXT,DURATION TEXT,FILENAME TEXT,ALBUMID TEXT,DATA TEXT,_id INTEGER PRIMARY KEY AUTOINCREMENT);");
			db.execSQL("CREATE TABLE EMP_Recently ( URI TEXT,MUSICID TEXT,ALBUMTITLE TEXT,MUSICTITLE TEXT,SINGER TEXT,DURATION TEXT,FILENAME TEXT,ALBUMID TEXT,DATA TEXT,_id INTEGER PRIMARY KEY AUTOINCREMENT);");
		}

		public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
			// Only the three built-in tables are dropped and recreated empty; user list tables
			// stay and are still listed by getPlayList.
			db.execSQL("DROP TABLE IF EXISTS EMP_Current");
			db.execSQL("DROP TABLE IF EXISTS EMP_Favorite");
			db.execSQL("DROP TABLE IF EXISTS EMP_Recently");
			onCreate(db);
		}
	}

	/**
	 * Holds one row per song across eight parallel lists, so every change must touch all eight at
	 * the same index; getCount uses the title list.
	 */
	private class MusicAdapter extends BaseAdapter {
		private Context mContext;
		private ArrayList<String> mMusicIDList;
		private ArrayList<String> mMusicTitleList;
		private ArrayList<String> mAlbumTitleList;
		private ArrayList<String> mSingerList;
		private ArrayList<String> mFilenameList;
		private ArrayList<String> mDurationList;
		private ArrayList<String> mAlbumIDList;
		private ArrayList<String> mDATAList;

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
		 * Removes index sIndex from all eight lists; an index out of range throws
		 * IndexOutOfBoundsException at the first list.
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

		public int getCount() {
			return mMusicTitleList.size();
		}

		/**
		 * The item is its own position; rows are read through the typed getters instead.
		 */
		public Object getItem(int position) {
			return position;
		}

		public long getItemId(int position) {
			return position;
		}

		/**
		 * Parses the stored text ID; a null or non-numeric value throws NumberFormatException.
		 */
		public int getMusicID(int position) {
			return Integer.parseInt(mMusicIDList.get(position));
		}

		public String getMusicIDS(int position) {
			return mMusicIDList.get(position);
		}

		public String getMusicTitle(int position) {
			return mMusicTitleList.get(position);
		}

		public String getAlbumTitle(int position) {
			return mAlbumTitleList.get(position);
		}

		public String getFilename(int position) {
			return mFilenameList.get(position);
		}

		public String getSinger(int position) {
			return mSingerList.get(position);
		}

		public String getDuration(int position) {
			return mDurationList.get(position);
		}

		public String getAlbumid(int position) {
			return mAlbumIDList.get(position);
		}

		public String getDATA(int position) {
			return mDATAList.get(position);
		}

		/**
		 * Reuses a recycled row and its ViewHolder when there is one; otherwise inflates a row and
		 * sizes its art and drag handle.
		 */
		public View getView(final int position, View convertView,
				ViewGroup parent) {
			Log.i("mylist", "GetView######:" + position);
			View listViewItem = convertView;
			ViewHolder holder;
			if (listViewItem == null) {
				holder = new ViewHolder();
				LayoutInflater vi = (LayoutInflater) mContext
						.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
				listViewItem = vi.inflate(R.layout.dndmylistrow, parent, false);
				ImageView mv = (ImageView) listViewItem
						.findViewById(R.id.drag_handle);
				ViewGroup.LayoutParams mv_params = mv.getLayoutParams();
				mv_params.height = Height / 12;
				mv.setLayoutParams(mv_params);
				ImageView iv = (ImageView) listViewItem
						.findViewById(R.id.row_malbum_art);
				ViewGroup.LayoutParams params = iv.getLayoutParams();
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
			// The cache file name is the song path with each slash replaced by " _ " plus ".png",
			// for example "/sdcard/a.mp3" gives " _ sdcard _ a.mp3.png".
			String mCachePath = Environment.getExternalStorageDirectory()
					.getAbsolutePath() + "/" + PICFOLDER;
			File fileCacheItem = new File(mCachePath
					+ "/"
					+ mMusicAdapter.mDATAList.get(position).replace("/", " _ ")
					+ ".png");
			if (fileCacheItem.exists()) {
				holder.iv.setImageDrawable(Drawable
						.createFromPath(fileCacheItem.getPath()));
			} else {
				// Without a cached image the downloader gets the song path and the image view to
				// fill.
				mAlbumartDownloader_jaudio.download(mMusicAdapter.mDATAList
						.get(position), holder.iv, BufferSize,
						getActivity().getApplicationContext(), Width);
			}
			if (tofilename)
				holder.tv.setText(mFilenameList.get(position));
			else
				holder.tv.setText(mMusicTitleList.get(position));
			holder.tv1.setText(mSingerList.get(position));
			holder.tv2.setText(mDurationList.get(position));
			LinearLayout mrowback = (LinearLayout) listViewItem
					.findViewById(R.id.rowback);
			Uri musicURI = Uri.withAppendedPath(
					android.provider.MediaStore.Audio.Media.EXTERNAL_CONTENT_URI,
					"" + mMusicAdapter.getMusicID(position));
			// The row whose URI matches Drawer.CheckSURI is tinted; for a stored colour with alpha
			// 00, such as the default 0x00D2FF00, subtracting 0x67000000 wraps to 0x99D2FF00, the
			// same colour with alpha 0x99.
			if (Drawer.CheckSURI.equals("" + musicURI))
				mrowback.setBackgroundColor(EQcolor - 0x67000000);
			else
				mrowback.setBackgroundColor(Color.TRANSPARENT);
			// A new listener is set on each call because it captures position, so a recycled row
			// acts on its new song.
			holder.mpopup.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					final Uri musicURI = Uri
							.withAppendedPath(
									android.provider.MediaStore.Audio.Media.EXTERNAL_CONTENT_URI,
									"" + mMusicAdapter.getMusicID(position));
					PopupMenu p = new PopupMenu(getActivity()
							.getApplicationContext(), v);
					MenuInflater menuinflater = getActivity()
							.getMenuInflater();
					menuinflater.inflate(R.menu.popupmusicmenu, p.getMenu());
					p.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
						public boolean onMenuItemClick(MenuItem item) {
							switch (item.getItemId()) {
							// Same start broadcast and Change flag as a tap on the row.
							case R.id.menu_play:
								Intent startBroadcastIntent = new Intent(
										"co.kr.quatatra.easymp3pro.START");
								startBroadcastIntent
										.putExtra("URI", ""
												+ musicURI);
								startBroadcastIntent.putExtra("POSITION",
										position);
								startBroadcastIntent.putExtra("CATEGORY",
										"PLAYLIST");
								startBroadcastIntent.putExtra("SEARCH",
										mtable_name);
								getActivity().sendBroadcast(
										startBroadcastIntent);
								try {
									mPref = new TextPref(
											getActivity().getFilesDir()
													.getAbsolutePath()
													+ "/textpref.pref");
								} catch (Exception e) {
									e.printStackTrace();
								}
								mPref.Ready();
								mPref.WriteBoolean("Change", true);
								mPref.CommitWrite();
								break;
							case R.id.menu_addqueue:
								// Appends the song to the default list.
								DataBase("EMP_Current", "" + musicURI);
								break;
							case R.id.menu_adduserlist:
								// A separate list from the field: index 0 is the new-list entry, 1
								// the default list, 2 favorites, then table names from 3 on.
								List<String> mPlayList = new ArrayList<String>();
								mPlayList.clear();
								mPlayList.add(getResources().getString(
										R.string.newplaylist));
								mPlayList.add(getResources().getString(
										R.string.defaultplaylist));
								mPlayList.add(getResources().getString(
										R.string.favorite));
								SQLiteDatabase db = mHelper
										.getReadableDatabase();
								Cursor musicCursor = db
										.rawQuery(
												"SELECT name FROM sqlite_master WHERE type='table';",
												null);
								if ((musicCursor != null)
										&& musicCursor.moveToFirst()) {
									do {
										String TABLE = musicCursor.getString(0);
										if (!TABLE.equals("android_metadata")
												&& !TABLE
														.equals("sqlite_sequence")
												&& !TABLE
														.equals("EMP_Favorite")
												&& !TABLE
														.equals("EMP_Recently")
												&& !TABLE
														.equals("EMP_Current"))
											mPlayList.add(TABLE);
									} while (musicCursor.moveToNext());
									mHelper.close();
								}
								musicCursor.close();
								CharSequence[] items = mPlayList.toArray(new CharSequence[mPlayList
										.size()]);
								AlertDialog.Builder builder = new AlertDialog.Builder(
										getActivity());
								builder.setTitle(getResources().getString(
										R.string.userlist));
								builder.setItems(
										items,
										new DialogInterface.OnClickListener() {
											public void onClick(
													final DialogInterface dialog,
													final int pos) {
												// Index 0 asks for a name and creates a list holding
												// only this song.
												if (pos == 0) {
													AlertDialog.Builder savealert = new AlertDialog.Builder(
															getActivity());
													savealert
															.setTitle(getResources()
																	.getString(
																			R.string.inputlist));
													final EditText ename = new EditText(
															getActivity());
													ename
															.setFilters(new InputFilter[] { Change.specialCharacterFilter });
													savealert.setView(ename);
													savealert
															.setPositiveButton(
																	getResources()
																			.getString(
																					R.string.yes),
																	new DialogInterface.OnClickListener() {
																		public void onClick(
																				DialogInterface dialog,
																				int whichButton) {
																			String listname = ename
																					.getText()
																					.toString();
																			SQLiteDatabase db = getActivity()
																					.openOrCreateDatabase(
																							"current.db",
																							Context.MODE_PRIVATE,
																							null);
																			try {
																				// An existing list with the same name is replaced.
																				db
																						.execSQL("drop table if exists "
																								+ listname);
																				db
																						.execSQL("CREATE TABLE "
																								+ listname
																								+ " ( URI TEXT,MUSICID TEXT,ALBUMTITLE TEXT,MUSICTITLE TEXT,SINGER TEXT,DURATION TEXT,FILENAME TEXT,ALBUMID TEXT,DATA TEXT,_id INTEGER PRIMARY KEY AUTOINCREMENT);");
																				// The table is created just above, so the song
																				// becomes its only row.
																				DataBase(
																						listname,
																						"" + musicURI);
																			} catch (SQLException e) {
																				Toast.makeText(getActivity(),
																						getResources().getString(R.string.unusablelistname),
																						Toast.LENGTH_SHORT).show();
																			}
																		}
																	});
													savealert
															.setNegativeButton(
																	getResources()
																			.getString(
																					R.string.no),
																	new DialogInterface.OnClickListener() {
																		public void onClick(
																				DialogInterface dialog,
																				int whichButton) {
																		}
																	});
													savealert.show();
												} else if (pos == 1) {
													DataBase("EMP_Current", "" + musicURI);
												} else if (pos == 2) {
													DataBase("EMP_Favorite", "" + musicURI);
												} else {
													// Indices 3 and up are table names, read from the
													// local list.
													DataBase(
															mPlayList.get(pos), "" + musicURI);
												}
											}
										});
								AlertDialog dialog = builder.create();
								dialog.show();
								break;
							case R.id.menu_tagedit:
								// Tag editing works on the song's file path.
								Change.edittag(getActivity(),
										mMusicAdapter.mDATAList.get(position));
								break;
							case R.id.menu_share:
								File file = new File(mMusicAdapter.mDATAList
										.get(position));
								// Shares the song file through a file URI.
								Uri uri = Uri.fromFile(file);
								Intent it = new Intent(Intent.ACTION_SEND);
								it.putExtra(Intent.EXTRA_STREAM, uri);
								it.setType("audio/*");
								startActivity(it);
								break;
							case R.id.menu_bell:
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
														// Sets the device's default ringtone to this song's
														// media store URI.
														RingtoneManager
																.setActualDefaultRingtoneUri(
																		getActivity()
																				.getApplicationContext(),
																		RingtoneManager.TYPE_RINGTONE,
																		musicURI);
														Toast
																.makeText(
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

	/**
	 * Caches a row's views so recycled rows skip findViewById.
	 */
	private class ViewHolder {
		public ImageView iv;
		public TextView tv;
		public TextView tv1;
		public TextView tv2;
		public ImageView mpopup;
		public ImageView mv;
	}

	private DragSortListView.DropListener onDrop = new DragSortListView.DropListener() {
		// Called after a drag with adapter indices from and to: adjusts the stored playing index,
		// moves the song in table and adapter, refreshes, then sets the Change flag.
		public void drop(int from, int to) {
			try {
				mPref = new TextPref(getActivity().getFilesDir()
						.getAbsolutePath() + "/textpref.pref");
			} catch (Exception e) {
				e.printStackTrace();
			}
			mPref.Ready();
			int Current = mPref.ReadInt("CurrentPosition", 0);
			Log.i("DROP", "MOVE " + Current + " " + from + " " + to);
			// Keeps the playing index on the same song across the drop. If the playing row itself
			// moves, it follows to the drop index. A row moved from below to at or above it pushes
			// it down one, for example Current 3 with from 5 and to 1 gives 4. A row moved from
			// above to at or below it pulls it up one, for example Current 3 with from 1 and to 5
			// gives 2. The index is that of the playing list, so only a drop in that list moves it.
			if ("PLAYLIST".equals(mPref.ReadString("CATEGORY", null))
					&& mtable_name.equals(mPref.ReadString("SEARCH", null))) {
				if (Current == from)
					Current = to;
				else if (from > Current && to <= Current)
					Current++;
				else if (from < Current && to >= Current)
					Current--;
				CurrentPosition = Current;
				// Both broadcasts carry the new playing index before it is stored.
				Intent startBroadcastIntent = new Intent(
						"co.kr.quatatra.easymp3pro.MINUSCURRENTPOSITION");
				startBroadcastIntent.putExtra("CURRENTPOSITION", Current);
				getActivity().sendBroadcast(startBroadcastIntent);
				startBroadcastIntent = new Intent(
						"co.kr.quatatra.easymp3pro.GETCURRENTPOSITION");
				startBroadcastIntent.putExtra("CURRENTPOSITION", Current);
				getActivity().sendBroadcast(startBroadcastIntent);
				Log.i("DROP", "MOVE to" + Current);
				mPref.WriteInt("CurrentPosition", Current);
				mPref.CommitWrite();
			}
			// Move the item one step at a time, swapping it with its neighbour
			// both in the table and in the adapter lists. A row is found by its place in _id
			// order, since a song queued twice has two rows with its URI and MUSICID.
			String at = "_id=(SELECT _id FROM " + mtable_name
					+ " ORDER BY _id LIMIT 1 OFFSET ?)";
			// Moving down, the item swaps with its lower neighbour once per step; for example from
			// 1 to 3 swaps rows 1 and 2, then 2 and 3, leaving it at 3.
			if (to > from) {
				for (int i = from; i < to; i++) {
					String MusicID = mMusicAdapter.getMusicIDS(i);
					String AlbumTitle = mMusicAdapter.getAlbumTitle(i);
					String MusicTitle = mMusicAdapter.getMusicTitle(i);
					String Singer = mMusicAdapter.getSinger(i);
					String Duration = mMusicAdapter.getDuration(i);
					String Filename = mMusicAdapter.getFilename(i);
					String AlbumID = mMusicAdapter.getAlbumid(i);
					String DATA = mMusicAdapter.getDATA(i);
					// URIs are rebuilt from MUSICID rather than read from the stored URI column.
					Uri musicURIfrom = Uri.withAppendedPath(
							MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, ""
									+ mMusicAdapter.getMusicID(i));
					String MusicID2 = mMusicAdapter.getMusicIDS(i + 1);
					String AlbumTitle2 = mMusicAdapter.getAlbumTitle(i + 1);
					String MusicTitle2 = mMusicAdapter.getMusicTitle(i + 1);
					String Singer2 = mMusicAdapter.getSinger(i + 1);
					String Duration2 = mMusicAdapter.getDuration(i + 1);
					String Filename2 = mMusicAdapter.getFilename(i + 1);
					String AlbumID2 = mMusicAdapter.getAlbumid(i + 1);
					String DATA2 = mMusicAdapter.getDATA(i + 1);
					Uri musicURIto = Uri.withAppendedPath(
							MediaStore.Audio.Media.EXTERNAL_CONTENT_URI,
							mMusicAdapter.getMusicID(i + 1) + "");
					// Rows are read back without an ORDER BY, so their order is the order in which
					// they are stored. The swap therefore exchanges contents between the two
					// stored rows rather than moving a row: each row gets the other's contents and
					// URI.
					SQLiteDatabase db = mHelper.getWritableDatabase();
					ContentValues row = new ContentValues();
					row.put("MUSICID", MusicID);
					row.put("ALBUMTITLE", AlbumTitle);
					row.put("MUSICTITLE", MusicTitle);
					row.put("SINGER", Singer);
					row.put("FILENAME", Filename);
					row.put("DURATION", Duration);
					row.put("ALBUMID", AlbumID);
					row.put("DATA", DATA);
					row.put("URI", "" + musicURIfrom);
					// Only contents change, never _id, so the offsets in the subquery still point
					// at the same rows for the second update.
					db.update(mtable_name, row, at,
							new String[] { "" + (i + 1) });
					// The helper is closed after each update and reopened for the next.
					mHelper.close();
					db = mHelper.getWritableDatabase();
					row = new ContentValues();
					row.put("MUSICID", MusicID2);
					row.put("ALBUMTITLE", AlbumTitle2);
					row.put("MUSICTITLE", MusicTitle2);
					row.put("SINGER", Singer2);
					row.put("FILENAME", Filename2);
					row.put("DURATION", Duration2);
					row.put("ALBUMID", AlbumID2);
					row.put("DATA", DATA2);
					row.put("URI", "" + musicURIto);
					db.update(mtable_name, row, at,
							new String[] { "" + i });
					mHelper.close();
					// Removing index i and inserting the same item at i + 1 swaps it with its
					// neighbour in every list.
					mMusicAdapter.mMusicIDList.remove(i);
					mMusicAdapter.mAlbumTitleList.remove(i);
					mMusicAdapter.mMusicTitleList.remove(i);
					mMusicAdapter.mSingerList.remove(i);
					mMusicAdapter.mDurationList.remove(i);
					mMusicAdapter.mFilenameList.remove(i);
					mMusicAdapter.mAlbumIDList.remove(i);
					mMusicAdapter.mDATAList.remove(i);
					mMusicAdapter.mMusicIDList.add(i + 1, MusicID);
					mMusicAdapter.mAlbumTitleList.add(i + 1, AlbumTitle);
					mMusicAdapter.mMusicTitleList.add(i + 1, MusicTitle);
					mMusicAdapter.mSingerList.add(i + 1, Singer);
					mMusicAdapter.mDurationList.add(i + 1, Duration);
					mMusicAdapter.mFilenameList.add(i + 1, Filename);
					mMusicAdapter.mAlbumIDList.add(i + 1, AlbumID);
					mMusicAdapter.mDATAList.add(i + 1, DATA);
				}
			}
			// Moving up mirrors the loop above; for example from 3 to 1 swaps rows 2 and 3, then 1
			// and 2.
			if (to < from) {
				for (int i = from; i > to; i--) {
					String MusicID = mMusicAdapter.getMusicIDS(i);
					String AlbumTitle = mMusicAdapter.getAlbumTitle(i);
					String MusicTitle = mMusicAdapter.getMusicTitle(i);
					String Singer = mMusicAdapter.getSinger(i);
					String Duration = mMusicAdapter.getDuration(i);
					String Filename = mMusicAdapter.getFilename(i);
					String AlbumID = mMusicAdapter.getAlbumid(i);
					String DATA = mMusicAdapter.getDATA(i);
					Uri musicURIfrom = Uri.withAppendedPath(
							MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, ""
									+ mMusicAdapter.getMusicID(i));
					String MusicID2 = mMusicAdapter.getMusicIDS(i - 1);
					String AlbumTitle2 = mMusicAdapter.getAlbumTitle(i - 1);
					String MusicTitle2 = mMusicAdapter.getMusicTitle(i - 1);
					String Singer2 = mMusicAdapter.getSinger(i - 1);
					String Duration2 = mMusicAdapter.getDuration(i - 1);
					String Filename2 = mMusicAdapter.getFilename(i - 1);
					String AlbumID2 = mMusicAdapter.getAlbumid(i - 1);
					String DATA2 = mMusicAdapter.getDATA(i - 1);
					Uri musicURIto = Uri.withAppendedPath(
							MediaStore.Audio.Media.EXTERNAL_CONTENT_URI,
							mMusicAdapter.getMusicID(i - 1) + "");
					SQLiteDatabase db = mHelper.getWritableDatabase();
					ContentValues row = new ContentValues();
					row.put("MUSICID", MusicID);
					row.put("ALBUMTITLE", AlbumTitle);
					row.put("MUSICTITLE", MusicTitle);
					row.put("SINGER", Singer);
					row.put("FILENAME", Filename);
					row.put("DURATION", Duration);
					row.put("ALBUMID", AlbumID);
					row.put("DATA", DATA);
					row.put("URI", "" + musicURIfrom);
					db.update(mtable_name, row, at,
							new String[] { "" + (i - 1) });
					mHelper.close();
					db = mHelper.getWritableDatabase();
					row = new ContentValues();
					row.put("MUSICID", MusicID2);
					row.put("ALBUMTITLE", AlbumTitle2);
					row.put("MUSICTITLE", MusicTitle2);
					row.put("SINGER", Singer2);
					row.put("FILENAME", Filename2);
					row.put("DURATION", Duration2);
					row.put("ALBUMID", AlbumID2);
					row.put("DATA", DATA2);
					row.put("URI", "" + musicURIto);
					db.update(mtable_name, row, at,
							new String[] { "" + i });
					mHelper.close();
					mMusicAdapter.mMusicIDList.remove(i);
					mMusicAdapter.mAlbumTitleList.remove(i);
					mMusicAdapter.mMusicTitleList.remove(i);
					mMusicAdapter.mSingerList.remove(i);
					mMusicAdapter.mDurationList.remove(i);
					mMusicAdapter.mFilenameList.remove(i);
					mMusicAdapter.mAlbumIDList.remove(i);
					mMusicAdapter.mDATAList.remove(i);
					mMusicAdapter.mMusicIDList.add(i - 1, MusicID);
					mMusicAdapter.mAlbumTitleList.add(i - 1, AlbumTitle);
					mMusicAdapter.mMusicTitleList.add(i - 1, MusicTitle);
					mMusicAdapter.mSingerList.add(i - 1, Singer);
					mMusicAdapter.mDurationList.add(i - 1, Duration);
					mMusicAdapter.mFilenameList.add(i - 1, Filename);
					mMusicAdapter.mAlbumIDList.add(i - 1, AlbumID);
					mMusicAdapter.mDATAList.add(i - 1, DATA);
				}
			}
			// Clears checked states, which could stay on the old indices after the move.
			mListView.clearChoices();
			mMusicAdapter.notifyDataSetChanged();
			try {
				mPref = new TextPref(getActivity().getFilesDir()
						.getAbsolutePath() + "/textpref.pref");
			} catch (Exception e) {
				e.printStackTrace();
			}
			mPref.Ready();
			// Marks the play list as changed for other readers of the preference file.
			mPref.WriteBoolean("Change", true);
			mPref.CommitWrite();
		}
	};

	private DragSortListView.RemoveListener onRemove = new DragSortListView.RemoveListener() {
		// Called with the adapter index of a row to remove; updates the playing index, deletes the
		// row from the table, then from the adapter.
		public void remove(int position) {
			// For example CurrentPosition 4 with position 2 becomes 3; removing the playing row
			// itself resets it to 0.
			if (position < CurrentPosition)
				CurrentPosition--;
			else if (position == CurrentPosition)
				CurrentPosition = 0;
			// Built before deleteSelected, which shifts later rows into this position.
			Uri musicURI = Uri.withAppendedPath(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, ""
					+ mMusicAdapter.getMusicID(position));
			try {
				mPref = new TextPref(getActivity().getFilesDir()
						.getAbsolutePath() + "/textpref.pref");
			} catch (Exception e) {
				e.printStackTrace();
			}
			mPref.Ready();
			int Current = mPref.ReadInt("CurrentPosition", 0);
			// Only a removal at or before the playing row of the playing list shifts the stored
			// index down by one. For example, Current 4 with position 2 stores 3.
			if (Current >= position && "PLAYLIST".equals(mPref.ReadString("CATEGORY", null))
					&& mtable_name.equals(mPref.ReadString("SEARCH", null))) {
				Intent startBroadcastIntent = new Intent(
						"co.kr.quatatra.easymp3pro.MINUSCURRENTPOSITION");
				startBroadcastIntent.putExtra("CURRENTPOSITION", Current - 1);
				getActivity().sendBroadcast(startBroadcastIntent);
				startBroadcastIntent = new Intent(
						"co.kr.quatatra.easymp3pro.GETCURRENTPOSITION");
				startBroadcastIntent.putExtra("CURRENTPOSITION", Current - 1);
				getActivity().sendBroadcast(startBroadcastIntent);
				mPref.WriteInt("CurrentPosition", Current - 1);
				// Removing the playing row also writes the Update and ReadyPlay flags.
				if (Current == position)
					mPref.WriteBoolean("Update", true);
				if (Current == position)
					mPref.WriteBoolean("ReadyPlay", true);
				mPref.CommitWrite();
			}
			// The ? binds position as the offset in _id order, which equals the adapter index.
			SQLiteDatabase db = mHelper.getWritableDatabase();
			// Only the row at position goes: a song queued twice has two rows with its URI.
			db.execSQL("DELETE FROM " + mtable_name + " WHERE URI='" + musicURI
					+ "' AND _id=(SELECT _id FROM " + mtable_name
					+ " ORDER BY _id LIMIT 1 OFFSET ?)", new Object[] { position });
			Toast.makeText(getActivity().getApplicationContext(),
					getResources().getString(R.string.deleted),
					Toast.LENGTH_SHORT).show();
			mListView.clearChoices();
			// Runs after the table delete so that both act on the same row.
			mMusicAdapter.deleteSelected(position);
			mMusicAdapter.notifyDataSetChanged();
			try {
				mPref = new TextPref(getActivity().getFilesDir()
						.getAbsolutePath() + "/textpref.pref");
			} catch (Exception e) {
				e.printStackTrace();
			}
			mPref.Ready();
			mPref.WriteBoolean("Change", true);
			mPref.CommitWrite();
		}
	};

	/**
	 * Above 0.8, w makes the speed the row count divided by 0.001, for example 50 rows gives
	 * 50000; otherwise speed is 10 times w, so 0.5 gives 5.
	 */
	private DragSortListView.DragScrollProfile ssProfile = new DragSortListView.DragScrollProfile() {
		public float getSpeed(float w, long t) {
			if (w > 0.8f) {
				return mMusicAdapter.getCount() / 0.001f;
			} else {
				return 10.0f * w;
			}
		}
	};
}
