/*
 * Tests the debug screens with a logged-in reader set up before each test. DebugAddressActivity
 * copies its fields into static overrides when confirmed, and tearDown resets all of them and
 * signs off every ChatStaff the test added to staff. MainActivity's fetch is judged by which log
 * tag it writes, and the Main2 harness is driven from both sides: its own views and a ChatStaff
 * librarian on the stub server's chat socket, whose lines are checked against the harness's
 * message log.
 */
package com.telrivo.yunspace;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.FragmentActivity;
import android.widget.EditText;
import android.widget.TextView;

import com.telrivo.yunspace.userinterface.DebugAddressActivity;
import com.telrivo.yunspace.userinterface.Main2;
import com.telrivo.yunspace.userinterface.MainActivity;
import com.telrivo.yunspace.userinterface.YUNUserSpaceActivity;
import com.telrivo.yunspace.userinterface.fragments.IndexMainFrag;

import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The debug screens — address overrides, MainActivity and the Main2 chat harness. */
@RunWith(RobolectricTestRunner.class)
public class DebugScreensTest {
    /**
     * Every librarian a test opens is added here, so tearDown signs each off even when the test
     * fails partway through.
     */
    private final List<ChatStaff> staff = new ArrayList<ChatStaff>();

    /**
     * Calls TestSupport.server() once before any test of the class runs.
     */
    @BeforeClass
    public static void proxy() throws Exception {
        TestSupport.server();
    }

    /**
     * Every test starts fresh and logged in, so DebugAddressActivity's confirm can open the home
     * screen.
     */
    @Before
    public void setUp() throws Exception {
        TestSupport.freshApp();
        TestSupport.loggedIn();
    }

    /** The overrides are static: later tests must not see them. */
    @After
    public void tearDown() throws Exception {
        // leave returns at once for a closed socket, so a librarian who already left in the test
        // is skipped.
        for (ChatStaff s : staff) s.leave();
        DebugAddressActivity.MySpaceAddress = null;
        DebugAddressActivity.RCAddress = null;
        DebugAddressActivity.OpacAddrss = null;
        DebugAddressActivity.fttAddress = null;
        DebugAddressActivity.irmsAddress = null;
        DebugAddressActivity.globalLibraryCode = null;
        DebugAddressActivity.hasdo = false;
    }

    // ---- address overrides (SettingStatic.DEBUG_ADDRESS stays false, so nothing reads them)

    @Test
    public void addressesLandInTheOverridesAndTheAppStarts() throws Exception {
        Activity debug = Robolectric.buildActivity(DebugAddressActivity.class).setup().get();
        // Only these four fields are filled; rc and code keep whatever text the screen put in
        // them.
        text(debug, R.id.userSpace, "http://space.test/myspace");
        text(debug, R.id.opac, "http://opac.test/opac");
        text(debug, R.id.ftt, "http://ftt.test/ftt");
        text(debug, R.id.irms, "http://irms.test/irms");
        debug.findViewById(R.id.sure).performClick();

        assertEquals("http://space.test/myspace", DebugAddressActivity.MySpaceAddress);
        // rc was never touched, so this override and the library code below come from the fields'
        // starting text.
        assertEquals("http://192.168.1.48:8087/rc", DebugAddressActivity.RCAddress);
        assertEquals("http://opac.test/opac", DebugAddressActivity.OpacAddrss);
        assertEquals("http://ftt.test/ftt", DebugAddressActivity.fttAddress);
        assertEquals("http://irms.test/irms", DebugAddressActivity.irmsAddress);
        assertEquals("39", DebugAddressActivity.globalLibraryCode);
        assertTrue(DebugAddressActivity.hasdo);
        assertTrue(debug.isFinishing());

        // Confirming finishes the debug screen and starts YUNUserSpaceActivity, which opens on
        // IndexMainFrag for the logged-in reader.
        Intent next = shadowOf(debug).getNextStartedActivity();
        assertEquals(YUNUserSpaceActivity.class.getName(), next.getComponent().getClassName());
        FragmentActivity home = Robolectric.buildActivity(YUNUserSpaceActivity.class, next).setup().get();
        assertTrue(home.getSupportFragmentManager().findFragmentById(R.id.main_frame) instanceof IndexMainFrag);
    }

    @Test
    public void anEmptiedFieldKeepsTheEarlierOverride() throws Exception {
        // The override is set before the screen is built, so the emptied rc field shows whether an
        // empty field overwrites it.
        DebugAddressActivity.RCAddress = "http://rc.test/rc";
        Activity debug = Robolectric.buildActivity(DebugAddressActivity.class).setup().get();
        text(debug, R.id.rc, "");
        text(debug, R.id.code, "");
        debug.findViewById(R.id.sure).performClick();
        // An empty field leaves its override as it was; an empty code gives null, and the
        // untouched userSpace field also gives null.
        assertEquals("http://rc.test/rc", DebugAddressActivity.RCAddress);
        assertNull(DebugAddressActivity.globalLibraryCode);
        assertNull(DebugAddressActivity.MySpaceAddress);
    }

    // ---- test screens

    @Test
    public void mainActivityStartFetchesBookDetails() throws Exception {
        Activity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // The log is cleared after setup so only output from the click below is matched.
        ShadowLog.clear();
        main.findViewById(R.id.start).performClick();
        // its onSuccess logs under the empty tag ("onError" + the details), its onError under "aa"
        TestSupport.waitFor("the answer", () -> !ShadowLog.getLogsForTag("aa").isEmpty()
                || ShadowLog.getLogsForTag("").stream().anyMatch(l -> l.msg.startsWith("onError")));
        // Either answer ends the wait; the assertion then requires that it was not the one logged
        // under "aa".
        assertTrue(ShadowLog.getLogsForTag("aa").isEmpty());
    }

    @Test
    public void main2ChatsWithALibrarian() throws Exception {
        // The librarian signs in before the harness starts, so a librarian is online when the
        // harness asks for a chat.
        ChatStaff wang = new ChatStaff("s001");
        staff.add(wang);
        Activity harness = Robolectric.buildActivity(Main2.class).setup().get();
        final TextView log = (TextView) harness.findViewById(R.id.messageText);
        // The harness writes each chat event into messageText, so progress is read from that text.
        TestSupport.waitFor("the chat", () -> log.getText().toString().contains("createChatSuccess"));
        assertTrue(log.getText().toString().contains("管理员分配成功：王老师"));
        // Opening the chat sends the librarian a CHAT line first; read blocks on a worker thread
        // while the main looper keeps running.
        assertEquals("CHAT 111111 test", wang.read());

        text(harness, R.id.message, "测试消息");
        harness.findViewById(R.id.send).performClick();
        // A message sent from the harness reaches the librarian as a MSG line.
        assertEquals("MSG 测试消息", wang.read());
        TestSupport.waitFor("sent", () -> log.getText().toString().contains("sendMessageSuccess:测试消息"));

        wang.say("收到");
        TestSupport.waitFor("the answer", () -> log.getText().toString().contains("getMessage: 收到\nFrom:王老师"));
        // leave waits until the server counts one fewer online librarian; the harness then reports
        // the librarian's departure.
        wang.leave();
        TestSupport.waitFor("the librarian gone", () -> log.getText().toString().contains("管理员离开"));
    }

    /**
     * Casts the view to EditText and sets its text without clicking anything.
     */
    private static void text(Activity activity, int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }
}
