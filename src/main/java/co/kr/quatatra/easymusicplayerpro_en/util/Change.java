/*
 * Static helpers that share no state: they format a millisecond count as mm:ss, open a separate
 * tag-editor app or its store page, and filter text input down to letters. One instance method
 * resolves a content Uri to a file path through a media query, and it needs a live Activity
 * because it goes through managedQuery.
 */
package co.kr.quatatra.easymusicplayerpro_en.util;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;
import android.text.InputFilter;
import android.text.Spanned;

public class Change extends Activity {
	/**
	 * Reads the DATA column of the first row and drops the first five characters of that path. An
	 * empty result throws rather than returning null.
	 */
	public String UritoPath(Uri uriPath) {
		String[] proj = { MediaStore.Images.Media.DATA };
		Cursor cursor = managedQuery(uriPath, proj, null, null, null);
		int column_index = cursor
				.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
		cursor.moveToFirst();
		return cursor.getString(column_index).substring(5);
	}

	/**
	 * Drops leftover milliseconds and zero-pads each part. For example, "185000" gives 185 s,
	 * which is 3 min 5 s, so "03:05". Minutes are not capped, so 6000000 gives "100:00".
	 */
	public static String TimeChange(String dura) {
		int sec;
		int min;
		String dur;

		dur = "00:00";
		try {

			// A null or non-numeric argument throws inside the try and ends as "00:00".
			if (dura.equals(null))// 진행시간
			{
				dur = "00:00";
			} else {
				sec = (Integer.parseInt(dura) / 1000);// 초
				min = sec / 60;// 분
				sec = sec % 60;// 초

				String ss = sec + "";
				String mm = min + "";

				if (min < 10) {
					mm = "0" + min;
				}
				if (sec < 10) {
					ss = "0" + sec;
				}

				dur = mm + ":" + ss;
			}
		} catch (Exception e) {
			e.printStackTrace();
			dur = "00:00";

		}
		return dur;
	}

	public static void edittag(Context context) {
		edittag(context, "");
	}

	/**
	 * An empty path opens the editor's main screen. Any other path opens its tag-edit screen,
	 * passing the path and a source marker as extras. When the editor is not installed or the
	 * activity is missing, the store page opens instead.
	 */
	public static void edittag(Context context, String path) {
		String CHECK_PACKAGE_NAME = "co.kr.quatatra.easymusictageditor";
		Intent intent;
		try {
			PackageManager pm = context.getPackageManager();
			pm.getPackageInfo(CHECK_PACKAGE_NAME.trim(),
					PackageManager.GET_META_DATA);
			ComponentName compName;
			if (path.equals("")) {
				compName = new ComponentName(
						"co.kr.quatatra.easymusictageditor",
						"co.kr.quatatra.easytageditor.MainActivity");
			} else {
				compName = new ComponentName(
						"co.kr.quatatra.easymusictageditor",
						"co.kr.quatatra.easytageditor.id3tagedit");
			}
			intent = new Intent(Intent.ACTION_MAIN);
			intent.addCategory(Intent.CATEGORY_LAUNCHER);
			intent.setComponent(compName);
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			if (!path.equals("")) {
				intent.putExtra("PATH", path);
				intent.putExtra("CATEGORI", "FROMOTHERAPP");
			}
			context.startActivity(intent);
		} catch (PackageManager.NameNotFoundException e) {
			intent = new Intent(Intent.ACTION_VIEW,
					Uri.parse("market://details?id=co.kr.quatatra.easymusictageditor"));
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			context.startActivity(intent);
		} catch (ActivityNotFoundException e) {
			intent = new Intent(Intent.ACTION_VIEW,
					Uri.parse("market://details?id=co.kr.quatatra.easymusictageditor"));
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			context.startActivity(intent);
		}
	}

	

	/**
	 * Returning "" rejects the whole inserted chunk once any character is not a letter, so digits,
	 * spaces and punctuation are refused. Returning null keeps the input, and deletions pass
	 * because their source range is empty.
	 */
	public static InputFilter specialCharacterFilter = new InputFilter() {
		@Override
		public CharSequence filter(CharSequence source, int start, int end,
				Spanned dest, int dstart, int dend) {
			for (int i = start; i < end; i++) {
				if (!Character.isLetter(source.charAt(i))) {
					return "";
				}
			}
			return null;
		}
	};
}
