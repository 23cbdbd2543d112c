package stubserver;

import org.json.JSONArray;
import org.json.JSONObject;

import java.nio.charset.StandardCharsets;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * The reader-space API of each library, at http://203.0.113.N/myspace (the opacWebUrl of the
 * libraries in GlobalLibraryInfoListData): configuration, mails, notices, sign-in, the space
 * profile, collections, banners, the hot list and book recommendations.
 */
public class UserSpaceFamily implements Family {
    private static final String BASE = "/myspace/";
    private final StubServer server;

    public UserSpaceFamily(StubServer server) {
        this.server = server;
    }

    @Override
    public boolean handle(Call call) throws Exception {
        if (!call.host.startsWith("203.0.113.") || !call.path.startsWith(BASE)) return false;
        String p = call.path.substring(BASE.length());
        Data data = server.data;
        synchronized (data) {
            if (p.equals("api/app/webconfig/getconfig.json")) config(call);
            else if (p.equals("api/mobile/mail/list")) mailList(call, data);
            else if (p.equals("api/mobile/mail/detail")) mailDetail(call, data);
            else if (p.equals("api/mobile/mail/del")) mailDelete(call, data);
            else if (p.equals("api/mobile/mail/getUnreadCount")) unreadCount(call, data);
            else if (p.equals("api/mobile/bookRecommend/add")) bookRecommend(call, data);
            else if (p.equals("api/mobile/reader/signIn")) signIn(call, data, true);
            else if (p.equals("api/mobile/reader/isSignedIn")) signIn(call, data, false);
            else if (p.equals("api/mobile/information/notice/list")) noticeList(call, data);
            else if (p.equals("api/mobile/information/notice/view")) noticeView(call, data);
            else if (p.equals("api/mobile/reader/getReader")) spaceReader(call, data);
            else if (p.equals("api/mobile/reader/getPortrait")) portrait(call, data);
            else if (p.equals("api/mobile/reader/updateReader")) updateReader(call, data);
            else if (p.equals("api/mobile/collection/add")) collection(call, data, true);
            else if (p.equals("api/mobile/collection/del")) collection(call, data, false);
            else if (p.equals("api/mobile/collection/list")) collectionList(call, data);
            else if (p.equals("api/app/homePagePic/list")) banners(call, data);
            else if (p.equals("api/app/readercommend/hot/list")) hotList(call, data);
            else if (p.equals("api/mobile/general/getOpacURL")) call.json(new JSONObject().put("url", base(call) + "/opac"));
            else if (p.equals("api/mobile/general/getConsultURL")) call.json(new JSONObject().put("url", base(call) + "/rc"));
            else if (!noticePage(call, data)) call.text(404, "no such UserSpace service: " + p);
        }
        return true;
    }

    /** http://HOST[:port] as the request addressed it. */
    static String base(Call call) {
        return "http://" + call.host + (call.port == 80 ? "" : ":" + call.port);
    }

    static JSONObject error(int code, String text) throws Exception {
        return new JSONObject().put("error_code", code).put("error", text);
    }

    static JSONObject time(long ms) throws Exception {
        return new JSONObject().put("time", ms);
    }

    static int intParam(Call call, String key, int def) {
        try {
            return Integer.parseInt(call.param(key).trim());
        } catch (Exception e) {
            return def;
        }
    }

    /** The reader named by rdid + password (md5); on failure answers as the [E] analysers read it. */
    private static Data.Reader authE(Call call, Data data) throws Exception {
        String rdid = call.param("rdid");
        String pwd = call.param("password");
        if (rdid == null || rdid.isEmpty() || pwd == null || pwd.isEmpty()) {
            call.json(error(20000, "请先登录"));
            return null;
        }
        Data.Reader r = data.login(rdid, pwd);
        if (r == null) call.json(error(20002, "读者证号或密码错误，请重新登录"));
        return r;
    }

    /** As authE, for analysers that do not read error_code: failure is HTTP 401. */
    private static Data.Reader auth401(Call call, Data data) throws Exception {
        Data.Reader r = data.login(call.param("rdid"), call.param("password"));
        if (r == null) call.send(401, error(20002, "读者证号或密码错误，请重新登录").toString().getBytes(StandardCharsets.UTF_8),
                "application/json;charset=UTF-8");
        return r;
    }

