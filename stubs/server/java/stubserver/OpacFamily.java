/*
 * Answers the library catalogue's HTTP calls for one family of hosts under the /opac/ path: JSON
 * book lookups, keyword stats and purchase recommendations, a Solr-style XML search, and SOAP
 * operations for readers, loans, reservations, prelends, reviews and locations. Every request is
 * handled while holding the shared Data object's lock, after a sweep of that data, so all reads
 * and changes see one consistent state. SOAP calls are checked against the SERVICES table and then
 * sent to operation(), which logs the reader in where needed. A Fault thrown there becomes an HTTP
 * 500 SOAP fault. In-stub rules stand in for the real server's checks: renew and reservation
 * limits, phone and e-mail formats, and notification mails.
 */
package stubserver;

import org.json.JSONArray;
import org.json.JSONObject;

import java.nio.charset.StandardCharsets;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

/**
 * The OPAC of each library at http://203.0.113.N/opac (ConfigUrl.OpacWebServiceLocation): its JSON
 * and XML HTTP API (options, search, books, library codes, hot words, purchase recommendations)
 * and its SOAP web services under /opac/webservice/&lt;service&gt; (reader, loans, reservations,
 * prelends, books, locations).
 */
public class OpacFamily implements Family {
    private static final String BASE = "/opac/";
    private final StubServer server;

    public OpacFamily(StubServer server) {
        this.server = server;
    }

    /** A SOAP failure, answered as HTTP 500 with a Fault. */
    private static class Fault extends Exception {
        Fault(String message) {
            super(message);
        }
    }

    @Override
    public boolean handle(Call call) throws Exception {
        if (!call.host.startsWith("203.0.113.") || !call.path.startsWith(BASE)) return false;
        String p = call.path.substring(BASE.length());
        Data data = server.data;
        synchronized (data) {
            data.sweep();
            if (p.startsWith("webservice/")) soap(call, data, p.substring("webservice/".length()));
            else if (p.equals("operator/systemOptions")) options(call, data);
            else if (p.equals("api/search")) search(call, data);
            else if (p.startsWith("api/book/")) bookById(call, data, p.substring("api/book/".length()));
            else if (p.startsWith("api/bookisbn/")) bookByIsbn(call, data, p.substring("api/bookisbn/".length()));
            else if (p.equals("api/libcodes")) call.json(data.libcodes);
            else if (p.equals("hotsearch/keywordList")) keywordList(call, data);
            else if (p.equals("jsonRecommend/api/addCommend")) addCommend(call, data);
            else call.text(404, "no such OPAC service: " + p);
        }
        return true;
    }

    // ---- shared shapes

    private static String day(long time) {
        return new SimpleDateFormat("yyyy-MM-dd", Locale.US).format(new Date(time));
    }

    /** Biblios fields in order; absent ones are left out. */
    private static Map<String, Object> biblios(Data.Book b) {
        Map<String, Object> m = new LinkedHashMap<String, Object>();
        m.put("bookrecno", b.bookrecno);
        m.put("title", b.title);
        m.put("author", b.author);
        m.put("publisher", b.publisher);
        m.put("pubdate", b.pubdate);
        m.put("isbn", b.isbn);
        m.put("classNo", b.classNo);
        m.put("subject", b.subject);
        m.put("booktype", b.booktype);
        m.put("price", b.price);
        m.put("page", b.page);
        m.put("marcFormat", b.marcFormat);
        m.put("language", b.language);
        return m;
    }

    private static Map<String, Object> holding(Data data, Data.Holding h) {
        int loanNum = 0, renewNum = 0, resNum = 0;
        for (Data.LoanLog g : data.loanLogs)
            if (g.barcode.equals(h.barcode)) {
                if ("30001".equals(g.logType)) loanNum++;
                else if ("30003".equals(g.logType)) renewNum++;
            }
        for (Data.Reservation r : data.reservations)
            if (r.barcode.equals(h.barcode)) resNum++;
        Map<String, Object> m = new LinkedHashMap<String, Object>();
        m.put("recno", h.recno);
        m.put("bookrecno", h.bookrecno);
        m.put("barcode", h.barcode);
        m.put("callno", h.callno);
        m.put("orglib", h.orglib);
        m.put("orglocal", h.orglocal);
        m.put("curlib", h.curlib);
        m.put("curlocal", h.curlocal);
        m.put("cirtype", h.cirtype);
        m.put("state", data.state(h));
        m.put("singlePrice", h.singlePrice);
        m.put("totalLoanNum", loanNum);
        m.put("totalResNum", resNum);
        m.put("totalRenewNum", renewNum);
        return m;
    }

    private static JSONObject json(Map<String, Object> m) throws Exception {
        JSONObject o = new JSONObject();
        for (Map.Entry<String, Object> e : m.entrySet())
            if (e.getValue() != null) o.put(e.getKey(), e.getValue());
        return o;
    }

