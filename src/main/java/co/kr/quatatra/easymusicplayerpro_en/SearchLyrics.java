/*
 * Lets the user look up lyrics for a track and save one result to a file. Artist, track and target
 * path arrive as intent extras, and the Search button is enabled only while both edited fields are
 * non-blank. Searching and downloading each run on a new background thread. Those threads report
 * to mHandler, which runs on the UI thread and shows or removes the progress dialogs, toasts an
 * empty result or opens the result chooser. lyricsList is filled by the search thread and read by
 * the chooser and the download thread. A finished download writes the lyrics file, sets the
 * "Change" flag in textpref.pref and closes the activity with RESULT_OK.
 */
package co.kr.quatatra.easymusicplayerpro_en;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.preference.PreferenceManager;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import co.kr.quatatra.easymusicplayerpro_en.util.LyricsDownloader;
import co.kr.quatatra.easymusicplayerpro_en.util.TextPref;
import co.kr.quatatra.easymusicplayerprofree.R;

import java.io.File;
import java.io.FileWriter;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class SearchLyrics extends Activity {
	private String mArtistName;
	private String mTrackName;
	/**
	 * File the chosen lyrics are written to; its existence decides whether overwriting must be
	 * confirmed first.
	 */
	private String mLyricsPath;
	/**
	 * Value of the "chooselyricsserver" preference, passed through unchanged to
	 * LyricsDownloader.getLyrics.
	 */
	private String Server;
	private EditText mEditArtistName;
	private EditText mEditTrackName;
	private Button mSearchButton;
	/**
	 * Volatile because the thread is assigned on the UI thread but read from the progress dialog
	 * cancel listeners.
	 */
	private volatile Thread searchThread;
	private volatile Thread downloadThread;
	private String lyricsContent;
	private String listName;
	/**
	 * Message codes for mHandler; SEARCH_PROGRESS and DOWNLOAD_PROGRESS double as dialog ids for
	 * showDialog and onCreateDialog.
	 */
	private final int CLOSE_ACTIVITY = 1;
	private final int SEARCH_PROGRESS = 2;
	private final int DOWNLOAD_PROGRESS = 3;
	private final int SEARCH_STARTED = 4;
	private final int DOWNLOAD_STARTED = 5;
	private final int SEARCH_FINISHED = 6;
	private final int DOWNLOAD_FINISHED = 7;
	private final int SEARCH_NORESULT = 8;
	private final int CHOOSE_LYRICS = 9;
	private ProgressDialog mProgress = null;
	private Handler mHandler = null;
	private TextPref mPref;
	
	/**
	 * Each map carries the keys "Artist", "Track" and "ID". The search thread replaces the whole
	 * list, and chooser positions index straight into it.
	 */
	private List<Map<String, String> > lyricsList = new ArrayList<Map<String, String> >();

	@Override
	public void onCreate(Bundle icicle) {
		super.onCreate(icicle);
		
		// Built on the UI thread in onCreate, so messages sent from worker threads run their UI
		// work here.
		mHandler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				switch (msg.what) {
				case CLOSE_ACTIVITY:
					setResult(RESULT_OK);
					SearchLyrics.this.finish();
					break;

				case SEARCH_STARTED:
					showDialog(SEARCH_PROGRESS);
					break;

				case DOWNLOAD_STARTED:
					showDialog(DOWNLOAD_PROGRESS);
					break;

				case SEARCH_FINISHED:
					// removeDialog discards the dialog, so the next showDialog call makes
					// onCreateDialog build a fresh one.
					removeDialog(SEARCH_PROGRESS);
					break;

				case DOWNLOAD_FINISHED:
					removeDialog(DOWNLOAD_PROGRESS);
					try{
						// Reopens the shared text preference file to raise the "Change" flag after
						// lyrics were saved.
						mPref = new TextPref(getFilesDir().getAbsolutePath() + "/" + "textpref.pref"); 
				     }
				     catch(Exception e ){
				    	 e.printStackTrace();
				     } 
				     mPref.Ready();
				     mPref.WriteBoolean("Change", true);
				     mPref.CommitWrite();
					break;

				case SEARCH_NORESULT:
					Toast.makeText(SearchLyrics.this, getResources().getString(R.string.notfoundlyrics),
							Toast.LENGTH_SHORT).show();
					break;

				case CHOOSE_LYRICS:
					chooseLyrics();
					break;
				}
			}
		};

		// The extras must hold non-null "artistName" and "trackName", because their length() is
		// taken below.
		Bundle bundle = getIntent().getExtras();
		mArtistName = bundle.getString("artistName");
		mTrackName = bundle.getString("trackName");
		mLyricsPath = bundle.getString("lyricsPath");

		// Must come before setContentView, or Android rejects the window feature request.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.search_lyrics);
		
		// Sizing the window to its content makes the activity appear as a compact dialog-sized
		// window.
		this.getWindow().setLayout(ViewGroup.LayoutParams.WRAP_CONTENT,  
        ViewGroup.LayoutParams.WRAP_CONTENT);
		
		mEditTrackName = (EditText) this.findViewById(R.id.trackname);
		mEditArtistName = (EditText) this.findViewById(R.id.artistname);

		mSearchButton = (Button) this.findViewById(R.id.search);
		mSearchButton.setOnClickListener(mSearchClicked);

		Button cancelButton = (Button) this.findViewById(R.id.cancel);
		cancelButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				SearchLyrics.this.finish();
			}
		});

		mEditArtistName.setText(mArtistName);
		// Places the cursor after the prefilled text; the watcher is added afterwards, so this
		// setText raises no callback.
		mEditArtistName.setSelection(mArtistName.length());
		mEditArtistName.addTextChangedListener(mArtistTextWatcher);

		mEditTrackName.setText(mTrackName);
		mEditTrackName.setSelection(mTrackName.length());
		mEditTrackName.addTextChangedListener(mTrackTextWatcher);
		
		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(this);
		// Falls back to "2" when the preference was never set.
		Server = prefs.getString("chooselyricsserver", "2");
		
		// Sets the initial button state from the prefilled names, because no watcher fired for
		// them.
		setSearchButton();
	}
	
	@Override
	public Dialog onCreateDialog(int id) {
		// Each call builds a new ProgressDialog and keeps it in mProgress as well as returning it.
		switch (id) {
		case SEARCH_PROGRESS:
			mProgress = new ProgressDialog(this);
			mProgress.setMessage(getResources().getString(R.string.waiting));
			mProgress.setCancelable(false);
			mProgress.setOnCancelListener(new DialogInterface.OnCancelListener() {
				@Override
				public void onCancel(DialogInterface dialog) {
					searchThread.interrupt();
				}
			});
			break;

		case DOWNLOAD_PROGRESS:
			mProgress = new ProgressDialog(this);
			mProgress.setMessage(getResources().getString(R.string.downloading));
			mProgress.setCancelable(false);
			mProgress.setOnCancelListener(new DialogInterface.OnCancelListener() {
				@Override
				public void onCancel(DialogInterface dialog) {
					downloadThread.interrupt();
				}
			});
			break;
		}
		return mProgress;
	}

	@Override
	public void onResume() {
		super.onResume();
	}

	/**
	 * Re-checks the Search button on every edit, so it follows the field contents keystroke by
	 * keystroke.
	 */
	TextWatcher mArtistTextWatcher = new TextWatcher() {
		public void beforeTextChanged(CharSequence s, int start, int count, int after) {
		}

		public void onTextChanged(CharSequence s, int start, int before, int count) {
			setSearchButton();
		}

		public void afterTextChanged(Editable s) {
		}
	};

	TextWatcher mTrackTextWatcher = new TextWatcher() {
		public void beforeTextChanged(CharSequence s, int start, int count, int after) {
		}

		public void onTextChanged(CharSequence s, int start, int before, int count) {
			setSearchButton();
		}

		public void afterTextChanged(Editable s) {
		}
	};

	/**
	 * Besides toggling the button, this copies the current field text into mArtistName and
	 * mTrackName, which the search thread reads. For example, artist "  " and track "Song" give a
	 * trimmed artist length of 0, so the button is disabled.
	 */
	private void setSearchButton() {
		mArtistName = mEditArtistName.getText().toString();
		mTrackName = mEditTrackName.getText().toString();
		
		if ((mTrackName.trim().length() == 0)||(mArtistName.trim().length() == 0))
			mSearchButton.setEnabled(false);
		else
			mSearchButton.setEnabled(true);
	}

	private View.OnClickListener mSearchClicked = new View.OnClickListener() {
		public void onClick(View v) {
			searchLyrics();
		}
	};

	/**
	 * OK deletes the existing file and then downloads the chosen item. Cancel only closes the
	 * alert, leaving the activity open with nothing downloaded.
	 */
	private void confirmOverwrite(final int item) {
        new AlertDialog.Builder(this)
                .setIcon(android.R.drawable.ic_dialog_alert)
                .setTitle(R.string.confirm_overwrite)
                .setMessage(getResources().getString(R.string.lyrics_already_exist))
                .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface di, int i) {
                    	File lyrics = new File(mLyricsPath);
                    	lyrics.delete();
                    	downloadLyrics(item);
                    }
                })
                .setNegativeButton(android.R.string.cancel, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface di, int i) {
                    }
                })
                .show();
    }

	/**
	 * Builds one "Artist\nTrack" label per result in list order, so a tapped position is also the
	 * index into lyricsList.
	 */
	private void chooseLyrics() {
		Map<String, String> map;

		ArrayList<String> listItems = new ArrayList<String>();
		for (int i = 0; i < lyricsList.size(); i++) {
			map = lyricsList.get(i);
			listName = map.get("Artist") + "\n" + map.get("Track");
			listItems.add(listName);
		}
		final CharSequence[] items = listItems.toArray(new CharSequence[listItems.size()]);

		new AlertDialog.Builder(this)
		  .setTitle(getResources().getString(R.string.searchresult))
		  .setItems(items, new DialogInterface.OnClickListener() {
			  public void onClick(DialogInterface dialog, int item) {
				  File lyrics = new File(mLyricsPath);
				  // An existing file at mLyricsPath needs confirmation before it is replaced.
				  if (lyrics.exists())
					  confirmOverwrite(item);
				  else
					  downloadLyrics(item);
			  }
		  }).show();
	}

	/**
	 * Runs the download on its own thread. The thread fetches the lyrics for the result at the
	 * given index, writes them to mLyricsPath and then asks the UI thread to finish.
	 */
	private void downloadLyrics(final int item) {
		downloadThread = new Thread() {
			public void run() {
				mHandler.sendEmptyMessage(DOWNLOAD_STARTED);

				Map<String, String> map = lyricsList.get(item);

				// Uses the result's ID, artist and track together with the server preference to
				// fetch the full lyrics text.
				lyricsContent = LyricsDownloader.getLyrics(map.get("ID"), map.get("Artist"), map.get("Track"), Server);

				try {
					File lyrics = new File(mLyricsPath);
					// FileWriter without append replaces any content already at the path.
					FileWriter filewriter = new FileWriter(lyrics);
					filewriter.write(lyricsContent);
					filewriter.flush();
					filewriter.close();
				} catch (Exception e) {
					// A failed write is only printed, and the finish messages below are still
					// sent.
					e.printStackTrace();
				}
					
					// The Handler processes messages in send order, so the "Change" flag is
					// written before CLOSE_ACTIVITY finishes the activity.
					mHandler.sendEmptyMessage(DOWNLOAD_FINISHED);
					mHandler.sendEmptyMessage(CLOSE_ACTIVITY);
			}
		};
		downloadThread.start();
	}

	/**
	 * Starts a background search using the names last copied by setSearchButton.
	 */
	private void searchLyrics() {
		searchThread = new Thread() {
			public void run() {
				mHandler.sendEmptyMessage(SEARCH_STARTED);

				lyricsList = LyricsDownloader.searchLyrics(mArtistName, mTrackName);
				// Sent before the result message, so the progress dialog is gone before the toast
				// or the chooser appears.
				mHandler.sendEmptyMessage(SEARCH_FINISHED);

				// An empty list leads only to a toast; the activity stays open for another try.
				if (lyricsList.size() == 0)
					mHandler.sendEmptyMessage(SEARCH_NORESULT);
				else
					mHandler.sendEmptyMessage(CHOOSE_LYRICS);
			}
		};
		searchThread.start();
	}
}
