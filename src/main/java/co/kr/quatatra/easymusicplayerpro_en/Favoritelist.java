/*
 * Shows the EMP_Favorite table of the app's song database as a drag-sortable list and keeps the
 * table, the adapter's in-memory lists and the stored play position in step. onCreateView builds
 * the database helper, the list and its handlers, then onResume builds a fresh adapter and fills
 * it from the table through getMusicInfo. Taps send a START broadcast. Drags and swipes rewrite
 * table rows and adapter lists together, and when this list is the one playing they also shift the
 * stored "CurrentPosition" pref and broadcast the new value. The row popup can add a song to other
 * tables through DataBase, which reads the song's fields from the media store through UritoINFO.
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
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupMenu;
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
 * The list is built in onCreateView and built again in onResume, which Android calls after
 * onCreateView, so the adapter the user sees is the one onResume made.
 */
public class Favoritelist extends Fragment {
	/**
	 * Tag is used in two ways: as the table name in every query, update and delete, and as the
	 * SEARCH value compared with the stored pref to tell whether this list is the one playing.
	 */
	private static final String Tag = "EMP_Favorite";
	/**
	 * Name of the album-art cache folder under the external storage root; getView looks in it for
	 * a file named after each song's DATA path.
	 */
	private static String PICFOLDER = ".musicplayerthumbnail";
	/**
	 * Row index within this list, loaded from the "CurrentPosition" pref in onResume, set by taps
	 * and drops, and shifted by the remove handler.
	 */
	private int CurrentPosition = 0;
	/**
	 * Static so that the static update() can reach it; it holds whichever adapter this fragment
	 * built last, since onCreateView and onResume each replace it.
	 */
	private static MusicAdapter mMusicAdapter;
	private ImageView mback_image;
	private TextPref mPref;
	private SongListHelper mHelper;
	/**
	 * Nothing in this class sets it to true, so getView shows song titles rather than file names.
	 */
	private boolean tofilename = false;
	/**
	 * Placeholder sizes that apply until onCreateView copies in the display size; getView sizes
	 * each row's images from Height.
	 */
	private int Height = 60,Width = 30;
	private AlbumartDownloader_jaudio mAlbumartDownloader_jaudio = new AlbumartDownloader_jaudio();
	/**
	 * Set in init from the "VisualizerColor" pref, whose default 0xD2FF00 has zero alpha; getView
	 * derives the playing-row highlight from it.
	 */
	private int EQcolor = 0x00FFFFFF;
	/**
	 * Maximum heap size from Runtime.maxMemory, read in onCreateView and passed to the album-art
	 * downloader for each row without cached art.
	 */
	private static long BufferSize;

	/**
	 * Reloads the stored play position and rebuilds the list on each resume, so changes that other
	 * screens made to EMP_Favorite appear. A fresh adapter is needed because getMusicInfo only
	 * appends and never clears.
	 */
	public void onResume(){
		super.onResume();
		// If the constructor throws, only the trace is printed and mPref keeps its earlier value,
		// which the calls below then use.
		try {
			mPref = new TextPref(this.getActivity().getFilesDir().getAbsolutePath() + "/textpref.pref");
		} catch (Exception e) {e.printStackTrace();}
		// Reads here are bracketed by Ready and EndReady; the handlers that write end with
		// CommitWrite instead.
		mPref.Ready();
		CurrentPosition = mPref.ReadInt("CurrentPosition", 0);
		mPref.EndReady();
		mMusicAdapter = new MusicAdapter(getActivity().getApplicationContext());
		getMusicInfo();
		mListView.setAdapter(mMusicAdapter);
}

