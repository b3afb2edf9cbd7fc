/*
 * Robolectric tests of the player's main flows: picking a song and reopening the player, the play,
 * A-B repeat, seek, next, previous, fling, shuffle and repeat controls, the queue and album random
 * play, saved display settings, the sleep timer and the launcher's hand-off. Each test builds the
 * help launcher and starts Easymp3 with the intent it fires, keeping the controller so the player
 * can be closed and reopened. The player's VLThread and its 600 ms press guard run on wall-clock
 * time, so the helpers sleep for real as well as moving the looper through MediaHost.idle. State
 * is read from the service's binder and private fields, the textpref.pref file and the current.db
 * database.
 */
package co.kr.quatatra.easymusicplayerpro_en;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.drawable.ClipDrawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.LayerDrawable;
import android.os.Looper;
import android.os.SystemClock;
import android.os.Vibrator;
import android.preference.PreferenceManager;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ListView;
import android.widget.SeekBar;
import android.widget.TextView;

import java.security.Permission;
import java.time.Duration;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import co.kr.quatatra.easymusicplayerpro_en.util.TextPref;
import co.kr.quatatra.easymusicplayerprofree.R;

/**
 * The player's flows with the sample songs (song page positions: 0 Blue Evening 10 s, 1 Late Tram
 * 7 s, 2 field recording; album First Light has two songs).
 */
@RunWith(RobolectricTestRunner.class)
public class PlayerTest {

	/**
	 * Controller of the current player, kept so a test can run it to destroy and start a new one.
	 */
	private ActivityController<Easymp3> controller;
	private Easymp3 player;

	/** The launcher opens the player, and the Drawer's song page picks the song at position. */
	private void play(int position) {
		MediaHost.install();
		startPlayer();
		MediaHost.pickSong(player, position);
	}

	/** As MediaHost.startPlayer, keeping the player's controller. */
	private void startPlayer() {
		// The player is built from the intent the launcher started, so it gets whatever extras the
		// launcher gives.
		help launcher = Robolectric.buildActivity(help.class).setup().get();
		controller = Robolectric.buildActivity(Easymp3.class, shadowOf(launcher).getNextStartedActivity()).setup();
		player = controller.get();
		MediaHost.idle(1);
	}

	/**
	 * The player's VLThread shows the elapsed time and counts the sleep timer on the wall clock
	 * (a pass about every second), which MediaHost.idle does not move: waits up to 5 s for it.
	 */
	private static void waitFor(BooleanSupplier done) throws InterruptedException {
		// Up to 50 tries of 100 ms each; the loop stops early once done holds.
		for (int i = 0; i < 50 && !done.getAsBoolean(); i++) {
			Thread.sleep(100);
			MediaHost.idle(0);
		}
	}

	/** Next, previous and the fling ignore a press within 600 ms (wall clock) of the last one. */
	private static void pause600() throws InterruptedException {
		// 50 ms more than the 600 ms guard, so the next press counts.
		Thread.sleep(650);
	}

	private String text(int id) {
		// Text of a TextView with surrounding spaces trimmed.
		return String.valueOf(((TextView) player.findViewById(id)).getText()).trim();
	}

	private static Iservice service() {
		return Iservice.Stub.asInterface(MediaHost.service().onBind(null));
	}

	private static <T> T field(String name) {
		return ReflectionHelpers.getField(MediaHost.service(), name);
	}

	private String pref(String key) throws Exception {
		TextPref pref = new TextPref(player.getFilesDir().getAbsolutePath() + "/textpref.pref");
		pref.Ready();
		return pref.ReadString(key, null);
	}

	private int background(int id) {
		// Resource id the view's background drawable was created from, for comparing with the
		// expected drawable.
		return shadowOf(player.findViewById(id).getBackground()).getCreatedFromResId();
	}

	private int progress() {
		return ((SeekBar) player.findViewById(R.id.progress)).getProgress();
	}

