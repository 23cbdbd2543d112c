/*
 * Drives the app under Robolectric against the stub server through start, login gate, library
 * choice, login and logout. Each test begins from TestSupport.freshApp, builds
 * YUNUserSpaceActivity with startApp and clicks views. follow then takes the intent the last
 * screen started and builds the next screen from it, so extras pass along the same path the app
 * uses. shown reads the fragment in R.id.main_frame to tell which screen is up, and DataSetting is
 * checked for what was stored. Background work is awaited with TestSupport.waitFor, while idle
 * runs what was posted to the main looper.
 */
package com.telrivo.yunspace;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.FragmentActivity;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.telrivo.yunspace.domain.SpaceReader;
import com.telrivo.yunspace.setting.DataSetting;
import com.telrivo.yunspace.setting.interfaces.SettingGeter;
import com.telrivo.yunspace.setting.SettingStatic;
import com.telrivo.yunspace.userinterface.LoginActivity;
import com.telrivo.yunspace.userinterface.YUNUserSpaceActivity;
import com.telrivo.yunspace.userinterface.fragments.GlobalLibrarySelectFrag;
import com.telrivo.yunspace.userinterface.fragments.IndexMainFrag;
import com.telrivo.yunspace.userinterface.fragments.LoginFrag;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Map;

import cn.jpush.android.api.JPushInterface;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** App start and login gate, choosing a library, logging in and out. */
@RunWith(RobolectricTestRunner.class)
public class AppStartJobsTest {

    /**
     * Calls TestSupport.server() once before any test of the class runs; the returned server is
     * not kept here, and registrations asks for it again.
     */
    @BeforeClass
    public static void proxy() throws Exception {
        TestSupport.server();
    }

    /**
     * Runs before every test; libraryChoiceRules calls freshApp again partway through to begin its
     * second half from the same starting state.
     */
    @Before
    public void setUp() throws Exception {
        TestSupport.freshApp();
    }

    // ---- one each

    @Test
    public void appStartRegistersPushAndAsksForLogin() throws Exception {
        // The application registered this install with ICS (no reader yet) and set the alias.
        final String udid = JPushInterface.getUdid(RuntimeEnvironment.getApplication()).replaceAll("-", "");
        // The registration comes from background work after the application starts, so the
        // server's map is polled until this install's udid, with dashes stripped, appears as a
        // key.
        TestSupport.waitFor("the ICS registration", () -> registrations().containsKey(udid));
        // Before any login the value stored for the udid is the empty string; logInOpensHome later
        // waits for it to become the reader number.
        assertEquals("", registrations().get(udid));
        TestSupport.waitFor("the alias", () -> udid.equals(DataSetting.getAppsetting().getpullAlias(null)));

        // With a library already chosen, starting the app shows the login gate's dialog instead of
        // sending straight to library selection as in firstRunChoosesLibrary.
        TestSupport.chooseLibrary();
        YUNUserSpaceActivity main = startApp();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertEquals("请先登录", ((TextView) dialog.findViewById(R.id.title_text)).getText().toString());
        // The positive button finishes the main screen and starts LoginActivity, which follow
        // checks by class name.
        dialog.findViewById(R.id.positive).performClick();
        assertTrue(main.isFinishing());
        LoginActivity login = follow(main, LoginActivity.class);
        assertTrue(shown(login) instanceof LoginFrag);
    }

