/*
 * Places three widgets, one each of AppWidget, AppWidget1_1 and AppWidget2_1, on Robolectric's
 * widget host and presses their buttons, checking the playback service and all three views after
 * each press. HostWidgets applies any partial update to the placed views, so what the service
 * sends shows up there. textpref.pref is written first, so the service starts from a known list
 * and position.
 */
package co.kr.quatatra.easymusicplayerpro_en;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;
import android.widget.RemoteViews;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowAppWidgetManager;
import org.robolectric.util.ReflectionHelpers;

import co.kr.quatatra.easymusicplayerpro_en.appwidget.AppWidget;
import co.kr.quatatra.easymusicplayerpro_en.appwidget.AppWidget1_1;
import co.kr.quatatra.easymusicplayerpro_en.appwidget.AppWidget2_1;
import co.kr.quatatra.easymusicplayerpro_en.util.TextPref;
import co.kr.quatatra.easymusicplayerprofree.R;

/**
 * The three widgets placed on the home screen: their buttons reach the playback service, which
 * fills their titles, art and play images.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = WidgetTest.HostWidgets.class)
public class WidgetTest {

	/** The home screen's part that Robolectric lacks: a partial update lands on the placed view. */
	@Implements(AppWidgetManager.class)
	public static class HostWidgets extends ShadowAppWidgetManager {
		@Implementation
		protected void partiallyUpdateAppWidget(int[] appWidgetIds, RemoteViews views) {
			for (int id : appWidgetIds) {
				// reapply replays the RemoteViews actions onto the view already placed for each
				// id, so content this update does not touch stays.
				views.reapply(RuntimeEnvironment.getApplication(), getViewFor(id));
			}
		}
	}

	private ShadowAppWidgetManager widgets;

	/**
	 * The home screen places a widget; a device sends APPWIDGET_ENABLED to each provider at its
	 * first widget, Robolectric only to the first provider of a test.
	 */
	private int place(Class<? extends AppWidgetProvider> provider, int layout) {
		ReflectionHelpers.setStaticField(ShadowAppWidgetManager.class, "isWidgetsEnabled", false);
		return widgets.createWidget(provider, layout);
	}

	private void click(int widget, int button) {
		widgets.getViewFor(widget).findViewById(button).performClick();
		// Idling the main looper lets the work the click starts, and the updates that follow, run
		// before the caller checks.
		shadowOf(Looper.getMainLooper()).idle();
	}

	private static int image(View widget, int id) {
		// getCreatedFromResId tells which drawable resource the image was set from, so the play or
		// pause state is compared by resource id.
		return shadowOf(((ImageView) widget.findViewById(id)).getDrawable()).getCreatedFromResId();
	}

	private void shows(String title, boolean playing, int w41, int w11, int w21) throws Exception {
		int play = playing ? R.drawable.w_transparent_pause : R.drawable.w_transparent_play;
		View v41 = widgets.getViewFor(w41), v11 = widgets.getViewFor(w11), v21 = widgets.getViewFor(w21);
		assertEquals(title, ((TextView) v41.findViewById(R.id.wTitle)).getText().toString());
		assertEquals(title, ((TextView) v21.findViewById(R.id.wTitle21)).getText().toString());
		assertEquals(play, image(v41, R.id.wPlay));
		assertEquals(play, image(v11, R.id.wPlay11));
		assertEquals(play, image(v21, R.id.wPlay21));
		// The 1x1 widget must show an image other than the cd drawable.
		assertNotEquals(R.drawable.cd, image(v11, R.id.widget_image11));
		assertEquals(playing, Iservice.Stub.asInterface(MediaHost.service().onBind(null)).s_check_playing());
	}

	@Test
	public void buttonsReachTheServiceAndTheWidgetsShowTheSong() throws Exception {
		Application app = RuntimeEnvironment.getApplication();
		MediaHost.install();
		// The list the player left behind: all songs, at the first one (Blue Evening).
		TextPref pref = new TextPref(app.getFilesDir() + "/textpref.pref");
		pref.Ready();
		// The category and position say which list and song the service starts from.
		pref.WriteString("CATEGORY", "MUSIC");
		pref.WriteInt("CurrentPosition", 0);
		pref.CommitWrite();

		widgets = shadowOf(AppWidgetManager.getInstance(app));
		int w41 = place(AppWidget.class, R.layout.widget_layout);
		int w11 = place(AppWidget1_1.class, R.layout.widget_layout1_1);
		int w21 = place(AppWidget2_1.class, R.layout.widget_layout2_1);

		// No service exists until the first widget button starts it.
		assertNull(MediaHost.service());
		click(w41, R.id.wPlay);
		shows("Blue Evening", true, w41, w11, w21);
		click(w41, R.id.wNext);
		shows("Late Tram", true, w41, w11, w21);
		// Two nexts from the first song, one from each of two widgets, reach the third song.
		click(w11, R.id.wNext11);
		shows("field recording", true, w41, w11, w21);
		// Two previouses, from the 2x1 and the 4x1, go back to the first song.
		click(w21, R.id.wPrevious21);
		click(w41, R.id.wPrevious);
		shows("Blue Evening", true, w41, w11, w21);
		// Play on the 2x1 while a song is playing pauses it, and all three play images follow.
		click(w21, R.id.wPlay21);
		shows("Blue Evening", false, w41, w11, w21);
	}
}
