/*
 * Answers calls to a fixed set of hosts, picking a handler by host, port and path prefix, and
 * builds every reply from the seeded data. Book extras, cover links and Douban attributes are
 * returned only for ISBNs found in the books or douban sections. Every picture is made by
 * Png.solid and cached by its key.
 */
package stubserver;

import org.json.JSONArray;
import org.json.JSONObject;

import java.nio.charset.StandardCharsets;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * The fixed hosts of ConnectInfo and the pictures the server hands out:
 * ICS (api.library-service.example:8586/CommonService: push registration, app update and its
 * download), the book-additional service (:6699/interes), Interlib covers
 * (api.library-service.example/opac), Douban (api.douban.com) and images.example (covers,
 * banners, portraits, backgrounds as solid-colour PNG).
 */
public class FixedHostsFamily implements Family {
    private static final String SERVICE_HOST = "api.library-service.example";
    private static final int[] BANNER_COLOURS = {0x2E6DA4, 0xE07B39, 0x3C9A5F, 0x8E44AD, 0xC0392B};
    private static final int[] COVER_COLOURS = {0x5D6D7E, 0x1F618D, 0x7D3C98, 0x117864, 0x9A7D0A, 0x922B21, 0x2E4053};

    private final StubServer server;
    private final Map<String, byte[]> pictures = new ConcurrentHashMap<String, byte[]>();

    public FixedHostsFamily(StubServer server) {
        this.server = server;
    }

    public static String coverUrl(String isbn) {
        return "http://images.example/cover/" + isbn + ".jpg";
    }

    @Override
    public boolean handle(Call call) throws Exception {
        if (SERVICE_HOST.equals(call.host)) {
            if (call.port == 8586 && call.path.startsWith("/CommonService/")) ics(call, call.path.substring("/CommonService/".length()));
            else if (call.port == 6699 && call.path.startsWith("/interes/api/book/isbn/"))
                additional(call, call.path.substring("/interes/api/book/isbn/".length()));
            else if (call.port == 80 && call.path.equals("/opac/websearch/metares")) covers(call);
            else return false;
            return true;
        }
        if ("api.douban.com".equals(call.host)) {
            if (call.path.startsWith("/book/subject/isbn/")) douban(call, call.path.substring("/book/subject/isbn/".length()));
            else call.text(404, "not found");
            return true;
        }
        if ("images.example".equals(call.host) || "www.banner.example".equals(call.host)) {
            picture(call);
            return true;
        }
        return false;
    }

    // ---- ICS

    private void ics(Call call, String p) throws Exception {
        Data data = server.data;
        if (p.equals("api/pushmessage/register")) {
            String id = call.param("registrationId");
            boolean ok = id != null && !id.trim().isEmpty();
            if (ok) synchronized (data) {
                String rdid = call.param("rdid");
                data.pushRegistrations.put(id.trim(), rdid == null ? "" : rdid);
            }
            call.text(200, ok ? "1" : "0");
        } else if (p.equals("admin/appUpdateInfo/getLatest")) {
            JSONObject o = new JSONObject(data.appUpdate.toString());
            o.remove("apkSize");
            call.json(o);
        } else if (("/CommonService/" + p).equals(pathOf(data.appUpdate.optString("appTargetUrl")))) {
            int size = data.appUpdate.optInt("apkSize", 102400);
            // The download is not a working Android package. Only the first four bytes are the ZIP
            // signature that an APK starts with, and the rest is filler, apkSize bytes long
            // (102400 when unset).
            byte[] apk = new byte[size];
            apk[0] = 'P';
            apk[1] = 'K';
            apk[2] = 3;
            apk[3] = 4;
            for (int i = 4; i < size; i++) apk[i] = (byte) (i * 31);
            call.send(200, apk, "application/vnd.android.package-archive");
        } else {
            call.text(404, "no such ICS service: " + p);
        }
    }

    private static String pathOf(String url) {
        try {
            return new java.net.URI(url).getPath();
        } catch (Exception e) {
            return null;
        }
    }

    // ---- books: additional data, covers, Douban

    private Data.Book libraryBook(String isbn) {
        synchronized (server.data) {
            return server.data.bookByIsbn(isbn);
        }
    }

    private JSONObject doubanBook(String isbn) throws Exception {
        String want = Data.isbn13(isbn);
        JSONArray a = server.data.douban;
        for (int i = 0; i < a.length(); i++)
            if (Data.isbn13(a.getJSONObject(i).optString("isbn13")).equals(want)) return a.getJSONObject(i);
        return null;
    }

