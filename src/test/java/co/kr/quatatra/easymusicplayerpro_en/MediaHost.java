/*
 * Gives Robolectric tests the device side the player needs, and drives the app through it. install
 * picks or copies a music folder, registers the media-store provider once per test application,
 * and calls scan(). scan() fills the provider from the folder and hands each song's duration to
 * ShadowMediaPlayer under both its file path and its content URI, so a MediaPlayer given either
 * source reports a length. A receiver for scan broadcasts reruns scan(). The remaining static
 * state tracks a single playback-service instance: HostContext routes start, bind and unbind of
 * easymusicbackservice into one ServiceController, and HostService ends that instance on stopSelf
 * once nothing is bound. Both halves reset when RuntimeEnvironment hands out a new Application, so
 * each test has to call install itself.
 */
package co.kr.quatatra.easymusicplayerpro_en;

import java.io.File;
import java.io.IOException;
import java.net.URISyntaxException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.nio.file.StandardCopyOption;
import java.security.Permission;
import java.time.Duration;
import java.util.logging.Level;
import java.util.logging.Logger;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.stream.Stream;

import co.kr.quatatra.easymusicplayerprofree.R;
import co.kr.quatatra.easymusicplayerpro_en.util.TextPref;
import mediastore.MediaStoreProvider;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowActivityManager;
import org.robolectric.shadows.ShadowContextImpl;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowPopupMenu;
import org.robolectric.shadows.ShadowMediaPlayer.MediaInfo;
import org.robolectric.shadows.ShadowService;
import org.robolectric.shadows.util.DataSource;

import android.app.ActivityManager;
import android.app.Application;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.ContentUris;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.database.Cursor;
import android.net.Uri;
import android.os.Environment;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ListView;
import android.widget.PopupMenu;

import static org.robolectric.Shadows.shadowOf;

/**
 * The host's part that a device gives the program and Robolectric does not: mounted external
 * storage, a media store (the stand-in {@link MediaStoreProvider}) over a music folder, each song's
 * real length for Robolectric's MediaPlayer, the media scanner answering a scan broadcast, and
 * the running of the playback service (its shadows are named in robolectric.properties).
 */
public final class MediaHost {

	/** jaudiotagger reports every frame it reads at INFO; the host keeps its warnings only. */
	private static final Logger JAUDIOTAGGER = Logger.getLogger("org.jaudiotagger");

	/**
	 * The application install last set up; a different one means a new test, so the provider and
	 * receiver are created again.
	 */
	private static Application app;
	/**
	 * Created in install(File) and read by scan(), so scan() and the scan receiver only work after
	 * install has run in this test.
	 */
	private static MediaStoreProvider provider;
	/**
	 * The folder scan() walks; each install call replaces it, while the provider stays the same
	 * for the test.
	 */
	private static File folder;

	private MediaHost() {
	}

	/**
	 * Serves the folder named by the system property {@code music.dir}, or else a fresh copy of the
	 * sample songs (src/test/resources/music) in external storage's Music folder. Returns the folder.
	 */
	public static File install() {
		// A non-empty music.dir serves that folder in place and skips the copy; install(File)
		// still marks storage mounted when the application is new.
		String dir = System.getProperty("music.dir");
		if (dir != null && dir.length() > 0) {
			return install(new File(dir));
		}
		// Storage is marked mounted here as well as in install(File), because the copy into
		// external storage happens before that call.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		File music = new File(Environment.getExternalStorageDirectory(), "Music");
		try {
			Path samples = Paths.get(MediaHost.class.getResource("/music").toURI());
			// Files.walk yields the root first and every directory before its contents, so each
			// directory exists before its files are copied; try-with-resources closes the walk's
			// directory handles.
			try (Stream<Path> files = Files.walk(samples)) {
				// The method reference adapts the stream to Iterable, so the checked IOExceptions
				// from createDirectories and copy propagate from a plain loop, which a lambda
				// would not allow.
				for (Path from : (Iterable<Path>) files::iterator) {
					// The walk's root maps to Music itself, so Music is created on the first
					// iteration; every other path keeps its place relative to the samples.
					Path to = music.toPath().resolve(samples.relativize(from).toString());
					if (Files.isDirectory(from)) {
						Files.createDirectories(to);
					} else {
						// REPLACE_EXISTING lets a second install into the same storage overwrite
						// earlier copies instead of failing with FileAlreadyExistsException.
						Files.copy(from, to, StandardCopyOption.REPLACE_EXISTING);
					}
				}
			}
		} catch (IOException | URISyntaxException e) {
			// Checked failures are wrapped as unchecked, so callers of install() need no throws
			// clause.
			throw new IllegalStateException(e);
		}
		return install(music);
	}

