package stubserver;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Set;

/**
 * Space booking (IRMS) under /irms/api/app/ (PlaceAPILocation = http://HOST/irms): space types
 * and spaces, time slots and seats that reflect the bookings, bookmarks, booking, its history
 * and cancel, comments and questions. Seeded from data.json's "irms"; seed bookings are placed
 * relative to the day the server starts (dayOffset). The spaces' icon, img and cIcon names are
 * served as placeholder PNGs under /irms/.
 */
public class IrmsFamily implements Family {
    private static final String API = "/irms/api/app/";
    /** Labels of stateInt, as MaaApplyStatus has them. */
    private static final String[] STATES = {"申请已取消", "申请中", "审核不通过", "已预约", "预约已取", "预约未取"};
    private static final String[] SPACE_FIELDS = {"id", "itemNo", "itemName", "itemNum", "itemIntroduce", "uptime",
            "cancelTime", "itemState", "comments", "userNo", "userName", "typeNo", "dateType", "dateRule", "entime",
            "betime", "unitNo", "icon", "img", "creditLeast", "creditPlus", "creditMinus", "releaseDate", "deposit",
            "doorlockNo", "isCanComment", "needAdmin", "needApply", "useForm", "cIcon", "isUserRegisterApply",
            "timeRuleId", "roomNo", "applyBDate", "applyEDate", "commentIsopen", "maaCheckCode"};

    /** One booking (an apply). Times are "HH:mm". */
    private static final class Booking {
        int id, stateInt, activityNum;
        String maaNo, rdid, itemNo, maaUNo, date, begin, end, userName, phone, userUnit, activityContent, comments;
        Date applyDate, cancelDate;
    }

    private final StubServer server;
    private final int bookingDays;
    private final List<JSONObject> types, spaces, bookmarks, comments, consults;
    private final List<Booking> bookings = new ArrayList<Booking>();
    private final Set<String> images = new HashSet<String>();

    public IrmsFamily(StubServer server) {
        this(server, server.data.root.optJSONObject("irms"));
    }

    IrmsFamily(StubServer server, JSONObject seed) {
        this.server = server;
        bookingDays = seed == null ? 7 : seed.optInt("bookingDays", 7);
        types = SeedTools.objects(seed, "types");
        spaces = SeedTools.objects(seed, "spaces");
        bookmarks = SeedTools.objects(seed, "bookmarks");
        comments = SeedTools.objects(seed, "comments");
        consults = SeedTools.objects(seed, "consults");
        for (JSONObject s : spaces) {
            for (String k : new String[]{"icon", "img", "cIcon"}) {
                if (!SeedTools.empty(s.optString(k))) images.add(s.optString(k));
            }
        }
        Date today = day(new Date());
        for (JSONObject b : SeedTools.objects(seed, "bookings")) {
            Booking k = new Booking();
            k.id = b.optInt("id");
            k.maaNo = b.optString("maaNo");
            k.rdid = b.optString("rdid");
            k.itemNo = b.optString("itemNo");
            k.maaUNo = b.optString("maaUNo", null);
            k.date = dayText(addDays(today, b.optInt("dayOffset")));
            String[] t = b.optString("useTime1").split("-");
            k.begin = t[0];
            k.end = t[1];
            k.applyDate = new Date(addDays(today, b.optInt("applyDayOffset")).getTime() + 9 * 3600000L);
            k.stateInt = b.optInt("stateInt");
            if (k.stateInt == 0) k.cancelDate = k.applyDate;
            k.userName = b.optString("userName");
            k.phone = b.optString("phone");
            k.userUnit = b.optString("userUnit");
            k.activityContent = b.optString("activityContent", null);
            k.comments = b.optString("comments", null);
            k.activityNum = b.optInt("activityNum");
            bookings.add(k);
        }
    }

