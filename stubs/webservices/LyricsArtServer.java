/*
 * Stand-in for the outside web services the player reaches, which can't be had here: the lyric
 * server behind util.LyricsDownloader (search "lyricsvr.dll?sh?" and download "lyricsvr.dll?dl?"),
 * the image search behind util.HttpAlbumArtGet, the top-albums API behind
 * util.HttpAlbumArtGet_lastfm, and the picture hosts that util.ImageDownloader then fetches from.
 * A local HTTP server on the loopback address that does that work from two folders: the .lrc files
 * it holds (artist and title from their [ar:] and [ti:] tags, else from an "Artist - Title" file
 * name) and the pictures it holds (png, jpg, jpeg, named "Artist - Album"). The tests point
 * the System properties lyrics.host, imagesearch.host and lastfm.host at the URL start() returns.
 */
package webservices;

import co.kr.quatatra.easymusicplayerpro_en.util.LyricsDownloader;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.imageio.ImageIO;

import org.json.JSONArray;
import org.json.JSONObject;

public class LyricsArtServer {
	private final File lyricsDir;
	private final File artDir;
	private HttpServer server;
	private String base;

	public LyricsArtServer(File lyricsDir, File artDir) {
		this.lyricsDir = lyricsDir;
		this.artDir = artDir;
	}

