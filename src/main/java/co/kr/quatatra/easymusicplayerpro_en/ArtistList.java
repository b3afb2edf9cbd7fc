/*
 * Builds a list with one row per artist from the device's audio media store. Each row shows a
 * cover picture, the artist name and how many songs that artist has. getMusicInfo fills five
 * parallel lists inside the adapter, and getView reads them by position; onResume refills them so
 * the list follows changes in the media store. Tapping a row opens SelectList for that artist.
 * Each row's popup menu either starts playback by broadcast or copies the artist's songs into a
 * playlist table through getSingerInfo, and playlists are tables in the current.db database whose
 * three fixed tables SongListHelper creates.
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
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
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
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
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

public class ArtistList extends Fragment{

    private ImageView mback_image;
	/**
	 * Name of the folder under the external storage root where cover pictures are looked up as PNG
	 * files.
	 */
	private static String PICFOLDER = ".musicplayerthumbnail";
	private MusicAdapter mMusicAdapter;
	/**
	 * The runtime's maximum heap size, read in onCreateView and passed on every call to the
	 * downloader.
	 */
	private static long BufferSize;
	private TextPref mPref;
	private SongListHelper mHelper;
	private ListView mListView;
	/**
	 * Replaced by the display height in pixels in onCreateView; each row sizes its picture from
	 * this value.
	 */
	private int Height=60;
	/**
	 * Replaced by the display width in pixels in onCreateView and passed to the downloader.
	 */
	private int Width=30;
	private AlbumartDownloader_jaudio mAlbumartDownloader_jaudio = new AlbumartDownloader_jaudio();

	/**
	 * Reloads the artist list from the media store each time the fragment returns to the front and
	 * asks the list view to redraw, so songs added or removed in the meantime appear. onResume
	 * runs after onCreateView, so the adapter already exists here.
	 */
	@Override
	public void onResume() {
		super.onResume();
		 getMusicInfo();
		 mMusicAdapter.notifyDataSetChanged();
	}
	
	/**
	 * Keeps a row's views after the first inflate, so a recycled row skips the findViewById
	 * lookups.
	 */
	private class ViewHolder {
		public ImageView iv;
		public TextView tv1;
		public TextView tv2;
		public ImageView mpopup;
	}
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		View rootView = inflater.inflate(R.layout.artistlist, container, false);
		// Helper for current.db, used both by the playlist picker and by getSingerInfo.
		mHelper = new SongListHelper(getActivity().getApplicationContext());	
	    WindowManager wm = (WindowManager) getActivity().getApplicationContext().getSystemService(Context.WINDOW_SERVICE);
	    Display display = wm.getDefaultDisplay();  
	    Width=display.getWidth(); 
	    Height = display.getHeight();
	    BufferSize = Runtime.getRuntime().maxMemory();	
	    mListView = (ListView) rootView.findViewById(R.id.mylist);
	    mback_image = (ImageView)rootView.findViewById(R.id.back_image);		
		// The adapter has to exist before getMusicInfo runs, because getMusicInfo writes into its
		// lists.
		mMusicAdapter = new MusicAdapter(getActivity().getApplicationContext());
		mListView.setAdapter(mMusicAdapter);
		init();
		getMusicInfo();
		
		mListView
		.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View v,
					int position, long id) {
				// Opens SelectList with the tapped artist's name as Search and ARTIST as Categori.
				// The position indexes mSingerList directly, which matches the rows because all
				// the lists are filled in step.
				Intent intent = new Intent(getActivity().getApplicationContext(), SelectList.class);
				intent.putExtra("Search", mMusicAdapter.mSingerList.get(position));
				intent.putExtra("Categori", "ARTIST");
				startActivity(intent);		
			}

		});	  
    
		return rootView;
	}
	  
    /**
     * Rebuilds the adapter's five lists with one entry per artist. Each entry takes the ID, title
     * and file path of the artist's first song in query order. A new entry starts only when the
     * artist differs from the previous row, so the loop depends on the sort by artist to keep each
     * artist's songs together. For example, rows A, A, B give two entries with counts 2 and 1.
     */
    private void getMusicInfo() {
        
    	// Clearing first keeps the repeated calls from onCreateView and onResume from stacking
    	// entries.
    	mMusicAdapter.mMusicIDList.clear();
    	mMusicAdapter.mDATAList.clear();
    	mMusicAdapter.mMusicTitleList.clear();//제목
    	mMusicAdapter.mSingerList.clear();//가수
    	mMusicAdapter.NumberSong.clear();//가수별 곡수
    	 
       String[] proj = new String[] { MediaStore.Audio.Media._ID,
                     MediaStore.Audio.Media.TITLE,
                     MediaStore.Audio.Media.ARTIST,
                     MediaStore.Audio.Media.SIZE,
                     MediaStore.Audio.Media.DATA};
       Cursor musicCursor = getActivity().getApplicationContext().
               getContentResolver().query(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI,
                                           proj, null, null, "artist COLLATE LOCALIZED ASC");
       // Starts as a placeholder count for the first artist's entry, which is dropped after the
       // loop. After that it counts the songs seen so far for the current artist.
       int number=1;
       // With a null cursor or no rows, every list stays empty and the count fix-up below is
       // skipped as well.
       if(musicCursor!=null && musicCursor.moveToFirst()){
                     //get columns
                     int musicIDCol = musicCursor.getColumnIndex
                               (MediaStore.Audio.Media._ID);
                     int musicTitleCol = musicCursor.getColumnIndex
                               (MediaStore.Audio.Media.TITLE);
                     int singerCol = musicCursor.getColumnIndex
                               (MediaStore.Audio.Media.ARTIST);
                     int sizeCol = musicCursor.getColumnIndex
                               (MediaStore.Audio.Media.SIZE);
                     int DATACol = musicCursor.getColumnIndex
                               (MediaStore.Audio.Media.DATA);
                     //add one entry per artist
     				String checksinger=null;
                     do {
                    	String musicID = musicCursor.getString(musicIDCol);
                        String musicTitle = musicCursor.getString(musicTitleCol);
                        String singer = musicCursor.getString(singerCol);                  
                        String data = musicCursor.getString(DATACol);                  

     					// When the artist changes, the value in number belongs to the previous
     					// artist, so each count is stored one entry late before number is reset.
     					// The number++ below then counts the current row.
     					if(!singer.equals(checksinger)) {
                            mMusicAdapter.mMusicIDList.add(musicID);
                            mMusicAdapter.mMusicTitleList.add(musicTitle);
                            mMusicAdapter.mSingerList.add(singer);     
                            mMusicAdapter.NumberSong.add(number+"");      
                            mMusicAdapter.mDATAList.add(data);      
     						number=0;
     					}
     					number++;
     					checksinger=singer;
                    	                    	
                    }	while(musicCursor.moveToNext());
     				
     				// counts are added one artist late; shift them into place
     				mMusicAdapter.NumberSong.remove(0);
     				mMusicAdapter.NumberSong.add(number+"");
      } 
      
       if(musicCursor !=null)musicCursor.close();
              
             
    }
    /**
     * Backs the list view with five string lists, all indexed by row position: song ID, song
     * title, artist, song count as text, and file path. getMusicInfo writes to them directly, and
     * the menu handlers read mSingerList.
     */
    private class MusicAdapter extends BaseAdapter {
		private Context mContext;
		private ArrayList<String> mMusicIDList;
		private ArrayList<String> mMusicTitleList;
		private ArrayList<String> mSingerList;
		private ArrayList<String> NumberSong;
		private ArrayList<String> mDATAList;
		MusicAdapter(Context c) {
			mContext = c;
			mMusicIDList = new ArrayList<String>();
			mMusicTitleList = new ArrayList<String>();
			mSingerList = new ArrayList<String>();
			NumberSong = new ArrayList<String>();
			mDATAList = new ArrayList<String>();
		}
	

		public boolean deleteSelected(int sIndex) {
			
			return true;
		}

		/**
		 * The row count follows mMusicIDList, which grows in step with the other four lists.
		 */
		public int getCount() {
			return mMusicIDList.size();
		}

		/**
		 * Returns the position itself as both the item and its ID; callers read the lists by that
		 * position.
		 */
		public Object getItem(int position) {
			return position;
		}

		public long getItemId(int position) {
			return position;
		}
		/**
		 * Parses the stored media ID as an int, so text that is not a number throws
		 * NumberFormatException.
		 */
		public int getMusicID(int position) {
			return Integer.parseInt(mMusicIDList.get(position));
		}

		/**
		 * Inflates a new row or reuses a recycled one, then fills in the picture, artist name and
		 * song count for this position. A new popup listener is attached on every call.
		 */
		public View getView(final int position, View convertView, ViewGroup parent) {
			Log.i("ArtistList", "GetView######:" + position);
			   View listViewItem = convertView;
				ViewHolder holder;
		        if(listViewItem == null){
	            holder = new ViewHolder();
	            LayoutInflater vi = (LayoutInflater)mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	            listViewItem = vi.inflate(R.layout.artistrow, parent, false);
				ImageView iv = (ImageView) listViewItem.findViewById(R.id.row_malbum_art);
				android.view.ViewGroup.LayoutParams params = iv.getLayoutParams();
				// The picture is a square one twelfth of the display height; for example, a height
				// of 1920 px gives 160 px.
				params.width=Height/12;
				params.height=Height/12;
				iv.setLayoutParams(params);
				holder.iv=iv;
		            
		         TextView  tv1 = (TextView) listViewItem.findViewById(R.id.row_martist);
		         holder.tv1=tv1;
		         
		         TextView tv2 = (TextView) listViewItem.findViewById(R.id.row_mnumber);
		         holder.tv2=tv2;

				 ImageView mpopup = (ImageView) listViewItem.findViewById(R.id.folderpopup);
				 holder.mpopup=mpopup;
		            listViewItem.setTag(holder);
		        }else {
		            holder = (ViewHolder) listViewItem.getTag();
		        }

						String mCachePath = Environment.getExternalStorageDirectory().getAbsolutePath()+"/"+PICFOLDER;
						// The cache file name is the song's full path with each slash replaced by
						// " _ ", plus ".png". For example, /music/a.mp3 becomes " _ music _
						// a.mp3.png" inside the cache folder.
						File fileCacheItem = new File(mCachePath +"/"+mMusicAdapter.mDATAList.get(position).replace("/", " _ ")+".png");   
						if(fileCacheItem.exists()){		
							holder.iv.setImageDrawable(Drawable.createFromPath(fileCacheItem.getPath())); 
						} else{
							// When no cached file exists, the row's image view is handed to the
							// downloader together with the song path.
							mAlbumartDownloader_jaudio.download(mMusicAdapter.mDATAList.get(position), holder.iv, BufferSize, getActivity().getApplicationContext(),Width);
						}
				
			 
				holder.tv1.setText(mSingerList.get(position));
				holder.tv2.setText(NumberSong.get(position));
				
			    // The listener captures position, so it is set on every getView call and not only
			    // when a row is inflated. Otherwise a recycled row would act on the artist it
			    // showed first.
			    holder.mpopup.setOnClickListener(new View.OnClickListener(){
					   
					@Override
					public void onClick(View v) {
						PopupMenu p = new PopupMenu(getActivity().getApplicationContext(), v);
						 MenuInflater menuinflater = getActivity().getMenuInflater();
						 menuinflater.inflate(R.menu.popupalbummenu, p.getMenu());
					     p.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener(){
								 @Override

								 public boolean onMenuItemClick(MenuItem item) {
								 switch(item.getItemId()){
								 case R.id.menu_play: 
								 {

										String[] proj = new String[] { MediaStore.Audio.Media._ID
										};
					
										// Finds the artist's songs by matching ARTIST with LIKE
										// against the row's artist name. Only the first row's ID
										// is used, to build the content URI of the song to start.
										Cursor playmusicCursor = getActivity().getApplicationContext().
											   getContentResolver().query(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI,
					                                                      proj, "artist like ? ", new String[]{""+mMusicAdapter.mSingerList.get(position)}, "artist");							

										playmusicCursor.moveToFirst();	
										Uri musicURI = Uri.withAppendedPath(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, ""+ playmusicCursor.getString(playmusicCursor.getColumnIndex(MediaStore.Audio.Media._ID)));
										playmusicCursor.close();
										// Asks the player, by broadcast, to start this URI at
										// position 0 of the ARTIST list named in SEARCH.
										Intent startBroadcastIntent = new Intent("co.kr.quatatra.easymp3pro.START");
										startBroadcastIntent.putExtra("URI", ""+musicURI);
										startBroadcastIntent.putExtra("POSITION", 0);
										startBroadcastIntent.putExtra("CATEGORY", "ARTIST");
									    startBroadcastIntent.putExtra("SEARCH", mMusicAdapter.mSingerList.get(position));
	                                    getActivity().sendBroadcast(startBroadcastIntent);	
	                                    
										// A new TextPref on the app's textpref.pref file is
										// created for every menu action. Change and Suffle are
										// written together and saved by CommitWrite.
										try {
											mPref = new TextPref(getActivity().getFilesDir().
													getAbsolutePath()+"/textpref.pref");
										} catch (Exception e) {
											e.printStackTrace();
										}
										mPref.Ready();
										mPref.WriteBoolean("Change", true);
										mPref.WriteBoolean("Suffle", false);
										mPref.CommitWrite();
							            
								 }
								 break;
								 
								 
								 // Works like play, except that it starts at a random song and
								 // writes Suffle as true.
								 case R.id.menu_randomplay: 
								 {
									 	String[] proj = new String[] { MediaStore.Audio.Media._ID
					                     };
					
										Cursor playmusicCursor = getActivity().getApplicationContext().
											   getContentResolver().query(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI,
				                                                      proj, "artist like ? ", new String[]{""+mMusicAdapter.mSingerList.get(position)}, "artist");
										 
										// A start position from 0 to count - 1; the URI sent is the
										// song at that position, in the player's order of the list.
										int rand=(int) (Math.random()*playmusicCursor.getCount());
										// With 5 songs and Math.random() returning 0.73, rand is
										// (int)3.65 = 3, which is the fourth row.
										playmusicCursor.moveToPosition(rand);	

										Uri musicURI = Uri.withAppendedPath(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, ""+ playmusicCursor.getString(playmusicCursor.getColumnIndex(MediaStore.Audio.Media._ID)));
										playmusicCursor.close();
										Intent startBroadcastIntent = new Intent("co.kr.quatatra.easymp3pro.START");
										startBroadcastIntent.putExtra("URI", ""+musicURI);
										startBroadcastIntent.putExtra("POSITION", rand);
										startBroadcastIntent.putExtra("CATEGORY", "ARTIST");
									    startBroadcastIntent.putExtra("SEARCH", mMusicAdapter.mSingerList.get(position));
	                                    getActivity().sendBroadcast(startBroadcastIntent);													
										try {
											mPref = new TextPref(getActivity().getFilesDir().
													getAbsolutePath()+"/textpref.pref");
										} catch (Exception e) {
											e.printStackTrace();
										}
										mPref.Ready();
										mPref.WriteBoolean("Change", true);
										mPref.WriteBoolean("Suffle", true);
										mPref.CommitWrite();
										
										
										// One second after the start broadcast and the preference
										// write, a SHUFFLELIST broadcast is sent through the
										// adapter's context. The Handler posts to the thread that
										// created it, which here is the UI thread.
										Handler waithandler = new Handler(); 
										waithandler.postDelayed(new Runnable() { 
										     public void run() {           	 
									    			Intent sintent = new Intent("co.kr.quatatra.easymp3pro.SHUFFLELIST");
									    			mContext.sendBroadcast(sintent);	
										      } 
										}, 1000);
												
								 }
								 break;
																
								 case R.id.menu_addqueue: 
								 {
										// Appends every song by this artist to EMP_Current.
										getSingerInfo("EMP_Current", mMusicAdapter.mSingerList.get(position));														
								 }
								 break;
								 	 
						         case R.id.menu_adduserlist:
						         {
					      			 // Dialog choices: index 0 is a new playlist, 1 is
					      			 // EMP_Current, 2 is EMP_Favorite, and each index from 3 on is
					      			 // a user table found in current.db.
					      			 List<String> mPlayList = new ArrayList<String>();
									 mPlayList.clear();
									 mPlayList.add(getResources().getString(R.string.newplaylist));
									 mPlayList.add(getResources().getString(R.string.defaultplaylist));
									 mPlayList.add(getResources().getString(R.string.favorite));
					
									// Lists every table in the database; the check below removes
									// SQLite's own tables and the three fixed lists, and the rest
									// become playlist choices.
									String query = "SELECT name FROM sqlite_master WHERE type='table';";
									SQLiteDatabase db = mHelper.getReadableDatabase();
					                Cursor musicCursor = db.rawQuery(query,null);
					                
					                if(musicCursor!=null && musicCursor.moveToFirst()){
					                    do {
					                   	String TABLE = musicCursor.getString(0);            	
					                   	if (!(TABLE.equals("android_metadata") || TABLE.equals("sqlite_sequence") || TABLE.equals("EMP_Favorite") || TABLE.equals("EMP_Recently") || TABLE.equals("EMP_Current"))){
					                   		mPlayList.add(TABLE);
					                   	} 
					                   } while(musicCursor.moveToNext());              
					                   mHelper.close(); 
					                }
					                musicCursor.close(); 
							        
									// items keeps the same order as mPlayList, so the dialog's pos
									// indexes mPlayList directly in the last branch.
									final CharSequence[] items = mPlayList.toArray(new CharSequence[mPlayList.size()]);
									AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());    	
									builder.setTitle(getResources().getString(R.string.userlist));
									builder.setItems(items, new DialogInterface.OnClickListener() {
									    public void onClick(DialogInterface dialog, int pos) {
									        if(pos == 0){
									        	AlertDialog.Builder savealert = new AlertDialog.Builder(getActivity());
									        	savealert.setTitle(getResources().getString(R.string.inputlist));
									        	 
									        	// Set an EditText view to get user input 
									        	final EditText ename = new EditText(getActivity());
												ename.setFilters(new InputFilter[] {Change.specialCharacterFilter});  	//특수문자 방지  
									        	savealert.setView(ename);

									        	savealert.setPositiveButton(getResources().getString(R.string.yes), new DialogInterface.OnClickListener() {
									        	public void onClick(DialogInterface dialog, int whichButton) {
									        		String listname = ename.getText().toString(); 
									        		// Opens current.db directly, the same file that
									        		// SongListHelper manages.
									        		SQLiteDatabase db = getActivity().openOrCreateDatabase("current.db",Context.MODE_PRIVATE,null);
													try {
														// The typed name goes straight into the SQL text.
														// Any table with that name is dropped first, so
														// reusing an existing list's name replaces its
														// contents. A name that SQL rejects raises
														// SQLException, which shows the unusable-name toast.
														db.execSQL("drop table if exists "+listname);
														// Uses the same columns as the tables SongListHelper
														// creates, so getSingerInfo can fill this table.
														db.execSQL("CREATE TABLE "+listname+" ( URI TEXT,MUSICID TEXT,ALBUMTITLE TEXT,MUSICTITLE TEXT,SINGER TEXT,DURATION TEXT,FILENAME TEXT,ALBUMID TEXT,DATA TEXT,_id INTEGER PRIMARY KEY AUTOINCREMENT);");

														getSingerInfo(listname, mMusicAdapter.mSingerList.get(position));	
													} catch (SQLException e) {
														Toast.makeText(getActivity().getApplicationContext(), getResources().getString(R.string.unusablelistname), Toast.LENGTH_SHORT).show();
													}
									        	}
									           });

									        	savealert.setNegativeButton(getResources().getString(R.string.no), new DialogInterface.OnClickListener() {
									          // Canceled.
									          public void onClick(DialogInterface dialog, int whichButton) {
									          }
									        	});
									        	savealert.show(); 
									        }else  if(pos == 1){
									        	getSingerInfo("EMP_Current", mMusicAdapter.mSingerList.get(position));
									        	}else  if(pos == 2){
									        	getSingerInfo("EMP_Favorite", mMusicAdapter.mSingerList.get(position));
									        }else {
									        	// From index 3 on, the chosen entry is one of the
									        	// table names read from sqlite_master above.
									        	getSingerInfo(mPlayList.get(pos), mMusicAdapter.mSingerList.get(position));
									        }
									    }
									});

									AlertDialog alert = builder.create();
									alert.show();
									
						          } break;          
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
     * Copies every song whose artist matches Search with LIKE into the existing table tablename,
     * one row per song. Before each insert, any row with the same URI is deleted, so adding an
     * artist twice leaves one copy of each song, under a new _id. The "added" toast is shown even
     * when no song matched.
     */
    private void getSingerInfo(String tablename, String Search) {
	       
	       String[] proj = new String[] { MediaStore.Audio.Media._ID,
	                     MediaStore.Audio.Media.ALBUM_ID,
	                     MediaStore.Audio.Media.ALBUM,
	                     MediaStore.Audio.Media.TITLE,
	                     MediaStore.Audio.Media.ARTIST,
	                     MediaStore.Audio.Media.DURATION,
	                     MediaStore.Audio.Media.DATA,
	                     MediaStore.Audio.Media.SIZE};
	
	      Cursor musicCursor = getActivity().getApplicationContext().
	               getContentResolver().query(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI,
	                                           proj, "artist like ? ", new String[]{Search}, MediaStore.Audio.Media.ARTIST);
   	
	       if(musicCursor!=null && musicCursor.moveToFirst()){
	                     //get columns
	                     int musicIDCol = musicCursor.getColumnIndex
	                               (MediaStore.Audio.Media._ID);
	                     int albumIDCol = musicCursor.getColumnIndex
	                     (MediaStore.Audio.Media.ALBUM_ID);
	                     int albumCol = musicCursor.getColumnIndex
	                     (MediaStore.Audio.Media.ALBUM);
	                     int musicTitleCol = musicCursor.getColumnIndex
	                               (MediaStore.Audio.Media.TITLE);
	                     int singerCol = musicCursor.getColumnIndex
	                               (MediaStore.Audio.Media.ARTIST);
	                     int durationCol = musicCursor.getColumnIndex
	                               (MediaStore.Audio.Media.DURATION);
	                     int sizeCol = musicCursor.getColumnIndex
	                               (MediaStore.Audio.Media.SIZE);
	                     int dataCol = musicCursor.getColumnIndex
	                     (MediaStore.Audio.Media.DATA);
	                     //add songs to list
	 
	                     SQLiteDatabase db = mHelper.getWritableDatabase();
	                     
	                     do {
	                    	String musicID = musicCursor.getString(musicIDCol);
	                        String albumID = musicCursor.getString(albumIDCol);
	                        String album = musicCursor.getString(albumCol);
	                        String musicTitle = musicCursor.getString(musicTitleCol);
	                        String singer = musicCursor.getString(singerCol);
	           		        
	                        String duration = musicCursor.getString(durationCol);
	                        String data = musicCursor.getString(dataCol);                  
	                        File Song = new File(data); 
	                        int Idx=Song.getName().lastIndexOf(".");
	                        // The file name without its extension, for example song.mp3 gives
	                        // song; a name without a dot is kept whole.
	                        String filename=Idx != -1 ? Song.getName().substring(0, Idx) : Song.getName();   
	                        	
	                        Uri musicURI = Uri.withAppendedPath(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, ""+musicID);
	                        // The table name and the URI are joined into the SQL text. The URI
	                        // consists of the media content path plus the numeric song ID.
	                        db.execSQL("delete from "+tablename+" where URI= '"+musicURI+"';");	
	                        
	                        // The raw duration from the media store is converted by
	                        // Change.TimeChange, and the DURATION column stores the result.
	                        String dur = Change.TimeChange(duration);
	          			  
	          			    ContentValues row = new ContentValues();
	          			    row.put("URI", ""+musicURI);  	
	          			    row.put("MUSICID", musicID);            
	          			    row.put("ALBUMTITLE", album);
	          			    row.put("MUSICTITLE", musicTitle);
	          			    row.put("SINGER", singer);
	          			    row.put("FILENAME", filename);
	          			    row.put("DURATION", dur);	 
	          			    row.put("ALBUMID", albumID);
	          			    row.put("DATA", data);
	          		
	          			    db.insert(tablename, null, row);
	                    }	while(musicCursor.moveToNext()); 
	                     // Closing the helper closes the writable database once the whole batch
	                     // has been inserted.
	                     mHelper.close(); 
	                     
	       }  
	     
	       if(musicCursor !=null)musicCursor.close();
	       Toast.makeText(getActivity().getApplicationContext(), getResources().getString(R.string.added),Toast.LENGTH_SHORT).show();
	       
	}
	/**
	 * Sets the background picture behind the list.
	 */
	private void init() { 
		mback_image.setBackgroundDrawable(getResources()
				.getDrawable(R.drawable.simple_listback));
	}
    /**
     * Opens current.db. onCreate creates the three fixed lists, current, favorite and recent, with
     * the playlist columns. When the version changes, onUpgrade drops only these three and
     * recreates them empty, which leaves user-made playlist tables in place.
     */
    private class SongListHelper extends SQLiteOpenHelper {

		public SongListHelper(Context context) {
			// Version 4; raising this number makes onUpgrade empty the three fixed lists.
			super(context, "current.db", null, 4);// name:db name
		}

		@Override
		public void onCreate(SQLiteDatabase db) {
			db.execSQL(
					"CREATE TABLE EMP_Current " +
					"( " +
						"URI TEXT," +
						"MUSICID TEXT," + 
						"ALBUMTITLE TEXT," +
						"MUSICTITLE TEXT," +
						"SINGER TEXT," +		
						"DURATION TEXT," +						
						"FILENAME TEXT," +	
						"ALBUMID TEXT," +
						"DATA TEXT," +
						"_id INTEGER PRIMARY KEY AUTOINCREMENT"+
					");"
						);	
			db.execSQL(
					"CREATE TABLE EMP_Favorite " +
					"( " +
						"URI TEXT," +
						"MUSICID TEXT," + 
						"ALBUMTITLE TEXT," +
						"MUSICTITLE TEXT," +
						"SINGER TEXT," +		
						"DURATION TEXT," +						
						"FILENAME TEXT," +		
						"ALBUMID TEXT," +
						"DATA TEXT," +
						"_id INTEGER PRIMARY KEY AUTOINCREMENT"+
					");"
						);
			db.execSQL(
					"CREATE TABLE EMP_Recently " +
					"( " +
						"URI TEXT," +
						"MUSICID TEXT," + 
						"ALBUMTITLE TEXT," +
						"MUSICTITLE TEXT," +
						"SINGER TEXT," +		
						"DURATION TEXT," +						
						"FILENAME TEXT," +				
						"ALBUMID TEXT," +
						"DATA TEXT," +
						"_id INTEGER PRIMARY KEY AUTOINCREMENT"+
					");"
						);				
	
		}

		@Override
		public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
			db.execSQL("DROP TABLE IF EXISTS EMP_Current");
			db.execSQL("DROP TABLE IF EXISTS EMP_Favorite");
			db.execSQL("DROP TABLE IF EXISTS EMP_Recently");
			onCreate(db);	
		}
	}
}