    private static Soap.Out out(String name, Map<String, Object> m) {
        Soap.Out o = new Soap.Out(name);
        for (Map.Entry<String, Object> e : m.entrySet()) o.add(e.getKey(), e.getValue());
        return o;
    }

    private static JSONObject bookJson(Data data, Data.Book b) throws Exception {
        JSONArray holdings = new JSONArray();
        for (Data.Holding h : data.holdingsOf(b.bookrecno)) {
            JSONObject o = json(holding(data, h));
            Data.Loan l = data.loanOf(h.barcode);
            if (l != null)
                o.put("loan", new JSONObject().put("loanDateInStr", day(l.loanDate)).put("returnDateInStr", day(l.dueDate)));
            holdings.put(o);
        }
        return new JSONObject().put("biblios", json(biblios(b))).put("holdings", holdings);
    }

    // ---- JSON / HTTP entries

    private void options(Call call, Data data) throws Exception {
        JSONObject o = new JSONObject();
        o.put("isEnablePrelend", data.opacOptions.optString("isEnablePrelend", "true"));
        o.put("isEnableReserve", data.opacOptions.optString("isEnableReserve", "true"));
        call.json(o);
    }

    private void bookById(Call call, Data data, String id) throws Exception {
        Data.Book b = null;
        try {
            b = data.books.get(Long.parseLong(id.trim()));
        } catch (NumberFormatException ignored) {
        }
        if (b == null) call.text(404, "no book " + id);
        else call.json(bookJson(data, b));
    }

    /** A book the library lacks gives {} (no biblios), after which the app asks Douban. */
    private void bookByIsbn(Call call, Data data, String isbn) throws Exception {
        Data.Book b = data.bookByIsbn(isbn);
        call.json(b == null ? new JSONObject() : bookJson(data, b));
    }

    private void keywordList(Call call, final Data data) throws Exception {
        List<String> keys = new ArrayList<String>(data.keywords.keySet());
        Collections.sort(keys, new Comparator<String>() {
            @Override
            public int compare(String a, String b) {
                return data.keywords.get(b).compareTo(data.keywords.get(a));
            }
        });
        JSONArray a = new JSONArray();
        for (int i = 0; i < keys.size() && i < 10; i++)
            a.put(new JSONObject().put("searchKey", keys.get(i)).put("count", data.keywords.get(keys.get(i)).intValue()));
        call.json(a);
    }

    /** A purchase recommendation: plain text true or false. */
    private void addCommend(Call call, Data data) throws Exception {
        boolean ok = data.login(call.param("rdid"), call.param("password")) != null;
        String title = call.param("title");
        String isbn = call.param("isbn");
        if (title == null || title.trim().isEmpty() || "null".equals(title)) ok = false;
        if (ok && isbn != null && !"null".equals(isbn))
            for (Map<String, String> c : data.commends)
                if (c.get("rdid").equals(call.param("rdid")) && isbn.equals(c.get("isbn"))) ok = false;
        if (ok) {
            Map<String, String> c = new LinkedHashMap<String, String>(call.params);
            c.remove("password");
            c.put("commendDate", day(System.currentTimeMillis()));
            data.commends.add(c);
        }
        call.send(200, String.valueOf(ok).getBytes(StandardCharsets.UTF_8), "text/plain;charset=UTF-8");
    }

    // ---- search (Solr-style XML read by BookSearchContentHandler)

    private static String norm(String s) {
        return s == null ? "" : s.replaceAll("\\s+", "").toLowerCase(Locale.ROOT);
    }

    private static boolean matches(String field, String q, String way) {
        String f = norm(field);
        if (f.isEmpty()) return false;
        if ("prefixMatch".equals(way)) return f.startsWith(q);
        if ("full".equals(way)) return f.equals(q);
        return f.contains(q);
    }

    private static int year(String pubdate) {
        if (pubdate == null || pubdate.length() < 4) return -1;
        try {
            return Integer.parseInt(pubdate.substring(0, 4));
        } catch (NumberFormatException e) {
            return -1;
        }
    }

    /** Score of a book against q in the fields the search way names; 0 = no match. */
    private static float score(Data data, Data.Book b, String q, String searchWay, String scWay) {
        if (q.isEmpty()) return 1f;
        String way = searchWay == null ? "" : searchWay.toLowerCase(Locale.ROOT);
        if (way.equals("title")) return matches(b.title, q, scWay) ? 3f : 0f;
        if (way.equals("author")) return matches(b.author, q, scWay) ? 3f : 0f;
        if (way.equals("publisher")) return matches(b.publisher, q, scWay) ? 2f : 0f;
        if (way.equals("subject")) return matches(b.subject, q, scWay) ? 2f : 0f;
        if (way.equals("classno") || way.equals("class")) return matches(b.classNo, q, scWay) ? 2f : 0f;
        if (way.equals("isbn")) {
            String digits = Data.isbn13(q).toLowerCase(Locale.ROOT);
            return !digits.isEmpty() && matches(Data.isbn13(b.isbn), digits, scWay) ? 3f : 0f;
        }
        if (way.equals("callno")) {
            for (Data.Holding h : data.holdingsOf(b.bookrecno))
                if (matches(h.callno, q, scWay)) return 2f;
            return 0f;
        }
        // any other way (keyword, all, empty): every field, weighted
        float s = 0;
        if (matches(b.title, q, scWay)) s += 3;
        if (matches(b.author, q, scWay)) s += 2;
        if (matches(b.subject, q, scWay)) s += 1;
        if (matches(b.publisher, q, scWay)) s += 0.5f;
        if (matches(b.classNo, q, scWay)) s += 0.5f;
        if (matches(b.isbn, q, scWay)) s += 3;
        return s;
    }