	/**
	 * The order of steps matters: the helper comes first because getMusicInfo queries through it,
	 * the back image is bound before init uses it, and the handlers are attached before any row
	 * can be touched.
	 */
	public View onCreateView (LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState){
		super.onCreate(savedInstanceState);
		View rootView = inflater.inflate (R.layout.dndlist, container, false);
		mHelper = new SongListHelper(this.getActivity().getApplicationContext());
		WindowManager wm = (WindowManager)this.getActivity().getApplicationContext().getSystemService(Context.WINDOW_SERVICE);
		Display display = wm.getDefaultDisplay();
		
		// Raw display size in pixels; Width goes to the art downloader, and Height / 12 sets the
		// size of each row's images.
		Width = display.getWidth();
		Height = display.getHeight();
		BufferSize = Runtime.getRuntime().maxMemory();

		// The layout must give its DragSortListView the id android.R.id.list, or this cast and the
		// handlers below fail.
		mListView = (DragSortListView) rootView.findViewById(android.R.id.list);
		mListView.setDropListener(onDrop);
		mListView.setRemoveListener(onRemove);
		mListView.setDragScrollProfile(ssProfile);
		mback_image = (ImageView) rootView.findViewById(R.id.back_image);

		mMusicAdapter = new MusicAdapter(this.getActivity().getApplicationContext());
		mListView.setAdapter(mMusicAdapter);

		init();

		getMusicInfo();
		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> parentView, View childView, int position, long id) {
				// POSITION is the row index in this list, which is also the offset of the matching
				// EMP_Favorite row when rows are taken in _id order.
				CurrentPosition = position;

				Uri musicURI = Uri.withAppendedPath(
						MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, "" + mMusicAdapter.getMusicID(position));
				Intent startBroadcastIntent = new Intent("co.kr.quatatra.easymp3pro.START");
				startBroadcastIntent.putExtra("URI", ""+ musicURI);
				startBroadcastIntent.putExtra("POSITION", position);
				startBroadcastIntent.putExtra("CATEGORY", "PLAYLIST");
				startBroadcastIntent.putExtra("SEARCH", "EMP_Favorite");
				getActivity().sendBroadcast(startBroadcastIntent);

				try {
					mPref = new TextPref(Favoritelist.this.getActivity().getFilesDir().getAbsolutePath() + "/textpref.pref");
				} catch (Exception e) {e.printStackTrace();}
				mPref.Ready();
				// The same "Change" flag is also set after every drop and every remove.
				mPref.WriteBoolean("Change", true);
				mPref.CommitWrite();
				// Clearing the choices and notifying redraws every visible row, so getView runs
				// its highlight test again.
				mListView.clearChoices();
				mMusicAdapter.notifyDataSetChanged();
			}
		});

		// Returning true consumes the long press, so it does not also count as a tap.
		mListView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener(){
			@Override
			public boolean onItemLongClick(AdapterView<?> parentView, View childView,
					int position, long row) {
				return true;
			}
		});

		return rootView;
	}

	/**
	 * Lets other classes redraw the list without holding the fragment; the empty catch also covers
	 * a call made before any adapter exists, while mMusicAdapter is still null.
	 */
	public static void update(){
		try{
			mMusicAdapter.notifyDataSetChanged();
		}catch (Exception e) {}
	}

	/**
	 * from and to are list indices from before the move, and both lie inside the current list.
	 */
	private DragSortListView.DropListener onDrop = new DragSortListView.DropListener() {
		public void drop(int from, int to) {
			try {
				mPref = new TextPref(getActivity().getFilesDir().getAbsolutePath() + "/textpref.pref");
			} catch (Exception e) {e.printStackTrace();}
			mPref.Ready();
			// The stored position is read first; it changes only when the CATEGORY and SEARCH
			// prefs show this list is the one playing.
			int Current = mPref.ReadInt("CurrentPosition", 0);

			Log.i("DROP", "MOVE " + Current + " " +  from + " " + to);

			// With current 3, dragging 5 to 1 shifts rows 1 to 4 down, so current becomes 4.
			// Dragging 1 to 5 shifts rows 2 to 5 up, so current becomes 2. Dragging the current
			// row itself makes it equal to 'to'. The position is that of the playing list, so only
			// a drop while the favourites play moves it.
			if("PLAYLIST".equals(mPref.ReadString("CATEGORY", null)) && Tag.equals(mPref.ReadString("SEARCH", null))){
				if( Current == from){ Current = to;}
				else if(from > Current && to <= Current){ Current++;}
				else if(from < Current && to >= Current){Current--;}
				CurrentPosition = Current;
				Intent startBroadcastIntent = new Intent("co.kr.quatatra.easymp3pro.MINUSCURRENTPOSITION");
				startBroadcastIntent.putExtra("CURRENTPOSITION", Current);
				getActivity().sendBroadcast(startBroadcastIntent);
				
				startBroadcastIntent = new Intent("co.kr.quatatra.easymp3pro.GETCURRENTPOSITION");
				startBroadcastIntent.putExtra("CURRENTPOSITION", Current);
				getActivity().sendBroadcast(startBroadcastIntent);

				Log.i("DROP", "MOVE to" + Current);

				mPref.WriteInt("CurrentPosition", Current);
				mPref.CommitWrite();
			}

			// Move the dragged row one step at a time by swapping it with its neighbour. A row is
			// found by its place in _id order, since a song added twice has two rows with its URI.
			SQLiteDatabase db;
			// Selects the _id at a zero-based offset in _id order: with ids 3, 7 and 9, offset 1
			// selects 7. Gaps left by deleted rows are why the offset is used rather than _id =
			// index + 1.
			String at = "_id=(SELECT _id FROM "+Tag+" ORDER BY _id LIMIT 1 OFFSET ?)";
			// Moving down: each step swaps rows index and index + 1, carrying the dragged row
			// forward. From 1 to 3, the step at 1 swaps rows 1 and 2 and the step at 2 swaps rows
			// 2 and 3, so the dragged song ends at 3 and the songs that were at 2 and 3 end at 1
			// and 2.
			if(to > from){
				for(int index = from; index < to; index++){
					// Both rows' values come from the adapter lists, which mirror the table, so
					// each row's old values are known before either row is overwritten.
					String MusicID = mMusicAdapter.getMusicIDS(index);
					String AlbumTitle = mMusicAdapter.getAlbumTitle(index);
					String MusicTitle = mMusicAdapter.getMusicTitle(index);
					String Singer = mMusicAdapter.getSinger(index);
					String Duration = mMusicAdapter.getDuration(index);
					String Filename = mMusicAdapter.getFilename(index);
					String AlbumID = mMusicAdapter.getAlbumid(index);
					String DATA = mMusicAdapter.getDATA(index);
					Uri musicURIfrom = Uri.withAppendedPath(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, ""+mMusicAdapter.getMusicID(index));

					String MusicID2 = mMusicAdapter.getMusicIDS(index + 1);
					String AlbumTitle2 = mMusicAdapter.getAlbumTitle(index + 1);
					String MusicTitle2 = mMusicAdapter.getMusicTitle(index + 1);
					String Singer2 = mMusicAdapter.getSinger(index + 1);
					String Duration2 = mMusicAdapter.getDuration(index + 1);
					String Filename2 = mMusicAdapter.getFilename(index + 1);
					String AlbumID2 = mMusicAdapter.getAlbumid(index + 1);
					String DATA2 = mMusicAdapter.getDATA(index + 1);
					Uri musicURIto = Uri.withAppendedPath(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, ""+mMusicAdapter.getMusicID(index + 1));

					// The helper is closed after each update and opened again for the next one, so
					// every update in the loop runs on a newly opened database.
					db = mHelper.getWritableDatabase();

					ContentValues row = new ContentValues();
					row.put("MUSICID", MusicID);
					row.put("ALBUMTITLE", AlbumTitle);
					row.put("MUSICTITLE", MusicTitle);
					row.put("SINGER", Singer);
					row.put("FILENAME", Filename);
					row.put("DURATION", Duration);
					row.put("ALBUMID", AlbumID);
					row.put("DATA", DATA);
					row.put("URI", ""+musicURIfrom);
					// The two updates copy each row's fields and URI onto the other row.
					db.update(Tag, row, at, new String[]{""+(index + 1)});
					mHelper.close();

					db = mHelper.getWritableDatabase();

					ContentValues row1 = new ContentValues();
					row1.put("MUSICID", MusicID2);
					row1.put("ALBUMTITLE", AlbumTitle2);
					row1.put("MUSICTITLE", MusicTitle2);
					row1.put("SINGER", Singer2);
					row1.put("FILENAME", Filename2);
					row1.put("DURATION", Duration2);
					row1.put("ALBUMID", AlbumID2);
					row1.put("DATA", DATA2);
					row1.put("URI", ""+musicURIto);
					db.update(Tag, row1, at, new String[]{""+index});
					mHelper.close();

					// The lists get the same move: the dragged entry is taken out at index and put
					// back at index + 1, keeping all eight lists aligned with each other and with
					// the table for the next step.
					mMusicAdapter.mMusicIDList.remove(index);
					mMusicAdapter.mAlbumTitleList.remove(index);
					mMusicAdapter.mMusicTitleList.remove(index);
					mMusicAdapter.mSingerList.remove(index);
					mMusicAdapter.mDurationList.remove(index);
					mMusicAdapter.mFilenameList.remove(index);
					mMusicAdapter.mAlbumIDList.remove(index);
					mMusicAdapter.mDATAList.remove(index);

					mMusicAdapter.mMusicIDList.add(index + 1,MusicID);
					mMusicAdapter.mAlbumTitleList.add(index + 1,AlbumTitle);
					mMusicAdapter.mMusicTitleList.add(index + 1,MusicTitle);
					mMusicAdapter.mSingerList.add(index + 1,Singer);
					mMusicAdapter.mDurationList.add(index + 1,Duration);
					mMusicAdapter.mFilenameList.add(index + 1,Filename);
					mMusicAdapter.mAlbumIDList.add(index + 1,AlbumID);
					mMusicAdapter.mDATAList.add(index + 1,DATA);
				}
			}

			// Moving up mirrors the loop above with index - 1 as the neighbour: from 4 to 2, the
			// step at 4 swaps rows 4 and 3, then the step at 3 swaps rows 3 and 2.
			if(to < from){
				for(int index = from; index > to; index--){
					String MusicID = mMusicAdapter.getMusicIDS(index);
					String AlbumTitle = mMusicAdapter.getAlbumTitle(index);
					String MusicTitle = mMusicAdapter.getMusicTitle(index);
					String Singer = mMusicAdapter.getSinger(index);
					String Duration = mMusicAdapter.getDuration(index);
					String Filename = mMusicAdapter.getFilename(index);
					String AlbumID = mMusicAdapter.getAlbumid(index);
					String DATA = mMusicAdapter.getDATA(index);
					Uri musicURIfrom = Uri.withAppendedPath(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, ""+mMusicAdapter.getMusicID(index));

					String MusicID2 = mMusicAdapter.getMusicIDS(index - 1);
					String AlbumTitle2 = mMusicAdapter.getAlbumTitle(index-1);
					String MusicTitle2 = mMusicAdapter.getMusicTitle(index-1);
					String Singer2 = mMusicAdapter.getSinger(index-1);
					String Duration2 = mMusicAdapter.getDuration(index-1);
					String Filename2 = mMusicAdapter.getFilename(index-1);
					String AlbumID2 = mMusicAdapter.getAlbumid(index-1);
					String DATA2 = mMusicAdapter.getDATA(index-1);
					Uri musicURIto = Uri.withAppendedPath(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, ""+mMusicAdapter.getMusicID(index - 1));

					db = mHelper.getWritableDatabase();

					ContentValues row = new ContentValues();
					row.put("MUSICID", MusicID);
					row.put("ALBUMTITLE", AlbumTitle);
					row.put("MUSICTITLE", MusicTitle);
					row.put("SINGER", Singer);
					row.put("FILENAME", Filename);
					row.put("DURATION", Duration);
					row.put("ALBUMID", AlbumID);
					row.put("DATA", DATA);
					row.put("URI", ""+musicURIfrom);
					db.update(Tag, row, at, new String[]{""+(index - 1)});
					mHelper.close();

					db = mHelper.getWritableDatabase();

					ContentValues row1 = new ContentValues();
					row1.put("MUSICID", MusicID2);
					row1.put("ALBUMTITLE", AlbumTitle2);
					row1.put("MUSICTITLE", MusicTitle2);
					row1.put("SINGER", Singer2);
					row1.put("FILENAME", Filename2);
					row1.put("DURATION", Duration2);
					row1.put("ALBUMID", AlbumID2);
					row1.put("DATA", DATA2);
					row1.put("URI", ""+musicURIto);
					db.update(Tag, row1, at, new String[]{""+index});
					mHelper.close();

					// The dragged entry is taken out at index and put back at index - 1, so the
					// next step reads it at its new place.
					mMusicAdapter.mMusicIDList.remove(index);
					mMusicAdapter.mAlbumTitleList.remove(index);
					mMusicAdapter.mMusicTitleList.remove(index);
					mMusicAdapter.mSingerList.remove(index);
					mMusicAdapter.mDurationList.remove(index);
					mMusicAdapter.mFilenameList.remove(index);
					mMusicAdapter.mAlbumIDList.remove(index);
					mMusicAdapter.mDATAList.remove(index);

					mMusicAdapter.mMusicIDList.add(index - 1,MusicID);
					mMusicAdapter.mAlbumTitleList.add(index - 1,AlbumTitle);
					mMusicAdapter.mMusicTitleList.add(index - 1,MusicTitle);
					mMusicAdapter.mSingerList.add(index - 1,Singer);
					mMusicAdapter.mDurationList.add(index - 1,Duration);
					mMusicAdapter.mFilenameList.add(index - 1,Filename);
					mMusicAdapter.mAlbumIDList.add(index - 1,AlbumID);
					mMusicAdapter.mDATAList.add(index - 1,DATA);
				}
			}

			// Redraws only after the table and the lists have both finished changing.
			mListView.clearChoices();
			mMusicAdapter.notifyDataSetChanged();

			try {
				mPref = new TextPref(getActivity().getFilesDir().getAbsolutePath() + "/textpref.pref");
			} catch (Exception e) {e.printStackTrace();}
			mPref.Ready();
			// Set after every drop, even when from equals to and neither loop ran.
			mPref.WriteBoolean("Change", true);
			mPref.CommitWrite();
		}
	};

	/**
	 * Called with the list index of the removed row, while that row is still in the adapter lists.
	 */
	private DragSortListView.RemoveListener onRemove = new DragSortListView.RemoveListener() {
		public void remove(int position) {

			// The field follows its row: with CurrentPosition 5, removing row 2 gives 4, removing
			// row 5 resets it to 0, and removing row 7 leaves it at 5.
			if(position < CurrentPosition){
				CurrentPosition -= 1;
			}else if(position == CurrentPosition){
				CurrentPosition = 0;
			}

			// Built before the entry leaves the adapter lists, because getMusicID reads those
			// lists.
			Uri musicURI = Uri.withAppendedPath(
					MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, "" + mMusicAdapter.getMusicID(position));

			try {
				mPref = new TextPref(Favoritelist.this.getActivity().getFilesDir().getAbsolutePath() + "/textpref.pref");
			} catch (Exception e) {e.printStackTrace();}
			mPref.Ready();
			int Current = mPref.ReadInt("CurrentPosition", 0);
			// The stored position is handled separately. When the favourites play and the removed
			// row is at or before it, the stored value drops by one and both broadcasts carry that
			// new value. For example, with stored 4 and row 2 removed, it stores 3 and broadcasts 3.
			// Removing the row at the stored position also sets "Update" and "ReadyPlay".
			if(Current >= position && "PLAYLIST".equals(mPref.ReadString("CATEGORY", null)) && Tag.equals(mPref.ReadString("SEARCH", null))){

				Intent startBroadcastIntent = new Intent("co.kr.quatatra.easymp3pro.MINUSCURRENTPOSITION");
				startBroadcastIntent.putExtra("CURRENTPOSITION", Current - 1);
				getActivity().sendBroadcast(startBroadcastIntent);
				
				
				startBroadcastIntent = new Intent("co.kr.quatatra.easymp3pro.GETCURRENTPOSITION");
				startBroadcastIntent.putExtra("CURRENTPOSITION", Current - 1);
				getActivity().sendBroadcast(startBroadcastIntent);

				mPref.WriteInt("CurrentPosition", Current - 1);

				if(Current == position){
					mPref.WriteBoolean("Update", true);
				}

				if(Current == position){
					mPref.WriteBoolean("ReadyPlay", true);
					
				}
				mPref.CommitWrite();

			}

			SQLiteDatabase db = mHelper.getWritableDatabase();
			// Only the row at position goes: a song added twice has two rows with its URI.
			db.execSQL("DELETE FROM "+Tag+" WHERE URI='" + musicURI + "' AND _id=(SELECT _id FROM "+Tag+" ORDER BY _id LIMIT 1 OFFSET ?)", new Object[]{position});

			Toast.makeText(Favoritelist.this.getActivity().getApplicationContext(), getResources().getString(R.string.deleted), Toast.LENGTH_SHORT).show();

			mListView.clearChoices();
			// Taking the entry out of all eight lists keeps them aligned with the table, whose
			// later rows now sit one offset lower.
			mMusicAdapter.deleteSelected(position);

			mMusicAdapter.notifyDataSetChanged();

			try {
				mPref = new TextPref(Favoritelist.this.getActivity().getFilesDir().getAbsolutePath() + "/textpref.pref");
			} catch (Exception e) {e.printStackTrace();}
			mPref.Ready();
			// "Change" is written in a separate TextPref session, after the delete.
			mPref.WriteBoolean("Change", true);
			mPref.CommitWrite();
		}
	};

	/**
	 * Sets the auto-scroll speed while a row is dragged near the list edge. Above 0.8 the speed
	 * grows with the row count, so 20 rows give 20 / 0.001 = 20000; below that it grows linearly,
	 * so w = 0.5 gives 5.
	 */
	private DragSortListView.DragScrollProfile ssProfile = new DragSortListView.DragScrollProfile() {
		@Override
		public float getSpeed(float w, long t) {
			if (w > 0.8f) {
				return mMusicAdapter.getCount() / 0.001f;
			} else {
				return 10.0f * w;
			}
		}
	};

	//===========================================================================
	//===========================Class Definition===============================
	//===========================================================================

	private class MusicAdapter extends BaseAdapter {
		private Context mContext;
		/**
		 * The adapter stores its data in eight parallel lists, one per table column except URI.
		 * Index i in each list is row i of the list, so every insert, remove and move must change
		 * all eight lists together. getCount reads the length from mMusicTitleList.
		 */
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
		 * Takes the entry at sIndex out of all eight lists, so every later entry moves down one
		 * place; it returns true in every case.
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
		 * Returns the position itself, since the row data lives in the parallel lists rather than
		 * in item objects.
		 */
		public Object getItem(int position) {
			return position;
		}

		public long getItemId(int position) {
			return position;
		}
		
		/**
		 * Parses the stored MUSICID text for building media store URIs; text that is not a number
		 * throws NumberFormatException.
		 */
		public int getMusicID(int position){
			
			return Integer.parseInt(mMusicIDList.get(position));
		}

		public String getMusicIDS(int position){

			return mMusicIDList.get(position);
		}

		public String getMusicTitle(int position) {

			return mMusicTitleList.get(position);
		}

		public String getAlbumTitle(int position) {

			return mAlbumTitleList.get(position);
		}

		public String getFilename(int position){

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
		 * A new row is inflated and sized only when no convertView is given; a recycled row keeps
		 * its sizes and takes its views from the ViewHolder tag.
		 */
		public View getView(final int position, View convertView, ViewGroup parent) {

			Log.i("mylist", "GetView######:"+position);
			ViewHolder holder;
			View listViewItem = convertView;
			if (listViewItem == null) {

				holder = new ViewHolder();
				LayoutInflater vi = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
				listViewItem = vi.inflate(R.layout.dndmylistrow, parent, false);

				ImageView mv = (ImageView) listViewItem.findViewById(R.id.drag_handle);
				ViewGroup.LayoutParams mv_params =  mv.getLayoutParams();
				// The drag handle height and the square album art are one twelfth of the display
				// height, for example 160 px on a display 1920 px tall.
				mv_params.height = Height / 12;
				mv.setLayoutParams(mv_params);

				ImageView iv = (ImageView) listViewItem.findViewById(R.id.row_malbum_art);
				ViewGroup.LayoutParams params = iv.getLayoutParams();
				params.width = Height / 12;
				params.height = Height / 12;
				iv.setLayoutParams(params);
				holder.iv = iv;
				TextView tv = (TextView) listViewItem.findViewById(R.id.row_mtitle);
				holder.tv = tv;
				TextView tv1 = (TextView) listViewItem.findViewById(R.id.row_martist);
				holder.tv1 = tv1;
				TextView tv2 = (TextView) listViewItem.findViewById(R.id.row_mduration);
				holder.tv2 = tv2;

				ImageView mpopup = (ImageView) listViewItem.findViewById(R.id.folderpopup);
				holder.mpopup = mpopup;

				listViewItem.setTag(holder);
			} else {
				holder = (ViewHolder) listViewItem.getTag();
			}

			String mCachePath = Environment.getExternalStorageDirectory().getAbsolutePath()+"/"+PICFOLDER;

			// Slashes in the DATA path become " _ ", so /sdcard/Music/a.mp3 looks for " _ sdcard _
			// Music _ a.mp3.png" in the cache folder.
			final File fileCacheItem = new File(mCachePath+"/"+mMusicAdapter.mDATAList.get(position).replace("/", " _ ")+".png");

			if(fileCacheItem.exists()){

				holder.iv.setImageDrawable(Drawable.createFromPath(fileCacheItem.getPath()));

			}else{
				// With no cached image, the song path, the image view, the heap size and the
				// display width go to the downloader instead.
				mAlbumartDownloader_jaudio.download(mMusicAdapter.mDATAList.get(position), holder.iv, BufferSize, getActivity().getApplicationContext(), Width);
			}

			if(tofilename){
				holder.tv.setText(mFilenameList.get(position));
			}else{
				holder.tv.setText(mMusicTitleList.get(position));
			}
			holder.tv1.setText(mSingerList.get(position));
			holder.tv2.setText(mDurationList.get(position));

			LinearLayout mrowback = (LinearLayout) listViewItem.findViewById(R.id.rowback);

			Uri musicURI = Uri.withAppendedPath(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI,  "" + mMusicAdapter.getMusicID(position));

			// Highlight the row of the song that is currently playing
			if(Drawer.CheckSURI.equals("" + musicURI)){

				// With the default colour, 0x00D2FF00 minus 0x67000000 wraps around to 0x99D2FF00,
				// which is the same RGB with alpha 0x99.
				mrowback.setBackgroundColor(EQcolor - 0x67000000);
			}else{

				// Transparent clears a highlight left on a recycled row.
				mrowback.setBackgroundColor(Color.TRANSPARENT);
			}

			// The listener is set again on every bind, so a recycled row's button acts on the
			// position bound last, which the final parameter captures.
			holder.mpopup.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {

					final Uri musicURI = Uri.withAppendedPath(
							MediaStore.Audio.Media.EXTERNAL_CONTENT_URI,  "" + mMusicAdapter.getMusicID(position));

					PopupMenu p = new PopupMenu(getActivity().getApplicationContext(),v);

					MenuInflater menuinflater = getActivity().getMenuInflater();
					menuinflater.inflate(R.menu.popupmusicmenu, p.getMenu());

					p.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
						@Override
						public boolean onMenuItemClick(MenuItem item) {

							switch (item.getItemId()) {

							// As the row click: POSITION is the row's index in EMP_Favorite.
							case R.id.menu_play:
								Intent startBroadcastIntent = new Intent("co.kr.quatatra.easymp3pro.START");
								startBroadcastIntent.putExtra("POSITION", position);
								startBroadcastIntent.putExtra("URI", ""+musicURI);
								startBroadcastIntent.putExtra("CATEGORY", "PLAYLIST");
								startBroadcastIntent.putExtra("SEARCH", "EMP_Favorite");
								getActivity().sendBroadcast(startBroadcastIntent);

								break;

							case R.id.menu_addqueue:
								DataBase("EMP_Current", ""+musicURI);
								break;

							case R.id.menu_adduserlist:

								// The dialog order is fixed: index 0 is a new list, 1 is
								// EMP_Current, 2 is EMP_Favorite, and index 3 onward lists the
								// user tables in the order sqlite_master returns them.
								final List<String> mPlayList= new ArrayList<String>();
								mPlayList.clear();
								mPlayList.add(getResources().getString(R.string.newplaylist));
								mPlayList.add(getResources().getString(R.string.defaultplaylist));
								mPlayList.add(getResources().getString(R.string.favorite));

								Cursor musicCursor = mHelper.getReadableDatabase().rawQuery("SELECT name FROM sqlite_master WHERE type='table';", null);
								String TABLE;
								if( musicCursor != null && musicCursor.moveToFirst()){
									do{
										TABLE = musicCursor.getString(0);
										// Skips the SQLite and Android bookkeeping tables and the
										// three built-in tables, which already appear under the
										// fixed names above.
										if(!TABLE.equals("android_metadata") && !TABLE.equals("sqlite_sequence") && !TABLE.equals("EMP_Favorite") && !TABLE.equals("EMP_Recently") && !TABLE.equals("EMP_Current")){
											mPlayList.add(TABLE);
										}
									}while( musicCursor.moveToNext() );
									mHelper.close();
								}
								musicCursor.close();
								CharSequence[] items = mPlayList.toArray(new CharSequence[mPlayList.size()]);

								AlertDialog.Builder builder = new AlertDialog.Builder(Favoritelist.this.getActivity());
								builder.setTitle(getResources().getString(R.string.userlist));
								builder.setItems(items, new DialogInterface.OnClickListener() {
									public void onClick(DialogInterface dialog, final int pos) {

										if(pos == 0){
											AlertDialog.Builder savealert = new AlertDialog.Builder(getActivity());
											savealert.setTitle(getResources().getString(R.string.inputlist));
											final EditText ename = new EditText(getActivity());
											ename.setFilters(new InputFilter[]{Change.specialCharacterFilter});

											savealert.setView(ename);
											savealert.setPositiveButton(getResources().getString(R.string.yes), new DialogInterface.OnClickListener() {
												public void onClick(DialogInterface dialog,
														int whichButton) {

													// An existing list with the same name is dropped and
													// made again empty before this song is added, so
													// choosing that name replaces the list.
													String listname = ename.getText().toString(); 

													// Opens the same "current.db" file that
													// SongListHelper uses, so the new table appears in
													// the sqlite_master listing later.
													SQLiteDatabase db = getActivity().openOrCreateDatabase( "current.db", Context.MODE_PRIVATE, null);

													try {
														db.execSQL("drop table if exists " + listname);
														db.execSQL("CREATE TABLE " + listname + 
																" ("
																+ " URI TEXT"
																+ ",MUSICID TEXT" 
																+ ",ALBUMTITLE TEXT"
																+ ",MUSICTITLE TEXT"
																+ ",SINGER TEXT"
																+ ",DURATION TEXT"
																+ ",FILENAME TEXT"
																+ ",ALBUMID TEXT"
																+ ",DATA TEXT"
																+ ",_id INTEGER PRIMARY KEY AUTOINCREMENT"
																+");");	

														DataBase(listname, ""+musicURI);
													} catch (SQLException e) {
														Toast.makeText(getActivity(), getResources().getString(R.string.unusablelistname), Toast.LENGTH_SHORT).show();
													}
												}
											});

											savealert.setNegativeButton(getResources().getString(R.string.no),new DialogInterface.OnClickListener() {
												public void onClick(DialogInterface dialog,int whichButton) {
												}
											});
											savealert.show();
										}else if(pos==1){
											DataBase("EMP_Current", ""+musicURI);
										}else if(pos==2){
											DataBase("EMP_Favorite", ""+musicURI);
										}else{

											// From index 3 onward, the dialog items and mPlayList
											// share one order, so pos picks the table name
											// directly.
											DataBase(mPlayList.get(pos), ""+musicURI);
										}
									}
								});
								AlertDialog dialog = builder.create();
								dialog.show();
								break;

							case R.id.menu_tagedit:

								Change.edittag(getActivity(), mMusicAdapter.mDATAList.get(position));

								break;

							case R.id.menu_share:

								File file = new File(mMusicAdapter.mDATAList.get(position));
								Uri uri = Uri.fromFile(file);
								Intent it = new Intent(Intent.ACTION_SEND);
								it.putExtra(Intent.EXTRA_STREAM, uri);
								it.setType("audio/*");

								startActivity(it);
								break;

							case R.id.menu_bell:

								new AlertDialog.Builder(getActivity()).setTitle(getResources().getString(R.string.ringtonetitle))
								.setIcon(R.drawable.exclamination)
								.setPositiveButton(getResources().getString(R.string.yes), new DialogInterface.OnClickListener() {
									@Override
									public void onClick(
											DialogInterface dialog,
											int whichButton) {

										// The default ringtone is set to the song's media store
										// URI, not to its file path.
										RingtoneManager.setActualDefaultRingtoneUri(getActivity().getApplicationContext(),
												RingtoneManager.TYPE_RINGTONE, musicURI);

										Toast.makeText(getActivity().getApplicationContext(), 
												getResources().getString(R.string.ringtoneset),
												Toast.LENGTH_LONG).show();
									}
								})
								.setNegativeButton(getResources().getString(R.string.no),	new DialogInterface.OnClickListener() {
									@Override
									public void onClick(
											DialogInterface dialog,
											int whichButton) {
									}
								}).show();

							default:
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
	 * Keeps a row's child views in the row's tag, so a recycled row skips its findViewById calls.
	 */
	private class ViewHolder {
		public ImageView iv;
		public ImageView mv;
		public TextView tv, tv1, tv2;
		public ImageView mpopup;
	}

	/**
	 * Looks the song up in the media store and appends one row to tablename with the URI and the
	 * eight other columns; the table must already have that layout. When the lookup finds nothing,
	 * the helper is closed and the method returns without the "added" toast.
	 */
	private void DataBase(String tablename,String mURI){

		SQLiteDatabase db = mHelper.getWritableDatabase();

		ContentValues row = new ContentValues();
		db.insert(tablename, null, row);

		Uri URI = Uri.parse(mURI);
		// The lookup result is kept in the uriinfo field and read straight back from it below.
		uriinfo = UritoINFO(URI);
		if(uriinfo == null){
			mHelper.close();
			return;
		}

		String duration = uriinfo.duration;
		// The media store duration is converted by Change.TimeChange before it is stored, and
		// getMusicInfo later shows the stored value unchanged.
		String dur = Change.TimeChange(duration);

		ContentValues row1 = new ContentValues();
		row1.put("URI", ""+mURI);
		row1.put("MUSICID", uriinfo.musicid);
		row1.put("ALBUMTITLE", uriinfo.album);
		row1.put("MUSICTITLE", uriinfo.title);
		row1.put("SINGER", uriinfo.artist);
		row1.put("DURATION", dur);
		row1.put("FILENAME",uriinfo.filename);
		row1.put("ALBUMID", uriinfo.albumid);
		row1.put("DATA", uriinfo.data);

		db.insert(tablename, null, row1);

		mHelper.close();

		Log.i(Tag, "DB insert Sucess");

		Toast.makeText(getActivity(), 
				getResources().getString(R.string.added),
				Toast.LENGTH_SHORT).show();
	}

	/**
	 * Holds the most recent media store lookup; only DataBase sets and reads it.
	 */
	private UriInformation uriinfo;
	/**
	 * Set in onCreateView; the tap, drop and remove handlers all act on this view.
	 */
	DragSortListView mListView;

	/**
	 * Every field is read from the first row. Returns null when the query has no row, as for a
	 * song since removed from the media store.
	 */
	private UriInformation UritoINFO(Uri uriPath) {

		UriInformation urichangeinfo = new UriInformation();

		String[] proj = {
				MediaStore.Audio.Media.TITLE,
				MediaStore.Audio.Media.ALBUM,
				MediaStore.Audio.Media.ALBUM_ID,
				MediaStore.Audio.Media._ID,
				MediaStore.Audio.Media.DATA,
				MediaStore.Audio.Media.ARTIST,
				MediaStore.Audio.Media.DURATION
		};

		Cursor cursor = getActivity().getApplicationContext().getContentResolver().query(
				uriPath, proj, null, null, null);
		// Every field below is read from this first row, and the cursor is closed on both paths.
		if(!cursor.moveToFirst()){
			cursor.close();
			return null;
		}

		int index = cursor
				.getColumnIndexOrThrow(MediaStore.Audio.Media.TITLE);
		cursor.moveToFirst();
		urichangeinfo.title = cursor.getString(index);

		index = cursor.getColumnIndexOrThrow(MediaStore.Audio.Media.ALBUM);
		cursor.moveToFirst();
		urichangeinfo.album = cursor.getString(index);

		index = cursor
				.getColumnIndexOrThrow(MediaStore.Audio.Media.ALBUM_ID);
		cursor.moveToFirst();
		urichangeinfo.albumid = cursor.getString(index);

		index = cursor.getColumnIndexOrThrow(MediaStore.Audio.Media.ARTIST);
		cursor.moveToFirst();
		urichangeinfo.artist = cursor.getString(index);

		index = cursor.getColumnIndexOrThrow(MediaStore.Audio.Media.DATA);
		cursor.moveToFirst();
		urichangeinfo.data = cursor.getString(index);

		File Song = new File(cursor.getString(index));
		// Drops the last four characters of the file name, so song.mp3 gives song.
		String filename = Song.getName().substring(0,Song.getName().length()-4);
		urichangeinfo.filename = filename;

		index = cursor.getColumnIndexOrThrow(MediaStore.Audio.Media.DURATION);
		cursor.moveToFirst();
		// Kept as the raw media store duration in milliseconds; DataBase formats it.
		urichangeinfo.duration = cursor.getString(index);

		index = cursor.getColumnIndexOrThrow(MediaStore.Audio.Media._ID);
		cursor.moveToFirst();
		urichangeinfo.musicid = cursor.getString(index);
		cursor.close();

		return urichangeinfo;
	}

	/**
	 * Appends every EMP_Favorite row to the adapter lists in the order the query returns them; the
	 * caller must pass a fresh adapter, since nothing here clears the lists. Column 0, URI, is
	 * selected but not kept, and the code builds the URI again from MUSICID when it is needed.
	 */
	private void getMusicInfo() {
		SQLiteDatabase db = mHelper.getReadableDatabase();

		Cursor musicCursor = db.query(Tag,new String[] { "URI","MUSICID","ALBUMTITLE","MUSICTITLE","SINGER","DURATION","FILENAME","ALBUMID","DATA"},
				null ,null, null, null, null);

		if( musicCursor != null && musicCursor.moveToFirst()){
			do{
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

			}while( musicCursor.moveToNext() );

			mHelper.close();
		}
		if(musicCursor != null){musicCursor.close();}
	}

	/**
	 * Loads the highlight colour and sets the fixed list background; mback_image must already be
	 * bound.
	 */
	private void init() {

		try {
			mPref = new TextPref(Favoritelist.this.getActivity().getFilesDir().getAbsolutePath() + "/textpref.pref");
		} catch (Exception e) {e.printStackTrace();}
		mPref.Ready();

		// The pref is opened with Ready and only read here; no write or commit follows.
		EQcolor = mPref.ReadInt("VisualizerColor", 0xD2FF00);

		mback_image.setBackgroundDrawable(getResources().getDrawable(R.drawable.simple_listback));
	}

	/**
	 * Opens "current.db" at schema version 4; onCreate runs only when the file is new.
	 */
	private class SongListHelper extends SQLiteOpenHelper {

		public SongListHelper(Context context) {
			super(context, "current.db", null, 4);
		}

		public void onCreate(SQLiteDatabase db) {

			// All three tables share this nine-column layout plus an AUTOINCREMENT _id. Ids
			// therefore only grow and are never reused, which gives the insertion order that the
			// offset queries in the drop and remove handlers walk.
			db.execSQL("CREATE TABLE EMP_Current" + 
					" ("
					+ " URI TEXT"
					+ ",MUSICID TEXT" 
					+ ",ALBUMTITLE TEXT"
					+ ",MUSICTITLE TEXT"
					+ ",SINGER TEXT"
					+ ",DURATION TEXT"
					+ ",FILENAME TEXT"
					+ ",ALBUMID TEXT"
					+ ",DATA TEXT"
					+ ",_id INTEGER PRIMARY KEY AUTOINCREMENT"
					+");");

			db.execSQL("CREATE TABLE EMP_Favorite" + 
					" ("
					+ " URI TEXT"
					+ ",MUSICID TEXT" 
					+ ",ALBUMTITLE TEXT"
					+ ",MUSICTITLE TEXT"
					+ ",SINGER TEXT"
					+ ",DURATION TEXT"
					+ ",FILENAME TEXT"
					+ ",ALBUMID TEXT"
					+ ",DATA TEXT"
					+ ",_id INTEGER PRIMARY KEY AUTOINCREMENT"
					+");");

			db.execSQL("CREATE TABLE EMP_Recently" + 
					" ("
					+ " URI TEXT"
					+ ",MUSICID TEXT" 
					+ ",ALBUMTITLE TEXT"
					+ ",MUSICTITLE TEXT"
					+ ",SINGER TEXT"
					+ ",DURATION TEXT"
					+ ",FILENAME TEXT"
					+ ",ALBUMID TEXT"
					+ ",DATA TEXT"
					+ ",_id INTEGER PRIMARY KEY AUTOINCREMENT"
					+");");
		}

		/**
		 * On upgrade from an older version, the three built-in tables are dropped with their rows
		 * and made again empty; tables made through the new-list dialog are left as they are.
		 */
		public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

			db.execSQL("DROP TABLE IF EXISTS EMP_Current");
			db.execSQL("DROP TABLE IF EXISTS EMP_Favorite");
			db.execSQL("DROP TABLE IF EXISTS EMP_Recently");

			onCreate(db);
		}
	}
}