    private void config(Call call) throws Exception {
        String base = base(call);
        JSONObject o = new JSONObject();
        JSONObject extra = server.data.userspaceConfig;
        for (Iterator<String> it = extra.keys(); it.hasNext(); ) {
            String k = it.next();
            o.put(k, extra.getString(k).replace("{host}", base.substring("http://".length())));
        }
        o.put("ConsultAPILocation", base + "/rc");
        o.put("OpacWebServiceLocation", base + "/opac");
        o.put("FileAPILocation", base + "/ftt");
        o.put("PlaceAPILocation", base + "/irms");
        call.json(o);
    }

    // ---- mails

    private static JSONObject mailJson(Data.Mail m) throws Exception {
        JSONObject o = new JSONObject();
        o.put("id", m.id).put("rdid", m.rdid);
        if (m.title != null) o.put("title", m.title);
        if (m.content != null) o.put("content", m.content);
        o.put("createDate", time(m.createDate)).put("state", m.state).put("type", m.type);
        if (m.fromName != null) o.put("fromName", m.fromName);
        return o;
    }

    private static List<Data.Mail> mailsOf(Data data, String rdid) {
        List<Data.Mail> list = new ArrayList<Data.Mail>();
        for (Data.Mail m : data.mails)
            if (m.rdid.equals(rdid)) list.add(m);
        Collections.sort(list, new Comparator<Data.Mail>() {
            @Override
            public int compare(Data.Mail a, Data.Mail b) {
                return Long.compare(b.createDate, a.createDate);
            }
        });
        return list;
    }

    /** A SpacePager of the given page (1-based) of items. */
    static JSONObject pager(List<JSONObject> items, int pageNo, int pageSize) throws Exception {
        if (pageSize < 1) pageSize = 10;
        if (pageNo < 1) pageNo = 1;
        int count = items.size();
        JSONArray list = new JSONArray();
        for (int i = (pageNo - 1) * pageSize; i < Math.min(count, pageNo * pageSize); i++) list.put(items.get(i));
        return new JSONObject().put("recordCount", count).put("pageCount", (count + pageSize - 1) / pageSize)
                .put("pageNo", pageNo).put("pageSize", pageSize).put("list", list);
    }

    private void mailList(Call call, Data data) throws Exception {
        Data.Reader r = auth401(call, data);
        if (r == null) return;
        int status = intParam(call, "status", 2);
        List<JSONObject> items = new ArrayList<JSONObject>();
        for (Data.Mail m : mailsOf(data, r.rdid))
            if (status == 2 || (status == 1) == (m.state == 1)) items.add(mailJson(m));
        call.json(pager(items, intParam(call, "pageNo", 1), intParam(call, "pageSize", 10)));
    }

    private static Data.Mail mail(Data data, Data.Reader r, Call call) {
        int id = intParam(call, "id", -1);
        for (Data.Mail m : data.mails)
            if (m.id == id && m.rdid.equals(r.rdid)) return m;
        return null;
    }

    /** Reading a mail marks it read. */
    private void mailDetail(Call call, Data data) throws Exception {
        Data.Reader r = auth401(call, data);
        if (r == null) return;
        Data.Mail m = mail(data, r, call);
        if (m == null) {
            call.send(404, error(40004, "消息不存在").toString().getBytes(StandardCharsets.UTF_8), "application/json;charset=UTF-8");
            return;
        }
        m.state = 0;
        call.json(mailJson(m));
    }

    private void mailDelete(Call call, Data data) throws Exception {
        Data.Reader r = authE(call, data);
        if (r == null) return;
        Data.Mail m = mail(data, r, call);
        if (m != null) data.mails.remove(m);
        call.json(new JSONObject().put("status", m != null));
    }

    private void unreadCount(Call call, Data data) throws Exception {
        Data.Reader r = authE(call, data);
        if (r == null) return;
        int type = intParam(call, "type", 0);
        int all = 0, unread = 0;
        for (Data.Mail m : mailsOf(data, r.rdid)) {
            if (type != 0 && m.type != type) continue;
            all++;
            if (m.state == 1) unread++;
        }
        JSONObject o = new JSONObject().put("recordCount", all).put("unreadCount", unread)
                .put("desc", unread > 0 ? "您有" + unread + "条未读消息" : "没有未读消息");
        if (type != 0) o.put("type", type);
        call.json(o);
    }

    // ---- sign-in and space profile