	/**
	 * Serves the audio files under folder (in place) as the device's media store, and returns it.
	 * Called again in the same test, it serves the new folder instead.
	 */
	public static File install(File folder) {
		// Robolectric gives every test a new Application, so an identity comparison detects the
		// first install of each test.
		Application current = RuntimeEnvironment.getApplication();
		if (app != current) {
			app = current;
			JAUDIOTAGGER.setLevel(Level.WARNING);
			ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
			// Registers the provider under the authority media, the authority that MediaStore
			// content URIs carry, so the app's ContentResolver queries reach it.
			provider = Robolectric.setupContentProvider(MediaStoreProvider.class, "media");
			// The scan that Preference's "mediascanning" asks for: SCAN_FILE on API 18 and up,
			// MEDIA_MOUNTED before, each for the external storage root.
			IntentFilter scan = new IntentFilter(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
			scan.addAction(Intent.ACTION_MEDIA_MOUNTED);
			// With a data scheme set, only intents whose data is a file: URI match; a scan
			// broadcast without data would not reach the receiver.
			scan.addDataScheme("file");
			app.registerReceiver(new BroadcastReceiver() {
				@Override
				public void onReceive(Context context, Intent intent) {
					// Rescans whatever folder is current at delivery, so a later install(File)
					// changes what a scan broadcast picks up.
					scan();
				}
			}, scan, Context.RECEIVER_EXPORTED);
		}
		// Set before scan() so that this rescan, and every later broadcast-driven one, walks the
		// new folder.
		MediaHost.folder = folder;
		scan();
		return folder;
	}

	/**
	 * The launcher's way into the player: help opens Easymp3, which starts and binds the service.
	 * Returns the player after a second of the main looper.
	 */
	public static Easymp3 startPlayer() {
		// setup runs the launcher through resume; Robolectric only records the startActivity it
		// makes, so the intent is taken back and launched by hand.
		help launcher = Robolectric.buildActivity(help.class).setup().get();
		Intent toPlayer = shadowOf(launcher).getNextStartedActivity();
		Easymp3 player = Robolectric.buildActivity(Easymp3.class, toPlayer).setup().get();
		// The service's connection callbacks are posted to the main looper, so one second of
		// looper time lets the start and bind settle before the player is used.
		idle(1);
		return player;
	}

	/** The title of the song textpref's URI names. */
	public static String playing() throws Exception {
		TextPref pref = new TextPref(RuntimeEnvironment.getApplication().getFilesDir() + "/textpref.pref");
		pref.Ready();
		// The URI preference must already be set, which happens once a song has been loaded; the
		// row it names must exist for moveToFirst and getString to succeed.
		Cursor c = RuntimeEnvironment.getApplication().getContentResolver()
				.query(Uri.parse(pref.ReadString("URI", null)), new String[] { "title" }, null, null, null);
		c.moveToFirst();
		String title = c.getString(0);
		c.close();
		return title;
	}

	/** Lays a list out on a 1000 x 3000 screen, so that its rows are its children. */
	public static AbsListView layout(AbsListView list) {
		// EXACTLY specs force the list to 1000 by 3000 pixels; after a fresh layout getChildAt
		// counts from the first row, so child index equals row index.
		list.measure(View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(3000, View.MeasureSpec.EXACTLY));
		list.layout(0, 0, 1000, 3000);
		return list;
	}

	/** The laid-out row's popup menu, then its item; the menu closes after the tap. */
	public static void popup(AbsListView list, int row, int item) {
		// The row's own popup button opens the menu, not a click on the row; the list must have
		// gone through layout() first, or getChildAt returns null.
		list.getChildAt(row).findViewById(R.id.folderpopup).performClick();
		PopupMenu popup = ShadowPopupMenu.getLatestPopupMenu();
		// Robolectric does not deliver taps on menu items, so the listener the app set is called
		// directly with the item found by its id.
		shadowOf(popup).getOnMenuItemClickListener().onMenuItemClick(popup.getMenu().findItem(item));
		popup.dismiss();
		// Idling runs anything the item's handler posted before the test checks the result.
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** The player's list button opens the song picker; close it with pause().stop().destroy(). */
	public static ActivityController<Drawer> openPicker(Easymp3 player) {
		// The click only records a startActivity; the picker is built from that recorded intent,
		// so it receives the same extras.
		player.findViewById(R.id.playlist).performClick();
		ActivityController<Drawer> picker = Robolectric.buildActivity(Drawer.class,
				shadowOf(player).getNextStartedActivity()).setup();
		idle(1);
		return picker;
	}

	/** Taps the song at position on the song picker's songs page, then closes the picker. */
	public static void pickSong(Easymp3 player, int position) {
		ActivityController<Drawer> picker = openPicker(player);
		ListView songs = (ListView) picker.get().findViewById(R.id.mylist);
		// A null view is allowed: performItemClick calls the list's OnItemClickListener with this
		// position and the adapter's id for it.
		songs.performItemClick(null, position, songs.getItemIdAtPosition(position));
		// Closing the picker runs its pause and destroy work before the final idle, as leaving the
		// screen would.
		picker.pause().stop().destroy();
		idle(1);
	}

	/**
	 * Like Runnable, but run may throw checked exceptions, so test bodies can be passed as
	 * lambdas.
	 */
	public interface Code {
		void run() throws Exception;
	}

	/** Runs code that reaches System.exit (onDestroy, the sleep timer) without ending the JVM. */
	public static void withoutExit(Code code) throws Exception {
		SecurityManager old = System.getSecurityManager();
		// The empty checkPermission lets every other permission check pass, so refusing exit is
		// the only change in behaviour.
		System.setSecurityManager(new SecurityManager() {
			@Override
			public void checkPermission(Permission perm) {
			}

			@Override
			public void checkExit(int status) {
				// Throwing here turns System.exit into an exception that unwinds back to
				// withoutExit instead of halting the JVM.
				throw new SecurityException("exit");
			}
		});
		try {
			code.run();
		} catch (RuntimeException e) {
			// The SecurityException may arrive wrapped by the code in between, so the cause chain
			// is searched; any other runtime failure is rethrown unchanged, and checked exceptions
			// pass straight through.
			Throwable t = e;
			while (t != null && !(t instanceof SecurityException)) t = t.getCause();
			if (t == null) throw e;
		} finally {
			// Restored in finally, so the previous manager is back even when code throws.
			System.setSecurityManager(old);
		}
	}

	/** Runs the main looper for the given seconds of the host's clock. */
	public static void idle(int seconds) {
		// idleFor advances the paused main looper's clock by the span and runs every task that
		// falls due in it, delayed posts included.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(seconds));
	}

	/** Rescans the folder and gives MediaPlayer each song's length, by path and by content URI. */
	private static void scan() {
		provider.scan(folder);
		Cursor c = provider.query(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI,
				new String[] { "_id", "_data", "duration" }, null, null, null);
		while (c.moveToNext()) {
			// MediaInfo takes the duration column in milliseconds and a preparation delay of 0, so
			// prepare completes without waiting on the clock.
			MediaInfo info = new MediaInfo(c.getInt(2), 0);
			ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(c.getString(1)), info);
			// Registered twice because ShadowMediaPlayer looks media up by the exact DataSource,
			// and the app may pass either the _data path or a URI built from _id; for _id 3 the
			// second key is the external audio URI ending in /3.
			ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(app,
					ContentUris.withAppendedId(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, c.getLong(0))), info);
		}
		c.close();
	}

