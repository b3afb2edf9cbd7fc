/*
 * Opens SearchLyrics with the artist, track and lyrics path extras a caller passes, and checks
 * that the search button is enabled only while both name fields hold text.
 */
package co.kr.quatatra.easymusicplayerpro_en;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.EditText;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import co.kr.quatatra.easymusicplayerprofree.R;

@RunWith(RobolectricTestRunner.class)
public class SearchLyricsTest {

	@Test
	public void opensWithArtistAndTrackInTheirFieldsAndNeedsBothToSearch() {
		Intent intent = new Intent().putExtra("artistName", "Singer").putExtra("trackName", "Song")
				.putExtra("lyricsPath", "/sdcard/Song.lrc");
		SearchLyrics a = Robolectric.buildActivity(SearchLyrics.class, intent).setup().get();
		EditText artist = a.findViewById(R.id.artistname);
		EditText track = a.findViewById(R.id.trackname);
		assertEquals("Singer", artist.getText().toString());
		assertEquals("Song", track.getText().toString());
		assertTrue(a.findViewById(R.id.search).isEnabled());

		// Blanks count as empty, and the button follows each setText at once, with no click or
		// looper step, so enabling is decided as the text changes.
		artist.setText("  ");
		assertFalse(a.findViewById(R.id.search).isEnabled());
		artist.setText("Singer");
		assertTrue(a.findViewById(R.id.search).isEnabled());
		track.setText("");
		assertFalse(a.findViewById(R.id.search).isEnabled());
	}
}
