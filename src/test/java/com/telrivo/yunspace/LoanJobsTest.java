/*
 * Robolectric tests that drive the reader's loan screens and then check both what the screens show
 * and what the server's Data recorded. Each test starts from a fresh, logged-in app. setUp notes
 * the size of each server list that tests append to, and restoreServer trims those lists back
 * afterwards; fields a test changes in place are put back in that test's own finally blocks.
 * Screens are reached through the Home tile (loanRecord) or by starting SecondActivity with a
 * fragment key (screen, loanScreen). The helpers page, row, showing and dialog then find pages,
 * rows and dialogs after settle() has let posted work and layout run. Every read or write of data
 * locks on the Data object.
 */
package com.telrivo.yunspace;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RatingBar;
import android.widget.TextView;

import com.telrivo.yunspace.domain.Biblios;
import com.telrivo.yunspace.domain.LoanHolding;
import com.telrivo.yunspace.domain.UserLoan;
import com.telrivo.yunspace.setting.DataSetting;
import com.telrivo.yunspace.userinterface.SecondActivity;
import com.telrivo.yunspace.userinterface.YUNUserSpaceActivity;
import com.telrivo.yunspace.userinterface.adapter.CurrentLoanAdapter;
import com.telrivo.yunspace.userinterface.adapter.StripPagerAdapter;
import com.telrivo.yunspace.userinterface.dialog.ProgressDialog;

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
import org.robolectric.shadows.ShadowToast;

import java.text.SimpleDateFormat;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import stubserver.Data;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Loan records from the Home tile "借阅记录" (current loans and renew, history,
 * reservations, prelends), reserving or prelending a copy, writing a review and recommending a book.
 */
@RunWith(RobolectricTestRunner.class)
public class LoanJobsTest {
    /**
     * The logged-in reader's id; server records are filtered by it.
     */
    private static final String RD = TestSupport.RDID;
    /**
     * Server state taken from TestSupport.server() in setUp. Every access locks on this object.
     */
    private Data data;
    /** Sizes of the server's lists before the test; what a test appended is taken away after it. */
    private List<Integer> sizes;

    @BeforeClass
    public static void proxy() throws Exception {
        TestSupport.server();
    }

    @Before
    public void setUp() throws Exception {
        TestSupport.freshApp();
        TestSupport.loggedIn();
        data = TestSupport.server().data;
        // The snapshot is taken after login, so only what the test itself appends gets removed
        // later.
        sizes = sizes();
    }

    @After
    public void restoreServer() {
        // lists() returns the same order that sizes() used, so index i pairs each list with its
        // own recorded size. Existing entries, holdings and loans that a test changed are not
        // undone here.
        synchronized (data) {
            for (int i = 0; i < sizes.size(); i++) {
                List<?> l = lists().get(i);
                // Clears only the appended tail. For example, reviews held 5 entries at setUp and
                // the test added one, so subList(5, 6) is cleared. A list shorter than its
                // recorded size would make subList throw.
                l.subList(sizes.get(i), l.size()).clear();
            }
        }
    }

    // ---- current loans and renew

    @Test
    public void currentLoansShowAndRenewMovesTheDueDate() throws Exception {
        // Picks a loan the server should renew and keeps its due date and renew count, so the
        // finally block restores them whatever the assertions do.
        Data.Loan loan = loan(false);
        String title = title(loan.barcode);
        long due = loan.dueDate;
        int renewed = loan.renewCount;
        try {
            renew(loan, title, due);
        } finally {
            synchronized (data) {
                loan.dueDate = due;
                loan.renewCount = renewed;
            }
        }
    }

    private void renew(Data.Loan loan, String title, long due) throws Exception {
        Activity records = loanRecord();
        ListView list = page(records, 0);
        // The list counts as loaded once it has one row per loan the reader has on the server.
        TestSupport.waitFor("current loans", () -> list.getAdapter().getCount() == currentLoans());
        View row = row(list, title);
        assertTrue(TestSupport.visibleText(row).contains(day(due)));
        ImageView cover = (ImageView) row.findViewById(R.id.cover);
        // Waits until the cover drawable is no longer one built from a resource id (Robolectric
        // reports -1 for those), so the row's cover has been replaced with a loaded image.
        TestSupport.waitFor("the cover", () -> shadowOf(cover.getDrawable()).getCreatedFromResId() == -1);

        row.findViewById(R.id.renew).performClick();
        Dialog ask = dialog(records.getString(R.string.reNewTitle));
        // The confirmation dialog previews the due date moved on by 30 days.
        assertTrue(TestSupport.visibleText(ask).contains(day(due + 30 * Data.DAY)));
        ask.findViewById(R.id.positive).performClick();
        TestSupport.waitFor("renewed", () -> showing(records.getString(R.string.reNewSuccess)) != null);
        synchronized (data) {
            // The server moves the date by its own loanDays setting, so the check uses that value
            // rather than the 30 days the dialog showed.
            assertEquals(due + data.loanDays * Data.DAY, loan.dueDate);
        }
        assertTrue(TestSupport.visibleText(row(list, title)).contains(day(loan.dueDate)));
    }

