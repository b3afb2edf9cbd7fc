/*
 * Lets the user choose a search time from 0 to 60 on a seek bar, starting from the "searchtime"
 * pref, which defaults to 30 when unset. button1 saves the value and closes; button2 only resets
 * the bar and value to 30, without saving.
 */
package co.kr.quatatra.easymusicplayerpro_en;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.SeekBar;
import android.widget.TextView;

import co.kr.quatatra.easymusicplayerpro_en.util.TextPref;
import co.kr.quatatra.easymusicplayerprofree.R;

public class searchtime extends Activity implements SeekBar.OnSeekBarChangeListener {
	SeekBar sb;
	TextView TextView1;
	private TextPref mPref;
	int Searchtime;
	TextView Current;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.searchtime);

		Current = (TextView) findViewById(R.id.current);
		TextView1 = (TextView) findViewById(R.id.textnoti);
		sb = (SeekBar) findViewById(R.id.seekbar_searchtime);
		sb.setMax(60);

		try {
			mPref = new TextPref(getFilesDir().getAbsolutePath()
					+ "/textpref.pref");

		} catch (Exception e) {
			e.printStackTrace();
		}

		mPref.Ready();
		Searchtime = mPref.ReadInt("searchtime", 30);
		// The listener is attached after this call, so the label is set by hand on the next lines.
		sb.setProgress(Searchtime);
		sb.setOnSeekBarChangeListener(this);
		Current.setText(Searchtime + "");

	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	@Override
	public void onProgressChanged(SeekBar arg0, int progress, boolean arg2) {
		Searchtime = progress;
		Current.setText(Searchtime + "");
	}

	@Override
	public void onStartTrackingTouch(SeekBar arg0) {

	}

	@Override
	public void onStopTrackingTouch(SeekBar arg0) {

	}

	public void mOnClick(View v) {
		switch (v.getId()) {
		case R.id.button1:

			sb.setProgress(Searchtime);

			try {
				mPref = new TextPref(getFilesDir().getAbsolutePath()
						+ "/textpref.pref");

			} catch (Exception e) {
				e.printStackTrace();
			}

			mPref.Ready();
			mPref.WriteInt("searchtime", Searchtime);
			mPref.CommitWrite();
			finish();
			break;
		case R.id.button2:
			// The explicit assignment covers the case where the bar already sits at 30, when
			// setProgress reports no change.
			sb.setProgress(30);
			Searchtime = 30;
			break;
		}
	}
}
