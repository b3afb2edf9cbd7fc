/*
 * Queries a lyrics server in two steps. searchLyrics sends a hex-encoded artist and title, and
 * parseXML with parseElements turns the reply into one ID/Artist/Track map per lrc element.
 * getLyrics then fetches one lyric by its ID, signed with a code getVerifyCode derives from
 * artist, title and ID. Every request goes through getHTTPContent, which returns "" on failure.
 */
package co.kr.quatatra.easymusicplayerpro_en.util;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.net.URL;
import java.net.URLConnection;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class LyricsDownloader {
    /**
     * Indexed by a 4-bit value to give the uppercase hex digit.
     */
    private static final char[] digit = "0123456789ABCDEF".toCharArray();  // Hexadecimal

    /**
     * Server "1", "2" or "3" picks the host; any other value keeps the default, which is the same
     * as "2". A null or empty id gives "". The id must be base-10 digits, since it is also parsed
     * for the verify code. The "lyrics.host" System property, when set, replaces every host
     * here and in searchLyrics; the tests point it at a local server.
     */
    public static String getLyrics(String id, String artist, String track, String Server) {
        String Lyrics;
        String urlBase =System.getProperty("lyrics.host", "http://ttlrcct.qianqian.com") + "/dll/lyricsvr.dll?dl?Id={id}&Code={code}";
        if (Server.equals("1")) {
            urlBase = System.getProperty("lyrics.host", "http://ttlrccnc.qianqian.com") + "/dll/lyricsvr.dll?dl?Id={id}&Code={code}";
        }else  if (Server.equals("2")) {
            urlBase = System.getProperty("lyrics.host", "http://ttlrcct.qianqian.com") + "/dll/lyricsvr.dll?dl?Id={id}&Code={code}";
        }else  if (Server.equals("3")) {
            urlBase = System.getProperty("lyrics.host", "http://ttlrcct2.qianqian.com") + "/dll/lyricsvr.dll?dl?Id={id}&Code={code}";
        }

        // Because getHTTPContent returns "" on failure, an empty result means either no id or no
        // reply.
        if (id != null && !id.equals("")) {
            Lyrics = LyricsDownloader.getHTTPContent((urlBase)
                            .replace("{id}", id)
                            .replace("{code}", LyricsDownloader.getVerifyCode
                                    (artist, track, Integer.parseInt(id, 10))),
                    "utf-8");
        } else {
            Lyrics = "";
        }
        return Lyrics;
    }
    /**
     * Each span runs from "<lrc" up to its closing tag, so results keep the server's order. A
     * null, empty or unclosed reply yields an empty list, not null.
     */
    public static List<Map<String, String>> parseXML(String xml) {
        String stringRemaining = xml;
        String strTemp;
        Map<String, String> mapLyric;
        List<Map<String, String>> listLyrics = new ArrayList<Map<String, String>>();
        while (stringRemaining != null && !stringRemaining.equals("") && stringRemaining.indexOf("<lrc") != -1 && stringRemaining.indexOf("</lrc>") != -1) {
            strTemp = stringRemaining.substring(stringRemaining.indexOf("<lrc"), stringRemaining.indexOf("</lrc>")).trim();
            stringRemaining = stringRemaining.substring(stringRemaining.indexOf("</lrc>") + 5).trim();
            if (strTemp != null && !strTemp.equals("")) {
                mapLyric = parseElements(strTemp);
                listLyrics.add(mapLyric);
            }
        }
        return listLyrics;
    }

    /**
     * Expects id, artist and title attributes to be present. &amp; is decoded last, so
     * "&amp;quot;" ends as "&quot;" and not as a quote.
     */
    public static Map<String, String> parseElements(String Elements) {
        Map<String, String> map = new HashMap<String, String>();
        // Each offset skips the attribute name and its opening quote, and the value runs to the
        // next quote.
        String stringTemp = Elements.substring(Elements.indexOf("id=\"") + 4);
        map.put("ID", stringTemp.substring(0, stringTemp.indexOf("\"")));
        stringTemp = Elements.substring(Elements.indexOf("artist=\"") + 8);
        map.put("Artist", stringTemp.substring(0, stringTemp.indexOf("\"")).replaceAll("&apos;", "'").replaceAll("&quot;", "\"").replaceAll("&amp;", "&"));
        stringTemp = Elements.substring(Elements.indexOf("title=\"") + 7);
        map.put("Track", stringTemp.substring(0, stringTemp.indexOf("\"")).replaceAll("&apos;", "'").replaceAll("&quot;", "\"").replaceAll("&amp;", "&"));

        return map;
    }

    /**
     * Returns null only when something throws here. A failed download comes back as "", which
     * parseXML turns into an empty list, so callers must handle both cases.
     */
    public static List<Map<String, String>> searchLyrics(String Artist, String Track) {
        List<Map<String, String>> list;

        String strContent;
        //加密前之前，去掉'-'字符。

        try {
            String stringURL = System.getProperty("lyrics.host", "http://ttlrcct.qianqian.com") + "/dll/lyricsvr.dll?sh?Artist={ar}&Title={ti}&Flags=0";
            strContent = stringURL.replace("{ar}", encodingToUTF16LE(Artist)).replace("{ti}", encodingToUTF16LE(Track));
            strContent = LyricsDownloader.getHTTPContent(strContent, "utf-8");
            list = parseXML(strContent);
        } catch (Exception e) {
            list = null;
            e.printStackTrace();
        }
        return list;
    }

    /**
     * After normalising, each UTF-16LE byte becomes two hex digits. For example, "Ab" becomes
     * "ab", which is bytes 61 00 62 00, so "61006200". A null name gives "".
     */
    private static String encodingToUTF16LE(String Source) {
        byte[] source;
        char str[] = new char[2];
        StringBuilder sb = new StringBuilder();

        if (Source == null) {
            Source = "";
        }
        Source = Source.replaceAll(" ", "");   //消除空格字符
        Source = Source.replaceAll("'", "");   //消除引号
        Source = Source.replaceAll("\"", "");
        Source = Source.replaceAll("&", "");
        Source = Source.replaceAll("-", "");   //消除"-"字符
        Source = Source.toLowerCase();

        try {
            source = Source.getBytes("UTF-16LE");
        } catch (Exception e) {
            e.printStackTrace();
            source = Source.getBytes();
        }

        for (byte bi : source) {
            // 每个字节转成两个十六进制字符，高4位在前
            // The byte is widened with its sign, and the mask keeps just one nibble, so byte 0xE4
            // (-28) gives "E4".
            str[0] = digit[(bi >>> 4) & 0x0F];
            str[1] = digit[bi & 0x0F];

            sb.append(str);
        }
        return sb.toString();
    }

    /**
     * Mixes the UTF-8 bytes of artist then track with the bytes of lyricID in wrapping int
     * arithmetic. The result comes back as signed decimal text, which may be negative. A null
     * artist or track joins in as the text "null".
     */
    public static String getVerifyCode(String Artist, String Track, int lyricID) {
        byte[] song;
        String magicStr;
        int[] encode;
        int strMix1, strLen;
        int ubnd;
        int c;
        int magic1, magic2, magic3, magic4;
        int song1;
        int song2;

        try {
            song = (Artist + Track).getBytes("UTF-8");
            strLen = song.length;

            encode = new int[strLen];


            for (int i = 0; i < song.length; i++) {
                encode[i] = song[i] & 0xFF;
            }

            // Take b0 as the low byte of lyricID up to b3 as the high byte. magic2 ends as b0,
            // then b2 (or 255 - b1 if b2 is 0), then b1, then b3 (or 255 - b0 if b3 is 0). For id
            // 0x1234 this gives 0x34ED12CB.
            magic1 = (lyricID & 0x0000FF00) >> 8; //lyricID是<lrc中的id值。

            if ((lyricID & 0x00FF0000) == 0) {
                magic2 = (0xFF - magic1) & 0xFF;
            } else {
                magic2 = (lyricID & 0x00FF0000) >> 16 & 0xFF;
            }

            magic2 = ((lyricID & 0xFF) << 8 | magic2) << 8;

            magic2 = ((magic2 | (magic1 & 0xFF)) << 8);

            magic3 = (~0xFFFFFF & lyricID) == 0 ? (0xFF - lyricID) & 0xFF : lyricID >> 24 & 0xFF;

            magic2 = magic2 | magic3;
            strMix1 = 0;
            ubnd = song.length - 1;

            // Both passes use signed bytes and compute mix = (mix << s) + c + mix. Here s is 4 at
            // even and 5 at odd indexes; the forward pass uses 3 and 4. For "ab" (97, 98), this
            // pass gives 98 and then 1763, while the forward pass gives 97 and then 1747. An empty
            // string leaves both at 0.
            for (int idx = ubnd; idx >= 0; --idx) {
                c = encode[idx];
                c = (c >= 128) ? c - 256 : c;
                magic1 = c + strMix1;
                strMix1 = (strMix1 << (idx % 2 + 4)) + magic1;//下标从0开始
            }
            song1 = strMix1; //反向结果

            strMix1 = 0;
            ubnd = song.length - 1;

            for (int idx = 0; idx <= ubnd; idx++) { //正向
                c = encode[idx];
                c = (c >= 128) ? c - 256 : c;//按有符号字节值计算
                magic1 = c + strMix1;
                strMix1 = (strMix1 << (idx % 2 + 3)) + magic1; //下标从0开始
            }
            song2 = strMix1; //正向结果

            // The result is ((song1 ^ magic2) + (song2 | lyricID)) * (song2 | magic2) * (song1 ^
            // lyricID), wrapping to 32 bits.
            magic4 = song1 ^ magic2;
            magic4 += song2 | lyricID;
            magic4 *= song2 | magic2;

            magicStr = String.valueOf(magic4 * (song1 ^ lyricID));
        } catch (Exception e) {
            e.printStackTrace();
            magicStr = "";
        }
        return magicStr;
    }

    /**
     * Any failure, including an unknown charset name, returns "" and keeps nothing partial.
     */
    public static String getHTTPContent(String strURL, String Encoding) {
        BufferedReader reader;
        char[] str;
        int len;
        StringBuilder sb;
        Pattern ptnCharset;
        Matcher m;
        String Encoder;
        String content;
        String contentType;

        try {
            URL url = new URL(strURL);
            URLConnection conn = url.openConnection();
            conn.connect();
            contentType = conn.getContentType();
            if (contentType == null) {
                contentType = Encoding;
            }
            // A charset in Content-Type wins, matched case-insensitively; for example, "text/xml;
            // charset=UTF-8" gives "UTF-8". Otherwise the Encoding argument is used.
            ptnCharset = Pattern.compile("(?i)\\bcharset=([^\\s;]+)");
            m = ptnCharset.matcher(contentType);
            Encoder = m.find() ? m.group(1) : Encoding;
            reader = new BufferedReader(new InputStreamReader(conn.getInputStream(), Encoder));
            str = new char[4096];
            sb = new StringBuilder();
            while ((len = reader.read(str)) > -1) {
                sb.append(str, 0, len);
            }
            content = sb.toString();
        } catch (Exception e) {
            content = "";
            e.printStackTrace();
        }
        return content;
    }

}
