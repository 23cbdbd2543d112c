/*
 * Tests document delivery for a logged-in reader against the stub server: the requests list, the
 * detail screen's cancel and confirm, and the balance and consumption log. The tile is opened with
 * TestSupport.openTile, lists are awaited by adapter count, and row content is read through
 * TestSupport.visibleText. Detail screens are built from an intent carrying FRAGMENTTYPE 147 and
 * the request, as a row tap sends. stateOnServer then checks the state the server holds after an
 * action, asking through the app's own request layer. Other readers are switched in by writing
 * DataSetting credentials before the tile opens.
 */
package com.telrivo.yunspace;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.telrivo.yunspace.connection.ServiceConnect;
import com.telrivo.yunspace.domain.ApiFttReqLiterature;
import com.telrivo.yunspace.domain.FttBalanceLog;
import com.telrivo.yunspace.setting.DataSetting;
import com.telrivo.yunspace.userinterface.SecondActivity;
import com.telrivo.yunspace.userinterface.fragments.ConsumerRecordsFrag;
import com.telrivo.yunspace.userinterface.fragments.TransferHistoryFrag;
import com.telrivo.yunspace.userinterface.fragments.TransferInfoFrag;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import stubserver.FttFamily;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Document delivery — my requests and my balance and consumption log. */
@RunWith(RobolectricTestRunner.class)
public class DeliveryJobsTest {

    /**
     * Calls TestSupport.server() once before any test of the class runs.
     */
    @BeforeClass
    public static void proxy() throws Exception {
        TestSupport.server();
    }

    /**
     * Every test starts fresh and logged in as the default reader; some then swap in reader02 or
     * reader03.
     */
    @Before
    public void setUp() throws Exception {
        TestSupport.freshApp();
        TestSupport.loggedIn();
    }

    // ---- helpers

    private static ListView list(Fragment f) {
        // Needs the fragment's view to exist, so it is called only after the screen has been set
        // up.
        return (ListView) f.getView().findViewById(R.id.list);
    }

    private static String rowText(ListView list, int position) {
        // Reads all visible text of the row view at that position.
        return TestSupport.visibleText(TestSupport.row(list, position));
    }

    /** Opens a request's detail screen (key 147) as a tap on its row does. */
    private static SecondActivity detail(ApiFttReqLiterature literature) {
        // Carries the same two extras as a row tap: the fragment key and the request itself.
        Intent i = new Intent().putExtra(SecondActivity.FRAGMENTTYPE, 147)
                .putExtra(TransferInfoFrag.BUNDLE_APIFTTREQLITERATURE, literature);
        return Robolectric.buildActivity(SecondActivity.class, i).setup().get();
    }

    /** The requests list of the Home path, loaded. */
    private static ListView requests(SecondActivity delivery, int rows) throws Exception {
        // Waits for exactly the given count, so a list of any other length times out rather than
        // passing.
        final ListView list = list(TestSupport.fragment(delivery, TransferHistoryFrag.class));
        TestSupport.waitFor("the requests", () -> list.getAdapter().getCount() == rows);
        return list;
    }