    @Override
    public boolean handle(Call call) throws Exception {
        if (!call.path.startsWith("/irms/")) return false;
        if (!call.path.startsWith(API)) {
            String name = call.path.substring("/irms/".length());
            if (!images.contains(name)) return false;
            call.send(200, SeedTools.png(name, 96, 96), "image/png");
            return true;
        }
        String p = call.path.substring(API.length());
        synchronized (this) {
            if (p.equals("typelist.html")) typeList(call);
            else if (p.equals("maalist.html")) maaList(call);
            else if (p.equals("maadetail.html")) maaDetail(call);
            else if (p.equals("addBookmark.html")) addBookmark(call);
            else if (p.equals("deleteBookmark.html")) deleteBookmark(call);
            else if (p.equals("bookmarkList.html")) bookmarkList(call);
            else if (p.equals("canApplyTimes.html")) canApplyTimes(call);
            else if (p.equals("getSeats.html")) seats(call);
            else if (p.equals("apply.html")) apply(call);
            else if (p.equals("applyHistory.html")) applyHistory(call);
            else if (p.equals("cancelApply.html")) cancelApply(call);
            else if (p.equals("intCommentList.html")) commentList(call);
            else if (p.equals("saveComment.html")) saveComment(call);
            else if (p.equals("consultList.html")) consultList(call);
            else if (p.equals("saveConsult.html")) saveConsult(call);
            else return false;
        }
        return true;
    }

    // ---- envelope, paging, time ----

    private static JSONObject ok(String msg) throws JSONException {
        JSONObject o = new JSONObject().put("result", "1");
        return msg.isEmpty() ? o : o.put("msg", msg);
    }

    /** A failure envelope; apply's analyser reads the message from data, the others from msg. */
    private static void fail(Call call, String msg) throws Exception {
        call.json(new JSONObject().put("result", "0").put("msg", msg).put("data", msg));
    }

    private boolean passwordOk(Call call) throws Exception {
        if (server.data.login(call.param("rdid"), call.param("password")) != null) return true;
        fail(call, "读者证号或密码错误");
        return false;
    }

    private static JSONObject pager(List<?> all, int page, int size, JSONArray list) throws JSONException {
        JSONObject o = new JSONObject().put("totalResult", all.size()).put("showCount", size).put("currentPage", page)
                .put("totalPage", SeedTools.totalPages(all.size(), size));
        if (list != null) o.put("list", list);
        return o;
    }

    private static int size(Call call, int def) {
        int n = SeedTools.intParam(call, "showCount", def);
        return n < 1 ? def : n;
    }

    private static int page(Call call) {
        return Math.max(1, SeedTools.intParam(call, "currentPageS", 1));
    }

    private static Date day(Date d) {
        Calendar c = Calendar.getInstance();
        c.setTime(d);
        c.set(Calendar.HOUR_OF_DAY, 0);
        c.set(Calendar.MINUTE, 0);
        c.set(Calendar.SECOND, 0);
        c.set(Calendar.MILLISECOND, 0);
        return c.getTime();
    }

    private static Date addDays(Date d, int days) {
        Calendar c = Calendar.getInstance();
        c.setTime(d);
        c.add(Calendar.DAY_OF_MONTH, days);
        return c.getTime();
    }

    private static String dayText(Date d) {
        return new SimpleDateFormat("yyyy-MM-dd", Locale.ENGLISH).format(d);
    }

    private static Date parseDay(String s) {
        if (s == null) return null;
        SimpleDateFormat f = new SimpleDateFormat("yyyy-MM-dd", Locale.ENGLISH);
        f.setLenient(false);
        try {
            return f.parse(s);
        } catch (ParseException e) {
            return null;
        }
    }

    /** Minutes since midnight of "HH:mm", or -1. */
    private static int minute(String hhmm) {
        if (hhmm == null || !hhmm.matches("\\d{1,2}:\\d{2}")) return -1;
        String[] p = hhmm.split(":");
        return Integer.parseInt(p[0]) * 60 + Integer.parseInt(p[1]);
    }

    private static String hhmm(int minute) {
        return String.format(Locale.ENGLISH, "%02d:%02d", minute / 60, minute % 60);
    }

    private static Date at(String date, String hhmm) {
        return SeedTools.parseMinutes(date + " " + hhmm);
    }

    // ---- spaces ----

    private JSONObject space(String itemNo) {
        for (JSONObject s : spaces) if (s.optString("itemNo").equals(itemNo)) return s;
        return null;
    }

    private String typeName(String typeNo) {
        for (JSONObject t : types) if (t.optString("typeNo").equals(typeNo)) return t.optString("typeName");
        return null;
    }

