/*
 * Drives the playback service the way the screens do: actions are broadcast under the prefix A
 * with extras, then the main looper is idled so the service's receivers run. Results are read back
 * from the service's broadcasts as Robolectric records them, from the textpref and texteqpref
 * files it shares with the screens, from current.db tables, and, by reflection, from private
 * fields such as mp. setUp installs the sample music and starts the service through a
 * PendingIntent, so every test begins with one running, unbound instance that MediaHost tracks.
 * Some tests bind through Iservice to call the service directly; fades, track ends and A-B repeat
 * are driven by advancing the paused looper clock.
 */
package co.kr.quatatra.easymusicplayerpro_en;

import android.app.Application;
import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.media.MediaPlayer;
import android.media.audiofx.BassBoost;
import android.media.audiofx.Equalizer;
import android.media.audiofx.PresetReverb;
import android.media.audiofx.Virtualizer;
import android.media.audiofx.Visualizer;
import android.net.Uri;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.provider.MediaStore;
import android.widget.TextView;

import co.kr.quatatra.easymusicplayerpro_en.util.Change;
import co.kr.quatatra.easymusicplayerpro_en.util.TextPref;
import co.kr.quatatra.easymusicplayerprofree.R;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowVisualizer;
import org.robolectric.util.ReflectionHelpers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The playback service through its broadcasts, Iservice and shared files, with the media-store
 * stand-in's sample songs (by _id: Blue Evening, Late Tram, field recording, Northern Lights,
 * Harbour Road).
 */
@RunWith(RobolectricTestRunner.class)
public class PlaybackServiceTest {

	/**
	 * Prefix of every action exchanged between service and screens; send adds it and sent strips
	 * it.
	 */
	private static final String A = "co.kr.quatatra.easymp3pro.";
	private Application app;

	@Before
	public void setUp() throws Exception {
		app = RuntimeEnvironment.getApplication();
		MediaHost.install();
		// PendingIntent.send reaches startService, so HostContext creates and starts the service
		// by the same path the app's own PendingIntents take.
		PendingIntent.getService(app, 0, new Intent(app, easymusicbackservice.class),
				PendingIntent.FLAG_UPDATE_CURRENT).send();
		// Runs whatever the service posted while starting, before the test body begins.
		idle();
	}

	private static void idle() {
		// Runs only the tasks due now; the clock does not move.
		shadowOf(Looper.getMainLooper()).idle();
	}

	private static void run(long ms) {
		// Advances the looper clock by ms, running fade steps, playback completion and other
		// delayed tasks as they fall due.
		shadowOf(Looper.getMainLooper()).idleFor(ms, TimeUnit.MILLISECONDS);
	}

	/** Sends an action with name/value extras as the screens do, and lets it arrive. */
	private void send(String action, Object... extras) {
		Intent intent = new Intent(A + action);
		// Extras alternate name and value; a value that is neither Integer nor Boolean is cast to
		// String, so a null value becomes a null String extra, as play does with a null search.
		for (int i = 0; i < extras.length; i += 2) {
			Object v = extras[i + 1];
			if (v instanceof Integer) intent.putExtra((String) extras[i], (Integer) v);
			else if (v instanceof Boolean) intent.putExtra((String) extras[i], (Boolean) v);
			else intent.putExtra((String) extras[i], (String) v);
		}
		app.sendBroadcast(intent);
		// Broadcasts are delivered through the main looper, so idling makes them arrive before
		// send returns.
		idle();
	}

	/** What Easymp3.LoadMedia sends for a picked song. */
	private void play(String category, String search, int position) {
		// Loads the pick with BACKMODE false at the given position; the STARTPAUSE that follows is
		// what sets it playing, as the tests then assert.
		send("LOADMEDIA", "CATEGORY", category, "SEARCH", search, "BACKMODE", false, "CURRENTPOSITION", position);
		send("STARTPAUSE");
	}

