/*
 * After a song starts, reads the player's fields, the service's playing flag and every list row
 * out to standard output. It then draws the whole window into a bitmap and writes that as a PNG.
 */
package co.kr.quatatra.easymusicplayerpro_en;


import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import co.kr.quatatra.easymusicplayerprofree.R;

/**
 * The start: runs the program on the Robolectric host as a person meets it. The launcher opens
 * the player, the song picker's first song is tapped and plays, and what the player shows is
 * printed and drawn to target/player.png. Run with `mvn -B -q test -Dtest=Start`, and
 * -Dmusic.dir=FOLDER to serve another music folder than the sample songs.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class Start {

	@Test
	public void run() throws Exception {
		File music = MediaHost.install();
		Easymp3 player = MediaHost.startPlayer();

		MediaHost.pickSong(player, 0);
		MediaHost.idle(2);
		// The player's VLThread shows the elapsed time about once a second of the wall clock, which
		// idle does not move: let it make a pass.
		Thread.sleep(1200);
		MediaHost.idle(0);

		System.out.println("Music folder: " + music);
		System.out.println("Title:    " + text(player, R.id.title_border));
		System.out.println("Artist:   " + text(player, R.id.artist_border));
		System.out.println("Time:    " + text(player, R.id.time2) + " / " + text(player, R.id.time1));
		System.out.println("File:     " + text(player, R.id.filename) + "  " + text(player, R.id.fileext2));
		// onBind(null) hands back the service's binder. Stub.asInterface returns the local object
		// for a binder in the same process, so s_playing is a direct call.
		System.out.println("Playing:  " + Iservice.Stub.asInterface(MediaHost.service().onBind(null)).s_playing());
		ListView list = (ListView) player.findViewById(R.id.mylist);
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			StringBuilder row = new StringBuilder();
			// getView with no view to reuse builds every row afresh, so rows below the visible
			// part of the list are printed too.
			texts(list.getAdapter().getView(i, null, list), row);
			System.out.println("List " + (i + 1) + ":   " + row);
		}

		View root = player.getWindow().getDecorView();
		// createBitmap throws on a zero width or height, so this relies on the layout pass done
		// when the activity was set up.
		Bitmap shot = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
		root.draw(new Canvas(shot));
		// This is a relative path, resolved against the working directory the test runs in.
		File png = new File("target/player.png");
		FileOutputStream out = new FileOutputStream(png);
		shot.compress(Bitmap.CompressFormat.PNG, 100, out);
		out.close();
		System.out.println("Screenshot: " + png.getAbsolutePath());
	}

	private static String text(Easymp3 player, int id) {
		return String.valueOf(((TextView) player.findViewById(id)).getText());
	}

	/**
	 * Walks the view tree depth first and appends each TextView's text followed by two spaces.
	 * Buttons and edit fields are included, since they extend TextView; other views add nothing.
	 */
	private static void texts(View v, StringBuilder out) {
		if (v instanceof TextView) {
			out.append(((TextView) v).getText()).append("  ");
		} else if (v instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++)
				texts(((ViewGroup) v).getChildAt(i), out);
		}
	}
}