    private boolean known(String isbn) throws Exception {
        return !Data.isbn13(isbn).isEmpty() && (libraryBook(isbn) != null || doubanBook(isbn) != null);
    }

    private void additional(Call call, String isbn) throws Exception {
        JSONObject o = new JSONObject().put("isbn", isbn);
        if (known(isbn)) {
            String url = coverUrl(Data.isbn13(isbn));
            JSONObject r = new JSONObject().put("coverPath", url).put("coverUrl", url)
                    .put("mediumCoverPath", url).put("smallCoverPath", url);
            Data.Book b = libraryBook(isbn);
            if (b != null && b.summary != null) r.put("summary", b.summary);
            o.put("result", r);
        }
        call.json(o);
    }

    /** Interlib cover links, wrapped in one character on each side as the app strips them. */
    private void covers(Call call) throws Exception {
        JSONArray result = new JSONArray();
        String isbns = call.param("isbns");
        if ("getImages".equals(call.param("cmdACT")) && isbns != null)
            for (String isbn : isbns.split(","))
                if (!isbn.trim().isEmpty() && known(isbn.trim()))
                    result.put(new JSONObject().put("isbn", isbn.trim()).put("coverlink", coverUrl(Data.isbn13(isbn))));
        String body = "(" + new JSONObject().put("result", result) + ")";
        call.send(200, body.getBytes(StandardCharsets.UTF_8), "text/javascript;charset=UTF-8");
    }

    private void douban(Call call, String isbn) throws Exception {
        JSONObject d = doubanBook(isbn);
        Data.Book b = d == null ? libraryBook(isbn) : null;
        if (d == null && b == null) {
            call.text(404, "book not found");
            return;
        }
        JSONArray attrs = new JSONArray();
        if (d != null) {
            attr(attrs, "isbn13", d.optString("isbn13", null));
            attr(attrs, "title", d.optString("title", null));
            attr(attrs, "author", d.optString("author", null));
            attr(attrs, "publisher", d.optString("publisher", null));
            attr(attrs, "pubdate", d.optString("pubdate", null));
            attr(attrs, "pages", d.optString("pages", null));
            attr(attrs, "price", d.optString("price", null));
        } else {
            attr(attrs, "isbn13", Data.isbn13(b.isbn));
            attr(attrs, "title", b.title);
            attr(attrs, "author", b.author);
            attr(attrs, "publisher", b.publisher);
            attr(attrs, "pubdate", b.pubdate);
            attr(attrs, "pages", b.page);
            attr(attrs, "price", b.price);
        }
        call.json(new JSONObject().put("db:attribute", attrs));
    }

    private static void attr(JSONArray attrs, String name, String value) throws Exception {
        if (value != null && !value.isEmpty()) attrs.put(new JSONObject().put("@name", name).put("$t", value));
    }

    // ---- pictures

    private void picture(Call call) throws Exception {
        String p = call.path;
        String name = p.substring(p.lastIndexOf('/') + 1);
        int dot = name.lastIndexOf('.');
        String key = dot > 0 ? name.substring(0, dot) : name;
        byte[] png = null;
        if (p.startsWith("/banner_img/") || p.startsWith("/web/banner_img/")) {
            int n;
            try {
                n = Integer.parseInt(key);
            } catch (NumberFormatException e) {
                n = key.hashCode();
            }
            png = picture("banner" + n, 480, 200, BANNER_COLOURS[Math.abs(n) % BANNER_COLOURS.length]);
        } else if (p.startsWith("/cover/") && known(key)) {
            png = picture("cover" + key, 120, 160, COVER_COLOURS[Math.abs(key.hashCode()) % COVER_COLOURS.length]);
        } else if (p.startsWith("/portrait/")) {
            png = picture("portrait" + key, 96, 96, 0x48C9B0 ^ (Math.abs(key.hashCode()) & 0x0F0F0F));
        } else if (p.startsWith("/bg/")) {
            png = picture("bg" + key, 480, 240, 0x85A5C8);
        }
        if (png == null) call.text(404, "no picture " + p);
        else call.send(200, png, "image/png");
    }

    private byte[] picture(String key, int w, int h, int rgb) {
        byte[] png = pictures.get(key);
        if (png == null) pictures.put(key, png = Png.solid(w, h, rgb));
        return png;
    }
}
