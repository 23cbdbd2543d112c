package stubserver;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.zip.CRC32;
import java.util.zip.Deflater;

/** Small helpers shared by the RC, FTT and IRMS families: seed copying, paging, dates, PNGs. */
final class SeedTools {
    private SeedTools() {
    }

    /** "yyyy-MM-dd HH:mm", the format the app's analysers parse. */
    static String minutes(Date d) {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.ENGLISH).format(d);
    }

    static Date parseMinutes(String s) {
        try {
            return new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.ENGLISH).parse(s);
        } catch (ParseException e) {
            throw new IllegalArgumentException("bad date in seed: " + s);
        }
    }

    /** Deep copy of the seed's array of objects (missing → empty), so the seed stays untouched. */
    static List<JSONObject> objects(JSONObject section, String key) {
        List<JSONObject> out = new ArrayList<JSONObject>();
        if (section == null) return out;
        JSONArray a = section.optJSONArray(key);
        if (a == null) return out;
        for (int i = 0; i < a.length(); i++) {
            try {
                out.add(new JSONObject(a.getJSONObject(i).toString()));
            } catch (JSONException e) {
                throw new IllegalArgumentException("bad seed entry " + key + "[" + i + "]", e);
            }
        }
        return out;
    }

    /** An integer request parameter; absent or not a number gives the default. */
    static int intParam(Call call, String key, int def) {
        String v = call.param(key);
        if (v == null) return def;
        try {
            return Integer.parseInt(v.trim());
        } catch (NumberFormatException e) {
            return def;
        }
    }

    static boolean empty(String s) {
        return s == null || s.isEmpty();
    }

    /** The page's slice of the list; page numbers start at 1, a bad page or size is taken as 1 / def. */
    static <T> List<T> slice(List<T> all, int page, int size) {
        if (page < 1) page = 1;
        int from = Math.min((page - 1) * size, all.size());
        int to = Math.min(from + size, all.size());
        return new ArrayList<T>(all.subList(from, to));
    }

    static int totalPages(int total, int size) {
        return size <= 0 ? 0 : (total + size - 1) / size;
    }

    /** Copies the named fields that are present (null, absent and "" ones stay out). */
    static JSONObject pick(JSONObject from, String... keys) throws JSONException {
        JSONObject o = new JSONObject();
        for (String k : keys) {
            Object v = from.opt(k);
            if (v != null && v != JSONObject.NULL && !"".equals(v)) o.put(k, v);
        }
        return o;
    }

    /** An error object as the analysers read it. */
    static JSONObject error(int code, String text) throws JSONException {
        return new JSONObject().put("error_code", code).put("error", text);
    }

    /** Strips HTML tags and the common entities, for showing app text on a plain socket. */
    static String plain(String html) {
        if (html == null) return "";
        String s = html.replaceAll("<[^>]*>", " ").replace("&lt;", "<").replace("&gt;", ">")
                .replace("&quot;", "\"").replace("&#39;", "'").replace("&nbsp;", " ").replace("&amp;", "&");
        return s.replaceAll("[\\s]+", " ").trim();
    }

    /** A small solid-colour PNG (8-bit RGB), colour taken from the name. */
    static byte[] png(String name, int width, int height) {
        int h = name.hashCode();
        byte r = (byte) (0x40 | (h & 0x7f)), g = (byte) (0x40 | ((h >> 8) & 0x7f)), b = (byte) (0x40 | ((h >> 16) & 0x7f));
        byte[] raw = new byte[height * (1 + width * 3)];
        int p = 0;
        for (int y = 0; y < height; y++) {
            raw[p++] = 0; // filter: none
            for (int x = 0; x < width; x++) {
                raw[p++] = r;
                raw[p++] = g;
                raw[p++] = b;
            }
        }
        Deflater def = new Deflater();
        def.setInput(raw);
        def.finish();
        ByteArrayOutputStream z = new ByteArrayOutputStream();
        byte[] buf = new byte[4096];
        while (!def.finished()) z.write(buf, 0, def.deflate(buf));
        def.end();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        out.write(new byte[]{(byte) 0x89, 'P', 'N', 'G', '\r', '\n', 0x1a, '\n'}, 0, 8);
        byte[] ihdr = new byte[13];
        putInt(ihdr, 0, width);
        putInt(ihdr, 4, height);
        ihdr[8] = 8; // bit depth
        ihdr[9] = 2; // colour type RGB
        chunk(out, "IHDR", ihdr);
        chunk(out, "IDAT", z.toByteArray());
        chunk(out, "IEND", new byte[0]);
        return out.toByteArray();
    }

    private static void chunk(ByteArrayOutputStream out, String type, byte[] data) {
        byte[] len = new byte[4];
        putInt(len, 0, data.length);
        out.write(len, 0, 4);
        byte[] t = type.getBytes(StandardCharsets.US_ASCII);
        out.write(t, 0, 4);
        out.write(data, 0, data.length);
        CRC32 crc = new CRC32();
        crc.update(t);
        crc.update(data);
        byte[] c = new byte[4];
        putInt(c, 0, (int) crc.getValue());
        out.write(c, 0, 4);
    }

    private static void putInt(byte[] b, int at, int v) {
        b[at] = (byte) (v >>> 24);
        b[at + 1] = (byte) (v >>> 16);
        b[at + 2] = (byte) (v >>> 8);
        b[at + 3] = (byte) v;
    }
}
