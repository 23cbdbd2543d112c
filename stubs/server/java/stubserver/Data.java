/*
 * Builds the stub server's in-memory state once from a JSON data file. The constructor reads the
 * rule values, using a default for each one that is missing. It then loads each section in turn,
 * turning every days-ago count into a time measured back from the server start. The helper methods
 * work out holding states, ISBN-13 forms and expiries from these lists.
 */
package stubserver;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.time.Instant;
import java.time.LocalDate;
import java.time.ZoneId;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * The server's in-memory state, seeded from one data file (system property "stubserver.data", else
 * stubs/server/data.json under the working directory). Dates in the file are given in days before
 * the server start, so the data stays current. The families change this state under
 * synchronized (data). The sections "rc", "ftt" and "irms" are read straight from root by their
 * families.
 */
public class Data {
    public static final long DAY = 24L * 60 * 60 * 1000;

    /** The whole parsed data file. */
    public final JSONObject root;
    /** Server start; "daysAgo" values count back from here. */
    public final long start = System.currentTimeMillis();

    public final int loanDays;
    public final int renewLimit;
    public final int reserveKeepDays;
    public final int prelendKeepDays;
    public final int maxPrelend;
    public final int maxReservation;
    public final int signInScore;

    public final Map<String, Reader> readers = new LinkedHashMap<String, Reader>();
    public final Map<Long, Book> books = new LinkedHashMap<Long, Book>();
    public final Map<String, Holding> holdings = new LinkedHashMap<String, Holding>();
    public final List<Loan> loans = new ArrayList<Loan>();
    public final List<LoanLog> loanLogs = new ArrayList<LoanLog>();
    public final List<Reservation> reservations = new ArrayList<Reservation>();
    public final List<Prelend> prelends = new ArrayList<Prelend>();
    public final Map<String, List<Long>> collections = new LinkedHashMap<String, List<Long>>();
    public final List<Recommend> bookRecommends = new ArrayList<Recommend>();
    public final List<Review> reviews = new ArrayList<Review>();
    public final List<Mail> mails = new ArrayList<Mail>();
    public final List<Notice> notices = new ArrayList<Notice>();
    /** Purchase recommendations sent with sendCommend, as the form fields. */
    public final List<Map<String, String>> commends = new ArrayList<Map<String, String>>();
    /** Search words and how often they were searched (keywordList). */
    public final Map<String, Integer> keywords = new LinkedHashMap<String, Integer>();
    /** Push registrations of ICS registerPull: registrationId to rdid ("" before login). */
    public final Map<String, String> pushRegistrations = new LinkedHashMap<String, String>();

    public final JSONArray libcodes;
    public final JSONArray locals;
    public final JSONArray booktypes;
    public final JSONArray banners;
    public final JSONArray douban;
    public final JSONObject opacOptions;
    public final JSONObject appUpdate;
    public final JSONObject userspaceConfig;

    public static class Reader {
        public String rdid, password, rdName, rdLoginId, rdPhone, rdEmail, rdUnit;
        public int rdScore;
        public String spaceId, signature, lastLoginIP, currentLoginIP;
        public int isOpen, loginTimes, continuousSignTimes, addScore;
        /** Local date of the last sign-in, or null. */
        public LocalDate lastSign;
    }

    public static class Book {
        public long bookrecno;
        public String title, author, publisher, pubdate, isbn, classNo, subject, price, page, marcFormat, language, summary;
        public int booktype, hot;
        public long catalogDate;
    }

    public static class Holding {
        public long recno, bookrecno;
        public String barcode, callno, orglib, orglocal, curlib, curlocal, cirtype;
        /** State when neither loaned nor held for a prelend (2 = in library). */
        public int baseState;
        public double singlePrice;
    }

    public static class Loan {
        public String rdid, barcode;
        public long loanDate, dueDate;
        public int renewCount;
    }

    /** One circulation event: 30001 borrow, 30002 return, 30003 renew, 30004 lost, 30005 damaged. */
    public static class LoanLog {
        public String rdid, barcode, logType;
        public long time;
    }

    public static class Reservation {
        public String rdid, barcode;
        public long bookrecno, resDate, cancelDate;
        /** null while current, else "cancelled", "expired" or "fulfilled". */
        public String end;
        public long endDate;
    }

    public static class Prelend {
        public String rdid, barcode, bookname, libcode;
        public long bookrecno, registerDate, matureDate;
        /** 0 while current. */
        public long handleDate;
    }

