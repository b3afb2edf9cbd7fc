/*
 * Runs a settings screen built from an XML preference resource, where onCreate looks up eight
 * entries by key and sends each of their clicks to onPreferenceClick. The three color entries open
 * a color picker whose OK handler writes to a text-based preference file under the app's files
 * directory. The media scan entry asks for confirmation and then broadcasts a scan request, and
 * four other entries start their own activities. Whenever the screen stops, onStop reads the
 * widget theme and blur values from the default SharedPreferences and broadcasts them on a custom
 * action.
 */
package co.kr.quatatra.easymusicplayerpro_en;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.preference.PreferenceActivity;
import android.preference.PreferenceManager;
import android.widget.Toast;

import co.kr.quatatra.easymusicplayerpro_en.util.TextPref;
import co.kr.quatatra.easymusicplayerprofree.R;

import yuku.ambilwarna.AmbilWarnaDialog;

public class Preference extends PreferenceActivity implements
        android.preference.Preference.OnPreferenceClickListener
{

    // 비쥬얼라이즈 설정
    private static android.preference.Preference visualpref;

    // 미디어 스캐닝 설정
    private static android.preference.Preference mediascanpref;

    // 가사아웃라인 설정
    private static android.preference.Preference gasaoutlinewidthpref;

    private static android.preference.Preference gasacolorpref;

    private static android.preference.Preference gasaoutlinecolorpref;

    // 검색 시간 설정
    private static android.preference.Preference searchtimepref;

    // 페이드 효과 시간 설정
    private static android.preference.Preference fadedurationpref;

    private static android.preference.Preference lizerstrengthpref;

    // 환경 파일
    private TextPref mPref;

    private static ProgressDialog mProgress;

    @SuppressWarnings("deprecation")
    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        // This must run before the findPreference calls, because findPreference returns null for
        // keys not yet in the hierarchy, and the listener calls below would then throw.
        addPreferencesFromResource(R.layout.preference);

        visualpref = findPreference("visualizercolor");
        visualpref.setOnPreferenceClickListener(this);

        mediascanpref = findPreference("mediascanning");
        mediascanpref.setOnPreferenceClickListener(this);

        gasaoutlinewidthpref = findPreference("gasaoutlinewidth");
        gasaoutlinewidthpref.setOnPreferenceClickListener(this);

        gasacolorpref = findPreference("gasacolor");
        gasacolorpref.setOnPreferenceClickListener(this);

        gasaoutlinecolorpref = findPreference("gasaoutlinecolor");
        gasaoutlinecolorpref.setOnPreferenceClickListener(this);

        searchtimepref = findPreference("searchtime");
        searchtimepref.setOnPreferenceClickListener(this);

        fadedurationpref = findPreference("fadeduration");
        fadedurationpref.setOnPreferenceClickListener(this);

        lizerstrengthpref = findPreference("lizerstrength");
        lizerstrengthpref.setOnPreferenceClickListener(this);

    }

    @Override
    public void onStop()
    {
        super.onStop();

        // Widget settings come from the default SharedPreferences, not from the TextPref file the
        // color pickers use.
        SharedPreferences winitPref = PreferenceManager
                .getDefaultSharedPreferences(this);

        // Sent on every stop, even when nothing changed; unset values fall back to "basic" and
        // true.
        Intent wintent = new Intent("co.kr.quatatra.easymp3pro.WIDGETTHEME");
        wintent.putExtra("WIDGETTHEME",
                winitPref.getString("widgettheme", "basic"));
        wintent.putExtra("WIDGETBLUR", winitPref.getBoolean("widgetblur", true));
        wintent.putExtra("PREFERENCE_SEND", true);
        sendBroadcast(wintent);

    }

    @Override
    public boolean onPreferenceClick(android.preference.Preference preference)
    {
        try
        {
            // The path resolves to textpref.pref inside the app's internal files directory; a
            // construction failure is only logged.
            mPref = new TextPref(getFilesDir().getAbsolutePath()
                    + "/textpref.pref");

        }
        catch (Exception e)
        {
            e.printStackTrace();

        }
        // Ready is called on each click before any ReadInt or WriteInt on this instance.
        mPref.Ready();

        // 비쥬얼 라이저 색상 변경
        if (preference.getKey().equals("visualizercolor"))
        {
            // The default is an opaque ARGB value used only when VisualizerColor has never been
            // written; the dialog opens with the stored or default color preselected.
            int CurrentColor = mPref.ReadInt("VisualizerColor", 0xffd2ff00);

            AmbilWarnaDialog dialog = new AmbilWarnaDialog(this, CurrentColor,
                    new AmbilWarnaDialog.OnAmbilWarnaListener() {
                @Override
                public void onCancel(AmbilWarnaDialog dialog) {
                }

                @Override
                public void onOk(AmbilWarnaDialog dialog, int color) {
                    // The color and the ChangeVisualizerColor flag are written together before a
                    // single CommitWrite; cancelling writes nothing.
                    mPref.WriteInt("VisualizerColor", color);
                    mPref.WriteBoolean("ChangeVisualizerColor", true);
                    mPref.CommitWrite();

                }
            });

            dialog.show();

        }
        else if (preference.getKey().equals("gasacolor"))
        {
            // Unlike the visualizer branch, this one writes no change flag; the default here is
            // opaque black.
            int CurrentColor = mPref.ReadInt("GasaColor", 0xff000000);

            AmbilWarnaDialog dialog = new AmbilWarnaDialog(this, CurrentColor,
                    new AmbilWarnaDialog.OnAmbilWarnaListener() {
                @Override
                public void onCancel(AmbilWarnaDialog dialog) {
                }

                @Override
                public void onOk(AmbilWarnaDialog dialog, int color) {
                    mPref.WriteInt("GasaColor", color);
                    mPref.CommitWrite();

                }
            });

            dialog.show();
        }
        else if (preference.getKey().equals("gasaoutlinecolor"))
        {
            // The default is opaque white, so a fresh install pairs a black GasaColor with a white
            // outline color.
            int CurrentColor = mPref.ReadInt("GasaOutlineColor", 0xffffffff);

            AmbilWarnaDialog dialog = new AmbilWarnaDialog(this, CurrentColor,
                    new AmbilWarnaDialog.OnAmbilWarnaListener() {
                @Override
                public void onCancel(AmbilWarnaDialog dialog) {
                }

                @Override
                public void onOk(AmbilWarnaDialog dialog, int color) {
                    mPref.WriteInt("GasaOutlineColor", color);
                    mPref.CommitWrite();

                }
            });

            dialog.show();
        }
        // 미디어 스캔
        else if (preference.getKey().equals("mediascanning"))
        {

            AlertDialog.Builder alert = new AlertDialog.Builder(this);
            alert.setTitle("Run MediaScan?");

            alert.setPositiveButton(getResources().getString(R.string.yes),
                    new DialogInterface.OnClickListener() {

                        @Override
                        public void onClick(DialogInterface dialog,
                                int whichButton) {

                            // Versions above 17 send ACTION_MEDIA_SCANNER_SCAN_FILE; for example,
                            // SDK_INT 18 takes this branch, while 17 and below broadcast
                            // ACTION_MEDIA_MOUNTED for the same root.
                            if (Build.VERSION.SDK_INT > 17) {
                                Intent mediaScanIntent = new Intent(
                                        Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
                                Uri contentUri = Uri.parse("file://"
                                        + Environment
                                        .getExternalStorageDirectory());
                                mediaScanIntent.setData(contentUri);
                                sendBroadcast(mediaScanIntent);
                            }
                            else {
                                sendBroadcast(new Intent(
                                        Intent.ACTION_MEDIA_MOUNTED, Uri
                                                .parse("file://"
                                                        + Environment
                                                        .getExternalStorageDirectory())));
                            }

                            // The toast appears right after the broadcast is sent and does not
                            // wait for any scan to finish.
                            Toast.makeText(
                                    Preference.this,
                                    getResources().getString(
                                            R.string.preference_mediascanning),
                                    Toast.LENGTH_LONG).show();
                        }
                    });

            // The No button has an empty handler, so it only dismisses the dialog.
            alert.setNegativeButton(getResources().getString(R.string.no),
                    new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog,
                                int whichButton) {
                        }
                    });
            alert.show();
        }
        // 가사 아웃라인 사이즈 설정
        else if (preference.getKey().equals("gasaoutlinewidth"))
        {
            // The outline width, search time, fade duration and lizerstrength entries keep no
            // state here; each simply starts its own activity.
            Intent intent = new Intent(this, gasaoutlinewidth.class);
            startActivity(intent);
        }
        // 검색 시간 설정
        else if (preference.getKey().equals("searchtime"))
        {
            Intent intent = new Intent(this, searchtime.class);
            startActivity(intent);
        }
        // Fade In / Out duration
        else if (preference.getKey().equals("fadeduration"))
        {
            Intent intent = new Intent(this, fadevolume.class);
            startActivity(intent);
        }
        else if (preference.getKey().equals("lizerstrength"))
        {
            Intent intent = new Intent(this, lizerstrength.class);
            startActivity(intent);
        }

        // Returning false means the click is not marked as consumed, so the framework's default
        // handling for the preference still runs.
        return false;
    }
}