    private void signIn(Call call, Data data, boolean doSign) throws Exception {
        Data.Reader r = authE(call, data);
        if (r == null) return;
        LocalDate today = Data.today();
        boolean signed = today.equals(r.lastSign);
        if (doSign) {
            if (signed) {
                call.json(error(20003, "今天已经签到过了"));
                return;
            }
            r.continuousSignTimes = today.minusDays(1).equals(r.lastSign) ? r.continuousSignTimes + 1 : 1;
            r.lastSign = today;
            r.rdScore += data.signInScore;
            r.addScore += data.signInScore;
            call.json(new JSONObject().put("addRdScore", data.signInScore).put("nowRdScore", r.rdScore)
                    .put("nowStatus", "签到成功").put("status", 1));
            return;
        }
        call.json(new JSONObject().put("addRdScore", 0).put("nowRdScore", r.rdScore)
                .put("nowStatus", signed ? "今日已签到" : "今日未签到").put("status", signed ? 1 : 2));
    }

    static String portraitUrl(String rdid) {
        return "http://images.example/portrait/" + rdid + ".png";
    }

    private void spaceReader(Call call, Data data) throws Exception {
        Data.Reader r = auth401(call, data);
        if (r == null) return;
        JSONObject o = new JSONObject().put("id", r.spaceId).put("rdid", r.rdid)
                .put("bgPic", "http://images.example/bg/" + r.rdid + ".png").put("isOpen", r.isOpen)
                .put("loginTimes", r.loginTimes);
        if (r.lastLoginIP != null) o.put("lastLoginIP", r.lastLoginIP);
        if (r.currentLoginIP != null) o.put("currentLoginIP", r.currentLoginIP);
        o.put("portrait", portraitUrl(r.rdid));
        if (r.signature != null && !r.signature.isEmpty()) o.put("signature", r.signature);
        o.put("continuousSignTimes", r.continuousSignTimes).put("addScore", r.addScore);
        call.json(o);
    }

    private void portrait(Call call, Data data) throws Exception {
        Data.Reader r = auth401(call, data);
        if (r == null) return;
        call.json(new JSONObject().put("imgPath", portraitUrl(r.rdid)).put("rdid", r.rdid));
    }

    /** Changes the signature, or whether the space is open (isOpen 0/1). */
    private void updateReader(Call call, Data data) throws Exception {
        Data.Reader r = authE(call, data);
        if (r == null) return;
        String signature = call.param("signature");
        String isOpen = call.param("isOpen");
        boolean ok = false;
        if (signature != null) {
            ok = signature.length() <= 100;
            if (ok) r.signature = signature;
        } else if ("0".equals(isOpen) || "1".equals(isOpen)) {
            r.isOpen = Integer.parseInt(isOpen);
            ok = true;
        }
        call.json(new JSONObject().put("status", ok));
    }

    // ---- collections, recommendations, hot list, banners

    private void collection(Call call, Data data, boolean add) throws Exception {
        Data.Reader r = authE(call, data);
        if (r == null) return;
        long bookrecno;
        try {
            bookrecno = Long.parseLong(call.param("bookrecno").trim());
        } catch (Exception e) {
            call.json(error(40001, "参数错误"));
            return;
        }
        List<Long> list = data.collections.get(r.rdid);
        if (list == null) data.collections.put(r.rdid, list = new ArrayList<Long>());
        boolean ok;
        if (add) {
            ok = data.books.containsKey(bookrecno);
            if (ok && !list.contains(bookrecno)) list.add(bookrecno);
        } else {
            ok = list.remove(Long.valueOf(bookrecno));
        }
        call.json(new JSONObject().put("status", ok));
    }

    private void collectionList(Call call, Data data) throws Exception {
        Data.Reader r = auth401(call, data);
        if (r == null) return;
        JSONArray a = new JSONArray();
        List<Long> list = data.collections.get(r.rdid);
        if (list != null) for (Long id : list) a.put(id.longValue());
        call.json(a);
    }

    private void bookRecommend(Call call, Data data) throws Exception {
        Data.Reader r = authE(call, data);
        if (r == null) return;
        long bookrecno;
        try {
            bookrecno = Long.parseLong(call.param("bookrecno").trim());
        } catch (Exception e) {
            call.json(error(40001, "参数错误"));
            return;
        }
        if (!data.books.containsKey(bookrecno)) {
            call.json(new JSONObject().put("status", false));
            return;
        }
        Data.Recommend rec = new Data.Recommend();
        rec.rdid = r.rdid;
        rec.bookrecno = bookrecno;
        rec.reason = call.param("reason");
        rec.time = System.currentTimeMillis();
        data.bookRecommends.add(rec);
        call.json(new JSONObject().put("status", true));
    }