    public static class Recommend {
        public String rdid, reason;
        public long bookrecno, time;
    }

    public static class Review {
        public String rdid, title, content;
        public long bookrecno, time;
        public int rate;
    }

    public static class Mail {
        public int id, state, type;
        public String rdid, title, content, fromName;
        public long createDate;
    }

    public static class Notice {
        public int id, hits;
        public String title, content, htmlPath, html;
        public long createDate;
    }

    public static Data load() throws IOException {
        String path = System.getProperty("stubserver.data", "stubs/server/data.json");
        String text = new String(Files.readAllBytes(Paths.get(path)), StandardCharsets.UTF_8);
        try {
            return new Data(new JSONObject(text));
        } catch (JSONException e) {
            throw new IOException("bad data file " + path + ": " + e.getMessage(), e);
        }
    }

    public Data(JSONObject root) throws JSONException {
        this.root = root;
        JSONObject rules = root.optJSONObject("rules");
        if (rules == null) rules = new JSONObject();
        loanDays = rules.optInt("loanDays", 30);
        renewLimit = rules.optInt("renewLimit", 1);
        reserveKeepDays = rules.optInt("reserveKeepDays", 7);
        prelendKeepDays = rules.optInt("prelendKeepDays", 3);
        maxPrelend = rules.optInt("maxPrelend", 3);
        maxReservation = rules.optInt("maxReservation", 5);
        signInScore = rules.optInt("signInScore", 5);

        libcodes = arr("libcodes");
        locals = arr("locals");
        booktypes = arr("booktypes");
        banners = arr("banners");
        douban = arr("douban");
        opacOptions = obj("opacOptions");
        appUpdate = obj("appUpdate");
        JSONObject us = obj("userspace");
        userspaceConfig = us.optJSONObject("config") == null ? new JSONObject() : us.optJSONObject("config");

        JSONArray a = arr("readers");
        for (int i = 0; i < a.length(); i++) {
            JSONObject o = a.getJSONObject(i);
            Reader r = new Reader();
            r.rdid = o.getString("rdid");
            r.password = o.getString("password");
            r.rdName = o.optString("rdName", r.rdid);
            r.rdLoginId = o.optString("rdLoginId", null);
            r.rdPhone = o.optString("rdPhone", null);
            r.rdEmail = o.optString("rdEmail", null);
            r.rdUnit = o.optString("rdUnit", null);
            r.rdScore = o.optInt("rdScore", 0);
            JSONObject s = o.optJSONObject("space");
            if (s == null) s = new JSONObject();
            r.spaceId = s.optString("id", String.valueOf(i + 1));
            r.signature = s.optString("signature", "");
            r.isOpen = s.optInt("isOpen", 1);
            r.loginTimes = s.optInt("loginTimes", 0);
            r.lastLoginIP = s.optString("lastLoginIP", null);
            r.currentLoginIP = s.optString("currentLoginIP", null);
            r.continuousSignTimes = s.optInt("continuousSignTimes", 0);
            r.addScore = s.optInt("addScore", 0);
            if (o.has("signedDaysAgo")) r.lastSign = today().minusDays(o.getInt("signedDaysAgo"));
            readers.put(r.rdid, r);
        }
        a = arr("books");
        for (int i = 0; i < a.length(); i++) {
            JSONObject o = a.getJSONObject(i);
            Book b = new Book();
            b.bookrecno = o.getLong("bookrecno");
            b.title = o.getString("title");
            b.author = o.optString("author", null);
            b.publisher = o.optString("publisher", null);
            b.pubdate = o.optString("pubdate", null);
            b.isbn = o.optString("isbn", null);
            b.classNo = o.optString("classNo", null);
            b.subject = o.optString("subject", null);
            b.price = o.optString("price", null);
            b.page = o.optString("page", null);
            b.marcFormat = o.optString("marcFormat", "CNMARC");
            b.language = o.optString("language", null);
            b.summary = o.optString("summary", null);
            b.booktype = o.optInt("booktype", 1);
            b.hot = o.optInt("hot", 0);
            b.catalogDate = daysAgo(o.optInt("catalogDaysAgo", 365));
            books.put(b.bookrecno, b);
        }
        a = arr("holdings");
        for (int i = 0; i < a.length(); i++) {
            JSONObject o = a.getJSONObject(i);
            Holding h = new Holding();
            h.recno = o.optLong("recno", i + 1);
            h.barcode = o.getString("barcode");
            h.bookrecno = o.getLong("bookrecno");
            h.callno = o.optString("callno", null);
            h.orglib = o.optString("orglib", null);
            h.orglocal = o.optString("orglocal", null);
            h.curlib = o.optString("curlib", h.orglib);
            h.curlocal = o.optString("curlocal", h.orglocal);
            h.cirtype = o.optString("cirtype", null);
            h.baseState = o.optInt("state", 2);
            h.singlePrice = o.optDouble("singlePrice", 0);
            holdings.put(h.barcode, h);
        }
        a = arr("loans");
        for (int i = 0; i < a.length(); i++) {
            JSONObject o = a.getJSONObject(i);
            Loan l = new Loan();
            l.rdid = o.getString("rdid");
            l.barcode = o.getString("barcode");
            l.renewCount = o.optInt("renewCount", 0);
            l.loanDate = daysAgo(o.getInt("loanDaysAgo"));
            l.dueDate = l.loanDate + (1 + l.renewCount) * loanDays * DAY;
            loans.add(l);
        }
        a = arr("loanLogs");
        for (int i = 0; i < a.length(); i++) {
            JSONObject o = a.getJSONObject(i);
            LoanLog g = new LoanLog();
            g.rdid = o.getString("rdid");
            g.barcode = o.getString("barcode");
            g.logType = o.getString("logType");
            g.time = daysAgo(o.getInt("daysAgo"));
            loanLogs.add(g);
        }
        a = arr("reservations");
        for (int i = 0; i < a.length(); i++) {
            JSONObject o = a.getJSONObject(i);
            Reservation r = new Reservation();
            r.rdid = o.getString("rdid");
            r.barcode = o.getString("barcode");
            Holding h = holdings.get(r.barcode);
            r.bookrecno = h == null ? o.optLong("bookrecno") : h.bookrecno;
            r.resDate = daysAgo(o.getInt("resDaysAgo"));
            r.cancelDate = r.resDate + o.optInt("keepDays", reserveKeepDays) * DAY;
            r.end = o.optString("end", null);
            if (r.end != null) r.endDate = daysAgo(o.optInt("endDaysAgo", 0));
            reservations.add(r);
        }
        a = arr("prelends");
        for (int i = 0; i < a.length(); i++) {
            JSONObject o = a.getJSONObject(i);
            Prelend p = new Prelend();
            p.rdid = o.getString("rdid");
            p.barcode = o.getString("barcode");
            Holding h = holdings.get(p.barcode);
            p.bookrecno = h == null ? 0 : h.bookrecno;
            p.libcode = h == null ? null : h.curlib;
            Book b = books.get(p.bookrecno);
            p.bookname = b == null ? null : b.title;
            p.registerDate = daysAgo(o.getInt("regDaysAgo"));
            p.matureDate = p.registerDate + o.optInt("keepDays", prelendKeepDays) * DAY;
            if (o.has("endDaysAgo")) p.handleDate = daysAgo(o.getInt("endDaysAgo"));
            prelends.add(p);
        }
        JSONObject c = obj("collections");
        for (java.util.Iterator<String> it = c.keys(); it.hasNext(); ) {
            String rdid = it.next();
            JSONArray ids = c.getJSONArray(rdid);
            List<Long> list = new ArrayList<Long>();
            for (int i = 0; i < ids.length(); i++) list.add(ids.getLong(i));
            collections.put(rdid, list);
        }
        a = arr("bookRecommends");
        for (int i = 0; i < a.length(); i++) {
            JSONObject o = a.getJSONObject(i);
            Recommend r = new Recommend();
            r.rdid = o.getString("rdid");
            r.bookrecno = o.getLong("bookrecno");
            r.reason = o.optString("reason", null);
            r.time = daysAgo(o.optInt("daysAgo", 0));
            bookRecommends.add(r);
        }
        a = arr("reviews");
        for (int i = 0; i < a.length(); i++) {
            JSONObject o = a.getJSONObject(i);
            Review r = new Review();
            r.rdid = o.getString("rdid");
            r.bookrecno = o.getLong("bookrecno");
            r.title = o.optString("title", null);
            r.content = o.optString("content", null);
            r.rate = o.optInt("rate", 5);
            r.time = daysAgo(o.optInt("daysAgo", 0));
            reviews.add(r);
        }
        a = arr("mails");
        for (int i = 0; i < a.length(); i++) {
            JSONObject o = a.getJSONObject(i);
            Mail m = new Mail();
            m.id = o.getInt("id");
            m.rdid = o.getString("rdid");
            m.title = o.optString("title", null);
            m.content = o.optString("content", null);
            m.fromName = o.optString("fromName", null);
            m.state = o.optInt("state", 1);
            m.type = o.optInt("type", 1);
            m.createDate = daysAgo(o.optInt("daysAgo", 0));
            mails.add(m);
        }
        a = arr("notices");
        for (int i = 0; i < a.length(); i++) {
            JSONObject o = a.getJSONObject(i);
            Notice n = new Notice();
            n.id = o.getInt("id");
            n.title = o.optString("title", null);
            n.content = o.optString("content", null);
            n.htmlPath = o.optString("htmlPath", null);
            n.html = o.optString("html", null);
            n.hits = o.optInt("hits", 0);
            n.createDate = daysAgo(o.optInt("daysAgo", 0));
            notices.add(n);
        }
        a = arr("keywords");
        for (int i = 0; i < a.length(); i++) {
            JSONObject o = a.getJSONObject(i);
            keywords.put(o.getString("searchKey"), o.optInt("count", 1));
        }
    }

