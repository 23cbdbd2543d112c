package com.telrivo.yunspace;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.telrivo.connect.interfaces.CallBackFace;
import com.telrivo.connect.service.ConnCallBack;
import com.telrivo.yunspace.connection.ConnRequest;
import com.telrivo.yunspace.connection.ServiceConnect;
import com.telrivo.yunspace.connection.property.Rdid;
import com.telrivo.yunspace.connection.property.ReqNo;
import com.telrivo.yunspace.domain.ApiFttReqLiterature;
import com.telrivo.yunspace.domain.FttBalanceLog;
import com.telrivo.yunspace.setting.DataSetting;
import com.telrivo.yunspace.userinterface.SecondActivity;
import com.telrivo.yunspace.userinterface.YUNUserSpaceActivity;
import com.telrivo.yunspace.userinterface.fragments.ConsumerRecordsFrag;
import com.telrivo.yunspace.userinterface.fragments.TransferHistoryFrag;
import com.telrivo.yunspace.userinterface.fragments.TransferInfoFrag;
import com.telrivo.yunspace.userinterface.tools.IndexGridFragmentInfo;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.lang.reflect.Field;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Issue 12: document delivery — my requests (J31) and my balance and consumption log (J32). */
@RunWith(RobolectricTestRunner.class)
public class DeliveryJobsTest {

    @BeforeClass
    public static void proxy() throws Exception {
        TestSupport.server();
    }

    @Before
    public void setUp() throws Exception {
        TestSupport.freshApp();
        TestSupport.loggedIn();
    }

    // ---- helpers

    /** Home tab → the "FullTextTransfer" tile → the document-delivery screen (key 144). */
    private static SecondActivity openDeliveryFromHome() {
        Activity home = Robolectric.buildActivity(YUNUserSpaceActivity.class).setup().get();
        GridView grid = (GridView) home.findViewById(R.id.grid);
        String name = home.getString(R.string.FullTextTransfer);
        for (int i = 0; i < grid.getAdapter().getCount(); i++) {
            if (name.equals(((IndexGridFragmentInfo) grid.getAdapter().getItem(i)).getFragName())) {
                View item = grid.getChildAt(i - grid.getFirstVisiblePosition());
                if (item == null) item = grid.getAdapter().getView(i, null, grid);
                grid.performItemClick(item, i, i);
            }
        }
        Intent intent = shadowOf(home).getNextStartedActivity();
        assertEquals(144, intent.getIntExtra(SecondActivity.FRAGMENTTYPE, 0));
        return Robolectric.buildActivity(SecondActivity.class, intent).setup().get();
    }

    private static <T extends Fragment> T page(SecondActivity a, Class<T> c) {
        for (Fragment f : a.getSupportFragmentManager().getFragments())
            if (c.isInstance(f)) return c.cast(f);
        throw new AssertionError("no page " + c.getSimpleName());
    }

    private static ListView list(Fragment f) {
        return (ListView) f.getView().findViewById(R.id.list);
    }

    private static View row(ListView list, int position) {
        View v = list.getChildAt(position - list.getFirstVisiblePosition());
        return v != null ? v : list.getAdapter().getView(position, null, list);
    }

    private static String text(View v) {
        StringBuilder sb = new StringBuilder();
        collect(v, sb);
        return sb.toString();
    }

    private static void collect(View v, StringBuilder sb) {
        if (v.getVisibility() != View.VISIBLE) return;
        if (v instanceof TextView) sb.append(((TextView) v).getText()).append('\n');
        if (v instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) collect(((ViewGroup) v).getChildAt(i), sb);
    }

    private static String dialogText() {
        Dialog d = ShadowDialog.getLatestDialog();
        return d != null && d.isShowing() ? text(d.getWindow().getDecorView()) : "";
    }

    private static View menu(SecondActivity a) {
        return a.getSupportActionBar().getCustomView().findViewById(R.id.action_right);
    }

    /** Opens a request's detail screen (key 147) as a tap on its row does. */
    private static SecondActivity detail(ApiFttReqLiterature literature) {
        Intent i = new Intent().putExtra(SecondActivity.FRAGMENTTYPE, 147)
                .putExtra(TransferInfoFrag.BUNDLE_APIFTTREQLITERATURE, literature);
        return Robolectric.buildActivity(SecondActivity.class, i).setup().get();
    }

