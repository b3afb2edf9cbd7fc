/*
 * Shows one row per folder that holds audio files listed in the media store, with the folder's
 * name, its parent path, a count of audio files found on disk, and album art taken from one file
 * in that folder. getMusicInfo fills the adapter's parallel lists on a worker thread and then
 * posts message 99 to mHandler, which attaches the adapter to the list. Tapping a row opens
 * SelectList for that folder. Each row's popup menu can start playback by broadcast, copy the
 * folder's tracks into a table in current.db through getFolderInfo, or pass the folder to an
 * external tag editor. Worker threads report back only through mHandler messages, whose cases hide
 * the progress bar, show toasts and set flags in the textpref.pref file.
 */
package co.kr.quatatra.easymusicplayerpro_en;

import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.ComponentName;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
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
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupMenu;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import co.kr.quatatra.easymusicplayerpro_en.util.AlbumartDownloader_jaudio;
import co.kr.quatatra.easymusicplayerpro_en.util.Change;
import co.kr.quatatra.easymusicplayerpro_en.util.TextPref;
import co.kr.quatatra.easymusicplayerprofree.R;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class FolderList extends Fragment {
	/**
	 * Set in onCreateView to the maximum heap size in bytes, then passed to every album art
	 * request.
	 */
	private static long BufferSize;
	private final static String Tag = "Folderlist";

	private ImageView mback_image;
	private ListView mListView;
	private SongListHelper mHelper;
	private TextPref mPref;
	private ProgressBar mProgressbar;

	/**
	 * Pixel size of the default display, read in onCreateView. Height sizes the row icons and
	 * Width is passed to the album art downloader.
	 */
	private int Width;
	private int Height;


	private MusicAdapter mMusicAdapter;
	/**
	 * One downloader serves every row the adapter binds.
	 */
	private AlbumartDownloader_jaudio mAlbumartDownloader_jaudio = new AlbumartDownloader_jaudio();

	/**
	 * Created on the thread that builds the fragment, so its cases run on that thread's looper.
	 * Worker threads send 0 when getFolderInfo ends and 99 when getMusicInfo ends.
	 */
	Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {

			switch (msg.what) {
			// End of a getFolderInfo copy. The toast is shown even when no rows were copied.
			case 0:
				mProgressbar.setVisibility(View.INVISIBLE);
				// The bar's context still serves once the user has left the screen.
				Toast.makeText(mProgressbar.getContext().getApplicationContext(), mProgressbar.getResources().getString(R.string.added), Toast.LENGTH_SHORT).show();
				break;

			case 1:
				mProgressbar.setVisibility(View.INVISIBLE);
				Toast.makeText(getActivity().getApplicationContext(), getResources().getString(R.string.newadded), Toast.LENGTH_SHORT).show();
				try {
					// Every case builds a fresh TextPref on the same file and follows the same
					// sequence used elsewhere in this class: Ready, then the writes, then
					// CommitWrite.
					mPref = new TextPref(getActivity().getApplicationContext().getFilesDir().getAbsolutePath() + "/textpref.pref");
				} catch (Exception e) {
					e.printStackTrace();
				}

				mPref.Ready();
				mPref.WriteBoolean("Update", true);
				mPref.CommitWrite();
				mHelper.close();
				break;

			// Same flags as case 3, except Suffle is false; both cases then open Easymp3.
			case 2:
				Toast.makeText(getActivity().getApplicationContext(), getResources().getString(R.string.playnew), Toast.LENGTH_SHORT).show();
				try {
					mPref = new TextPref(getActivity().getApplicationContext().getFilesDir().getAbsolutePath() + "/textpref.pref");
				} catch (Exception e) {
					e.printStackTrace();
				}
				mPref.Ready();
				mPref.WriteBoolean("Update", true);
				mPref.WriteBoolean("ReadyPlay", true);
				mPref.WriteBoolean("Suffle", false);
				mPref.CommitWrite();
				mHelper.close();
				mProgressbar.setVisibility(View.INVISIBLE);
				Intent intent = new Intent(getActivity().getApplicationContext(), Easymp3.class);
				startActivity(intent);
				break;

			case 3:
				Toast.makeText(getActivity().getApplicationContext(), getResources().getString(R.string.playnew), Toast.LENGTH_SHORT).show();
				try {
					mPref = new TextPref(getActivity().getApplicationContext().getFilesDir().getAbsolutePath() + "/textpref.pref");
				} catch (Exception e) {
					e.printStackTrace();
				}
				mPref.Ready();
				mPref.WriteBoolean("Update", true);
				mPref.WriteBoolean("ReadyPlay", true);
				mPref.WriteBoolean("Suffle", true);
				mPref.CommitWrite();
				mHelper.close();
				mProgressbar.setVisibility(View.INVISIBLE);
				Intent intent2 = new Intent(getActivity().getApplicationContext(), Easymp3.class);
				startActivity(intent2);
				break;

			// The lists are complete at this point. The adapter is attached only now, so the
			// list's first getCount already sees their final sizes.
			case 99:
				mProgressbar.setVisibility(View.INVISIBLE);
				mListView.setAdapter(mMusicAdapter);
				break;
			}
		}
	};

	@Override
	public void onPause() {
		super.onPause();

	}

	@Override
	public void onResume() {
		super.onResume();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// onCreate of the superclass is called from here, inside onCreateView.
		super.onCreate(savedInstanceState);
		View rootView = inflater.inflate(R.layout.folderlist, container, false);
		// Opened on the application context. The user-list dialog reads table names through it,
		// and several handler cases close it.
		mHelper = new SongListHelper(getActivity().getApplicationContext());
		mProgressbar = (ProgressBar) rootView.findViewById(R.id.progressBar);
		mProgressbar.setVisibility(View.INVISIBLE);

		WindowManager wm = (WindowManager) getActivity().getApplicationContext().getSystemService(Context.WINDOW_SERVICE);
		Display display = wm.getDefaultDisplay();

		Width = display.getWidth();
		Height = display.getHeight();

		// The maximum number of heap bytes the runtime will try to use.
		BufferSize = Runtime.getRuntime().maxMemory();

		mListView = (ListView) rootView.findViewById(R.id.mylist);

		mback_image = (ImageView) rootView.findViewById(R.id.back_image);

		// Starts empty. getMusicInfo fills it before case 99 attaches it to the list.
		mMusicAdapter = new MusicAdapter(getActivity().getApplicationContext());

		init();

		getMusicInfo();

		// Path holds the folder path at the same index as the row, so SelectList receives that
		// folder under "Search", with the category "FOLDER".
		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parentView, View childView, final int position, long id) {

				Intent intent = new Intent(getActivity().getApplicationContext(), SelectList.class);
				intent.putExtra("Search", mMusicAdapter.Path.get(position));
				intent.putExtra("Categori", "FOLDER");
				startActivity(intent);

			}
		});

		return rootView;
	}

	/**
	 * when music files from external storage
	 */
	private void getMusicInfo() {
		// The bar stays visible until case 99 hides it.
		mProgressbar.setVisibility(View.VISIBLE);
		// Taken here, as the worker may still run after the fragment has left its activity.
		final Context context = getActivity().getApplicationContext();
		Thread thread = new Thread(new Runnable() {

			@Override
			public void run() {
				// Rows are sorted by full path, so files of one folder usually arrive together.
				// For /a/x.mp3, /a/y.mp3, /b/z.mp3: x adds folder /a, y is skipped by the
				// CheckSong test, and z adds /b.
				final String[] proj = { MediaStore.Audio.Media._ID, MediaStore.Audio.Media.ALBUM_ID, MediaStore.Audio.Media.TITLE, MediaStore.Audio.Media.ARTIST, MediaStore.Audio.Media.DATA, MediaStore.Audio.Media.SIZE };
				final Cursor musicCursor = context.getContentResolver().query(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, proj, null, null, MediaStore.Audio.Media.DATA + " COLLATE LOCALIZED ASC");
				// A null or empty cursor leaves every list empty. Message 99 is still sent, so the
				// list simply shows no rows.
				if (musicCursor != null && musicCursor.moveToFirst()) {
					String CheckSong = "";

					int musicIDCol = musicCursor.getColumnIndex(MediaStore.Audio.Media._ID);
					int albumIDCol = musicCursor.getColumnIndex(MediaStore.Audio.Media.ALBUM_ID);
					int musicTitleCol = musicCursor.getColumnIndex(MediaStore.Audio.Media.TITLE);
					int singerCol = musicCursor.getColumnIndex(MediaStore.Audio.Media.ARTIST);
					int dataCol = musicCursor.getColumnIndex(MediaStore.Audio.Media.DATA);
					int sizeCol = musicCursor.getColumnIndex(MediaStore.Audio.Media.SIZE);

					do {
						String musicID = musicCursor.getString(musicIDCol);
						String albumID = musicCursor.getString(albumIDCol);
						String musicTitle = musicCursor.getString(musicTitleCol);
						String singer = musicCursor.getString(singerCol);
						String size = musicCursor.getString(sizeCol);
						String data = musicCursor.getString(dataCol);

						Log.i(Tag, "Path2222=" + data);
						File Song = new File(data);
						// Skips a row when it is in the same folder as the previous existing file
						// or the file is gone from disk. A missing file leaves CheckSong as it is,
						// so the next file of its folder can still represent the folder.
						if (Song.getParent().equals(CheckSong) || !Song.exists()) { // 이전노래와
																					// 같은
																					// 폴더이거나
																					// 파일이
																					// 없으면
																					// 넘어감
						} else { // 이전노래와 폴더가 다르면

							// The CheckSong test only catches a repeat right after the previous
							// file. This scan of every stored folder catches a folder whose files
							// come back later in the sort order. Setting k to the size ends the
							// loop at the first match.
							boolean same = false;
							for (int k = 0; k < mMusicAdapter.Path.size(); k++) {
								if (Song.getParent().equals(mMusicAdapter.Path.get(k))) {
									same = true;
									k = mMusicAdapter.Path.size();
								}
							}
							// The five lists grow together, so one index names the same folder in
							// each of them. The folder's ID, title, artist and file path come from
							// the first existing file seen there.
							if (!same) {
								mMusicAdapter.mMusicIDList.add(musicID);

								mMusicAdapter.mMusicTitleList.add(musicTitle);

								mMusicAdapter.mSingerList.add(singer);

								mMusicAdapter.Path.add(Song.getParent());

								mMusicAdapter.mDATAList.add(data);
							}

						}

						// Only an existing file updates CheckSong.
						if (Song.exists()) {
							CheckSong = Song.getParent();
						}

					} while (musicCursor.moveToNext());

					// 해당경로의 음악개수 얻기..

					for (int i = 0; i < mMusicAdapter.mDATAList.size(); i++) {
						// Counts files on disk, not media store rows. The counting lists the
						// parent directory of the folder's stored file and counts every
						// non-directory entry whose text after the last dot, lower-cased, is one
						// of ten extensions. A folder holding song.MP3, clip.mp4, cover.jpg and a
						// subfolder counts 2.
						int number = 0;
						File[] childFileList = (new File(mMusicAdapter.mDATAList.get(i))).getParentFile().listFiles();
						for (int j = 0; j < childFileList.length; j++) {
							if (!childFileList[j].isDirectory()) {
								// A name with no dot yields the whole path as its last part, and
								// that matches none of the extensions.
								String[] pathParts = childFileList[j].getPath().split("[.]");

								String FileExt = pathParts[pathParts.length - 1].toLowerCase();

								if (FileExt.equals("mp3") || FileExt.equals("wma") || FileExt.equals("flac") || FileExt.equals("aiff") || FileExt.equals("ogg") || FileExt.equals("wav") || FileExt.equals("3gp") || FileExt.equals("mp4") || FileExt.equals("real") || FileExt.equals("asf")) {
									number++;
								}
							}
						}

						// Kept as text at the folder's index, ready for the row's count label.
						mMusicAdapter.NumberSong.add(number + "");
					}
				}

				// Sent whether or not any rows were read.
				mHandler.sendEmptyMessage(99);
			}
		});

		thread.start();

	}

	/**
	 * Copies every audio file that sits directly in folder Search and still exists on disk into
	 * the table tablename. Message 0 is sent at the end.
	 */
	private void getFolderInfo(final String tablename, final String Search) {
		mProgressbar.setVisibility(View.VISIBLE);
		final Context context = getActivity().getApplicationContext();
		Thread thread = new Thread(new Runnable() {

			@Override
			public void run() {
				final String[] proj = { MediaStore.Audio.Media._ID, MediaStore.Audio.Media.ALBUM_ID, MediaStore.Audio.Media.ALBUM, MediaStore.Audio.Media.TITLE, MediaStore.Audio.Media.ARTIST, MediaStore.Audio.Media.DURATION, MediaStore.Audio.Media.DATA, MediaStore.Audio.Media.SIZE };
				// REPLACE removes the file name from DATA, leaving the directory with its trailing
				// slash. LIKE then matches directories that end in Search followed by a slash. For
				// Search /music/rock, /music/rock/a.mp3 matches, but /music/rock/live/b.mp3 does
				// not.
				final Cursor musicCursor = context.getContentResolver().query(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, proj, "REPLACE(" + MediaStore.Audio.Media.DATA + "," + MediaStore.Audio.Media.DISPLAY_NAME + ",'') LIKE ?", new String[] { "%" + Search + "/" }, MediaStore.Audio.Media.DATA);
				if (musicCursor != null && musicCursor.moveToFirst()) {
					int musicIDCol = musicCursor.getColumnIndex(MediaStore.Audio.Media._ID);
					int albumIDCol = musicCursor.getColumnIndex(MediaStore.Audio.Media.ALBUM_ID);
					int albumCol = musicCursor.getColumnIndex(MediaStore.Audio.Media.ALBUM);
					int musicTitleCol = musicCursor.getColumnIndex(MediaStore.Audio.Media.TITLE);
					int singerCol = musicCursor.getColumnIndex(MediaStore.Audio.Media.ARTIST);
					int durationCol = musicCursor.getColumnIndex(MediaStore.Audio.Media.DURATION);
					int sizeCol = musicCursor.getColumnIndex(MediaStore.Audio.Media.SIZE);
					int dataCol = musicCursor.getColumnIndex(MediaStore.Audio.Media.DATA);
					// A connection of its own: another addition, or the list dialog, closes
					// mHelper's while this one may still be inserting.
                    SQLiteDatabase db =new SongListHelper(context).getWritableDatabase();

					do {
						String musicID = musicCursor.getString(musicIDCol);
						String albumID = musicCursor.getString(albumIDCol);
						String album = musicCursor.getString(albumCol);
						String musicTitle = musicCursor.getString(musicTitleCol);
						String singer = musicCursor.getString(singerCol);
						String duration = musicCursor.getString(durationCol);
						String data = musicCursor.getString(dataCol);
						File Song = new File(data);
						String size = musicCursor.getString(sizeCol);

						int Idx = Song.getName().lastIndexOf(".");
						// FILENAME drops only the last extension, so "a.b.mp3" becomes "a.b"; a name
						// without a dot is kept whole.
						String filename = Idx != -1 ? Song.getName().substring(0, Idx) : Song.getName();

						// Rows whose file is gone from disk are not copied.
						if (Song.exists()) {

							// The track's content URI: EXTERNAL_CONTENT_URI followed by "/" and
							// the row ID, so ID 42 ends in "/42".
							Uri musicURI = Uri.withAppendedPath(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, "" + musicID);
		                     // Deleting any row with the same URI before inserting keeps at most
		                     // one copy of a track per table. Adding a folder a second time moves
		                     // its tracks to the end rather than doubling them.
		                     db.execSQL("delete from " + tablename +" where URI= '"+ musicURI + "';");

							// DURATION from the media store is in milliseconds. The column stores
							// whatever text Change.TimeChange makes of it.
							String dur = Change.TimeChange(duration);
							ContentValues row = new ContentValues();
							row.put("URI", "" + musicURI);
							row.put("MUSICID", musicID);
							row.put("ALBUMTITLE", album);
							row.put("MUSICTITLE", musicTitle);
							row.put("SINGER", singer);
							row.put("FILENAME", filename);
							row.put("DURATION", dur);
							row.put("ALBUMID", albumID);
							row.put("DATA", data);
							// _id is AUTOINCREMENT, so new rows follow every earlier one in the
							// table.
							db.insert(tablename, null, row);

						}

					} while (musicCursor.moveToNext());
					db.close();
				}
				musicCursor.close();
				// Sent after every run, including when the query returned nothing.
				mHandler.sendEmptyMessage(0);
			}
		});

		thread.start();
	}

	private void init() {
		mback_image.setBackgroundDrawable(getResources().getDrawable(R.drawable.simple_listback));

	}

	/**
	 * Six parallel lists. Index i in each describes folder i: the ID, title and artist of its
	 * first existing file, that file's path, the file count and the folder path. Only the worker
	 * thread in getMusicInfo fills them, before the adapter is attached.
	 */
	private class MusicAdapter extends BaseAdapter {

		private Context mContext;
		private ArrayList<String> mMusicIDList;
		private ArrayList<String> mMusicTitleList;
		private ArrayList<String> mSingerList;
		private ArrayList<String> mDATAList;
		private ArrayList<String> NumberSong;
		private ArrayList<String> Path;

		MusicAdapter(Context c) {
			mContext = c;
			mMusicIDList = new ArrayList<String>();
			mMusicTitleList = new ArrayList<String>();
			mSingerList = new ArrayList<String>();
			mDATAList = new ArrayList<String>();
			NumberSong = new ArrayList<String>();
			Path = new ArrayList<String>();

		}

		/**
		 * Returns true and changes no list.
		 */
		public boolean deleteSelected(int sIndex) {

			return true;
		} // end deleteSelected()

		/**
		 * The row count comes from the ID list, which grows in step with Path and the other lists.
		 */
		public int getCount() {
			return mMusicIDList.size();
		} // end getCount()

		/**
		 * Returns the position itself. Row data is read from the lists by index instead.
		 */
		public Object getItem(int position) {
			return position;
		} // end getItem()

		public long getItemId(int position) {
			return position;
		}

		/**
		 * Parses the stored ID text, so text that is not a number throws NumberFormatException.
		 */
		public int getMusicID(int position) {
			return Integer.parseInt(mMusicIDList.get(position));
		} // end getMusicID()

		public View getView(final int position, View convertView, ViewGroup parent) {

			Log.i("FolderList", "GetView######:" + position);

			View listViewItem = convertView;

			ViewHolder holder;

			// Only a newly inflated row has its icons sized and its views looked up. A recycled
			// row reuses the holder kept in its tag.
			if (listViewItem == null) {

				holder = new ViewHolder();

				LayoutInflater vi = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

				listViewItem = vi.inflate(R.layout.folderrow, parent, false);

				ImageView fb = (ImageView) listViewItem.findViewById(R.id.row_folderback);
				ViewGroup.LayoutParams fbparams = fb.getLayoutParams();
				// With a display height of 1920, the folder images are 160 pixels square and the
				// art is 120.
				fbparams.width = Height / 12;
				fbparams.height = Height / 12;
				fb.setLayoutParams(fbparams);

				ImageView ff = (ImageView) listViewItem.findViewById(R.id.row_folderfront);
				ViewGroup.LayoutParams ffparams = ff.getLayoutParams();
				ffparams.width = Height / 12;
				ffparams.height = Height / 12;
				ff.setLayoutParams(ffparams);

				ImageView iv = (ImageView) listViewItem.findViewById(R.id.row_album_art);
				ViewGroup.LayoutParams params = iv.getLayoutParams();
				params.width = Height / 16;
				params.height = Height / 16;
				iv.setLayoutParams(params);
				holder.iv = iv;

				TextView tv1 = (TextView) listViewItem.findViewById(R.id.row_artist);
				holder.tv1 = tv1;

				TextView tv2 = (TextView) listViewItem.findViewById(R.id.row_number);
				holder.tv2 = tv2;

				TextView tv3 = (TextView) listViewItem.findViewById(R.id.row_path);
				holder.tv3 = tv3;

				ImageView mpopup = (ImageView) listViewItem.findViewById(R.id.folderpopup);
				holder.mpopup = mpopup;

				listViewItem.setTag(holder);
			} else {

				holder = (ViewHolder) listViewItem.getTag();

			}

			// Art is requested on every bind, recycled rows included, using the folder's stored
			// file path.
			mAlbumartDownloader_jaudio.download(mMusicAdapter.mDATAList.get(position), holder.iv, BufferSize, getActivity().getApplicationContext(), Width);

			// "/storage/music" splits into "", "storage" and "music". The name shown is "music",
			// and the loop rebuilds the parent from the remaining non-empty parts as "/storage".
			// For "/music" no parts remain, so the empty result becomes "/".
			String[] folder = Path.get(position).split("/");
			holder.tv1.setText(folder[folder.length - 1]);
			holder.tv2.setText(NumberSong.get(position));

			String mpath = "";

			for (int i = 0; i < folder.length - 1; i++) {
				if (!folder[i].equals("") && !folder[i].equals(null)) {
					mpath += ("/" + folder[i]);
				}

			}

			if (mpath == "") {
				mpath = "/";
			}

			holder.tv3.setText(mpath);
			holder.tv3.setSingleLine();

			// The listener is replaced on every bind, so a recycled row's menu acts on its current
			// position.
			holder.mpopup.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					PopupMenu p = new PopupMenu(getActivity().getApplicationContext(), v);
					MenuInflater menuinflater = getActivity().getMenuInflater();
					menuinflater.inflate(R.menu.popupfoldermenu, p.getMenu());

					p.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {

						@Override
						public boolean onMenuItemClick(MenuItem item) {

							Intent startBroadcastIntent;
							switch (item.getItemId()) {
							case R.id.menu_play:

								// Uses the same folder match as getFolderInfo, with rows in path
								// order. Plain play starts from the first file and sends POSITION
								// 0.
								String[] proj = { MediaStore.Audio.Media._ID };
								Cursor playmusicCursor = getActivity().getApplicationContext().getContentResolver().query(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, proj, "REPLACE(" + MediaStore.Audio.Media.DATA + "," + MediaStore.Audio.Media.DISPLAY_NAME + ",'') LIKE ?", new String[] { "%" + Path.get(position) + "/" }, MediaStore.Audio.Media.DATA);

								playmusicCursor.moveToFirst();
								String musicID = playmusicCursor.getString(playmusicCursor.getColumnIndex(MediaStore.Audio.Media._ID));
								playmusicCursor.close();
								Uri musicURI = Uri.withAppendedPath(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, "" + musicID);

								// The receiver gets the start track's URI, its index within the
								// folder's path-ordered rows, the category "FOLDER" and the folder
								// path.
								startBroadcastIntent = new Intent("co.kr.quatatra.easymp3pro.START");

								startBroadcastIntent.putExtra("URI", "" + musicURI);
								startBroadcastIntent.putExtra("POSITION", 0);
								startBroadcastIntent.putExtra("CATEGORY", "FOLDER");
								startBroadcastIntent.putExtra("SEARCH", Path.get(position));
								getActivity().sendBroadcast(startBroadcastIntent);

								try {

									mPref = new TextPref(getActivity().getFilesDir().getAbsolutePath() + "/textpref.pref");
								} catch (Exception e) {
									e.printStackTrace();
								}
								mPref.Ready();
								// Change marks a new play request. Suffle is false for ordered
								// play.
								mPref.WriteBoolean("Change", true);
								mPref.WriteBoolean("Suffle", false);
								mPref.CommitWrite();

								break;
							case R.id.menu_randomplay:
								proj = new String[] { MediaStore.Audio.Media._ID };
								playmusicCursor = getActivity().getApplicationContext().getContentResolver().query(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, proj, "REPLACE(" + MediaStore.Audio.Media.DATA + "," + MediaStore.Audio.Media.DISPLAY_NAME + ",'') LIKE ?", new String[] { "%" + Path.get(position) + "/" }, MediaStore.Audio.Media.DATA);
								// A start position from 0 to count - 1: with 5 files, 0 through 4.
								// The URI sent is the file at that position.
								int rand = (int) (Math.random() * playmusicCursor.getCount());
								playmusicCursor.moveToPosition(rand);
								musicID = playmusicCursor.getString(playmusicCursor.getColumnIndex(MediaStore.Audio.Media._ID));
								playmusicCursor.close();
								musicURI = Uri.withAppendedPath(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, "" + musicID);

								startBroadcastIntent = new Intent("co.kr.quatatra.easymp3pro.START");

								startBroadcastIntent.putExtra("URI", "" + musicURI);
								// Sends the random index, matching the order in which the
								// receiver's folder query sorts rows.
								startBroadcastIntent.putExtra("POSITION", rand);
								startBroadcastIntent.putExtra("CATEGORY", "FOLDER");
								startBroadcastIntent.putExtra("SEARCH", Path.get(position));
								getActivity().sendBroadcast(startBroadcastIntent);

								try {
									mPref = new TextPref(getActivity().getFilesDir().getAbsolutePath() + "/textpref.pref");
								} catch (Exception e) {
									e.printStackTrace();
								}
								mPref.Ready();
								mPref.WriteBoolean("Change", true);
								mPref.WriteBoolean("Suffle", true);
								mPref.CommitWrite();
								// 셔플 위한 리스트 만들기..

								Handler waithandler = new Handler();
								waithandler.postDelayed(new Runnable() {
									public void run() {

										Intent sintent = new Intent("co.kr.quatatra.easymp3pro.SHUFFLELIST");
										mContext.sendBroadcast(sintent);

									}
								}, 1000);
								break;
							case R.id.menu_addqueue:
								// Adding to the queue copies the folder into the fixed EMP_Current
								// table.
								getFolderInfo("EMP_Current", Path.get(position));
								break;
							case R.id.menu_adduserlist:

								// The dialog's positions follow this list: 0 for a new list, 1 for
								// the default list, 2 for favourites, then the names of user
								// tables.
								final List<String> mPlayList = new ArrayList<String>();
								mPlayList.clear();
								mPlayList.add(getResources().getString(R.string.newplaylist));
								mPlayList.add(getResources().getString(R.string.defaultplaylist));
								mPlayList.add(getResources().getString(R.string.favorite));

								// Every table in current.db is read from sqlite_master. Internal
								// tables and the three fixed ones are left out, so what remains
								// are the lists created through position 0.
								Cursor musicCursor = mHelper.getReadableDatabase().rawQuery("SELECT name FROM sqlite_master WHERE type='table';", null);
								if (musicCursor != null && musicCursor.moveToFirst()) {

									do {
										String TABLE = musicCursor.getString(0);
										if (!TABLE.equals("android_metadata") && !TABLE.equals("sqlite_sequence") && !TABLE.equals("EMP_Favorite") && !TABLE.equals("EMP_Recently") && !TABLE.equals("EMP_Current")) {
											mPlayList.add(TABLE);
										}

									} while (musicCursor.moveToNext());

									mHelper.close();
								}
								musicCursor.close();

								CharSequence[] items = mPlayList.toArray(new CharSequence[mPlayList.size()]);

								AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());

								builder.setTitle(getResources().getString(R.string.userlist));

								builder.setItems(items, new DialogInterface.OnClickListener() {
									public void onClick(DialogInterface dialog, int pos) {

										// Position 0 asks for a name, then creates that table and
										// fills it from the folder.
										if (pos == 0) {
											AlertDialog.Builder savealert = new AlertDialog.Builder(getActivity());

											savealert.setTitle(getResources().getString(R.string.inputlist));

											final EditText ename = new EditText(getActivity());
											ename.setFilters(new InputFilter[] { Change.specialCharacterFilter });
											savealert.setView(ename);

											savealert.setPositiveButton(getResources().getString(R.string.yes), new DialogInterface.OnClickListener() {
												public void onClick(DialogInterface dialog, int whichButton) {

													String listname = ename.getText().toString();

													// Opens current.db directly, the same file that
													// SongListHelper manages.
													SQLiteDatabase db = getActivity().openOrCreateDatabase("current.db", Context.MODE_PRIVATE, null);
													try {
														// Dropping first means an existing list with that
														// name is emptied and rebuilt. A name SQLite rejects
														// raises SQLException and shows a toast. In that
														// case getFolderInfo is not reached.
														db.execSQL("drop table if exists " + listname);
														db.execSQL("CREATE TABLE " + listname + " ( URI TEXT,MUSICID TEXT,ALBUMTITLE TEXT,MUSICTITLE TEXT,SINGER TEXT,DURATION TEXT,FILENAME TEXT,ALBUMID TEXT,DATA TEXT,_id INTEGER PRIMARY KEY AUTOINCREMENT);");

														getFolderInfo(listname, Path.get(position));
													} catch (SQLException e) {
														Toast.makeText(getActivity().getApplicationContext(), getResources().getString(R.string.unusablelistname), Toast.LENGTH_SHORT).show();
													}

												}
											});
											savealert.setNegativeButton(getResources().getString(R.string.no), new DialogInterface.OnClickListener() {
												public void onClick(DialogInterface dialog, int whichButton) {

												}
											});
											savealert.show();

										} else if (pos == 1) {
											getFolderInfo("EMP_Current", Path.get(position));
										} else if (pos == 2) {
											getFolderInfo("EMP_Favorite", Path.get(position));
										} else {
											// From position 3 on, the entry text is the table name
											// itself.
											getFolderInfo(mPlayList.get(pos), Path.get(position));

										}

									}
								});
								AlertDialog alert = builder.create();
								alert.show();
								break;
							case R.id.menu_tagedit:

								// Hands the whole folder path to the external editor.
								edittag(Path.get(position));

								break;
							}

							// Returns false for every menu item, including handled ones.
							return false;
						}

					});
					p.show();

				}

			});

			return listViewItem;
		} // getView 메소드 구현 끝

	} // MusicAdapter 클래스 끝

	/**
	 * Holds a row's views once they have been looked up, stored in the row's tag so recycled rows
	 * skip findViewById.
	 */
	private class ViewHolder {
		public ImageView iv;
		public TextView tv1;
		public TextView tv2;
		public TextView tv3;
		public ImageView mpopup;

	}

	// 디비 생성하기 위한 클래스

	private class SongListHelper extends SQLiteOpenHelper {

		/**
		 * Manages current.db at schema version 4. A change of that number runs onUpgrade.
		 */
		public SongListHelper(Context context) {
			super(context, "current.db", null, 4);
		}

		@Override
		public void onCreate(SQLiteDatabase db) {

			db.execSQL("CREATE TABLE EMP_Current ( URI TEXT,MUSICID TEXT,ALBUMTITLE TEXT,MUSICTITLE TEXT,SINGER TEXT,DURATION TEXT,FILENAME TEXT,ALBUMID TEXT,DATA TEXT,_id INTEGER PRIMARY KEY AUTOINCREMENT);");
			db.execSQL("CREATE TABLE EMP_Favorite ( URI TEXT,MUSICID TEXT,ALBUMTITLE TEXT,MUSICTITLE TEXT,SINGER TEXT,DURATION TEXT,FILENAME TEXT,ALBUMID TEXT,DATA TEXT,_id INTEGER PRIMARY KEY AUTOINCREMENT);");
			db.execSQL("CREATE TABLE EMP_Recently ( URI TEXT,MUSICID TEXT,ALBUMTITLE TEXT,MUSICTITLE TEXT,SINGER TEXT,DURATION TEXT,FILENAME TEXT,ALBUMID TEXT,DATA TEXT,_id INTEGER PRIMARY KEY AUTOINCREMENT);");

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
	 * Checks whether the editor package is installed, then starts its batch activity with the
	 * folder under "PATH". If the package is missing or the activity cannot be started, it opens
	 * that package's store details page instead.
	 */
	public void edittag(String path) {
		String CHECK_PACKAGE_NAME = "co.kr.quatatra.easymusictageditor"; // 마켓 이동을 위한 패킷 이름

		try { 
			PackageManager pm = getActivity().getPackageManager();
			pm.getPackageInfo(CHECK_PACKAGE_NAME.trim(), PackageManager.GET_META_DATA);

			ComponentName compName = new ComponentName("co.kr.quatatra.easymusictageditor", "co.kr.quatatra.easytageditor.id3tagedit_batch"); // 패키지이름,클래스이름

			Intent intent = new Intent(Intent.ACTION_MAIN);
			intent.addCategory(Intent.CATEGORY_LAUNCHER);
			intent.setComponent(compName);
			intent.putExtra("PATH", path);
			startActivity(intent);

		} catch (PackageManager.NameNotFoundException e) {

			Intent intent5 = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=co.kr.quatatra.easymusictageditor")); // 마켓으로
																																											// 이동하기
			startActivity(intent5);
		} catch (ActivityNotFoundException e) {

			Intent intent5 = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=co.kr.quatatra.easymusictageditor")); // 마켓으로
																																											// 이동하기
			startActivity(intent5);
		}

	}

}