    private JSONObject bookmark(String rdid, String itemNo) {
        for (JSONObject b : bookmarks) {
            if (b.optString("rdid").equals(rdid) && b.optString("itemNo").equals(itemNo)) return b;
        }
        return null;
    }

    /** MaaIntroduce as the reader sees it. */
    private JSONObject introduce(JSONObject s, String rdid) throws JSONException {
        JSONObject o = SeedTools.pick(s, SPACE_FIELDS);
        String typeName = typeName(s.optString("typeNo"));
        if (typeName != null) o.put("typeName", typeName);
        o.put("isBook", bookmark(rdid, s.optString("itemNo")) != null ? 1 : 0);
        return o;
    }

    private void typeList(Call call) throws Exception {
        JSONArray data = new JSONArray();
        for (JSONObject t : types) data.put(SeedTools.pick(t, "typeName", "typeNo"));
        call.json(ok("").put("data", data));
    }

    private void maaList(Call call) throws Exception {
        String name = call.param("itemName"), typeNo = call.param("typeNo"), rdid = call.param("rdid");
        List<JSONObject> hits = new ArrayList<JSONObject>();
        for (JSONObject s : spaces) {
            if (!SeedTools.empty(name) && !s.optString("itemName").contains(name)) continue;
            if (!SeedTools.empty(typeNo) && !s.optString("typeNo").equals(typeNo)) continue;
            hits.add(s);
        }
        int page = page(call), size = size(call, 10);
        JSONArray list = new JSONArray();
        for (JSONObject s : SeedTools.slice(hits, page, size)) list.put(introduce(s, rdid));
        call.json(ok("").put("data", pager(hits, page, size, list)));
    }

    private void maaDetail(Call call) throws Exception {
        JSONObject s = space(call.param("itemNo"));
        if (s == null) {
            fail(call, "没有该空间");
            return;
        }
        call.json(ok("").put("data", introduce(s, call.param("rdid"))));
    }

    // ---- bookmarks ----

    private void addBookmark(Call call) throws Exception {
        if (!passwordOk(call)) return;
        String rdid = call.param("rdid"), itemNo = call.param("itemNo");
        if (space(itemNo) == null) {
            fail(call, "没有该空间");
        } else if (bookmark(rdid, itemNo) != null) {
            fail(call, "已经收藏过该空间");
        } else {
            int id = 1;
            for (JSONObject b : bookmarks) id = Math.max(id, b.optInt("id") + 1);
            bookmarks.add(new JSONObject().put("id", id).put("rdid", rdid).put("itemNo", itemNo));
            call.json(ok("收藏成功"));
        }
    }

    private void deleteBookmark(Call call) throws Exception {
        if (!passwordOk(call)) return;
        JSONObject b = bookmark(call.param("rdid"), call.param("itemNo"));
        if (b == null) {
            fail(call, "尚未收藏该空间");
        } else {
            bookmarks.remove(b);
            call.json(ok("已取消收藏"));
        }
    }

    private void bookmarkList(Call call) throws Exception {
        if (!passwordOk(call)) return;
        String rdid = call.param("rdid");
        List<JSONObject> mine = new ArrayList<JSONObject>();
        for (JSONObject b : bookmarks) {
            if (b.optString("rdid").equals(rdid) && space(b.optString("itemNo")) != null) mine.add(b);
        }
        int page = page(call), size = size(call, 10);
        JSONArray list = new JSONArray();
        for (JSONObject b : SeedTools.slice(mine, page, size)) {
            JSONObject s = space(b.optString("itemNo"));
            JSONObject o = SeedTools.pick(s, "icon", "img", "itemName", "itemNo");
            o.put("id", b.optInt("id")).put("itemId", s.optInt("id"));
            list.put(o);
        }
        call.json(ok("").put("data", pager(mine, page, size, list)));
    }

    // ---- slots, seats, booking ----

    private static boolean active(Booking b) {
        return b.stateInt == 1 || b.stateInt == 3 || b.stateInt == 4;
    }

