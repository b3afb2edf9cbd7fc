/*
 * Lists the device's music genres, each with a coloured CD-case icon and its song count, and lets
 * the user open a genre, play or shuffle it, or copy its songs into a playlist table. onCreateView
 * builds the views and then calls getMusicInfo, which queries MediaStore on a worker thread and
 * fills the adapter's three index-aligned lists. When the worker finishes it sends message 99, and
 * the handler attaches the adapter on the handler's thread. Each row's popup menu either
 * broadcasts a start request to the player or calls getGenreInfo, which copies the genre's songs
 * into a table of current.db opened through SongListHelper.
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
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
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
import co.kr.quatatra.easymusicplayerpro_en.util.BitmapEffect;
import co.kr.quatatra.easymusicplayerpro_en.util.Change;
import co.kr.quatatra.easymusicplayerpro_en.util.TextPref;
import co.kr.quatatra.easymusicplayerprofree.R;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * The fragment's state lives in fields set in onCreateView, and the click and menu handlers read
 * those fields later, so they must not run before the view is created.
 */
public class GenreList extends Fragment{

	/**
	 * Placeholder sizes that onCreateView replaces with the display's pixel size; only Height is
	 * read afterwards, to size the row icons.
	 */
	private int Height=60;
	private int Width=30;
	private MusicAdapter mMusicAdapter;
	/**
	 * Static, so the last created instance's value is shared by all instances; it is set to the
	 * runtime's maximum heap size in onCreateView.
	 */
	private static long BufferSize = 0;
	private ListView mListView;
	private SongListHelper mHelper;
	private ImageView mback_image;
	private ProgressBar mProgressbar;
	private TextPref mPref;
	private AlbumartDownloader_jaudio mAlbumartDownloader_jaudio = new AlbumartDownloader_jaudio();
	private BitmapEffect mbitmapeffect = new BitmapEffect();
	
	/**
	 * Four case bitmaps are decoded once per view creation and shared by every row; getView picks
	 * one per genre.
	 */
	private Bitmap mcase_g;
	private Bitmap mcase_b;
	private Bitmap mcase_p;
	private Bitmap mcase_y;
	
	 /**
	  * Receives message 99 from the worker thread in getMusicInfo. The adapter is attached only
	  * here, after the lists are filled, and the progress bar shown at the start of loading is
	  * hidden at the same moment.
	  */
	 Handler mHandler = new Handler() {
	        @Override
		public void handleMessage(Message msg) {
	            switch (msg.what) {
	           
	            case 99:
	            	mProgressbar.setVisibility(View.INVISIBLE);
	            	mListView.setAdapter(mMusicAdapter);
	            	break;
	            }  
	        }
	    };
	
