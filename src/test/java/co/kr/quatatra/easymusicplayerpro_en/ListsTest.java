/*
 * Each test installs the sample library, usually starts the player and opens the Drawer from it,
 * then drives list pages, popups and dialogs. It checks three things: the rendered rows, the rows
 * of tables in current.db read back by table(), and the song MediaHost reports as playing.
 * Expected values come from rows(), in the same bracketed form as titles() and table(), so a list,
 * its table and an expectation compare as plain strings. Pages go by number: 0 songs, 1 albums, 2
 * artists, 3 genres, 4 folders, 5 favourites, 6 recently played, 7 the list editor.
 */
package co.kr.quatatra.easymusicplayerpro_en;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.Adapter;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.Spinner;
import android.widget.TextView;

import co.kr.quatatra.easymusicplayerprofree.R;

import androidx.test.platform.app.InstrumentationRegistry;

import com.mobeta.android.dslv.DragSortListView;

import java.io.File;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * The Drawer's group pages opening SelectList, favourites, user playlists in EditList and the
 * recently-played page, through their views with the sample songs and the running service.
 */
@RunWith(RobolectricTestRunner.class)
public class ListsTest {

	/**
	 * Each case gives a page, the group row to click and the titles SelectList must show. The
	 * intent the click starts goes to a SelectList built here, and the last one, the Evening
	 * folder, is kept for the rest.
	 */
	@Test
	public void groupRowsOpenSelectListWhoseButtonsReachTheService() throws Exception {
		MediaHost.install();
		Easymp3 player = MediaHost.startPlayer();
		Drawer drawer = drawer(player);
		String[][] cases = { { "1", "Night Walks", "[Blue Evening]" },
				{ "2", "Mina Park", "[Blue Evening]" }, { "3", "Blues", "[Late Tram]" },
				{ "4", "Evening", "[Blue Evening][Late Tram][field recording]" } };
		ActivityController<SelectList> select = null;
		for (String[] c : cases) {
			AbsListView groups = list(drawer, Integer.parseInt(c[0]), R.id.mylist);
			int row = find(groups, c[1]);
			groups.performItemClick(null, row, row);
			select = Robolectric.buildActivity(SelectList.class,
					shadowOf(drawer).getNextStartedActivity()).setup();
			assertEquals(c[1], c[2], titles((AbsListView) select.get().findViewById(R.id.list)));
		}
		SelectList folder = select.get();
		AbsListView songs = MediaHost.layout((AbsListView) folder.findViewById(R.id.list));
		// Playing the folder's first row starts playback, which the interface bound from the
		// service must report.
		songs.performItemClick(null, 0, 0);
		MediaHost.idle(1);
		assertEquals("Blue Evening", MediaHost.playing());
		Iservice service = Iservice.Stub.asInterface(MediaHost.service().onBind(null));
		assertTrue(service.s_playing());
		addToUserList(songs, 0, 0);
		yes(); // no name
		assertEquals(folder.getString(R.string.unusablelistname), ShadowToast.getTextOfLatestToast());
		// Back from another screen, the list's bar follows the playing song again.
		select.pause().stop().restart().resume();
		folder.findViewById(R.id.drawer_ff).performClick();
		MediaHost.idle(1);
		assertEquals("Late Tram", MediaHost.playing());
		Thread.sleep(700); // a pass of its polling thread
		MediaHost.idle(1);
		assertEquals("Late Tram", ((TextView) folder.findViewById(R.id.title)).getText().toString());
		// Rewind on even clicks, forward on odd: from Late Tram the 52 clicks end where they
		// began, so the single rewind after them lands on Blue Evening.
		for (int i = 0; i < 52; i++) {
			folder.findViewById(i % 2 == 0 ? R.id.drawer_rew : R.id.drawer_ff).performClick();
			shadowOf(Looper.getMainLooper()).idle();
		}
		folder.findViewById(R.id.drawer_rew).performClick();
		MediaHost.idle(1);
		assertEquals("Blue Evening", MediaHost.playing());
		folder.findViewById(R.id.drawer_play).performClick();
		MediaHost.idle(1);
		// The drawer's play button toggles, so on a playing song it pauses.
		assertFalse(service.s_check_playing());
		// Past 50 songs played, Recently played keeps the 50 newest.
		assertEquals(50, list(drawer, 6, R.id.list).getAdapter().getCount());
		Intent tick = new Intent("co.kr.quatatra.easymp3pro.SELECTTIMECURRENTPOSITION");
		// Counted before destroy, so one fewer afterwards shows the screen unregisters exactly its
		// own receiver.
		int listening = shadowOf(RuntimeEnvironment.getApplication()).getReceiversForIntent(tick).size();
		select.pause().stop().destroy();
		assertEquals(listening - 1, shadowOf(RuntimeEnvironment.getApplication()).getReceiversForIntent(tick).size());
	}