	/** The service's broadcasts to the screens since the last call, by action name. */
	private List<String> sent() {
		List<String> actions = new ArrayList<String>();
		// Only these actions count; frequent ones such as the time-position updates are left out,
		// so lists can be compared exactly.
		List<String> told = Arrays.asList("PLAY", "PAUSE", "GETDURATION", "COMPLETE", "NOTIFY");
		for (Intent i : shadowOf(app).getBroadcastIntents())
			if (i.getAction().startsWith(A) && told.contains(i.getAction().substring(A.length())))
				actions.add(i.getAction().substring(A.length()));
		// Clearing makes each call report only what came after the previous one, which is why
		// tests sometimes call sent() just to discard history.
		shadowOf(app).clearBroadcastIntents();
		return actions;
	}

	private Intent lastSent(String action) {
		// Keeps the latest match, or null when the action has not been sent since sent() last
		// cleared the record.
		Intent last = null;
		for (Intent i : shadowOf(app).getBroadcastIntents())
			if (i.getAction().equals(A + action)) last = i;
		return last;
	}

	private TextPref pref(String name) throws Exception {
		TextPref pref = new TextPref(app.getFilesDir().getAbsolutePath() + "/" + name);
		pref.Ready();
		return pref;
	}

	private void write(String name, Object... values) throws Exception {
		TextPref pref = pref(name);
		for (int i = 0; i < values.length; i += 2) {
			// Integer values are written as ints and every other value is cast to Boolean, so only
			// those two types may be passed.
			if (values[i + 1] instanceof Integer) pref.WriteInt((String) values[i], (Integer) values[i + 1]);
			else pref.WriteBoolean((String) values[i], (Boolean) values[i + 1]);
		}
		// Nothing reaches the file until CommitWrite.
		pref.CommitWrite();
	}

	private String column(Uri uri, String column) {
		Cursor c = app.getContentResolver().query(uri, new String[] { column }, null, null, null);
		// The row must exist; on an empty cursor moveToFirst fails and getString throws.
		c.moveToFirst();
		String value = c.getString(0);
		c.close();
		return value;
	}

	/** The title of the song that textpref's URI names. */
	private String title() throws Exception {
		return column(Uri.parse(pref("textpref.pref").ReadString("URI", null)), "title");
	}

	private int position() throws Exception {
		// Gives -1 when the key is absent, i.e. when no song has been loaded.
		return pref("textpref.pref").ReadInt("CurrentPosition", -1);
	}

	private <T> T field(String name) {
		// Reads a private field of the current service instance by name; the generic return lets
		// callers assign it straight to the field's type.
		return ReflectionHelpers.getField(MediaHost.service(), name);
	}

	private MediaPlayer player() {
		return field("mp");
	}

	private Iservice bind() {
		// A one-element array lets the anonymous connection hand the binder back; it stays null
		// until the posted onServiceConnected runs during the idle below.
		final IBinder[] binder = new IBinder[1];
		app.bindService(new Intent(app, easymusicbackservice.class), new ServiceConnection() {
			public void onServiceConnected(ComponentName name, IBinder service) {
				binder[0] = service;
			}

			public void onServiceDisconnected(ComponentName name) {
			}
		}, Context.BIND_AUTO_CREATE);
		idle();
		// asInterface wraps the in-process binder so the test can call the service's methods
		// directly.
		return Iservice.Stub.asInterface(binder[0]);
	}