    private static ApiFttReqLiterature item(ListView list, String reqNo) {
        // Searches the adapter's items in order and returns the first whose request number
        // matches.
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            ApiFttReqLiterature l = (ApiFttReqLiterature) list.getAdapter().getItem(i);
            if (reqNo.equals(l.getReqNo())) return l;
        }
        // A missing request fails the test with its number instead of returning null.
        throw new AssertionError("no request " + reqNo);
    }

    /** The request's state as the server keeps it, asked through the app's request layer. */
    private static String stateOnServer(String reqNo) throws Exception {
        // Fetches the request's detail fresh from the server and returns its state code, such as
        // S4 after a cancel and S2 after a confirm below.
        return TestSupport.ask("reqdetail", ServiceConnect::getApiFttReqLiterature, "reqNo", reqNo).getFstateNo();
    }

    // ---- document-delivery requests

    @Test
    public void cancelARequestFromItsDetail() throws Exception {
        SecondActivity delivery = TestSupport.openTile(R.string.FullTextTransfer, 144);
        // The default reader has six requests, and row 0 is the newest.
        ListView list = requests(delivery, 6);
        // newest first: the request just made, still "applied"
        assertTrue(rowText(list, 0).contains("信息管理学导论"));
        assertTrue(rowText(list, 0).contains("已申请"));

        // The row tap starts the detail for a result, so the list can later receive what the
        // detail hands back.
        list.performItemClick(TestSupport.row(list, 0), 0, 0);
        ShadowActivity.IntentForResult started = shadowOf(delivery).getNextStartedActivityForResult();
        assertEquals(147, started.intent.getIntExtra(SecondActivity.FRAGMENTTYPE, 0));
        final SecondActivity info = Robolectric.buildActivity(SecondActivity.class, started.intent).setup().get();
        final View cancel = TestSupport.menu(info);
        // The cancel menu item becomes visible only after the detail has loaded, so the wait polls
        // its visibility.
        TestSupport.waitFor("the detail with its cancel menu", () -> cancel.getVisibility() == View.VISIBLE);
        assertTrue(TestSupport.visibleText(info).contains("第三章"));
        assertEquals(info.getString(R.string.cancelTransfer), ((TextView) cancel).getText().toString());

        // Cancelling shows a success dialog, marks the detail cancelled, hides the cancel item and
        // sets the server's state to S4.
        cancel.performClick();
        TestSupport.waitFor("the cancel answer",
                () -> TestSupport.dialogText().contains(info.getString(R.string.cancelTransferSuccess)));
        assertTrue(TestSupport.visibleText(info).contains("已取消"));
        assertFalse(cancel.getVisibility() == View.VISIBLE);
        assertEquals("S4", stateOnServer("FT202404180004"));

        // back in the list, the row shows the new state
        shadowOf(delivery).receiveResult(started.intent, shadowOf(info).getResultCode(), shadowOf(info).getResultIntent());
        TestSupport.waitFor("the row's new state", () -> rowText(list, 0).contains("已取消"));
    }

    @Test
    public void cancelAndConfirmFollowTheRequestState() throws Exception {
        ListView list = requests(TestSupport.openTile(R.string.FullTextTransfer, 144), 6);

        // a detail left before the server's copy arrives stays quiet
        Intent left = new Intent().putExtra(SecondActivity.FRAGMENTTYPE, 147)
                .putExtra(TransferInfoFrag.BUNDLE_APIFTTREQLITERATURE, item(list, "FT202403150001"));
        // The left screen is created and destroyed entirely while the FttFamily monitor is held,
        // and letLateAnswersArrive runs only afterwards, so any answer handled under that monitor
        // reaches a destroyed detail.
        synchronized (TestSupport.server().family(FttFamily.class)) {
            Robolectric.buildActivity(SecondActivity.class, left).setup().pause().stop().destroy();
        }
        TestSupport.letLateAnswersArrive();

        // done: nothing to cancel or confirm; the extra fields are listed
        final SecondActivity done = detail(item(list, "FT202403150001"));
        // The page-number label shows up only once the detail has loaded, so it marks the load as
        // finished.
        TestSupport.waitFor("the detail", () -> TestSupport.visibleText(done).contains("页码:"));
        // A finished request shows neither the cancel item nor the confirm button.
        assertFalse(TestSupport.menu(done).getVisibility() == View.VISIBLE);
        assertFalse(done.findViewById(R.id.ensure).isShown());

        // awaiting a quotation: confirm (a second, stale screen of it stays open)
        ApiFttReqLiterature quoted = item(list, "FT202404100003");
        final SecondActivity quote = detail(quoted);
        // Both screens load before either acts, so the second still shows confirm after the first
        // has used it.
        final SecondActivity stale = detail(quoted);
        TestSupport.waitFor("the confirm button", () -> quote.findViewById(R.id.ensure).isShown()
                && stale.findViewById(R.id.ensure).isShown() && TestSupport.menu(quote).getVisibility() == View.VISIBLE);
        // Confirming moves the request to a handling state, shows the success dialog, sets result
        // code 200 and sets the server's state to S2, while cancel stays available.
        quote.findViewById(R.id.ensure).performClick();
        TestSupport.waitFor("the confirm answer", () -> TestSupport.visibleText(quote).contains("处理中"));
        assertTrue(TestSupport.visibleText(quote).contains(quote.getString(R.string.onhandle)));
        assertTrue(TestSupport.dialogText().contains(quote.getString(R.string.cancelTransferSuccess)));
        assertEquals(200, shadowOf(quote).getResultCode());
        assertEquals("S2", stateOnServer("FT202404100003"));
        assertEquals(View.VISIBLE, TestSupport.menu(quote).getVisibility()); // still cancellable while handled

        // confirming again from the stale screen: the server's reason is shown
        ShadowDialog.getLatestDialog().dismiss();
        // The stale screen still offers confirm, but the server refuses it, and the dialog shows
        // both the app's refusal text and the server's reason.
        stale.findViewById(R.id.ensure).performClick();
        TestSupport.waitFor("the refusal",
                () -> TestSupport.dialogText().contains(stale.getString(R.string.enterEvaluateFalse)));
        assertTrue(TestSupport.dialogText(), TestSupport.dialogText().contains("无需确认报价"));
    }

    // ---- balance and consumption log

    @Test
    public void balanceAndConsumptionLog() throws Exception {
        SecondActivity delivery = TestSupport.openTile(R.string.FullTextTransfer, 144);
        // Clicking the tab by its label moves the ViewPager to page 1.
        TestSupport.clickTab(delivery, delivery.getString(R.string.consumerRecords));
        assertEquals(1, ((android.support.v4.view.ViewPager) delivery.findViewById(R.id.pager)).getCurrentItem());

        ConsumerRecordsFrag records = TestSupport.fragment(delivery, ConsumerRecordsFrag.class);
        final ListView list = list(records);
        final TextView balance = (TextView) records.getView().findViewById(R.id.balance);
        // The log, the balance and the oldest row come from separate loads, so all three are
        // awaited together.
        TestSupport.waitFor("the log and the balance", () -> list.getAdapter().getCount() == 5
                && balance.getVisibility() == View.VISIBLE && rowText(list, 4).contains("账户充值"));
        // The balance is formatted through the balanceHint string with 61.5 as its argument.
        assertEquals(delivery.getString(R.string.balanceHint, "61.5"), balance.getText().toString());
        String shown = TestSupport.visibleText(records.getView());
        // Equal first and last positions mean the label appears at most once in the whole view.
        assertEquals("one balance label", shown.indexOf("账户余额"), shown.lastIndexOf("账户余额"));
        String newest = rowText(list, 0);
        // Row 0 is the newest entry, a refund; row 1 is a deduction shown with a minus sign.
        assertTrue(newest, newest.contains("退款") && newest.contains("文献传递失败退款")
                && newest.contains("2024-03-29") && newest.contains("15.00 元"));
        assertTrue(rowText(list, 1), rowText(list, 1).contains("文献传递扣费") && rowText(list, 1).contains("-15.00 元"));
    }

    @Test
    public void bothListsLoadTheNextPageAtTheirEnd() throws Exception {
        // reader02 has 11 requests and 11 log entries: pages of 10
        DataSetting.getAppsetting().setRdid("reader02");
        DataSetting.getAppsetting().setPassword("654321");
        SecondActivity delivery = TestSupport.openTile(R.string.FullTextTransfer, 144);
        final ListView requests = list(TestSupport.fragment(delivery, TransferHistoryFrag.class));
        final ListView log = list(TestSupport.fragment(delivery, ConsumerRecordsFrag.class));
        TestSupport.waitFor("the first pages", () -> requests.getAdapter().getCount() == 10
                && log.getAdapter().getCount() == 10);

        // Scrolling each list to its end loads its next page, which adds the eleventh item at
        // index 10.
        TestSupport.scrollToEnd(requests);
        TestSupport.scrollToEnd(log);
        TestSupport.waitFor("the second pages", () -> requests.getAdapter().getCount() == 11
                && log.getAdapter().getCount() == 11);
        assertEquals("FT202405010201", ((ApiFttReqLiterature) requests.getAdapter().getItem(10)).getReqNo());
        assertEquals("BL0201", ((FttBalanceLog) log.getAdapter().getItem(10)).getLogNo());
    }

    @Test
    public void aReaderWithoutRequestsOrLogSeesNoData() throws Exception {
        // reader03 has neither requests nor log entries
        DataSetting.getAppsetting().setRdid("reader03");
        DataSetting.getAppsetting().setPassword("abc123");
        SecondActivity delivery = TestSupport.openTile(R.string.FullTextTransfer, 144);
        final View requests = TestSupport.fragment(delivery, TransferHistoryFrag.class).getView();
        final View log = TestSupport.fragment(delivery, ConsumerRecordsFrag.class).getView();
        String noData = delivery.getString(R.string.noData);
        TestSupport.waitFor("no data on both tabs", () -> TestSupport.visibleText(requests).contains(noData)
                && TestSupport.visibleText(log).contains(noData));
    }
}