	@Test
	public void favouritesAreMarkedReorderedAndRemovedAndRecentlyPlayedListsNewestFirst() throws Exception {
		File music = MediaHost.install();
		Easymp3 player = MediaHost.startPlayer();
		ActivityController<Drawer> picker = MediaHost.openPicker(player);
		Drawer drawer = picker.get();
		AbsListView songs = list(drawer, 0, R.id.mylist);
		ImageButton heart = (ImageButton) player.findViewById(R.id.favorite_button);
		String[] p = new String[3];
		// Each of the first three songs is played and marked. The first is also unmarked and
		// marked again, which must empty EMP_Favorite and swap the heart between its two
		// drawables.
		for (int i = 0; i < 3; i++) {
			songs.performItemClick(null, i, i);
			MediaHost.idle(1);
			p[i] = MediaHost.playing();
			heart.performClick();
			if (i == 0) {
				assertEquals(rows(p[0]), table("EMP_Favorite"));
				assertEquals(R.drawable.heart_select, shadowOf(heart.getDrawable()).getCreatedFromResId());
				heart.performClick();
				assertEquals("", table("EMP_Favorite"));
				assertEquals(R.drawable.heart_deselect, shadowOf(heart.getDrawable()).getCreatedFromResId());
				heart.performClick();
			}
		}
		DragSortListView favourites = (DragSortListView) list(drawer, 5, android.R.id.list);
		assertEquals(rows(p[0], p[1], p[2]), titles(favourites));
		// No idle comes before the table is read, so moveItem must write the new order at once.
		favourites.moveItem(0, 2);
		assertEquals(rows(p[1], p[2], p[0]), table("EMP_Favorite"));
		assertEquals(table("EMP_Favorite"), titles(favourites));
		// Playing the second favourite, the row above it goes: next is still the one after it.
		favourites.performItemClick(null, 1, 1);
		MediaHost.idle(1);
		assertEquals(p[2], MediaHost.playing());
		favourites.removeItem(0);
		MediaHost.idle(1);
		assertEquals(rows(p[2], p[0]), table("EMP_Favorite"));
		assertEquals(table("EMP_Favorite"), titles(favourites));
		next(player);
		assertEquals(p[0], MediaHost.playing());

		picker.pause().resume(); // back to the picker from the player
		AbsListView recently = list(drawer, 6, R.id.list);
		// Newest first: p0 from next, p2 from its favourite row, then the three song-page plays
		// p2, p1, p0.
		assertEquals(rows(p[0], p[2], p[2], p[1], p[0]), titles(recently));
		// A song played from Recently played keeps its row there, and the player, back in front, shows it.
		InstrumentationRegistry.getInstrumentation().callActivityOnPause(player);
		recently.performItemClick(null, 3, 3);
		MediaHost.idle(1);
		InstrumentationRegistry.getInstrumentation().callActivityOnResume(player);
		MediaHost.idle(1);
		assertEquals(p[1], ((TextView) player.findViewById(R.id.title_border)).getText().toString().trim());
		assertEquals("4 / 5", ((TextView) player.findViewById(R.id.filename)).getText().toString());
		assertEquals(titles(recently), titles(list(drawer, 6, R.id.list)));

		// A song since removed from the device: adding its row to the queue adds nothing.
		assertTrue(new File(music, "Evening/" + p[2] + ".mp3").delete());
		MediaHost.install(music);
		favourites = (DragSortListView) list(drawer, 5, android.R.id.list);
		for (AbsListView l : new AbsListView[] { favourites, list(drawer, 6, R.id.list) }) {
			// For each list, queuing the gone song must add nothing, and the list dialog must
			// still refuse an empty name afterwards.
			MediaHost.popup(l, find(l, p[2]), R.id.menu_addqueue);
			addToUserList(l, 0, 0);
			yes(); // no name
			assertEquals(player.getString(R.string.unusablelistname), ShadowToast.getTextOfLatestToast());
		}
		assertEquals("", table("EMP_Current"));
		// A favourite's own play item plays that favourite.
		MediaHost.popup(favourites, find(favourites, p[0]), R.id.menu_play);
		MediaHost.idle(1);
		assertEquals(p[0], MediaHost.playing());
	}

