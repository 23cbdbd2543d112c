/*
 * Robolectric tests that drive the FAQ tab of YUNUserSpaceActivity against the stub server. They
 * cover the FAQ list and its stored version, knowledge-base search and paging, live chat with
 * staff played by ChatStaff, and the message form. proxy gets the server ready once for the class,
 * and setUp calls TestSupport.freshApp then loggedIn before every test. Each test switches tabs,
 * finds the fragment's ListView by fragment type through fragment and list, taps a row by its
 * item's text with click, and picks up the next screen with TestSupport.next.
 */
package com.telrivo.yunspace;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.telrivo.yunspace.connection.datatool.Json2Doamin;
import com.telrivo.yunspace.domain.FAQVersion;
import com.telrivo.yunspace.domain.HelpFaq;
import com.telrivo.yunspace.domain.Knowledge;
import com.telrivo.yunspace.domain.RcGroup;
import com.telrivo.yunspace.setting.DataSetting;
import com.telrivo.yunspace.userinterface.SecondActivity;
import com.telrivo.yunspace.userinterface.YUNUserSpaceActivity;
import com.telrivo.yunspace.userinterface.fragments.ConsultationSelectFrag;
import com.telrivo.yunspace.userinterface.fragments.FAQFrag;
import com.telrivo.yunspace.userinterface.fragments.KnowledgeLibFrag;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;

import stubserver.RcFamily;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The FAQ tab — FAQ, knowledge base, live chat with a librarian, leave a message. */
@RunWith(RobolectricTestRunner.class)
public class FaqJobsTest {
    /**
     * Every ChatStaff made through staff(...) is added here so that staffLeave can call leave on
     * each of them after the test.
     */
    private final List<ChatStaff> staff = new ArrayList<ChatStaff>();

    @BeforeClass
    public static void proxy() throws Exception {
        // The server is prepared once for the class; rc() and HomeJobsTest reach it through the
        // same TestSupport.server() call.
        TestSupport.server();
    }

    @Before
    public void setUp() throws Exception {
        // Runs before each test, so that DataSetting values a test writes, such as a wrong
        // password or an old FAQ version, are set again from freshApp and loggedIn.
        TestSupport.freshApp();
        TestSupport.loggedIn();
    }

    @After
    public void staffLeave() throws Exception {
        // JUnit runs this after every test, even a failing one, so no ChatStaff made in one test
        // stays behind for the next test's group list.
        for (ChatStaff s : staff) s.leave();
    }

    // ---- FAQ

    @Test
    public void faqIsShownStoredAndOpened() throws Exception {
        Activity home = faqTab();
        final ListView list = list(home, FAQFrag.class);
        // The server's FAQ has four entries and the adapter fills asynchronously, so the test
        // waits on the count instead of reading it at once.
        TestSupport.waitFor("the FAQ list", () -> list.getAdapter().getCount() == 4);
        assertTrue(TestSupport.visibleText(home).contains("如何在手机上续借图书？"));
        // The fetched FAQ must be stored as JSON under the FaqVersion key of the YNU preferences,
        // with mode 0 meaning private. Parsing it back with Json2Doamin shows that version 3 and
        // all four entries were saved.
        FAQVersion stored = Json2Doamin.json2FAQVersion(new JSONObject(RuntimeEnvironment.getApplication()
                .getSharedPreferences("YNU", 0).getString("FaqVersion", null)));
        assertEquals("3", stored.getVersion());
        assertEquals(4, stored.getList().size());

        // Tapping the row with this HelpFaq title opens a detail activity whose visible text must
        // hold both the title and the answer.
        click(list, "忘记借阅证密码怎么办？");
        Activity detail = TestSupport.next(home);
        String shown = TestSupport.visibleText(detail);
        assertTrue(shown, shown.contains("忘记借阅证密码怎么办？"));
        assertTrue(shown, shown.contains("初始密码为证件号后六位"));
    }