    private void search(Call call, Data data) throws Exception {
        long t0 = System.currentTimeMillis();
        boolean newBooks = "search_newpublications".equals(call.param("queryType")) || "newpub".equals(call.param("searchType"));
        String qRaw = call.param("q") == null ? "" : call.param("q").trim();
        String q = norm(qRaw);
        String booktype = call.param("booktype");
        String marc = call.param("marcformat");
        int startYear = UserSpaceFamily.intParam(call, "startPubdate", -1);
        int endYear = UserSpaceFamily.intParam(call, "endPubdate", -1);
        Set<String> libs = new HashSet<String>();
        for (String v : call.values("curlibcode"))
            if (!v.trim().isEmpty()) libs.add(v.trim());
        int limitDays = UserSpaceFamily.intParam(call, "limitDays", 30);
        int rows = Math.max(1, Math.min(100, UserSpaceFamily.intParam(call, "rows", 20)));
        int page = Math.max(1, UserSpaceFamily.intParam(call, "page", 1));
        final String sortWay = call.param("sortWay") == null ? "score" : call.param("sortWay");
        final boolean asc = "asc".equalsIgnoreCase(call.param("sortOrder"));

        final Map<Data.Book, Float> hits = new LinkedHashMap<Data.Book, Float>();
        long since = System.currentTimeMillis() - limitDays * Data.DAY;
        for (Data.Book b : data.books.values()) {
            if (booktype != null && !booktype.trim().isEmpty() && !booktype.trim().equals(String.valueOf(b.booktype))) continue;
            if (newBooks) {
                if (b.catalogDate >= since) hits.put(b, 1f);
                continue;
            }
            if (marc != null && !marc.trim().isEmpty() && !marc.trim().equalsIgnoreCase(b.marcFormat)) continue;
            int y = year(b.pubdate);
            if (startYear > 0 && (y < 0 || y < startYear)) continue;
            if (endYear > 0 && (y < 0 || y > endYear)) continue;
            if (!libs.isEmpty()) {
                boolean held = false;
                for (Data.Holding h : data.holdingsOf(b.bookrecno))
                    if (libs.contains(h.curlib)) held = true;
                if (!held) continue;
            }
            float s = score(data, b, q, call.param("searchway"), call.param("scWay"));
            if (s > 0) hits.put(b, s);
        }
        List<Data.Book> list = new ArrayList<Data.Book>(hits.keySet());
        Collections.sort(list, new Comparator<Data.Book>() {
            @Override
            public int compare(Data.Book a, Data.Book b) {
                int c;
                if ("pubdate".equalsIgnoreCase(sortWay)) c = Integer.compare(year(a.pubdate), year(b.pubdate));
                else if ("title".equalsIgnoreCase(sortWay)) c = norm(a.title).compareTo(norm(b.title));
                else if ("catalogdate".equalsIgnoreCase(sortWay)) c = Long.compare(a.catalogDate, b.catalogDate);
                else {
                    c = hits.get(a).compareTo(hits.get(b));
                    if (c == 0) c = Long.compare(a.catalogDate, b.catalogDate);
                }
                if (!asc) c = -c;
                return c != 0 ? c : Long.compare(a.bookrecno, b.bookrecno);
            }
        });
        if (!newBooks && !q.isEmpty() && page == 1) {
            Integer n = data.keywords.get(qRaw);
            data.keywords.put(qRaw, n == null ? 1 : n + 1);
        }

        int startRow = (page - 1) * rows;
        StringBuilder sb = new StringBuilder();
        sb.append("<?xml version=\"1.0\" encoding=\"UTF-8\"?><response><lst name=\"responseHeader\">");
        sb.append("<int name=\"status\">0</int><int name=\"QTime\">").append(System.currentTimeMillis() - t0).append("</int>");
        sb.append("<lst name=\"params\">");
        if (!qRaw.isEmpty()) str(sb, "q", qRaw);
        str(sb, "qt", newBooks ? "newpub" : "standard");
        str(sb, "facet", "false");
        str(sb, "sort", sortWay + " " + (asc ? "asc" : "desc"));
        sb.append("<int name=\"start\">").append(startRow).append("</int><int name=\"rows\">").append(rows).append("</int>");
        sb.append("</lst></lst>");
        sb.append("<result name=\"response\" numFound=\"").append(list.size()).append("\" start=\"").append(startRow).append("\">");
        for (int i = startRow; i < list.size() && i < startRow + rows; i++) {
            Data.Book b = list.get(i);
            sb.append("<doc><float name=\"score\">").append(hits.get(b)).append("</float>");
            sb.append("<int name=\"id\">").append(b.bookrecno).append("</int>");
            str(sb, "title_meta", b.title);
            str(sb, "author_meta", b.author);
            str(sb, "booktype_meta", String.valueOf(b.booktype));
            str(sb, "classno_meta", b.classNo);
            str(sb, "isbn_meta", b.isbn);
            str(sb, "page_meta", b.page);
            str(sb, "price_meta", b.price);
            str(sb, "pubdate_meta", b.pubdate);
            str(sb, "publisher_meta", b.publisher);
            str(sb, "subject_meta", b.subject);
            sb.append("</doc>");
        }
        sb.append("</result></response>");
        call.send(200, sb.toString().getBytes(StandardCharsets.UTF_8), "text/xml;charset=UTF-8");
    }