    @Test
    public void renewTheServerRefusesShowsItsReasonAndKeepsTheDate() throws Exception {
        Data.Loan loan = loan(true);
        long due = loan.dueDate;
        // Expects the first reason when the loan has used up its renewals and the second
        // otherwise, following the order of the tests in loan(true).
        String reason = loan.renewCount >= data.renewLimit ? "已达到最大续借次数" : "已超期";
        Activity records = loanRecord();
        ListView list = page(records, 0);
        TestSupport.waitFor("current loans", () -> list.getAdapter().getCount() == currentLoans());
        row(list, title(loan.barcode)).findViewById(R.id.renew).performClick();
        dialog(records.getString(R.string.reNewTitle)).findViewById(R.id.positive).performClick();
        TestSupport.waitFor("refused", () -> showing(records.getString(R.string.reNewFalse)) != null);
        assertTrue(TestSupport.visibleText(showing(records.getString(R.string.reNewFalse))).contains(reason));
        // After the refusal no ProgressDialog may still be showing.
        assertNull("progress left open", showingOf(ProgressDialog.class));
        assertEquals(due, loan.dueDate);
    }

    // ---- loan history

    @Test
    public void loanHistoryPagesShowsLogTypesAndOpensTheBook() throws Exception {
        List<Data.LoanLog> logs = historyLogs();
        // More than 10 logs are needed so the history spans two pages. The list first holds 10
        // rows and reaches logs.size() only after scrolling to the end loads the rest.
        assertTrue("history fits one page", logs.size() > 10);
        Activity records = loanRecord();
        TestSupport.clickTab(records, records.getString(R.string.historyloan));
        ListView list = page(records, 1);
        TestSupport.waitFor("first page", () -> list.getAdapter().getCount() == 10);
        TestSupport.scrollToEnd(list);
        TestSupport.waitFor("second page", () -> list.getAdapter().getCount() == logs.size());

        // Log type codes in the same order as their labels. For example, a log of type 30003 is at
        // index 2 of types and so expects loan_type_reborrow. An unknown type gives index -1 and
        // fails with an array index error.
        String[] types = {"30001", "30002", "30003", "30004", "30005"};
        int[] labels = {R.string.loan_type_borrow, R.string.loan_type_back, R.string.loan_type_reborrow,
                R.string.loan_type_loss, R.string.loan_type_damage};
        for (int i = 0; i < logs.size(); i++) {
            UserLoan shown = (UserLoan) list.getAdapter().getItem(i);
            assertEquals(title(logs.get(i).barcode), shown.getTitle());
            String label = records.getString(labels[Arrays.asList(types).indexOf(logs.get(i).logType)]);
            // In the history list, getLondDateString() holds the log type's label rather than a
            // date.
            assertEquals(label, shown.getLondDateString());
        }
        // Scrolls back to the top so child 0 is item 0, and settles so the rows are laid out
        // before they are read.
        list.setSelection(0);
        settle();
        View first = list.getChildAt(0);
        assertEquals(records.getString(R.string.loan_type), ((TextView) first.findViewById(R.id.loanDateHide)).getText().toString());
        assertEquals(((UserLoan) list.getAdapter().getItem(0)).getLondDateString(),
                ((TextView) first.findViewById(R.id.loanDate)).getText().toString());
        String title = title(logs.get(0).barcode);
        list.getChildAt(0).findViewById(R.id.bookinfo).performClick();
        // The book screen opened from the first (newest) row must come to show that log's title.
        Activity book = TestSupport.next(records, 111);
        TestSupport.waitFor("the book", () -> TestSupport.visibleText(book).contains(title));
    }

