/*
 * Each test builds the Drawer over the sample library that MediaHost.install() lays down, moves
 * the pager to a page and reads its list as rows of bracketed texts. page() waits for the list and
 * lays it out. rows() and texts() flatten each row's TextViews in view order. find() turns a
 * group's name into a row index for MediaHost.popup. Player state is read back from the player
 * screen's title and position texts and from MediaHost.playing().
 */
package co.kr.quatatra.easymusicplayerpro_en;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.EditText;
import android.widget.TextView;

import java.io.File;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import co.kr.quatatra.easymusicplayerprofree.R;

@RunWith(RobolectricTestRunner.class)
public class DrawerTest {

	/**
	 * Only laid-out children are counted, and the full dump is the failure message, so a missed
	 * row prints the whole page.
	 */
	@Test
	public void eachPageListsTheSampleSongs() throws Exception {
		MediaHost.install();
		Drawer drawer = Robolectric.buildActivity(Drawer.class).setup().get();
		// Songs, albums, artists, genres and folders: the row count and some rows of each page.
		int[] counts = {5, 4, 4, 3, 2};
		String[][] rows = {
				{"[Northern Lights][The Example Band][00:12]", "[field recording][<unknown>][00:05]"},
				{"[First Light][The Example Band]", "[Night Walks][Mina Park]", "[City Lines][Jonas Reed]"},
				{"[The Example Band][2]", "[Mina Park][1]", "[<unknown>][1]"},
				{"[Rock][2]", "[Jazz][1]", "[Blues][1]"},
				{"[Evening][3]", "[First Light][2]"}};
		for (int page = 0; page < counts.length; page++) {
			AbsListView list = page(drawer, page);
			String shown = rows(list);
			assertEquals(shown, counts[page], list.getChildCount());
			for (String row : rows[page]) {
				assertTrue(shown, shown.contains(row));
			}
		}
	}

	@Test
	public void groupPagesPlayAtRandomTheSongShownAndRefuseUnusableListNames() throws Exception {
		MediaHost.install();
		Easymp3 player = MediaHost.startPlayer();
		ActivityController<Drawer> picker = MediaHost.openPicker(player);
		// Random play starts inside the group, on the song whose URI the player is sent.
		String[] groups = {"First Light", "The Example Band", "Rock", "Evening"};
		// Pages 1 to 4 use groups[page - 1]. Each group is played at random three times, and each
		// time the position text, "n / total", must have n at most total, and the shown title must
		// match the song being played.
		for (int page = 1; page <= 4; page++) {
			AbsListView list = page(picker.get(), page);
			for (int i = 0; i < 3; i++) {
				MediaHost.popup(list, find(list, groups[page - 1]), R.id.menu_randomplay);
				MediaHost.idle(2);
				String[] at = text(player, R.id.filename).split(" / ");
				assertTrue(text(player, R.id.filename), Integer.parseInt(at[0]) <= Integer.parseInt(at[1]));
				assertEquals(MediaHost.playing(), text(player, R.id.title_border));
			}
		}
		// An empty name or an SQL word is refused with a message.
		for (int page = 0; page <= 4; page++) {
			MediaHost.popup(page(picker.get(), page), 0, R.id.menu_adduserlist);
			// Entry 0 of the list dialog opens the name dialog; even pages type an empty name, odd
			// pages "order".
			shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
			((EditText) shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getView()).setText(page % 2 == 0 ? "" : "order");
			// Reset so the toast checked below can only come from this click.
			ShadowToast.reset();
			ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
			shadowOf(Looper.getMainLooper()).idle();
			assertEquals("page " + page, player.getString(R.string.unusablelistname), ShadowToast.getTextOfLatestToast());
		}
	}

