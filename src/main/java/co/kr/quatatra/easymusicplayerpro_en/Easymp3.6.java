package co.kr.quatatra.easymusicplayerpro_en;

import android.app.ListActivity;
import android.content.ComponentName;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.hardware.SensorEventListener;
import android.net.Uri;
import android.os.Handler;
import android.os.Process;
import android.util.Log;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ToggleButton;
import co.kr.quatatra.easymusicplayerpro_en.util.BitmapEffect;
import co.kr.quatatra.easymusicplayerpro_en.util.ImageDownloader;
import co.kr.quatatra.easymusicplayerpro_en.util.TextPref;
import co.kr.quatatra.easymusicplayerprofree.R;

import java.io.File;

import org.jaudiotagger.audio.AudioFile;
import org.jaudiotagger.audio.AudioFileIO;
import org.jaudiotagger.tag.FieldKey;
import org.jaudiotagger.tag.Tag;
import org.jaudiotagger.tag.datatype.Artwork;

/**
 * Views and playback state are held in static fields, so they outlive any one instance of this
 * activity.
 */
public class Easymp3 extends ListActivity implements SensorEventListener {

	private static ListView mListView;
	private static TextView mFileName;  
	private static BorderTextView mTitle;
	private static BorderTextView mArtist;
 	private static TextView mfileext;
 	private static ProgressBar mdownProgress;
 	private Bitmap cd;
 	private Bitmap trans;
 	private static LinearLayout mCenterLinear;
 	private static ScrollView mid3lyrics;
 	private static TextView mgenre;
 	private static ImageButton mtoggle_one;
 	private static ToggleButton tlyrics;
 	private static UriInformation uriinfo;
 	private static MusicAdapter mMusicAdapter;
 	private static final ImageDownloader imageDownloader = new ImageDownloader();// 이미지 다운로더 호출
 	private static BitmapEffect BEffect = new BitmapEffect ();
 	private static int CurrentPosition = 0;
 	private static boolean noSmoothScroll = false;
	private static String Category = "MYLIST";
 	private static String Search;
 	private static boolean checklrccomplete =false;
 	private static boolean AutoEQ = false;
 	private static boolean SoundFX = false;
 	private static boolean tofilename = false;
 	private static int Beffect = 0 ;
 	private static TextPref mPref;
 	private static boolean SmoothScroll = false;
 	private static boolean Big_image = true;
 	private static boolean lrclyrics_exist = false;
 	private static boolean anim = true;
 	private static int userrepeat = 0;
 	private Bitmap Temp_drawable;
 	private Bitmap AlbumArt;
 	private static int Width =480 ;
 	private static boolean DownAlbumart = false;
 	private static boolean mBlurimage =true;
 	private static boolean check_list = true;
 	private static String intheme;
 	private static AudioFile audioFile = new AudioFile();
 	private static ImageButton mFavorite;
 	private static Drawable Center = null;

 	/* local string*/
 	private static String Upath;
 	private static String Utitle;
 	private static String Uartist;
 	/*------------*/
 	
 	private static Drawable RepeatNone;
 	private static Drawable LRCLyricsOFF;
 
 	
 	private static ImageView Bigimage;
 	private static ImageView Largeimage;
 	private static ImageView Blurimage;
 	