    /** A non-empty str element (an empty one would make the handler take the next text). */
    private static void str(StringBuilder sb, String name, String value) {
        if (value == null || value.isEmpty()) return;
        sb.append("<str name=\"").append(name).append("\">").append(Soap.escape(value)).append("</str>");
    }

    // ---- SOAP

    private static final String[][] SERVICES = {
            {"readerWebservice", "getReaderInfoByRdid", "updateReaderInfo"},
            {"loanWebservice", "getCurrentLoanList", "getCurrentLoanCount", "getHistoryLoanList", "getHistoryLoanCount", "renew"},
            {"reservationWebservice", "getCanReservationList", "addReservation", "getCurrentReservationList",
                    "getCurrentReservationCount", "getHistoryReservationList", "getHistoryReservationCount", "cancelReservation"},
            {"prelendWebservice", "getCanPrelendList", "doPrelend", "getCurrentPrelendList", "getCurrentPrelendCount",
                    "getHistoryPrelendList", "getHistoryPrelendCount", "cancelPrelend"},
            {"bookWebService", "addComment", "findByBookrecnoes", "getBookTypeList"},
            {"generalWebservice", "getLocalMap"},
    };

    private static boolean known(String service, String method) {
        for (String[] s : SERVICES)
            if (s[0].equals(service))
                for (int i = 1; i < s.length; i++)
                    if (s[i].equals(method)) return true;
        return false;
    }

    private void soap(Call call, Data data, String service) throws Exception {
        Soap.In m = "POST".equals(call.method) ? Soap.parse(call.body) : null;
        if (m == null) {
            fault(call, "not a SOAP request");
            return;
        }
        if (!known(service, m.name)) {
            fault(call, "no operation " + m.name + " on " + service);
            return;
        }
        try {
            List<Soap.Out> result = operation(data, m);
            call.send(200, Soap.response(m.name, result).getBytes(StandardCharsets.UTF_8), "text/xml;charset=UTF-8");
        } catch (Fault f) {
            fault(call, f.getMessage());
        }
    }

    private static void fault(Call call, String message) throws Exception {
        call.send(500, Soap.fault(message).getBytes(StandardCharsets.UTF_8), "text/xml;charset=UTF-8");
    }

    private static Data.Reader auth(Data data, String rdid, String password) throws Fault {
        Data.Reader r = data.login(rdid, password);
        if (r == null) throw new Fault("读者证号或密码错误");
        return r;
    }

    private static Data.Reader auth(Data data, Soap.In m) throws Fault {
        return auth(data, m.get("rdid"), m.get("password"));
    }

    private static long longArg(Soap.In m, String name) throws Fault {
        try {
            return Long.parseLong(m.get(name));
        } catch (Exception e) {
            throw new Fault("参数错误: " + name);
        }
    }

    private static List<Soap.Out> one(Object value) {
        List<Soap.Out> list = new ArrayList<Soap.Out>();
        list.add(value instanceof Soap.Out ? (Soap.Out) value : Soap.leaf("return", value));
        return list;
    }

    /** The page asked by doPage/toPage (0-based)/pageSize; all items when doPage is false. */
    private static <T> List<T> page(Soap.In m, List<T> items) {
        if (!"true".equalsIgnoreCase(m.get("doPage"))) return items;
        int to, size;
        try {
            to = Integer.parseInt(m.get("toPage"));
            size = Integer.parseInt(m.get("pageSize"));
        } catch (Exception e) {
            return items;
        }
        if (to < 0 || size < 1) return items;
        int from = Math.min(items.size(), to * size);
        return items.subList(from, Math.min(items.size(), from + size));
    }

