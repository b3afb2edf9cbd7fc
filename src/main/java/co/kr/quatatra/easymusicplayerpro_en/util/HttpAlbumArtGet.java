/*
 * Looks up album art by scraping an image-search results page with Jsoup and reading the original
 * image URL from the JSON metadata in each hit.
 */
package co.kr.quatatra.easymusicplayerpro_en.util;

import android.util.Log;

import java.net.URLEncoder;

import org.json.JSONObject;
import org.jsoup.Jsoup;
import org.jsoup.nodes.Element;
import org.jsoup.select.Elements;

public class HttpAlbumArtGet {

	private static String url;
	public String search(String Search, boolean mfail) {
		Log.i("URL", "URL num:" + Search);
		String NewURL=null;
		try {
			url = System.getProperty("imagesearch.host", "https://www.google.com") + "/search?tbm=isch&tbs=qdr:a&q="
							+ URLEncoder.encode(Search+" album", "UTF-8");
			Elements titles = Jsoup
					.connect(url)
					.userAgent(
							"Mozilla/5.0 (X11; Linux i686) AppleWebKit/537.36 (KHTML, like Gecko) Chrome/35.0.1916.114 Safari/537.36")
					.get().select("#rg div.rg_meta");
			
			// mfail picks the second hit instead of the first. Too few hits, a missing key or any
			// network error ends in the catch and returns null.
			Element e=titles.get(0);
			if (mfail) {
				e=titles.get(1);
			}
			JSONObject json = new JSONObject(e.text());
			String IMAGEURL = json.getString("ou");
			String HEIGHT = json.getString("oh");
			String WIDTH = json.getString("ow");
			Log.i("Test", "0T:" + IMAGEURL + " "+WIDTH+"x"+HEIGHT);
			// Only the part before the first '?' is returned.
			NewURL=IMAGEURL.split("\\?")[0];		
		} catch (Exception e1) {
			e1.printStackTrace();
			NewURL=null;
		}
		

		return NewURL;

	}
}
