/*
 * A single static helper that needs only a Context; it compares running services' class names with
 * the given one exactly.
 */
package co.kr.quatatra.easymusicplayerpro_en;

import android.app.ActivityManager;
import android.content.ComponentName;
import android.content.Context;

/**
 * Looks a service up among the running ones by its class name.
 */
public class CheckService {

	/** The running service's ComponentName, or null when it is not running. */
	public static ComponentName isServiceExisted(Context context, String className) {
		ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
		// Integer.MAX_VALUE asks for every running service. The first exact class-name match wins.
		for (ActivityManager.RunningServiceInfo info : am.getRunningServices(Integer.MAX_VALUE)) {
			if (className.equals(info.service.getClassName()))
				return info.service;
		}
		return null;
	}
}
