/*
 * Writes a small timed-lyrics file to a temporary folder and checks what read_lyrics.resToList
 * returns for it, with the gasalist's list and time lists kept the same length, row for row.
 */
package co.kr.quatatra.easymusicplayerpro_en;

import static org.junit.Assert.assertEquals;

import android.content.Context;

import java.io.File;
import java.nio.charset.Charset;
import java.nio.file.Files;
import java.util.Arrays;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import co.kr.quatatra.easymusicplayerprofree.R;

@RunWith(RobolectricTestRunner.class)
public class ReadLyricsTest {

	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	private static final String LRC = "[ti:Song]\n[ar:Singer]\n[00:01.50]First line\n[01:23.45]Second line\n[02:05]Third\n";

	private gasalist parse(String charset) throws Exception {
		File f = tmp.newFile("song" + charset + ".lrc");
		Files.write(f.toPath(), LRC.getBytes(Charset.forName(charset)));
		return read_lyrics.resToList(RuntimeEnvironment.getApplication(), f.getPath());
	}

	private void assertParsed(gasalist g) {
		// two blank lead rows, five lines, six blank trailing rows
		assertEquals(13, g.list.size());
		assertEquals(g.list.size(), g.time.size());
		assertEquals(Arrays.asList("Song", "Singer", "First line", "Second line", "Third"), g.list.subList(2, 7));
		// Times are in tenths of a second with hundredths dropped: 00:01.50 gives 15, 01:23.45
		// (83.45 s) gives 834, and 02:05 gives 1250. The ti and ar tag rows get 0.
		assertEquals(Arrays.asList(0, 0, 15, 834, 1250), g.time.subList(2, 7));
	}

	@Test
	public void readsUtf8TimedLines() throws Exception {
		assertParsed(parse("UTF-8"));
	}

	@Test
	public void readsUtf16TimedLines() throws Exception {
		// Java's UTF-16 encoder writes a byte-order mark and big-endian units, so this passes only
		// if the reader recognises that encoding.
		assertParsed(parse("UTF-16"));
	}

	@Test
	public void xmlReplyEndsReadingWithNotice() throws Exception {
		File f = tmp.newFile("bad.lrc");
		Files.write(f.toPath(), "[00:01.00]a\n<?xml version=\"1.0\"?>\nrest\n".getBytes("UTF-8"));
		Context c = RuntimeEnvironment.getApplication();
		gasalist g = read_lyrics.resToList(c, f.getPath());
		assertEquals("a", g.list.get(2));
		assertEquals("", g.list.get(3));
		assertEquals(Arrays.asList(c.getString(R.string.readl1), c.getString(R.string.readl2),
				c.getString(R.string.readl3)), g.list.subList(5, 8));
		// Reading stops at the XML line, so rest never appears: there are ten rows, with the three
		// notice strings at 5 to 7.
		assertEquals(10, g.list.size());
	}
}
