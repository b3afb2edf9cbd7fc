/*
 * Starts a LyricsArtServer over the lyrics and art folders of the test resources before each test
 * and points the three host properties at it. The program's lyric search and album art fetches
 * then reach it from worker threads. Tests wait in until, which sleeps and drains the main looper
 * in turns, for the results those threads post back. The lyric test pauses and resumes the player
 * by hand around the SearchLyrics screen it starts.
 */
package co.kr.quatatra.easymusicplayerpro_en;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextSwitcher;
import android.widget.TextView;

import androidx.test.platform.app.InstrumentationRegistry;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import co.kr.quatatra.easymusicplayerprofree.R;
import webservices.LyricsArtServer;

/**
 * Lyric search and web album art against the stand-in web server (stubs/webservices), which the
 * lyrics.host, imagesearch.host and lastfm.host settings point at for each test.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class WebServicesTest {
	private File data;
	private LyricsArtServer server;

	@Before
	public void startStandIn() throws Exception {
		// The webstub folder on the test classpath. Turning its URI into a File works while the
		// test resources are a plain directory.
		data = new File(getClass().getResource("/webstub").toURI());
		server = new LyricsArtServer(new File(data, "lyrics"), new File(data, "art"));
		String base = server.start();
		System.setProperty("lyrics.host", base);
		System.setProperty("imagesearch.host", base);
		System.setProperty("lastfm.host", base);
	}

	@After
	public void stopStandIn() {
		// Clearing the properties and stopping the server after each test keeps one test's address
		// from reaching the next.
		System.clearProperty("lyrics.host");
		System.clearProperty("imagesearch.host");
		System.clearProperty("lastfm.host");
		server.stop();
	}

	@Test
	public void lyricSearchSavesTheChosenLyricsAndThePlayerShowsThemOrSaysNoneFound() throws Exception {
		setting("gasashow");
		Easymp3 player = playFirstSong();
		player.findViewById(R.id.search).performClick();
		Intent open = shadowOf(player).getNextStartedActivity();
		// Robolectric only records the started activity; it does not run it or pause the player.
		// So the test pauses the player itself and builds SearchLyrics from the recorded intent.
		InstrumentationRegistry.getInstrumentation().callActivityOnPause(player);
		final SearchLyrics search = Robolectric.buildActivity(SearchLyrics.class, open).setup().get();
		EditText track = search.findViewById(R.id.trackname);

		// A title the server has no lyrics for.
		track.setText("Red Morning");
		search.findViewById(R.id.search).performClick();
		final String notFound = search.getString(R.string.notfoundlyrics);
		until(() -> notFound.equals(ShadowToast.getTextOfLatestToast()));
		assertEquals(notFound, ShadowToast.getTextOfLatestToast());
		// No list of results followed the search's progress dialog, and nothing was saved.
		assertTrue(ShadowDialog.getLatestDialog() instanceof ProgressDialog);
		File saved = new File(open.getStringExtra("lyricsPath"));
		assertFalse(saved.exists());

		// The playing song's title: one result, chosen, saved, and the search screen closes.
		track.setText("Blue Evening");
		search.findViewById(R.id.search).performClick();
		// The same subclass relation is why the wait excludes ProgressDialog: it ends only when a
		// results dialog has replaced it.
		until(() -> ShadowAlertDialog.getLatestAlertDialog() != null
				&& !(ShadowAlertDialog.getLatestAlertDialog() instanceof ProgressDialog));
		AlertDialog results = ShadowAlertDialog.getLatestAlertDialog();
		// Each result reads artist, a line break, then title.
		assertArrayEquals(new CharSequence[] {"Mina Park\nBlue Evening"}, shadowOf(results).getItems());
		shadowOf(results).clickOnItem(0);
		until(search::isFinishing);
		assertTrue(search.isFinishing());
		List<String> lines = Files.readAllLines(new File(data, "lyrics/Mina Park - Blue Evening.lrc").toPath());
		// The saved lines must match the server's file line for line, read as UTF-8.
		assertEquals(lines, Files.readAllLines(saved.toPath(), StandardCharsets.UTF_8));

		InstrumentationRegistry.getInstrumentation().callActivityOnResume(player);
		MediaHost.idle(1);
		View centre = player.findViewById(R.id.lyrics_view_2);
		assertEquals(View.VISIBLE, centre.getVisibility());
		String line = String.valueOf(((TextView) ((TextSwitcher) centre).getCurrentView()).getText());
		// The shown line must be the text after the closing bracket of some timed line of the
		// file.
		assertTrue(line, lines.stream().anyMatch(l -> l.endsWith("]" + line)));
	}

	@Test
	public void webAlbumArtShowsTheStandInsPictureForASongWithoutArtwork() throws Exception {
		setting("httpalbumart");
		Easymp3 player = playFirstSong();
		final ImageView cover = player.findViewById(R.id.big_image);
		final View progress = player.findViewById(R.id.downprogressBar);
		// Both must hold: the progress bar is hidden and a bitmap is on the cover.
		until(() -> progress.getVisibility() != View.VISIBLE && cover.getDrawable() instanceof BitmapDrawable);
		Bitmap art = ((BitmapDrawable) cover.getDrawable()).getBitmap();
		// The picture is one colour; the cover effect changes only its edges.
		assertEquals(0xFF3366CC, art.getPixel(art.getWidth() / 2, art.getHeight() / 2));
	}

	private static void setting(String key) {
		// commit writes synchronously, so the setting is in place before the player starts.
		PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
				.putBoolean(key, true).commit();
	}

	/** The player, with the song picker's first song (Blue Evening, Mina Park, no artwork) playing. */
	private static Easymp3 playFirstSong() {
		MediaHost.install();
		Easymp3 player = MediaHost.startPlayer();
		MediaHost.pickSong(player, 0);
		assertEquals("Blue Evening", String.valueOf(((TextView) player.findViewById(R.id.title_border)).getText()));
		return player;
	}

	/** Runs the main looper while the program's worker threads reach the stand-in, up to 10 s. */
	private static void until(BooleanSupplier done) throws InterruptedException {
		// At most 200 passes of 50 ms, about 10 s. On timeout it returns quietly, and the next
		// assertion reports the failure.
		for (int i = 0; i < 200 && !done.getAsBoolean(); i++) {
			Thread.sleep(50);
			// Draining the main looper runs what the worker threads posted to it.
			shadowOf(Looper.getMainLooper()).idle();
		}
	}
}
