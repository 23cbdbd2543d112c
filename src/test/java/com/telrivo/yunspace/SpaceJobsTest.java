/*
 * Robolectric tests that drive the space-booking screens through the UI: finding a space, its
 * bookmark, booking and cancelling time slots, comments and questions, and the booking history
 * under Me. The server is set up once for the whole class, and before each test the app is reset
 * and logged in again. Helpers chain into paths: searchFromHome then openSpace then pickDate and
 * tapSlot for booking, and historyFromMe then historyRow for past bookings. After tapping, a test
 * either polls a condition with TestSupport.waitFor or advances the main looper's clock. Each test
 * checks what the screens show, and then the server's records through the ask-based queries
 * bookmarks, booking, comments and consults.
 */
package com.telrivo.yunspace;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.telrivo.yunspace.connection.ServiceConnect;
import com.telrivo.yunspace.domain.IRMSPager;
import com.telrivo.yunspace.domain.IrmsBookMark;
import com.telrivo.yunspace.domain.MaaConsult;
import com.telrivo.yunspace.domain.MaaHistory;
import com.telrivo.yunspace.domain.MaaIntroduceComment;
import com.telrivo.yunspace.domain.MaaIntroduce;
import com.telrivo.yunspace.domain.MaaSelectTimes;
import com.telrivo.yunspace.userinterface.SecondActivity;
import com.telrivo.yunspace.userinterface.YUNUserSpaceActivity;
import com.telrivo.yunspace.userinterface.tools.ViewTools;
import com.telrivo.yunspace.userinterface.adapter.IrmsHistoryAdapter;
import com.telrivo.yunspace.userinterface.fragments.IRMSApplyDetailFrag;
import com.telrivo.yunspace.userinterface.fragments.IRMSApplyHistoryFrag;
import com.telrivo.yunspace.userinterface.fragments.IRMSApplyStatusFrag;
import com.telrivo.yunspace.userinterface.fragments.IRMSChildItemFrag;
import com.telrivo.yunspace.userinterface.fragments.IRMSCommentFrag;
import com.telrivo.yunspace.userinterface.fragments.IRMSConsultFrag;
import com.telrivo.yunspace.userinterface.fragments.IRMSDetailPagerFrag;
import com.telrivo.yunspace.userinterface.fragments.IRMSDetailFrag;
import com.telrivo.yunspace.userinterface.fragments.IRMSTimeSelectFrag;
import com.telrivo.yunspace.userinterface.fragments.IrmsDateSelectFrag;
import com.telrivo.yunspace.userinterface.fragments.IRMSInfoFrag;
import com.telrivo.yunspace.userinterface.fragments.IRMSSearchFrag;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.text.SimpleDateFormat;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Space booking from the app's start against the replacement server. */
@RunWith(RobolectricTestRunner.class)
public class SpaceJobsTest {

    /**
     * Runs once, before any test in the class, so every test shares whatever TestSupport.server()
     * sets up; a later test also reaches that same object through server().data.
     */
    @BeforeClass
    public static void proxy() throws Exception {
        TestSupport.server();
    }

    /**
     * Runs before every test, first resetting the app and then logging in, so each test starts
     * from the same app state whatever order JUnit picks.
     */
    @Before
    public void setUp() throws Exception {
        TestSupport.freshApp();
        TestSupport.loggedIn();
    }

    // ---- helpers ----

    private static View view(Fragment f, int id) {
        // getView() is null until the fragment's view exists, so this only works on screens
        // already set up; an unknown id yields null, and the caller's cast or call fails there.
        return f.getView().findViewById(id);
    }

    private static String text(Fragment f) {
        // Gathers the text the fragment's view shows, so assertions can search it with contains
        // rather than look up each TextView.
        return TestSupport.visibleText(f.getView());
    }

    /** Lets the clock run, for the detail's delayed "DetailChange". */
    private static void later(int seconds) {
        // idleFor moves the main looper's clock forward by the given seconds and runs every task
        // that falls due in that span, so a delayed post fires without the test waiting in real
        // time.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(seconds));
    }

    /** Taps the row of an adapter view whose item the test picks. */
    private static void tapRow(AdapterView<?> list, int position) {
        // performItemClick takes the row view, the position and the item id; the id is read from
        // the adapter, so listeners see the same id a real tap would give.
        list.performItemClick(TestSupport.row(list, position), position, list.getAdapter().getItemId(position));
    }

