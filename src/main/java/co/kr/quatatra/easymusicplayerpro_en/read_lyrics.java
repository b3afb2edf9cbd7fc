/*
 * Parses a lyric file into a gasalist of display lines paired with start times, keeps it in the
 * static AgasaList and returns it. It picks an encoding from the first line, then reads line by
 * line. "[mm:ss.x]" and "[mm:ss]" prefixes become times in tenths of a second, and title, artist
 * and album tags are stripped. The text and time lists grow in lockstep and are padded with blank
 * time-0 entries at both ends, so index i of one always pairs with index i of the other.
 */
package co.kr.quatatra.easymusicplayerpro_en;

import android.content.Context;
import android.util.Log;

import co.kr.quatatra.easymusicplayerprofree.R;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;

public class read_lyrics {

	static final String Tag = "Read_lyrics";
	static gasalist AgasaList;
	static boolean gasafail = false;

	public static gasalist resToList(Context context, String filename) {
		Log.i(Tag, "Readly 1.filename=" + filename);

		try {
			Log.i(Tag, "Readly 2.filename=" + filename);

			BufferedReader br;
			// Probe the first line as UTF-16 to pick the encoding
			InputStream testis = new FileInputStream(new File(filename));
			BufferedReader testbr = new BufferedReader(new InputStreamReader(
					testis, "UNICODE"));
			String testu = testbr.readLine();
			testbr.close();
			// An empty file makes testu null. The exception lands in the outer catch, so the
			// method returns whatever AgasaList held from an earlier call, or null.
			char[] testc = testu.toCharArray();

			if (testc[0] == '[') {
				Log.i(Tag, "Readly MATCH Match");
				InputStream is = new FileInputStream(new File(filename));
				br = new BufferedReader(new InputStreamReader(is, "UNICODE"));
			} else {
				Log.i(Tag, "Readly NOT MATCH");
				InputStream is = new FileInputStream(new File(filename));
				br = new BufferedReader(new InputStreamReader(is, "UTF-8"));
			}

			Log.i(Tag, "Readly 3.filename=" + filename);

			// Static, so it must be reset here or a previous "<?" file would stop this loop before
			// its first line.
			gasafail = false;
			int m = 99;
			String s = null;
			List<String> list = new ArrayList<String>();
			List<Integer> time = new ArrayList<Integer>();

			// Two blank time-0 entries lead every list.
			s = "     ";
			m = 0;
			list.add(s);
			time.add(m);
			s = "     ";
			m = 0;
			list.add(s);
			time.add(m);

			while (!gasafail) {
				String u = br.readLine();

				if (u == null)
					break;

				s = u;
				m = 0;
				char[] c = u.toCharArray();

				// Lines too short for these index checks, including empty ones, throw inside this
				// try and are kept unchanged with time 0.
				try {
					if ((c[0] == '[') && (c[3] == ':') && (c[6] == '.')
							&& (c[9] == ']')) {
						// Example: "[01:23.4]" gives 0*6000 + 1*600 + 2*100 + 3*10 + 4 = 834,
						// which is 83.4 seconds in tenths.
						m = (c[1] - '0') * 6000;
						m += (c[2] - '0') * 600;
						m += (c[4] - '0') * 100;
						m += (c[5] - '0') * 10;
						m += c[7] - '0';

						s = u.replaceAll("\\[(\\d+):([0-9\\.]+)\\]", "");
					} else if ((c[0] == '[') && (c[3] == ':') && (c[6] == ']')) {
						m = (c[1] - '0') * 6000;
						m += (c[2] - '0') * 600;
						m += (c[4] - '0') * 100;
						m += (c[5] - '0') * 10;

						s = u.replaceAll("\\[(\\d+):([0-9\\.]+)\\]", "");
					}

					else if ((c[0] == '[') && (c[1] == 't') && (c[2] == 'i')) {
						// Drops the four-character tag opening and the closing bracket, keeping
						// only the tag's value.
						s = u.substring(4, u.length() - 1);
					} else if ((c[0] == '[') && (c[1] == 'a') && (c[2] == 'r')) {
						s = u.substring(4, u.length() - 1);
					} else if ((c[0] == '[') && (c[1] == 'a') && (c[2] == 'l')) {
						s = u.substring(4, u.length() - 1);
					} else if ((c[0] == '[') && (c[1] == 'b') && (c[2] == 'y')) {
						s = u.substring(u.length() - 2, u.length() - 1);
					} else if ((c[0] == '<') && (c[1] == '?')) {
						// The "<?" line is kept as an empty entry, and gasafail ends the loop
						// after it is added.
						s = u.substring(u.length(), u.length());
						gasafail = true;
					}

				} catch (Exception e) {
					e.printStackTrace();
				}

				Log.i(Tag, "Readlyd line=" + s + "time=" + m);
				list.add(s);
				time.add(m);
			}

			// Replaces the normal tail with a blank entry, three resource strings and two more
			// blanks, all at time 0.
			if (gasafail) {
				s = "     ";
				m = 0;
				list.add(s);
				time.add(m);
				s = context.getResources().getString(R.string.readl1);
				m = 0;
				list.add(s);
				time.add(m);
				s = context.getResources().getString(R.string.readl2);
				m = 0;
				list.add(s);
				time.add(m);
				s = context.getResources().getString(R.string.readl3);
				m = 0;
				list.add(s);
				time.add(m);
				s = "     ";
				m = 0;
				list.add(s);
				list.add(s);
				time.add(m);
				time.add(m);
			}

			else
			{
				// A normal file ends with six blank time-0 entries.
				s = "     ";
				m = 0;
				list.add(s);
				list.add(s);
				list.add(s);
				list.add(s);
				list.add(s);
				list.add(s);
				time.add(m);
				time.add(m);
				time.add(m);
				time.add(m);
				time.add(m);
				time.add(m);
			}

			AgasaList = new gasalist(list, time);

			br.close();
		} catch (Exception e) {
			e.printStackTrace();
		}

		return AgasaList;

	}
}