	private static void touch(View v, float x, float y) {
		// A tap with the down and up 50 ms apart at the same point, followed by a looper second.
		long t = SystemClock.uptimeMillis();
		v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
		v.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x, y, 0));
		MediaHost.idle(1);
	}


	/** Lays the list out, clicks the popup button of the row titled text and picks item. */
	private static void popup(AbsListView list, String text, int item) {
		MediaHost.layout(list);
		// Only the rows the list has laid out are searched, so the title must be on screen.
		for (int i = 0; i < list.getChildCount(); i++) {
			View row = list.getChildAt(i);
			TextView title = (TextView) row.findViewById(R.id.row_mtitle);
			// Song rows carry row_mtitle and other rows row_title; the first one present is
			// compared.
			if (title == null) title = (TextView) row.findViewById(R.id.row_title);
			if (text.equals(title.getText().toString())) {
				MediaHost.popup(list, i, item);
				MediaHost.idle(1);
				return;
			}
		}
		throw new AssertionError("no row " + text);
	}

	private int queued(String title) {
		// Counts the rows in EMP_Current with this MUSICTITLE, opened read-only and closed after
		// the count.
		SQLiteDatabase db = SQLiteDatabase.openDatabase(player.getDatabasePath("current.db").getPath(), null,
				SQLiteDatabase.OPEN_READONLY);
		Cursor c = db.rawQuery("SELECT COUNT(*) FROM EMP_Current WHERE MUSICTITLE = ?", new String[] { title });
		c.moveToFirst();
		int n = c.getInt(0);
		c.close();
		db.close();
		return n;
	}

	@Test
	public void aPickedSongPlaysAndThePlayerComesBackWithItsList() throws Exception {
		play(1);
		MediaHost.idle(2);
		// Waits for the elapsed time, since VLThread sets it on the wall clock.
		waitFor(() -> text(R.id.time2).equals("00:02"));
		assertEquals("Late Tram", text(R.id.title_border));
		assertEquals("Jonas Reed", text(R.id.artist_border));
		assertEquals("00:07", text(R.id.time1));
		assertEquals("00:02", text(R.id.time2));
		// Position 1 of the 5 songs is shown one-based, as "2 / 5".
		assertEquals("2 / 5", text(R.id.filename));
		assertTrue(service().s_playing());

		// Leaving the player and opening it again from the launcher: the same list and song.
		MediaHost.withoutExit(() -> controller.pause().stop().destroy());
		startPlayer();
		assertEquals("Late Tram", text(R.id.title_border));
		assertEquals("2 / 5", text(R.id.filename));
		assertEquals(5, ((ListView) player.findViewById(R.id.mylist)).getAdapter().getCount());
	}

	@Test
	public void theButtonsReachTheServiceAndShowItsState() throws Exception {
		play(0);
		View overlay = player.findViewById(R.id.vladlinear);
		player.findViewById(R.id.play).performClick();
		MediaHost.idle(1);
		assertFalse(service().s_playing());
		// The overlay is shown while paused and gone again once playing resumes.
		assertEquals(View.VISIBLE, overlay.getVisibility());
		Thread.sleep(350);
		player.findViewById(R.id.play).performClick();
		MediaHost.idle(1);
		assertTrue(service().s_playing());
		assertEquals(View.GONE, overlay.getVisibility());

		// A-B: A now, B a second later; the service loops between them until the third press.
		player.findViewById(R.id.onerepeat).performClick();
		MediaHost.idle(1);
		player.findViewById(R.id.onerepeat).performClick();
		MediaHost.idle(0);
		assertEquals(R.drawable.black2_repeatab, background(R.id.onerepeat));
		int a = field("userstart"), b = field("userend");
		assertTrue(a + " " + b, a >= 0 && b > a);
		// Twelve steps of 250 ms cover 3 s of looper time; progress must stay from A to 200 ms
		// past B.
		for (int i = 0; i < 12; i++) {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(250));
			assertTrue(progress() + " " + a + " " + b, progress() >= a && progress() <= b + 200);
		}
		player.findViewById(R.id.onerepeat).performClick();
		MediaHost.idle(2);
		assertEquals(R.drawable.black_repeatnone, background(R.id.onerepeat));
		// After the third press and 2 s more, playback has run beyond B by over 500 ms.
		assertTrue(progress() > b + 500);

		// The seek bar: a touch in its middle seeks to half the song (a second has gone by since).
		SeekBar bar = (SeekBar) player.findViewById(R.id.progress);
		// Track width without padding, so its middle is at left plus width / 2.
		int left = bar.getPaddingLeft(), width = bar.getWidth() - left - bar.getPaddingRight();
		touch(bar, left + width / 2f, bar.getHeight() / 2f);
		// Expected at max / 2 plus the second since A-B ended, within 300 ms.
		assertTrue(progress() + "", Math.abs(progress() - bar.getMax() / 2 - 1000) < 300);

		// Next and previous by touch, and a fling to the right on the art (the list hidden).
		pause600();
		touch(player.findViewById(R.id.next), 5, 5);
		assertEquals("Late Tram", text(R.id.title_border));
		// The saved URI ends with the song's media id, 2 for Late Tram and 1 for Blue Evening.
		assertTrue(pref("URI").endsWith("/2"));
		pause600();
		touch(player.findViewById(R.id.prev), 5, 5);
		assertEquals("Blue Evening", text(R.id.title_border));
		assertTrue(pref("URI").endsWith("/1"));
		// The toggle is pressed until the list is hidden so the drag lands on the art.
		while (player.findViewById(R.id.listlayout).getVisibility() == View.VISIBLE)
			player.findViewById(R.id.toogllist).performClick();
		View art = player.findViewById(R.id.big_image);
		int[] at = new int[2];
		art.getLocationInWindow(at);
		float x = at[0] + 20, y = at[1] + art.getHeight() / 4f; // clear of the vlmode buttons
		pause600();
		long t = SystemClock.uptimeMillis();
		View window = player.getWindow().getDecorView();
		// A 250 px drag to the right over 100 ms, sent through the decor view, moves to the next
		// song.
		window.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
		window.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_MOVE, x + 120, y, 0));
		window.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_UP, x + 250, y, 0));
		MediaHost.idle(1);
		assertEquals("Late Tram", text(R.id.title_border));
		assertTrue(service().s_playing());

		// Shuffle on: the service draws a shuffled order, and next follows it.
		player.findViewById(R.id.shuffle).performClick();
		MediaHost.idle(1);
		assertEquals(R.drawable.black2_shuffleon, background(R.id.shuffle));
		List<Integer> order = field("mShuffleList");
		assertEquals(5, order.size());
		pause600();
		touch(player.findViewById(R.id.next), 5, 5);
		// Next follows the shuffled order's second entry: with order [1, 3, 0, 4, 2], it shows "4
		// / 5" and CurrentPosition becomes 3.
		assertEquals((order.get(1) + 1) + " / 5", text(R.id.filename));
		assertEquals(order.get(1), field("CurrentPosition"));

		// Repeat: off, all, one, off; the service reads each.
		int[] shown = {R.drawable.black2_repeatall, R.drawable.black2_repeatone, R.drawable.black_repeatoff};
		for (int mode = 1; mode <= 3; mode++) {
			player.findViewById(R.id.all).performClick();
			MediaHost.idle(0);
			assertEquals(shown[mode - 1], background(R.id.all));
			// The service's allmode cycles 1, 2, 0, which is mode % 3.
			assertEquals(mode % 3, (int) (Integer) field("allmode"));
		}
	}

	@Test
	public void theQueueListAddToQueueAndRandomPlay() throws Exception {
		play(0);
		// The toggle hides and shows the song list (a click first may only set the toggle right,
		// when an earlier player of this JVM left the list hidden).
		View list = player.findViewById(R.id.listlayout);
		android.widget.ToggleButton toggle = (android.widget.ToggleButton) player.findViewById(R.id.toogllist);
		toggle.performClick();
		if (list.getVisibility() == View.VISIBLE) toggle.performClick();
		assertEquals(View.INVISIBLE, list.getVisibility());
		assertTrue(toggle.isChecked());
		toggle.performClick();
		assertEquals(View.VISIBLE, list.getVisibility());
		assertFalse(toggle.isChecked());

		// The song popup's add to queue adds the song to EMP_Current.
		int queued = queued("field recording");
		popup((ListView) player.findViewById(R.id.mylist), "field recording", R.id.menu_addqueue);
		assertEquals(queued + 1, queued("field recording"));

		// Random play of an album: the player takes the album's songs, and the shuffle request
		// that follows a second later reaches the service.
		ActivityController<Drawer> picker = MediaHost.openPicker(player);
		((ViewPager) picker.get().findViewById(R.id.pager)).setCurrentItem(1, false);
		MediaHost.idle(0);
		popup((AbsListView) picker.get().getSupportFragmentManager()
				.findFragmentByTag("android:switcher:" + R.id.pager + ":1").getView().findViewById(R.id.mylist),
				"First Light", R.id.menu_randomplay);
		MediaHost.idle(1);
		// The player's list becomes the album's two songs, the service's category is ALBUM_ID, and
		// its shuffle order holds both songs.
		assertEquals(2, ((ListView) player.findViewById(R.id.mylist)).getAdapter().getCount());
		assertEquals("ALBUM_ID", field("Category"));
		assertEquals(2, ((List<?>) field("mShuffleList")).size());
		// The shuffle state is saved under the key Suffle, spelt as written.
		assertEquals("true", pref("Suffle"));
		assertTrue(service().s_playing());
	}

	@Test
	public void theChosenProgressBarAndVibrationSettingsHold() throws Exception {
		// The settings are committed before the player starts, so it reads them on creation.
		PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
				.putString("progressbar", "RGB_Blue").putBoolean("vibmode", false).commit();
		MediaHost.install();
		startPlayer();
		LayerDrawable bar = (LayerDrawable) ((SeekBar) player.findViewById(R.id.progress)).getProgressDrawable();
		ClipDrawable done = (ClipDrawable) bar.findDrawableByLayerId(android.R.id.progress);
		// RGB_Blue gives the progress layer opaque blue, 0xFF0000FF.
		assertEquals(0xFF0000FF, ((GradientDrawable) done.getDrawable()).getColor().getDefaultColor());
		player.findViewById(R.id.playlist).performClick();
		// With vibmode false, pressing the playlist button vibrates for 0 ms.
		assertEquals(0, shadowOf((Vibrator) player.getSystemService(Context.VIBRATOR_SERVICE)).getMilliseconds());
	}

	@Test
	public void theSleepTimerEndsPlayback() throws Exception {
		play(0);
		player.findViewById(R.id.timer).performClick();
		// The first item of the timer dialog starts the timer and switches the timer icon and text
		// on.
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
		assertEquals(R.drawable.black2_timeron, background(R.id.timer));
		assertEquals(View.VISIBLE, player.findViewById(R.id.TimerText2).getVisibility());
		// Ten minutes of the timer's one-second ticks but the last two (it counts wall-clock time).
		ReflectionHelpers.setStaticField(Easymp3.class, "mTimer", 598);
		// The supplier never holds, so the full 5 s of real time passes while the timer's last
		// ticks run; the player's exit is suppressed around it.
		MediaHost.withoutExit(() -> waitFor(() -> false));
		MediaHost.idle(1);
		// The end of the timer shows a toast, stops playback and makes the service stop itself.
		assertEquals(player.getString(R.string.timerends), ShadowToast.getTextOfLatestToast());
		assertFalse(service().s_playing());
		assertTrue(shadowOf(MediaHost.service()).isStoppedBySelf());
	}

	@Test
	public void theLauncherClosesOnceThePlayerOpensAndLeavesNoReceiver() {
		MediaHost.install();
		ActivityController<help> launcher = Robolectric.buildActivity(help.class).setup();
		controller = Robolectric.buildActivity(Easymp3.class, shadowOf(launcher.get()).getNextStartedActivity()).setup();
		MediaHost.idle(1);
		// The launcher must be finishing once the player is up.
		assertTrue(launcher.get().isFinishing());
		launcher.pause().stop().destroy();
		// After the launcher is destroyed, its HelpEndReceiver must not be among the application's
		// registered receivers.
		for (org.robolectric.shadows.ShadowApplication.Wrapper receiver : shadowOf(launcher.get().getApplication()).getRegisteredReceivers())
			assertFalse(receiver.getBroadcastReceiver() == launcher.get().HelpEndReceiver);
	}
}