    @Test
    public void firstRunChoosesLibrary() throws Exception {
        // Without a chosen library no dialog is clicked: the main screen itself starts
        // LoginActivity, and that screen opens on GlobalLibrarySelectFrag.
        LoginActivity login = follow(startApp(), LoginActivity.class);
        assertTrue(shown(login) instanceof GlobalLibrarySelectFrag);

        // The label opens the spinner's list; pick the second school and confirm.
        login.findViewById(R.id.libSelectText).performClick();
        ListView list = ShadowAlertDialog.getLatestAlertDialog().getListView();
        // The list item at position 2 is clicked, and idle then runs the selection work posted to
        // the main looper before the label is read.
        list.performItemClick(null, 2, 2);
        idle();
        assertEquals("第二示例院校", ((TextView) login.findViewById(R.id.libSelectText)).getText().toString());
        login.findViewById(R.id.ensure).performClick();
        idle();

        // Confirming stores the chosen library in DataSetting and moves the same activity on to
        // LoginFrag, which shows the library's name.
        assertEquals("U1YN0871003", DataSetting.getAppsetting().getGlobalLibraryInfo(null).getGlobalLibraryCode());
        assertTrue(shown(login) instanceof LoginFrag);
        assertEquals("第二示例院校", ((TextView) login.findViewById(R.id.libName)).getText().toString());

        // LoginFrag's back button returns to the choice.
        login.findViewById(R.id.back).performClick();
        // The back button swaps the fragment rather than finishing the activity, so the fragment
        // in main_frame changes after idle.
        idle();
        assertTrue(shown(login) instanceof GlobalLibrarySelectFrag);
    }

    @Test
    public void logInOpensHome() throws Exception {
        TestSupport.chooseLibrary();
        final LoginActivity login = loginScreen();
        enter(login, TestSupport.RDID, TestSupport.PASSWORD);
        login.findViewById(R.id.login).performClick();
        // Login runs against the stub server in the background; peekNextStartedActivity leaves the
        // intent in place, so follow can still take it below.
        TestSupport.waitFor("the main screen", () -> shadowOf(login).peekNextStartedActivity() != null);
        assertTrue(login.isFinishing());

        DataSetting ds = DataSetting.getAppsetting();
        assertEquals(TestSupport.RDID, ds.getRdid(null));
        assertEquals(TestSupport.PASSWORD, ds.getPassword(null));
        // The stored login time must lie within the last 60000 ms, meaning it was set by this
        // login.
        assertTrue(System.currentTimeMillis() - ds.getLastLoginTime(null) < 60000);
        final String udid = JPushInterface.getUdid(RuntimeEnvironment.getApplication()).replaceAll("-", "");
        // After login the install is registered again, now with the reader number as the value for
        // this udid.
        TestSupport.waitFor("the ICS registration with the reader", () -> TestSupport.RDID.equals(registrations().get(udid)));

        YUNUserSpaceActivity main = follow(login, YUNUserSpaceActivity.class);
        assertTrue(shown(main) instanceof IndexMainFrag);
        // The home tab's button is disabled while IndexMainFrag is the shown fragment.
        assertFalse(main.findViewById(R.id.index).isEnabled());
    }

    @Test
    public void logOutReturnsToLogin() throws Exception {
        TestSupport.loggedIn();
        YUNUserSpaceActivity main = startApp();
        assertTrue(shown(main) instanceof IndexMainFrag);
        main.findViewById(R.id.aboutMe).performClick();
        // openSwitch becomes enabled only once the Me tab's data has loaded, so the logout click
        // waits for it.
        TestSupport.waitFor("my space loaded", () -> main.findViewById(R.id.openSwitch).isEnabled());
        main.findViewById(R.id.logout).performClick();
        // Logout asks for confirmation first; the dialog's positive button carries the logout
        // label.
        Dialog dialog = ShadowDialog.getLatestDialog();
        TextView positive = (TextView) dialog.findViewById(R.id.positive);
        assertEquals("注销登录", positive.getText().toString());
        positive.performClick();

        // Confirming finishes the main screen, closes the dialog and clears the reader number,
        // password and login time, so each reads back null.
        assertTrue(main.isFinishing());
        assertFalse(dialog.isShowing());
        DataSetting ds = DataSetting.getAppsetting();
        assertNull(ds.getRdid(null));
        assertNull(ds.getPassword(null));
        assertNull(ds.getLastLoginTime(null));
        LoginActivity login = follow(main, LoginActivity.class);
        assertTrue(shown(login) instanceof LoginFrag);
        assertEquals("", ((EditText) login.findViewById(R.id.rdid)).getText().toString());

        // the next reader of this process gets his own space profile, not the one shown before
        ds.setRdid("reader02");
        ds.setPassword("654321");
        // A one-element array lets the callback, which runs later on another path, hand its result
        // back to this method's final local.
        final SpaceReader[] next = new SpaceReader[1];
        ds.getSpaceReader(new SettingGeter<SpaceReader>() {
            @Override
            public void getData(SpaceReader data) {
                next[0] = data;
            }

            @Override
            public void getError() {
            }
        });
        // getError does nothing here, so a failed fetch shows up as this wait timing out rather
        // than as an early failure.
        TestSupport.waitFor("the next reader's profile", () -> next[0] != null);
        assertEquals("reader02", next[0].getRdid());
    }