	/*
	 * The playback service, which Robolectric does not run by itself: the app's startService (also
	 * through PendingIntent.getService(...).send()) and bindService for easymusicbackservice reach
	 * one real instance built with Robolectric's ServiceController, its binder reaches the caller's
	 * ServiceConnection, and it ends as on a device: after stopSelf once no one is bound, or at the
	 * last unbind when it was only bound. While it runs ActivityManager lists it, so CheckService
	 * finds it. Service and screens share this one process, so their broadcasts reach each other.
	 */
	private static Application serviceApp;
	/**
	 * Null when no service runs; otherwise the single instance that every startService and
	 * bindService of the playback service shares.
	 */
	private static ServiceController<easymusicbackservice> controller;
	/**
	 * Live bindings of the playback service; destruction waits until this list is empty, and a
	 * connection removed before its posted callback runs is never told it connected.
	 */
	private static final List<ServiceConnection> connections = new ArrayList<ServiceConnection>();
	/**
	 * True from startService until stopSelf; together with connections it decides whether
	 * destroyIfIdle ends the service.
	 */
	private static boolean started;
	/**
	 * Incremented on every start and never reset, so each onStartCommand gets a new, rising id,
	 * even across tests.
	 */
	private static int startId;

	/** The running playback service, or null. */
	public static easymusicbackservice service() {
		// fresh() runs first, so a controller left over from an earlier test's application is
		// dropped and null is returned.
		fresh();
		return controller == null ? null : controller.get();
	}