	@Test
	public void aFolderWithItsFirstFileGoneIsListedAGenreWithoutSongsPlaysNothingAndPagesMayBeLeftAnyTime() throws Exception {
		File music = MediaHost.install();
		// The folder's first file is removed before the Drawer reads the library, yet the folder
		// page must still list it, now with 2 songs.
		assertTrue(new File(music, "Evening/Blue Evening.mp3").delete());
		ActivityController<Drawer> controller = Robolectric.buildActivity(Drawer.class).setup();
		Drawer drawer = controller.get();
		AbsListView genres = page(drawer, 3);
		String folders = rows(page(drawer, 4));
		assertTrue(folders, folders.contains("[Evening][2]"));
		MediaHost.install(music); // the media scan: Jazz has no song left
		Application app = RuntimeEnvironment.getApplication();
		// Cleared so the count below sees only what the two Jazz items send, which must be
		// nothing.
		shadowOf(app).clearBroadcastIntents();
		MediaHost.popup(genres, find(genres, "Jazz"), R.id.menu_play);
		MediaHost.popup(genres, find(genres, "Jazz"), R.id.menu_randomplay);
		assertEquals(0, shadowOf(app).getBroadcastIntents().size());
		// Leaving within a second of random play, and before a folder's addition is reported.
		for (int page = 1; page <= 4; page++) {
			MediaHost.popup(page(drawer, page), 0, R.id.menu_randomplay);
		}
		// Entry 2 of the list dialog adds the folder's songs to EMP_Favorite; the table is polled
		// for up to 100 × 50 ms until both rows arrive.
		MediaHost.popup(page(drawer, 4), 0, R.id.menu_adduserlist);
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(2);
		SQLiteDatabase db = SQLiteDatabase.openDatabase(drawer.getDatabasePath("current.db").getPath(), null, 0);
		for (int i = 0; i < 100 && DatabaseUtils.queryNumEntries(db, "EMP_Favorite") < 2; i++) {
			Thread.sleep(50);
		}
		assertEquals(2, DatabaseUtils.queryNumEntries(db, "EMP_Favorite"));
		db.close();
		Thread.sleep(200);
		controller.pause().stop().destroy();
		MediaHost.idle(2);
	}

	/** The list of a Drawer page, laid out once filled (FolderList and GenreList fill theirs on a worker thread). */
	private static AbsListView page(Drawer drawer, int page) throws InterruptedException {
		((ViewPager) drawer.findViewById(R.id.pager)).setCurrentItem(page, false);
		// The tag is the one FragmentPagerAdapter gives its page fragments: pager id, then
		// position.
		AbsListView list = (AbsListView) drawer.getSupportFragmentManager()
				.findFragmentByTag("android:switcher:" + R.id.pager + ":" + page).getView()
				.findViewById(R.id.mylist);
		// Waits at most 100 × 50 ms = 5 s, running main-thread tasks after each sleep so a
		// worker's result reaches the adapter.
		for (int i = 0; i < 100 && (list.getAdapter() == null || list.getAdapter().isEmpty()); i++) {
			Thread.sleep(50);
			shadowOf(Looper.getMainLooper()).idle();
		}
		return MediaHost.layout(list);
	}

	/** Each row's texts in brackets, a row a line. */
	private static String rows(AbsListView list) {
		StringBuilder shown = new StringBuilder();
		for (int i = 0; i < list.getChildCount(); i++) {
			texts(list.getChildAt(i), shown.append('\n'));
		}
		return shown.toString();
	}

	private static int find(AbsListView list, String first) {
		for (int i = 0; i < list.getChildCount(); i++) {
			// indexOf == 0 needs the name as the row's first bracket, so "Evening" does not match
			// a row starting "[Blue Evening]".
			if (texts(list.getChildAt(i), new StringBuilder()).indexOf("[" + first + "]") == 0) {
				return i;
			}
		}
		throw new AssertionError(first + " not in" + rows(list));
	}

	private static String text(Easymp3 player, int id) {
		return ((TextView) player.findViewById(id)).getText().toString().trim();
	}

	private static StringBuilder texts(View v, StringBuilder out) {
		// Depth-first, so texts come in layout order; views that are neither text nor group add
		// nothing.
		if (v instanceof TextView) {
			out.append('[').append(((TextView) v).getText()).append(']');
		} else if (v instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
				texts(((ViewGroup) v).getChildAt(i), out);
			}
		}
		return out;
	}
}
