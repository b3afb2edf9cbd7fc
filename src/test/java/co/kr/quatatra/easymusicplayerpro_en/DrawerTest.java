package co.kr.quatatra.easymusicplayerpro_en;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import co.kr.quatatra.easymusicplayerprofree.R;

@RunWith(RobolectricTestRunner.class)
public class DrawerTest {

	@Test
	public void eachPageListsTheSampleSongs() throws Exception {
		MediaHost.install();
		Drawer drawer = Robolectric.buildActivity(Drawer.class).setup().get();
		ViewPager pager = (ViewPager) drawer.findViewById(R.id.pager);
		// Songs, albums, artists, genres and folders: the row count and some rows of each page.
		int[] counts = {5, 4, 4, 3, 2};
		String[][] rows = {
				{"[Northern Lights][The Example Band][00:12]", "[field recording][<unknown>][00:05]"},
				{"[First Light][The Example Band]", "[Night Walks][Mina Park]", "[City Lines][Jonas Reed]"},
				{"[The Example Band][2]", "[Mina Park][1]", "[<unknown>][1]"},
				{"[Rock][2]", "[Jazz][1]", "[Blues][1]"},
				{"[Evening][3]", "[First Light][2]"}};
		for (int page = 0; page < counts.length; page++) {
			pager.setCurrentItem(page, false);
			AbsListView list = (AbsListView) drawer.getSupportFragmentManager()
					.findFragmentByTag("android:switcher:" + R.id.pager + ":" + page).getView()
					.findViewById(R.id.mylist);
			// FolderList and GenreList fill their lists on a worker thread.
			for (int i = 0; i < 100 && (list.getAdapter() == null || list.getAdapter().isEmpty()); i++) {
				Thread.sleep(50);
				shadowOf(Looper.getMainLooper()).idle();
			}
			list.measure(View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.EXACTLY),
					View.MeasureSpec.makeMeasureSpec(3000, View.MeasureSpec.EXACTLY));
			list.layout(0, 0, 1000, 3000);
			StringBuilder shown = new StringBuilder();
			for (int i = 0; i < list.getChildCount(); i++) {
				texts(list.getChildAt(i), shown.append('\n'));
			}
			assertEquals(shown.toString(), counts[page], list.getChildCount());
			for (String row : rows[page]) {
				assertTrue(shown.toString(), shown.toString().contains(row));
			}
		}
	}

	private static void texts(View v, StringBuilder out) {
		if (v instanceof TextView) {
			out.append('[').append(((TextView) v).getText()).append(']');
		} else if (v instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
				texts(((ViewGroup) v).getChildAt(i), out);
			}
		}
	}
}