	@Test
	public void editingTheQueueKeepsTwinRowsApartAndTheSongListsPlace() throws Exception {
		MediaHost.install();
		Easymp3 player = MediaHost.startPlayer();
		Drawer drawer = drawer(player);
		AbsListView songs = list(drawer, 0, R.id.mylist);
		// Read from the adapter before any queue edits, so n holds the first four songs in list
		// order.
		String[] n = { title(songs, 0), title(songs, 1), title(songs, 2), title(songs, 3) };
		songs.performItemClick(null, 1, 1);
		MediaHost.idle(1);
		// Entry 1 of the list dialog is the queue; rows 0, 1, 0 make twin rows of the first song.
		for (int row : new int[] { 0, 1, 0 })
			addToUserList(songs, row, 1); // the queue
		DragSortListView edit = (DragSortListView) list(drawer, 7, android.R.id.list);
		assertEquals(rows(n[0], n[1], n[0]), titles(edit));
		// The song list plays: a reorder or removal in the queue leaves its place alone.
		edit.moveItem(2, 0);
		MediaHost.idle(1);
		assertEquals(rows(n[0], n[0], n[1]), table("EMP_Current"));
		next(player);
		assertEquals(n[2], MediaHost.playing());
		edit.removeItem(0);
		MediaHost.idle(1);
		assertEquals(rows(n[0], n[1]), table("EMP_Current"));
		assertEquals(table("EMP_Current"), titles(edit));
		next(player);
		assertEquals(n[3], MediaHost.playing());
		// Saved again under its own name, a list keeps its songs; no name saves nothing.
		for (String name : new String[] { "Twins", "Twins", "" }) {
			edit.getRootView().findViewById(R.id.listsave).performClick();
			((EditText) shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getView()).setText(name);
			yes();
		}
		assertEquals(player.getString(R.string.unusablelistname), ShadowToast.getTextOfLatestToast());
		assertEquals(rows(n[0], n[1]), table("Twins"));
		assertEquals(table("Twins"), titles(edit));
		// Reset so the toast below must come from the name dialog that follows.
		ShadowToast.reset();
		addToUserList(edit, 0, 0);
		yes();
		assertEquals(player.getString(R.string.unusablelistname), ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void userPlaylistsAreMadeFilledAndEditedInEditList() throws Exception {
		MediaHost.install();
		Drawer drawer = Robolectric.buildActivity(Drawer.class).setup().get();
		AbsListView songs = list(drawer, 0, R.id.mylist);
		String[] names = { title(songs, 0), title(songs, 1), title(songs, 2) };
		// A new list: only the letters of the typed name are kept.
		addToUserList(songs, 0, 0);
		EditText name = (EditText) shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getView();
		for (char ch : "My List 1!".toCharArray())
			name.getText().append(ch);
		assertEquals("MyList", name.getText().toString());
		yes();
		// The new list is entry 3, after new list, queue and favourites.
		addToUserList(songs, 1, 3);
		addToUserList(songs, 2, 3);
		assertEquals(rows(names[0], names[1], names[2]), table("MyList"));

		// Nothing has played yet: EditList opens on the current list.
		DragSortListView edit = (DragSortListView) list(drawer, 7, android.R.id.list);
		Spinner lists = (Spinner) edit.getRootView().findViewById(R.id.playlistspinner);
		assertEquals("Now playing", lists.getSelectedItem());
		assertEquals("", titles(edit));
		// Spinner entry 2 is the new list, after the current list and the favourites; the page's
		// list is fetched again after the switch.
		lists.setSelection(2);
		shadowOf(Looper.getMainLooper()).idle();
		edit = (DragSortListView) list(drawer, 7, android.R.id.list);
		assertEquals(table("MyList"), titles(edit));
		edit.moveItem(2, 0);
		assertEquals(rows(names[2], names[0], names[1]), table("MyList"));
		assertEquals(table("MyList"), titles(edit));
		edit.removeItem(1);
		MediaHost.idle(1);
		assertEquals(rows(names[2], names[1]), table("MyList"));
		assertEquals(table("MyList"), titles(edit));
		View buttons = edit.getRootView();
		buttons.findViewById(R.id.listclear).performClick();
		yes();
		assertEquals("", table("MyList"));
		assertEquals("", titles(edit));
		// Deleting asks for no confirmation, unlike clearing, and leaves the spinner on the
		// current list with its two fixed entries.
		buttons.findViewById(R.id.listdelete).performClick();
		assertEquals("Deleted", ShadowToast.getTextOfLatestToast());
		assertEquals(2, lists.getAdapter().getCount());
		assertEquals("Now playing", lists.getSelectedItem());
		// The current list and the favourites refuse deletion.
		for (int entry = 0; entry < 2; entry++) {
			lists.setSelection(entry);
			shadowOf(Looper.getMainLooper()).idle();
			ShadowToast.reset();
			buttons.findViewById(R.id.listdelete).performClick();
			assertEquals("This list cannot be deleted", ShadowToast.getTextOfLatestToast());
		}
		// table() queries each table, and SQLite throws on a missing table, so an empty result
		// shows both remain.
		assertEquals("", table("EMP_Current") + table("EMP_Favorite")); // both still there
	}

	// --- helpers ---

	private static Drawer drawer(Easymp3 player) {
		return MediaHost.openPicker(player).get();
	}

	/** The list of a Drawer page, once it is filled (two pages fill theirs on a worker thread). */
	private static AbsListView list(Drawer drawer, int page, int id) throws InterruptedException {
		((ViewPager) drawer.findViewById(R.id.pager)).setCurrentItem(page, false);
		// Main-thread work runs first so the page's fragment exists; only pages 3 and 4 are then
		// polled, for at most 100 × 50 ms.
		shadowOf(Looper.getMainLooper()).idle();
		AbsListView list = (AbsListView) drawer.getSupportFragmentManager()
				.findFragmentByTag("android:switcher:" + R.id.pager + ":" + page).getView().findViewById(id);
		for (int i = 0; (page == 3 || page == 4) && i < 100 && (list.getAdapter() == null || list.getAdapter().isEmpty()); i++) {
			Thread.sleep(50);
			shadowOf(Looper.getMainLooper()).idle();
		}
		return MediaHost.layout(list);
	}

	/** The popup's "add to user list", then the list dialog's entry at pos. */
	private static void addToUserList(AbsListView songs, int row, int pos) {
		// row is handed to MediaHost.popup; pos picks the dialog entry: 0 a new list, 1 the queue,
		// later entries the saved lists.
		MediaHost.popup(songs, row, R.id.menu_adduserlist);
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(pos);
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** A tap on the player's next button, which skips a tap within 600 ms of the one before. */
	private static void next(Easymp3 player) throws InterruptedException {
		// The 700 ms sleep clears that guard; the tap is a down and an up 50 ms apart at (5, 5),
		// inside the button.
		Thread.sleep(700);
		View next = player.findViewById(R.id.next);
		long t = SystemClock.uptimeMillis();
		next.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 5, 5, 0));
		next.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, 5, 5, 0));
		MediaHost.idle(1);
	}

	private static void yes() {
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** The first TextView of each row, each in brackets. */
	private static String titles(AbsListView list) {
		// Built from the adapter with no recycled view, so rows off screen count too, unlike
		// reading laid-out children.
		StringBuilder out = new StringBuilder();
		Adapter a = list.getAdapter();
		for (int i = 0; i < a.getCount(); i++)
			out.append('[').append(first(a.getView(i, null, list))).append(']');
		return out.toString();
	}

	private static String title(AbsListView list, int row) {
		return first(list.getAdapter().getView(row, null, list));
	}

	private static String rows(String... titles) {
		StringBuilder out = new StringBuilder();
		for (String t : titles)
			out.append('[').append(t).append(']');
		return out.toString();
	}

	private static int find(AbsListView list, String text) {
		// Searches adapter positions and needs an exact match of a row's first text.
		for (int i = 0; i < list.getAdapter().getCount(); i++)
			if (text.equals(first(list.getAdapter().getView(i, null, list))))
				return i;
		throw new AssertionError(text + " not in " + titles(list));
	}

	private static String first(View v) {
		// Depth-first; the first TextView ends the search even when its text is empty, and a tree
		// with none gives null.
		if (v instanceof TextView)
			return String.valueOf(((TextView) v).getText());
		if (v instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
				String t = first(((ViewGroup) v).getChildAt(i));
				if (t != null)
					return t;
			}
		return null;
	}

	/** The titles in a table of current.db, in row order. */
	private static String table(String name) {
		// A fresh connection on each call, so it sees what the app has committed and keeps nothing
		// open between assertions.
		SQLiteDatabase db = SQLiteDatabase.openDatabase(
				RuntimeEnvironment.getApplication().getDatabasePath("current.db").getPath(), null, 0);
		Cursor c = db.rawQuery("SELECT MUSICTITLE FROM " + name + " ORDER BY _id", null);
		StringBuilder out = new StringBuilder();
		while (c.moveToNext())
			out.append('[').append(c.getString(0)).append(']');
		c.close();
		db.close();
		return out.toString();
	}
}