	/** A row as the screens put one into a list table of current.db. */
	private void addRow(String table, long id) {
		// Appending the id gives the same form as ContentUris.withAppendedId; id 4, for example,
		// ends in /4.
		Uri uri = Uri.withAppendedPath(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, "" + id);
		ContentValues row = new ContentValues();
		row.put("URI", uri.toString());
		row.put("MUSICID", "" + id);
		row.put("MUSICTITLE", column(uri, "title"));
		row.put("SINGER", column(uri, "artist"));
		// Stored as the text Change.TimeChange makes from the raw milliseconds, the same
		// formatting the expected Recently rows use.
		row.put("DURATION", Change.TimeChange(column(uri, "duration")));
		row.put("DATA", column(uri, "_data"));
		// Flags 0 opens read-write without creating, so current.db must already exist when the
		// test adds rows.
		SQLiteDatabase db = SQLiteDatabase.openDatabase(app.getDatabasePath("current.db").getPath(), null, 0);
		db.insert(table, null, row);
		db.close();
	}

	private String lastRecently() {
		SQLiteDatabase db = SQLiteDatabase.openDatabase(app.getDatabasePath("current.db").getPath(), null, 0);
		// Newest rows have the highest _id, so moveToFirst reads the most recent record.
		Cursor c = db.rawQuery("SELECT MUSICTITLE, DURATION FROM EMP_Recently ORDER BY _id DESC", null);
		c.moveToFirst();
		String row = c.getString(0) + " " + c.getString(1);
		c.close();
		db.close();
		return row;
	}

	@Test
	public void eachCategoryPlaysThePickedTrackAndRecordsIt() throws Exception {
		// Favorite holds ids 1 and 2, and EMP_Current ids 4 then 1, so position 1 names Late Tram
		// in Favorite and Blue Evening in the MYLIST case.
		addRow("EMP_Favorite", 1);
		addRow("EMP_Favorite", 2);
		addRow("EMP_Current", 4);
		addRow("EMP_Current", 1);
		// Each row: category, search, picked position, expected title, expected Total. MUSIC at 5
		// among five songs is stored as min(5, 5 - 1) = 4, Harbour Road; the last case's Total of
		// 8 counts the eight plays recorded before it.
		Object[][] cases = {
				{ "MUSIC", null, 3, "Northern Lights", 5 },
				{ "MUSIC", null, 5, "Harbour Road", 5 }, // random play can pass the list's size
				{ "ALBUM_ID", "4", 1, "Harbour Road", 2 },
				{ "FOLDER", "Evening", 2, "field recording", 3 },
				{ "ARTIST", "Jonas Reed", 0, "Late Tram", 1 },
				{ "GENRE", "3", 1, "Harbour Road", 2 },
				{ "PLAYLIST", "EMP_Favorite", 1, "Late Tram", 2 },
				{ "MYLIST", null, 1, "Blue Evening", 2 },
				// newest first: Blue Evening was just played, Late Tram before it
				{ "PLAYLIST", "EMP_Recently", 1, "Late Tram", 8 } };
		// The expected newest Recently row, carried over from the last case that was recorded.
		String recorded = null;
		for (Object[] c : cases) {
			sent();
			play((String) c[0], (String) c[1], (Integer) c[2]);
			String what = Arrays.toString(c);
			assertEquals(what, c[3], title());
			TextPref pref = pref("textpref.pref");
			assertEquals(what, c[4], pref.ReadInt("Total", 0));
			// The stored position is the pick, clamped to the last index of the list.
			assertEquals(what, Math.min((Integer) c[2], (Integer) c[4] - 1), pref.ReadInt("CurrentPosition", -1));
			assertEquals(what, c[0], pref.ReadString("CATEGORY", null));
			assertEquals(what, c[1], pref.ReadString("SEARCH", null));
			// The player's duration comes from the MediaInfo MediaHost registered for the song;
			// the stored value and the broadcast must both equal it.
			assertEquals(what, player().getDuration(), pref.ReadInt("DURATION", 0));
			assertEquals(what, player().getDuration(), lastSent("GETDURATION").getIntExtra("DURATION", 0));
			assertTrue(what, sent().containsAll(Arrays.asList("GETDURATION", "PLAY")));
			assertTrue(what, player().isPlaying());
			// a song played from Recently played is not recorded again
			if (!"EMP_Recently".equals(c[1])) {
				recorded = c[3] + " " + Change.TimeChange("" + player().getDuration());
			}
			assertEquals(what, recorded, lastRecently());
		}
	}