	/** Each test has an application of its own, and no service runs when it begins. */
	private static void fresh() {
		// The static state otherwise survives between tests in one JVM; an old instance is dropped
		// here without onDestroy being called.
		if (serviceApp != RuntimeEnvironment.getApplication()) {
			serviceApp = RuntimeEnvironment.getApplication();
			controller = null;
			connections.clear();
			started = false;
		}
	}

	private static boolean ours(Intent intent) {
		// Only explicit intents naming easymusicbackservice are handled here; implicit intents and
		// other services fall through to Robolectric's normal behaviour.
		return intent.getComponent() != null
				&& easymusicbackservice.class.getName().equals(intent.getComponent().getClassName());
	}

	private static easymusicbackservice create(Intent intent) {
		fresh();
		if (controller == null) {
			// onCreate runs only here, once per instance; later starts and binds reuse this
			// instance.
			controller = Robolectric.buildService(easymusicbackservice.class, intent).create();
			ActivityManager.RunningServiceInfo info = new ActivityManager.RunningServiceInfo();
			info.service = intent.getComponent();
			// The running-service list becomes exactly this one entry, replacing any others, so a
			// CheckService lookup by class name finds it.
			running().setServices(Collections.singletonList(info));
		}
		return controller.get();
	}

	private static void destroyIfIdle() {
		// Ends the service only when it is neither started nor bound; for example, after stopSelf
		// with one connection still open it lives until that unbind.
		if (controller != null && !started && connections.isEmpty()) {
			controller.destroy();
			controller = null;
			running().setServices(new ArrayList<ActivityManager.RunningServiceInfo>());
		}
	}

	private static ShadowActivityManager running() {
		// Looked up from the current application, so each test updates its own ActivityManager.
		return shadowOf((ActivityManager) RuntimeEnvironment.getApplication()
				.getSystemService(Context.ACTIVITY_SERVICE));
	}

	/** startService, bindService and unbindService of every context of the app. */
	@Implements(className = ShadowContextImpl.CLASS_NAME)
	public static class HostContext extends ShadowContextImpl {

		@Implementation
		protected ComponentName startService(Intent service) {
			if (!ours(service)) {
				return super.startService(service);
			}
			// Creates the service when none runs; every call then runs onStartCommand with flags 0
			// and the next startId.
			create(service);
			// Set before onStartCommand, so a stopSelf made inside it clears the flag rather than
			// having it set again afterwards.
			started = true;
			controller.withIntent(service).startCommand(0, ++startId);
			return service.getComponent();
		}

		@Implementation
		protected boolean bindService(Intent service, final ServiceConnection conn, int flags) {
			if (!ours(service)) {
				return super.bindService(service, conn, flags);
			}
			// Without BIND_AUTO_CREATE, a bind to a service that is not running fails and no
			// callback comes.
			if (controller == null && (flags & Context.BIND_AUTO_CREATE) == 0) {
				return false;
			}
			// onBind runs on every bind call, and each caller gets the binder that call returned.
			final IBinder binder = create(service).onBind(service);
			final ComponentName name = service.getComponent();
			connections.add(conn);
			// The callback is posted rather than called, so the binder reaches the caller only
			// once the main looper runs, as the test's bind() allows for by idling.
			new Handler(Looper.getMainLooper()).post(new Runnable() {
				public void run() {
					// A caller that unbinds before the post runs gets no onServiceConnected.
					if (connections.contains(conn)) {
						conn.onServiceConnected(name, binder);
					}
				}
			});
			return true;
		}

		@Implementation
		protected void unbindService(ServiceConnection conn) {
			fresh();
			// Connections not recorded here belong to other services and go to Robolectric's own
			// unbind.
			if (!connections.remove(conn)) {
				super.unbindService(conn);
				return;
			}
			// Unbinding the last connection of a service that was only bound, or was already
			// stopped, destroys it at once.
			destroyIfIdle();
		}
	}

	/** stopSelf of the playback service ends it once no one is bound. */
	@Implements(Service.class)
	public static class HostService extends ShadowService {
		@RealObject
		Service real;

		@Implementation
		protected void stopSelf() {
			// super keeps Robolectric's own stop bookkeeping for the shadow.
			super.stopSelf();
			if (controller != null && real == controller.get()) {
				started = false;
				// Destruction is posted so that stopSelf returns and the service finishes its
				// current method before onDestroy; a start arriving before the post runs sets
				// started again and keeps the service alive.
				new Handler(Looper.getMainLooper()).post(new Runnable() {
					public void run() {
						destroyIfIdle();
					}
				});
			}
		}
	}
}