    // ---- rules and error paths

    /** A login older than VERIFYTIME asks again and opens no tab. */
    @Test
    public void staleLoginAsksAgain() throws Exception {
        TestSupport.loggedIn();
        // Setting the last login to now minus VERIFYTIME minus 60000 ms places it one minute past
        // the allowed age.
        DataSetting.getAppsetting().setLastLoginTime(System.currentTimeMillis() - SettingStatic.VERIFYTIME - 60000);
        YUNUserSpaceActivity main = startApp();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        // The gate's dialog cannot be cancelled, so back cannot get past it; main_frame holds no
        // fragment while it shows.
        assertFalse(shadowOf(dialog).isCancelable());
        assertNull(shown(main));
        dialog.findViewById(R.id.positive).performClick();
        follow(main, LoginActivity.class);
    }

    /** "Please choose" is refused; Me › switch library forgets the library as well as the login. */
    @Test
    public void libraryChoiceRules() throws Exception {
        LoginActivity login = follow(startApp(), LoginActivity.class);
        // Confirming with nothing selected shows a toast, stores no library and stays on the
        // selection fragment.
        login.findViewById(R.id.ensure).performClick();
        idle();
        assertEquals("请选择图书馆", ShadowToast.getTextOfLatestToast());
        assertNull(DataSetting.getAppsetting().getGlobalLibraryInfo(null));
        assertTrue(shown(login) instanceof GlobalLibrarySelectFrag);

        // The second half starts over, logged in, and reaches the switch-library item through the
        // Me tab.
        TestSupport.freshApp();
        TestSupport.loggedIn();
        YUNUserSpaceActivity main = TestSupport.openTab(R.id.aboutMe);
        main.findViewById(R.id.selectLib).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.positive).performClick();
        // Switching library clears both the stored library and the reader number, so the next
        // LoginActivity opens on library selection.
        assertNull(DataSetting.getAppsetting().getGlobalLibraryInfo(null));
        assertNull(DataSetting.getAppsetting().getRdid(null));
        assertTrue(shown(follow(main, LoginActivity.class)) instanceof GlobalLibrarySelectFrag);
    }

    /** Empty fields are refused with their messages; a wrong password fails and stays on login. */
    @Test
    public void loginErrors() throws Exception {
        TestSupport.chooseLibrary();
        LoginActivity login = loginScreen();
        // The reader number is checked before the password: with both empty only the number's
        // message shows, and the password message needs a number entered.
        enter(login, "", "");
        login.findViewById(R.id.login).performClick();
        assertEquals("请输入读者证号", ShadowToast.getTextOfLatestToast());
        enter(login, TestSupport.RDID, "");
        login.findViewById(R.id.login).performClick();
        assertEquals("请输入密码", ShadowToast.getTextOfLatestToast());
        // Neither refusal starts an activity; the checks happen on the login screen before any
        // request goes out.
        assertNull(shadowOf(login).peekNextStartedActivity());

        enter(login, TestSupport.RDID, "wrong");
        final TextView button = (TextView) login.findViewById(R.id.login);
        button.performClick();
        // A wrong password goes to the server, so the wait polls until the failure AlertDialog has
        // been created.
        TestSupport.waitFor("the failure", () -> ShadowAlertDialog.getLatestAlertDialog() != null);
        AlertDialog failed = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(failed.isShowing());
        assertEquals("登录失败", shadowOf(failed).getTitle().toString());
        // After the failure the button shows its login label again and stays clickable, so the
        // reader can retry at once.
        assertEquals("登录", button.getText().toString());
        assertTrue(button.isClickable());
        assertFalse(login.isFinishing());
        assertNull(shadowOf(login).peekNextStartedActivity());
        // No login time is stored for a failed attempt.
        assertNull(DataSetting.getAppsetting().getLastLoginTime(null));
    }

    /** After logging out, a failed login does not count as logged in at the next start. */
    @Test
    public void failedLoginAfterLogoutIsNotLoggedIn() throws Exception {
        TestSupport.loggedIn();
        YUNUserSpaceActivity main = TestSupport.openTab(R.id.aboutMe);
        main.findViewById(R.id.logout).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.positive).performClick();
        LoginActivity login = follow(main, LoginActivity.class);
        enter(login, TestSupport.RDID, "wrong");
        login.findViewById(R.id.login).performClick();
        TestSupport.waitFor("the failure", () -> ShadowAlertDialog.getLatestAlertDialog() != null);

        // Although a reader number may still be entered, a fresh start shows no fragment and puts
        // the login gate's dialog up again.
        YUNUserSpaceActivity again = startApp();
        assertNull(shown(again));
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
    }

    // ---- helpers

    private static Map<String, String> registrations() throws Exception {
        // Takes the shared data object from the stub server; pushRegistrations maps a udid to the
        // reader number sent with it.
        stubserver.Data data = TestSupport.server().data;
        synchronized (data) {
            // The map is copied while holding data's monitor, and the copy is returned, so polling
            // lambdas read a snapshot rather than the server's live map.
            return new java.util.HashMap<String, String>(data.pushRegistrations);
        }
    }

    private static void idle() {
        // Runs every task now queued on the main looper, so posted UI work finishes before the
        // caller asserts.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static YUNUserSpaceActivity startApp() {
        // setup takes the activity through create, start and resume; idle then runs whatever those
        // steps posted.
        YUNUserSpaceActivity a = Robolectric.buildActivity(YUNUserSpaceActivity.class).setup().get();
        idle();
        return a;
    }

    /** Through the login gate's dialog to the login screen. */
    private static LoginActivity loginScreen() {
        YUNUserSpaceActivity main = startApp();
        // Assumes the gate's dialog is the latest dialog; its positive button leads to
        // LoginActivity.
        ShadowDialog.getLatestDialog().findViewById(R.id.positive).performClick();
        return follow(main, LoginActivity.class);
    }

    private static <T extends Activity> T follow(Activity from, Class<T> next) {
        // getNextStartedActivity removes the intent it returns, so each started screen can be
        // followed once; the class name is asserted before building.
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(next.getName(), intent.getComponent().getClassName());
        T a = Robolectric.buildActivity(next, intent).setup().get();
        idle();
        return a;
    }

    private static Object shown(FragmentActivity a) {
        // Returns null when main_frame holds no fragment, which is how the tests see that no tab
        // was opened.
        return a.getSupportFragmentManager().findFragmentById(R.id.main_frame);
    }

    /**
     * Sets both text fields directly; the caller clicks login afterwards.
     */
    private static void enter(Activity login, String rdid, String password) {
        ((EditText) login.findViewById(R.id.rdid)).setText(rdid);
        ((EditText) login.findViewById(R.id.password)).setText(password);
    }
}
