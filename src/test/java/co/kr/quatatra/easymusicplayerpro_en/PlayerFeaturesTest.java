/*
 * Drives the player activity under Robolectric and checks that its equalizer, bass boost,
 * virtualizer, reverb and visualizer controls reach the effect objects held by the running
 * service. It also checks that lyrics follow playback and that the song menus, file information
 * and exit dialogs behave. Before each test, start() installs the sample music and launches the
 * player through MediaHost. After each test, end() clears the static flag, waits for the player's
 * VLThread, then sets the flag again. The helpers share the player field and run the main looper
 * after every action, and play() picks a song by title from the Drawer picker. Results are read
 * from the service's private fields, from the TextPref files the player writes and from the views
 * themselves.
 */
package co.kr.quatatra.easymusicplayerpro_en;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.media.RingtoneManager;
import android.media.audiofx.BassBoost;
import android.media.audiofx.Equalizer;
import android.media.audiofx.PresetReverb;
import android.media.audiofx.Virtualizer;
import android.media.audiofx.Visualizer;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.PopupMenu;
import android.widget.Spinner;
import android.widget.TextSwitcher;
import android.widget.TextView;

import java.io.File;
import java.util.concurrent.TimeUnit;

import androidx.test.platform.app.InstrumentationRegistry;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowPopupMenu;
import org.robolectric.shadows.ShadowVisualizer.VisualizerSource;
import org.robolectric.util.ReflectionHelpers;

import co.kr.quatatra.easymusicplayerpro_en.util.TextPref;
import co.kr.quatatra.easymusicplayerpro_en.util.VerticalSeekBar;
import co.kr.quatatra.easymusicplayerprofree.R;

