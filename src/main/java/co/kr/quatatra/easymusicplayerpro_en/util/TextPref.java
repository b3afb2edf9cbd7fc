/*
 * Reads look first at the writes not yet committed and then at the snapshot last loaded. Each
 * instance holds its own snapshot, so a change made elsewhere shows only after Ready() or
 * CommitWrite() reloads the file. A key written with a null value reads as absent, and the commit
 * removes it from the file.
 */
package co.kr.quatatra.easymusicplayerpro_en.util;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.HashMap;
import java.util.Map;
import java.util.Properties;

/**
 * A small key/value file shared by the screens, the widgets and the playback service, which runs
 * in a process of its own. Ready() reads the file afresh; writes are kept until CommitWrite(),
 * which merges them into the file as it is then, so keys written by others stay.
 */
public class TextPref {

	private final File mFile;
	private final Properties mValues = new Properties();
	/**
	 * Writes not yet committed, key to text; a null value marks the key for removal at commit.
	 */
	private final Map<String, String> mPending = new HashMap<String, String>();

	public TextPref(String path) throws Exception {
		mFile = new File(path);
	}

	public void Ready() {
		// Unsaved writes are dropped, so reads after Ready() see only the file.
		mPending.clear();
		load(mValues);
	}

	public void EndReady() {
		mPending.clear();
	}

	public boolean ReadBoolean(String key, boolean defValue) {
		String v = read(key);
		return v == null ? defValue : Boolean.parseBoolean(v);
	}

	public int ReadInt(String key, int defValue) {
		String v = read(key);
		try {
			return v == null ? defValue : Integer.parseInt(v);
		} catch (NumberFormatException e) {
			return defValue;
		}
	}

	public String ReadString(String key, String defValue) {
		String v = read(key);
		return v == null ? defValue : v;
	}

	public void WriteBoolean(String key, boolean value) {
		mPending.put(key, String.valueOf(value));
	}

	public void WriteInt(String key, int value) {
		mPending.put(key, String.valueOf(value));
	}

	public void WriteString(String key, String value) {
		mPending.put(key, value);
	}

	public void CommitWrite() {
		// The lock is on the class, so commits from every instance in this process run one at a
		// time; another process is not held by it.
		synchronized (TextPref.class) {
			Properties now = new Properties();
			load(now);
			for (Map.Entry<String, String> e : mPending.entrySet()) {
				if (e.getValue() == null)
					now.remove(e.getKey());
				else
					now.setProperty(e.getKey(), e.getValue());
			}
			mValues.clear();
			mValues.putAll(now);
			mPending.clear();
			// The whole set is stored to a sibling .tmp file first and then renamed over the
			// target, so the target is not rewritten in place.
			File tmp = new File(mFile.getPath() + ".tmp");
			try {
				mFile.getParentFile().mkdirs();
				OutputStream out = new FileOutputStream(tmp);
				try {
					now.store(out, null);
				} finally {
					out.close();
				}
				tmp.renameTo(mFile);
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}

	private String read(String key) {
		// containsKey rather than a null check on get, so a pending null hides a stored value
		// instead of falling through to it.
		return mPending.containsKey(key) ? mPending.get(key) : mValues.getProperty(key);
	}

	private void load(Properties into) {
		into.clear();
		if (!mFile.exists())
			return;
		try {
			InputStream in = new FileInputStream(mFile);
			try {
				into.load(in);
			} finally {
				in.close();
			}
		} catch (IOException e) {
			e.printStackTrace();
		}
	}
}
