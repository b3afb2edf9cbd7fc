/*
 * Settings screen for the int "gasaoutlinewidth" stored in textpref.pref. The seek bar is limited
 * to 0 to 30 and starts at the stored value, or 10 when the key is absent. Slider moves only
 * update the field and the label. mOnClick saves the value and finishes on button1, and puts the
 * slider and field back to 10 on button2 without writing.
 */
package co.kr.quatatra.easymusicplayerpro_en;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.SeekBar;
import android.widget.TextView;

import co.kr.quatatra.easymusicplayerpro_en.util.TextPref;
import co.kr.quatatra.easymusicplayerprofree.R;

public class gasaoutlinewidth extends Activity implements SeekBar.OnSeekBarChangeListener{
	
	SeekBar sb;
	private TextPref mPref;
	int Gasaoutlinewidth;
	TextView Current;
	TextView TextView1;
	
	@Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        
        setContentView(R.layout.gasaoutlinewidth);
        
        Current = (TextView)findViewById(R.id.current);
        TextView1 = (TextView)findViewById(R.id.textnoti);
        
        sb = (SeekBar)findViewById(R.id.seekbar_gasaoutlinewidth);
        // The value is stored unscaled, so the saved width lies between 0 and 30.
        sb.setMax(30);
        
        
        try{
            mPref = new TextPref(getFilesDir().getAbsolutePath() + "/" + "textpref.pref"); 
	     }
	     catch(Exception e ){
	    	 e.printStackTrace();
	     } 
        mPref.Ready();
        // Defaults to 10 when the key has never been written.
        Gasaoutlinewidth = mPref.ReadInt("gasaoutlinewidth", 10);
        sb.setProgress(Gasaoutlinewidth);
        sb.setOnSeekBarChangeListener(this);
        Current.setText(""+Gasaoutlinewidth);
    }
	@Override
    protected void onPause() {
        super.onPause();
    }
	@Override
	public void onProgressChanged(SeekBar arg0, int progress, boolean arg2) {
		// Kept in memory only until button1 commits it.
		Gasaoutlinewidth = progress;
		Current.setText(""+progress);
	}
	@Override
	public void onStartTrackingTouch(SeekBar arg0) {
	}
	@Override
	public void onStopTrackingTouch(SeekBar arg0) {
	}
	
	/**
	 * Handles the two button ids; any other view id does nothing.
	 */
	public void mOnClick(View v){
		 switch(v.getId()){
	     case R.id.button1:
	    	 sb.setProgress(Gasaoutlinewidth);
	    	 try{
	             // Opens a fresh preference handle for the write, separate from the one used in
	             // onCreate.
	             mPref = new TextPref(getFilesDir().getAbsolutePath() + "/" + "textpref.pref"); 
		     }
		     catch(Exception e ){
		    	 e.printStackTrace();
		     }
	    	 
	    	 mPref.Ready();
		     mPref.WriteInt("gasaoutlinewidth", Gasaoutlinewidth);
		     mPref.CommitWrite();
		     
	    	 this.finish();
	         break;
	     case R.id.button2:
	    	 // The reset is not persisted until button1 is pressed afterwards.
	    	 sb.setProgress(10); 
	    	 Gasaoutlinewidth = 10;
	         break;
		 }
	}
}