	@Test
	public void startPauseFadesInAndOut() throws Exception {
		Iservice service = bind();
		play("MUSIC", null, 0);
		assertEquals(Arrays.asList("GETDURATION", "PLAY"), sent());
		// Right after the start the volume is near 0 (within 0.11); 600 ms of looper time later it
		// is 1, so the fade-in ends within that span.
		assertEquals(0.0f, shadowOf(player()).getLeftVolume(), 0.11f);
		run(600);
		assertEquals(1.0f, shadowOf(player()).getLeftVolume(), 0.01f);

		send("STARTPAUSE");
		assertEquals(Arrays.asList("PAUSE"), sent());
		// The test expects s_check_playing to turn false at once on pause, while s_playing stays
		// true until the fade-out finishes.
		assertFalse(service.s_check_playing());
		assertTrue(service.s_playing()); // still fading out
		run(600);
		assertFalse(service.s_playing());
	}

	@Test
	public void nextAndPreviousFollowRepeatModeAndShuffle() throws Exception {
		// Starts on the last of the five songs, position 4.
		play("MUSIC", null, 4);
		send("NEXT");
		assertEquals("no repeat stays on the last", 4, position());
		send("PREVIOUS");
		assertEquals(3, position());
		send("PREVIOUS");
		send("PREVIOUS");
		send("PREVIOUS");
		send("PREVIOUS");
		assertEquals("no repeat stays on the first", 0, position());

		write("textpref.pref", "allmode", 1);
		send("SHUFFLE");
		send("PREVIOUS");
		assertEquals("repeat all wraps", 4, position());
		sent();
		send("NEXT");
		assertEquals(0, position());
		// A NEXT that wraps reports GETDURATION, then COMPLETE, then PLAY, in that order.
		assertEquals(Arrays.asList("GETDURATION", "COMPLETE", "PLAY"), sent());

		write("textpref.pref", "allmode", 2);
		send("NEXT");
		send("PREVIOUS");
		// With allmode 2, NEXT and PREVIOUS both leave the position at 0.
		assertEquals("repeat one replays", 0, position());

		write("textpref.pref", "allmode", 0, "Suffle", true);
		send("SHUFFLELIST");
		HashSet<Integer> seen = new HashSet<Integer>();
		seen.add(position());
		for (int i = 0; i < 4; i++) {
			send("NEXT");
			seen.add(position());
		}
		// Five distinct positions over five plays means the shuffled order repeats nothing.
		assertEquals("shuffle plays each once", 5, seen.size());
		int last = position();
		send("NEXT");
		// With repeat off, NEXT after the last song of the shuffled order keeps the position.
		assertEquals(last, position());
		send("PREVIOUS");
		send("NEXT");
		assertEquals("previous goes back in the shuffled order", last, position());
	}

	@Test
	public void trackEndMovesOnAndStopsAfterTheLast() throws Exception {
		play("MUSIC", null, 3);
		sent();
		// The length comes from the registered MediaInfo; 100 ms past it lets completion fire and
		// the service move to position 4.
		run(player().getDuration() + 100);
		assertEquals(4, position());
		assertEquals("Harbour Road", title());
		assertTrue(sent().containsAll(Arrays.asList("COMPLETE", "GETDURATION", "PLAY")));
		assertTrue(player().isPlaying());

		// The last song ending with repeat off pauses and keeps position 4.
		run(player().getDuration() + 100);
		assertEquals(4, position());
		assertTrue(sent().contains("PAUSE"));
		assertFalse(player().isPlaying());
	}