    /** Active bookings of the space (and seat, when given) on the date overlapping [from, to) minutes. */
    private int taken(String itemNo, String seat, String date, int from, int to) {
        int n = 0;
        for (Booking b : bookings) {
            if (!active(b) || !b.itemNo.equals(itemNo) || !b.date.equals(date)) continue;
            if (seat != null && !seat.equals(b.maaUNo)) continue;
            if (minute(b.begin) < to && from < minute(b.end)) n++;
        }
        return n;
    }

    /** The space's slots as [begin, end) minute pairs. */
    private static List<int[]> slots(JSONObject s) {
        List<int[]> out = new ArrayList<int[]>();
        int be = minute(s.optString("betime")), en = minute(s.optString("entime")), step = s.optInt("slotMinutes", 60);
        for (int t = be; t < en && step > 0; t += step) out.add(new int[]{t, Math.min(t + step, en)});
        return out;
    }

    /** Why the date cannot be booked, or null. */
    private String dateProblem(JSONObject s, String dateStr) {
        Date d = parseDay(dateStr);
        Date today = day(new Date());
        if (d == null) return "日期格式错误";
        if (d.before(today) || !d.before(addDays(today, bookingDays))) return "只能预约" + bookingDays + "天内的时段";
        return null;
    }

    private static String checkMessage(int code) {
        switch (code) {
            case 50052: return "该空间暂停开放";
            case 50053: return "该空间尚未开放预约";
            case 50054: return "该空间预约已结束";
            default: return "该空间暂不能预约";
        }
    }

    private void canApplyTimes(Call call) throws Exception {
        JSONObject s = space(call.param("itemNo"));
        if (s == null) {
            fail(call, "没有该空间");
            return;
        }
        String date = call.param("dateStr"), problem = dateProblem(s, date);
        if (problem != null) {
            fail(call, problem);
            return;
        }
        date = dayText(parseDay(date));
        Date now = new Date();
        int capacity = s.optInt("itemNum");
        JSONArray data = new JSONArray();
        for (int[] slot : slots(s)) {
            int used = taken(s.optString("itemNo"), null, date, slot[0], slot[1]);
            String times = hhmm(slot[0]) + "-" + hhmm(slot[1]);
            boolean over = !at(date, hhmm(slot[0])).after(now);
            data.put(new JSONObject().put("description", over ? "已过时" : used >= capacity ? "已约满" : "剩余" + (capacity - used))
                    .put("itemnum", capacity).put("maanum", used).put("times", times).put("isOverTime", over ? "1" : "0"));
        }
        call.json(ok("").put("data", data));
    }

    /** [begin, end) minutes of "HH:mm-HH:mm" when it lies on the space's slot bounds, else null. */
    private static int[] range(JSONObject s, String useTime) {
        if (useTime == null) return null;
        String[] t = useTime.split("-");
        if (t.length != 2) return null;
        int from = minute(t[0]), to = minute(t[1]);
        boolean fromOk = false, toOk = false;
        for (int[] slot : slots(s)) {
            if (slot[0] == from) fromOk = true;
            if (slot[1] == to) toOk = true;
        }
        return fromOk && toOk && from < to ? new int[]{from, to} : null;
    }

    private void seats(Call call) throws Exception {
        JSONObject s = space(call.param("itemNo"));
        if (s == null) {
            call.json(SeedTools.error(50050, "没有该空间"));
            return;
        }
        Date d = parseDay(call.param("dateStr"));
        int[] r = range(s, call.param("useTime"));
        if (d == null || r == null) {
            call.json(SeedTools.error(50057, "预约时段错误"));
            return;
        }
        JSONArray data = new JSONArray();
        JSONArray children = s.optJSONArray("children");
        for (int i = 0; children != null && i < children.length(); i++) {
            JSONObject c = children.getJSONObject(i);
            JSONObject o = SeedTools.pick(c, "itemUNo", "description", "seqNum", "x", "y", "w", "h");
            o.put("itemNo", s.optString("itemNo"));
            o.put("num", taken(s.optString("itemNo"), c.optString("itemUNo"), dayText(d), r[0], r[1]));
            data.put(o);
        }
        call.json(ok("").put("data", data));
    }

    private static boolean hasSeat(JSONObject s, String seat) {
        JSONArray children = s.optJSONArray("children");
        for (int i = 0; children != null && i < children.length(); i++) {
            if (children.optJSONObject(i).optString("itemUNo").equals(seat)) return true;
        }
        return false;
    }

