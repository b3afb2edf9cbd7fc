/*
 * Settings screen for the int "fadeduration" stored in textpref.pref. A seek bar limited to 0 to
 * 3000 starts at the stored value, or 500 when the key is absent. Moving the bar only updates the
 * field and the label. mOnClick saves the value and closes on button1, and resets the value to 500
 * on button2 without saving.
 */
package co.kr.quatatra.easymusicplayerpro_en;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.SeekBar;
import android.widget.TextView;

import co.kr.quatatra.easymusicplayerpro_en.util.TextPref;
import co.kr.quatatra.easymusicplayerprofree.R;

public class fadevolume extends Activity implements SeekBar.OnSeekBarChangeListener{
	
	SeekBar sb;
	private TextPref mPref;
	int Fadeduration;
	TextView Current;
	TextView TextView1;
	
	@Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        
        setContentView(R.layout.fadeduration);
        
        Current = (TextView)findViewById(R.id.current);
        TextView1 = (TextView)findViewById(R.id.textnoti);
        
        sb = (SeekBar)findViewById(R.id.seekbar_fadeduration);
        // The stored value is shown and saved as it is, so the range is 0 to 3000.
        sb.setMax(3000);
        try{
            mPref = new TextPref(getFilesDir().getAbsolutePath() + "/" + "textpref.pref"); 
	     }
	     catch(Exception e ){
	    	 e.printStackTrace();
	     } 
	     mPref.Ready();
         Fadeduration = mPref.ReadInt("fadeduration", 500);
         sb.setProgress(Fadeduration);
         sb.setOnSeekBarChangeListener(this);
         // The label shows the raw value, with no offset or unit applied.
         Current.setText(""+Fadeduration);
    }
	@Override
    protected void onPause() {
        super.onPause();
    }
	@Override
	public void onProgressChanged(SeekBar arg0, int progress, boolean arg2) {
		// Nothing is written here; the preference changes only when button1 is pressed.
		Fadeduration = progress;
		Current.setText(""+Fadeduration);
	}
	@Override
	public void onStartTrackingTouch(SeekBar arg0) {
	}
	@Override
	public void onStopTrackingTouch(SeekBar arg0) {
	}
	
	/**
	 * Dispatches on the clicked view's id; other ids are ignored.
	 */
	public void mOnClick(View v){
		 switch(v.getId()){
	     case R.id.button1:
	    	 sb.setProgress(Fadeduration);
	    	 try{
	             // Reopens the preference file before writing the current field value and
	             // committing it.
	             mPref = new TextPref(getFilesDir().getAbsolutePath() + "/" + "textpref.pref"); 
		     }
		     catch(Exception e ){
		    	 e.printStackTrace();
		     }
		     
		     mPref.Ready();
		     mPref.WriteInt("fadeduration", Fadeduration);
		     mPref.CommitWrite();
		     
	    	 this.finish();
	         break;
	     case R.id.button2:
	    	 // Resets only the slider and the field, so the default is saved only if button1 is
	    	 // pressed afterwards.
	    	 sb.setProgress(500); 
	    	 Fadeduration = 500;
	         break;
		 }
	}
}