	@Test
	public void seekAndFastForwardRewindMoveThePosition() throws Exception {
		play("MUSIC", null, 0);
		// The second STARTPAUSE pauses and 600 ms lets the fade-out finish, so the position holds
		// still for the checks below.
		send("STARTPAUSE");
		run(600);
		// With both backmodes off, the test expects the service to send both time broadcasts that
		// it checks next.
		send("BACKMODE", "BACKMODE", false);
		send("SELECTBACKMODE", "SELECTBACKMODE", false);
		send("SEEKTO", "SEEKTO", 5000);
		run(100);
		assertEquals(5000, lastSent("TIMECURRENTPOSITION").getIntExtra("TIMECURRENTPOSITION", 0));
		assertEquals(5000, lastSent("SELECTTIMECURRENTPOSITION").getIntExtra("TIMECURRENTPOSITION", 0));
		// SEARCHTIME is in seconds: 5000 + 2 * 1000 = 7000, then 7000 - 3000 = 4000, and 30
		// seconds back from 4000 stops at 0.
		send("FFREW", "SEARCHTIME", 2, "FF", true, "REW", false);
		assertEquals(7000, player().getCurrentPosition());
		send("FFREW", "SEARCHTIME", 3, "FF", false, "REW", true);
		assertEquals(4000, player().getCurrentPosition());
		send("FFREW", "SEARCHTIME", 30, "FF", false, "REW", true);
		assertEquals(0, player().getCurrentPosition());
	}

	@Test
	public void abRepeatLoopsUntilCancelled() throws Exception {
		play("MUSIC", null, 0);
		run(1000);
		// A is marked at 1000 ms and B 2000 ms later, at 3000 ms; marking B jumps back to A, and
		// the checks allow up to 100 ms past B for the step size.
		send("USERREPEAT", "USERSTART", true, "USERREPEAT", true);
		run(2000);
		send("USERREPEAT", "USEREND", true, "USERREPEAT", true);
		assertEquals(1000, player().getCurrentPosition());
		for (int i = 0; i < 30; i++) {
			run(100);
			int p = player().getCurrentPosition();
			assertTrue("between A and B: " + p, p >= 1000 && p <= 3100);
		}
		send("USERREPEAT", "USERREPEAT", false);
		run(3000);
		// Once the repeat is cancelled, 3000 ms from inside the loop carries playback past B to
		// over 3200 ms.
		assertTrue(player().getCurrentPosition() > 3200);
	}

	@Test
	public void stopWithEndStopsTheService() throws Exception {
		play("MUSIC", null, 0);
		sent();
		// After END, stopSelf and the posted destroy leave MediaHost with no instance and an empty
		// running-service list.
		send("STOP", "END", true);
		assertEquals(Arrays.asList("PAUSE"), sent());
		assertNull(MediaHost.service());
		assertNull(CheckService.isServiceExisted(app, easymusicbackservice.class.getName()));
	}