/**
 * The player's effects, visualizer modes, lyrics, song popups and dialogs, through its own views
 * with the media-store stand-in's sample songs and the running service.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class PlayerFeaturesTest {

	/**
	 * The activity under test, created afresh by start() for every test.
	 */
	private Easymp3 player;
	/**
	 * Root of the installed sample music, used to build the absolute paths that the share intent,
	 * the tag editor and the file info must show.
	 */
	private File music;

	@Before
	public void start() {
		// A fresh process: the EQ spinner's first-call guard is a static.
		ReflectionHelpers.setStaticField(Easymp3.class, "mInitSpinner", false);
		// The music is installed before the player starts, and the returned root is kept for the
		// path checks.
		music = MediaHost.install();
		player = MediaHost.startPlayer();
	}

	/** On a device the player's process ends here, and its lyric thread with it. */
	@After
	public void end() throws InterruptedException {
		// Statics outlive a test in this JVM, so the flag is cleared while every thread of the
		// nested VLThread class gets up to 2 s to finish, then set back for the next test's
		// player.
		ReflectionHelpers.setStaticField(Easymp3.class, "flag", false);
		for (Thread thread : Thread.getAllStackTraces().keySet()) {
			// Threads are matched by the nested class's binary name, so the test needs no
			// reference to the class itself.
			if (thread.getClass().getName().equals(Easymp3.class.getName() + "$VLThread")) {
				thread.join(2000);
			}
		}
		ReflectionHelpers.setStaticField(Easymp3.class, "flag", true);
	}

	@Test
	public void eqPresetsUserPresetAndEffectButtonsReachTheService() throws Exception {
		play("Blue Evening");
		// The EQ panel is opened and given a looper second before its own enable button is
		// pressed.
		click(R.id.EQbutton);
		MediaHost.idle(1);
		click(R.id.eqbutton);
		Equalizer eq = service("mEqualizer");
		assertTrue(eq.getEnabled());

		Spinner presets = (Spinner) player.findViewById(R.id.eqspinner);
		// Preset position 4 shows its gains in dB on the labels, and the equalizer holds the same
		// values in millibels: 6 dB on band 0 is 600 mB, 4 dB on band 3 is 400 mB.
		select(presets, 4);
		assertEquals("6 0 2 4 1", labels());
		assertEquals("600 0 200 400 100", levels(eq));
		View save = player.findViewById(R.id.saveeqbutton);
		// The save button stays hidden for built-in presets and appears only for the user preset
		// below.
		assertEquals(View.INVISIBLE, save.getVisibility());

		// User preset 2 is flat until saved; the top of band 0's slider is +15 dB.
		select(presets, 15);
		assertEquals(View.VISIBLE, save.getVisibility());
		assertEquals("0 0 0 0 0", labels());
		VerticalSeekBar band0 = (VerticalSeekBar) player.findViewById(R.id.Band0);
		long now = SystemClock.uptimeMillis();
		// The down and up at point (0, 0) land on the bar's top edge, so band 0 goes to its
		// maximum and the label reads 15 while the equalizer holds 1500 mB.
		band0.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 1, 0, 0));
		band0.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, 1, 0, 0));
		idle();
		assertEquals("15 0 0 0 0", labels());
		assertEquals("1500 0 0 0 0", levels(eq));
		save.performClick();
		// The stored number, 3000, is checked as is; it is not the 1500 mB level the equalizer
		// holds.
		assertEquals(3000, player.getSharedPreferences("userEQ", 0).getInt("EQ_user2_band0", 0));
		// Leaving for preset 1 flattens the bands, and coming back to position 15 must restore 15
		// dB from the saved user preset.
		select(presets, 1);
		assertEquals("0 0 0 0 0", levels(eq));
		select(presets, 15);
		assertEquals("15 0 0 0 0", labels());
		assertEquals("1500 0 0 0 0", levels(eq));

		// The effect objects are taken from the service once, so the same instances are checked
		// after being switched on and after being switched off.
		BassBoost bass = service("mBassBoost");
		Virtualizer virtualizer = service("mVirtualizer");
		PresetReverb reverb = service("mPresetReverb");
		click(R.id.Bassboostbutton);
		click(R.id.virtualbutton);
		click(R.id.Reverbbutton);
		assertTrue(bass.getEnabled() && virtualizer.getEnabled() && reverb.getEnabled());
		// The reverb spinner's position is used directly as the preset number and is also saved as
		// ReverbPreset in texteqpref.pref.
		select((Spinner) player.findViewById(R.id.reverbspinner), 3);
		assertEquals(3, reverb.getPreset());
		assertEquals(3, pref("texteqpref.pref").ReadInt("ReverbPreset", 0));
		// Each button toggles, so a second press of every effect button, the equalizer's included,
		// leaves all four disabled.
		click(R.id.Bassboostbutton);
		click(R.id.virtualbutton);
		click(R.id.Reverbbutton);
		click(R.id.eqbutton);
		assertFalse(bass.getEnabled() || virtualizer.getEnabled() || reverb.getEnabled() || eq.getEnabled());
	}

	@Test
	@GraphicsMode(GraphicsMode.Mode.NATIVE)
	public void visualizerModeButtonsSwapTheViewAndTellTheService() throws Exception {
		play("Blue Evening");
		// Loud audio: a full-scale waveform and FFT.
		shadowOf(ReflectionHelpers.<Visualizer>getField(MediaHost.service(), "mVisualizer")).setSource(new VisualizerSource() {
			public int getWaveForm(byte[] wave) {
				for (int i = 0; i < wave.length; i++) {
					// A square wave that switches between 0 and 255 every 32 samples, while every
					// FFT byte is 100.
					wave[i] = (byte) (i % 64 < 32 ? 0 : 255);
				}
				return Visualizer.SUCCESS;
			}

			public int getFft(byte[] fft) {
				java.util.Arrays.fill(fft, (byte) 100);
				return Visualizer.SUCCESS;
			}
		});
		// One expected visualizer() result for each press of vlmode2, from mode 1 to 7; mode 3
		// removes the view and disables the visualizer, and the seventh press stays at mode 6, as
		// the Math.min check on the saved Vlmode shows.
		String[] up = { "VisualizerView3 16 bars", "VisualizerView 16 bars", " off", "VisualizerView2 wave",
				"VisualizerView4 wave", "VisualizerView5 wave", "VisualizerView5 wave" };
		for (int mode = 1; mode <= 7; mode++) {
			click(R.id.vlmode2);
			assertEquals("mode " + mode, up[mode - 1], visualizer());
			// Mode 3 is exempt from drawn() because LinearVL then has no child to render.
			assertTrue("mode " + mode, mode == 3 || drawn());
			assertEquals(Math.min(mode, 6), pref("texteqpref.pref").ReadInt("Vlmode", -1));
		}
		// The expected results for vlmode1 presses, from mode 5 down to 0; mode 0 brings
		// VisualizerView0 with 32 bars.
		String[] down = { "VisualizerView4 wave", "VisualizerView2 wave", " off", "VisualizerView 16 bars",
				"VisualizerView3 16 bars", "VisualizerView0 32 bars" };
		for (int mode = 5; mode >= 0; mode--) {
			click(R.id.vlmode1);
			assertEquals("mode " + mode, down[5 - mode], visualizer());
			assertTrue("mode " + mode, mode == 3 || drawn());
			assertEquals(mode, pref("texteqpref.pref").ReadInt("Vlmode", -1));
		}
	}

	@Test
	public void lrcLinesFollowPlaybackAndId3LyricsShowForTheirSong() throws Exception {
		play("Harbour Road");
		click(R.id.lyrics);
		// Each line must be absent before playback reaches its position in at[], in milliseconds,
		// and shown after.
		String[] lines = { "The boats come in at night", "Lanterns on the water", "Guide us home alright" };
		int[] at = { 2150, 4650, 6650 };
		TextSwitcher line = (TextSwitcher) player.findViewById(R.id.lyrics_view_2);
		assertEquals(View.VISIBLE, line.getVisibility());
		for (int i = 0; i < lines.length; i++) {
			assertFalse(texts(line).contains(lines[i]));
			// playTo moves only the looper clock; shows() then gives the lyric thread real time to
			// catch up.
			playTo(at[i]);
			assertTrue(lines[i], shows(line, lines[i]));
		}

		// This song's lyrics come from its tag, so the id3lyrics view stays gone until the lyrics
		// button shows it, and a second press hides it.
		play("Northern Lights");
		View id3 = player.findViewById(R.id.id3lyrics);
		assertEquals(View.GONE, id3.getVisibility());
		click(R.id.lyrics);
		assertEquals(View.VISIBLE, id3.getVisibility());
		assertTrue(texts(player.findViewById(R.id.id3frame))
				.contains("Northern lights over the bay\nWe keep on walking till the break of day\n"));
		click(R.id.lyrics);
		assertEquals(View.GONE, id3.getVisibility());
	}

	@Test
	public void songPopupsShareSetTheRingtoneAndOpenTheTagEditor() throws Exception {
		play("Late Tram");
		// The player's menu opens the song menu for the current song; 2 is the media id its
		// ringtone URI must end with.
		click(R.id.MENUbutton);
		checkSongMenu("Evening/Late Tram.mp3", 2);
		// Back from the tag editor, the player reloads the song it handed over.
		InstrumentationRegistry.getInstrumentation().callActivityOnPause(player);
		InstrumentationRegistry.getInstrumentation().callActivityOnResume(player);
		MediaHost.idle(1);
		assertEquals("Late Tram", ((TextView) player.findViewById(R.id.title_border)).getText().toString());

		// The adapter builds each row, and the popup button of the Harbour Road row opens the same
		// menu for that song, whose media id is 5.
		ListView list = (ListView) player.findViewById(R.id.mylist);
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			View row = list.getAdapter().getView(i, null, list);
			if (texts(row).contains("Harbour Road")) {
				row.findViewById(R.id.folderpopup).performClick();
			}
		}
		checkSongMenu("First Light/02 Harbour Road.mp3", 5);
	}

	@Test
	public void songMenuAndFileInfoWithoutASongOrATag() throws Exception {
		// A fresh process with an empty list: no song for the menu's song items or the file info.
		ReflectionHelpers.setStaticField(Easymp3.class, "uriinfo", null);
		click(R.id.MENUbutton);
		PopupMenu menu = ShadowPopupMenu.getLatestPopupMenu();
		// With no song, choosing share and tag edit must not throw, and the long click on the
		// extension view is still consumed.
		choose(menu, R.id.menu_share);
		choose(menu, R.id.menu_tagedit);
		assertTrue(player.findViewById(R.id.fileext2).performLongClick());

		// A file without tags: its information with no genre or track.
		play("field recording");
		assertTrue(player.findViewById(R.id.fileext2).performLongClick());
		AlertDialog info = ShadowAlertDialog.getLatestAlertDialog();
		// The newline lets the last line of the message match the "label: value\n" pattern like
		// the others.
		String message = shadowOf(info).getMessage() + "\n";
		// A file without a genre tag shows the label followed by nothing.
		assertTrue(message, message.contains(player.getString(R.string.genre) + ": \n"));
		info.dismiss();
	}

	@Test
	public void fileInfoAndExitDialogs() throws Exception {
		play("Northern Lights");
		assertTrue(player.findViewById(R.id.fileext2).performLongClick());
		AlertDialog info = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals(player.getString(R.string.fileinfo), shadowOf(info).getTitle().toString());
		String message = shadowOf(info).getMessage() + "\n";
		// Labels and expected values pair up by index; each must appear as its own line, "label:
		// value".
		int[] names = { R.string.album, R.string.title, R.string.singer, R.string.genre, R.string.track,
				R.string.time, R.string.location };
		String[] values = { "First Light", "Northern Lights", "The Example Band", "Rock", "1", "00:12",
				new File(music, "First Light/01 Northern Lights.mp3").getPath() };
		for (int i = 0; i < names.length; i++) {
			assertTrue(message, message.contains(player.getString(names[i]) + ": " + values[i] + "\n"));
		}
		info.dismiss();

		// While playing: "no" leaves the music playing, "yes" stops it; both end the process.
		back();
		// The first back while music plays shows a dialog with yes, no and buy buttons.
		checkDialog(R.string.playingmusic, R.string.yes, R.string.no, R.string.buy);
		// The binder is taken before the dialogs so the playing state can still be asked after the
		// process would have ended.
		Iservice service = Iservice.Stub.asInterface(MediaHost.service().onBind(null));
		back();
		// The button's click ends the process, so it runs inside MediaHost.withoutExit.
		MediaHost.withoutExit(() -> {
			ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
			idle();
		});
		idle(); // what the exit cut short
		assertTrue(service.s_playing());
		back();
		MediaHost.withoutExit(() -> {
			ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
			idle();
		});
		idle();
		assertFalse(service.s_playing());
		// Once playback is stopped, back brings a different dialog, with exit, noad and goreview
		// buttons.
		MediaHost.idle(1);
		back();
		checkDialog(R.string.reviewcheck, R.string.exit, R.string.noad, R.string.goreview);
	}

	/** The song menu just opened: share, ringtone and the tag editor (missing, then installed). */
	private void checkSongMenu(String file, int id) throws Exception {
		PopupMenu menu = ShadowPopupMenu.getLatestPopupMenu();
		// Absolute path of the song under the installed music root, as the share and tag-edit
		// intents must carry it.
		String path = new File(music, file).getPath();
		choose(menu, R.id.menu_share);
		Intent share = shadowOf(player).getNextStartedActivity();
		assertEquals(Intent.ACTION_SEND, share.getAction());
		assertEquals("audio/*", share.getType());
		assertEquals(Uri.fromFile(new File(path)), share.getParcelableExtra(Intent.EXTRA_STREAM));

		choose(menu, R.id.menu_bell);
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		idle();
		assertEquals("content://media/external/audio/media/" + id,
				RingtoneManager.getActualDefaultRingtoneUri(player, RingtoneManager.TYPE_RINGTONE).toString());

		choose(menu, R.id.menu_tagedit);
		// Without the editor package, the tag-edit item starts a market intent for it.
		assertEquals("market://details?id=co.kr.quatatra.easymusictageditor",
				shadowOf(player).getNextStartedActivity().getDataString());
		PackageInfo editor = new PackageInfo();
		editor.packageName = "co.kr.quatatra.easymusictageditor";
		// Once the package is known to the package manager, the same item starts the editor
		// activity and passes the song's path as PATH.
		shadowOf(player.getPackageManager()).installPackage(editor);
		choose(menu, R.id.menu_tagedit);
		Intent edit = shadowOf(player).getNextStartedActivity();
		assertEquals("co.kr.quatatra.easytageditor.id3tagedit", edit.getComponent().getClassName());
		assertEquals(path, edit.getStringExtra("PATH"));
		// The package is removed so a later call of this method starts again without it.
		shadowOf(player.getPackageManager()).removePackage(editor.packageName);
	}

	private void checkDialog(int title, int positive, int negative, int neutral) {
		// Checks that the latest dialog is showing and that its title and its positive, negative
		// and neutral button labels match the given string ids, then dismisses it.
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertTrue(dialog.isShowing());
		assertEquals(player.getString(title), shadowOf(dialog).getTitle().toString());
		assertEquals(player.getString(positive), dialog.getButton(DialogInterface.BUTTON_POSITIVE).getText());
		assertEquals(player.getString(negative), dialog.getButton(DialogInterface.BUTTON_NEGATIVE).getText());
		assertEquals(player.getString(neutral), dialog.getButton(DialogInterface.BUTTON_NEUTRAL).getText());
		dialog.dismiss();
	}

	/** Opens the song picker from the player and taps the song with this title. */
	private void play(String title) {
		ActivityController<Drawer> controller = MediaHost.openPicker(player);
		Drawer picker = controller.get();
		ListView songs = (ListView) picker.findViewById(R.id.mylist);
		// Every row whose text contains the title is clicked, not just the first one.
		for (int i = 0; i < songs.getCount(); i++) {
			if (texts(songs.getAdapter().getView(i, null, songs)).contains(title)) {
				songs.performItemClick(null, i, songs.getItemIdAtPosition(i));
			}
		}
		picker.finish(); // it closes, and its polling thread stops
		// The picker's lifecycle is run to destroy, then the looper gets a second so the player
		// handles the pick.
		controller.pause().stop().destroy();
		MediaHost.idle(1);
	}

	/** Runs the host's clock until the song is at ms. */
	private void playTo(int ms) {
		// Idles the looper by the distance from the media player's current position: at 150 ms,
		// playTo(2150) idles 2000 ms.
		int now = ReflectionHelpers.<android.media.MediaPlayer>getField(MediaHost.service(), "mp").getCurrentPosition();
		shadowOf(Looper.getMainLooper()).idleFor(ms - now, TimeUnit.MILLISECONDS);
	}

	/**
	 * Whether the switcher shows the line once the player's lyric thread (real time) has caught up.
	 * The host's ViewAnimator keeps its own displayed child, so the line is looked for in both.
	 */
	private static boolean shows(TextSwitcher line, String expected) throws InterruptedException {
		// Up to 100 tries of 50 ms, about 5 s of real time, with the looper run after each sleep.
		for (int i = 0; i < 100 && !texts(line).contains(expected); i++) {
			Thread.sleep(50);
			idle();
		}
		return texts(line).contains(expected);
	}

	/** The visualizer view in LinearVL and what the service gives it. */
	private String visualizer() throws Exception {
		// Builds, for example, "VisualizerView3 16 bars": the simple name of LinearVL's last
		// child, then " off" when the visualizer is disabled, otherwise the length of s_vlbyte as
		// bars when s_vlmode is true, or " wave"; an empty LinearVL gives "" before the suffix.
		ViewGroup vl = (ViewGroup) player.findViewById(R.id.LinearVL);
		String view = vl.getChildCount() == 0 ? "" : vl.getChildAt(vl.getChildCount() - 1).getClass().getSimpleName();
		Iservice service = Iservice.Stub.asInterface(MediaHost.service().onBind(null));
		if (!ReflectionHelpers.<Visualizer>getField(MediaHost.service(), "mVisualizer").getEnabled()) {
			return view + " off";
		}
		return view + (service.s_vlmode() ? " " + service.s_vlbyte().length + " bars" : " wave");
	}

	/** Once the player's thread has handed the view its data, some of it is drawn within its bounds. */
	private boolean drawn() throws InterruptedException {
		ViewGroup vl = (ViewGroup) player.findViewById(R.id.LinearVL);
		View view = vl.getChildAt(vl.getChildCount() - 1);
		// A real 300 ms sleep followed by a looper run lets the player's thread hand the view its
		// data.
		Thread.sleep(300);
		idle();
		// The view is rendered at its laid-out size; Bitmap.createBitmap throws on a zero width or
		// height.
		Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
		view.draw(new Canvas(bitmap));
		int[] pixels = new int[bitmap.getWidth() * bitmap.getHeight()];
		bitmap.getPixels(pixels, 0, bitmap.getWidth(), 0, 0, bitmap.getWidth(), bitmap.getHeight());
		for (int pixel : pixels) {
			// Any non-zero ARGB value, meaning not fully transparent black, counts as drawn.
			if (pixel != 0) {
				return true;
			}
		}
		return false;
	}

	private String labels() {
		// Space-joined texts of the band 0 to 4 labels, such as "6 0 2 4 1".
		StringBuilder s = new StringBuilder();
		for (int id : new int[] { R.id.text_Band0, R.id.text_Band1, R.id.text_Band2, R.id.text_Band3, R.id.text_Band4 }) {
			s.append(s.length() > 0 ? " " : "").append(((TextView) player.findViewById(id)).getText());
		}
		return s.toString();
	}

	private static String levels(Equalizer eq) {
		// Levels of bands 0 to 4 in millibels, joined in the same order as labels().
		StringBuilder s = new StringBuilder();
		for (short band = 0; band < 5; band++) {
			s.append(band > 0 ? " " : "").append(eq.getBandLevel(band));
		}
		return s.toString();
	}

	private void select(Spinner spinner, int position) {
		// The looper gets a second after the selection so the spinner's listener and the service
		// both act on it.
		spinner.setSelection(position);
		MediaHost.idle(1);
	}

	/** Taps the item, which closes the menu. */
	private void choose(PopupMenu menu, int item) {
		// The popup's listener is called directly with the item; the menu is then dismissed and
		// the looper run.
		shadowOf(menu).getOnMenuItemClickListener().onMenuItemClick(menu.getMenu().findItem(item));
		menu.dismiss();
		idle();
	}

	private void back() {
		// A key down and key up pair, so the activity sees a full back press.
		player.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		player.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
		idle();
	}

	private void click(int id) {
		player.findViewById(id).performClick();
		idle();
	}

	private <T> T service(String field) {
		// Reads a private field of the running service; the type comes from the assignment, and a
		// mismatch throws ClassCastException there.
		return ReflectionHelpers.getField(MediaHost.service(), field);
	}

	private TextPref pref(String name) throws Exception {
		// Opens the player's TextPref file by name under its files folder; Ready() is called
		// before any read.
		TextPref pref = new TextPref(player.getFilesDir().getAbsolutePath() + "/" + name);
		pref.Ready();
		return pref;
	}

	private static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	private static String texts(View v) {
		// Collects, depth first and in child order, the text of every TextView, each followed by a
		// newline; other leaf views add nothing.
		if (v instanceof TextView) {
			return ((TextView) v).getText() + "\n";
		}
		StringBuilder s = new StringBuilder();
		for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
			s.append(texts(((ViewGroup) v).getChildAt(i)));
		}
		return s.toString();
	}

	@Test
	@GraphicsMode(GraphicsMode.Mode.NATIVE)
	public void anOutlineTextViewWithItsStrokeOffDrawsItsText() {
		// Stroke off, with a stroke width of 5 and opaque black, so only the plain text is drawn.
		CustomTextView text = new CustomTextView(player, false, 5f, 0xff000000);
		text.setText("Blue Evening");
		// Zero for both specs is UNSPECIFIED, so the view sizes itself to its text before layout.
		text.measure(0, 0);
		text.layout(0, 0, text.getMeasuredWidth(), text.getMeasuredHeight());
		Bitmap bitmap = Bitmap.createBitmap(text.getWidth(), text.getHeight(), Bitmap.Config.ARGB_8888);
		text.draw(new Canvas(bitmap));
		int[] pixels = new int[bitmap.getWidth() * bitmap.getHeight()];
		bitmap.getPixels(pixels, 0, bitmap.getWidth(), 0, 0, bitmap.getWidth(), bitmap.getHeight());
		assertTrue(java.util.Arrays.stream(pixels).anyMatch(pixel -> pixel != 0));
	}
}
