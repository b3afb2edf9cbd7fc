/*
 * Finds album art for an artist through the Last.fm top-albums API. It downloads the JSON reply,
 * picks a random album from the first half of the list and returns its last-listed image URL, or
 * null on any failure.
 */
package co.kr.quatatra.easymusicplayerpro_en.util;

import android.util.Log;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.net.URL;
import java.net.URLEncoder;

import org.json.JSONArray;
import org.json.JSONObject;

public class HttpAlbumArtGet_lastfm {

	private static URL url;
	private static JSONArray jarray;

	public String search(String Search) {
		Log.i("URL", "URL num:" + Search);
		BufferedReader in;
		StringBuilder responseBuilder = new StringBuilder();
		String NewURL=null;
		try {
			url = new URL(System.getProperty("lastfm.host", "http://ws.audioscrobbler.com") + "/2.0/?method=artist.gettopalbums&api_key=YOUR_LASTFM_API_KEY&format=json&autocorrect=1&artist="
					+ URLEncoder.encode(Search, "UTF-8"));
			Log.i("URL", "URL url:" + url);
			in = new BufferedReader(new InputStreamReader(url.openStream()));
			String inputLine;

			while ((inputLine = in.readLine()) != null) {
				Log.i("URL", "URL inputLine:" + inputLine);
				responseBuilder.append(inputLine);
			}
			in.close();
			

		} catch (Exception me) {
			Log.i("URL", "URL error1:" + me);
			me.printStackTrace();
		}
		// A failed download leaves the buffer empty, so parsing throws here too and null is
		// returned.
		try {
			jarray = new JSONObject(responseBuilder.toString())
					.getJSONObject("topalbums").getJSONArray("album");
			Log.i("URL", "URL num:" + Integer.toString(jarray.length()));
			// r stays in the first half of the list: with 10 albums, random times 5 lies in [0,
			// 5), so r is 0 to 4. An empty list still gives 0, which throws.
			int r=(int)(Math.random()*jarray.length()/2.0);
			jarray = jarray.getJSONObject(r).getJSONArray("image");
			NewURL=jarray.getJSONObject(jarray.length()-1).getString("#text").split("%3")[0];
		} catch (Exception e) {
			Log.i("URL", "URL error2:" + e);
			e.printStackTrace();
			
		}
		Log.i("URL", "URL:" + NewURL);
		
		return NewURL;
	}
}