    private void apply(Call call) throws Exception {
        if (!passwordOk(call)) return;
        JSONObject s = space(call.param("itemNo"));
        if (s == null) {
            fail(call, "没有该空间");
            return;
        }
        // the slots are listed all the same; the app stops at maaCheckCode, the server here
        String date = call.param("useDate1"), problem = s.optInt("maaCheckCode") != 0
                ? checkMessage(s.optInt("maaCheckCode")) : dateProblem(s, date);
        if (problem != null) {
            fail(call, problem);
            return;
        }
        date = dayText(parseDay(date));
        int[] r = range(s, call.param("useTime1"));
        if (r == null) {
            fail(call, "预约时段错误");
            return;
        }
        if (!at(date, hhmm(r[0])).after(new Date())) {
            fail(call, "所选时段已过");
            return;
        }
        if (SeedTools.empty(call.param("userName")) || SeedTools.empty(call.param("phone"))) {
            fail(call, "请填写联系人和电话");
            return;
        }
        String itemNo = s.optString("itemNo"), seat = call.param("maaUNo");
        boolean hasChildren = s.optJSONArray("children") != null && s.optJSONArray("children").length() > 0;
        if (hasChildren && SeedTools.empty(seat)) {
            fail(call, "请选择座位");
            return;
        }
        if (hasChildren && !hasSeat(s, seat)) {
            fail(call, "没有该座位");
            return;
        }
        if (!hasChildren) seat = null;
        String rdid = call.param("rdid");
        for (Booking b : bookings) {
            if (active(b) && b.rdid.equals(rdid) && b.itemNo.equals(itemNo) && b.date.equals(date)
                    && minute(b.begin) < r[1] && r[0] < minute(b.end)) {
                fail(call, "您在该时段已有预约");
                return;
            }
        }
        if (seat != null && taken(itemNo, seat, date, r[0], r[1]) > 0) {
            fail(call, "该座位在所选时段已被预约");
            return;
        }
        for (int[] slot : slots(s)) {
            if (slot[0] < r[1] && r[0] < slot[1] && taken(itemNo, null, date, slot[0], slot[1]) >= s.optInt("itemNum")) {
                fail(call, hhmm(slot[0]) + "-" + hhmm(slot[1]) + " 已约满");
                return;
            }
        }
        Booking b = new Booking();
        for (Booking k : bookings) b.id = Math.max(b.id, k.id);
        b.id++;
        b.maaNo = String.format(Locale.ENGLISH, "MAA%04d", b.id);
        b.rdid = rdid;
        b.itemNo = itemNo;
        b.maaUNo = seat;
        b.date = date;
        b.begin = hhmm(r[0]);
        b.end = hhmm(r[1]);
        b.applyDate = new Date();
        b.stateInt = "1".equals(s.optString("needAdmin")) ? 1 : 3;
        b.userName = call.param("userName");
        b.phone = call.param("phone");
        b.userUnit = call.param("userUnit");
        b.activityContent = call.param("activityContent");
        b.comments = call.param("Comments");
        bookings.add(b);
        call.json(ok(b.stateInt == 1 ? "申请已提交，等待审核" : "预约成功").put("obj", applyResult(b, s)));
    }

    private Date canCancel(Booking b, JSONObject s) {
        int minutes = 0;
        try {
            minutes = Integer.parseInt(s.optString("cancelTime", "0"));
        } catch (NumberFormatException ignored) {
        }
        return new Date(at(b.date, b.begin).getTime() - minutes * 60000L);
    }

    private static String maaTime(Booking b) {
        return b.date + " " + b.begin + "-" + b.end;
    }

    /** Fields MaaApplyResult and MaaDetail share. */
    private JSONObject common(Booking b, JSONObject s) throws JSONException {
        JSONObject o = new JSONObject().put("id", b.id).put("itemNo", b.itemNo).put("itemName", s.optString("itemName"))
                .put("phone", b.phone).put("contact", b.userName).put("userUnit", b.userUnit).put("maaNo", b.maaNo)
                .put("state", STATES[b.stateInt]).put("stateInt", b.stateInt).put("maaTime", maaTime(b))
                .put("canCancelTime", SeedTools.minutes(canCancel(b, s)));
        if (!SeedTools.empty(b.activityContent)) o.put("activityContent", b.activityContent);
        return o;
    }