    private List<Soap.Out> operation(Data data, Soap.In m) throws Fault {
        String op = m.name;
        if (op.equals("getReaderInfoByRdid")) return one(reader(auth(data, m)));
        if (op.equals("updateReaderInfo")) return updateReader(data, m);
        if (op.equals("getCurrentLoanList")) return currentLoans(data, m, auth(data, m));
        if (op.equals("getCurrentLoanCount")) return one(currentLoanList(data, auth(data, m)).size());
        if (op.equals("getHistoryLoanList")) return historyLoans(data, m, auth(data, m));
        if (op.equals("getHistoryLoanCount")) return one(historyLogs(data, auth(data, m)).size());
        if (op.equals("renew")) return renew(data, m, auth(data, m));
        if (op.equals("getCanReservationList")) return holdingsInState(data, m, 3);
        if (op.equals("addReservation")) return addReservation(data, m, auth(data, m));
        if (op.equals("getCurrentReservationList")) return reservationList(data, m, auth(data, m), true);
        if (op.equals("getCurrentReservationCount")) return one(reservationsOf(data, auth(data, m), true).size());
        if (op.equals("getHistoryReservationList")) return reservationList(data, m, auth(data, m), false);
        if (op.equals("getHistoryReservationCount")) return one(reservationsOf(data, auth(data, m), false).size());
        if (op.equals("cancelReservation")) return cancelReservation(data, m, auth(data, m));
        if (op.equals("getCanPrelendList")) return holdingsInState(data, m, 2);
        if (op.equals("doPrelend")) return doPrelend(data, m, auth(data, m));
        if (op.equals("getCurrentPrelendList")) return prelendList(data, m, auth(data, m), true);
        if (op.equals("getCurrentPrelendCount")) return one(prelendsOf(data, auth(data, m), true).size());
        if (op.equals("getHistoryPrelendList")) return prelendList(data, m, auth(data, m), false);
        if (op.equals("getHistoryPrelendCount")) return one(prelendsOf(data, auth(data, m), false).size());
        if (op.equals("cancelPrelend")) return cancelPrelend(data, m, auth(data, m));
        if (op.equals("addComment")) return addComment(data, m);
        if (op.equals("findByBookrecnoes")) return findByBookrecnoes(data, m);
        if (op.equals("getBookTypeList")) return bookTypes(data);
        if (op.equals("getLocalMap")) return localMap(data);
        throw new Fault("no operation " + op);
    }

    // reader

    private static Soap.Out reader(Data.Reader r) {
        return new Soap.Out("return").add("rdid", r.rdid).add("rdName", r.rdName).add("rdLoginId", r.rdLoginId)
                .add("rdPhone", r.rdPhone).add("rdEmail", r.rdEmail).add("rdUnit", r.rdUnit).add("rdScore", r.rdScore);
    }

    /**
     * Changes e-mail, mobile (rdLoginId) and phone: a field sent empty is stored empty, one not sent
     * stays; answers OK or the messages of the bad fields.
     */
    private List<Soap.Out> updateReader(Data data, Soap.In m) throws Fault {
        Soap.In bean = m.child("reader");
        if (bean == null) throw new Fault("参数错误: reader");
        Data.Reader r = auth(data, bean.get("rdid"), m.get("password"));
        String email = sent(bean, "rdEmail"), mobile = sent(bean, "rdLoginId"), phone = sent(bean, "rdPhone");
        List<String> errors = new ArrayList<String>();
        if (email != null && !email.isEmpty() && !email.equals(r.rdEmail) && !email.matches("[^@\\s]+@[^@\\s]+\\.[^@\\s]+"))
            errors.add("电子邮箱格式不正确");
        if (mobile != null && !mobile.isEmpty() && !mobile.equals(r.rdLoginId) && !mobile.matches("1\\d{10}"))
            errors.add("手机号码应为11位数字");
        if (phone != null && !phone.isEmpty() && !phone.equals(r.rdPhone) && !phone.matches("[0-9+\\-]{7,20}"))
            errors.add("联系电话格式不正确");
        if (!errors.isEmpty()) return texts(errors);
        if (email != null) r.rdEmail = email;
        if (mobile != null) r.rdLoginId = mobile;
        if (phone != null) r.rdPhone = phone;
        return one("OK");
    }

    /** The trimmed text of the bean's field: "" when sent empty, null when not sent. */
    private static String sent(Soap.In bean, String name) {
        Soap.In k = bean.child(name);
        return k == null ? null : k.text.trim();
    }

    // loans

    private static Soap.Out bibliosOut(Data data, long bookrecno) {
        Data.Book b = data.books.get(bookrecno);
        return b == null ? null : out("biblios", biblios(b));
    }

    private static List<Data.Loan> currentLoanList(Data data, Data.Reader r) {
        List<Data.Loan> list = new ArrayList<Data.Loan>();
        for (Data.Loan l : data.loans)
            if (l.rdid.equals(r.rdid)) list.add(l);
        Collections.sort(list, new Comparator<Data.Loan>() {
            @Override
            public int compare(Data.Loan a, Data.Loan b) {
                return Long.compare(a.dueDate, b.dueDate);
            }
        });
        return list;
    }

