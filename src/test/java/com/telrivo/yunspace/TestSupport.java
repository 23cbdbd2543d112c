package com.telrivo.yunspace;

import android.app.Activity;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.telrivo.yunspace.connection.datatool.MD5Utils;
import com.telrivo.yunspace.setting.DataSetting;

import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;
import java.util.concurrent.Callable;

import stubserver.StubServer;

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

    /** The text of every shown TextView of the activity's window, one per line. */
    public static String visibleText(Activity activity) {
        StringBuilder sb = new StringBuilder();
        collect(activity.getWindow().getDecorView(), sb);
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
