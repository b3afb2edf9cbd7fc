/*
 * Keeps the wide widget variant wired, using widget_layout2_1. Each rebuild attaches
 * SERVICERESTART, NEXT and PREVIOUS broadcasts to the play, next and previous buttons, and the
 * help activity to both the title and the image. The system rebuilds it through onUpdate, and
 * easymusicbackservice rebuilds it through notifyChange (only when an instance is placed) or
 * through Change (which also sets skipNotify). Unless skipNotify is set, every rebuild broadcasts
 * NOTIFYAPPWIDGET carrying widget number 21.
 */
package co.kr.quatatra.easymusicplayerpro_en.appwidget;

import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.util.Log;
import android.widget.RemoteViews;

import co.kr.quatatra.easymusicplayerpro_en.easymusicbackservice;
import co.kr.quatatra.easymusicplayerpro_en.help;
import co.kr.quatatra.easymusicplayerpro_en.util.TextPref;
import co.kr.quatatra.easymusicplayerprofree.R;

public class AppWidget2_1 extends AppWidgetProvider {
	/**
	 * Must match the registered provider class. pushUpdate with null ids and hasInstances resolve
	 * instances through it.
	 */
	static final ComponentName THIS_APPWIDGET = new ComponentName(
			"co.kr.quatatra.easymusicplayerprofree",
			"co.kr.quatatra.easymusicplayerpro_en.appwidget.AppWidget2_1");

	private static final String CLICK_SERVICERESTART = "co.kr.quatatra.easymp3pro.SERVICERESTART";
	private static final String CLICK_NEXT = "co.kr.quatatra.easymp3pro.NEXT";
	private static final String CLICK_PREVIOUS = "co.kr.quatatra.easymp3pro.PREVIOUS";
	private static AppWidget2_1 sInstance;

	/**
	 * Static and shared by all callers. After Change passes true, every rebuild, including
	 * system-driven ones, skips the NOTIFYAPPWIDGET broadcast until Change passes false or
	 * onEnabled resets it.
	 */
	static boolean skipNotify = false;
	private TextPref mPref;

	/**
	 * Lazily builds one shared object for callers of notifyChange; synchronized to keep it single.
	 */
	static synchronized AppWidget2_1 getInstance() {
		if (sInstance == null) {
			sInstance = new AppWidget2_1();
		}
		return sInstance;
	}

	@Override
	public void onUpdate(Context context, AppWidgetManager appWidgetManager,
			int[] appWidgetIds) {
		// Redraws just the instances whose ids the system supplies.
		defaultAppWidget(context, appWidgetIds);
	}

	/**
	 * Runs when the first instance is placed: records "21" as true and clears skipNotify so the next
	 * relink broadcasts.
	 */
	@Override
	public void onEnabled(Context context) {
		Log.i("onWidget", "onWidget onEnabled");
		try {
			mPref = new TextPref(
					context.getFilesDir().getAbsolutePath() + "/textpref.pref");

		} catch (Exception e) {
			e.printStackTrace();
		}

		mPref.Ready();
		mPref.WriteBoolean("21", true);
		mPref.CommitWrite();
		mPref.EndReady();

		skipNotify = false;
		
		Intent intent = new Intent(context, AppWidget2_1.class);
		context.startService(intent);

	}

	@Override
	public void onDisabled(Context context) {
		// Called when the last instance is removed; stores false under "21".
		Log.i("onWidget", "onWidget onDisabled");
		try {
			mPref = new TextPref(
					context.getFilesDir().getAbsolutePath() + "/textpref.pref");

		} catch (Exception e) {
			e.printStackTrace();
		}

		mPref.Ready();
		mPref.WriteBoolean("21", false);
		mPref.CommitWrite();
		mPref.EndReady();

		Intent intent = new Intent(context, AppWidget2_1.class);
		context.stopService(intent);
	}