    /** The requests list of the Home path, loaded. */
    private static ListView requests(SecondActivity delivery, int rows) throws Exception {
        final ListView list = list(page(delivery, TransferHistoryFrag.class));
        TestSupport.waitFor("the requests", () -> list.getAdapter().getCount() == rows);
        return list;
    }

    private static ApiFttReqLiterature item(ListView list, String reqNo) {
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            ApiFttReqLiterature l = (ApiFttReqLiterature) list.getAdapter().getItem(i);
            if (reqNo.equals(l.getReqNo())) return l;
        }
        throw new AssertionError("no request " + reqNo);
    }

    /** The request as the server keeps it, asked through the app's request layer. */
    private static String stateOnServer(String reqNo) throws Exception {
        final String[] state = new String[1];
        ConnRequest r = new ConnRequest("reqdetail");
        r.addProperty(new Rdid(TestSupport.RDID));
        r.addProperty(new ReqNo(reqNo));
        ServiceConnect.getApiFttReqLiterature(r, new ConnCallBack<ApiFttReqLiterature>() {
            @Override
            public void onSuccess(ApiFttReqLiterature l, int statusCode) {
                state[0] = l.getFstateNo();
            }

            @Override
            public void onError(CallBackFace.ConnError err) {
                state[0] = "error";
            }
        });
        TestSupport.waitFor("the server's copy", () -> state[0] != null);
        return state[0];
    }

    /** The user scrolls the list to its end and lets go (through the list's own scroll listener). */
    private static void scrollToEnd(ListView list) throws Exception {
        Field f = AbsListView.class.getDeclaredField("mOnScrollListener");
        f.setAccessible(true);
        AbsListView.OnScrollListener l = (AbsListView.OnScrollListener) f.get(list);
        int n = list.getAdapter().getCount();
        l.onScroll(list, 0, n, n);
        l.onScrollStateChanged(list, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
    }

    // ---- J31

    @Test
    public void cancelARequestFromItsDetail() throws Exception {
        SecondActivity delivery = openDeliveryFromHome();
        ListView list = requests(delivery, 6);
        // newest first: the request just made, still "applied"
        assertTrue(text(row(list, 0)).contains("信息管理学导论"));
        assertTrue(text(row(list, 0)).contains("已申请"));

        list.performItemClick(row(list, 0), 0, 0);
        ShadowActivity.IntentForResult started = shadowOf(delivery).getNextStartedActivityForResult();
        assertEquals(147, started.intent.getIntExtra(SecondActivity.FRAGMENTTYPE, 0));
        final SecondActivity info = Robolectric.buildActivity(SecondActivity.class, started.intent).setup().get();
        final View cancel = menu(info);
        TestSupport.waitFor("the detail with its cancel menu", () -> cancel.getVisibility() == View.VISIBLE);
        assertTrue(TestSupport.visibleText(info).contains("第三章"));
        assertEquals(info.getString(R.string.cancelTransfer), ((TextView) cancel).getText().toString());

        cancel.performClick();
        TestSupport.waitFor("the cancel answer", () -> dialogText().contains(info.getString(R.string.cancelTransferSuccess)));
        assertTrue(TestSupport.visibleText(info).contains("已取消"));
        assertFalse(cancel.getVisibility() == View.VISIBLE);
        assertEquals("S4", stateOnServer("FT202404180004"));

        // back in the list, the row shows the new state
        shadowOf(delivery).receiveResult(started.intent, shadowOf(info).getResultCode(), shadowOf(info).getResultIntent());
        TestSupport.waitFor("the row's new state", () -> text(row(list, 0)).contains("已取消"));
    }

    @Test
    public void cancelAndConfirmFollowTheRequestState() throws Exception {
        ListView list = requests(openDeliveryFromHome(), 6);

        // done: nothing to cancel or confirm; the extra fields are listed
        final SecondActivity done = detail(item(list, "FT202403150001"));
        TestSupport.waitFor("the detail", () -> TestSupport.visibleText(done).contains("页码:"));
        assertFalse(menu(done).getVisibility() == View.VISIBLE);
        assertFalse(done.findViewById(R.id.ensure).isShown());

        // awaiting a quotation: confirm (a second, stale screen of it stays open)
        ApiFttReqLiterature quoted = item(list, "FT202404100003");
        final SecondActivity quote = detail(quoted);
        final SecondActivity stale = detail(quoted);
        TestSupport.waitFor("the confirm button", () -> quote.findViewById(R.id.ensure).isShown()
                && stale.findViewById(R.id.ensure).isShown() && menu(quote).getVisibility() == View.VISIBLE);
        quote.findViewById(R.id.ensure).performClick();
        TestSupport.waitFor("the confirm answer", () -> TestSupport.visibleText(quote).contains("处理中"));
        assertTrue(TestSupport.visibleText(quote).contains(quote.getString(R.string.onhandle)));
        assertTrue(dialogText().contains(quote.getString(R.string.cancelTransferSuccess)));
        assertEquals(200, shadowOf(quote).getResultCode());
        assertEquals("S2", stateOnServer("FT202404100003"));
        assertEquals(View.VISIBLE, menu(quote).getVisibility()); // still cancellable while handled

        // confirming again from the stale screen: the server's reason is shown
        ShadowDialog.getLatestDialog().dismiss();
        stale.findViewById(R.id.ensure).performClick();
        TestSupport.waitFor("the refusal", () -> dialogText().contains(stale.getString(R.string.enterEvaluateFalse)));
        assertTrue(dialogText(), dialogText().contains("无需确认报价"));
    }

    // ---- J32

    @Test
    public void balanceAndConsumptionLog() throws Exception {
        SecondActivity delivery = openDeliveryFromHome();
        View strip = delivery.findViewById(R.id.strip);
        tab(strip, delivery.getString(R.string.consumerRecords)).performClick();
        assertEquals(1, ((android.support.v4.view.ViewPager) delivery.findViewById(R.id.pager)).getCurrentItem());

        ConsumerRecordsFrag records = page(delivery, ConsumerRecordsFrag.class);
        final ListView list = list(records);
        final TextView balance = (TextView) records.getView().findViewById(R.id.balance);
        TestSupport.waitFor("the log and the balance", () -> list.getAdapter().getCount() == 5
                && balance.getVisibility() == View.VISIBLE && text(row(list, 4)).contains("账户充值"));
        assertEquals(delivery.getString(R.string.balanceHint, "61.5"), balance.getText().toString());
        String newest = text(row(list, 0));
        assertTrue(newest, newest.contains("退款") && newest.contains("文献传递失败退款")
                && newest.contains("2024-03-29") && newest.contains("15.00 元"));
        assertTrue(text(row(list, 1)), text(row(list, 1)).contains("文献传递扣费") && text(row(list, 1)).contains("-15.00 元"));
    }

    @Test
    public void bothListsLoadTheNextPageAtTheirEnd() throws Exception {
        // reader02 has 11 requests and 11 log entries: pages of 10
        DataSetting.getAppsetting().setRdid("reader02");
        DataSetting.getAppsetting().setPassword("654321");
        SecondActivity delivery = openDeliveryFromHome();
        final ListView requests = list(page(delivery, TransferHistoryFrag.class));
        final ListView log = list(page(delivery, ConsumerRecordsFrag.class));
        TestSupport.waitFor("the first pages", () -> requests.getAdapter().getCount() == 10
                && log.getAdapter().getCount() == 10);

        scrollToEnd(requests);
        scrollToEnd(log);
        TestSupport.waitFor("the second pages", () -> requests.getAdapter().getCount() == 11
                && log.getAdapter().getCount() == 11);
        assertEquals("FT202405010201", ((ApiFttReqLiterature) requests.getAdapter().getItem(10)).getReqNo());
        assertEquals("BL0201", ((FttBalanceLog) log.getAdapter().getItem(10)).getLogNo());
    }

    private static View tab(View strip, String title) {
        if (strip instanceof TextView && title.equals(((TextView) strip).getText().toString()))
            return (View) strip.getParent();
        if (strip instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) strip).getChildCount(); i++) {
                View t = tab(((ViewGroup) strip).getChildAt(i), title);
                if (t != null) return t;
            }
        return null;
    }
}