    private static int spacePosition(ListView list, String itemName) {
        // Scans every item and compares names, returning the first match; -1 means no match, and
        // callers pass it on unchecked, so a missing space fails later, at the row lookup or the
        // click.
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            // itemName.equals rather than getItemName().equals, so an item with a null name is
            // skipped instead of throwing.
            if (itemName.equals(((MaaIntroduce) list.getAdapter().getItem(i)).getItemName())) return i;
        }
        return -1;
    }

    /** Home › 空间预约: the space list once loaded. */
    private static SecondActivity searchFromHome() throws Exception {
        // The list fills asynchronously, so the helper polls until at least one space is present
        // before returning the screen; callers can then look items up by name.
        SecondActivity search = TestSupport.openTile(R.string.Irms, 148);
        final ListView list = (ListView) view(TestSupport.fragment(search, IRMSSearchFrag.class), R.id.list);
        TestSupport.waitFor("the space list", () -> list.getAdapter().getCount() > 0);
        return search;
    }

    private static List<String> bookmarks() throws Exception {
        // Asks the server directly rather than reading the screen, with showCount "50", so at most
        // 50 bookmarks come back; the result is the item numbers, such as "R102".
        IRMSPager<IrmsBookMark> p = TestSupport.ask("irms_bookMarkList", ServiceConnect::getIRMSPagerIrmsBookMark,
                "showCount", "50");
        List<String> out = new ArrayList<String>();
        // A null list from the server becomes an empty result, so contains checks just return
        // false.
        if (p.getList() != null) for (IrmsBookMark b : p.getList()) out.add(b.getItemNo());
        return out;
    }

    private static MaaHistory booking(String maaNo) throws Exception {
        IRMSPager<MaaHistory> p = TestSupport.ask("irms_applyHistory", ServiceConnect::getIRMSPagerMaaHistory,
                "applyNo", maaNo);
        // Takes the first element without a check: an unknown apply number fails here with an
        // exception instead of returning null.
        return p.getList().get(0);
    }

    /** Home › 空间预约 › the space's row (or its 预约 button): the detail screen. */
    private static SecondActivity openSpace(String itemName, boolean viaButton) throws Exception {
        SecondActivity search = searchFromHome();
        ListView list = (ListView) view(TestSupport.fragment(search, IRMSSearchFrag.class), R.id.list);
        // viaButton picks how the detail is opened: false taps the row itself, true taps the row's
        // prelend button; booking tests use the button, and then expect the date page on the
        // detail.
        int pos = spacePosition(list, itemName);
        if (!viaButton) tapRow(list, pos);
        else TestSupport.row(list, pos).findViewById(R.id.prelend).performClick();
        SecondActivity detail = TestSupport.next(search, 149);
        // After the detail starts, three seconds pass on the looper clock, so its delayed
        // "DetailChange" has run before the caller looks at any tab.
        later(3);
        return detail;
    }

    private static void tapSlot(ListView slots, String times) {
        // Starts at index 1, so item 0 is never compared; this matches pickDate, which waits for
        // more than one item. Each call taps exactly one row, and throws if no slot has that times
        // string.
        for (int i = 1; i < slots.getAdapter().getCount(); i++) {
            if (times.equals(((MaaSelectTimes) slots.getAdapter().getItem(i)).getTimes())) {
                tapRow(slots, i);
                return;
            }
        }
        throw new AssertionError("no slot " + times);
    }

    /** Picks the date on the booking tab, days from today, and waits for its slots. */
    private static ListView pickDate(SecondActivity detail, int days) throws Exception {
        // The date is submitted first and the slot list is polled afterwards; a count above 1
        // means at least one slot beyond item 0 has arrived.
        chooseDate(detail, days);
        final ListView slots = (ListView) view(TestSupport.fragment(detail, IRMSTimeSelectFrag.class), R.id.list);
        TestSupport.waitFor("the slots", () -> slots.getAdapter().getCount() > 1);
        return slots;
    }

    private static void chooseDate(SecondActivity detail, int days) {
        IrmsDateSelectFrag date = TestSupport.fragment(detail, IrmsDateSelectFrag.class);
        // Uses the device's current day, so the date picked moves with the run date; Calendar.add
        // carries into the next month or year when needed.
        Calendar c = Calendar.getInstance();
        c.add(Calendar.DAY_OF_MONTH, days);
        ((android.widget.DatePicker) view(date, R.id.datePicker)).updateDate(c.get(Calendar.YEAR), c.get(Calendar.MONTH),
                c.get(Calendar.DAY_OF_MONTH));
        // Calendar.MONTH and DatePicker.updateDate both count months from 0, so the value passes
        // through unchanged; toNext then submits the chosen date.
        view(date, R.id.toNext).performClick();
    }

    private static String day(int days) {
        Calendar c = Calendar.getInstance();
        c.add(Calendar.DAY_OF_MONTH, days);
        // Uses the same arithmetic as chooseDate, so the text matches the date picked;
        // "yyyy-MM-dd" pads month and day to two digits, and Locale.ENGLISH keeps the digits ASCII
        // whatever the default locale.
        return new SimpleDateFormat("yyyy-MM-dd", Locale.ENGLISH).format(c.getTime());
    }

    /** Taps a tab of the detail's strip; the interaction tab then offers comments or questions. */
    private static void clickTab(SecondActivity detail, int index) {
        // Tabs are taken to be the clickable views under the strip, in depth-first order, so index
        // 2 means the third clickable view found there.
        View strip = view(TestSupport.fragment(detail, IRMSDetailPagerFrag.class), R.id.strip);
        List<View> tabs = new ArrayList<View>();
        clickables(strip, tabs);
        // performClick works even on a view with no size, so this assertion makes sure the tab
        // picked is really laid out on screen before it is tapped.
        assertTrue("tab " + index + " has no size", tabs.get(index).getWidth() > 0 && tabs.get(index).getHeight() > 0);
        tabs.get(index).performClick();
    }

    private static void clickables(View v, List<View> out) {
        // Pre-order: a clickable group goes into the list before its children, and the search
        // still goes into the children of a clickable parent.
        if (v.hasOnClickListeners()) out.add(v);
        if (v instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) clickables(((ViewGroup) v).getChildAt(i), out);
    }

    /** The interaction tab › 评论 (comment) or 咨询 (consult). */
    private static void interaction(SecondActivity detail, int button) throws Exception {
        clickTab(detail, 2);
        // The interaction tab opens a dialog; the test waits until its text contains "咨询", so the
        // dialog is the latest one before a button is looked up in it.
        TestSupport.waitFor("the choice", () -> TestSupport.dialogText().contains("咨询"));
        ShadowDialog.getLatestDialog().findViewById(button).performClick();
        // Runs the main looper's pending tasks, so the fragment opened by the button is in place
        // when the caller looks it up.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static List<String> comments(String itemNo) throws Exception {
        // Fetches up to 50 comments for the item and formats each as "user:content", matching
        // assertions such as "张明:空调温度合适".
        IRMSPager<MaaIntroduceComment> p = TestSupport.ask("irms_intCommentList",
                ServiceConnect::getIRMSPagerMaaIntroduceComment, "itemNo", itemNo, "showCount", "50");
        List<String> out = new ArrayList<String>();
        if (p.getList() != null) for (MaaIntroduceComment c : p.getList()) out.add(c.getUserName() + ":" + c.getContent());
        return out;
    }

    private static List<String> consults(String itemNo) throws Exception {
        // Same pattern for questions, with an added "state" of "1", so only questions with that
        // state count in the result.
        IRMSPager<MaaConsult> p = TestSupport.ask("irms_consultList", ServiceConnect::getIRMSPagerMaaConsult,
                "itemNo", itemNo, "showCount", "50", "state", "1");
        List<String> out = new ArrayList<String>();
        if (p.getList() != null) for (MaaConsult c : p.getList()) out.add(c.getUserName() + ":" + c.getConsultContent());
        return out;
    }

    /** Me › 空间预约记录: the history list once loaded. */
    private static SecondActivity historyFromMe() throws Exception {
        // Goes through the Me tab's irmsHistory entry, as a user would, and returns only once the
        // booking list has at least one row.
        Activity home = TestSupport.openTab(R.id.aboutMe);
        home.findViewById(R.id.irmsHistory).performClick();
        SecondActivity history = TestSupport.next(home, 156);
        final ListView list = (ListView) view(TestSupport.fragment(history, IRMSApplyHistoryFrag.class), R.id.list);
        TestSupport.waitFor("the bookings", () -> list.getAdapter().getCount() > 0);
        return history;
    }

    /** The row of the booking, as the list shows it now. */
    private static View historyRow(ListView list, String maaNo) {
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            // Matches on the apply number in each item's detail and renders that row as the list
            // holds it now.
            MaaHistory h = (MaaHistory) list.getAdapter().getItem(i);
            // Views can be rebuilt after the list changes, so callers fetch the row again after an
            // action instead of keeping the earlier view.
            if (maaNo.equals(h.getDetail().getMaaNo())) return TestSupport.row(list, i);
        }
        throw new AssertionError("no booking " + maaNo);
    }

    // ---- find a space

    @Test
    public void findASpaceByTypeAndKeywordAndOpenIt() throws Exception {
        // Builds the home and list activities by hand instead of using searchFromHome, so the test
        // keeps the list's ActivityController and can later take it through stop and restart.
        Activity home = Robolectric.buildActivity(YUNUserSpaceActivity.class).setup().get();
        TestSupport.clickTile(home, R.string.Irms);
        ActivityController<SecondActivity> controller = Robolectric.buildActivity(SecondActivity.class,
                TestSupport.started(home)).setup();
        final SecondActivity search = controller.get();
        final ListView list = (ListView) view(TestSupport.fragment(search, IRMSSearchFrag.class), R.id.list);
        // The first page is expected to hold exactly 10 spaces.
        TestSupport.waitFor("the space list", () -> list.getAdapter().getCount() == 10);

        View bar = search.getSupportActionBar().getCustomView();
        bar.findViewById(R.id.searchWay).performClick();
        TestSupport.waitFor("the types", () -> TestSupport.dialogText().contains("自习座位"));
        GridView types = (GridView) ShadowDialog.getLatestDialog().findViewById(R.id.grid);
        // Grid position 2 is the study-seat type here; the filter narrows the list to 2 spaces.
        tapRow(types, 2);
        TestSupport.waitFor("the study seats", () -> list.getAdapter().getCount() == 2);

        bar.findViewById(R.id.showSearch).performClick();
        ((TextView) bar.findViewById(R.id.searchWord)).setText("考研");
        // The keyword works together with the chosen type: the 2 study seats narrow to the 1 space
        // that matches "考研".
        bar.findViewById(R.id.doSearch).performClick();
        TestSupport.waitFor("the keyword hit", () -> list.getAdapter().getCount() == 1);
        assertEquals("三楼考研自习室", ((MaaIntroduce) list.getAdapter().getItem(0)).getItemName());
        assertEquals("自习座位", ((TextView) bar.findViewById(R.id.searchWay)).getText().toString());

        tapRow(list, 0);
        final SecondActivity detail = TestSupport.next(search, 149);
        // Gives the detail its delayed change before its info tab is read.
        later(3);
        final IRMSInfoFrag info = TestSupport.fragment(detail, IRMSInfoFrag.class);
        TestSupport.waitFor("the details", () -> text(info).contains("考研专用自习室"));
        String shown = text(info);
        assertTrue(shown, shown.contains("自习座位"));
        // The detail shows the type and the opening hours from the server's record for this space.
        assertTrue(shown, shown.contains("开放时间：07:00 至 23:00"));

        // back on the list, the bar still shows the word and type of its results
        controller.pause().stop().restart().start().resume();
        // Following the lifecycle cycle, which is what coming back from the detail does, one
        // second passes on the looper clock; the bar is then read again, since its custom view may
        // have been rebuilt.
        later(1);
        bar = search.getSupportActionBar().getCustomView();
        assertEquals("考研", ((TextView) bar.findViewById(R.id.searchWord)).getText().toString());
        assertEquals("自习座位", ((TextView) bar.findViewById(R.id.searchWay)).getText().toString());
        // The list still holds the one keyword hit rather than reloading the full list.
        assertEquals(1, list.getAdapter().getCount());
    }

    @Test
    public void noHitsShowNoDataThenAllTypesPagesThroughEverySpace() throws Exception {
        final SecondActivity search = searchFromHome();
        // An unknown word gives no rows; the test then needs the status view to be visible and to
        // show some text, rather than just an empty list.
        final IRMSSearchFrag f = TestSupport.fragment(search, IRMSSearchFrag.class);
        final ListView list = (ListView) view(f, R.id.list);
        View bar = search.getSupportActionBar().getCustomView();
        bar.findViewById(R.id.showSearch).performClick();
        ((TextView) bar.findViewById(R.id.searchWord)).setText("游泳馆");
        bar.findViewById(R.id.doSearch).performClick();
        TestSupport.waitFor("the empty answer", () -> list.getAdapter().getCount() == 0
                && view(f, R.id.status).getVisibility() == View.VISIBLE
                && !TestSupport.visibleText(view(f, R.id.status)).isEmpty());

        bar.findViewById(R.id.searchWay).performClick();
        TestSupport.waitFor("the types", () -> TestSupport.dialogText().contains("全部类型"));
        // Position 0 is the all-types entry; choosing it brings back the first page of 10 and
        // leaves the keyword box empty.
        tapRow((GridView) ShadowDialog.getLatestDialog().findViewById(R.id.grid), 0);
        TestSupport.waitFor("the first page", () -> list.getAdapter().getCount() == 10);
        assertEquals("", ((TextView) bar.findViewById(R.id.searchWord)).getText().toString());

        // scrolled to the end: the next page
        TestSupport.scrollToEnd(list);
        // Scrolling to the end loads the next page, which adds one space, so the count goes from
        // 10 to 11 and the new item sits at index 10.
        TestSupport.waitFor("the second page", () -> list.getAdapter().getCount() == 11);
        assertEquals("琴房5", ((MaaIntroduce) list.getAdapter().getItem(10)).getItemName());
    }

    // ---- a space's details and bookmark

    @Test
    public void detailsShowTheCoverAndTheBookmarkGoesOnAndOff() throws Exception {
        // left at once, before the detail's delayed "DetailChange" is due
        SecondActivity search = searchFromHome();
        // Tapping the row starts the detail; the test builds that started activity itself so it
        // can leave it at once through the bar's left action and destroy it.
        ListView list = (ListView) view(TestSupport.fragment(search, IRMSSearchFrag.class), R.id.list);
        tapRow(list, spacePosition(list, "一楼研讨室B"));
        ActivityController<SecondActivity> left = Robolectric.buildActivity(SecondActivity.class, TestSupport.started(search)).setup();
        left.get().getSupportActionBar().getCustomView().findViewById(R.id.action_left).performClick();
        assertTrue(left.get().isFinishing());
        left.pause().stop().destroy();
        // The three seconds run after the detail is destroyed, so its delayed "DetailChange" comes
        // due on a dead screen; the test only needs nothing to fail.
        later(3);

        SecondActivity detail = openSpace("一楼研讨室B", false);
        IRMSDetailFrag f = TestSupport.fragment(detail, IRMSDetailFrag.class);
        // The cover image loads asynchronously; the wait ends when its picture is 96 pixels wide.
        TestSupport.waitFor("the cover", () -> TestSupport.pictureWidth(view(f, R.id.cover)) == 96);
        assertTrue(text(TestSupport.fragment(detail, IRMSInfoFrag.class)).contains("可容纳10人"));

        // a checked toggle stands for "not bookmarked"
        final ToggleButton mark = (ToggleButton) view(f, R.id.addCollect);
        assertTrue(mark.isChecked());
        mark.performClick();
        // The wait needs the toggle to be enabled as well as unchecked before the server is asked,
        // so the check does not run on a state that is still changing.
        TestSupport.waitFor("the bookmark", () -> mark.isEnabled() && !mark.isChecked());
        assertTrue(bookmarks().contains("R102"));
        mark.performClick();
        // The second tap removes the bookmark again, so R102 is not left bookmarked.
        TestSupport.waitFor("the removal", () -> mark.isEnabled() && mark.isChecked());
        assertFalse(bookmarks().contains("R102"));
    }

    @Test
    public void aBookmarkTheServerRefusesShowsWhyAndKeepsTheToggle() throws Exception {
        // two screens of the same space: the second still shows it as not bookmarked
        final ToggleButton first = (ToggleButton) view(TestSupport.fragment(openSpace("四楼多媒体报告厅", false),
                IRMSDetailFrag.class), R.id.addCollect);
        final ToggleButton second = (ToggleButton) view(TestSupport.fragment(openSpace("四楼多媒体报告厅", false),
                IRMSDetailFrag.class), R.id.addCollect);
        first.performClick();
        TestSupport.waitFor("the bookmark", () -> first.isEnabled() && !first.isChecked());
        // The second screen still shows the space as not bookmarked, so its tap asks for a
        // bookmark the server already holds, and the server refuses.
        second.performClick();
        TestSupport.waitFor("the refusal", () -> TestSupport.dialogText().contains("收藏失败\n已经收藏过该空间"));
        // After the refusal the toggle is enabled and checked again, meaning not bookmarked, as it
        // was before the tap.
        assertTrue(second.isEnabled() && second.isChecked());
        first.performClick();
        // The first screen removes the bookmark, so M401 ends unbookmarked, and the last assertion
        // checks this on the server.
        TestSupport.waitFor("the removal", () -> first.isEnabled() && first.isChecked());
        assertFalse(bookmarks().contains("M401"));
    }

    // ---- book a space

    @Test
    public void bookASeatForTwoHoursThenCancelIt() throws Exception {
        SecondActivity detail = openSpace("二楼自习区", true);
        final IrmsDateSelectFrag date = TestSupport.fragment(detail, IrmsDateSelectFrag.class);
        // Opening the detail through the row's button leads to the date page, whose info view must
        // become visible.
        TestSupport.waitFor("the date page", () -> view(date, R.id.info).getVisibility() == View.VISIBLE);
        ListView slots = pickDate(detail, 2);
        // Two adjacent one-hour slots two days ahead; the form later shows them joined as
        // "10:00-12:00".
        tapSlot(slots, "10:00-11:00");
        tapSlot(slots, "11:00-12:00");
        view(TestSupport.fragment(detail, IRMSTimeSelectFrag.class), R.id.toNext).performClick();

        SecondActivity seats = TestSupport.next(detail, 153);
        final GridView grid = (GridView) view(TestSupport.fragment(seats, IRMSChildItemFrag.class), R.id.grid);
        // This space offers 8 seats; position 1 is shown on the form as "2号座", and the server
        // stores it as unit "S201-02".
        TestSupport.waitFor("the seats", () -> grid.getAdapter().getCount() == 8);
        tapRow(grid, 1);

        final SecondActivity form = TestSupport.next(seats, 154);
        final IRMSApplyDetailFrag apply = TestSupport.fragment(form, IRMSApplyDetailFrag.class);
        // The form fills in the reader's name and phone asynchronously, so the test waits for the
        // name before it reads the other fields.
        TestSupport.waitFor("the reader's details", () -> "张明".equals(((TextView) view(apply, R.id.userName)).getText().toString()));
        assertEquals("13800000001", ((TextView) view(apply, R.id.phone)).getText().toString());
        assertEquals(day(2) + "  10:00-12:00", ((TextView) view(apply, R.id.useDateTime)).getText().toString());
        assertEquals("2号座", ((TextView) view(apply, R.id.maaUNo)).getText().toString());
        ((TextView) view(apply, R.id.activityContent)).setText("复习");
        view(apply, R.id.apply).performClick();
        // A started activity shows that the booking has gone through; only then is the success
        // dialog checked.
        TestSupport.waitFor("the booking", () -> shadowOf(form).peekNextStartedActivity() != null);
        assertTrue(TestSupport.dialogText().contains("预约成功"));

        SecondActivity status = TestSupport.next(form, 155);
        final IRMSApplyStatusFrag statusFrag = TestSupport.fragment(status, IRMSApplyStatusFrag.class);
        String shown = text(statusFrag);
        assertTrue(shown, shown.contains("申请成功"));
        assertTrue(shown, shown.contains("二楼自习区"));
        // The apply number shown on the status page is used to fetch the stored booking, so the
        // test checks the server's record and not only the screen.
        String maaNo = ((TextView) view(statusFrag, R.id.maaNo)).getText().toString();
        MaaHistory kept = booking(maaNo);
        assertEquals("S201-02", kept.getMaaApply().getMaaUNo());
        assertEquals("10:00-12:00", kept.getMaaApply().getUseTime1());
        assertEquals("复习", kept.getMaaApply().getActivityContent());
        // The stored state reads 3 after booking and 0 after the cancel below.
        assertEquals(3, (int) kept.getDetail().getStateInt());

        view(statusFrag, R.id.cancel).performClick();
        TestSupport.waitFor("the cancel", () -> text(statusFrag).contains("本次预约未成功或已取消"));
        assertEquals(0, (int) booking(maaNo).getDetail().getStateInt());

        // back on the seats, 日期 leads to the detail's date page
        assertEquals(View.VISIBLE, detail.findViewById(R.id.timeView).getVisibility());
        // Tapping selectDate finishes the seat screen; Robolectric does not pass results back by
        // itself, so the test hands the seat screen's result to the detail and idles the looper.
        seats.getSupportActionBar().getCustomView().findViewById(R.id.selectDate).performClick();
        assertTrue(seats.isFinishing());
        shadowOf(detail).receiveResult(seats.getIntent(), shadowOf(seats).getResultCode(), shadowOf(seats).getResultIntent());
        shadowOf(Looper.getMainLooper()).idle();
        // After the result, the detail has left its time view for its date view.
        assertEquals(View.GONE, detail.findViewById(R.id.timeView).getVisibility());
        assertEquals(View.VISIBLE, detail.findViewById(R.id.dateView).getVisibility());
    }

    @Test
    public void slotFormAndCancelRules() throws Exception {
        SecondActivity detail = openSpace("一楼研讨室A", true);
        // Ten days ahead is past the window, so the time tab shows the server's reason and not an
        // empty list of slots.
        final IRMSTimeSelectFrag time = TestSupport.fragment(detail, IRMSTimeSelectFrag.class);
        // a day past the booking window: the server's reason, not an empty day
        chooseDate(detail, 10);
        TestSupport.waitFor("the reason", () -> text(time).contains("只能预约7天内的时段"));
        ListView slots = pickDate(detail, 1);
        view(time, R.id.toNext).performClick();
        // With no slot picked, next stops with the prompt to choose a time.
        assertTrue(TestSupport.dialogText().contains("请选择预约时间"));
        // 14:00-16:00 tomorrow is taken by another reader
        tapSlot(slots, "14:00-16:00");
        // The 14:00-16:00 slot tomorrow is taken, so next stops with "所选时间不可预约". The slot is then
        // tapped a second time before 16:00-18:00 is picked, and next goes on to the form.
        view(time, R.id.toNext).performClick();
        assertTrue(TestSupport.dialogText().contains("所选时间不可预约"));
        tapSlot(slots, "14:00-16:00");
        tapSlot(slots, "16:00-18:00");
        view(time, R.id.toNext).performClick();

        // no seats here: straight to the form
        final SecondActivity form = TestSupport.next(detail, 154);
        final IRMSApplyDetailFrag apply = TestSupport.fragment(form, IRMSApplyDetailFrag.class);
        final TextView name = (TextView) view(apply, R.id.userName);
        TestSupport.waitFor("the reader's details", () -> "张明".equals(name.getText().toString()));
        // With the name cleared, apply stops at the "请填写姓名" prompt before any booking is sent.
        name.setText("");
        view(apply, R.id.apply).performClick();
        assertTrue(TestSupport.dialogText().contains("请填写姓名"));
        name.setText("张明");
        view(apply, R.id.apply).performClick();
        TestSupport.waitFor("the booking", () -> shadowOf(form).peekNextStartedActivity() != null);
        // the same slot again
        view(apply, R.id.apply).performClick();
        // Applying again for the same slot is refused, and the reason comes from the server.
        TestSupport.waitFor("the refusal", () -> TestSupport.dialogText().contains("原因：您在该时段已有预约"));
        assertTrue(TestSupport.dialogText().contains("预约失败"));
        // the form rebuilt, as on turning the phone, while its booking is on the way: the old
        // form's late answer stays quiet
        ActivityController<SecondActivity> turned = Robolectric.buildActivity(SecondActivity.class, form.getIntent()).setup();
        final IRMSApplyDetailFrag turnedApply = TestSupport.fragment(turned.get(), IRMSApplyDetailFrag.class);
        TestSupport.waitFor("the reader's details",
                () -> "张明".equals(((TextView) view(turnedApply, R.id.userName)).getText().toString()));
        // Any server code that synchronizes on this same data object waits until the block ends,
        // so the rebuilt form is destroyed before that code can handle its request;
        // letLateAnswersArrive then lets its answer come back to a screen that is gone.
        synchronized (TestSupport.server().data) {
            view(turnedApply, R.id.apply).performClick();
            turned.pause().stop().destroy();
        }
        TestSupport.letLateAnswersArrive();

        // the status page: a cancel that cannot reach the server may be tried again
        SecondActivity status = TestSupport.next(form, 155);
        // The status page belongs to the first form's booking; the rebuilt form's late answer must
        // not have moved anything on.
        final IRMSApplyStatusFrag statusFrag = TestSupport.fragment(status, IRMSApplyStatusFrag.class);
        String maaNo = ((TextView) view(statusFrag, R.id.maaNo)).getText().toString();
        final View cancel = view(statusFrag, R.id.cancel);
        // proxyUp sits in finally, so the proxy comes back even if the wait fails; otherwise later
        // tests would run with it down.
        TestSupport.proxyDown();
        try {
            cancel.performClick();
            TestSupport.waitFor("the failure", () -> TestSupport.dialogText().contains("取消预约失败"));
        } finally {
            TestSupport.proxyUp();
        }
        // The failed cancel leaves the button enabled, and a second try goes through and stores
        // state 0.
        assertTrue(cancel.isEnabled());
        cancel.performClick();
        TestSupport.waitFor("the cancel", () -> text(statusFrag).contains("本次预约未成功或已取消"));
        assertEquals(0, (int) booking(maaNo).getDetail().getStateInt());

        // 重新申请 opens my bookings with this one opened out
        view(statusFrag, R.id.next).performClick();
        SecondActivity history = TestSupport.next(status, 156);
        final ListView list = (ListView) view(TestSupport.fragment(history, IRMSApplyHistoryFrag.class), R.id.list);
        TestSupport.waitFor("the bookings", () -> list.getAdapter().getCount() > 0);
        // getOnShowPosistion gives the row the history list shows opened out; its booking must be
        // the one just cancelled.
        MaaHistory open = (MaaHistory) list.getAdapter().getItem(((IrmsHistoryAdapter) list.getAdapter()).getOnShowPosistion());
        assertEquals(maaNo, open.getDetail().getMaaNo());
    }

    @Test
    public void aPausedSpaceListsItsSlotsButStopsAtNextWithTheReason() throws Exception {
        // This space lists its slots, but next is refused with the pause reason.
        SecondActivity detail = openSpace("创客空间", true);
        ListView slots = pickDate(detail, 1);
        tapSlot(slots, "09:00-11:00");
        view(TestSupport.fragment(detail, IRMSTimeSelectFrag.class), R.id.toNext).performClick();
        TestSupport.waitFor("the reason", () -> TestSupport.dialogText().contains("该项目暂停预约"));
        // No activity was started, so the booking flow stopped at the detail.
        assertNull(shadowOf(detail).peekNextStartedActivity());
    }

    /** A booking that opens later is told in calendar days, past a month's end too. */
    @Test
    public void daysUntilABookingOpensCountCalendarDays() {
        Calendar c = Calendar.getInstance();
        // Forty days ahead always crosses at least one month end, so the text must come from
        // counting calendar days, not from subtracting the days of the month.
        c.add(Calendar.DAY_OF_MONTH, 40);
        assertEquals("40天后", ViewTools.getDayByNowAndDay(c.getTime()));
    }

    // ---- comment on or ask about a space

    @Test
    public void commentOnASpaceAndAskAboutIt() throws Exception {
        // Opens the detail by the row and goes to its comments through the interaction tab's
        // dialog.
        final SecondActivity detail = openSpace("一楼研讨室A", false);
        interaction(detail, R.id.comment);
        final IRMSCommentFrag comment = TestSupport.fragment(detail, IRMSCommentFrag.class);
        TestSupport.waitFor("the comments", () -> text(comment).contains("投影仪很清晰"));
        assertTrue(text(comment).contains("白板笔有几支没水了"));

        ((TextView) view(comment, R.id.sendComment)).setText("空调温度合适");
        view(comment, R.id.send).performClick();
        TestSupport.waitFor("the comment sent", () -> TestSupport.dialogText().contains("提交成功"));
        // A sent comment must appear both in the open list and on the server, under the logged-in
        // reader's name.
        TestSupport.waitFor("the comment shown", () -> text(comment).contains("空调温度合适"));
        assertTrue(comments("R101").contains("张明:空调温度合适"));

        // The same dialog path leads to the questions tab, and a new question is checked on the
        // server.
        interaction(detail, R.id.consult);
        final IRMSConsultFrag consult = TestSupport.fragment(detail, IRMSConsultFrag.class);
        TestSupport.waitFor("the questions", () -> text(consult).contains("研讨室可以自带笔记本电脑连接投影吗？"));
        ((TextView) view(consult, R.id.sendComment)).setText("周末开放吗？");
        view(consult, R.id.send).performClick();
        TestSupport.waitFor("the question sent", () -> TestSupport.dialogText().contains("咨询提交成功"));
        assertTrue(consults("R101").contains("张明:周末开放吗？"));

        // the first comment on a space with none: the no-data message goes
        final SecondActivity empty = openSpace("四楼多媒体报告厅", false);
        interaction(empty, R.id.comment);
        final IRMSCommentFrag first = TestSupport.fragment(empty, IRMSCommentFrag.class);
        // A space with no comments shows the no-data text; after the first comment the text goes.
        TestSupport.waitFor("no comments yet", () -> text(first).contains("暂无数据"));
        final TextView box = (TextView) view(first, R.id.sendComment);
        box.setText("音响效果很好");
        view(first, R.id.send).performClick();
        // An emptied input box shows that the comment has been sent.
        TestSupport.waitFor("the comment sent", () -> box.length() == 0);
        assertTrue(text(first), text(first).contains("音响效果很好") && !text(first).contains("暂无数据"));
    }

    // ---- my bookings

    @Test
    public void cancelABookingFromMyBookingsThenBookAgain() throws Exception {
        SecondActivity history = historyFromMe();
        final ListView list = (ListView) view(TestSupport.fragment(history, IRMSApplyHistoryFrag.class), R.id.list);
        // MAA0004: 一楼研讨室A tomorrow 10:00, booked; cancel closes an hour before
        View row = historyRow(list, "MAA0004");
        // Before the cancel, the row shows the booked state and offers the cancel button.
        assertEquals("已预约", ((TextView) row.findViewById(R.id.status)).getText().toString());
        Button button = (Button) row.findViewById(R.id.next);
        assertEquals("取消预约", button.getText().toString());
        button.performClick();
        TestSupport.waitFor("the cancel", () -> TestSupport.dialogText().contains("取消预约成功"));
        assertEquals(0, (int) booking("MAA0004").getDetail().getStateInt());
        // The row is fetched again after the cancel; it now shows the cancelled status, and its
        // button turns into rebooking.
        row = historyRow(list, "MAA0004");
        assertEquals("申请已取消", ((TextView) row.findViewById(R.id.status)).getText().toString());
        button = (Button) row.findViewById(R.id.next);
        assertEquals("再次预约", button.getText().toString());

        button.performClick();
        // The started intent is read first, to check that rebooking carries only the item number
        // "R101".
        Intent again = shadowOf(history).peekNextStartedActivity();
        assertEquals("R101", again.getStringExtra("itemNo"));
        SecondActivity detail = TestSupport.next(history, 149);
        later(3);
        final IRMSInfoFrag info = TestSupport.fragment(detail, IRMSInfoFrag.class);
        // The detail loads the space's details from that item number alone, then shows the date
        // page.
        TestSupport.waitFor("the details", () -> text(info).contains("可容纳6人"));
        final IrmsDateSelectFrag date = TestSupport.fragment(detail, IrmsDateSelectFrag.class);
        TestSupport.waitFor("the date page", () -> view(date, R.id.info).getVisibility() == View.VISIBLE);
    }

    @Test
    public void questionsAndCommentsWhenOpenedFromMyBookingsOrAfterPickingADate() throws Exception {
        // opened by itemNo only: rebooking 一楼研讨室A from a used booking
        SecondActivity history = historyFromMe();
        ListView list = (ListView) view(TestSupport.fragment(history, IRMSApplyHistoryFrag.class), R.id.list);
        // MAA0001's row button opens the detail by item number only; comments and questions must
        // still load and send.
        historyRow(list, "MAA0001").findViewById(R.id.next).performClick();
        final SecondActivity detail = TestSupport.next(history, 149);
        later(3);
        interaction(detail, R.id.comment);
        final IRMSCommentFrag comment = TestSupport.fragment(detail, IRMSCommentFrag.class);
        TestSupport.waitFor("the comments", () -> text(comment).contains("投影仪很清晰"));
        interaction(detail, R.id.consult);
        final IRMSConsultFrag consult = TestSupport.fragment(detail, IRMSConsultFrag.class);
        TestSupport.waitFor("the questions", () -> text(consult).contains("研讨室可以自带笔记本电脑连接投影吗？"));
        ((TextView) view(consult, R.id.sendComment)).setText("可以借用翻页笔吗？");
        view(consult, R.id.send).performClick();
        TestSupport.waitFor("the question sent", () -> TestSupport.dialogText().contains("咨询提交成功"));
        assertTrue(consults("R101").contains("张明:可以借用翻页笔吗？"));

        // a date picked on the booking tab first; then a comment
        final SecondActivity other = openSpace("一楼研讨室B", false);
        // A date is picked on the booking tab before the comment tab is opened; the comment still
        // reaches the server under R102.
        pickDate(other, 1);
        interaction(other, R.id.comment);
        final IRMSCommentFrag comment2 = TestSupport.fragment(other, IRMSCommentFrag.class);
        ((TextView) view(comment2, R.id.sendComment)).setText("桌子有点小");
        view(comment2, R.id.send).performClick();
        TestSupport.waitFor("the comment sent", () -> TestSupport.dialogText().contains("提交成功"));
        assertTrue(comments("R102").contains("张明:桌子有点小"));

        // comments closed on this space: no box to write in
        final SecondActivity closed = openSpace("三楼考研自习室", false);
        interaction(closed, R.id.comment);
        IRMSCommentFrag shut = TestSupport.fragment(closed, IRMSCommentFrag.class);
        assertTrue(text(shut).contains("评论暂未开放"));
        // On a space with comments closed, the tab shows that notice and hides the input layout.
        assertEquals(View.GONE, view(shut, R.id.comment_layout).getVisibility());
    }

    @Test
    public void theRowButtonFollowsStateAndARefusedCancelSaysWhy() throws Exception {
        SecondActivity history = historyFromMe();
        ListView list = (ListView) view(TestSupport.fragment(history, IRMSApplyHistoryFrag.class), R.id.list);
        // MAA0001 and MAA0002 both offer rebooking; MAA0002 also shows the "预约未取" status.
        assertEquals("再次预约", ((Button) historyRow(list, "MAA0001").findViewById(R.id.next)).getText().toString());
        View unused = historyRow(list, "MAA0002");
        assertEquals("预约未取", ((TextView) unused.findViewById(R.id.status)).getText().toString());
        assertEquals("再次预约", ((Button) unused.findViewById(R.id.next)).getText().toString());

        // MAA0005 (awaiting approval) cancelled on a second screen first
        SecondActivity other = historyFromMe();
        ListView otherList = (ListView) view(TestSupport.fragment(other, IRMSApplyHistoryFrag.class), R.id.list);
        // A second history screen cancels MAA0005 first.
        historyRow(otherList, "MAA0005").findViewById(R.id.next).performClick();
        TestSupport.waitFor("the cancel", () -> TestSupport.dialogText().contains("取消预约成功"));
        // The first screen's list is not refreshed, so its row still offers cancel; tapping it
        // reaches the server, which refuses, and the dialog says why.
        Button stale = (Button) historyRow(list, "MAA0005").findViewById(R.id.next);
        assertEquals("取消预约", stale.getText().toString());
        stale.performClick();
        TestSupport.waitFor("the refusal", () -> TestSupport.dialogText().contains("取消预约失败"));
        assertTrue(TestSupport.dialogText(), TestSupport.dialogText().contains("不能取消"));
    }
}