    private JSONArray arr(String key) {
        JSONArray a = root.optJSONArray(key);
        return a == null ? new JSONArray() : a;
    }

    private JSONObject obj(String key) {
        JSONObject o = root.optJSONObject(key);
        return o == null ? new JSONObject() : o;
    }

    public long daysAgo(int days) {
        return start - days * DAY;
    }

    public static LocalDate today() {
        return LocalDate.now();
    }

    public static LocalDate dayOf(long time) {
        return Instant.ofEpochMilli(time).atZone(ZoneId.systemDefault()).toLocalDate();
    }

    /** MD5 of the UTF-8 text as 32 lower-case hex characters, as the app sends passwords. */
    public static String md5(String text) {
        try {
            byte[] d = MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8));
            StringBuilder sb = new StringBuilder();
            for (byte b : d) sb.append(String.format("%02x", b & 0xff));
            return sb.toString();
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }

    /** The reader whose password hashes to md5Password (case-insensitive hex), else null. */
    public synchronized Reader login(String rdid, String md5Password) {
        if (rdid == null || md5Password == null) return null;
        Reader r = readers.get(rdid);
        if (r == null || !md5(r.password).equalsIgnoreCase(md5Password.trim())) return null;
        return r;
    }

    /** The holding's state: 3 on loan, 10 held for a prelend, else its base state. */
    public int state(Holding h) {
        if (loanOf(h.barcode) != null) return 3;
        for (Prelend p : prelends)
            if (p.handleDate == 0 && p.barcode.equals(h.barcode)) return 10;
        return h.baseState;
    }

    public Loan loanOf(String barcode) {
        for (Loan l : loans)
            if (l.barcode.equals(barcode)) return l;
        return null;
    }

    public List<Holding> holdingsOf(long bookrecno) {
        List<Holding> list = new ArrayList<Holding>();
        for (Holding h : holdings.values())
            if (h.bookrecno == bookrecno) list.add(h);
        return list;
    }

    public Book bookByIsbn(String isbn) {
        String want = isbn13(isbn);
        for (Book b : books.values())
            if (b.isbn != null && isbn13(b.isbn).equals(want)) return b;
        return null;
    }

    /** Digits (and X) only; an ISBN-10 becomes its ISBN-13. */
    public static String isbn13(String isbn) {
        StringBuilder sb = new StringBuilder();
        if (isbn != null)
            for (char ch : isbn.toCharArray())
                if ((ch >= '0' && ch <= '9') || ch == 'x' || ch == 'X') sb.append(ch);
        String s = sb.toString();
        if (s.length() != 10) return s;
        String body = "978" + s.substring(0, 9);
        int sum = 0;
        for (int i = 0; i < 12; i++) sum += (body.charAt(i) - '0') * (i % 2 == 0 ? 1 : 3);
        return body + (10 - sum % 10) % 10;
    }

    /** Ends reservations past their cancel date and prelends past their mature date. */
    public void sweep() {
        long now = System.currentTimeMillis();
        for (Reservation r : reservations)
            if (r.end == null && r.cancelDate < now) {
                r.end = "expired";
                r.endDate = r.cancelDate;
            }
        for (Prelend p : prelends)
            if (p.handleDate == 0 && p.matureDate < now) p.handleDate = p.matureDate;
    }

    public int nextMailId() {
        int max = 0;
        for (Mail m : mails) max = Math.max(max, m.id);
        return max + 1;
    }
}
