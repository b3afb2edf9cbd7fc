/*
 * Shows the device's music albums from MediaStore as a grid of album art, title and artist, one
 * cell per album. A tap opens SelectList for that album, and each cell's popup menu can play the
 * album, play it shuffled, or copy its songs into a playlist table in the local SQLite database
 * "current.db". getMusicInfo fills the adapter's parallel lists, and getView asks ImageDownloader
 * for each cell's art. ImageDownloader checks a hard cache and then a soft cache before starting a
 * BitmapDownloaderTask. A DownloadedDrawable placeholder ties each ImageView to its current task,
 * so a recycled cell never receives art for the album it showed before.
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
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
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
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.PopupMenu;
import android.widget.TextView;
import android.widget.Toast;

import co.kr.quatatra.easymusicplayerpro_en.util.AlbumArtGet;
import co.kr.quatatra.easymusicplayerpro_en.util.Change;
import co.kr.quatatra.easymusicplayerpro_en.util.TextPref;
import co.kr.quatatra.easymusicplayerprofree.R;

import java.io.File;
import java.lang.ref.SoftReference;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * onCreateView reads the screen size, builds the adapter and loads the album list. onResume
 * reloads it so MediaStore changes appear, and onDestroy frees the shared default artwork.
 */
public class AlbumList extends Fragment {

	private final static String Tag = "Albumlist";
	private MusicAdapter mMusicAdapter;

	/**
	 * Default artwork shared by every instance, decoded in onCreateView and recycled in onDestroy;
	 * BitmapDownloaderTask uses it for albums that have no art.
	 */
	private static Bitmap cd;
	/**
	 * Screen size in pixels; these defaults are replaced in onCreateView by the display size,
	 * which then sizes grid cells, the popup button and the requested artwork.
	 */
	private static int Width = 480;
	private static int Height = 800;
	private ImageView mback_image;
	/**
	 * When true, getMusicInfo removes albums whose song count is one after all counts are known.
	 */
	private boolean removeonealbum = false;
	/**
	 * Idle time in milliseconds (10 s) after the last art request before both caches are emptied.
	 */
	private static final int DELAY_BEFORE_PURGE = 10 * 1000;
	private final ImageDownloader imageDownloader = new ImageDownloader();
	/**
	 * Maximum heap size in bytes, taken from Runtime.maxMemory in onCreateView.
	 */
	private static long BufferSize;
	private static final int HARD_CACHE_CAPACITY = (int) (BufferSize / (20 * 15000));
	private GridView mListView;
	/**
	 * Helper for "current.db"; the code below opens a database through it when needed and closes
	 * it afterwards.
	 */
	private SongListHelper mHelper;
	private TextPref mPref;

	/**
	 * The third constructor argument true makes the map access-ordered, so its eldest entry is the
	 * least recently used one.
	 */
	private final HashMap<String, Bitmap> sHardBitmapCache = new LinkedHashMap<String, Bitmap>(
			HARD_CACHE_CAPACITY / 2, 0.75f, true) {

		@Override
		protected boolean removeEldestEntry(final Map.Entry<String, Bitmap> eldest) {
			// LinkedHashMap calls this after each put; once the size exceeds the capacity, the
			// least recently used bitmap leaves this map and stays reachable only through a soft
			// reference.
			if (size() > HARD_CACHE_CAPACITY) {
				// Entries push-out of hard reference cache are transferred to
				// soft reference cache
				sSoftBitmapCache.put(eldest.getKey(), new SoftReference<Bitmap>(eldest
						.getValue()));
				return true;
			} else
				return false;
		}
	};
	/**
	 * Second cache level; getBitmapFromCache reads it outside the sHardBitmapCache lock, so it is
	 * a concurrent map.
	 */
	private final ConcurrentHashMap<String, SoftReference<Bitmap>> sSoftBitmapCache = new ConcurrentHashMap<String, SoftReference<Bitmap>>(
			HARD_CACHE_CAPACITY / 2);

	/**
	 * Created on the thread that builds the fragment, so purger runs on that thread's looper.
	 */
	private final Handler purgeHandler = new Handler();

	private final Runnable purger = new Runnable() {
		public void run() {
			clearCache();
		}
	};