    private JSONObject applyResult(Booking b, JSONObject s) throws JSONException {
        return common(b, s).put("applyDate", SeedTools.minutes(b.applyDate))
                .put("useBDate", SeedTools.minutes(at(b.date, b.begin))).put("useEDate", SeedTools.minutes(at(b.date, b.end)))
                .put("useDate1", b.date + " 00:00");
    }

    private JSONObject history(Booking b) throws JSONException {
        JSONObject s = space(b.itemNo);
        JSONObject detail = common(b, s);
        if (b.stateInt == 4) detail.put("checkInTime", SeedTools.minutes(new Date(at(b.date, b.begin).getTime() + 5 * 60000L)));
        JSONObject apply = new JSONObject().put("id", b.id).put("maaNo", b.maaNo).put("itemNo", b.itemNo)
                .put("itemName", s.optString("itemName")).put("useBDate", SeedTools.minutes(at(b.date, b.begin)))
                .put("useEDate", SeedTools.minutes(at(b.date, b.end))).put("applyDate", SeedTools.minutes(b.applyDate))
                .put("state", STATES[b.stateInt]).put("userNo", b.rdid).put("userName", b.userName)
                .put("userUnit", b.userUnit).put("useDate1", b.date + " 00:00").put("useTime1", b.begin + "-" + b.end)
                .put("contact", b.userName).put("phone", b.phone).put("uptime", SeedTools.minutes(b.applyDate));
        if (!SeedTools.empty(b.comments)) apply.put("comments", b.comments);
        if (!SeedTools.empty(b.activityContent)) apply.put("activityContent", b.activityContent);
        if (b.activityNum > 0) apply.put("activityNum", b.activityNum);
        if (!SeedTools.empty(b.maaUNo)) apply.put("maaUNo", b.maaUNo);
        if (!SeedTools.empty(s.optString("unitNo"))) apply.put("unitNo", s.optString("unitNo"));
        if (b.cancelDate != null) apply.put("cancelTime", SeedTools.minutes(b.cancelDate));
        return new JSONObject().put("detail", detail).put("maaApply", apply);
    }

    private void applyHistory(Call call) throws Exception {
        if (!passwordOk(call)) return;
        String rdid = call.param("rdid"), applyNo = call.param("applyNo");
        List<Booking> mine = new ArrayList<Booking>();
        for (Booking b : bookings) {
            if (!b.rdid.equals(rdid) || space(b.itemNo) == null) continue;
            if (!SeedTools.empty(applyNo) && !b.maaNo.equals(applyNo)) continue;
            mine.add(b);
        }
        final boolean asc = "asc".equalsIgnoreCase(call.param("sortType"));
        Collections.sort(mine, new Comparator<Booking>() {
            @Override
            public int compare(Booking x, Booking y) {
                int c = (x.date + x.begin).compareTo(y.date + y.begin);
                return asc ? c : -c;
            }
        });
        int page = page(call), size = size(call, 20);
        JSONArray data = new JSONArray();
        for (Booking b : SeedTools.slice(mine, page, size)) data.put(history(b));
        call.json(ok("").put("page", pager(mine, page, size, null)).put("data", data));
    }

    private void cancelApply(Call call) throws Exception {
        if (!passwordOk(call)) return;
        int id = SeedTools.intParam(call, "applyId", 0);
        Booking b = null;
        for (Booking k : bookings) if (k.id == id && k.rdid.equals(call.param("rdid"))) b = k;
        if (b == null) {
            fail(call, "没有该预约");
        } else if (b.stateInt != 1 && b.stateInt != 3) {
            fail(call, "该预约当前状态为“" + STATES[b.stateInt] + "”，不能取消");
        } else if (!canCancel(b, space(b.itemNo)).after(new Date())) {
            fail(call, "已过取消期限");
        } else {
            b.stateInt = 0;
            b.cancelDate = new Date();
            call.json(ok("预约已取消"));
        }
    }

    // ---- comments and questions ----

