/*
 * Broadcast receiver that starts easymusicbackservice through a PendingIntent when CheckService
 * reports no running instance, then in every case broadcasts the CLICK_PLAY action.
 */
package co.kr.quatatra.easymusicplayerpro_en;

import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

public class ServiceRestart extends BroadcastReceiver{
	private static final String CLICK_PLAY = "co.kr.quatatra.easymp3pro.STARTPAUSE";
	public void onReceive(Context context, Intent intent){
		// A null result is treated as the service not running.
		ComponentName servicename =CheckService.isServiceExisted(context,"co.kr.quatatra.easymusicplayerpro_en.easymusicbackservice");
		if(servicename==null){
    		Log.i("Main", "_Service Starting....");
    		 PendingIntent servicestart = PendingIntent.getService(context, 0, new Intent(context, easymusicbackservice.class), PendingIntent.FLAG_UPDATE_CURRENT);
             try {servicestart.send();} catch (PendingIntent.CanceledException e1) {e1.printStackTrace();}
    	}
    	else{ Log.i("Main", "_Service already started!");}
		// Sent after the service check in both branches.
		Intent intent2 = new Intent(CLICK_PLAY);
        PendingIntent pendingIntent = PendingIntent.getBroadcast(context, 0, intent2, PendingIntent.FLAG_UPDATE_CURRENT);
        try { pendingIntent.send(); } catch (PendingIntent.CanceledException e) { e.printStackTrace(); }
	}
}