	@Test
	public void effectBroadcastsReachTheEffectsAndComeBackAfterARestart() throws Exception {
		// SoundFX is expected to be true already, before the test changes any effect.
		assertTrue(pref("texteqpref.pref").ReadBoolean("SoundFX", false));
		// Bands 0 to 4 get progress 1000, 1400, ... 2600; the asserts expect progress minus 1500,
		// i.e. -500, -100, ... 1100.
		for (int band = 0; band < 5; band++)
			send("EQ", "NUM", band, "PROGRESS", 1000 + band * 400);
		send("EQ", "NUM", 5, "PROGRESS", 700);
		send("EQ", "NUM", 6, "PROGRESS", 300);
		// Together these ONOFF codes leave equalizer, reverb and bass boost enabled, as asserted
		// below.
		for (int onoff : new int[] { 1, 3, 5, 7 })
			send("FXONOFF", "ONOFF", onoff);
		send("REVERBPRESET", "REVERBPRESET", 3);
		play("MUSIC", null, 0);

		Equalizer eq = field("mEqualizer");
		for (int band = 0; band < 5; band++)
			assertEquals(-500 + band * 400, eq.getBandLevel((short) band));
		assertEquals(700, ((BassBoost) field("mBassBoost")).getRoundedStrength());
		assertEquals(300, ((Virtualizer) field("mVirtualizer")).getRoundedStrength());
		PresetReverb reverb = field("mPresetReverb");
		assertEquals(3, reverb.getPreset());
		// The reverb is attached to the player as an aux effect by its id.
		assertEquals(reverb.getId(), shadowOf(player()).getAuxEffect());
		assertTrue(eq.getEnabled() && reverb.getEnabled() && ((BassBoost) field("mBassBoost")).getEnabled());

		send("USEREQPRESET", "userband0", 1500, "userband1", 1600, "userband2", 1700, "userband3", 1800, "userband4", 3000);
		// The same offset applies to the user preset: 3000 - 1500 = 1500 for band 4.
		assertEquals(1500, eq.getBandLevel((short) 4));
		send("FXONOFF", "ONOFF", 0);
		assertFalse(eq.getEnabled());

		// What Easymp3's shutdown saves on exit; the service reads it when it starts again.
		write("texteqpref.pref", "LastEQ2", 2500, "LastEQ_onoff", true, "LastBB", 200, "LastBB_onoff", true,
				"LastVL", 900, "LastVL_onoff", false, "LastRV_onoff", true, "ReverbPreset", 5);
		send("STOP", "END", true);
		// A new instance starts, so the fields below are read again from it.
		PendingIntent.getService(app, 0, new Intent(app, easymusicbackservice.class), 0).send();
		idle();
		eq = field("mEqualizer");
		assertEquals(1000, eq.getBandLevel((short) 2));
		assertTrue(eq.getEnabled());
		assertEquals(200, ((BassBoost) field("mBassBoost")).getRoundedStrength());
		assertTrue(((BassBoost) field("mBassBoost")).getEnabled());
		assertEquals(900, ((Virtualizer) field("mVirtualizer")).getRoundedStrength());
		assertFalse(((Virtualizer) field("mVirtualizer")).getEnabled());
		assertEquals(5, ((PresetReverb) field("mPresetReverb")).getPreset());
		assertTrue(((PresetReverb) field("mPresetReverb")).getEnabled());
	}

	@Test
	public void visualizerGivesBandsInBarModesAndTheWaveInWaveMode() throws Exception {
		Iservice service = bind();
		// The shadow's source supplies the bytes the service's captures read.
		shadowOf((Visualizer) field("mVisualizer")).setSource(new ShadowVisualizer.VisualizerSource() {
			public int getFft(byte[] fft) {
				// FFT bytes are real and imaginary pairs: bin 3 is (60, 80), of magnitude
				// sqrt(3600 + 6400) = 100; bin 300 is (127, -127), about 179.6, which the bar
				// expects to see capped at 127.
				fft[2 * 3] = 60; // bin 3: magnitude 100
				fft[2 * 3 + 1] = 80;
				fft[2 * 300] = 127; // a high bin: magnitude over 127
				fft[2 * 300 + 1] = -127;
				return Visualizer.SUCCESS;
			}

			public int getWaveForm(byte[] wave) {
				for (int i = 0; i < wave.length; i++)
					wave[i] = (byte) i;
				return Visualizer.SUCCESS;
			}
		});
		play("MUSIC", null, 0);

		assertTrue(service.s_vlmode());
		byte[] bars = service.s_vlbyte();
		// 32 bars by default; bin 3 lands in bar 2 and bin 300 in bar 29, the other low bars
		// staying 0.
		assertEquals(32, bars.length);
		assertEquals(100, bars[2]);
		assertEquals(127, bars[29]);
		assertEquals(0, bars[0] + bars[1] + bars[3]);

		send("VLMODE", "VLMODE", 1);
		bars = service.s_vlbyte();
		// Mode 1 gives 16 bars, with bin 3 still in bar 2.
		assertEquals(16, bars.length);
		assertEquals(100, bars[2]);

		send("VLMODE", "VLMODE", 2);
		assertFalse(service.s_vlmode());
		byte[] wave = service.s_vlbyte();
		assertEquals(1024, wave.length);
		// Mode 2 returns the raw 1024-byte waveform; sample 200 is (byte) 200, i.e. -56.
		assertEquals((byte) 200, wave[200]);
	}