    // ---- reservations, prelends

    @Test
    public void reservationsNowAndPastAndCancelOne() throws Exception {
        Activity records = loanRecord();
        TestSupport.clickTab(records, records.getString(R.string.historyreservation));
        ListView past = page(records, 3);
        TestSupport.waitFor("past reservations", () -> past.getAdapter().getCount() == reservations(false).size());
        assertTrue(past.getAdapter().getCount() > 0);
        // Rows of past reservations offer the reborrow button.
        assertEquals(View.VISIBLE, past.getChildAt(0).findViewById(R.id.reborrow).getVisibility());

        TestSupport.clickTab(records, records.getString(R.string.nowreservation));
        ListView now = page(records, 2);
        List<Data.Reservation> current = reservations(true);
        assertFalse("reader01 has no current reservation", current.isEmpty());
        TestSupport.waitFor("current reservations", () -> now.getAdapter().getCount() == current.size());
        Data.Reservation res = current.get(0);
        try {
            // Cancels the newest current reservation, because reservations() sorts by resDate
            // descending.
            row(now, title(res.barcode)).findViewById(R.id.cancelReservation).performClick();
            TestSupport.waitFor("cancelled", () -> showing(records.getString(R.string.cancleReservationSuccess)) != null);
            // The server marks a cancelled reservation by setting end to "cancelled".
            assertEquals("cancelled", res.end);
            assertEquals("the cancelled row stays", current.size() - 1, now.getAdapter().getCount());
            assertNull("progress left open", showingOf(ProgressDialog.class));
        } finally {
            synchronized (data) {
                // Clearing end makes the reservation current again for later tests; restoreServer
                // only removes appended entries, not edited ones.
                res.end = null;
            }
        }
    }

    @Test
    public void prelendsNowAndPastAndCancelOne() throws Exception {
        Activity records = loanRecord();
        TestSupport.clickTab(records, records.getString(R.string.historyprelend));
        ListView past = page(records, 5);
        TestSupport.waitFor("past prelends", () -> past.getAdapter().getCount() == prelends(false).size());
        assertTrue(past.getAdapter().getCount() > 0);

        TestSupport.clickTab(records, records.getString(R.string.nowprelend));
        ListView now = page(records, 4);
        List<Data.Prelend> current = prelends(true);
        assertFalse("reader01 has no current prelend", current.isEmpty());
        TestSupport.waitFor("current prelends", () -> now.getAdapter().getCount() == current.size());
        Data.Prelend p = current.get(0);
        View row = row(now, p.bookname);
        // A current prelend row shows its mature date.
        assertTrue(TestSupport.visibleText(row).contains(day(p.matureDate)));
        try {
            row.findViewById(R.id.cancelPrelend).performClick();
            TestSupport.waitFor("cancelled", () -> showing(records.getString(R.string.canclePrelendSuccess)) != null);
            // A nonzero handleDate is what marks a prelend as ended.
            assertTrue(p.handleDate != 0);
            assertEquals("the cancelled row stays", current.size() - 1, now.getAdapter().getCount());
        } finally {
            synchronized (data) {
                // Restores the prelend to current, since restoreServer would leave this edit in
                // place.
                p.handleDate = 0;
            }
        }
    }

    @Test
    public void recordTabsFollowTheOpacOptionsAndRefusedCancelsSaySo() throws Exception {
        synchronized (data) {
            // The option is changed before the screen is built. It is restored straight after
            // loanRecord(), even if that throws, so later tests see reservations enabled; the
            // screen already built keeps its tabs.
            data.opacOptions.put("isEnableReserve", "false");
        }
        Activity records;
        try {
            records = loanRecord();
        } finally {
            synchronized (data) {
                data.opacOptions.put("isEnableReserve", "true");
            }
        }
        String tabs = TestSupport.visibleText(records.findViewById(R.id.strip));
        assertFalse(tabs, tabs.contains(records.getString(R.string.nowreservation)));
        assertTrue(tabs, tabs.contains(records.getString(R.string.nowprelend)));

        // a prelend that ended on the server while the list was shown
        TestSupport.clickTab(records, records.getString(R.string.nowprelend));
        // With reservations turned off, the current prelends are found at page 2 rather than page
        // 4.
        ListView now = page(records, 2);
        TestSupport.waitFor("current prelends", () -> now.getAdapter().getCount() == prelends(true).size());
        Data.Prelend p = prelends(true).get(0);
        View row = row(now, p.bookname);
        synchronized (data) {
            // Ending the prelend on the server after its row is shown means the cancel that
            // follows must be refused with canclePrelendFalse.
            p.handleDate = System.currentTimeMillis();
        }
        try {
            row.findViewById(R.id.cancelPrelend).performClick();
            TestSupport.waitFor("refused", () -> showing(records.getString(R.string.canclePrelendFalse)) != null);
        } finally {
            synchronized (data) {
                p.handleDate = 0;
            }
        }
    }