    private List<Soap.Out> currentLoans(Data data, Soap.In m, Data.Reader r) {
        List<Soap.Out> out = new ArrayList<Soap.Out>();
        for (Data.Loan l : page(m, currentLoanList(data, r))) {
            Data.Holding h = data.holdings.get(l.barcode);
            Soap.Out o = new Soap.Out("return").add("rdid", l.rdid).add("barcode", l.barcode).add("loanCount", l.renewCount)
                    .add("loanDate", new Date(l.loanDate)).add("returnDate", new Date(l.dueDate))
                    .add("dueTime", new Date(l.dueDate)).add("loanDateInStr", day(l.loanDate))
                    .add("returnDateInStr", day(l.dueDate));
            if (h != null) {
                o.add(bibliosOut(data, h.bookrecno));
                o.add(out("holding", holding(data, h)));
            }
            out.add(o);
        }
        return out;
    }

    private static List<Data.LoanLog> historyLogs(Data data, Data.Reader r) {
        List<Data.LoanLog> list = new ArrayList<Data.LoanLog>();
        for (Data.LoanLog g : data.loanLogs)
            if (g.rdid.equals(r.rdid)) list.add(g);
        Collections.sort(list, new Comparator<Data.LoanLog>() {
            @Override
            public int compare(Data.LoanLog a, Data.LoanLog b) {
                return Long.compare(b.time, a.time);
            }
        });
        return list;
    }

    private List<Soap.Out> historyLoans(Data data, Soap.In m, Data.Reader r) {
        List<Soap.Out> out = new ArrayList<Soap.Out>();
        for (Data.LoanLog g : page(m, historyLogs(data, r))) {
            Data.Holding h = data.holdings.get(g.barcode);
            Soap.Out o = new Soap.Out("return").add("rdid", g.rdid).add("barcode", g.barcode).add("logType", g.logType)
                    .add("regTime", new Date(g.time)).add("regTimeInStr", day(g.time));
            if (h != null) {
                o.add(bibliosOut(data, h.bookrecno));
                o.add(out("holding", holding(data, h)));
            }
            out.add(o);
        }
        return out;
    }

    /** Renews each barcode by one loan period; answers nothing on success, else the reasons. */
    private List<Soap.Out> renew(Data data, Soap.In m, Data.Reader r) throws Fault {
        List<String> barcodes = m.all("barcodeList");
        if (barcodes.isEmpty()) throw new Fault("参数错误: barcodeList");
        long now = System.currentTimeMillis();
        List<String> errors = new ArrayList<String>();
        for (String barcode : barcodes) {
            Data.Loan l = data.loanOf(barcode);
            if (l == null || !l.rdid.equals(r.rdid)) {
                errors.add("条码号" + barcode + "：未找到您的借阅记录");
                continue;
            }
            Data.Holding h = data.holdings.get(barcode);
            Data.Book b = h == null ? null : data.books.get(h.bookrecno);
            String title = "《" + (b == null ? barcode : b.title) + "》";
            boolean reserved = false;
            for (Data.Reservation res : data.reservations)
                if (res.end == null && res.barcode.equals(barcode) && !res.rdid.equals(r.rdid)) reserved = true;
            if (l.renewCount >= data.renewLimit) errors.add(title + "已达到最大续借次数(" + data.renewLimit + "次)");
            else if (l.dueDate < now) errors.add(title + "已超期，不能续借，请尽快归还");
            else if (reserved) errors.add(title + "已被其他读者预约，不能续借");
            else {
                l.dueDate += data.loanDays * Data.DAY;
                l.renewCount++;
                Data.LoanLog g = new Data.LoanLog();
                g.rdid = r.rdid;
                g.barcode = barcode;
                g.logType = "30003";
                g.time = now;
                data.loanLogs.add(g);
            }
        }
        return texts(errors);
    }

    /** One leaf per message; none means success. */
    private static List<Soap.Out> texts(List<String> messages) {
        List<Soap.Out> out = new ArrayList<Soap.Out>();
        for (String s : messages) out.add(Soap.leaf("return", s));
        return out;
    }

    // reservations and prelends

    /** Holdings of the book in the given state (3 on loan: reservable; 2 in library: prelendable). */
    private List<Soap.Out> holdingsInState(Data data, Soap.In m, int state) throws Fault {
        long bookrecno = longArg(m, "bookrecno");
        List<Data.Holding> list = new ArrayList<Data.Holding>();
        for (Data.Holding h : data.holdingsOf(bookrecno))
            if (data.state(h) == state && lendable(h)) list.add(h);
        List<Soap.Out> out = new ArrayList<Soap.Out>();
        for (Data.Holding h : page(m, list)) {
            Soap.Out o = out("return", holding(data, h));
            o.add(bibliosOut(data, h.bookrecno));
            out.add(o);
        }
        return out;
    }

    /** Copies for reading in the library only are neither reserved nor prelent. */
    private static boolean lendable(Data.Holding h) {
        return !"馆内阅览".equals(h.cirtype);
    }