	@Test
	public void headsetUnplugPausesAndPlugPlaysWhenEnabled() throws Exception {
		play("MUSIC", null, 0);
		// Unplugging (state 0) is ignored until HEADSET enables auto pause.
		app.sendBroadcast(new Intent(Intent.ACTION_HEADSET_PLUG).putExtra("state", 0));
		idle();
		assertTrue(player().isPlaying());

		send("HEADSET", "HEADSETAUTOPLAY", true, "HEADSETAUTOPAUSE", true);
		sent();
		app.sendBroadcast(new Intent(Intent.ACTION_HEADSET_PLUG).putExtra("state", 0));
		idle();
		assertFalse(player().isPlaying());
		assertTrue(sent().contains("PAUSE"));
		app.sendBroadcast(new Intent(Intent.ACTION_HEADSET_PLUG).putExtra("state", 1));
		idle();
		assertTrue(player().isPlaying());
	}

	@Test
	public void screenOffOpensTheLockScreenWhoseButtonsReachTheService() throws Exception {
		play("MUSIC", null, 0);
		app.sendBroadcast(new Intent(Intent.ACTION_SCREEN_OFF));
		idle();
		// The lock screen is off to begin with, so turning the screen off starts no activity.
		assertNull(shadowOf(app).getNextStartedActivity());

		send("EARPHONEKEY", "EARPHONEKEY", false, "LOCKSCREEN", true, "FADEDURATION", 0);
		app.sendBroadcast(new Intent(Intent.ACTION_SCREEN_OFF));
		idle();
		Intent started = shadowOf(app).getNextStartedActivity();
		assertEquals(Lockscreen.class.getName(), started.getComponent().getClassName());

		// play tapped between onResume and the service connection that it asks for: it pauses
		ActivityController<Lockscreen> opening = Robolectric.buildActivity(Lockscreen.class, started).create().start();
		// The post queues the tap for the next idle, after resume but ahead of the connection
		// callback queued behind it.
		new Handler(Looper.getMainLooper()).post(() -> opening.get().findViewById(R.id.lock_play).performClick());
		Lockscreen lock = opening.postCreate(null).resume().visible().get();
		idle();
		// The early tap turned playing music to paused, so the next tap resumes it.
		assertFalse(player().isPlaying());
		lock.findViewById(R.id.lock_play).performClick();
		idle();
		assertTrue(player().isPlaying());
		TextView title = lock.findViewById(R.id.Lock_title);
		assertEquals("Blue Evening", title.getText().toString());
		assertEquals("Mina Park", ((TextView) lock.findViewById(R.id.Lock_singer)).getText().toString());

		lock.findViewById(R.id.lock_next).performClick();
		idle();
		assertEquals(1, position());
		assertEquals("Late Tram", title.getText().toString());
		lock.findViewById(R.id.lock_pre).performClick();
		idle();
		assertEquals("Blue Evening", title.getText().toString());
		lock.findViewById(R.id.lock_play).performClick();
		idle();
		assertFalse(player().isPlaying());
	}

	@Test
	public void serviceRestartStartsTheServiceAndPlaysTheLastTrack() throws Exception {
		play("MUSIC", null, 2);
		send("STOP", "END", true);
		assertNull(MediaHost.service());

		// No service runs at this point, so this broadcast must start one; 600 ms covers the
		// fade-in before checking it plays stored position 2.
		send("SERVICERESTART");
		assertNotNull(MediaHost.service());
		run(600);
		assertTrue(player().isPlaying());
		assertEquals("field recording", title());
	}
}