    // ---- reserve or prelend a copy

    @Test
    public void reborrowFromHistoryPrelendsACopy() throws Exception {
        Activity records = loanRecord();
        TestSupport.clickTab(records, records.getString(R.string.historyloan));
        ListView list = page(records, 1);
        TestSupport.waitFor("history", () -> list.getAdapter().getCount() > 0);
        // Book 100002 must appear in the reader's loan history for its row to be found by title.
        Data.Book book = data.books.get(100002L);
        row(list, book.title).findViewById(R.id.reborrow).performClick();
        // 114 is the same fragment key that loanScreen() passes to open the copy list.
        Activity loan = TestSupport.next(records, 114);
        ListView copies = (ListView) loan.findViewById(R.id.list);
        TestSupport.waitFor("copies", () -> copies.getAdapter().getCount() > 0);
        List<String> inLibrary = new ArrayList<String>(), shown = new ArrayList<String>();
        synchronized (data) {
            // Builds the expected list in holdingsOf order: each copy with state 2 becomes "2 "
            // plus its barcode, in the same form as the shown list built below.
            for (Data.Holding h : data.holdingsOf(book.bookrecno)) if (data.state(h) == 2) inLibrary.add("2 " + h.barcode);
        }
        for (int i = 0; i < copies.getAdapter().getCount(); i++) {
            LoanHolding h = (LoanHolding) copies.getAdapter().getItem(i);
            shown.add(h.getType() + " " + h.getHolding().getBarcode());
        }
        assertEquals(inLibrary, shown);
        // The first shown copy is kept so its prelend can be found on the server afterwards.
        LoanHolding first = (LoanHolding) copies.getAdapter().getItem(0);

        copies.performItemClick(copies.getChildAt(0), 0, 0);
        Dialog ask = dialog(loan.getString(R.string.doPrelendTitle));
        ask.findViewById(R.id.positive).performClick();
        TestSupport.waitFor("prelent", () -> showing(loan.getString(R.string.doPrelendSuccessTitle)) != null);
        boolean held = false;
        synchronized (data) {
            // Success means an open prelend (handleDate 0) for this reader on the first copy's
            // barcode.
            for (Data.Prelend p : data.prelends)
                if (p.rdid.equals(RD) && p.handleDate == 0 && p.barcode.equals(first.getHolding().getBarcode())) held = true;
        }
        assertTrue(held);
    }

