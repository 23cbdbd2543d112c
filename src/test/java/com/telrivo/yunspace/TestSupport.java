package com.telrivo.yunspace;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.telrivo.connect.interfaces.CallBackFace;
import com.telrivo.connect.request.DefaultProperty;
import com.telrivo.connect.request.Request;
import com.telrivo.connect.service.ConnCallBack;
import com.telrivo.yunspace.connection.ConnRequest;
import com.telrivo.yunspace.connection.datatool.MD5Utils;
import com.telrivo.yunspace.connection.property.Password;
import com.telrivo.yunspace.connection.property.Rdid;
import com.telrivo.yunspace.setting.DataSetting;
import com.telrivo.yunspace.userinterface.SecondActivity;
import com.telrivo.yunspace.userinterface.YUNUserSpaceActivity;
import com.telrivo.yunspace.userinterface.tools.IndexGridFragmentInfo;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.lang.reflect.Field;
import java.net.ServerSocket;
import java.time.Duration;
import java.util.concurrent.Callable;
import java.util.function.BiConsumer;

import stubserver.StubServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

/** Shared set-up for the tests: the replacement server as the proxy, a fresh app state, waiting. */
public final class TestSupport {
    public static final String RDID = "reader01";
    public static final String PASSWORD = "123456";
    private static StubServer server;

    private TestSupport() {
    }

    /**
     * The replacement server, started once per test JVM, with this JVM's proxy pointed at it. Call it
     * from a @BeforeClass too, so that the proxy is set before the application's onCreate calls out.
     */
    public static synchronized StubServer server() throws Exception {
        if (server == null) server = StubServer.startAsProxy();
        return server;
    }

    /** Forgets the app's singletons of an earlier test, so this test's application is the one used. */
    public static void freshApp() throws Exception {
        server();
        for (Class<?> c : new Class<?>[]{DataSetting.class, com.telrivo.yunspace.connection.ConnectInfo.class}) {
            for (Field f : c.getDeclaredFields()) {
                if (f.getType() == c && java.lang.reflect.Modifier.isStatic(f.getModifiers())) {
                    f.setAccessible(true);
                    f.set(null, null);
                }
            }
        }
        DataSetting.getAppsetting(RuntimeEnvironment.getApplication());
    }

    /** Stores the first library of the app's list as the chosen one, as GlobalLibrarySelectFrag does. */
    public static void chooseLibrary() {
        DataSetting ds = DataSetting.getAppsetting();
        ds.setGlobalLibraryInfo(ds.getGlobalLibraryInfoList(null).get(1));
        ds.setConfigUrl(null);
    }

    /** Stores a valid login as LoginFrag does after the server accepted it. */
    public static void loggedIn() {
        chooseLibrary();
        DataSetting ds = DataSetting.getAppsetting();
        ds.setRdid(RDID);
        ds.setPassword(PASSWORD);
        ds.setLastLoginTime(System.currentTimeMillis());
        ds.setLoginStatic(1);
    }

    public static String md5Password() {
        return MD5Utils.encode(PASSWORD);
    }

