/*
 * Hosts a ViewPager whose FragmentPagerAdapter builds one list fragment per page. While the
 * activity is started, a daemon thread posts a message every 300 ms to a Handler on the main
 * thread. The Handler rereads URI from textpref.pref. When URI differs from CheckSURI, it stores
 * the new value and calls the static update of the four row-tinting lists. onStart creates the
 * thread and onStop clears its flag, so polling runs only between those two calls.
 */
package co.kr.quatatra.easymusicplayerpro_en;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;

import co.kr.quatatra.easymusicplayerpro_en.util.TextPref;
import co.kr.quatatra.easymusicplayerprofree.R;

import com.actionbarsherlock.app.SherlockFragmentActivity;

/**
 * The song picker that Easymp3 opens: a pager through the eight list fragments. While it is shown
 * it follows the playing song in textpref.pref, as SelectList does, so the lists that tint the
 * playing row move their highlight when the song changes.
 */
public class Drawer extends SherlockFragmentActivity {
	
	/**
	 * URI of the playing song as last read from textpref.pref. MusicList, Favoritelist,
	 * Recentlylist and EditList tint the row whose URI equals it.
	 */
	public static String CheckSURI = "";
	
	/**
	 * Replaced on every tick rather than kept open.
	 */
	private TextPref mPref;
	private BackThread mBackThread;
	
	// The eight pages in order, each titled with the string at the same index.
	private static final int[] TITLES = {R.string.title, R.string.album, R.string.singer,
	                                     R.string.genre, R.string.location, R.string.favorite,
	                                     R.string.recently, R.string.userlist};
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.drawer);
		
		ViewPager pager = (ViewPager) findViewById(R.id.pager);
		// FragmentPagerAdapter asks getItem only for pages it has no fragment for yet.
		pager.setAdapter(new ListPagerAdapter(getSupportFragmentManager()));
	}
	
	@Override
	public void onStart() {
		super.onStart();
		// A new thread on every start, because the one from the last start has finished and a
		// Thread cannot be started twice.
		mBackThread = new BackThread();
		// As a daemon it does not keep the process alive.
		mBackThread.setDaemon(true);
		mBackThread.start();
	}
	
	@Override
	public void onStop() {
		super.onStop();
		// Ends the BackThread loop after its current pass.
		mBackThread.flag = false;
	}
	
	private class ListPagerAdapter extends FragmentPagerAdapter {
		
		public ListPagerAdapter(FragmentManager fm) {
			super(fm);
		}
		
		@Override
		public Fragment getItem(int position) {
			// The cases must follow TITLES' order, or pages get the wrong titles.
			switch (position) {
				case 0:
					return new MusicList();
				case 1:
					return new AlbumList();
				case 2:
					return new ArtistList();
				case 3:
					return new GenreList();
				case 4:
					return new FolderList();
				case 5:
					return new Favoritelist();
				case 6:
					return new Recentlylist();
				// Covers position 7, the last page, because getCount limits positions to 0 to 7.
				default:
					return new EditList();
			}
		}
		
		@Override
		public int getCount() {
			return TITLES.length;
		}
		
		@Override
		public CharSequence getPageTitle(int position) {
			return getString(TITLES[position]);
		}
	}
	
	// Polls the playing song roughly every 300 ms while the activity is visible.
	private class BackThread extends Thread {
		/**
		 * volatile, so the main thread's write in onStop is seen by this loop.
		 */
		volatile boolean flag = true;
		
		@Override
		public void run() {
			while (flag) {
				// The tick is handed to mHandler, which was created on the main thread, so the
				// lists are touched only there.
				mHandler.sendEmptyMessage(0);
				try {
					// An interrupt is swallowed and the loop goes on; only the flag ends it.
					Thread.sleep(300);
				} catch (InterruptedException e) {
				}
			}
		}
	}
	
	private Handler mHandler = new Handler() {
		public void handleMessage(Message msg) {
			if (msg.what == 0) {
				try {
					// The file is reopened on every tick, since the service writes URI to it.
					mPref = new TextPref(getFilesDir().getAbsolutePath() + "/textpref.pref");
				} catch (Exception e) {
					e.printStackTrace();
				}
				mPref.Ready();
				// A null default means the service has written no URI yet, and such ticks change
				// nothing.
				String SURI = mPref.ReadString("URI", null);
				mPref.EndReady();
				
				// The lists are redrawn only when the playing URI changes.
				if (SURI != null && !SURI.equals(CheckSURI)) {
					// Set before the updates, so the lists compare rows against the new URI.
					CheckSURI = SURI;
					MusicList.update();
					Favoritelist.update();
					Recentlylist.update();
					EditList.update();
				}
			}
		}
	};
}