    @Test
    public void copyListKeepsOnePerPlaceAndShowsRefusals() throws Exception {
        // book 100022 has W0000221 and W0000222 in WW; add one more in library and two on loan
        List<String> added = Arrays.asList("W0000223", "W0000224", "W0000225");
        String[] places = {"TSK", "WW", "DXSK"};
        synchronized (data) {
            for (int i = 0; i < 3; i++) {
                Data.Holding h = new Data.Holding();
                h.barcode = added.get(i);
                h.bookrecno = 100022L;
                // Distinct recno values 9000 to 9002 for the three added copies.
                h.recno = 9000 + i;
                h.callno = "TP312/22";
                h.orglib = h.curlib = "ZL";
                h.orglocal = h.curlocal = places[i];
                h.cirtype = "普通外借";
                h.baseState = 2;
                data.holdings.put(h.barcode, h);
                // Only the copies with i > 0 are lent, to reader02, so W0000224 (WW) and W0000225
                // (DXSK) are on loan and W0000223 (TSK) stays in the library.
                if (i > 0) {
                    Data.Loan l = new Data.Loan();
                    l.rdid = "reader02";
                    l.barcode = h.barcode;
                    l.loanDate = System.currentTimeMillis();
                    l.dueDate = l.loanDate + 30 * Data.DAY;
                    data.loans.add(l);
                }
            }
        }
        try {
            Activity loan = loanScreen(100022L);
            ListView copies = (ListView) loan.findViewById(R.id.list);
            TestSupport.waitFor("copies", () -> copies.getAdapter().getCount() > 0);
            settle();
            List<String> shown = new ArrayList<String>();
            for (int i = 0; i < copies.getAdapter().getCount(); i++) {
                LoanHolding h = (LoanHolding) copies.getAdapter().getItem(i);
                shown.add(h.getType() + " " + h.getHolding().getBarcode());
            }
            // One copy per place is expected. WW keeps W0000221 and drops both W0000222 and the
            // lent W0000224. TSK shows W0000223 with type 2, and DXSK shows W0000225 with type 1
            // because its only copy is on loan.
            assertEquals(Arrays.asList("2 W0000221", "2 W0000223", "1 W0000225"), shown);

            // reader02 holds W0000225; reader01 reserves it, then once more: the server refuses that
            String[] outcomes = {loan.getString(R.string.addReservationSuccessTitle), loan.getString(R.string.addReservationFalseTitle)};
            for (String outcome : outcomes) {
                // The first pass reuses the open screen; the second opens a new one, because the
                // first screen finishes after its result dialog is confirmed.
                Activity screen = outcome.equals(outcomes[0]) ? loan : loanScreen(100022L);
                ListView list = (ListView) screen.findViewById(R.id.list);
                TestSupport.waitFor("copies", () -> list.getAdapter().getCount() == 3);
                settle();
                // With the three rows laid out, child 2 and position 2 are W0000225.
                list.performItemClick(list.getChildAt(2), 2, 2);
                dialog(loan.getString(R.string.addReservationTitle)).findViewById(R.id.positive).performClick();
                TestSupport.waitFor(outcome, () -> showing(outcome) != null);
                if (outcome.equals(outcomes[1]))
                    assertTrue(TestSupport.visibleText(showing(outcome)).contains("您已预约过该书"));
                showing(outcome).findViewById(R.id.positive).performClick();
                assertTrue(screen.isFinishing());
            }
            // The refused second request must leave exactly one open reservation on W0000225.
            assertEquals(1, reservationsOf("W0000225"));
        } finally {
            synchronized (data) {
                // Holdings and loans are not among lists(), so the added copies and their loans
                // are removed here.
                for (String b : added) data.holdings.remove(b);
                data.loans.removeIf(l -> added.contains(l.barcode));
            }
        }

        // a book whose copies are for reading in the library only
        Activity none = loanScreen(100030L);
        // Book 100030's copies cannot be lent, so the screen must show the prelendDateNull text
        // instead of copies.
        TestSupport.waitFor("nothing to lend", () -> TestSupport.visibleText(none).contains(none.getString(R.string.prelendDateNull)));
    }

    // ---- review

    @Test
    public void reviewFromALoanRowReachesTheServer() throws Exception {
        Activity records = loanRecord();
        ListView list = page(records, 0);
        TestSupport.waitFor("current loans", () -> list.getAdapter().getCount() > 0);
        // The first row's loan is kept so the review's book record number can be checked against
        // it.
        UserLoan loan = (UserLoan) list.getAdapter().getItem(0);
        list.getChildAt(0).findViewById(R.id.addCommend).performClick();
        Activity comment = TestSupport.next(records, 130);
        ((RatingBar) comment.findViewById(R.id.rating)).setRating(4);
        ((EditText) comment.findViewById(R.id.title)).setText("值得一读");
        ((EditText) comment.findViewById(R.id.content)).setText("情节紧凑，推荐。");
        comment.findViewById(R.id.action_right).performClick();
        TestSupport.waitFor("sent", () -> showing(comment.getString(R.string.CommentSuccess)) != null);
        Data.Review review;
        synchronized (data) {
            // The newest review is the last one in the list.
            review = data.reviews.get(data.reviews.size() - 1);
        }
        assertEquals(RD, review.rdid);
        assertEquals((long) loan.getBookrecno(), review.bookrecno);
        assertEquals("值得一读", review.title);
        assertEquals("情节紧凑，推荐。", review.content);
        assertEquals(4, review.rate);
    }