    private static List<Data.Reservation> reservationsOf(Data data, Data.Reader r, boolean current) {
        List<Data.Reservation> list = new ArrayList<Data.Reservation>();
        for (Data.Reservation res : data.reservations)
            if (res.rdid.equals(r.rdid) && (res.end == null) == current) list.add(res);
        Collections.sort(list, new Comparator<Data.Reservation>() {
            @Override
            public int compare(Data.Reservation a, Data.Reservation b) {
                return Long.compare(b.resDate, a.resDate);
            }
        });
        return list;
    }

    private List<Soap.Out> reservationList(Data data, Soap.In m, Data.Reader r, boolean current) {
        List<Soap.Out> out = new ArrayList<Soap.Out>();
        for (Data.Reservation res : page(m, reservationsOf(data, r, current))) {
            Soap.Out o = new Soap.Out("return").add("barcode", res.barcode).add("bookrecno", res.bookrecno)
                    .add("resDate", new Date(res.resDate)).add("cancelDate", new Date(current ? res.cancelDate : res.endDate));
            o.add(bibliosOut(data, res.bookrecno));
            out.add(o);
        }
        return out;
    }

    private List<Soap.Out> addReservation(Data data, Soap.In m, Data.Reader r) throws Fault {
        String barcode = m.get("barcode");
        Data.Holding h = barcode == null ? null : data.holdings.get(barcode);
        if (h == null) return texts(Collections.singletonList("条码号不存在"));
        Data.Book b = data.books.get(h.bookrecno);
        Data.Loan l = data.loanOf(barcode);
        if (l == null) return texts(Collections.singletonList("该册图书在馆，可直接借阅或办理预借"));
        for (Data.Loan mine : data.loans) {
            Data.Holding mh = data.holdings.get(mine.barcode);
            if (mine.rdid.equals(r.rdid) && mh != null && mh.bookrecno == h.bookrecno)
                return texts(Collections.singletonList("您正在借阅该书，不能预约"));
        }
        List<Data.Reservation> mine = reservationsOf(data, r, true);
        for (Data.Reservation res : mine)
            if (res.bookrecno == h.bookrecno) return texts(Collections.singletonList("您已预约过该书"));
        if (mine.size() >= data.maxReservation)
            return texts(Collections.singletonList("预约数量已达上限(" + data.maxReservation + "册)"));
        long now = System.currentTimeMillis();
        Data.Reservation res = new Data.Reservation();
        res.rdid = r.rdid;
        res.barcode = barcode;
        res.bookrecno = h.bookrecno;
        res.resDate = now;
        res.cancelDate = now + data.reserveKeepDays * Data.DAY;
        String cancel = m.get("cancelDate");
        if (cancel != null) {
            try {
                long t = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss", Locale.US).parse(cancel).getTime();
                if (t > now) res.cancelDate = t;
            } catch (ParseException ignored) {
            }
        }
        data.reservations.add(res);
        mail(data, r.rdid, "预约登记成功", "您已预约《" + (b == null ? barcode : b.title) + "》，该书归还后将通知您到馆借阅。");
        return texts(new ArrayList<String>());
    }

    private List<Soap.Out> cancelReservation(Data data, Soap.In m, Data.Reader r) throws Fault {
        long bookrecno = longArg(m, "bookrecno");
        for (Data.Reservation res : reservationsOf(data, r, true))
            if (res.bookrecno == bookrecno) {
                res.end = "cancelled";
                res.endDate = System.currentTimeMillis();
                return one(true);
            }
        return one(false);
    }

    private static List<Data.Prelend> prelendsOf(Data data, Data.Reader r, boolean current) {
        List<Data.Prelend> list = new ArrayList<Data.Prelend>();
        for (Data.Prelend p : data.prelends)
            if (p.rdid.equals(r.rdid) && (p.handleDate == 0) == current) list.add(p);
        Collections.sort(list, new Comparator<Data.Prelend>() {
            @Override
            public int compare(Data.Prelend a, Data.Prelend b) {
                return Long.compare(b.registerDate, a.registerDate);
            }
        });
        return list;
    }

    private List<Soap.Out> prelendList(Data data, Soap.In m, Data.Reader r, boolean current) {
        List<Soap.Out> out = new ArrayList<Soap.Out>();
        for (Data.Prelend p : page(m, prelendsOf(data, r, current))) {
            Data.Book b = data.books.get(p.bookrecno);
            Soap.Out o = new Soap.Out("return").add("rdid", p.rdid).add("bookname", p.bookname)
                    .add("author", b == null ? null : b.author).add("isbn", b == null ? null : b.isbn)
                    .add("barcode", p.barcode).add("libcode", p.libcode).add("bookrecno", p.bookrecno)
                    .add("registerDate", new Date(p.registerDate)).add("matureDate", new Date(p.matureDate));
            if (!current) o.add("handleDate", new Date(p.handleDate));
            out.add(o);
        }
        return out;
    }