    private void banners(Call call, Data data) throws Exception {
        int size = intParam(call, "picSize", 5);
        JSONArray pics = new JSONArray();
        for (int i = 0; i < data.banners.length() && i < size; i++) pics.put(data.banners.getString(i));
        call.json(new JSONObject().put("countSize", pics.length()).put("pics", pics));
    }

    /**
     * Books ranked by their hot value: loans, renewals and reader recommendations within the last
     * "day" days, plus the seeded value when no period is given.
     */
    private void hotList(Call call, Data data) throws Exception {
        int day = intParam(call, "day", 0);
        long from = day > 0 ? System.currentTimeMillis() - day * Data.DAY : Long.MIN_VALUE;
        final Map<Long, Integer> hot = new LinkedHashMap<Long, Integer>();
        if (day <= 0)
            for (Data.Book b : data.books.values())
                if (b.hot > 0) hot.put(b.bookrecno, b.hot);
        for (Data.LoanLog g : data.loanLogs) {
            Data.Holding h = data.holdings.get(g.barcode);
            if (h != null && g.time >= from && ("30001".equals(g.logType) || "30003".equals(g.logType)))
                bump(hot, h.bookrecno);
        }
        for (Data.Recommend rec : data.bookRecommends)
            if (rec.time >= from) bump(hot, rec.bookrecno);
        List<Long> ids = new ArrayList<Long>(hot.keySet());
        Collections.sort(ids, new Comparator<Long>() {
            @Override
            public int compare(Long a, Long b) {
                int c = hot.get(b).compareTo(hot.get(a));
                return c != 0 ? c : a.compareTo(b);
            }
        });
        List<JSONObject> items = new ArrayList<JSONObject>();
        for (Long id : ids) items.add(new JSONObject().put("bookrecno", id.longValue()).put("maxHot", hot.get(id).intValue()));
        call.json(pager(items, intParam(call, "pageNo", 1), intParam(call, "pageSize", 10)));
    }

    private static void bump(Map<Long, Integer> hot, long bookrecno) {
        Integer n = hot.get(bookrecno);
        hot.put(bookrecno, n == null ? 1 : n + 1);
    }

    // ---- notices

    private JSONObject noticeJson(Call call, Data.Notice n, boolean withContent) throws Exception {
        JSONObject o = new JSONObject().put("id", n.id);
        if (n.title != null) o.put("title", n.title);
        o.put("hits", n.hits).put("createDate", time(n.createDate));
        if (withContent && n.content != null) o.put("content", n.content);
        if (n.htmlPath != null) o.put("htmlUrl", base(call) + n.htmlPath);
        return o;
    }

    private void noticeList(Call call, Data data) throws Exception {
        if (authE(call, data) == null) return;
        List<Data.Notice> list = new ArrayList<Data.Notice>(data.notices);
        Collections.sort(list, new Comparator<Data.Notice>() {
            @Override
            public int compare(Data.Notice a, Data.Notice b) {
                return Long.compare(b.createDate, a.createDate);
            }
        });
        List<JSONObject> items = new ArrayList<JSONObject>();
        for (Data.Notice n : list) items.add(noticeJson(call, n, false));
        call.json(pager(items, intParam(call, "pageNo", 1), intParam(call, "pageSize", 10)));
    }

    /** Viewing a notice counts a hit. */
    private void noticeView(Call call, Data data) throws Exception {
        if (authE(call, data) == null) return;
        int id = intParam(call, "id", -1);
        for (Data.Notice n : data.notices)
            if (n.id == id) {
                n.hits++;
                call.json(noticeJson(call, n, true));
                return;
            }
        call.json(error(40004, "公告不存在"));
    }

    /** The web page of a notice that has one (its htmlUrl, opened in the browser). */
    private boolean noticePage(Call call, Data data) throws Exception {
        for (Data.Notice n : data.notices)
            if (n.htmlPath != null && n.htmlPath.equals(call.path)) {
                n.hits++;
                String html = n.html != null ? n.html
                        : "<html><head><meta charset=\"UTF-8\"><title>" + n.title + "</title></head><body>"
                        + (n.content == null ? "" : n.content) + "</body></html>";
                call.send(200, html.getBytes(StandardCharsets.UTF_8), "text/html;charset=UTF-8");
                return true;
            }
        return false;
    }
}