	 /**=====================================
     * 음악을 로딩하는 함수
     */
	private boolean LoadMedia(Uri URI, boolean isFirst){
			// Loads the song at URI into the views and notifies the service. Returns false if the
			// file cannot be resolved or read.
			try {
				
				recycleView(Largeimage);
				recycleView(Bigimage);
				recycleView(Blurimage);
		mListView.clearChoices();
 		mMusicAdapter.notifyDataSetChanged();
 		ComponentName checkservice;
		tlyrics.setBackgroundDrawable(LRCLyricsOFF);
 		Bigimage.setVisibility(ImageView.INVISIBLE);
 		Largeimage.setVisibility(View.INVISIBLE);
 		mdownProgress.setVisibility(View.INVISIBLE);
 		Blurimage.setImageDrawable(null);
		// The background service is started only if it is not already running.
		checkservice = CheckService.isServiceExisted(Easymp3.this, "co.kr.quatatra.easymusicplayerpro_en.easymusicbackservice");
		if(checkservice == null)
		{
			Log.i("Main","_Service=" + checkservice);
			Log.i("Main","_Service Starting....");
			serviceStart();
		}
		else
		{
			Log.i("Main","_Service already started!"); 
		}
		if(Check_favorite(URI))
			mFavorite.setImageDrawable(getResources().getDrawable(R.drawable.heart_select));
		else
			mFavorite.setImageDrawable(getResources().getDrawable(R.drawable.heart_deselect));
		try{
		uriinfo = UritoINFO(URI);
		Upath = uriinfo.data;
		}catch(Exception e){
			Toast toast = Toast.makeText(Easymp3.this, getResources().getString(R.string.cannotfindfile), Toast.LENGTH_SHORT);
 			toast.show();
			return false;
		}
		
		// SmoothScroll picks an animated scroll to the current row; otherwise the next block jumps
		// there directly.
		if ( !noSmoothScroll )
		{
			if(SmoothScroll)
				mListView.smoothScrollToPosition(CurrentPosition);
		}
		
		if ( !noSmoothScroll )
		{
			if(SmoothScroll==false)
				mListView.setSelectionFromTop(CurrentPosition, 0);
		}
		
		// noSmoothScroll skips the list scroll for one load only and is cleared here every time.
		noSmoothScroll = false;
		
		checklrccomplete = true;
 		Utitle = uriinfo.title;
	    Uartist = uriinfo.artist;
	    mid3lyrics.setVisibility(ScrollView.GONE);

		try {
			File file = new File(Upath);
			// audioFile is static and read(), the genre EQ, reads it later. A failed read returns
			// false before lyrics, artwork or labels are updated.
			audioFile = new AudioFile();
			audioFile = AudioFileIO.read(file);
		} catch (Exception e) {
			e.printStackTrace();
			return false;
		}
	    
	    id3lyrics_check(Upath);
      
		
 		checklrc(Upath); //가사있는지 체크
 		
 		if(lrclyrics_exist)
 		{
			clear_gasa();
		}
 		else
 		{
 			Lyrics_Show(false);
 		}
 		
		// Big_image chooses the large layout, sized from Width, or the small layout with fixed
		// sizes.
		if(Big_image){
 		//큰사진
 		Bigimage.setVisibility(View.VISIBLE);
 		if(anim) Bigimage.setAnimation(AnimationUtils.loadAnimation(Easymp3.this, 
 				                      android.R.anim.fade_in));
 		try{
			Tag tag = audioFile.getTag();				
			Artwork artwork = tag.getFirstArtwork();
			if(artwork != null)
			{
				byte[] RawData = artwork.getBinaryData();
				AlbumArt = BitmapFactory.decodeByteArray(RawData, 0, RawData.length);

				if(AlbumArt != null)
				{
					if(mBlurimage)
					{
						// The background blur uses a 100x100 copy of the art and is skipped for
						// the "phone" and "purple" themes.
						Bitmap Bblur = Bitmap.createScaledBitmap(AlbumArt, 100, 100, true);
						if(anim) Blurimage.setAnimation(AnimationUtils.loadAnimation(Easymp3.this, 
								android.R.anim.fade_in));
	 					// If intheme is null, this throws. The catch below then drops the artwork
	 					// as if the file had none.
	 					if(intheme.equals("phone")){
						 					//Do nothing
						}else if(intheme.equals("purple")){
	 						//Do nothing
						}else{
	 						Blurimage.setImageBitmap(BEffect.blur(Easymp3.this, Bblur, 25));
						}
				}	
					
					Bitmap Big;
					// With Width at 480 this scales to 450 for box blur and 460 otherwise. The
					// effect calls below then size the result to 460 or 480.
					if(Beffect == 1){
						Big = Bitmap.createScaledBitmap(AlbumArt, Width-30,Width-30, true);
					}
					else{
						Big = Bitmap.createScaledBitmap(AlbumArt, Width-20,Width-20, true);
					}
					// This drops the reference to the full-size decode once the scaled copy
					// exists.
					AlbumArt = null;
					Temp_drawable = Big;
				}
				else 
				{
					Temp_drawable = null;
				}
			}
			else 
			{
				Temp_drawable = null;
			}
			}catch (Exception e) {
				e.printStackTrace();
			Temp_drawable = null;
			}

			
		// Only effect codes 0, 1, 2 and 99 show the artwork. Any other Beffect value falls through
		// to the cd image even when artwork exists.
		if(Temp_drawable != null && Beffect == 0)
 		{
 			Bigimage.setImageBitmap(BEffect.EmbosingEffect(Temp_drawable, Width-20, Width-20));
 		}
 		else if(Temp_drawable != null && Beffect == 1)
 		{
 			Bigimage.setImageBitmap(BEffect.BlurBoxEffect(Temp_drawable, Width, Width));
 		}
 		else if(Temp_drawable != null && Beffect == 2)
 		{
 			Bigimage.setImageBitmap(BEffect.BlurEffect(Temp_drawable, Width, Width));
 		}
 		else if(Temp_drawable != null && Beffect == 99)
 		{
 			Bigimage.setImageBitmap(Temp_drawable);
 		}
 		else if(Temp_drawable == null && DownAlbumart)
 		{
 			Bigimage.setImageBitmap(trans); //트랜스비트망 넣기
 		}
 		else
 		{
 			Bigimage.setImageBitmap(cd); 
 		}
 	
		// No embedded art with downloading enabled shows the progress bar and starts a download.
		if(Temp_drawable == null && DownAlbumart) {
			Bigimage.setVisibility(ImageView.INVISIBLE);
			mdownProgress.setVisibility(ProgressBar.VISIBLE);
			download_image();
		}
 		mCenterLinear.setBackgroundDrawable(null);
		Bigimage.setVisibility(View.VISIBLE);
 		Largeimage.setVisibility(View.INVISIBLE);
 		}else{
 			//작은사진
 	 		Largeimage.setVisibility(View.VISIBLE);
 	 		if(anim)Largeimage.setAnimation(AnimationUtils.loadAnimation(Easymp3.this, 
 	 				android.R.anim.fade_in));
 	 				
 	 		try{
	    	Tag tag = audioFile.getTag();		
			Artwork artwork = tag.getFirstArtwork();
			if(artwork != null)
						{
							byte[] RawData = artwork.getBinaryData();
							AlbumArt = BitmapFactory.decodeByteArray(RawData, 0, RawData.length);

								if(AlbumArt != null)
								{
									if(mBlurimage)
									{
									Bitmap Bblur = Bitmap.createScaledBitmap(AlbumArt, 100, 100, true);
									if(anim) Blurimage.setAnimation(AnimationUtils.loadAnimation(Easymp3.this, 
											android.R.anim.fade_in));
										if(intheme.equals("phone")){
										//Do nothing
								}else if(intheme.equals("purple")){
	 								//Do nothing
								}else{
	 								Blurimage.setImageBitmap(BEffect.blur(Easymp3.this, Bblur, 25));
								}
									}	
									
								
								Bitmap Big;
								if(Beffect == 1){
									// The small layout uses fixed sizes of 340 or 350 rather than
									// Width.
									Big = Bitmap.createScaledBitmap(AlbumArt, 340,340, true);
								}
								else{
									Big = Bitmap.createScaledBitmap(AlbumArt, 350,350, true);
								}
								AlbumArt = null;
								Temp_drawable = Big;
						}
							else
							{
								Temp_drawable = null;
							}
						}
						else
						{
							Temp_drawable = null;
						}
					}catch (Exception e) {
						e.printStackTrace();
					Temp_drawable = null;
					}
					
			
			
						if(Temp_drawable != null && Beffect == 0)
				 		{
				 			Largeimage.setImageBitmap(BEffect.EmbosingEffect(Temp_drawable, 350, 350));
				 		}
				 		else if(Temp_drawable != null && Beffect == 1)
				 		{
				 			Largeimage.setImageBitmap(BEffect.BlurBoxEffect(Temp_drawable, 370, 370));
				 		}
				 		else if(Temp_drawable != null && Beffect == 2)
				 		{
				 			Largeimage.setImageBitmap(BEffect.BlurEffect(Temp_drawable, 370, 370));
				 		}
						else if(Temp_drawable != null && Beffect == 99)
				 		{
							Largeimage.setImageBitmap(Temp_drawable);
				 		}
						else if(Temp_drawable == null && DownAlbumart)
						{
							Largeimage.setImageBitmap(trans); //트랜스비트망 넣기
						}
				 		else
				 		{
				 			Largeimage.setImageBitmap(cd); 
				 		}
						if(Temp_drawable == null && DownAlbumart) {
							Largeimage.setVisibility(ImageView.INVISIBLE);
							mdownProgress.setVisibility(ProgressBar.VISIBLE);
							download_image();
						}
				 		mCenterLinear.setBackgroundDrawable(Center);
				 		Bigimage.setVisibility(View.GONE);
				 		Largeimage.setVisibility(View.VISIBLE);
 		}
			// The counter is 1-based, for example "3 / 12" for CurrentPosition 2.
			int TCurPosition = CurrentPosition+1;
	 		mFileName.setText(TCurPosition + " / " + mMusicAdapter.getCount());
	 		if(tofilename){
 				mTitle.setText("" + uriinfo.filename);
			}else{
				mTitle.setText("" + uriinfo.title);
			}
	 		
			mArtist.setText("" + uriinfo.artist);
	 		File Song = new File(Upath);
	 		// lastIndexOf gives -1 when the name has no dot, so pos + 1 is 0 and the whole name is
	 		// shown. For example, "song.mp3" shows "MP3" and "track" shows "TRACK".
	 		int pos = Song.getName().lastIndexOf(".");
		    String ext = Song.getName().substring(pos + 1);
		    mfileext.setText(ext.toUpperCase());
		    
				try {
					mPref = new TextPref (getFilesDir().getAbsolutePath() + "/textpref.pref");
				} catch (Exception e) {
					e.printStackTrace();
				}
		    mPref.Ready();
		    
		    // The service is told to load on every load except the first. The first load also
		    // sends it when the "Update" preference is true, which is the default. Each send
		    // resets repeat to none.
		    if((isFirst==false) || (mPref.ReadBoolean("Update", true)))
		    {
		    	Intent startBroadcastIntent = new Intent("co.kr.quatatra.easymp3pro.LOADMEDIA");
		    	startBroadcastIntent.putExtra("CATEGORY", Category);
		    	startBroadcastIntent.putExtra("SEARCH", Search);
		    	startBroadcastIntent.putExtra("BACKMODE", false);
		    	startBroadcastIntent.putExtra("CURRENTPOSITION", CurrentPosition);
			    sendBroadcast(startBroadcastIntent);
		    	mtoggle_one.setBackgroundDrawable(RepeatNone);
		    	userrepeat = 0;
		    }

			// Only loads after the first also toggle play/pause.
			if(isFirst == false)
			{
				Intent start2BroadcastIntent = new Intent("co.kr.quatatra.easymp3pro.STARTPAUSE");
			    sendBroadcast(start2BroadcastIntent);
		    	mtoggle_one.setBackgroundDrawable(RepeatNone);
		    	userrepeat = 0;
			}

		    // Genre-based EQ runs only when both AutoEQ and SoundFX are on. Otherwise the genre
		    // label is cleared.
		    if(AutoEQ && SoundFX)
			read(Upath); //곡의 장르를 읽어와서 이퀄 설정한다.
		    else
		    	mgenre.setText("");
		    
		    // When check_list is false, the lyrics are shown 250 ms after loading.
		    if(!check_list)
		    {
		    	Handler waithandler2  = new Handler();
				waithandler2.postDelayed(new Runnable() {
				    @Override
				    public void run() {
				    	fgasashow();
				    }
				}, 250);
		    	}
			return true;
			}
			catch(OutOfMemoryError e)
			{
				//메모리가 부족하면 액티비티를 다시 띄우고 자기 자신을 죽인다.
				Intent mintent1 = getIntent();
				// The activity relaunches its own intent with no animation, then ends the process.
				// The return false after the catch is reached only if killProcess returns.
				mintent1.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
				finish();
				startActivity(mintent1);
				
				Process.killProcess(Process.myPid());
			}
		return false;
	}
	
	
	private ImageDownloader getImageDownloader() {
		return imageDownloader;
	}
	
	
	 /**=====================================
     * mp3의 id3태그를 읽어와서 이퀄라이저 설정하는 함수
     */
	private void read(String path)
	{
		// Any failure here, such as a file with no tag, falls back to the user EQ and a blank
		// genre label. This reads the static audioFile, so LoadMedia must have just read the same
		// path.
		try
		{
			Tag tag = audioFile.getTag();				
			String genre = tag.getFirst(FieldKey.GENRE);
    	
			if(!genre.equals(null))
			{
				// The value is cut at the first ">", then at the first "/", and spaces and
				// parentheses are removed. So "(17)" becomes "17" and "Rock/Pop" becomes "Rock".
				// The numeric matches below are ID3v1 genre indexes.
				String img[] = (genre.split(">"));
				String imsigenre[] = img[0].split("/");
				//공백 제거
				imsigenre[0] = imsigenre[0].replaceAll("\\p{Space}|\\(|\\)","");
				mgenre.setText(imsigenre[0] + "");
				mgenre.setBackgroundResource(R.drawable.text_bg);
			
			if(imsigenre[0].equals("랩") || imsigenre[0].equals("7") || imsigenre[0].equals("15") || imsigenre[0].toUpperCase().equals("RAP") || imsigenre[0].toUpperCase().equals("HIP-HOP") || imsigenre[0].toUpperCase().equals("HIP HOP") || imsigenre[0].toUpperCase().equals("HIPHOP") || imsigenre[0].equals("힙합"))
			{
				// Each preset clears the EQ first and then sets five band values. Classical uses
				// the same values as Dance.
				EQclear();
				BANDset(2000,1800,1500,1600,1800);
			}
			else if(imsigenre[0].equals("댄스") || imsigenre[0].toUpperCase().equals("DANCE") || imsigenre[0].equals("3"))
			{
				EQclear();
				BANDset(2000, 1800, 1300, 1900, 1900);
			}
			else if(imsigenre[0].equals("발라드") || imsigenre[0].toUpperCase().equals("BALLAD") || imsigenre[0].equals("116"))
			{
				EQclear();
				BANDset(1800, 1600, 1500, 1700, 1900);
			}
			else if(imsigenre[0].equals("팝") || imsigenre[0].toUpperCase().equals("POP") || imsigenre[0].equals("13"))
			{
				EQclear();
				BANDset(1400, 1700, 2000, 1600, 1300);
			}
			else if(imsigenre[0].equals("락") || imsigenre[0].toUpperCase().equals("ROCK") || imsigenre[0].equals("17"))
			{
				EQclear();
				BANDset(2000, 1800, 1400, 1800, 2000);
			}
			else if(imsigenre[0].toUpperCase().equals("R&B") || imsigenre[0].toUpperCase().equals("BLUES") || imsigenre[0].equals("0") || imsigenre[0].equals("14") || imsigenre[0].equals("42") || imsigenre[0].toUpperCase().equals("SOUL"))
			{
				EQclear();
				BANDset(1700, 1600, 1400, 1600, 1600);
			}
			else if(imsigenre[0].toUpperCase().equals("JAZZ") || imsigenre[0].equals("8"))
			{
				EQclear();
				BANDset(1900, 1700, 1300, 1700, 2000);
			}
			else if(imsigenre[0].toUpperCase().equals("ELECTRONICA") || imsigenre[0].toUpperCase().equals("ELECTRONIC") || imsigenre[0].equals("52"))
			{
				EQclear();
				BANDset(1700, 1900, 1500, 1800, 2000);
			}
			else if(imsigenre[0].toUpperCase().equals("FOLK") || imsigenre[0].toUpperCase().equals("FOLK-ROCK") || imsigenre[0].toUpperCase().equals("NATIONAL FOLK") || imsigenre[0].equals("80") || imsigenre[0].equals("81") || imsigenre[0].equals("82"))
			{
				EQclear();
				BANDset(1800, 1500, 1500, 1700, 1400);
			}
			else if(imsigenre[0].toUpperCase().equals("CLASSICAL") || imsigenre[0].equals("32"))
			{
				EQclear();
				BANDset(2000, 1800, 1300, 1900, 1900);
			}
			else if(imsigenre[0].toUpperCase().equals("METAL") || imsigenre[0].equals("9") || imsigenre[0].toUpperCase().equals("HEAVY METAL") || imsigenre[0].equals("137") || imsigenre[0].toUpperCase().equals("BLACK METAL") || imsigenre[0].equals("138"))
			{
				EQclear();
				BANDset(1900, 1600, 2400, 1800, 1500);
			}
			else
			{
				//user EQ 세팅불러오기
				user1eq();
			}
		}
		else
		{
			mgenre.setText("no info");
			mgenre.setBackgroundDrawable(null);	
		}
		}
		catch(Exception e)
		{
			e.printStackTrace();
			user1eq();
			mgenre.setText(" ");
		}
	}
	

	 /**=====================================
     * 사용자가 설정한 이퀄설정을 불러오는함수
     */
	private void user1eq()
	{
		// Mode 0 is MODE_PRIVATE. A band with no saved value defaults to 1500.
		SharedPreferences eqpref = getSharedPreferences("userEQ",0);
		EQclear();
		BANDset( eqpref.getInt("EQ_user1_band0", 1500), eqpref.getInt("EQ_user1_band1", 1500), 
				 eqpref.getInt("EQ_user1_band2", 1500), eqpref.getInt("EQ_user1_band3", 1500),
                 eqpref.getInt("EQ_user1_band4", 1500));
	}
}
