package co.kr.quatatra.easymusicplayerpro_en;

import android.app.AlertDialog;
import android.app.ListActivity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.hardware.SensorEventListener;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.text.InputFilter;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupMenu;
import android.widget.TextView;
import android.widget.Toast;

import co.kr.quatatra.easymusicplayerpro_en.util.AlbumartDownloader_jaudio;
import co.kr.quatatra.easymusicplayerpro_en.util.Change;
import co.kr.quatatra.easymusicplayerprofree.R;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class Easymp3 extends ListActivity implements SensorEventListener
{
	private static long BufferSize;
	private static gasalist ListLyrics;
	private static String Upath;
	private static int listindex;
	private static int listindex2;
	private static SongListHelper mHelper;
	private static MusicAdapter mMusicAdapter;
	private static boolean flag = true;
	private static int CurrentPosition = 0;
	private static int TimeCurrentPosition = 0;
	private static boolean noSmoothScroll = false;
	private static boolean gasagoing = false;
	private static int Sinknum = 5;
	private static boolean checklrccomplete = false;
	private static boolean Playing = false;
	private static boolean tofilename = false;
	private static int mTimer = 0;
	/**
	 * With the default 99999 ticks of about one second, the sleep timer ends only after more than
	 * a day.
	 */
	private static int EndTime = 99999;
	private static int Timersum = 0;
	private static boolean onTimer = false;
	private static int EQcolor = -2949376;
	private static int vlmode = 0;
	private static int Width = 480;
	private static int Height = 800;
	private static String PICFOLDER = ".musicplayerthumbnail";
	Iservice mIservice;
	private AlbumartDownloader_jaudio mAlbumartDownloader_jaudio = new AlbumartDownloader_jaudio();

	/**
	 * The eight lists are parallel: index i in each list describes the same row, and getCount uses
	 * mMusicIDList.
	 */
	private class MusicAdapter extends BaseAdapter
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

		/**
		 * Rows after sIndex shift down by one, so any stored position beyond it now points at the
		 * next track. An index out of range throws IndexOutOfBoundsException.
		 */
		public boolean deleteSelected(int sIndex) {
			mMusicIDList.remove(sIndex);
			mMusicTitleList.remove(sIndex);
			mAlbumTitleList.remove(sIndex);
			mSingerList.remove(sIndex);
			mDurationList.remove(sIndex);
			mFilenameList.remove(sIndex);
			mDATAList.remove(sIndex);
			return true;
		}

		@Override
		public int getCount() {
			return mMusicIDList.size();
		}

		public String getDATA(int position) {
			return mDATAList.get(position);
		}

		@Override
		public Object getItem(int position) {
			// This returns the position itself and not the row's data.
			return position;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		public int getMusicID(int position) {
			// The stored ID is parsed on every call; a non-numeric entry throws
			// NumberFormatException.
			return Integer.parseInt(mMusicIDList.get(position));
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			View listViewItem = convertView;
			ViewHolder holder;
			
			if(listViewItem == null)
			{
				holder = new ViewHolder();
	            LayoutInflater vi = (LayoutInflater)mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	            listViewItem = vi.inflate(R.layout.mylistrow, parent, false);
	            
	    		ImageView iv = (ImageView) listViewItem.findViewById(R.id.row_malbum_art);           
	            final ViewGroup.LayoutParams params = iv.getLayoutParams();
	            
	            // The art is a square one twelfth of the screen height, so the default 800 gives
	            // 66 px after integer division.
	            params.width = Easymp3.Height/12;
	            params.height = Easymp3.Height/12;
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
	        
	        final String mCachePath = Environment.getExternalStorageDirectory().getAbsolutePath() + "/"+PICFOLDER;
	        // The cache name is the track path with every "/" replaced by " _ ". "/sdcard/a.mp3"
	        // becomes " _ sdcard _ a.mp3.png" inside the thumbnail folder.
	        File fileCacheItem = new File(mCachePath+ "/"+ mMusicAdapter.mDATAList.get(position).replace("/", " _ ")+ ".png");
	        if (fileCacheItem.exists()) {
		        holder.iv.setImageDrawable(Drawable.createFromPath(fileCacheItem.getPath()));
	        }else
	        {
	            mAlbumartDownloader_jaudio.download(mMusicAdapter.mDATAList.get(position), holder.iv,BufferSize,Easymp3.this,Width);	                          
	        }
			
			if(tofilename)
			{
				holder.tv.setText(mFilenameList.get(position));
			} else
			{
				holder.tv.setText(mMusicTitleList.get(position));
			}
			
			holder.tv1.setText(mSingerList.get(position));
			
			holder.tv2.setText(mDurationList.get(position));
			
			LinearLayout mrowback = (LinearLayout) listViewItem.findViewById(R.id.rowback);
			
			// Highlight the row of the track that is currently loaded
			if(mMusicAdapter.mDATAList.get(position).equals(Upath))
			{
				// Subtracting 0x67000000 lowers only the alpha byte while that byte is at least
				// 0x67. The default -2949376 (0xFFD2FF00) becomes 0x98D2FF00.
				mrowback.setBackgroundColor(EQcolor-0x67000000);
			}else
			{
				mrowback.setBackgroundColor(Color.TRANSPARENT);
			}
				
			// The listener is set again on every bind, so a recycled row's menu acts on its
			// current position and not the one it was first created for.
			holder.mpopup.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					final Uri musicURI = Uri.withAppendedPath(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, ""+ mMusicAdapter.getMusicID(position));

		         	final PopupMenu p = new PopupMenu(Easymp3.this, v);
		            MenuInflater menuinflater = getMenuInflater();
		            menuinflater.inflate(R.menu.popupmusicmenu, p.getMenu());
		            p.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
		            @Override
		            public boolean onMenuItemClick(MenuItem item) {

		                    switch (item.getItemId()) {
		                    	case R.id.menu_play :
		                    		CurrentPosition = position;
		                    		// This is set before LoadMedia so the jump to the chosen row
		                    		// does not animate.
		                    		noSmoothScroll = true;
		                    		LoadMedia(musicURI, false);
		                    		break;
		                    	case R.id.menu_addqueue :
		                    		DataBase("EMP_Current", musicURI+"");
		                    		break;
		                    	case R.id.menu_adduserlist :
		                    		final List<String> mPlayList = new ArrayList<String>();
		                    		mPlayList.clear();
		                    		mPlayList.add(getResources().getString(R.string.newplaylist));
		                    		mPlayList.add(getResources().getString(R.string.defaultplaylist));
		                    		mPlayList.add(getResources().getString(R.string.favorite));
		    						
		    						// User playlists are every table in the database except the
		    						// system tables and the three built-in lists. The three fixed
		    						// labels take dialog positions 0 to 2, so a table name sits at
		    						// pos 3 or above.
		    						Cursor musicCursor = mHelper.getReadableDatabase().rawQuery("SELECT name FROM sqlite_master WHERE type='table';", null);
		    						if (musicCursor != null) {
		    							if (musicCursor.moveToFirst()) {
		    								do{
		    									String TABLE = musicCursor.getString(0);
		    									if(!TABLE.equals("android_metadata") &&
		    									!TABLE.equals("sqlite_sequence") &&
		    									!TABLE.equals("EMP_Favorite") &&
		    									!TABLE.equals("EMP_Recently") &&
		    									!TABLE.equals("EMP_Current"))
		    										mPlayList.add(TABLE);
		    								}while (musicCursor.moveToNext());
		    								mHelper.close();
		    							}
		    						}
		    						musicCursor.close();		                    		
		                    		
		        				    final CharSequence[] items = mPlayList.toArray(new CharSequence[mPlayList.size()]);
		        				    AlertDialog.Builder builder = new AlertDialog.Builder(Easymp3.this);
		        				    builder.setTitle(getResources().getString(R.string.userlist));
		        				    builder.setItems(items, new DialogInterface.OnClickListener() {
		        					    @Override
		        					    public void onClick(DialogInterface dialog, int pos) 
		        					    {
		        					    	// 0 creates a new list, 1 adds to EMP_Current, 2 adds
		        					    	// to EMP_Favorite, and any other position adds to the
		        					    	// table at that index in mPlayList.
		        					    	if(pos==0)
		        					    	{
		        					    		AlertDialog.Builder savealert = new AlertDialog.Builder(Easymp3.this);
		        								savealert.setTitle(getResources().getString(R.string.inputlist));
		        								final EditText ename = new EditText(Easymp3.this);
		        								InputFilter[] FilterArray = new InputFilter[1];
		        								// The name typed here goes straight into the DROP
		        								// and CREATE statements, so this filter is the only
		        								// limit on its characters.
		        								FilterArray[0] = Change.specialCharacterFilter;
		        								ename.setFilters(FilterArray);
		        								savealert.setView(ename);
		        								savealert.setPositiveButton(getResources().getString(R.string.yes),
		        										new DialogInterface.OnClickListener() {
		        									@Override
		        									public void onClick(DialogInterface dialog, int whichButton) {
	        										String listname = ename.getText().toString();
		        										SQLiteDatabase db = openOrCreateDatabase("current.db", 
																MODE_PRIVATE, null);
		        										// A list with the same name is dropped first, so its
		        										// songs are lost before the empty table is created.
		        										db.execSQL("drop table if exists " + listname);
		        										db.execSQL("CREATE TABLE " + listname + " ( "
																+ "URI TEXT,"
																+ "MUSICID TEXT,"
																+ "ALBUMTITLE TEXT," 
																+ "MUSICTITLE TEXT,"
																+ "SINGER TEXT,"
																+ "DURATION TEXT,"
																+ "FILENAME TEXT,"
																+ "ALBUMID TEXT,"
																+ "DATA TEXT," 
																+ "_id INTEGER PRIMARY KEY AUTOINCREMENT);");
		        										
	        											DataBase(listname, musicURI+"");
		        								}
		        								});
		        								savealert.setNegativeButton(getResources().getString(R.string.no),
		        										new DialogInterface.OnClickListener() {
		        									@Override
		        									public void onClick(DialogInterface dialog, int whichButton) {
		        										// Cancel  
		        								    	}
		        								});
		        								savealert.show();
				        					}
		        					    	else if(pos==1)
		        								{
		        									DataBase("EMP_Current", musicURI+"");
		        								}else if(pos == 2)
		        								{
		        									DataBase("EMP_Favorite", musicURI+"");
		        									}
		        								else
		        								{
		        									DataBase(mPlayList.get(pos), musicURI+"");	
		        								}
		        					    }
		        				    });
		        				    AlertDialog dialog = builder.create();
		        				    dialog.show();
		        				    break;
		                    	case R.id.menu_tagedit :
		                    		Change.edittag(getBaseContext(), mMusicAdapter.mDATAList.get(position));
		                    		break;
		                        case R.id.menu_share :
		                        	File file =new File( mMusicAdapter.mDATAList.get(position));
		                        	Uri uri = Uri.fromFile(file);
		                            Intent it = new Intent(Intent.ACTION_SEND);
		                            it.putExtra(Intent.EXTRA_STREAM, uri);
		                            it.setType("audio/*");
		                            startActivity(it);
		                            break;
		                        case R.id.menu_bell :
		                        	 new AlertDialog.Builder(Easymp3.this)
		                             .setTitle(getResources().getString(R.string.ringtonetitle))
		                             .setIcon(R.drawable.exclamination)
		                             .setPositiveButton(getResources().getString(R.string.yes), new DialogInterface.OnClickListener() {
		                                 @Override
		                                 public void onClick(DialogInterface dialog, int whichButton) {

		                                     RingtoneManager.setActualDefaultRingtoneUri(Easymp3.this,RingtoneManager.TYPE_RINGTONE,musicURI);
		                                     Toast.makeText(Easymp3.this, getResources().getString(R.string.ringtoneset), Toast.LENGTH_LONG).show();

		                                 }
		                             })
		                             .setNegativeButton(getResources().getString(R.string.no), new DialogInterface.OnClickListener() {
		                                 @Override
		                                 public void onClick(DialogInterface dialog, int whichButton) {
		                                 }
		                             }).show();
		                        
		                            break;
		                    } 
		                    return false;
		                };
		            });
		            p.show();
				}
			});
		
			return listViewItem;
		}
	}	
	
	private class ViewHolder
	{
		public ImageView iv;
		public TextView tv;
		public TextView tv1;
		public TextView tv2;
		public ImageView mv;
		public ImageView mpopup;
	}
	
	/**
	 * Each pass sleeps about 101 ms, so 10 passes (gcount) make roughly one second and 5 passes
	 * (ocount) roughly half a second. The loop ends only once flag is false.
	 */
	private class VLThread extends Thread {
		@Override
		public void run()
		{
			int gcount = 0; 
			int ocount = 0;
			int oldindex = 0;
			while(flag)
			{
				try {
					sleep(1);
				} catch (InterruptedException e1) {
					e1.printStackTrace();
				}
				ocount++;
								
				Log.i("INIT","Gasa "+ocount+" "+gasagoing+" "+Playing);
				
				try {
					// If the service call throws, Playing keeps its previous value.
					Playing = mIservice.s_playing();
				}catch (Exception e)
				{
					e.printStackTrace();
				}
				if (ocount>=5)
				{
				if (gasagoing && Playing  ) { 	
							// Find the lyric line whose time matches the current playback position
							listindex = 0 ;
							// listindex is incremented before use, so entries 1 through size-1 are
							// compared. listindex2 ends at the last match in the scan.
							while(listindex < ListLyrics.time.size()-1){
								listindex = listindex+1;  
								int k,i3;
								 // Playback time and lyric time go into buckets and a line matches
								 // when the bucket numbers are equal. With TimeCurrentPosition
								 // 12300, k is 24; a lyric time of 125 with Sinknum 5 gives
								 // (125-5)/5 = 24, so that line matches. Raising Sinknum moves
								 // every match later.
								 k=TimeCurrentPosition/500;
								 i3=(ListLyrics.time.get(listindex)-Sinknum)/5;
								 if (k>1)
									if (i3>1)
										if (k==i3) {	
											listindex2 = listindex;
											// A message goes out only when the matched line
											// changes, so each lyric line triggers one update
											// rather than one per pass.
											if (listindex!=oldindex )
												{		
													mHandler.sendEmptyMessage(0);
													
													oldindex = listindex;
									
												}
										} if (k<=1)
									if (i3<=1)
										if (k==i3) {													
											listindex2 = listindex;
											

											if (listindex!=oldindex )
											{		
												
												mHandler.sendEmptyMessage(0);
												
												oldindex = listindex;
								
											}
											}
								
							}
							
						// ocount is reset only after a scan while lyrics are active and playing.
						// Otherwise it keeps counting, and the scan runs on the first pass after
						// playback resumes.
						ocount = 0;
					
						}
				}
				
					if (++gcount >= 10) { 
						
						if (checklrccomplete) mHandler.sendEmptyMessage(5);
						mHandler.sendEmptyMessage(6);
						
						   if (onTimer) {
						        mTimer++;
						        // mTimer counts ticks of about one second. Timersum is what
						        // remains; with EndTime 300 and mTimer 120 it is 180. Message 7
						        // fires only on the exact tick where mTimer equals EndTime.
						        Timersum = EndTime-mTimer;
								if(mTimer==EndTime){
									mHandler.sendEmptyMessage(7);
								}
								mHandler.sendEmptyMessage(8);
							} 
						gcount = 0; }
				
				// Message 77 is sent on every pass, about ten times a second, unless vlmode is 3.
				if(vlmode!=3) mHandler.sendEmptyMessage(77);
					
				try {Thread.sleep(100);} catch (InterruptedException e) {}
			} 
		}
}
}
