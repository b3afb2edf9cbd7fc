/*
 * Drives the Preference settings activity under Robolectric. One test looks every key up on the
 * built screen; the others click a preference, answer the dialog it opens and read the result
 * where the program leaves it, in textpref.pref or in the application's broadcast log. JUnit makes
 * a new instance for each test, so the controller field gives every test its own activity.
 */
package co.kr.quatatra.easymusicplayerpro_en;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Environment;
import android.os.SystemClock;
import android.preference.ListPreference;
import android.preference.PreferenceManager;
import android.preference.TwoStatePreference;
import android.view.MotionEvent;
import android.view.View;

import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;

import co.kr.quatatra.easymusicplayerpro_en.util.TextPref;

@RunWith(RobolectricTestRunner.class)
public class PreferenceTest {

	// the keys Preference.java hooks, and the keys the code reads from the default SharedPreferences
	private static final String CLICKED = "visualizercolor gasacolor gasaoutlinecolor mediascanning gasaoutlinewidth searchtime fadeduration lizerstrength";
	private static final String BOOLEANS = "showthumb gasa proximityplay screen httpalbumart studymode autoeq earphonekey enablelockscreen headsetautoplay headsetautopause blurimage playlist smoothscroll image_search tofilename setanimation vibmode gasashow id3first fullscreen bigimage widgetblur disabledefaultlockscreen hardwareaccel";
	/**
	 * Each pair is key=default, and the default must be one of the list's entry values, so
	 * renaming an entry value breaks this test.
	 */
	private static final String STRINGS = "intheme=black2 progressbar=RGB_Cyan albumartsequence=0 albumarteffect=box widgettheme=basic chooselyricsserver=2";

	private ActivityController<Preference> controller = Robolectric.buildActivity(Preference.class);

	private Preference open() {
		return controller.setup().get();
	}

	/**
	 * performClick with the screen runs the preference's click handling. Draining the main looper
	 * afterwards lets the dialog or work it posts appear before the caller looks for it.
	 */
	private void click(Preference a, String key) {
		a.findPreference(key).performClick(a.getPreferenceScreen());
		ShadowLooper.idleMainLooper();
	}

	@Test
	@SuppressWarnings("deprecation")
	public void opensWithEveryPreference() {
		Preference a = open();
		for (String key : CLICKED.split(" "))
			assertNotNull(key, a.findPreference(key));
		for (String key : BOOLEANS.split(" "))
			assertTrue(key, a.findPreference(key) instanceof TwoStatePreference);
		for (String keyDefault : STRINGS.split(" ")) {
			String[] kd = keyDefault.split("=");
			ListPreference list = (ListPreference) a.findPreference(kd[0]);
			assertTrue(keyDefault, Arrays.asList(list.getEntryValues()).contains(kd[1]));
		}
		// 8 clicked keys + 25 two-state + 6 lists = 39. getPreferenceCount counts only the
		// screen's direct children, so adding a preference or wrapping these in a category changes
		// the number.
		assertEquals(8 + 25 + 6, a.getPreferenceScreen().getPreferenceCount());
	}

	@Test
	@SuppressWarnings("deprecation")
	public void pickedVisualizerColourIsStoredWithItsFlag() throws Exception {
		Preference a = open();
		click(a, "visualizercolor");
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		// the hue bar runs from 360 at its top to 0 at its bottom: its middle is cyan
		View hue = dialog.findViewById(yuku.ambilwarna.R.id.ambilwarna_viewHue);
		long t = SystemClock.uptimeMillis();
		hue.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 0, hue.getMeasuredHeight() / 2f, 0));
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		ShadowLooper.idleMainLooper();

		// The dialog's choice is read back from the file under getFilesDir. Ready is called before
		// any read, as every use of TextPref here does.
		TextPref p = new TextPref(a.getFilesDir() + "/textpref.pref");
		p.Ready();
		// The fallbacks 0 and false make a missing key fail rather than pass.
		assertEquals(0xff00ffff, p.ReadInt("VisualizerColor", 0));
		assertTrue(p.ReadBoolean("ChangeVisualizerColor", false));
	}

	@Test
	public void confirmedMediaScanSendsTheScanBroadcast() {
		Preference a = open();
		click(a, "mediascanning");
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		ShadowLooper.idleMainLooper();

		List<Intent> sent = shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents();
		// The broadcast log keeps every intent in order, so the last one is the scan the
		// confirmation sent, whatever was broadcast during setup.
		Intent scan = sent.get(sent.size() - 1);
		assertEquals(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, scan.getAction());
		assertEquals("file://" + Environment.getExternalStorageDirectory(), scan.getDataString());
	}

	@Test
	public void leavingSendsTheStoredWidgetTheme() {
		// commit writes synchronously, so both values are in place before the activity starts.
		PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
				.putString("widgettheme", "dark").putBoolean("widgetblur", false).commit();
		open();
		controller.pause().stop();

		List<Intent> sent = shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents();
		Intent theme = sent.get(sent.size() - 1);
		assertEquals("co.kr.quatatra.easymp3pro.WIDGETTHEME", theme.getAction());
		assertEquals("dark", theme.getStringExtra("WIDGETTHEME"));
		// The fallback true means only an explicit false in the intent passes.
		assertEquals(false, theme.getBooleanExtra("WIDGETBLUR", true));
		assertTrue(theme.getBooleanExtra("PREFERENCE_SEND", false));
	}
}