	@SuppressWarnings("deprecation")
	private void defaultAppWidget(Context context, int[] appWidgetIds) {
		final RemoteViews views = new RemoteViews(context.getPackageName(),
				R.layout.widget_layout2_1);

		linkButtons(context, views);

		pushUpdate(context, appWidgetIds, views);
	}

	/**
	 * With null ids, which notifyChange and Change always pass, every instance of THIS_APPWIDGET
	 * gets the new views; otherwise only the given ids do.
	 */
	private static void pushUpdate(Context context, int[] appWidgetIds,
			RemoteViews views) {
		AppWidgetManager gm = AppWidgetManager.getInstance(context);
		if (appWidgetIds != null) {

			gm.updateAppWidget(appWidgetIds, views);
		} else {

			gm.updateAppWidget(THIS_APPWIDGET, views);
		}
	}

	private boolean hasInstances(Context context) {

		AppWidgetManager appWidgetManager = AppWidgetManager
				.getInstance(context);
		int[] appWidgetIds = appWidgetManager.getAppWidgetIds(THIS_APPWIDGET);
		// Returns false when nothing is placed, so notifyChange does nothing.
		return (appWidgetIds.length > 0);
	}

	void notifyChange(easymusicbackservice service) {

		if (hasInstances(service)) {
			performUpdate(service, null);
		}

	}

	/**
	 * Updates even with no instance placed; skip true stops the broadcast.
	 */
	public static void Change(easymusicbackservice service,
			boolean skip) {
		skipNotify = skip;
		performUpdate(service, null);

	}

	static void performUpdate(easymusicbackservice service, int[] appWidgetIds) {
		final RemoteViews views = new RemoteViews(service.getPackageName(),
				R.layout.widget_layout2_1);

		linkButtons(service, views);
		pushUpdate(service, appWidgetIds, views);
	}

	private static void linkButtons(Context context, RemoteViews views) {
		Intent sintent = new Intent(CLICK_SERVICERESTART);

		// Request code 0 plus FLAG_UPDATE_CURRENT yields one pending intent per distinct Intent.
		// The three broadcasts have different actions and stay apart, while the title and image
		// help intents are identical and share one pending intent.
		PendingIntent spendingIntent = PendingIntent.getBroadcast(context, 0,
				sintent, PendingIntent.FLAG_UPDATE_CURRENT);
		views.setOnClickPendingIntent(R.id.wPlay21, spendingIntent);

		Intent intent2 = new Intent(CLICK_NEXT);
		PendingIntent pendingIntent2 = PendingIntent.getBroadcast(context, 0,
				intent2, PendingIntent.FLAG_UPDATE_CURRENT);

		views.setOnClickPendingIntent(R.id.wNext21, pendingIntent2);

		Intent intent3 = new Intent(CLICK_PREVIOUS);
		PendingIntent pendingIntent3 = PendingIntent.getBroadcast(context, 0,
				intent3, PendingIntent.FLAG_UPDATE_CURRENT);

		views.setOnClickPendingIntent(R.id.wPrevious21, pendingIntent3);

		Intent intent4 = new Intent(context, help.class);
		PendingIntent pendingIntent4 = PendingIntent.getActivity(context, 0,
				intent4, PendingIntent.FLAG_UPDATE_CURRENT);
		views.setOnClickPendingIntent(R.id.wTitle21, pendingIntent4);

		Intent intent5 = new Intent(context, help.class);
		PendingIntent pendingIntent5 = PendingIntent.getActivity(context, 0,
				intent5, PendingIntent.FLAG_UPDATE_CURRENT);
		views.setOnClickPendingIntent(R.id.widget_image21, pendingIntent5);

		if (!skipNotify) {
			Intent defaultintent = new Intent(
					"co.kr.quatatra.easymp3pro.NOTIFYAPPWIDGET");
			defaultintent.putExtra("WIDGETSEND", true);
			// 21 in the WIDGET extra is the same number used as this class's pref key.
			defaultintent.putExtra("WIDGET", 21);
			context.sendBroadcast(defaultintent);
		}
	}

}