	@Override
	public void onDestroy() {
		super.onDestroy();
		// cd is static and shared, so it is recycled once and set to null; the next onCreateView
		// decodes it again.
		if (cd != null) {
			cd.recycle();
			cd = null;
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		// Rebuilds the lists on every resume so songs added or removed while away are shown;
		// notifyDataSetChanged then redraws the grid from the rebuilt lists.
		getMusicInfo();
		mMusicAdapter.notifyDataSetChanged();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		View rootView = inflater.inflate(R.layout.albumlist, container, false);

		mHelper = new SongListHelper(getActivity().getApplicationContext());

		WindowManager wm = (WindowManager) getActivity().getApplicationContext().getSystemService(
				Context.WINDOW_SERVICE);
		Display display = wm.getDefaultDisplay();
		// Width and Height are static, so getView and downloadBitmap read the values set here.
		Width = display.getWidth();
		Height = display.getHeight();
		BufferSize = Runtime.getRuntime().maxMemory();

		mListView = (GridView) rootView.findViewById(R.id.mylist);
		mback_image = (ImageView) rootView.findViewById(R.id.albumback_image);
		cd = BitmapFactory.decodeResource(this.getResources(), R.drawable.cd150);
		// The adapter must exist before getMusicInfo runs, because getMusicInfo clears and fills
		// its lists.
		mMusicAdapter = new MusicAdapter(getActivity().getApplicationContext());

		init();
		getMusicInfo();
		mListView.setAdapter(mMusicAdapter);
		
		// The tap position indexes the same mAlbumIDList that getView used, so the album ID sent
		// as Search matches the tapped cell.
		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parentView, View childView, int position, long id) {
				Intent intent = new Intent(getActivity().getApplicationContext(),
						SelectList.class);
				intent.putExtra("Search", mMusicAdapter.mAlbumIDList.get(position));
				intent.putExtra("Categori", "ALBUM_ID");
				startActivity(intent);
			}
		});

		return rootView;
	}

	/**
	 * Fills the adapter's lists with one entry per album, taking title and artist from the album's
	 * first song row and counting its songs.
	 */
	private void getMusicInfo() {

		// All five lists are cleared together, so equal indexes keep referring to the same album.
		mMusicAdapter.mAlbumIDList.clear();
		mMusicAdapter.mAlbumTitleList.clear();
		mMusicAdapter.mMusicTitleList.clear();
		mMusicAdapter.mSingerList.clear();
		mMusicAdapter.NumberSong.clear();

		String[] proj = { MediaStore.Audio.Media._ID, MediaStore.Audio.Media.ALBUM_ID, //앨범
				MediaStore.Audio.Media.ALBUM, //앨범명
				MediaStore.Audio.Media.TITLE, //노래제목
				MediaStore.Audio.Media.ARTIST, //가수
				MediaStore.Audio.Media.SIZE };

		int idcheck = 0;
		int number = 1;
		// Rows come back sorted by ALBUM_ID, so each album's songs are contiguous, and the
		// counting below relies on that.
		Cursor musicCursor = getActivity()
				.getApplicationContext()
				.getContentResolver()
				.query(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, proj, null, null,
						MediaStore.Audio.Media.ALBUM_ID);
		if (musicCursor != null && musicCursor.moveToFirst()) {

			int albumIDCol = musicCursor.getColumnIndex(MediaStore.Audio.Media.ALBUM_ID);
			int albumCol = musicCursor.getColumnIndex(MediaStore.Audio.Media.ALBUM);
			int musicTitleCol = musicCursor.getColumnIndex(MediaStore.Audio.Media.TITLE);
			int singerCol = musicCursor.getColumnIndex(MediaStore.Audio.Media.ARTIST);

			// NumberSong gets a count whenever a new album starts, but that count belongs to the
			// previous album. For IDs 5, 5, 7 the first row adds "1" and resets number to 0, then
			// number becomes 1. The second row makes it 2. Row 7 adds "2" and number ends at 1.
			do {
				String albumID = musicCursor.getString(albumIDCol);
				String album = musicCursor.getString(albumCol);
				String musicTitle = musicCursor.getString(musicTitleCol);
				String singer = musicCursor.getString(singerCol);

				// Rows with no album ID are neither listed nor counted.
				if (albumID != null) {
					if (Integer.parseInt(albumID) != idcheck) {
						mMusicAdapter.mAlbumIDList.add(albumID);
						mMusicAdapter.mAlbumTitleList.add(album); //앨범명
						mMusicAdapter.mMusicTitleList.add(musicTitle); //노래제목
						mMusicAdapter.mSingerList.add(singer);
						mMusicAdapter.NumberSong.add(number + "");
						number = 0;
					}
					number++;
					idcheck = Integer.parseInt(albumID);
				}
			} while (musicCursor.moveToNext());
			// Drops the first, meaningless entry and appends the last album's count; in the 5, 5,
			// 7 example ["1", "2"] becomes ["2", "1"].
			mMusicAdapter.NumberSong.remove(0);
			mMusicAdapter.NumberSong.add(number + "");
		}
		if (removeonealbum == true) {
			// Walks backwards so removing index i does not shift the indexes still to be visited.
			for (int i = mMusicAdapter.getCount() - 1; i >= 0; i--) {
				String num = mMusicAdapter.NumberSong.get(i);
				if (num.equals("1")) {
					mMusicAdapter.mAlbumIDList.remove(i);
					mMusicAdapter.mAlbumTitleList.remove(i);
					mMusicAdapter.mMusicTitleList.remove(i);
					mMusicAdapter.mSingerList.remove(i);
					mMusicAdapter.NumberSong.remove(i);
				}
			}
		}
		if (musicCursor != null) {
			musicCursor.close();
		}
	}

	/**
	 * Copies every song of the album with ID Search into table tablename, one row per song, with
	 * its URI, IDs, titles, artist, file name, formatted duration and path.
	 */
	private void getAlbumInfo(String tablename, String Search) {

		String[] proj = { MediaStore.Audio.Media._ID, MediaStore.Audio.Media.ALBUM_ID, //앨범
				MediaStore.Audio.Media.ALBUM, //앨범명
				MediaStore.Audio.Media.TITLE, //노래제목
				MediaStore.Audio.Media.ARTIST, //가수
				MediaStore.Audio.Media.DURATION, // 재생시간
				MediaStore.Audio.Media.DATA, // 파일위치
				MediaStore.Audio.Media.SIZE };
		// "like ?" with the plain album ID and no wildcards matches rows whose album_id equals
		// that ID.
		Cursor musicCursor = getActivity().getApplicationContext().getContentResolver().query(
				MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, proj, "album_id like ? ",
				new String[] { Search }, null);

		if (musicCursor != null && musicCursor.moveToFirst()) {
			int musicIDCol = musicCursor.getColumnIndex(MediaStore.Audio.Media._ID);
			int albumIDCol = musicCursor.getColumnIndex(MediaStore.Audio.Media.ALBUM_ID);
			int albumCol = musicCursor.getColumnIndex(MediaStore.Audio.Media.ALBUM);
			int musicTitleCol = musicCursor.getColumnIndex(MediaStore.Audio.Media.TITLE);
			int singerCol = musicCursor.getColumnIndex(MediaStore.Audio.Media.ARTIST);
			int durationCol = musicCursor.getColumnIndex(MediaStore.Audio.Media.DURATION);
			musicCursor.getColumnIndex(MediaStore.Audio.Media.SIZE);
			int dataCol = musicCursor.getColumnIndex(MediaStore.Audio.Media.DATA);

			String musicID = null;
			String albumID = null;
			String album = null;
			String musicTitle = null;
			String singer = null;
			String data = null;
			String filename = null;
			String duration = null;
			String dur = null;
			int Idx;
			// The database stays open for the whole loop and is closed once all rows are copied.
			SQLiteDatabase db = mHelper.getWritableDatabase(); // 읽기/쓰기용으로 열기

			do {
				musicID = musicCursor.getString(musicIDCol);
				albumID = musicCursor.getString(albumIDCol);
				album = musicCursor.getString(albumCol);
				musicTitle = musicCursor.getString(musicTitleCol);
				singer = musicCursor.getString(singerCol);
				duration = musicCursor.getString(durationCol);
				data = musicCursor.getString(dataCol);
				File Song = new File(data);
				// The stored FILENAME is the file name without its last extension, e.g. "song.mp3"
				// becomes "song"; a name without a dot is kept whole.
				Idx = Song.getName().lastIndexOf(".");
				filename = Idx != -1 ? Song.getName().substring(0, Idx) : Song.getName();
				Uri musicURI = Uri.withAppendedPath(
						MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, "" + musicID);

				// Deleting any row with the same URI before inserting makes re-adding an album
				// replace its songs' rows rather than duplicate them.
				String Query = "delete from " + tablename + " where URI= '" + musicURI + "';";
				db.execSQL(Query);

				// Stored as text produced by Change.TimeChange from MediaStore's duration, not as
				// the raw value.
				dur = Change.TimeChange(duration);

				ContentValues row = new ContentValues();
				row.put("URI", musicURI + "");
				row.put("MUSICID", musicID);
				row.put("ALBUMTITLE", album);
				row.put("MUSICTITLE", musicTitle);
				row.put("SINGER", singer);
				row.put("FILENAME", filename);
				row.put("DURATION", dur);
				row.put("ALBUMID", albumID);
				row.put("DATA", data);

				db.insert(tablename, null, row);

			} while (musicCursor.moveToNext());
			mHelper.close();
		}
		if (musicCursor != null) {
			musicCursor.close();
		}

		Toast.makeText(this.getActivity().getApplicationContext(),
				getResources().getString(R.string.added), Toast.LENGTH_SHORT).show();
	}

	private void init(){

		mback_image.setBackgroundDrawable(getResources().getDrawable(R.drawable.simple_listback));

	}
	
	/**
	 * Returns true when the caller should start a new task. A task for a different URL is
	 * cancelled first; false means the same URL is already loading for this view.
	 */
	private boolean cancelPotentialDownload(String url, ImageView imageView) {
		BitmapDownloaderTask bitmapDownloaderTask = getBitmapDownloaderTask(imageView);

		if (bitmapDownloaderTask != null) {
			String bitmapUrl = bitmapDownloaderTask.url;
			if ((bitmapUrl == null) || (!bitmapUrl.equals(url))) {
				bitmapDownloaderTask.cancel(true);
			} else {
				// The same URL is already being downloaded.
				return false;
			}
		}
		return true;
	}

	/**
	 * Finds the in-flight task through the view's placeholder; any other drawable, or none, means
	 * no task is bound.
	 */
	private BitmapDownloaderTask getBitmapDownloaderTask(ImageView imageView) {
		if (imageView != null) {
			Drawable drawable = imageView.getDrawable();
			if (drawable instanceof DownloadedDrawable) {
				DownloadedDrawable downloadedDrawable = (DownloadedDrawable) drawable;
				return downloadedDrawable.getBitmapDownloaderTask();
			}
		}
		return null;
	}

	/**
	 * Transparent placeholder shown while art loads. It holds only a weak reference to its task,
	 * and its presence on the view marks which task owns the cell.
	 */
	class DownloadedDrawable extends ColorDrawable {
		private final WeakReference<BitmapDownloaderTask> bitmapDownloaderTaskReference;

		public DownloadedDrawable(BitmapDownloaderTask bitmapDownloaderTask) {
			super(Color.TRANSPARENT);
			bitmapDownloaderTaskReference = new WeakReference<BitmapDownloaderTask>(
					bitmapDownloaderTask);
		}

		public BitmapDownloaderTask getBitmapDownloaderTask() {
			return bitmapDownloaderTaskReference.get();
		}
	}

	/**
	 * Loads one album's art off the main thread; the url parameter is an album ID string.
	 */
	class BitmapDownloaderTask extends AsyncTask<String, Void, Bitmap> {
		private String url;
		/**
		 * Weak, so a cell that is scrolled away or destroyed can be collected while the task runs.
		 */
		private final WeakReference<ImageView> imageViewReference;

		@SuppressWarnings("unused")
		public BitmapDownloaderTask(ImageView imageView) {
			imageViewReference = new WeakReference<ImageView>(imageView);
		}

		@Override
		protected Bitmap doInBackground(String... params) {
			// url is set only here, so before the task starts it is null and
			// cancelPotentialDownload cancels it for any new URL.
			url = params[0];
			return downloadBitmap(url);
		}

		@Override
		protected void onPostExecute(Bitmap bitmap) {
			try {
				// Albums without art get the default cd bitmap, which is then cached under their
				// ID; a cancelled task passes null, which addBitmapToCache ignores.
				if (bitmap == null) {
					bitmap = AlbumList.cd;
				}
				if (isCancelled()) {
					bitmap = null;
				}
				addBitmapToCache(url, bitmap);

				if (imageViewReference != null) {
					ImageView imageView = imageViewReference.get();
					imageView.setAnimation(AnimationUtils.loadAnimation(
							getActivity().getApplicationContext(), android.R.anim.fade_in));
					BitmapDownloaderTask bitmapDownloaderTask = getBitmapDownloaderTask(imageView);

					// The art is applied only if the view is still bound to this task; a recycled
					// cell now loading another album holds a different placeholder.
					if (this == bitmapDownloaderTask) {
						imageView.setImageBitmap(bitmap);
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			}

		}

	}


	/**
	 * The url is parsed as an integer album ID and art is requested as a square of Height / 6
	 * pixels, e.g. 133 x 133 when Height is 800.
	 */
	Bitmap downloadBitmap(String url) {

		return AlbumArtGet.getArtworkQuick(mMusicAdapter.mContext,
				Integer.parseInt(url), (Height / 6), (Height / 6));
	}
	
	private void addBitmapToCache(String url, Bitmap bitmap) {
		// Null is skipped, so cancelled tasks leave nothing in the cache.
		if (bitmap != null) {
			synchronized (sHardBitmapCache) {
				sHardBitmapCache.put(url, bitmap);
			}
		}
	}

	/**
	 * A hard-cache hit is removed and put back, so it becomes the most recent entry. A soft-cache
	 * hit is returned without moving it back to the hard cache. A soft entry whose bitmap was
	 * reclaimed is deleted.
	 */
	private Bitmap getBitmapFromCache(String url) {
		synchronized (sHardBitmapCache) {
			final Bitmap bitmap = sHardBitmapCache.get(url);
			if (bitmap != null) {
				sHardBitmapCache.remove(url);
				sHardBitmapCache.put(url, bitmap);
				return bitmap;
			}
		}
		SoftReference<Bitmap> bitmapReference = sSoftBitmapCache.get(url);
		if (bitmapReference != null) {
			final Bitmap bitmap = bitmapReference.get();
			if (bitmap != null) {
				return bitmap;
			} else {
				sSoftBitmapCache.remove(url);
			}
		}
		return null;
	}

	public void clearCache() {
		sHardBitmapCache.clear();
		sSoftBitmapCache.clear();
	}

	/**
	 * Each art request moves the purge 10 s later, so the caches empty only after the grid has
	 * requested nothing for that long.
	 */
	private void resetPurgeTimer() {
		purgeHandler.removeCallbacks(purger);
		purgeHandler.postDelayed(purger, DELAY_BEFORE_PURGE);
	}
	

	// DB를 SongList에서 따로 불러오기 위해 SQL helper 사용
	private class SongListHelper extends SQLiteOpenHelper {

		/**
		 * Version 4; opening a file created with a lower version runs onUpgrade.
		 */
		public SongListHelper(Context context) {
			super(context, "current.db", null, 4); //SQLiteDatabase.CursorFactory는 여러개 디비사용시 컨트롤 용이
		}

		@Override
		public void onCreate(SQLiteDatabase db) {
			// The three fixed tables share nine text columns; playlist tables created from the
			// menu add an autoincrement _id.
			db.execSQL("CREATE TABLE EMP_Current ( URI TEXT,MUSICID TEXT,ALBUMTITLE TEXT,MUSICTITLE TEXT,"
					+ "SINGER TEXT,DURATION TEXT,FILENAME TEXT," + "ALBUMID TEXT,DATA TEXT);");
			db.execSQL("CREATE TABLE EMP_Favorite ( URI TEXT,MUSICID TEXT,ALBUMTITLE TEXT,MUSICTITLE TEXT,"
					+ "SINGER TEXT,DURATION TEXT,FILENAME TEXT," + "ALBUMID TEXT,DATA TEXT);");
			db.execSQL("CREATE TABLE EMP_Recently ( URI TEXT,MUSICID TEXT,ALBUMTITLE TEXT,MUSICTITLE TEXT,"
					+ "SINGER TEXT,DURATION TEXT,FILENAME TEXT," + "ALBUMID TEXT,DATA TEXT);");
		}

		@Override
		public void onUpgrade(SQLiteDatabase db, int oldVersion,
				int newVersion) {
			// Only the three fixed tables are dropped and recreated, so their contents are lost on
			// a version change, while playlist tables are left as they are.
			db.execSQL("DROP TABLE IF EXISTS EMP_Current");
			db.execSQL("DROP TABLE IF EXISTS EMP_Favorite");
			db.execSQL("DROP TABLE IF EXISTS EMP_Recently");

			onCreate(db);
		}
	}

	/**
	 * Child views of one cell, stored as the view's tag so a recycled cell skips the findViewById
	 * lookups.
	 */
	private class ViewHolder {
		public ImageView iv;
		public TextView tv;
		public TextView tv1;
		public ImageView mpopup;
	}

	/**
	 * Five parallel lists indexed by grid position; every change must touch all of them at the
	 * same index.
	 */
	private class MusicAdapter extends BaseAdapter {
		private Context mContext;

		private ArrayList<String> mAlbumIDList;
		private ArrayList<String> mMusicTitleList;
		private ArrayList<String> mAlbumTitleList;
		private ArrayList<String> mSingerList;
		/**
		 * Song count per album as a decimal string, e.g. "12".
		 */
		private ArrayList<String> NumberSong;

		MusicAdapter(Context c) {
			mContext = c;
			mAlbumIDList = new ArrayList<String>();
			mMusicTitleList = new ArrayList<String>();
			mAlbumTitleList = new ArrayList<String>();
			mSingerList = new ArrayList<String>();
			NumberSong = new ArrayList<String>();
		}

		public boolean deleteSelected(int sIndex) {
			return true;
		}

		@Override
		public int getCount() {
			return mAlbumIDList.size();
		}

		@Override
		public Object getItem(int position) {
			// Returns the position itself, not an album.
			return position;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		/**
		 * Returns the album ID at this position as an int.
		 */
		public int getMusicID(int position) {

			return Integer.parseInt(mAlbumIDList.get(position));

		}

		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			Log.i("AlbumList", "GetView######:" + position);
			View listViewItem = convertView;
			ViewHolder holder;
			// Views are inflated and sized only when no recycled view is passed in; recycled views
			// keep their sizes and holder.
			if (listViewItem == null) {
				LayoutInflater vi;
				vi = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
				listViewItem = vi.inflate(R.layout.albumrow, parent, false);

				holder = new ViewHolder();

				ImageView iv = (ImageView) listViewItem.findViewById(R.id.row_album_art);
				ViewGroup.LayoutParams params = iv.getLayoutParams();
				// Art size scales with screen width in a 10 : 12.9 ratio, e.g. Width 480 gives 154
				// x 199 pixels.
				params.width = (int) (Width / 31.0 * 10.0);
				params.height = (int) (Width / 31.0 * 12.9);
				iv.setLayoutParams(params);
				holder.iv = iv;

				TextView tv = (TextView) listViewItem.findViewById(R.id.row_title);
				holder.tv = tv;
				TextView tv1 = (TextView) listViewItem.findViewById(R.id.row_artist);
				holder.tv1 = tv1;

				//메뉴를 보여주기 위한 버튼
				ImageView mpopup = (ImageView) listViewItem.findViewById(R.id.folderpopup);
				ViewGroup.LayoutParams mvparams = mpopup.getLayoutParams();
				// A Height of 800 gives a 53-pixel-high button.
				mvparams.height = (int) (Height / 15.0);
				mpopup.setLayoutParams(mvparams);
				holder.mpopup = mpopup;

				listViewItem.setTag(holder);
			} else {
				holder = (ViewHolder) listViewItem.getTag();
			}

			// Art is requested on every bind, including recycled cells, and download handles the
			// cancelling of stale tasks.
			imageDownloader.download(mMusicAdapter.mAlbumIDList.get(position), holder.iv);
			holder.tv.setText(mAlbumTitleList.get(position));
			holder.tv1.setText(mSingerList.get(position));

			// The listener is replaced on each bind so it captures this cell's current position.
			holder.mpopup.setOnClickListener(new View.OnClickListener() {

				@SuppressLint("NewApi")
				@Override
				public void onClick(View v) {

					PopupMenu p = new PopupMenu(getActivity().getApplicationContext(), v); //메소드 선언하고
					MenuInflater menuinflater = getActivity().getMenuInflater(); //인플레이터를 선언한다..
					menuinflater.inflate(R.menu.popupalbummenu, p.getMenu());//인플레이션시킬 메뉴를 정해준다.
					p.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
						public boolean onMenuItemClick(MenuItem item) {
							switch (item.getItemId()) {
							// Plays the album from its first song: the query returns the album's
							// songs and the first row's _id becomes the URI, sent with POSITION 0.
							case R.id.menu_play: {
								String[] proj = { MediaStore.Audio.Media._ID };
								Cursor playmusicCursor = getActivity()
										.getApplicationContext()
										.getContentResolver()
										.query(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI,
												proj, "album_id like ? ",
												new String[] { mMusicAdapter.mAlbumIDList
														.get(position) }, "album_id");
								playmusicCursor.moveToFirst();
								Uri musicURI = Uri
										.withAppendedPath(
												MediaStore.Audio.Media.EXTERNAL_CONTENT_URI,
												""
														+ playmusicCursor.getString(playmusicCursor
																.getColumnIndex("_id")));
								playmusicCursor.close();
								// The broadcast carries the song URI, its position in the album
								// query, and the CATEGORY and SEARCH pair that identifies the
								// album.
								Intent startBroadcastIntent = new Intent(
										"co.kr.quatatra.easymp3pro.START"); // 재생 명령 방송
								startBroadcastIntent.putExtra("URI", "" + musicURI);
								startBroadcastIntent.putExtra("POSITION", 0);
								startBroadcastIntent.putExtra("CATEGORY", "ALBUM_ID");
								startBroadcastIntent.putExtra("SEARCH",
										mMusicAdapter.mAlbumIDList.get(position));
								getActivity().sendBroadcast(startBroadcastIntent);
								// After the broadcast, Change is written as true and Suffle as
								// false in textpref.pref under the app's files directory.
								try {
									mPref = new TextPref(getActivity().getFilesDir()
											.getAbsolutePath() + "/textpref.pref");
								} catch (Exception e) {
									e.printStackTrace();
								}
								mPref.Ready();
								mPref.WriteBoolean("Change", true);
								mPref.WriteBoolean("Suffle", false);
								mPref.CommitWrite();
							}
								break;
							// Same as play, but it starts at a random song and sets Suffle to
							// true.
							case R.id.menu_randomplay: {
								String[] proj = { MediaStore.Audio.Media._ID };
								Cursor playmusicCursor = getActivity()
										.getApplicationContext()
										.getContentResolver()
										.query(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI,
												proj, "album_id like ? ",
												new String[] { mMusicAdapter.mAlbumIDList
														.get(position) }, "album_id");
								// A start position from 0 to count - 1, e.g. 0 to 4 for a five-song
								// album; the URI sent is the song at that position.
								int rand = (int) (Math.random()
										* playmusicCursor.getCount());
								playmusicCursor.moveToPosition(rand);
								Uri musicURI = Uri
										.withAppendedPath(
												MediaStore.Audio.Media.EXTERNAL_CONTENT_URI,
												""
														+ playmusicCursor.getString(playmusicCursor
																.getColumnIndex("_id")));
								playmusicCursor.close();
								Intent startBroadcastIntent = new Intent(
										"co.kr.quatatra.easymp3pro.START");

								startBroadcastIntent.putExtra("URI", "" + musicURI);
								startBroadcastIntent.putExtra("POSITION", rand);
								startBroadcastIntent.putExtra("CATEGORY", "ALBUM_ID");
								startBroadcastIntent.putExtra("SEARCH",
										mMusicAdapter.mAlbumIDList.get(position));
								getActivity().sendBroadcast(startBroadcastIntent);
								try {
									mPref = new TextPref(getActivity().getFilesDir()
											.getAbsolutePath() + "/textpref.pref");
								} catch (Exception e) {
									e.printStackTrace();
								}

								mPref.Ready();
								mPref.WriteBoolean("Change", true);
								mPref.WriteBoolean("Suffle", true);
								mPref.CommitWrite();

								// The shuffle request goes out one second after the start
								// broadcast, on this thread's handler.
								Handler waithandler = new Handler();
								waithandler.postDelayed(new Runnable() {
									public void run() {
										Intent sintent = new Intent(
												"co.kr.quatatra.easymp3pro.SHUFFLELIST"); // 셔플 요청 방송
										mContext.sendBroadcast(sintent);
									}
								}, 1000);
							}
								break;
							case R.id.menu_addqueue:
								getAlbumInfo("EMP_Current",
										mMusicAdapter.mAlbumIDList.get(position));
								break;
							case R.id.menu_adduserlist: {
								// The three fixed entries take dialog positions 0 to 2, and
								// playlist tables follow from position 3 in query order.
								List<String> mPlayList = new ArrayList<String>();

								mPlayList.clear();
								mPlayList.add(getResources().getString(R.string.newplaylist));
								mPlayList.add(getResources().getString(R.string.defaultplaylist));
								mPlayList.add(getResources().getString(R.string.favorite));

								SQLiteDatabase db = mHelper.getReadableDatabase(); // 읽기용으로 열기
								// sqlite_master lists every table in current.db, and the filter
								// keeps only tables other than the system and built-in ones, i.e.
								// user playlists.
								Cursor musicCursor = db.rawQuery("SELECT name FROM "
										+ "sqlite_master WHERE type='table';", null); // 테이블 목록 조회
								if (musicCursor != null && musicCursor.moveToFirst()) { // 데이터베이스의
																						// 테이블명들을
																						// 가져옴.
									do {
										String TABLE = musicCursor.getString(0); // 리스트에
																					// 테이블명을
																					// 추가함.
										if (!TABLE.equals("android_metadata")
												&& !TABLE.equals("sqlite_sequence")
												&& !TABLE.equals("EMP_Favorite")
												&& !TABLE.equals("EMP_Recently")
												&& !TABLE.equals("EMP_Current"))

											mPlayList.add(TABLE);
									} while (musicCursor.moveToNext());
									mHelper.close();
								}
								musicCursor.close();

								final CharSequence[] items = mPlayList.toArray(new String[mPlayList
										.size()]);
								AlertDialog.Builder builder = new AlertDialog.Builder(
										getActivity());
								builder.setTitle(getResources().getString(R.string.userlist));
								// pos 0 creates a new playlist, 1 adds to EMP_Current, 2 adds to
								// EMP_Favorite, and higher positions index mPlayList, which has
								// the same order as items.
								builder.setItems(items, new DialogInterface.OnClickListener() {
									public void onClick(DialogInterface dialog, int pos) {
										// 선택한 재생목록에 앨범 곡들을 추가

										if (pos == 0) {
											AlertDialog.Builder savealert = new AlertDialog.Builder(
													getActivity());
											savealert.setTitle(getResources().getString(
													R.string.inputlist));
											// The input passes through
											// Change.specialCharacterFilter before it becomes a
											// table name.
											final EditText ename = new EditText(getActivity());
											ename.setFilters(new InputFilter[] { Change.specialCharacterFilter });
											savealert.setView(ename);
											savealert.setPositiveButton(
													getResources().getString(R.string.yes),
													new DialogInterface.OnClickListener() {
														public void onClick(DialogInterface dialog,
																int whichButton) {
															String listname = ename.getText()
																	.toString();
															// Opens the same current.db file directly, not
															// through mHelper.
															SQLiteDatabase db = getActivity()
																	.openOrCreateDatabase(
																			"current.db", Context.MODE_PRIVATE, null);
															try {
																// An existing table with this name is dropped first,
																// so reusing a name replaces its contents; a name
																// SQLite rejects, such as an empty one, raises
																// SQLException and shows the unusablelistname toast.
																db.execSQL("drop table if exists "
																		+ listname);
																db.execSQL("CREATE TABLE "
																		+ listname
																		+ " ( URI TEXT,MUSICID TEXT,ALBUMTITLE TEXT,MUSICTITLE TEXT,SINGER TEXT,DURATION TEXT,FILENAME TEXT,ALBUMID TEXT,DATA TEXT,_id INTEGER PRIMARY KEY AUTOINCREMENT);");
																getAlbumInfo(
																		listname,
																		mMusicAdapter.mAlbumIDList.get(position));
															} catch (SQLException e) {
																Toast.makeText(getActivity().getApplicationContext(),
																		getResources().getString(R.string.unusablelistname), Toast.LENGTH_SHORT).show();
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
										} else if (pos == 1) {
											getAlbumInfo("EMP_Current",
													mMusicAdapter.mAlbumIDList.get(position));
										} else if (pos == 2) {
											getAlbumInfo("EMP_Favorite",
													mMusicAdapter.mAlbumIDList.get(position));
										} else {
											getAlbumInfo(mPlayList.get(pos),
													mMusicAdapter.mAlbumIDList.get(position));
										}
									}
								});
								builder.create().show();
							}
								break;

							}
							// Returns false for every item.
							return false;
						}
					});
					p.show();
				}
			});
			return listViewItem;
		}

		public ImageDownloader getImageDownloader() {
			return imageDownloader;
		}
	}
	/**
	 * Shows album art from the caches when present, or binds a placeholder and starts a task.
	 */
	private class ImageDownloader {
		private final String LOG_TAG = "ImageDownloader";

		public void download(String url, ImageView imageView) {
			// 이미지를 요청할 때마다 캐시 비우기 타이머를 다시 건다
			resetPurgeTimer();
			Bitmap bitmap = getBitmapFromCache(url);

			imageView.setAnimation(AnimationUtils.loadAnimation(
					getActivity().getApplicationContext(), android.R.anim.fade_in));

			// On a miss a task is started; on a hit any task loading a different album for this
			// view is cancelled and the cached bitmap is shown.
			if (bitmap == null) {
				forceDownload(url, imageView);
			} else {
				cancelPotentialDownload(url, imageView);
				imageView.setImageBitmap(bitmap);
			}
		}

		private void forceDownload(String url, ImageView imageView) {
			// A null ID clears the image and starts no task.
			if (url == null) {
				imageView.setImageDrawable(null);
				return;
			}

			// The placeholder is set before execute, so the view is already bound to the task when
			// onPostExecute checks it.
			if (cancelPotentialDownload(url, imageView)) {
				BitmapDownloaderTask task = new BitmapDownloaderTask(imageView);
				DownloadedDrawable downloadedDrawable = new DownloadedDrawable(task);
				imageView.setImageDrawable(downloadedDrawable);
				task.execute(url);
			}
		}

	}
}