    @Test
    public void storedFaqIsShownFirstAndANewerOneAtTheNextResume() throws Exception {
        // A stored version 2 with one entry makes the cached list easy to tell apart from the
        // server's version 3, which has four entries.
        FAQVersion old = new FAQVersion();
        old.setVersion("2");
        HelpFaq faq = new HelpFaq();
        faq.setId(9);
        faq.setTitle("旧的问题");
        faq.setContent("旧的回答");
        faq.setEditDate(new Date(0));
        old.setList(Collections.singletonList(faq));
        DataSetting.getAppsetting().setFAQVersion(old);

        // The controller is kept, not only the activity, so that pause and resume can be driven
        // later.
        ActivityController<YUNUserSpaceActivity> c = Robolectric.buildActivity(YUNUserSpaceActivity.class).setup();
        clickFaqTab(c.get());
        final ListView list = list(c.get(), FAQFrag.class);
        // Right after the tab opens, the list holds the one stored entry; this is checked without
        // waiting.
        assertEquals(1, list.getAdapter().getCount());
        // The newer version is fetched and saved to DataSetting in the background, yet the next
        // assertions show that the list still holds the old entry.
        TestSupport.waitFor("the newer version saved",
                () -> "3".equals(DataSetting.getAppsetting().getFAQVersion(null).getVersion()));
        assertEquals(4, DataSetting.getAppsetting().getFAQVersion(null).getList().size());
        assertEquals("旧的问题", ((HelpFaq) list.getAdapter().getItem(0)).getTitle());

        // Only after pause and resume does the list grow from 1 to 4 rows.
        c.pause().resume();
        TestSupport.waitFor("the newer version shown", () -> list.getAdapter().getCount() == 4);
    }

    // ---- knowledge base

    @Test
    public void knowledgeIsSearchedPagedAndOpened() throws Exception {
        Activity home = faqTab();
        // knowledge() returns with both pages loaded, 21 rows, before the search runs.
        ListView list = knowledge(home);

        searchKnowledge(home, "数据库");
        // The search replaces the 21 rows with exactly the two hits for the word.
        TestSupport.waitFor("the hits", () -> list.getAdapter().getCount() == 2);

        // The detail's body arrives after the activity opens, so the body text is awaited and the
        // title is checked afterwards.
        click(list, "万方数据库论文下载说明");
        Activity detail = TestSupport.next(home);
        TestSupport.waitFor("the content",
                () -> TestSupport.visibleText(detail).contains("单次下载不超过50篇"));
        assertTrue(TestSupport.visibleText(detail).contains("万方数据库论文下载说明"));
    }

    @Test
    public void knowledgePagingStopsAtTheEndAndASearchWithoutHitsShowsNoData() throws Exception {
        Activity home = faqTab();
        ListView list = knowledge(home);
        // Scrolling to the end again must add nothing: 21 rows, 20 from the first page and 1 from
        // the second, are the whole set.
        TestSupport.scrollToEnd(list);
        assertEquals(21, list.getAdapter().getCount());

        searchKnowledge(home, "天文望远镜");
        // A search with no hits must show the no-data text and leave the adapter empty instead of
        // keeping the old rows.
        TestSupport.waitFor("no data", () -> TestSupport.visibleText(home).contains("暂无数据"));
        assertEquals(0, list.getAdapter().getCount());
    }

    // ---- live chat

    @Test
    public void chatWithALibrarian() throws Exception {
        // The staff member is made before the tab opens. Without one, a group tap opens the
        // message form rather than a chat, as noLibrarianOnlineLeadsToLeavingAMessage shows.
        ChatStaff wang = staff("s001");
        Activity home = faqTab();
        ListView groups = groups(home);
        click(groups, "参考咨询部");
        Activity chat = TestSupport.next(home);
        TestSupport.waitFor("the chat accepted", () -> TestSupport.visibleText(chat).contains("正在咨询"));
        // The first line the staff side reads is the chat request: CHAT followed by the reader ID
        // twice.
        assertEquals("CHAT " + TestSupport.RDID + " " + TestSupport.RDID, wang.read());

        wang.say("您好，请问有什么可以帮您？");
        TestSupport.waitFor("the librarian's message",
                () -> TestSupport.visibleText(chat).contains("您好，请问有什么可以帮您？"));
        assertTrue(TestSupport.visibleText(chat).contains("王老师"));
        ((EditText) chat.findViewById(R.id.msg_edit)).setText("怎样查收录引用？");
        chat.findViewById(R.id.send).performClick();
        // The typed text reaches the staff side as MSG plus the text. It is read here before the
        // app is checked for showing it.
        assertEquals("MSG 怎样查收录引用？", wang.read());
        TestSupport.waitFor("my message shown", () -> TestSupport.visibleText(chat).contains("怎样查收录引用？"));

        // Back during the chat asks first
        back(chat);
        // While the chat runs, Back opens a confirmation dialog. Its negative button keeps the
        // activity open.
        Dialog ask = ShadowDialog.getLatestDialog();
        assertTrue(ask.isShowing());
        assertNotNull(TestSupport.find(ask.getWindow().getDecorView(), "正在咨询中，确定退出吗？"));
        ask.findViewById(R.id.negative).performClick();
        assertFalse(chat.isFinishing());

        // Once the staff member has left and the notice shows, Back finishes the activity with no
        // dialog.
        wang.leave();
        TestSupport.waitFor("the librarian gone", () -> TestSupport.visibleText(chat).contains("馆员已离开"));
        back(chat);
        assertTrue(chat.isFinishing());
    }