	/** Binds a free port on the loopback address and returns the base URL, "http://host:port". */
	public String start() throws IOException {
		InetAddress loopback = InetAddress.getLoopbackAddress();
		server = HttpServer.create(new InetSocketAddress(loopback, 0), 0);
		base = "http://" + loopback.getHostAddress() + ":" + server.getAddress().getPort();
		server.createContext("/", new HttpHandler() {
			public void handle(HttpExchange ex) throws IOException {
				try {
					answer(ex);
				} catch (Exception e) {
					send(ex, 500, "text/plain", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
				}
			}
		});
		server.start();
		return base;
	}

	public void stop() {
		if (server != null)
			server.stop(0);
		server = null;
	}

	private void answer(HttpExchange ex) throws Exception {
		String path = ex.getRequestURI().getRawPath();
		String query = ex.getRequestURI().getRawQuery();
		if (path.equals("/dll/lyricsvr.dll") && query != null && query.startsWith("sh?")) {
			searchLyrics(ex, params(query.substring(3)));
		} else if (path.equals("/dll/lyricsvr.dll") && query != null && query.startsWith("dl?")) {
			downloadLyrics(ex, params(query.substring(3)));
		} else if (path.equals("/search") && query != null) {
			imageSearch(ex, params(query));
		} else if (path.equals("/2.0/") && query != null) {
			topAlbums(ex, params(query));
		} else if (path.startsWith("/art/")) {
			picture(ex, path.substring(5));
		} else {
			send(ex, 404, "text/plain", new byte[0]);
		}
	}

	// Lyrics: the search sends artist and title with spaces, quotes, '&' and '-' stripped,
	// lowercased, as hex of their UTF-16LE bytes. A file matches when its own artist and title,
	// stripped the same way, contain them. The id listed is the file's place in name order, from 1.
	private void searchLyrics(HttpExchange ex, Map<String, String> p) throws IOException {
		String artist = fromHex(p.get("Artist"));
		String title = fromHex(p.get("Title"));
		List<File> files = lrcFiles();
		StringBuilder sb = new StringBuilder("<?xml version=\"1.0\" encoding=\"UTF-8\" ?>\r\n<result>\r\n");
		for (int i = 0; i < files.size(); i++) {
			String[] tags = lrcTags(files.get(i));
			if (strip(tags[0]).contains(artist) && strip(tags[1]).contains(title))
				sb.append("<lrc id=\"").append(i + 1).append("\" artist=\"").append(xml(tags[0]))
						.append("\" title=\"").append(xml(tags[1])).append("\"></lrc>\r\n");
		}
		sb.append("</result>\r\n");
		send(ex, 200, "text/xml; charset=utf-8", sb.toString().getBytes(StandardCharsets.UTF_8));
	}

	// The download sends the listed id and the verify code worked out from the listed artist,
	// title and id; a wrong id or code gets no lyrics.
	private void downloadLyrics(HttpExchange ex, Map<String, String> p) throws IOException {
		List<File> files = lrcFiles();
		int id;
		try {
			id = Integer.parseInt(p.get("Id"));
		} catch (Exception e) {
			id = 0;
		}
		if (id < 1 || id > files.size()) {
			send(ex, 404, "text/plain", new byte[0]);
			return;
		}
		String[] tags = lrcTags(files.get(id - 1));
		if (!LyricsDownloader.getVerifyCode(tags[0], tags[1], id).equals(p.get("Code"))) {
			send(ex, 403, "text/plain", new byte[0]);
			return;
		}
		send(ex, 200, "text/plain; charset=utf-8", readText(files.get(id - 1)).getBytes(StandardCharsets.UTF_8));
	}

	// Image search: the pictures whose names share words with the query, most shared words first,
	// each as a div.rg_meta inside #rg holding JSON with its URL (ou), width (ow) and height (oh).
	private void imageSearch(HttpExchange ex, Map<String, String> p) throws Exception {
		Set<String> words = words(p.get("q"));
		List<File> pics = pictures();
		List<Integer> hits = new ArrayList<Integer>();
		final Map<Integer, Integer> score = new HashMap<Integer, Integer>();
		for (int i = 0; i < pics.size(); i++) {
			Set<String> name = words(baseName(pics.get(i)));
			name.retainAll(words);
			if (name.size() > 0) {
				score.put(i, name.size());
				hits.add(i);
			}
		}
		hits.sort((a, b) -> score.get(b) - score.get(a));
		StringBuilder sb = new StringBuilder("<!DOCTYPE html>\n<html><head><meta charset=\"utf-8\"><title>")
				.append(html(p.get("q"))).append("</title></head><body>\n<div id=\"rg\">\n");
		for (int i : hits) {
			BufferedImage img = ImageIO.read(pics.get(i));
			if (img == null)
				continue;
			JSONObject meta = new JSONObject();
			meta.put("ou", artUrl(pics.get(i), i));
			meta.put("ow", img.getWidth());
			meta.put("oh", img.getHeight());
			sb.append("<div class=\"rg_di\"><div class=\"rg_meta\">").append(html(meta.toString())).append("</div></div>\n");
		}
		sb.append("</div>\n</body></html>\n");
		send(ex, 200, "text/html; charset=utf-8", sb.toString().getBytes(StandardCharsets.UTF_8));
	}

	// artist.gettopalbums: the albums of the pictures named after the artist (case ignored), each
	// with its picture as the image.
	private void topAlbums(HttpExchange ex, Map<String, String> p) throws Exception {
		// Last.fm also refuses a call that lacks a valid api_key, answering with error 10. Here
		// api_key is never read, so only the method name is checked.
		if (!"artist.gettopalbums".equals(p.get("method"))) {
			send(ex, 400, "application/json", "{\"error\":3,\"message\":\"Invalid Method\"}".getBytes(StandardCharsets.UTF_8));
			return;
		}
		// Last.fm answers an artist it does not know with error 6. Here an artist that matches no
		// picture gets an empty album list, and the limit, page and autocorrect parameters are
		// ignored.
		String artist = p.get("artist") == null ? "" : p.get("artist").trim();
		List<File> pics = pictures();
		JSONArray albums = new JSONArray();
		for (int i = 0; i < pics.size(); i++) {
			String[] name = baseName(pics.get(i)).split(" - ", 2);
			if (name.length == 2 && name[0].trim().equalsIgnoreCase(artist)) {
				// Last.fm gives each album several image sizes, from small to extralarge, along
				// with playcount, url, mbid and artist. Here an album has only its name and one
				// extralarge image.
				JSONObject image = new JSONObject().put("#text", artUrl(pics.get(i), i)).put("size", "extralarge");
				albums.put(new JSONObject().put("name", name[1].trim()).put("image", new JSONArray().put(image)));
			}
		}
		// The @attr block that Last.fm puts inside topalbums, with artist, page and total counts,
		// is left out of this answer.
		JSONObject top = new JSONObject().put("topalbums", new JSONObject().put("album", albums));
		send(ex, 200, "application/json; charset=utf-8", top.toString().getBytes(StandardCharsets.UTF_8));
	}

	// A picture by the place in name order that its URL names, "/art/<n>.<ext>".
	private void picture(HttpExchange ex, String name) throws IOException {
		List<File> pics = pictures();
		int dot = name.lastIndexOf('.');
		int n;
		try {
			n = Integer.parseInt(name.substring(0, dot));
		} catch (Exception e) {
			n = -1;
		}
		if (n < 0 || n >= pics.size() || !artUrl(pics.get(n), n).equals(base + "/art/" + name)) {
			send(ex, 404, "text/plain", new byte[0]);
			return;
		}
		String ext = name.substring(dot + 1);
		send(ex, 200, ext.equals("png") ? "image/png" : "image/jpeg", Files.readAllBytes(pics.get(n).toPath()));
	}

	private String artUrl(File f, int n) {
		String name = f.getName();
		return base + "/art/" + n + name.substring(name.lastIndexOf('.')).toLowerCase();
	}

	private List<File> lrcFiles() {
		return files(lyricsDir, "lrc");
	}

	private List<File> pictures() {
		return files(artDir, "png", "jpg", "jpeg");
	}

	private static List<File> files(File dir, String... exts) {
		List<File> list = new ArrayList<File>();
		File[] all = dir == null ? null : dir.listFiles();
		if (all == null)
			return list;
		Arrays.sort(all);
		for (File f : all) {
			String name = f.getName().toLowerCase();
			for (String ext : exts)
				if (f.isFile() && name.endsWith("." + ext))
					list.add(f);
		}
		return list;
	}

	private static String baseName(File f) {
		String name = f.getName();
		return name.substring(0, name.lastIndexOf('.'));
	}

	/** {artist, title} from the [ar:] and [ti:] tags, else from an "Artist - Title" file name. */
	private static String[] lrcTags(File f) throws IOException {
		String text = readText(f);
		String[] name = baseName(f).split(" - ", 2);
		String artist = tag(text, "ar", name.length == 2 ? name[0].trim() : "");
		String title = tag(text, "ti", name[name.length - 1].trim());
		return new String[] { artist, title };
	}

	private static String tag(String text, String key, String fallback) {
		Matcher m = Pattern.compile("(?im)^\\s*\\[" + key + ":([^\\]]*)\\]").matcher(text);
		return m.find() ? m.group(1).trim() : fallback;
	}

	/** UTF-16 with its byte-order mark, else UTF-8 (a UTF-8 mark is dropped). */
	private static String readText(File f) throws IOException {
		byte[] b = Files.readAllBytes(f.toPath());
		String s;
		if (b.length > 1 && ((b[0] == (byte) 0xFF && b[1] == (byte) 0xFE) || (b[0] == (byte) 0xFE && b[1] == (byte) 0xFF)))
			s = new String(b, StandardCharsets.UTF_16);
		else
			s = new String(b, StandardCharsets.UTF_8);
		return s.startsWith("\uFEFF") ? s.substring(1) : s;
	}

	private static String strip(String s) {
		return s.replaceAll(" ", "").replaceAll("'", "").replaceAll("\"", "").replaceAll("&", "").replaceAll("-", "").toLowerCase();
	}

	private static String fromHex(String hex) {
		if (hex == null)
			return "";
		byte[] b = new byte[hex.length() / 2];
		for (int i = 0; i < b.length; i++)
			b[i] = (byte) Integer.parseInt(hex.substring(2 * i, 2 * i + 2), 16);
		return new String(b, StandardCharsets.UTF_16LE);
	}

	private static Set<String> words(String s) {
		Set<String> set = new HashSet<String>();
		if (s != null)
			for (String w : s.toLowerCase().split("[^\\p{L}\\p{N}]+"))
				if (w.length() > 0)
					set.add(w);
		return set;
	}

	/** Attribute text as the search answer writes it: parseElements decodes just these three. */
	private static String xml(String s) {
		return s.replace("&", "&amp;").replace("\"", "&quot;").replace("'", "&apos;");
	}

	private static String html(String s) {
		return s == null ? "" : s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
	}

	private static Map<String, String> params(String query) throws IOException {
		Map<String, String> map = new HashMap<String, String>();
		for (String pair : query.split("&")) {
			int eq = pair.indexOf('=');
			if (eq > 0)
				map.put(pair.substring(0, eq), URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
		}
		return map;
	}

	private static void send(HttpExchange ex, int code, String type, byte[] body) throws IOException {
		ex.getResponseHeaders().set("Content-Type", type);
		ex.sendResponseHeaders(code, body.length == 0 ? -1 : body.length);
		OutputStream out = ex.getResponseBody();
		out.write(body);
		out.close();
	}
}
