/*
 * Launch screen that shows the help layout and then opens Easymp3 once the ".musicplayerthumbnail"
 * folder exists at the root of external storage. The folder is created if it is missing. If
 * creating it fails, a "Sorry" toast appears and Easymp3 is not started. A receiver for the
 * HELPEND action finishes this activity and is unregistered in onDestroy.
 */
package co.kr.quatatra.easymusicplayerpro_en;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Environment;
import android.widget.ProgressBar;
import android.widget.Toast;

import co.kr.quatatra.easymusicplayerprofree.R;

import java.io.File;

public class help extends Activity {
	
	private static ProgressBar mpbar;
	/**
	 * Folder name joined to the external storage root to form the cache path checked in onCreate.
	 */
	private static String PICFOLDER=".musicplayerthumbnail";
	
	
	private void registerHelpEndReceiver() { 
		IntentFilter filter;
		filter=new IntentFilter("co.kr.quatatra.easymp3pro.HELPEND");
		// Registered in onCreate and unregistered in onDestroy, so each instance holds exactly one
		// registration.
		registerReceiver(HelpEndReceiver, filter); 
	}
	BroadcastReceiver HelpEndReceiver = new BroadcastReceiver() {
		public void onReceive(Context context, Intent intent)
		{
			help.this.finish();
		}
	};
	
	@Override
	public void onDestroy() {
		super.onDestroy();
		unregisterReceiver(HelpEndReceiver);
	}
	
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.help);
		
		registerHelpEndReceiver();
		
		mpbar = (ProgressBar) findViewById(com.google.android.gms.R.id.progressBar);
		
		
		String mCachePath = Environment.getExternalStorageDirectory().getAbsolutePath()+"/"+PICFOLDER;
		File fCache= new File(mCachePath);
		// Easymp3 is started only when the folder already exists or mkdir succeeds.
		if(fCache.exists()==false){
		   // mkdir creates only the last path element, so it fails if the storage root itself is
		   // unavailable.
		   if(fCache.mkdir()==false){Toast.makeText(this, "Sorry", Toast.LENGTH_LONG).show();} else{
			   
				Intent Intent1 = new Intent().setClass(this, Easymp3.class);
				Intent1.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
				startActivity(Intent1);
		   }
		}
		else{
			Intent Intent1 = new Intent().setClass(this, Easymp3.class);
			Intent1.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
			startActivity(Intent1);
			
		}
}
}
