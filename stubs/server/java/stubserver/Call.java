package stubserver;

import com.sun.net.httpserver.HttpExchange;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/** One HTTP request that reached the replacement server, and the means to answer it. */
public class Call {
    public final HttpExchange exchange;
    /** Host header without the port, e.g. 203.0.113.1 or api.library-service.example. */
    public final String host;
    /** Port of the Host header, 80 when none is given. */
    public final int port;
    /** GET or POST. */
    public final String method;
    /** Request path, e.g. /myspace/api/mobile/mail/list. */
    public final String path;
    /** Query parameters and, for a form POST, the body's parameters (UTF-8 decoded, leniently). */
    public final Map<String, String> params = new LinkedHashMap<String, String>();
    /** Every value of each parameter, in order (a key may repeat, e.g. curlibcode). */
    private final Map<String, List<String>> multi = new LinkedHashMap<String, List<String>>();
    /** The raw request body, UTF-8. */
    public final String body;
    private boolean answered;

    Call(HttpExchange ex) throws IOException {
        exchange = ex;
        method = ex.getRequestMethod();
        path = ex.getRequestURI().getRawPath() == null ? "/" : decode(ex.getRequestURI().getRawPath());
        String h = ex.getRequestHeaders().getFirst("Host");
        if (h == null) h = ex.getRequestURI().getHost() == null ? "localhost" : ex.getRequestURI().getHost();
        int colon = h.lastIndexOf(':');
        if (colon > 0 && h.indexOf(']') < colon) {
            host = h.substring(0, colon);
            port = Integer.parseInt(h.substring(colon + 1));
        } else {
            host = h;
            port = 80;
        }
        parseForm(ex.getRequestURI().getRawQuery());
        InputStream in = ex.getRequestBody();
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        byte[] buf = new byte[4096];
        for (int n; (n = in.read(buf)) > 0; ) bytes.write(buf, 0, n);
        body = new String(bytes.toByteArray(), StandardCharsets.UTF_8);
        String type = ex.getRequestHeaders().getFirst("Content-Type");
        if (type != null && type.startsWith("application/x-www-form-urlencoded")) parseForm(body);
    }

    /** In an encoded form body or GET query '+' is a space. */
    private void parseForm(String form) {
        if (form == null || form.isEmpty()) return;
        for (String pair : form.split("&")) {
            int eq = pair.indexOf('=');
            String k = eq < 0 ? pair : pair.substring(0, eq);
            String v = eq < 0 ? "" : pair.substring(eq + 1);
            String key = decode(k.replace('+', ' '));
            String value = decode(v.replace('+', ' '));
            params.put(key, value);
            if (!multi.containsKey(key)) multi.put(key, new ArrayList<String>());
            multi.get(key).add(value);
        }
    }

    private static String decode(String s) {
        try {
            return URLDecoder.decode(s.replace("+", "%2B"), "UTF-8");
        } catch (Exception e) {
            return s; // raw text the app did not encode
        }
    }

    public String param(String key) {
        return params.get(key);
    }

    /** All values of a repeated parameter; empty when absent. */
    public List<String> values(String key) {
        List<String> list = multi.get(key);
        return list == null ? new ArrayList<String>() : list;
    }

    public boolean isAnswered() {
        return answered;
    }

    public void send(int status, byte[] data, String contentType) throws IOException {
        answered = true;
        exchange.getResponseHeaders().set("Content-Type", contentType);
        exchange.sendResponseHeaders(status, data.length == 0 ? -1 : data.length);
        OutputStream out = exchange.getResponseBody();
        out.write(data);
        out.close();
    }

    /** Answers 200 with the text of a JSONObject, JSONArray, or any other text. */
    public void json(Object value) throws IOException {
        send(200, String.valueOf(value).getBytes(StandardCharsets.UTF_8), "application/json;charset=UTF-8");
    }

    public void text(int status, String text) throws IOException {
        send(status, text.getBytes(StandardCharsets.UTF_8), "text/plain;charset=UTF-8");
    }
}