    @Test
    public void reviewNeedsRatingTitleAndContent() throws Exception {
        // Opens the review screen directly, with fragment key 130 and a book record number,
        // without going through a loan row.
        Activity comment = screen(new Intent().putExtra("fragmenttype", 130).putExtra("bookrecno", 100002L));
        int before = data.reviews.size();
        int[] expected = {R.string.CommentNoRating, R.string.CommentNoTitle, R.string.CommentNoContent};
        // Each step fills one more field and expects the next complaint: nothing filled gives
        // CommentNoRating, a rating alone gives CommentNoTitle, and a rating and title give
        // CommentNoContent.
        for (int step = 0; step < 3; step++) {
            if (step == 1) ((RatingBar) comment.findViewById(R.id.rating)).setRating(3);
            if (step == 2) ((EditText) comment.findViewById(R.id.title)).setText("标题");
            comment.findViewById(R.id.action_right).performClick();
            assertNotNull(dialog(comment.getString(expected[step])));
        }
        settle();
        // None of the refused sends may have added a review.
        assertEquals(before, data.reviews.size());

        // a send that fails can be sent again
        ((EditText) comment.findViewById(R.id.content)).setText("内容");
        View send = comment.findViewById(R.id.action_right);
        TestSupport.proxyDown();
        try {
            send.performClick();
            // CommentFalse is formatted with an empty argument and matched as a substring of the
            // shown dialog's text.
            TestSupport.waitFor("the failure", () -> showing(comment.getString(R.string.CommentFalse, "")) != null);
        } finally {
            // Restored in finally so later tests can reach the server even if the wait fails.
            TestSupport.proxyUp();
        }
        // After the failed send the button must be enabled again, so the same review can be sent a
        // second time.
        assertTrue(send.isEnabled());
        send.performClick();
        TestSupport.waitFor("sent", () -> showing(comment.getString(R.string.CommentSuccess)) != null);
        assertEquals(before + 1, data.reviews.size());
    }

    // ---- recommend