    @Test
    public void aLibrarianWhoLeftBeforeTheTapGivesTheNotOnlineNotice() throws Exception {
        ChatStaff li = staff("s002");
        Activity home = faqTab();
        ListView groups = groups(home);
        // The staff member leaves after the group list has loaded but before the tap. The chat
        // screen then reports the staff offline and the chat ended, and Back closes it at once.
        li.leave();
        click(groups, "流通服务部");
        Activity chat = TestSupport.next(home);
        TestSupport.waitFor("the notice", () -> TestSupport.visibleText(chat).contains("馆员不在线，请留言"));
        assertTrue(TestSupport.visibleText(chat).contains("咨询已结束"));
        back(chat);
        assertTrue(chat.isFinishing());
    }

    // ---- leave a message

    @Test
    public void noLibrarianOnlineLeadsToLeavingAMessage() throws Exception {
        Activity home = faqTab();
        ListView groups = groups(home);
        click(groups, "流通服务部");
        // This test makes no ChatStaff, so the tap opens the message form, with title and content
        // fields, instead of a chat.
        Activity record = TestSupport.next(home);
        ((EditText) record.findViewById(R.id.title)).setText("续借问题");
        ((EditText) record.findViewById(R.id.content)).setText("已逾期的书还能续借吗？");
        // action_right submits the form; the page is expected to close itself once the server
        // accepts the message.
        record.findViewById(R.id.action_right).performClick();
        TestSupport.waitFor("the page closed", record::isFinishing);

        // RcFamily keeps posted messages in a list, so the last entry is this one, holding rdid,
        // title and content fields.
        List<JSONObject> saved = rc().leaveMessages;
        JSONObject last = saved.get(saved.size() - 1);
        assertEquals(TestSupport.RDID, last.getString("rdid"));
        assertEquals("续借问题", last.getString("title"));
        assertEquals("已逾期的书还能续借吗？", last.getString("content"));
    }

    @Test
    public void emptyFieldsAndARejectedMessageKeepThePage() throws Exception {
        // A password the server refuses makes the final submit fail after both local field checks
        // have passed.
        DataSetting.getAppsetting().setPassword("wrong");
        // SecondActivity is built straight from an Intent with fragment type 164, without going
        // through the FAQ tab.
        Activity record = Robolectric.buildActivity(SecondActivity.class,
                new Intent().putExtra(SecondActivity.FRAGMENTTYPE, 164)).setup().get();
        // The count is taken first so the end of the test can prove that nothing was stored.
        int before = rc().leaveMessages.size();
        View submit = record.findViewById(R.id.action_right);
        submit.performClick();
        // Both empty-field toasts appear synchronously, the title check before the content check,
        // so no waiting is needed.
        assertEquals("请输入留言标题", toast());
        ((EditText) record.findViewById(R.id.title)).setText("续借问题");
        submit.performClick();
        assertEquals("请输入留言内容", toast());
        ((EditText) record.findViewById(R.id.content)).setText("已逾期的书还能续借吗？");
        submit.performClick();
        // Only the server's refusal needs waiting. After it, the page stays open and the submit
        // button is still enabled.
        TestSupport.waitFor("the refusal", () -> "留言失败!".equals(toast()));
        assertFalse(record.isFinishing());
        assertTrue(submit.isEnabled());
        assertEquals(before, rc().leaveMessages.size());
    }

    // ---- helpers