    /** Holds an in-library copy for the reader until the mature date. */
    private List<Soap.Out> doPrelend(Data data, Soap.In m, Data.Reader r) throws Fault {
        Soap.In bean = m.child("prelend");
        String barcode = bean == null ? null : bean.get("barcode");
        Data.Holding h = barcode == null ? null : data.holdings.get(barcode);
        if (h == null) return texts(Collections.singletonList("条码号不存在"));
        if (!lendable(h)) return texts(Collections.singletonList("该册图书仅限馆内阅览"));
        if (data.state(h) != 2) return texts(Collections.singletonList("该册图书当前不可预借"));
        for (Data.Loan l : data.loans) {
            Data.Holding lh = data.holdings.get(l.barcode);
            if (l.rdid.equals(r.rdid) && lh != null && lh.bookrecno == h.bookrecno)
                return texts(Collections.singletonList("您正在借阅该书，不能预借"));
        }
        if (prelendsOf(data, r, true).size() >= data.maxPrelend)
            return texts(Collections.singletonList("预借数量已达上限(" + data.maxPrelend + "册)"));
        Data.Book b = data.books.get(h.bookrecno);
        long now = System.currentTimeMillis();
        Data.Prelend p = new Data.Prelend();
        p.rdid = r.rdid;
        p.barcode = barcode;
        p.bookrecno = h.bookrecno;
        p.bookname = b != null ? b.title : bean.get("bookname");
        p.libcode = h.curlib;
        p.registerDate = now;
        p.matureDate = now + data.prelendKeepDays * Data.DAY;
        data.prelends.add(p);
        mail(data, r.rdid, "预借成功", "您预借的《" + p.bookname + "》已为您保留，请于" + day(p.matureDate) + "前到馆办理借阅。");
        return texts(new ArrayList<String>());
    }

    private List<Soap.Out> cancelPrelend(Data data, Soap.In m, Data.Reader r) throws Fault {
        String barcode = m.get("barcode");
        for (Data.Prelend p : prelendsOf(data, r, true))
            if (p.barcode.equals(barcode)) {
                p.handleDate = System.currentTimeMillis();
                return one(true);
            }
        return one(false);
    }

    private static void mail(Data data, String rdid, String title, String content) {
        Data.Mail mail = new Data.Mail();
        mail.id = data.nextMailId();
        mail.rdid = rdid;
        mail.title = title;
        mail.content = content;
        mail.fromName = "流通部";
        mail.state = 1;
        mail.type = 1;
        mail.createDate = System.currentTimeMillis();
        data.mails.add(mail);
    }

    // books and locations

    private List<Soap.Out> addComment(Data data, Soap.In m) throws Fault {
        Soap.In bean = m.child("bookReview");
        if (bean == null) throw new Fault("参数错误: bookReview");
        String rdid = bean.get("rdid");
        if (rdid == null || !data.readers.containsKey(rdid)) throw new Fault("读者不存在");
        long bookrecno = longArg(bean, "bookrecno");
        if (!data.books.containsKey(bookrecno)) throw new Fault("书目不存在");
        String content = bean.get("content");
        if (content == null) throw new Fault("评论内容不能为空");
        int rate;
        try {
            rate = Integer.parseInt(bean.get("rate"));
        } catch (Exception e) {
            rate = 0;
        }
        Data.Review review = new Data.Review();
        review.rdid = rdid;
        review.bookrecno = bookrecno;
        review.title = bean.get("title");
        review.content = content;
        review.rate = Math.max(1, Math.min(5, rate));
        review.time = System.currentTimeMillis();
        data.reviews.add(review);
        return one(true);
    }

    private List<Soap.Out> findByBookrecnoes(Data data, Soap.In m) {
        List<Soap.Out> out = new ArrayList<Soap.Out>();
        for (String s : m.all("bookrecnoes")) {
            try {
                Data.Book b = data.books.get(Long.parseLong(s));
                if (b != null) out.add(out("return", biblios(b)));
            } catch (NumberFormatException ignored) {
            }
        }
        return out;
    }

    private List<Soap.Out> bookTypes(Data data) {
        List<Soap.Out> out = new ArrayList<Soap.Out>();
        for (int i = 0; i < data.booktypes.length(); i++) {
            JSONObject t = data.booktypes.optJSONObject(i);
            out.add(new Soap.Out("return").add("typeNo", t.optInt("typeNo")).add("typeName", t.optString("typeName")));
        }
        return out;
    }

    /** One wrapper holding an item per location (ListLocalAnalyer reads child 0's children). */
    private List<Soap.Out> localMap(Data data) {
        Soap.Out wrapper = new Soap.Out("return");
        for (int i = 0; i < data.locals.length(); i++) {
            JSONObject l = data.locals.optJSONObject(i);
            wrapper.add(new Soap.Out("item").add("code", l.optString("code")).add("name", l.optString("name")));
        }
        List<Soap.Out> out = new ArrayList<Soap.Out>();
        out.add(wrapper);
        return out;
    }
}
