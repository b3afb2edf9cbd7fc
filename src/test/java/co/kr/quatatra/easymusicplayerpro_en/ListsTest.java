package co.kr.quatatra.easymusicplayerpro_en;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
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
import android.widget.PopupMenu;
import android.widget.Spinner;
import android.widget.TextView;

import co.kr.quatatra.easymusicplayerpro_en.util.TextPref;
import co.kr.quatatra.easymusicplayerprofree.R;

import androidx.test.platform.app.InstrumentationRegistry;

import com.mobeta.android.dslv.DragSortListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowPopupMenu;
import org.robolectric.shadows.ShadowToast;

/**
 * The Drawer's group pages opening SelectList, favourites, user playlists in EditList and the
 * recently-played page, through their views with the sample songs and the running service.
 */
@RunWith(RobolectricTestRunner.class)
public class ListsTest {

	@Test
	public void groupRowsOpenSelectListWhoseButtonsReachTheService() throws Exception {
		MediaHost.install();
		Easymp3 player = MediaHost.startPlayer();
		Drawer drawer = drawer(player);
		String[][] cases = { { "1", "Night Walks", "[Blue Evening]" },
				{ "2", "Mina Park", "[Blue Evening]" }, { "3", "Blues", "[Late Tram]" },
				{ "4", "Evening", "[Blue Evening][Late Tram][field recording]" } };
		SelectList folder = null;
		for (String[] c : cases) {
			AbsListView groups = list(drawer, Integer.parseInt(c[0]), R.id.mylist);
			int row = find(groups, c[1]);
			groups.performItemClick(null, row, row);
			SelectList select = Robolectric.buildActivity(SelectList.class,
					shadowOf(drawer).getNextStartedActivity()).setup().get();
			assertEquals(c[1], c[2], titles((AbsListView) select.findViewById(R.id.list)));
			folder = select;
		}
		AbsListView songs = (AbsListView) folder.findViewById(R.id.list);
		songs.performItemClick(null, 0, 0);
		MediaHost.idle(1);
		assertEquals("Blue Evening", playing());
		Iservice service = Iservice.Stub.asInterface(MediaHost.service().onBind(null));
		assertTrue(service.s_playing());
		folder.findViewById(R.id.drawer_ff).performClick();
		MediaHost.idle(1);
		assertEquals("Late Tram", playing());
		folder.findViewById(R.id.drawer_rew).performClick();
		MediaHost.idle(1);
		assertEquals("Blue Evening", playing());
		folder.findViewById(R.id.drawer_play).performClick();
		MediaHost.idle(1);
		assertFalse(service.s_check_playing());
	}

	@Test
	public void favouritesAreMarkedReorderedAndRemovedAndRecentlyPlayedListsNewestFirst() throws Exception {
		MediaHost.install();
		Easymp3 player = MediaHost.startPlayer();
		ActivityController<Drawer> picker = MediaHost.openPicker(player);
		Drawer drawer = picker.get();
		AbsListView songs = list(drawer, 0, R.id.mylist);
		ImageButton heart = (ImageButton) player.findViewById(R.id.favorite_button);
		String[] p = new String[3];
		for (int i = 0; i < 3; i++) {
			songs.performItemClick(null, i, i);
			MediaHost.idle(1);
			p[i] = playing();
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
		favourites.moveItem(0, 2);
		assertEquals(rows(p[1], p[2], p[0]), table("EMP_Favorite"));
		assertEquals(table("EMP_Favorite"), titles(favourites));
		// Playing the second favourite, the row above it goes: next is still the one after it.
		favourites.performItemClick(null, 1, 1);
		MediaHost.idle(1);
		assertEquals(p[2], playing());
		favourites.removeItem(0);
		MediaHost.idle(1);
		assertEquals(rows(p[2], p[0]), table("EMP_Favorite"));
		assertEquals(table("EMP_Favorite"), titles(favourites));
		View next = player.findViewById(R.id.next);
		long t = SystemClock.uptimeMillis();
		next.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 5, 5, 0));
		next.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, 5, 5, 0));
		MediaHost.idle(1);
		assertEquals(p[0], playing());

		picker.pause().resume(); // back to the picker from the player
		AbsListView recently = list(drawer, 6, R.id.list);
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
		addToUserList(songs, 1, 3);
		addToUserList(songs, 2, 3);
		assertEquals(rows(names[0], names[1], names[2]), table("MyList"));

		// Nothing has played yet: EditList opens on the current list.
		DragSortListView edit = (DragSortListView) list(drawer, 7, android.R.id.list);
		Spinner lists = (Spinner) edit.getRootView().findViewById(R.id.playlistspinner);
		assertEquals("Now playing", lists.getSelectedItem());
		assertEquals("", titles(edit));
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
		assertEquals("", table("EMP_Current") + table("EMP_Favorite")); // both still there
	}

	// --- helpers ---

	private static Drawer drawer(Easymp3 player) {
		return MediaHost.openPicker(player).get();
	}

	/** The list of a Drawer page, once it is filled (two pages fill theirs on a worker thread). */
	private static AbsListView list(Drawer drawer, int page, int id) throws InterruptedException {
		((ViewPager) drawer.findViewById(R.id.pager)).setCurrentItem(page, false);
		shadowOf(Looper.getMainLooper()).idle();
		AbsListView list = (AbsListView) drawer.getSupportFragmentManager()
				.findFragmentByTag("android:switcher:" + R.id.pager + ":" + page).getView().findViewById(id);
		for (int i = 0; (page == 3 || page == 4) && i < 100 && (list.getAdapter() == null || list.getAdapter().isEmpty()); i++) {
			Thread.sleep(50);
			shadowOf(Looper.getMainLooper()).idle();
		}
		list.measure(View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(3000, View.MeasureSpec.EXACTLY));
		list.layout(0, 0, 1000, 3000);
		return list;
	}

	/** The popup's "add to user list", then the list dialog's entry at pos. */
	private static void addToUserList(AbsListView songs, int row, int pos) {
		songs.getChildAt(row).findViewById(R.id.folderpopup).performClick();
		PopupMenu popup = ShadowPopupMenu.getLatestPopupMenu();
		shadowOf(popup).getOnMenuItemClickListener().onMenuItemClick(popup.getMenu().findItem(R.id.menu_adduserlist));
		popup.dismiss();
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(pos);
		shadowOf(Looper.getMainLooper()).idle();
	}

	private static void yes() {
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** The first TextView of each row, each in brackets. */
	private static String titles(AbsListView list) {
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
		for (int i = 0; i < list.getAdapter().getCount(); i++)
			if (text.equals(first(list.getAdapter().getView(i, null, list))))
				return i;
		throw new AssertionError(text + " not in " + titles(list));
	}

	private static String first(View v) {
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

	/** The title of the song textpref's URI names. */
	private static String playing() throws Exception {
		TextPref pref = new TextPref(RuntimeEnvironment.getApplication().getFilesDir() + "/textpref.pref");
		pref.Ready();
		Cursor c = RuntimeEnvironment.getApplication().getContentResolver()
				.query(Uri.parse(pref.ReadString("URI", null)), new String[] { "title" }, null, null, null);
		c.moveToFirst();
		String title = c.getString(0);
		c.close();
		return title;
	}

	/** The titles in a table of current.db, in row order. */
	private static String table(String name) {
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
