/*
 * Answers the consultation paths under /rc/ from seed lists copied at construction, with staff
 * availability read from the ChatServer built here; any path it does not know is left unhandled by
 * returning false.
 */
package stubserver;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * The consultation (RC) API under /rc/ (ConsultAPILocation = http://HOST/rc): FAQ, consultation
 * groups, the staff on duty and the chat port, the knowledge base and leave-messages. Seeded from
 * data.json's "rc"; the chat itself runs in a ChatServer started here.
 */
public class RcFamily implements Family {
    private final StubServer server;
    private final String faqVersion;
    private final List<JSONObject> faqs, groups, knowledge;
    /** Saved leave-messages (synchronized on the list). */
    public final List<JSONObject> leaveMessages = new ArrayList<JSONObject>();
    private final ChatServer chat;

    public RcFamily(StubServer server) throws IOException {
        this(server, server.data.root.optJSONObject("rc"));
    }

    RcFamily(StubServer server, JSONObject seed) throws IOException {
        this.server = server;
        faqVersion = seed == null ? "1" : seed.optString("faqVersion", "1");
        faqs = SeedTools.objects(seed, "faqs");
        groups = SeedTools.objects(seed, "groups");
        knowledge = SeedTools.objects(seed, "knowledge");
        chat = new ChatServer(SeedTools.objects(seed, "staff"));
    }

    /** The chat socket server (its port is what getServerPort hands out). */
    public ChatServer chat() {
        return chat;
    }

    @Override
    public boolean handle(Call call) throws Exception {
        if (!call.path.startsWith("/rc/")) return false;
        String p = call.path.substring("/rc/".length());
        if (p.equals("web/api/faq/querypage.html")) faq(call);
        else if (p.equals("web/api/app/allotStaff.html")) allotStaff(call);
        else if (p.equals("web/api/app/getServerPort.html")) serverPort(call);
        else if (p.equals("web/api/app/getAppGroups.html")) groups(call);
        else if (p.equals("web/api/kb/app/getkblist.html")) kbList(call);
        else if (p.equals("web/api/kb/app/getkbcontent.html")) kbContent(call);
        else if (p.equals("web/api/leavemsg/wx/saveleavemsg.html")) leaveMessage(call);
        else return false;
        return true;
    }

    private void faq(Call call) throws Exception {
        JSONArray list = new JSONArray();
        for (JSONObject f : faqs) {
            if (!"1".equals(f.optString("isPublic", "1"))) continue;
            JSONObject o = SeedTools.pick(f, "id", "adminNo", "adminName", "title", "content");
            // A seed date not in yyyy-MM-dd HH:mm makes parseMinutes throw, so the whole FAQ call
            // fails rather than skipping that one entry.
            o.put("editDate", SeedTools.parseMinutes(f.getString("editDate")).getTime());
            o.put("isPublic", f.optString("isPublic", "1"));
            if (f.has("sysname")) o.put("sysname", f.getString("sysname"));
            list.put(o);
        }
        call.json(new JSONObject().put("version", faqVersion).put("list", list));
    }

    private JSONObject group(String groupNo) {
        for (JSONObject g : groups) if (g.optString("groupNo").equals(groupNo)) return g;
        return null;
    }

    /** {staffNo, staffName, realName, onlineNum, unitOnlineNum} of the free staff member, or null. */
    private JSONObject allotment(String groupNo) throws JSONException {
        ChatServer.Staff s = chat.free(groupNo);
        if (s == null) return null;
        return new JSONObject().put("staffNo", s.no).put("staffName", s.name).put("realName", s.realName)
                .put("onlineNum", chat.online(groupNo)).put("unitOnlineNum", chat.online(null));
    }

    private void allotStaff(Call call) throws Exception {
        String groupNo = call.param("groupNo");
        // without a group, any staff member of the library (MainActivity's test call sends none)
        if (SeedTools.empty(groupNo)) groupNo = null;
        else if (group(groupNo) == null) {
            call.json(SeedTools.error(50008, "没有该咨询组"));
            return;
        }
        if (chat.online(groupNo) == 0) {
            call.json(SeedTools.error(50002, "当前没有工作人员值班，请稍后再试或留言"));
            return;
        }
        JSONObject a = allotment(groupNo);
        call.json(a != null ? a : SeedTools.error(50003, "工作人员正忙，请稍后再试"));
    }

    private void serverPort(Call call) throws Exception {
        if (chat.online(null) == 0) {
            call.json(SeedTools.error(50002, "当前没有工作人员值班，请稍后再试或留言"));
            return;
        }
        call.json(new JSONObject().put("ip", "127.0.0.1").put("port", chat.port()));
    }

    private void groups(Call call) throws Exception {
        JSONArray out = new JSONArray();
        for (JSONObject g : groups) {
            JSONObject o = SeedTools.pick(g, "id", "groupNo", "groupName", "describe");
            String no = g.optString("groupNo");
            o.put("onlineNum", chat.online(no));
            JSONObject a = allotment(no);
            if (a != null) o.put("allotmap", a);
            out.put(o);
        }
        call.json(out);
    }

    private void kbList(Call call) throws Exception {
        String key = call.param("keyContent");
        int size = SeedTools.intParam(call, "showCount", 20);
        if (size < 1) size = 20;
        int page = Math.max(1, SeedTools.intParam(call, "currentPage", 1));
        List<JSONObject> hits = new ArrayList<JSONObject>();
        for (JSONObject k : knowledge) {
            if (SeedTools.empty(key) || k.optString("infoTitle").contains(key) || k.optString("typeName").contains(key)
                    || SeedTools.plain(k.optString("infoContent")).contains(key)) {
                hits.add(k);
            }
        }
        JSONArray list = new JSONArray();
        for (JSONObject k : SeedTools.slice(hits, page, size)) {
            list.put(SeedTools.pick(k, "typeName", "infoType", "infoNo", "infoTitle"));
        }
        // a current page of 0 is how the app learns there is nothing to show
        JSONObject pager = new JSONObject().put("totalResult", hits.size()).put("showCount", size)
                .put("currentPage", hits.isEmpty() ? 0 : page).put("totalPage", SeedTools.totalPages(hits.size(), size));
        call.json(new JSONObject().put("page", pager).put("list", list));
    }

    private void kbContent(Call call) throws Exception {
        String no = call.param("infoNo");
        for (JSONObject k : knowledge) {
            if (k.optString("infoNo").equals(no)) {
                call.json(new JSONObject().put("infoContent", k.optString("infoContent")));
                return;
            }
        }
        call.text(404, "no such entry: " + no);
    }

    private void leaveMessage(Call call) throws Exception {
        String rdid = call.param("rdid");
        if (server.data.login(rdid, call.param("encrypt")) == null) {
            call.json(new JSONObject().put("result", "fail").put("msg", "读者证号或密码错误").put("error", "读者证号或密码错误"));
            return;
        }
        String title = call.param("title"), content = call.param("content");
        if (SeedTools.empty(title) || SeedTools.empty(content)) {
            call.json(new JSONObject().put("result", "fail").put("msg", "标题和内容不能为空").put("error", "标题和内容不能为空"));
            return;
        }
        synchronized (leaveMessages) {
            // Ids come from the list size, so the first message gets 1; holding the lock makes
            // reading the size and adding the entry one step across threads.
            leaveMessages.add(new JSONObject().put("id", leaveMessages.size() + 1).put("rdid", rdid)
                    .put("globalLibraryCode", call.param("globalLibraryCode")).put("title", title).put("content", content)
                    .put("time", SeedTools.minutes(new Date())));
        }
        call.json(new JSONObject().put("result", "suc").put("msg", "留言成功，馆员会尽快回复"));
    }
}