    /** Runs the main looper until the condition holds (network answers arrive from worker threads). */
    public static void waitFor(String what, Callable<Boolean> condition) throws Exception {
        long end = System.currentTimeMillis() + 20000;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            if (Boolean.TRUE.equals(condition.call())) return;
            Thread.sleep(20);
        }
        fail("timed out waiting for " + what);
    }

    /** Gives answers still on the way, to a screen already left, about a second to arrive. */
    public static void letLateAnswersArrive() throws Exception {
        for (int i = 0; i < 20; i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
        }
    }

    /** Points the proxy at a closed port, so every call fails as with no network. */
    public static void proxyDown() throws Exception {
        try (ServerSocket s = new ServerSocket(0)) {
            System.setProperty("http.proxyPort", String.valueOf(s.getLocalPort()));
        }
    }

    /** Points the proxy back at the replacement server. */
    public static void proxyUp() throws Exception {
        System.setProperty("http.proxyPort", String.valueOf(server().port()));
    }

    /** Asks the replacement server through the app's request layer, as reader01; null on an error. */
    @SuppressWarnings("unchecked")
    public static <T> T ask(String key, BiConsumer<Request, ConnCallBack<T>> call, String... params) throws Exception {
        ConnRequest r = new ConnRequest(key);
        r.addProperty(new Rdid(RDID));
        r.addProperty(new Password(md5Password()));
        for (int i = 0; i < params.length; i += 2) r.addProperty(new DefaultProperty(params[i], params[i + 1]));
        final Object[] out = new Object[2];
        call.accept(r, new ConnCallBack<T>() {
            @Override
            public void onSuccess(T t, int statusCode) {
                out[0] = t;
                out[1] = true;
            }

            @Override
            public void onError(CallBackFace.ConnError err) {
                out[1] = true;
            }
        });
        waitFor(key, () -> out[1] != null);
        return (T) out[0];
    }

    // ---- screens

    /** The app started, with the bottom tab of this id tapped. */
    public static YUNUserSpaceActivity openTab(int tabId) {
        YUNUserSpaceActivity main = Robolectric.buildActivity(YUNUserSpaceActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        main.findViewById(tabId).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        return main;
    }

    /** Taps the Home grid tile with the given name, as the user does. */
    public static void clickTile(Activity home, int nameRes) {
        GridView grid = (GridView) home.findViewById(R.id.grid);
        String name = home.getString(nameRes);
        for (int i = 0; i < grid.getAdapter().getCount(); i++) {
            if (name.equals(((IndexGridFragmentInfo) grid.getAdapter().getItem(i)).getFragName())) {
                grid.performItemClick(row(grid, i), i, i);
                return;
            }
        }
        throw new AssertionError("no tile " + name);
    }

    /** The app's Home tab › the tile with the given name › the screen it opens, checked for its key. */
    public static SecondActivity openTile(int nameRes, int key) throws Exception {
        Activity home = Robolectric.buildActivity(YUNUserSpaceActivity.class).setup().get();
        clickTile(home, nameRes);
        return next(home, key);
    }

    /** The intent of the screen the activity started, once it has started one. */
    public static Intent started(Activity from) throws Exception {
        waitFor("a screen started from " + from, () -> shadowOf(from).peekNextStartedActivity() != null);
        return shadowOf(from).getNextStartedActivity();
    }

    /** The SecondActivity the activity started, built as the system would and left to settle. */
    public static SecondActivity next(Activity from) throws Exception {
        SecondActivity a = Robolectric.buildActivity(SecondActivity.class, started(from)).setup().get();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
        return a;
    }

    /** The same, checked for its screen key. */
    public static SecondActivity next(Activity from, int key) throws Exception {
        SecondActivity a = next(from);
        assertEquals(key, a.getIntent().getIntExtra(SecondActivity.FRAGMENTTYPE, 0));
        return a;
    }

    /** The fragment of this type the activity holds. */
    public static <T extends Fragment> T fragment(FragmentActivity a, Class<T> type) {
        for (Fragment f : a.getSupportFragmentManager().getFragments()) {
            if (type.isInstance(f)) return type.cast(f);
        }
        throw new AssertionError("no " + type.getSimpleName());
    }

    /** The action-bar menu button of a second screen. */
    public static View menu(SecondActivity a) {
        return a.getSupportActionBar().getCustomView().findViewById(R.id.action_right);
    }

    /** Taps the tab of a pager strip shown in the activity with this title (its clickable holder). */
    public static void clickTab(Activity a, String title) {
        clickTab(a.getWindow().getDecorView(), title);
    }

    /** The same for a strip under root; the tab must have been laid out with a size a reader can tap. */
    public static void clickTab(View root, String title) {
        View v = find(root, title);
        assertNotNull("no tab " + title, v);
        while (!v.hasOnClickListeners()) v = (View) v.getParent();
        assertTrue("tab " + title + " has no size: " + v.getWidth() + "x" + v.getHeight(), v.getWidth() > 0 && v.getHeight() > 0);
        v.performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The row of an adapter view at the position: the one shown, else one its adapter makes. */
    public static View row(AdapterView<?> list, int position) {
        View row = list.getChildAt(position - list.getFirstVisiblePosition());
        return row != null ? row : list.getAdapter().getView(position, null, list);
    }

    /** The user scrolls the list to its last row and lets go (through the list's own scroll listener). */
    public static void scrollToEnd(ListView list) {
        list.setSelection(list.getAdapter().getCount() - 1);
        shadowOf(Looper.getMainLooper()).idle();
        shadowOf(list).getOnScrollListener().onScrollStateChanged(list, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
    }

    // ---- what is shown

    /** The text of the activity's TextView with this id. */
    public static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    /** The width of the picture an ImageView shows, or -1. */
    public static int pictureWidth(View view) {
        if (!(view instanceof ImageView)) return -1;
        Drawable d = ((ImageView) view).getDrawable();
        return d instanceof BitmapDrawable ? ((BitmapDrawable) d).getBitmap().getWidth() : -1;
    }

    /** The shown TextView under root with exactly this text, or null. */
    public static TextView find(View root, String text) {
        if (root.getVisibility() != View.VISIBLE) return null;
        if (root instanceof TextView && text.contentEquals(((TextView) root).getText())) return (TextView) root;
        if (root instanceof ViewGroup) {
            ViewGroup g = (ViewGroup) root;
            for (int i = 0; i < g.getChildCount(); i++) {
                TextView t = find(g.getChildAt(i), text);
                if (t != null) return t;
            }
        }
        return null;
    }

    /** The text of the latest dialog while it is shown, else "". */
    public static String dialogText() {
        Dialog d = ShadowDialog.getLatestDialog();
        return d != null && d.isShowing() ? visibleText(d) : "";
    }

    /** The text of every shown TextView of the activity's window, one per line. */
    public static String visibleText(Activity activity) {
        return visibleText(activity.getWindow().getDecorView());
    }

    /** The same for a dialog's window. */
    public static String visibleText(Dialog dialog) {
        return visibleText(dialog.getWindow().getDecorView());
    }

    /** The same for a view and the views it holds. */
    public static String visibleText(View view) {
        StringBuilder sb = new StringBuilder();
        collect(view, sb);
        return sb.toString();
    }

    private static void collect(View v, StringBuilder sb) {
        if (v.getVisibility() != View.VISIBLE) return;
        if (v instanceof TextView && ((TextView) v).getText().length() > 0) {
            sb.append(((TextView) v).getText()).append('\n');
        }
        if (v instanceof ViewGroup) {
            ViewGroup g = (ViewGroup) v;
            for (int i = 0; i < g.getChildCount(); i++) collect(g.getChildAt(i), sb);
        }
    }
}
