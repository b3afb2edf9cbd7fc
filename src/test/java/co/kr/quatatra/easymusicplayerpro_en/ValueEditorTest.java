/*
 * Runs the same two tests once per editor row. The first stores a value in textpref.pref before
 * the editor opens; the second starts with nothing stored and exercises button2 before button1.
 */
package co.kr.quatatra.easymusicplayerpro_en;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.widget.SeekBar;
import android.widget.TextView;

import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.ParameterizedRobolectricTestRunner;
import org.robolectric.ParameterizedRobolectricTestRunner.Parameters;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import co.kr.quatatra.easymusicplayerpro_en.util.TextPref;
import co.kr.quatatra.easymusicplayerprofree.R;

/** The four settings editors each keep one int of textpref.pref. */
@RunWith(ParameterizedRobolectricTestRunner.class)
public class ValueEditorTest {

	/**
	 * {1} names each run after its key.
	 */
	@Parameters(name = "{1}")
	public static List<Object[]> editors() {
		// class, key, seek bar id, default, label offset
		return Arrays.asList(new Object[][] {
				{ fadevolume.class, "fadeduration", R.id.seekbar_fadeduration, 500, 0 },
				{ gasaoutlinewidth.class, "gasaoutlinewidth", R.id.seekbar_gasaoutlinewidth, 10, 0 },
				{ lizerstrength.class, "lizerstrength", R.id.seekbar_lizerstrength, 80, 20 },
				{ searchtime.class, "searchtime", R.id.seekbar_searchtime, 30, 0 } });
	}

	private final Class<? extends Activity> editor;
	private final String key;
	private final int seekbarId;
	private final int def;
	private final int labelOffset;

	public ValueEditorTest(Class<? extends Activity> editor, String key, int seekbarId, int def, int labelOffset) {
		this.editor = editor;
		this.key = key;
		this.seekbarId = seekbarId;
		this.def = def;
		this.labelOffset = labelOffset;
	}

	private static TextPref pref() throws Exception {
		TextPref p = new TextPref(RuntimeEnvironment.getApplication().getFilesDir() + "/textpref.pref");
		p.Ready();
		return p;
	}

	private void assertShows(Activity a, int value) {
		assertEquals(value, ((SeekBar) a.findViewById(seekbarId)).getProgress());
		// The label shows the progress plus the offset: lizerstrength at progress 7 reads 27, and
		// the others read the bare progress.
		assertEquals("" + (value + labelOffset), ((TextView) a.findViewById(R.id.current)).getText().toString());
	}

	@Test
	public void opensWithStoredValueAndSavesMovedSlider() throws Exception {
		TextPref p = pref();
		p.WriteInt(key, 7);
		// An unrelated key, written to check that saving one editor's value keeps the rest of the
		// file.
		p.WriteInt("other", 1);
		p.CommitWrite();

		Activity a = Robolectric.setupActivity(editor);
		assertShows(a, 7);
		((SeekBar) a.findViewById(seekbarId)).setProgress(3);
		assertShows(a, 3);
		a.findViewById(R.id.button1).performClick();

		assertTrue(a.isFinishing());
		assertEquals(3, pref().ReadInt(key, -1));
		assertEquals(1, pref().ReadInt("other", -1));
	}

	@Test
	public void button2ResetsToDefaultWithoutSaving() throws Exception {
		Activity a = Robolectric.setupActivity(editor);
		// Nothing is stored for the key in this test's fresh application files, so the editor
		// opens at the default.
		assertShows(a, def);
		((SeekBar) a.findViewById(seekbarId)).setProgress(def / 2);
		a.findViewById(R.id.button2).performClick();
		assertShows(a, def);
		// -1 means no value in the file, so the reset alone wrote nothing.
		assertEquals(-1, pref().ReadInt(key, -1));

		((SeekBar) a.findViewById(seekbarId)).setProgress(def / 2);
		a.findViewById(R.id.button2).performClick();
		a.findViewById(R.id.button1).performClick();
		assertEquals(def, pref().ReadInt(key, -1));
	}
}