    private static Comparator<JSONObject> newestFirst(final String key) {
        return new Comparator<JSONObject>() {
            @Override
            public int compare(JSONObject a, JSONObject b) {
                return b.optString(key).compareTo(a.optString(key));
            }
        };
    }

    private static int nextId(List<JSONObject> list) {
        int id = 1;
        for (JSONObject o : list) id = Math.max(id, o.optInt("id") + 1);
        return id;
    }

    private String readerName(String rdid) {
        synchronized (server.data) {
            Data.Reader r = server.data.readers.get(rdid);
            return r == null || SeedTools.empty(r.rdName) ? rdid : r.rdName;
        }
    }

    private void commentList(Call call) throws Exception {
        String itemNo = call.param("itemNo");
        JSONObject s = space(itemNo);
        List<JSONObject> hits = new ArrayList<JSONObject>();
        for (JSONObject c : comments) {
            if (c.optString("itemNo").equals(itemNo) && "true".equals(c.optString("isVisible"))) hits.add(c);
        }
        Collections.sort(hits, newestFirst("commentDate"));
        int page = page(call), size = size(call, 10);
        JSONArray list = new JSONArray();
        for (JSONObject c : SeedTools.slice(hits, page, size)) {
            JSONObject o = SeedTools.pick(c, "id", "itemNo", "userNo", "userName", "content", "commentDate", "isVisible");
            if (s != null) o.put("itemName", s.optString("itemName"));
            list.put(o);
        }
        call.json(ok("").put("data", pager(hits, page, size, list)));
    }

    private void saveComment(Call call) throws Exception {
        if (!passwordOk(call)) return;
        JSONObject s = space(call.param("itemNo"));
        String content = call.param("content");
        if (s == null) {
            fail(call, "没有该空间");
        } else if (s.optInt("isCanComment") != 1 || !"1".equals(s.optString("commentIsopen"))) {
            fail(call, "该空间未开放评论");
        } else if (SeedTools.empty(content)) {
            fail(call, "评论内容不能为空");
        } else {
            String rdid = call.param("rdid");
            comments.add(new JSONObject().put("id", nextId(comments)).put("itemNo", s.optString("itemNo"))
                    .put("userNo", rdid).put("userName", readerName(rdid)).put("content", content)
                    .put("commentDate", SeedTools.minutes(new Date())).put("isVisible", "true"));
            call.json(ok("评论成功"));
        }
    }

    private void consultList(Call call) throws Exception {
        String itemNo = call.param("itemNo"), state = call.param("state");
        JSONObject s = space(itemNo);
        List<JSONObject> hits = new ArrayList<JSONObject>();
        for (JSONObject c : consults) {
            if (!c.optString("itemNo").equals(itemNo)) continue;
            if (!SeedTools.empty(state) && !c.optString("state").equals(state)) continue;
            hits.add(c);
        }
        Collections.sort(hits, newestFirst("consultDate"));
        int page = page(call), size = size(call, 10);
        JSONArray list = new JSONArray();
        for (JSONObject c : SeedTools.slice(hits, page, size)) {
            JSONObject o = SeedTools.pick(c, "id", "itemNo", "userNo", "consultDate", "consultContent", "state", "adminNo",
                    "applyDate", "applytContent", "userName", "adminName");
            if (s != null) o.put("itemName", s.optString("itemName"));
            list.put(o);
        }
        call.json(ok("").put("data", pager(hits, page, size, list)));
    }

    private void saveConsult(Call call) throws Exception {
        if (!passwordOk(call)) return;
        JSONObject s = space(call.param("itemNo"));
        String content = call.param("ConsultContent");
        if (s == null) {
            fail(call, "没有该空间");
        } else if (SeedTools.empty(content)) {
            fail(call, "咨询内容不能为空");
        } else {
            String rdid = call.param("rdid");
            // state "1": shown in the list (the app asks for state=1); no answer yet
            consults.add(new JSONObject().put("id", nextId(consults)).put("itemNo", s.optString("itemNo"))
                    .put("userNo", rdid).put("userName", readerName(rdid)).put("consultContent", content)
                    .put("consultDate", SeedTools.minutes(new Date())).put("state", "1"));
            call.json(ok("咨询已提交"));
        }
    }
}
