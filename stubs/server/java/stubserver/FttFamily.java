/*
 * Serves a reader's document-delivery requests and balance log from the seeded ftt lists, making
 * every change under a lock on this family. Cancel and quotation confirm move a request's fstateNo
 * in place. Lists are paged by showCount, which falls back to 10 when missing or below 1, and by
 * currentPage.
 */
package stubserver;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Document delivery (FTT) under /ftt/web/api/jsonp/ (FileAPILocation = http://HOST/ftt): a
 * reader's requests with their states, cancel and quotation confirm, and the balance log. Seeded
 * from data.json's "ftt". The app sends rdid only, no password.
 */
public class FttFamily implements Family {
    private static final Map<String, String> STATES = new LinkedHashMap<String, String>();

    static {
        STATES.put("S0", "已申请");
        STATES.put("S1", "待确认报价");
        STATES.put("S2", "处理中");
        STATES.put("S3", "已完成");
        STATES.put("S4", "已取消");
        STATES.put("S5", "无效申请");
        STATES.put("S6", "已拒绝");
    }

    private static final String[] REQUEST_FIELDS = {"reqNo", "reqDate", "resDate", "adminNo", "fstate", "fstateNo",
            "resContent", "resContentFmt", "resContentFmtNo", "publicationName", "maxLimitMoney", "userNo", "userName",
            "articleAuthor", "literatureTypes", "infoSource", "isbn", "language", "reqNotes", "fileUnitName",
            "isRemote", "additional"};

    private final StubServer server;
    private final List<JSONObject> requests, log, logTypes;

    public FttFamily(StubServer server) {
        this(server, server.data.root.optJSONObject("ftt"));
    }

    FttFamily(StubServer server, JSONObject seed) {
        this.server = server;
        requests = SeedTools.objects(seed, "requests");
        log = SeedTools.objects(seed, "balanceLog");
        logTypes = SeedTools.objects(seed, "logTypes");
    }

    @Override
    public boolean handle(Call call) throws Exception {
        String prefix = "/ftt/web/api/jsonp/";
        if (!call.path.startsWith(prefix)) return false;
        String p = call.path.substring(prefix.length());
        synchronized (this) {
            if (p.equals("reqlist.html")) reqList(call);
            else if (p.equals("reqdetail.html")) reqDetail(call);
            else if (p.equals("reqcancel.html")) reqCancel(call);
            else if (p.equals("reqEnterEvaluate.html")) reqEnterEvaluate(call);
            else if (p.equals("balLogList.html")) balLogList(call);
            else if (p.equals("balLogTypeList.html")) balLogTypeList(call);
            else if (p.equals("balSum.html")) balSum(call);
            else return false;
        }
        return true;
    }

    private static JSONObject pager(int total, int page, int size) throws JSONException {
        return new JSONObject().put("totalRows", total).put("page", page).put("pages", SeedTools.totalPages(total, size))
                .put("rows", size);
    }

    private static Comparator<JSONObject> newestFirst(final String dateKey) {
        return new Comparator<JSONObject>() {
            @Override
            public int compare(JSONObject a, JSONObject b) {
                return b.optString(dateKey).compareTo(a.optString(dateKey)); // "yyyy-MM-dd HH:mm" sorts as text
            }
        };
    }

    private JSONObject view(JSONObject r) throws JSONException {
        JSONObject o = SeedTools.pick(r, REQUEST_FIELDS);
        o.put("fstate", STATES.get(r.optString("fstateNo")));
        o.put("userNo", r.optString("rdid"));
        return o;
    }

    private void reqList(Call call) throws Exception {
        String rdid = call.param("rdid");
        int size = SeedTools.intParam(call, "showCount", 10);
        if (size < 1) size = 10;
        int page = Math.max(1, SeedTools.intParam(call, "currentPage", 1));
        List<JSONObject> mine = new ArrayList<JSONObject>();
        for (JSONObject r : requests) if (r.optString("rdid").equals(rdid)) mine.add(r);
        Collections.sort(mine, newestFirst("reqDate"));
        JSONArray data = new JSONArray();
        for (JSONObject r : SeedTools.slice(mine, page, size)) data.put(view(r));
        call.json(new JSONObject().put("result", "success").put("pager", pager(mine.size(), page, size)).put("data", data));
    }

    private JSONObject find(Call call) {
        String rdid = call.param("rdid"), reqNo = call.param("reqNo");
        for (JSONObject r : requests) {
            if (r.optString("reqNo").equals(reqNo) && r.optString("rdid").equals(rdid)) return r;
        }
        return null;
    }

    private void answer(Call call, JSONObject r) throws Exception {
        call.json(new JSONObject().put("result", "success").put("data", view(r)));
    }

    private void fail(Call call, String message) throws Exception {
        call.json(new JSONObject().put("result", "fail").put("data", message));
    }

    private void reqDetail(Call call) throws Exception {
        JSONObject r = find(call);
        if (r == null) fail(call, "没有找到该申请");
        else answer(call, r);
    }

    private void reqCancel(Call call) throws Exception {
        JSONObject r = find(call);
        if (r == null) {
            fail(call, "没有找到该申请");
            return;
        }
        String state = r.optString("fstateNo");
        if (!state.equals("S0") && !state.equals("S1") && !state.equals("S2")) {
            fail(call, "该申请" + STATES.get(state) + "，不能取消");
            return;
        }
        r.put("fstateNo", "S4");
        r.put("resDate", SeedTools.minutes(new Date()));
        r.put("resContent", "读者已取消申请");
        r.remove("resContentFmt");
        r.remove("resContentFmtNo");
        answer(call, r);
    }

    private void reqEnterEvaluate(Call call) throws Exception {
        JSONObject r = find(call);
        if (r == null) {
            fail(call, "没有找到该申请");
            return;
        }
        if (!r.optString("fstateNo").equals("S1")) {
            fail(call, "该申请" + STATES.get(r.optString("fstateNo")) + "，无需确认报价");
            return;
        }
        r.put("fstateNo", "S2");
        r.put("resContent", "读者已确认报价，正在处理");
        r.remove("resContentFmt");
        r.remove("resContentFmtNo");
        answer(call, r);
    }

    /** The reader's log, oldest first, each with its running balance. */
    private List<JSONObject> ledger(String rdid) throws JSONException {
        List<JSONObject> mine = new ArrayList<JSONObject>();
        for (JSONObject l : log) if (l.optString("rdid").equals(rdid)) mine.add(l);
        Collections.sort(mine, Collections.reverseOrder(newestFirst("logDate")));
        List<JSONObject> out = new ArrayList<JSONObject>();
        BigDecimal balance = BigDecimal.ZERO;
        for (JSONObject l : mine) {
            BigDecimal amount = new BigDecimal(l.get("amount").toString());
            balance = balance.add(amount);
            JSONObject o = SeedTools.pick(l, "logNo", "logType", "logDate", "logContent", "fileNo", "userName");
            o.put("amount", amount).put("userNo", rdid).put("balance", balance.setScale(2));
            out.add(o);
        }
        return out;
    }

    private void balLogList(Call call) throws Exception {
        int size = SeedTools.intParam(call, "showCount", 10);
        if (size < 1) size = 10;
        int page = Math.max(1, SeedTools.intParam(call, "currentPage", 1));
        List<JSONObject> entries = ledger(call.param("rdid"));
        Collections.reverse(entries); // newest first
        JSONArray data = new JSONArray();
        for (JSONObject o : SeedTools.slice(entries, page, size)) data.put(o);
        call.json(new JSONObject().put("result", "success").put("pager", pager(entries.size(), page, size)).put("data", data));
    }

    private void balLogTypeList(Call call) throws Exception {
        JSONArray out = new JSONArray();
        for (JSONObject t : logTypes) out.put(SeedTools.pick(t, "name", "no"));
        call.json(out);
    }

    private void balSum(Call call) throws Exception {
        List<JSONObject> entries = ledger(call.param("rdid"));
        String sum = entries.isEmpty() ? "0.00" : entries.get(entries.size() - 1).get("balance").toString();
        call.json(new JSONObject().put("result", "success").put("data", sum));
    }
}