	/**
	 * The order of steps matters: mProgressbar, mListView, mback_image and mMusicAdapter must all
	 * be assigned before init() and getMusicInfo() run, because both methods use them.
	 */
	public View onCreateView(LayoutInflater inflater, ViewGroup container,Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		View rootView = inflater.inflate(R.layout.artistlist, container, false);
		mHelper = new SongListHelper(getActivity().getApplicationContext());
		mProgressbar = (ProgressBar)rootView.findViewById(R.id.progressBar);
		mProgressbar.setVisibility(View.INVISIBLE);
		WindowManager  wm = (WindowManager)getActivity().getApplicationContext().getSystemService(Context.WINDOW_SERVICE);


		 Display display = wm.getDefaultDisplay();

		// This is the default display's size in pixels. For example, a height of 1920 gives row
		// icons of 1920/12 = 160 pixels in getView.
		Width = display.getWidth();
		Height = display.getHeight();
		BufferSize = Runtime.getRuntime().maxMemory();
		
		
		mcase_g = BitmapFactory.decodeResource(this.getResources(), R.drawable.cdcase_g);
		mcase_b = BitmapFactory.decodeResource(this.getResources(), R.drawable.cdcase_b);
		mcase_p = BitmapFactory.decodeResource(this.getResources(), R.drawable.cdcase_p);
		mcase_y = BitmapFactory.decodeResource(this.getResources(), R.drawable.cdcase_y);
		
		mListView = (ListView)rootView.findViewById(R.id.mylist);
		mback_image = (ImageView)rootView.findViewById(R.id.back_image);
		mMusicAdapter = new MusicAdapter(getActivity().getApplicationContext());

		init();

		getMusicInfo();

		// The click position indexes mGenreIDList, which matches the row order because getView
		// reads the same index from the parallel lists. SelectList receives the genre ID as
		// "Search" and the fixed category "GENRE" as "Categori".
		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> parentView, View childView, int position, long id) {

				Intent intent = new Intent(getActivity().getApplicationContext(), SelectList.class);	
	
				intent.putExtra("Search",mMusicAdapter.mGenreIDList.get(position));
				intent.putExtra("Categori","GENRE");
				
				startActivity(intent);

			}

		});



		return rootView;
	}




	/**
	 * The three lists are cleared first so that a repeated call does not append duplicates. They
	 * are then filled in a single loop, so index i in each list describes the same genre.
	 */
	private void getMusicInfo(){
		mProgressbar.setVisibility(View.VISIBLE);
		mMusicAdapter.mGenreIDList.clear();
		mMusicAdapter.mGenreNameList.clear();
		mMusicAdapter.NumberSong.clear();
		// Taken here, as the worker may still run after the fragment has left its activity.
		final Context context = getActivity().getApplicationContext();
		Thread thread = new Thread(new Runnable(){

			public void run(){
       String[] proj1 = { 
    	    	 MediaStore.Audio.Genres.NAME,
    	    	 MediaStore.Audio.Genres._ID
    	     };

    	     // Genres are sorted by name. For each genre a second query on its Members URI counts
    	     // the songs, so the loading time grows with the number of genres.
    	     Cursor genrecursor = context.getContentResolver().query(MediaStore.Audio.Genres.EXTERNAL_CONTENT_URI, proj1, null, null, MediaStore.Audio.Genres.NAME);
    	     if (genrecursor.moveToFirst()) {
    	         do {
    	             int nameCol = genrecursor.getColumnIndexOrThrow(MediaStore.Audio.Genres.NAME);
    	             mMusicAdapter.mGenreNameList.add(genrecursor.getString(nameCol));
    	             int index = genrecursor.getColumnIndexOrThrow(MediaStore.Audio.Genres._ID);
    	             
    	             mMusicAdapter.mGenreIDList.add(genrecursor.getString(index));
    	             // The _ID string is parsed to a long because the Members URI needs a numeric
    	             // genre ID.
    	             long genreId =Long.parseLong(genrecursor.getString(index));
    	             Uri uri = MediaStore.Audio.Genres.Members.getContentUri("external", genreId);
    	             Cursor musicCursor = context.getContentResolver().query(uri, null, null, null, null);
    	             System.out.println("Total Songs: " + musicCursor.getCount());

    	             // The count is stored as text for the row's second label, for example "12"
    	             // for a genre with twelve members.
    	             mMusicAdapter.NumberSong.add(""+musicCursor.getCount());
    	             musicCursor.close();
    	            
    	         } while (genrecursor.moveToNext());
    	     }
    	     genrecursor.close();
    	     
			// This message is sent after the cursor is closed, and also when the query returns no
			// genres. In that case the adapter is attached with zero rows and the progress bar is
			// still hidden.
			mHandler.sendEmptyMessage(99);
	}

});
thread.start();  

	}

	/**
	 * Copies every song of genre Search into the table tablename, one row per song, with the
	 * columns created by SongListHelper. Search must parse as a long, or parseLong throws
	 * NumberFormatException. The database is opened only when the genre has rows, and it is closed
	 * after the loop.
	 */
	private void getGenreInfo(String tablename, String Search) {

		String[] proj = { MediaStore.Audio.Media._ID,
				MediaStore.Audio.Media.ALBUM_ID,
				MediaStore.Audio.Media.ALBUM,
				MediaStore.Audio.Media.TITLE,
				MediaStore.Audio.Media.ARTIST,
				MediaStore.Audio.Media.DURATION,
				MediaStore.Audio.Media.DATA,
				MediaStore.Audio.Media.SIZE,
				MediaStore.Audio.Media.DISPLAY_NAME};
		
		Uri uri = MediaStore.Audio.Genres.Members.getContentUri("external", Long.parseLong(Search));
		Cursor musicCursor = getActivity().getApplicationContext().getContentResolver().query(uri, proj, null, null, null);  


		if(musicCursor!=null && musicCursor.moveToFirst()){
			int musicIDCol = musicCursor.getColumnIndex(MediaStore.Audio.Media._ID);
			int albumIDcol = musicCursor.getColumnIndex(MediaStore.Audio.Media.ALBUM_ID);
			int albumCol = musicCursor.getColumnIndex(MediaStore.Audio.Media.ALBUM);
			int musicTitleCol = musicCursor.getColumnIndex(MediaStore.Audio.Media.TITLE);
			int singerCol = musicCursor.getColumnIndex(MediaStore.Audio.Media.ARTIST);
			int musicDurationCol = musicCursor.getColumnIndex(MediaStore.Audio.Media.DURATION);
			musicCursor.getColumnIndex(MediaStore.Audio.Media.SIZE);

			int dataCol = musicCursor.getColumnIndex(MediaStore.Audio.Media.DATA);

			SQLiteDatabase db = mHelper.getWritableDatabase();

			do {
				String musicID = musicCursor.getString(musicIDCol);
				String albumID = musicCursor.getString(albumIDcol);
				String album = musicCursor.getString(albumCol);
				String musicTitle = musicCursor.getString(musicTitleCol);
				String singer = musicCursor.getString(singerCol);
				String duration = musicCursor.getString(musicDurationCol);
				String data = musicCursor.getString(dataCol);
				File Song = new File(data);
				// Builds the file name without its last extension, e.g. "track.mp3" gives "track";
				// a name without a dot is kept whole.
				int Idx = Song.getName().lastIndexOf( "." );
				String filename = Idx != -1 ? Song.getName().substring( 0, Idx ) : Song.getName();

				Uri musicURI = Uri.withAppendedPath(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, "" + musicID); 

				// Deleting any row with the same URI before the insert keeps one row per song, so
				// adding a genre twice still leaves each song once. The reinserted row gets a new
				// _id, which places it after the existing rows in _id order.
				db.execSQL("delete from "+tablename+" where URI= '"+musicURI+"';");

				// The stored duration is whatever Change.TimeChange returns for the millisecond
				// value that MediaStore gives.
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
				db.insert(tablename, null, row);

			} while (musicCursor.moveToNext());

			mHelper.close();
		}
		if (musicCursor != null) { musicCursor.close(); }
		// The "added" toast appears even when the genre has no songs and nothing was written.
		Toast.makeText(getActivity().getApplicationContext(), getResources().getString(R.string.added), Toast.LENGTH_SHORT).show();
	}

	/**
	 * Opens current.db at version 4. onCreate makes the three fixed tables, all with the same
	 * columns. A version change drops and recreates only these three tables, which empties the
	 * queue, favourites and recent lists. Playlist tables made in the new-playlist dialog are left
	 * in place.
	 */
	private class SongListHelper extends SQLiteOpenHelper { public SongListHelper(Context context) { super(context, "current.db", null, 4); } @Override public void onCreate(SQLiteDatabase db) {
		db.execSQL("CREATE TABLE EMP_Current ( URI TEXT,MUSICID TEXT,ALBUMTITLE TEXT,MUSICTITLE TEXT,SINGER TEXT,DURATION TEXT,FILENAME TEXT,ALBUMID TEXT,DATA TEXT,_id INTEGER PRIMARY KEY AUTOINCREMENT);"); 
		db.execSQL("CREATE TABLE EMP_Favorite ( URI TEXT,MUSICID TEXT,ALBUMTITLE TEXT,MUSICTITLE TEXT,SINGER TEXT,DURATION TEXT,FILENAME TEXT,ALBUMID TEXT,DATA TEXT,_id INTEGER PRIMARY KEY AUTOINCREMENT);"); 
		db.execSQL("CREATE TABLE EMP_Recently ( URI TEXT,MUSICID TEXT,ALBUMTITLE TEXT,MUSICTITLE TEXT,SINGER TEXT,DURATION TEXT,FILENAME TEXT,ALBUMID TEXT,DATA TEXT,_id INTEGER PRIMARY KEY AUTOINCREMENT);");
		} @Override public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		db.execSQL("DROP TABLE IF EXISTS EMP_Current"); 
		db.execSQL("DROP TABLE IF EXISTS EMP_Favorite"); 
		db.execSQL("DROP TABLE IF EXISTS EMP_Recently");
		onCreate(db);
		} }


	 /**
	  * Sets the list's background image; mback_image must already be found in onCreateView.
	  */
	 private void init(){
	    	mback_image.setBackgroundDrawable(getResources().getDrawable(R.drawable.simple_listback));
	    	
	    }
	 /**
	  * Caches one row's child views so that getView looks them up only when a row is first
	  * inflated. The field tv is never assigned in getView.
	  */
	 private class ViewHolder{
		 public ImageView iv;
		 public TextView tv;
		 public TextView tv1;
		 public TextView tv2;
		 public ImageView mpopup;
	 }
	 /**
	  * Holds three parallel lists of genre ID, name and song count. getCount uses the ID list's
	  * size, so the other two lists must have at least as many entries for getView to work.
	  */
	 private class MusicAdapter extends BaseAdapter{

		 ArrayList<String> mGenreIDList;
		 ArrayList<String> mGenreNameList;
		 ArrayList<String> NumberSong;

		 private Context mContext;

		 MusicAdapter(Context c) {
			 mContext = c;
			 mGenreIDList = new ArrayList<String>();
			 mGenreNameList = new ArrayList<String>();
			 NumberSong = new ArrayList<String>();
		 }

		 public boolean deleteSelected(int sIndex){

			 return true;
		 }

		 @Override
		 public int getCount() {
			 return mGenreIDList.size();
		 }

		 @Override
		 public Object getItem(int position) {
			 // Returns the position itself, not a genre; callers look the genre up in the lists by
			 // position.
			 return position;
		 }

		 @Override
		 public long getItemId(int position) {
			 return position;
		 }

		 /**
		  * Parses the stored genre ID as an int, so a non-numeric ID throws NumberFormatException.
		  */
		 public int getMusicID(int position) {
	            return Integer.parseInt(mGenreIDList.get(position));
	     }

		 /**
		  * Row views are recycled: a holder is created only when a row is inflated, and later
		  * reused through the view's tag. Everything tied to position is reapplied on every call.
		  */
		 @Override
		 public View getView(final int position, View convertView, ViewGroup parent) {
			 Log.i("ArtistList", "GetView######:"+position);

			 View listViewItem = convertView;
			 ViewHolder holder;

			 if(listViewItem == null){

				 holder = new ViewHolder();

				 LayoutInflater vi = 
						 (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
				 listViewItem = vi.inflate(R.layout.artistrow, parent, false);


				 ImageView iv = (ImageView) listViewItem.findViewById(R.id.row_malbum_art);
				 ViewGroup.LayoutParams params = iv.getLayoutParams();
				 // The icon is square, with each side one twelfth of the display height.
				 params.width = Height/12;
				 params.height = Height/12;
				 iv.setLayoutParams(params);
				 // 2 is not a visibility flag, so the image stays visible
				 iv.setVisibility(2);
				 holder.iv = iv;

				 TextView tv1 = (TextView) listViewItem.findViewById(R.id.row_martist);
				 holder.tv1 = tv1;

				 TextView tv2 = (TextView) listViewItem.findViewById(R.id.row_mnumber);
				 holder.tv2 = tv2;
				 
				 ImageView mpopup = (ImageView) listViewItem.findViewById(R.id.folderpopup);
				 holder.mpopup = mpopup;


				 listViewItem.setTag(holder);
			 }else{
				 holder = (ViewHolder)listViewItem.getTag();
			 }

			 // case colour chosen by the length of the genre name
			 int ex =mGenreNameList.get(position).length()%4;
			 
			 // For example, "Pop" has length 3, so 3 % 4 = 3 and the row gets mcase_p, while
			 // "Rock" has length 4, so 0, and gets mcase_b.
			 if(ex==0)
				 holder.iv.setImageBitmap(mcase_b);
			 else if(ex==1)
				 holder.iv.setImageBitmap(mcase_g);
			 else if(ex==2)
				 holder.iv.setImageBitmap(mcase_y);
			 else
				 holder.iv.setImageBitmap(mcase_p);
			 holder.tv1.setText(mGenreNameList.get(position));
			 holder.tv2.setText(NumberSong.get(position));


			 // The listener is replaced on each getView call so that a recycled row's popup acts
			 // on the current position, which the anonymous classes capture as final.
			 holder.mpopup.setOnClickListener(new View.OnClickListener(){
				 @Override
				 public void onClick(View v) {
					 
					 PopupMenu p = new PopupMenu(getActivity().getApplicationContext(), v);
					 MenuInflater menuinflater = getActivity().getMenuInflater();
					 menuinflater.inflate(R.menu.popupalbummenu, p.getMenu());
					 p.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener(){
							public boolean onMenuItemClick(MenuItem item){
								switch(item.getItemId()){
									case R.id.menu_play: {
										String[] proj = { MediaStore.Audio.Media._ID};
	
										// No sort order is passed, so "first" means the first row
										// in the provider's default order.
										Uri uri = MediaStore.Audio.Genres.Members.getContentUri("external", Long.parseLong(mMusicAdapter.mGenreIDList.get(position)));
										Cursor playmusicCursor = getActivity().getApplicationContext().getContentResolver().query(uri, proj, null, null, null);  
									
										// Starts playback at the genre's first member. The player
										// receives that song's URI, position 0, and the genre ID
										// to build its list from. A genre without songs plays nothing.
										if (!playmusicCursor.moveToFirst()) {
											playmusicCursor.close();
											break;
										}
   										int musicIDCol = playmusicCursor.getColumnIndex(MediaStore.Audio.Media._ID);
   										String musicID = playmusicCursor.getString(musicIDCol);
   										playmusicCursor.close();
   								 
   										Uri musicURI = Uri.withAppendedPath(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, "" + musicID);  
										Intent startBroadcastIntent = new Intent("co.kr.quatatra.easymp3pro.START");
										startBroadcastIntent.putExtra("URI", ""+musicURI);
										startBroadcastIntent.putExtra("POSITION",0);
										startBroadcastIntent.putExtra("CATEGORY","GENRE");
										startBroadcastIntent.putExtra("SEARCH",mMusicAdapter.mGenreIDList.get(position));
										getActivity().sendBroadcast(startBroadcastIntent);
										try{
											// The preferences file sits in the app's files
											// directory. Ready, the writes and CommitWrite are
											// called in that order; plain play stores "Suffle" as
											// false.
											mPref = new TextPref(getActivity().getFilesDir().getAbsolutePath()+"/textpref.pref");
										}catch(Exception e){
											e.printStackTrace();
										}
										  
										mPref.Ready();
										mPref.WriteBoolean("Change", true);
										mPref.WriteBoolean("Suffle", false);
										mPref.CommitWrite();
										break;
										}
									case R.id.menu_randomplay: {
										String[] proj = { MediaStore.Audio.Media._ID};
	
										Uri uri = MediaStore.Audio.Genres.Members.getContentUri("external", Long.parseLong(mMusicAdapter.mGenreIDList.get(position)));
										Cursor playmusicCursor = getActivity().getApplicationContext().getContentResolver().query(uri, proj, null, null, null);  
									
										// A start position from 0 to count - 1, e.g. count 10 and a
										// random value of 0.97 give 9. The URI sent is the song at
										// that position; a genre without songs plays nothing.
										int rand = (int)(Math.random()*playmusicCursor.getCount());
										if (!playmusicCursor.moveToPosition(rand)) {
											playmusicCursor.close();
											break;
										}
   										int musicIDCol = playmusicCursor.getColumnIndex(MediaStore.Audio.Media._ID);
   										String musicID = playmusicCursor.getString(musicIDCol);
   										playmusicCursor.close();
   								 
   										Uri musicURI = Uri.withAppendedPath(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, "" + musicID);  
										Intent startBroadcastIntent = new Intent("co.kr.quatatra.easymp3pro.START");
	
										startBroadcastIntent.putExtra("URI", ""+musicURI);
										startBroadcastIntent.putExtra("POSITION",rand);
										startBroadcastIntent.putExtra("CATEGORY","GENRE");
										startBroadcastIntent.putExtra("SEARCH",mMusicAdapter.mGenreIDList.get(position));
										getActivity().sendBroadcast(startBroadcastIntent);
										try{
											mPref = new TextPref(getActivity().getFilesDir().getAbsolutePath()+"/textpref.pref");
										}catch(Exception e){
											e.printStackTrace();
										}  
										
										mPref.Ready();
										mPref.WriteBoolean("Change", true);
										// Unlike plain play, "Suffle" is stored as true here.
										mPref.WriteBoolean("Suffle", true);
										mPref.CommitWrite();		
										// The shuffle request is posted through a Handler on the
										// calling thread and goes out one second after the start
										// broadcast, so it always follows it in time.
										Handler waithandler = new Handler();
										waithandler.postDelayed(new Runnable() {
										    public void run() {
										        Intent sintent = new Intent("co.kr.quatatra.easymp3pro.SHUFFLELIST");
										    	mContext.sendBroadcast(sintent);
										    }
										}, 1000); 
										break;
										}
									case R.id.menu_addqueue:
											// Add to queue copies the genre into EMP_Current, the
											// same table used by dialog choice 1 below.
											getGenreInfo("EMP_Current",mMusicAdapter.mGenreIDList.get(position));
											break;
									case R.id.menu_adduserlist:
									      
											// The dialog's item indexes are fixed: 0 is a new
											// playlist, 1 is the default list (EMP_Current), and 2
											// is favourites (EMP_Favorite). Index 3 and higher are
											// user table names, in the order sqlite_master returns
											// them.
											final List<String> mPlayList = new ArrayList<String>();
	
											mPlayList.clear();
	
											mPlayList.add(getResources().getString(R.string.newplaylist));
											mPlayList.add(getResources().getString(R.string.defaultplaylist));
											mPlayList.add(getResources().getString(R.string.favorite));
	
	
											SQLiteDatabase db = mHelper.getReadableDatabase();
											Cursor musicCursor = db.rawQuery( "SELECT name FROM sqlite_master WHERE type='table';", null);  
	
	
											if(musicCursor!=null && musicCursor.moveToFirst()){
	
												do {
	
													String TABLE = musicCursor.getString(0);
	
													// System tables and the three fixed tables are
													// skipped, so only tables made through the
													// new-playlist dialog are listed.
													if(!TABLE.equals("android_metadata")&&!TABLE.equals("sqlite_sequence")
															&& !TABLE.equals("EMP_Favorite")
															&&!TABLE.equals("EMP_Recently")&&!TABLE.equals("EMP_Current")){
	
														mPlayList.add(TABLE);
	
													}
	
												} while (musicCursor.moveToNext());
	
												mHelper.close();
											}
	
											musicCursor.close();
	
											final CharSequence[] items = mPlayList.toArray(new CharSequence[mPlayList.size()]);
	
											AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
	
											builder.setTitle(getResources().getString(R.string.userlist));
	
											builder.setItems(items, new DialogInterface.OnClickListener() {
												// pos is the dialog item index. The genre is taken from
												// position.
												public void onClick(DialogInterface dialog, int pos) {
	
													if(pos==0){
	
														AlertDialog.Builder savealert = new AlertDialog.Builder(getActivity());
														savealert.setTitle(getResources().getString(R.string.inputlist));  
														final EditText ename = new EditText(getActivity());
														ename.setFilters(new InputFilter[]{Change.specialCharacterFilter});
														savealert.setView(ename);
														savealert.setPositiveButton(getResources().getString(R.string.yes), new DialogInterface.OnClickListener() {
															public void onClick(DialogInterface dialog, int whichButton) {  
																String listname = ename.getText().toString();
	
																// Opens the same current.db directly rather than
																// through the helper. Any table with the entered
																// name is dropped first, so entering an existing
																// playlist's name replaces its contents. Names the
																// SQL statements reject raise SQLException and show
																// the unusable-name toast.
																SQLiteDatabase db = getActivity().openOrCreateDatabase("current.db", android.content.Context.MODE_PRIVATE,null);
																try {
																	db.execSQL("drop table if exists "+listname);
																	db.execSQL("CREATE TABLE "+listname+" ( URI TEXT,MUSICID TEXT,ALBUMTITLE TEXT,MUSICTITLE TEXT,SINGER TEXT,DURATION TEXT,FILENAME TEXT,ALBUMID TEXT,DATA TEXT,_id INTEGER PRIMARY KEY AUTOINCREMENT);");
	
																	getGenreInfo(listname,mMusicAdapter.mGenreIDList.get(position));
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
	
													}else if(pos==1){
		        			
		        										getGenreInfo("EMP_Current",mMusicAdapter.mGenreIDList.get(position));
		        	
													}else if(pos==2){
			        			
		        										getGenreInfo("EMP_Favorite",mMusicAdapter.mGenreIDList.get(position));
				        	
													}else{
			        	
		       											// For example, pos 3 is the first user table, which
		       											// is mPlayList index 3.
		       											getGenreInfo(mPlayList.get(pos),mMusicAdapter.mGenreIDList.get(position));
				        	       	
													}
												}
											});
										    AlertDialog alert = builder.create();
										    alert.show();
										    break;
									default:
										
								}

								// False is returned for every item, including those handled above.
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
