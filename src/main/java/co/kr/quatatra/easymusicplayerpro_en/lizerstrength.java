/*
 * Settings screen for the int "lizerstrength" stored in textpref.pref. The seek bar is limited to
 * 0 to 80 and starts at the stored value, or 80 when the key is absent. The label always shows the
 * bar value plus 20, so it reads 20 to 100. mOnClick saves the raw value and finishes on button1,
 * and resets to 80 on button2 without saving.
 */
package co.kr.quatatra.easymusicplayerpro_en;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.SeekBar;
import android.widget.TextView;

import co.kr.quatatra.easymusicplayerpro_en.util.TextPref;
import co.kr.quatatra.easymusicplayerprofree.R;

public class lizerstrength extends Activity implements SeekBar.OnSeekBarChangeListener{
	
	SeekBar sb;
	private TextPref mPref;
	int Lizerstrength;
	TextView Current;
	TextView TextView1;
	
	@Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        
        setContentView(R.layout.lizerstrength);
        
        Current = (TextView)findViewById(R.id.current);
        TextView1 = (TextView)findViewById(R.id.textnoti);
        
        sb = (SeekBar)findViewById(R.id.seekbar_lizerstrength);
        // The saved value stays in 0 to 80; the +20 offset is applied only to the displayed text.
        sb.setMax(80);
        try{
            mPref = new TextPref(getFilesDir().getAbsolutePath() + "/" + "textpref.pref"); 
	     }
	     catch(Exception e ){
	    	 e.printStackTrace();
	     } 
	     mPref.Ready();
         // Defaults to 80, which the label shows as 100.
         Lizerstrength = mPref.ReadInt("lizerstrength", 80);
         sb.setProgress(Lizerstrength);
         sb.setOnSeekBarChangeListener(this);
         // The offset is for display only; for example, a stored 30 is shown as 50.
         Current.setText(""+(Lizerstrength+20));
    }
	@Override
    protected void onPause() {
        super.onPause();
    }
	@Override
	public void onProgressChanged(SeekBar arg0, int progress, boolean arg2) {
		// Shows progress plus 20 but keeps the raw progress, so the saved value never includes the
		// offset.
		Current.setText(""+(progress+20));
		Lizerstrength = progress;
	}
	@Override
	public void onStartTrackingTouch(SeekBar arg0) {
	}
	@Override
	public void onStopTrackingTouch(SeekBar arg0) {
	}
	
	/**
	 * button1 persists the current raw value and closes the screen; button2 only resets in memory.
	 */
	public void mOnClick(View v){
		 switch(v.getId()){
	     case R.id.button1:
	    	 sb.setProgress(Lizerstrength);
	    	 try{
	             // Reopens the preference file for the write, independent of the handle from
	             // onCreate.
	             mPref = new TextPref(getFilesDir().getAbsolutePath() + "/" + "textpref.pref"); 
		     }
		     catch(Exception e ){
		    	 e.printStackTrace();
		     }
		     mPref.Ready();
		     mPref.WriteInt("lizerstrength", Lizerstrength);
		     mPref.CommitWrite();
		     
	    	 this.finish();
	         break;
	     case R.id.button2:
	    	 // The reset to 80 is saved only if button1 is pressed afterwards.
	    	 sb.setProgress(80); 
	    	 Lizerstrength = 80;
	         break;
		 }
	}
}