    private static String toast() {
        // Toasts here are Dialogs with a toast_text view. The method returns null when no dialog
        // exists yet or the view is missing, so assertEquals fails with a message instead of
        // throwing.
        Dialog d = ShadowDialog.getLatestDialog();
        TextView t = d == null ? null : (TextView) d.findViewById(R.id.toast_text);
        return t == null ? null : t.getText().toString();
    }

    private ChatStaff staff(String no) throws Exception {
        ChatStaff s = new ChatStaff(no);
        staff.add(s);
        return s;
    }

    private static RcFamily rc() throws Exception {
        return TestSupport.server().family(RcFamily.class);
    }

    /**
     * Each call builds a new home activity through its whole lifecycle with setup().
     */
    private static Activity faqTab() throws Exception {
        Activity home = Robolectric.buildActivity(YUNUserSpaceActivity.class).setup().get();
        clickFaqTab(home);
        return home;
    }

    private static void clickFaqTab(Activity home) throws Exception {
        home.findViewById(R.id.FAQ).performClick();
        // Waits until an FAQFrag with a created view is attached, because fragment() skips
        // fragments without a view.
        TestSupport.waitFor("the FAQ tab", () -> fragment(home, FAQFrag.class) != null);
    }

    /** The knowledge tab, its first page and, scrolled to its end, the second one loaded (20 + 1). */
    private static ListView knowledge(Activity home) throws Exception {
        // The exact counts of 20 and 21 tie this helper to the stub server's knowledge data.
        TestSupport.clickTab(home, home.getString(R.string.knowledgelib));
        final ListView list = list(home, KnowledgeLibFrag.class);
        TestSupport.waitFor("the first page", () -> list.getAdapter().getCount() == 20);
        TestSupport.scrollToEnd(list);
        TestSupport.waitFor("the second page", () -> list.getAdapter().getCount() == 21);
        return list;
    }

    private static void searchKnowledge(Activity home, String word) {
        View root = fragment(home, KnowledgeLibFrag.class).getView();
        ((EditText) root.findViewById(R.id.searchWord)).setText(word);
        root.findViewById(R.id.doSearch).performClick();
    }

    /** The live-chat tab's consultation groups, loaded. */
    private static ListView groups(Activity home) throws Exception {
        TestSupport.clickTab(home, home.getString(R.string.consultationselect));
        final ListView groups = list(home, ConsultationSelectFrag.class);
        // The stub server offers two consultation groups, which the tests tap by name.
        TestSupport.waitFor("the groups", () -> groups.getAdapter().getCount() == 2);
        return groups;
    }

    private static Fragment fragment(Activity activity, Class<? extends Fragment> type) {
        // Returns the first fragment of the type that already has a view, and null otherwise, so
        // callers can poll it in waitFor.
        for (Fragment f : ((FragmentActivity) activity).getSupportFragmentManager().getFragments()) {
            if (type.isInstance(f) && f.getView() != null) return f;
        }
        return null;
    }

    private static ListView list(Activity activity, Class<? extends Fragment> type) throws Exception {
        TestSupport.waitFor(type.getSimpleName(), () -> fragment(activity, type) != null);
        // fragment() is called again after the wait. Each of these fragments keeps its list under
        // R.id.list.
        return (ListView) fragment(activity, type).getView().findViewById(R.id.list);
    }

    /** Taps the row whose item shows the text. */
    private static void click(ListView list, String text) {
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            Object item = list.getAdapter().getItem(i);
            // The row text depends on the item's type: group name, FAQ title, or else Knowledge
            // title. Any other item type makes the last cast throw ClassCastException.
            String shown = item instanceof RcGroup ? ((RcGroup) item).getGroupName()
                    : item instanceof HelpFaq ? ((HelpFaq) item).getTitle() : ((Knowledge) item).getInfoTitle();
            if (text.equals(shown)) {
                // The row view comes fresh from the adapter, so rows off screen can be tapped too;
                // position and id are both i.
                list.performItemClick(list.getAdapter().getView(i, null, list), i, i);
                return;
            }
        }
        // A missing text fails the test and names the row that was not found.
        throw new AssertionError("no row " + text);
    }

    private static void back(Activity activity) {
        // Only ACTION_DOWN is sent. The main looper is then idled so that dialogs or finish() take
        // effect before the assertions.
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        shadowOf(android.os.Looper.getMainLooper()).idle();
    }
}