    @Test
    public void recommendFromALoanRowAndFromTheShareScreen() throws Exception {
        Activity records = loanRecord();
        ListView list = page(records, 0);
        TestSupport.waitFor("current loans", () -> list.getAdapter().getCount() > 0);
        UserLoan loan = (UserLoan) list.getAdapter().getItem(0);
        list.getChildAt(0).findViewById(R.id.recommend).performClick();
        TestSupport.waitFor("shared", () -> showing(records.getString(R.string.ShareSuccess)) != null);
        Data.Recommend rec = lastRecommend();
        assertEquals(RD, rec.rdid);
        assertEquals((long) loan.getBookrecno(), rec.bookrecno);
        // A recommendation sent from a loan row uses the book's title as its reason.
        assertEquals(loan.getTitle(), rec.reason);
        assertNull("progress left open", showingOf(ProgressDialog.class));

        // the share screen, opened by its key with its extras, sends the reader's own reason
        Biblios biblios = new Biblios();
        biblios.setBookrecno(100004L);
        biblios.setTitle(data.books.get(100004L).title);
        // Five seconds of main-looper time must clear the row's success message, so the next wait
        // for the same text can only match the share screen's own.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        assertNull("the toast stays", showing(records.getString(R.string.ShareSuccess)));
        // SecondActivity is built directly with fragment key 107 and a Biblios extra, as the
        // comment above describes.
        ActivityController<SecondActivity> shareScreen = Robolectric.buildActivity(SecondActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), SecondActivity.class)
                        .putExtra("fragmenttype", 107).putExtra("biblios", biblios)).setup();
        Activity share = shareScreen.get();
        assertFalse("a close button that does nothing", share.findViewById(R.id.close).isShown());
        ((EditText) share.findViewById(R.id.share)).setText("写尽人生的韧性");
        share.findViewById(R.id.doShare).performClick();
        TestSupport.waitFor("shared", () -> showing(share.getString(R.string.ShareSuccess)) != null);
        rec = lastRecommend();
        assertEquals(100004L, rec.bookrecno);
        assertEquals("写尽人生的韧性", rec.reason);
        // left before the screen closes itself
        shareScreen.pause().stop().destroy();
        // Drains delayed main-looper work after the screen has been destroyed.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4));
    }

    @Test
    public void recommendWithoutBookOrReasonSendsNothing() throws Exception {
        int before = data.bookRecommends.size();
        // a row without a book record number
        Activity records = loanRecord();
        UserLoan bad = new UserLoan();
        bad.setTitle("无书目号");
        bad.setBookrecno(0L);
        ListView list = new ListView(records);
        // A row with book record number 0 is built straight from CurrentLoanAdapter in a bare
        // ListView, because no server list contains such a loan.
        View row = new CurrentLoanAdapter(Collections.singletonList(bad), CurrentLoanAdapter.Type.HISTORYLOAN).getView(0, null, list);
        row.findViewById(R.id.recommend).performClick();
        // The missing book record number must bring up the dataError dialog, with no progress
        // dialog left open.
        assertNotNull(dialog(records.getString(R.string.dataError)));
        assertNull("progress left open", showingOf(ProgressDialog.class));

        // the share screen with an empty reason
        Biblios biblios = new Biblios();
        biblios.setBookrecno(100004L);
        Activity share = screen(new Intent().putExtra("fragmenttype", 107).putExtra("biblios", biblios));
        share.findViewById(R.id.doShare).performClick();
        // An empty reason is reported with a ShareNull toast, not a dialog.
        assertEquals(share.getString(R.string.ShareNull), ShadowToast.getTextOfLatestToast());
        settle();
        assertEquals(before, data.bookRecommends.size());
    }

    // ---- server data

    private List<List<?>> lists() {
        // This order is shared by sizes() and restoreServer(), which pair lists with sizes by
        // index.
        return Arrays.<List<?>>asList(data.loanLogs, data.reservations, data.prelends, data.reviews, data.bookRecommends, data.mails);
    }

    private List<Integer> sizes() {
        List<Integer> list = new ArrayList<Integer>();
        synchronized (data) {
            for (List<?> l : lists()) list.add(l.size());
        }
        return list;
    }

    /** A current loan of reader01 the server will renew (or, if refused, one it will not). */
    private Data.Loan loan(boolean refused) {
        synchronized (data) {
            for (Data.Loan l : data.loans) {
                if (!l.rdid.equals(RD)) continue;
                // A loan counts as renewable only if it is under the renew limit, not yet overdue
                // and not covered by an open reservation (end null) on its barcode. For example,
                // loan(false) skips a loan at the limit, and loan(true) returns it.
                boolean renewable = l.renewCount < data.renewLimit && l.dueDate >= System.currentTimeMillis();
                for (Data.Reservation r : data.reservations)
                    if (r.end == null && r.barcode.equals(l.barcode)) renewable = false;
                // Returns the first of the reader's loans whose renewability differs from refused.
                if (renewable != refused) return l;
            }
        }
        // Fails the test when the server data has no loan of the requested kind.
        throw new AssertionError("no such loan of " + RD);
    }

    private String title(String barcode) {
        synchronized (data) {
            // Goes from barcode to holding to book; an unknown barcode throws a
            // NullPointerException.
            return data.books.get(data.holdings.get(barcode).bookrecno).title;
        }
    }

    private int currentLoans() {
        synchronized (data) {
            int n = 0;
            for (Data.Loan l : data.loans) if (l.rdid.equals(RD)) n++;
            return n;
        }
    }

    /** reader01's loan log, newest first, as the history lists it. */
    private List<Data.LoanLog> historyLogs() {
        List<Data.LoanLog> list = new ArrayList<Data.LoanLog>();
        synchronized (data) {
            for (Data.LoanLog g : data.loanLogs) if (g.rdid.equals(RD)) list.add(g);
        }
        // Sorted by time, newest first.
        list.sort((a, b) -> Long.compare(b.time, a.time));
        return list;
    }

    private List<Data.Reservation> reservations(boolean current) {
        List<Data.Reservation> list = new ArrayList<Data.Reservation>();
        synchronized (data) {
            // data.sweep() runs before filtering, under the same lock.
            data.sweep();
            for (Data.Reservation r : data.reservations)
                if (r.rdid.equals(RD) && (r.end == null) == current) list.add(r);
        }
        // Newest resDate first.
        list.sort((a, b) -> Long.compare(b.resDate, a.resDate));
        return list;
    }

    private int reservationsOf(String barcode) {
        int n = 0;
        synchronized (data) {
            for (Data.Reservation r : data.reservations)
                if (r.rdid.equals(RD) && r.end == null && r.barcode.equals(barcode)) n++;
        }
        return n;
    }

    private List<Data.Prelend> prelends(boolean current) {
        List<Data.Prelend> list = new ArrayList<Data.Prelend>();
        synchronized (data) {
            data.sweep();
            for (Data.Prelend p : data.prelends)
                if (p.rdid.equals(RD) && (p.handleDate == 0) == current) list.add(p);
        }
        list.sort((a, b) -> Long.compare(b.registerDate, a.registerDate));
        return list;
    }

    private Data.Recommend lastRecommend() {
        synchronized (data) {
            // The newest recommendation is the last one appended.
            return data.bookRecommends.get(data.bookRecommends.size() - 1);
        }
    }

    private static String day(long time) {
        // Day-only text in the default time zone, the form the rows and dialogs are checked
        // against.
        return new SimpleDateFormat("yyyy-MM-dd", Locale.US).format(new Date(time));
    }

    // ---- screens

    /** Home tab → the "借阅记录" tile → LoanRecordFrag in a SecondActivity. */
    private static Activity loanRecord() throws Exception {
        Activity home = Robolectric.buildActivity(YUNUserSpaceActivity.class).setup().get();
        // Waits until the OPAC options have loaded, then settles Home's layout before the tile is
        // clicked.
        TestSupport.waitFor("OPAC options", () -> DataSetting.getAppsetting().getOpacOptions(null) != null);
        settle();
        TestSupport.clickTile(home, R.string.loanRecord);
        // 116 is the key under which the tile's screen is expected to start.
        return TestSupport.next(home, 116);
    }

    /** LoanFrag as BookInfoFrag's borrow button and a loan row's reborrow open it. */
    private static Activity loanScreen(long bookrecno) {
        // This screen takes its book record number in the extra Bookrecno, unlike the bookrecno
        // extra given to the review screen.
        return screen(new Intent().putExtra("fragmenttype", 114).putExtra("Bookrecno", bookrecno));
    }

    private static Activity screen(Intent intent) {
        // The caller passes only extras; the target class is set here.
        intent.setClass(RuntimeEnvironment.getApplication(), SecondActivity.class);
        Activity a = Robolectric.buildActivity(SecondActivity.class, intent).setup().get();
        settle();
        return a;
    }

    /** The ListView of the pager's page at position in LoanRecordFrag. */
    private static ListView page(Activity records, int position) {
        // LoanRecordFrag is looked up as the fragment in main_frame of the SecondActivity.
        View root = ((FragmentActivity) records).getSupportFragmentManager().findFragmentById(R.id.main_frame).getView();
        ViewPager pager = (ViewPager) root.findViewById(R.id.pager);
        // getView() is null for a page the pager has not built yet, which the assertion reports.
        View page = ((StripPagerAdapter) pager.getAdapter()).getItem(position).getView();
        assertNotNull("page " + position + " not built", page);
        return (ListView) page.findViewById(R.id.list);
    }

    /** The row of the list showing this title, scrolled into view. */
    private static View row(ListView list, String title) {
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            if (title.equals(((UserLoan) list.getAdapter().getItem(i)).getTitle())) {
                list.setSelection(i);
                settle();
                // A ListView has children only for visible rows, so the child index is the item
                // position minus the first visible position. For example, item 12 with first
                // visible item 10 is child 2.
                return list.getChildAt(i - list.getFirstVisiblePosition());
            }
        }
        // A missing title fails the test instead of returning null.
        throw new AssertionError("no row " + title);
    }

    /** The latest showing dialog whose text contains s, or null. */
    private static Dialog showing(String s) {
        List<Dialog> dialogs = ShadowDialog.getShownDialogs();
        // Searches from the most recently shown dialog and skips dialogs that are no longer
        // showing.
        for (int i = dialogs.size() - 1; i >= 0; i--)
            if (dialogs.get(i).isShowing() && TestSupport.visibleText(dialogs.get(i)).contains(s)) return dialogs.get(i);
        return null;
    }

    private static Dialog showingOf(Class<? extends Dialog> type) {
        // Returns the first showing dialog of the type, in the order the dialogs were shown.
        for (Dialog d : ShadowDialog.getShownDialogs())
            if (type.isInstance(d) && d.isShowing()) return d;
        return null;
    }

    private static Dialog dialog(String s) {
        // Settles first so a dialog posted by the click has had a chance to show.
        settle();
        Dialog d = showing(s);
        assertNotNull("no dialog with " + s, d);
        return d;
    }

    /** Runs posted work and a few frames (layout of pagers and lists). */
    private static void settle() {
        // 50 ms of main-looper time lets pagers and lists lay out and runs delayed work that falls
        // due in that time.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
    }
}
