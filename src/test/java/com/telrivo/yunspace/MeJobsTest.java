/*
 * Drives the Me tab, the profile and its edit screens, the space switch, the about screen's update
 * check and the key-121 dashboard under Robolectric, against the server that TestSupport starts.
 * Each test begins from a fresh, logged-in app. setUp snapshots the reader's email, login id,
 * phone, signature and isOpen, plus the update's versionCode, and tearDown writes them back under
 * the data lock. The helpers chain: meTab opens the tab, profile clicks through to the info screen
 * and waits for it to fill, and edit opens one edit screen from there, types and saves. Tests that
 * call TestSupport.proxyDown rely on proxyUp, which tearDown also calls.
 */
package com.telrivo.yunspace;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.os.Parcel;
import android.support.v4.content.FileProvider;
import android.widget.EditText;
import android.widget.ToggleButton;

import com.telrivo.yunspace.setting.DataSetting;
import com.telrivo.yunspace.userinterface.SecondActivity;
import com.telrivo.yunspace.userinterface.YUNUserSpaceActivity;
import com.telrivo.yunspace.userinterface.fragments.AboutMeFrag;
import com.telrivo.yunspace.userinterface.fragments.CaputreInfoFrag;
import com.telrivo.yunspace.userinterface.fragments.ProfileEditFrag;
import com.telrivo.yunspace.userinterface.fragments.SettingFrag;
import com.telrivo.yunspace.userinterface.fragments.UserInfoFrag;

import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

import stubserver.Data;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The Me tab and the personal dashboard, key 121, against the replacement server. */
@RunWith(RobolectricTestRunner.class)
public class MeJobsTest {
    /**
     * The server's model, reached through TestSupport.server(). Tests read and write it under
     * synchronized (data), and holding that lock also holds back the server's answers, as the
     * switch test uses.
     */
    private Data data;
    /**
     * Kept in this order: email, login id, phone, signature, then isOpen as text. tearDown reads
     * them back by index, so both places must change together.
     */
    private String[] saved;
    /**
     * The update's version code as the server first had it. It is restored in tearDown and again
     * midway through the update-check test.
     */
    private String savedVersionCode;

    @BeforeClass
    public static void proxy() throws Exception {
        // Brings the server up once, before any test of this class runs.
        TestSupport.server();
    }

    @Before
    public void setUp() throws Exception {
        // The app is reset first, then logged in, so the snapshot below is taken for the logged-in
        // reader.
        TestSupport.freshApp();
        TestSupport.loggedIn();
        data = TestSupport.server().data;
        Data.Reader r = reader();
        // isOpen is an int, so it is kept as text. For example, 1 becomes "1" here, and tearDown
        // parses it back to 1.
        saved = new String[]{r.rdEmail, r.rdLoginId, r.rdPhone, r.signature, String.valueOf(r.isOpen)};
        savedVersionCode = data.appUpdate.getString("versionCode");
    }

    /** Puts back what the tests changed on the server, which other test classes share. */
    @After
    public void tearDown() throws Exception {
        // Brought up first, so a test that stopped between proxyDown and proxyUp does not leave
        // the next test without a network.
        TestSupport.proxyUp();
        // Holding the lock keeps the server from answering while the fields are put back.
        synchronized (data) {
            Data.Reader r = reader();
            r.rdEmail = saved[0];
            r.rdLoginId = saved[1];
            r.rdPhone = saved[2];
            r.signature = saved[3];
            r.isOpen = Integer.parseInt(saved[4]);
            data.appUpdate.put("versionCode", savedVersionCode);
        }
    }

    // ---- helpers

    private Data.Reader reader() {
        // The logged-in reader's record, keyed by TestSupport.RDID. setUp, tearDown and the
        // assertions all read this same entry.
        return data.readers.get(TestSupport.RDID);
    }

    /** The app started logged in, with the Me tab chosen. */
    private static YUNUserSpaceActivity meTab() throws Exception {
        // Returns once the switch view exists. The switch can still be disabled until the server
        // answers, so callers that need it wait for isEnabled themselves.
        YUNUserSpaceActivity main = TestSupport.openTab(R.id.aboutMe);
        TestSupport.waitFor("the Me tab", () -> main.findViewById(R.id.openSwitch) != null);
        return main;
    }

    private static boolean portraitShown(Activity a) {
        // The portrait counts as loaded once its measured picture width equals 96.
        return TestSupport.pictureWidth(a.findViewById(R.id.portrait)) == 96;
    }

    /** Me › 个人信息, once the reader, the signature and the portrait are shown. */
    private static ActivityController<SecondActivity> profile(YUNUserSpaceActivity main) throws Exception {
        main.findViewById(R.id.userInfo).performClick();
        // The click only records an intent. started takes it, and it must carry key 122 before a
        // screen is built from it.
        Intent i = TestSupport.started(main);
        assertEquals(122, i.getIntExtra(SecondActivity.FRAGMENTTYPE, 0));
        // setup runs the lifecycle up to a visible activity, so the fragment is already attached
        // when it is looked up.
        ActivityController<SecondActivity> info = Robolectric.buildActivity(SecondActivity.class, i).setup();
        SecondActivity a = info.get();
        TestSupport.fragment(a, UserInfoFrag.class);
        // Waits on the name, the signature and the portrait together, so no test reads a
        // half-filled profile.
        TestSupport.waitFor("the profile", () -> TestSupport.text(a, R.id.userName).length() > 0
                && TestSupport.text(a, R.id.signature).length() > 0 && portraitShown(a));
        // The controller is returned rather than the activity, so tests can pause and resume the
        // screen to make it show fresh values.
        return info;
    }

    /** Opens an edit button of the profile, types the value and taps 保存. */
    private static SecondActivity edit(SecondActivity info, int button, int type, String value) throws Exception {
        info.findViewById(button).performClick();
        // the extras travel as a parcel, as between activities on a device
        Parcel parcel = Parcel.obtain();
        // getNextStartedActivity also takes the intent off the queue, so each edit click is read
        // exactly once.
        shadowOf(info).getNextStartedActivity().writeToParcel(parcel, 0);
        // Rewinds to the start; without this, createFromParcel would begin reading at the end of
        // the written data.
        parcel.setDataPosition(0);
        Intent i = Intent.CREATOR.createFromParcel(parcel);
        parcel.recycle();
        // Key 123 and the edit type must both survive the parcel. For example, the signature
        // button sends ProfileEditFrag.SIGNATURE.
        assertEquals(123, i.getIntExtra(SecondActivity.FRAGMENTTYPE, 0));
        assertEquals(type, i.getIntExtra(ProfileEditFrag.BUNDLE_EDITTYPE, 0));
        SecondActivity edit = Robolectric.buildActivity(SecondActivity.class, i).setup().get();
        ((EditText) edit.findViewById(R.id.text)).setText(value);
        // Taps the menu item that saves the typed value.
        TestSupport.menu(edit).performClick();
        // Waits until the menu is enabled again, which happens once the server has answered,
        // whether the save worked or not.
        TestSupport.waitFor("the answer", () -> TestSupport.menu(edit).isEnabled());
        // Returned so the caller can finish this edit screen before opening the next one.
        return edit;
    }

    // ---- profile

    @Test
    public void profileShowsTheReaderTheSpaceAndThePortrait() throws Exception {
        SecondActivity info = profile(meTab()).get();
        assertEquals("张明", TestSupport.text(info, R.id.userName));
        assertEquals(TestSupport.RDID, TestSupport.text(info, R.id.rdid));
        assertEquals("书山有路勤为径", TestSupport.text(info, R.id.signature));
        assertEquals("zhangming@example.com", TestSupport.text(info, R.id.email));
        assertEquals("13800000001", TestSupport.text(info, R.id.mobile));
        assertEquals("0871-65031001", TestSupport.text(info, R.id.phone));
        // The loaded reader is also stored through DataSetting, not only shown on screen.
        assertEquals("张明", DataSetting.getAppsetting().getReader(null).getRdName());
        // After the profile loads, the stored login status is 1.
        assertEquals(1, (int) DataSetting.getAppsetting().getLoginStatic(null));
    }

    @Test
    public void profileErrorOffersRetryAndNoClosesTheScreen() throws Exception {
        YUNUserSpaceActivity main = meTab();
        // Waits for the tab's own request to finish before cutting the network, so only the
        // profile request fails.
        TestSupport.waitFor("the switch", () -> main.findViewById(R.id.openSwitch).isEnabled());
        TestSupport.proxyDown();

        // no: the screen closes
        main.findViewById(R.id.userInfo).performClick();
        // The screen started with key 122, whose load fails while the network is down.
        SecondActivity first = TestSupport.next(main, 122);
        TestSupport.waitFor("the error", () -> TestSupport.dialogText().contains("获取您的个人信息失败！"));
        // Pressing the negative button on the error dialog finishes the profile screen.
        ShadowDialog.getLatestDialog().findViewById(R.id.negative).performClick();
        assertTrue(first.isFinishing());

        // retry once the network is back: the profile shows and the question goes away
        main.findViewById(R.id.userInfo).performClick();
        SecondActivity info = TestSupport.next(main, 122);
        TestSupport.waitFor("the error", () -> TestSupport.dialogText().contains("获取您的个人信息失败！"));
        // The dialog is kept before the network returns, so pressing retry sends a second request
        // that reaches the server.
        Dialog error = ShadowDialog.getLatestDialog();
        TestSupport.proxyUp();
        error.findViewById(R.id.positive).performClick();
        TestSupport.waitFor("the reader", () -> "张明".equals(TestSupport.text(info, R.id.userName)));
        assertFalse(error.isShowing());
        // Neither the error nor a loading dialog is left on screen.
        assertFalse(TestSupport.dialogText().contains("正在加载数据"));
    }

    // ---- edit

    @Test
    public void editedSignatureAndEmailReachTheServerAndTheProfile() throws Exception {
        ActivityController<SecondActivity> infoScreen = profile(meTab());
        SecondActivity info = infoScreen.get();

        // The server's record changes as soon as the save succeeds, as reader() shows.
        SecondActivity sig = edit(info, R.id.signatureEdit, ProfileEditFrag.SIGNATURE, "学而不思则罔");
        assertTrue(TestSupport.dialogText(), TestSupport.dialogText().contains("修改成功"));
        assertEquals("学而不思则罔", reader().signature);
        // Finishing the edit screen goes back to the profile before the next edit.
        sig.finish();

        SecondActivity mail = edit(info, R.id.EMailEdit, ProfileEditFrag.EMAIL, "zm@mail.example.org");
        assertTrue(TestSupport.dialogText(), TestSupport.dialogText().contains("修改成功"));
        assertEquals("zm@mail.example.org", reader().rdEmail);
        mail.finish();

        // back on the profile
        infoScreen.pause().resume();
        assertEquals("学而不思则罔", TestSupport.text(info, R.id.signature));
        assertEquals("zm@mail.example.org", TestSupport.text(info, R.id.email));
        // The local copy of the reader holds the new email too.
        assertEquals("zm@mail.example.org", DataSetting.getAppsetting().getReader(null).getRdEmail());

        // emptied: the server keeps it empty too
        SecondActivity cleared = edit(info, R.id.EMailEdit, ProfileEditFrag.EMAIL, "");
        assertTrue(TestSupport.dialogText(), TestSupport.dialogText().contains("修改成功"));
        assertEquals("", reader().rdEmail);
        cleared.finish();
    }

    @Test
    public void rejectedOrFailedEditsSayWhyAndKeepTheOldValues() throws Exception {
        ActivityController<SecondActivity> infoScreen = profile(meTab());
        SecondActivity info = infoScreen.get();

        // the server's messages for a bad mobile number
        SecondActivity mobile = edit(info, R.id.mobileEdit, ProfileEditFrag.MOBILE, "12345");
        String shown = TestSupport.dialogText();
        assertTrue(shown, shown.contains("修改失败") && shown.contains("手机号码应为11位数字"));
        // rdLoginId holds the mobile number, and it keeps the old value.
        assertEquals("13800000001", reader().rdLoginId);
        mobile.finish();

        // no network: the update error, for the phone and for the signature
        TestSupport.proxyDown();
        SecondActivity phone = edit(info, R.id.phoneEdit, ProfileEditFrag.PHONE, "0871-65039999");
        assertTrue(TestSupport.dialogText().contains("修改失败，请稍后再试"));
        phone.finish();
        SecondActivity sig = edit(info, R.id.signatureEdit, ProfileEditFrag.SIGNATURE, "不会保存");
        assertTrue(TestSupport.dialogText().contains("修改失败，请稍后再试"));
        sig.finish();
        // The network comes back before the reload, so the screen shows what the server still
        // holds.
        TestSupport.proxyUp();

        // After the reload, the screen and the server both keep every value from before the failed
        // edits.
        infoScreen.pause().resume();
        assertEquals("13800000001", TestSupport.text(info, R.id.mobile));
        assertEquals("0871-65031001", TestSupport.text(info, R.id.phone));
        assertEquals("书山有路勤为径", TestSupport.text(info, R.id.signature));
        assertEquals("0871-65031001", reader().rdPhone);
        assertEquals("书山有路勤为径", reader().signature);
    }

    // ---- open or close my space

    @Test
    public void spaceSwitchSendsIsOpenAndKeepsIt() throws Exception {
        // Built directly rather than through meTab, so the tab click can happen while the lock is
        // held.
        YUNUserSpaceActivity main = Robolectric.buildActivity(YUNUserSpaceActivity.class).setup().get();
        ToggleButton open;
        synchronized (data) { // holds the server's answer back
            main.findViewById(R.id.aboutMe).performClick();
            // Runs the main looper's pending work, so the tab is built while the server's answer
            // is still held back.
            shadowOf(Looper.getMainLooper()).idle();
            open = (ToggleButton) main.findViewById(R.id.openSwitch);
            assertFalse(open.isEnabled());
        }
        // Once the lock is released the answer comes through. The switch starts checked because
        // the reader's isOpen is 1.
        TestSupport.waitFor("the space reader", open::isEnabled);
        assertTrue(open.isChecked());

        open.performClick();
        // The click disables the switch until the update has been answered.
        assertFalse(open.isEnabled());
        TestSupport.waitFor("the answer", open::isEnabled);
        assertFalse(open.isChecked());
        // Both the server and the local copy now hold 0.
        assertEquals(0, reader().isOpen);
        assertEquals(0, (int) DataSetting.getAppsetting().getSpaceReader(null).getIsOpen());

        // the tab built again shows the kept state
        main.findViewById(R.id.index).performClick();
        main.findViewById(R.id.aboutMe).performClick();
        TestSupport.waitFor("the Me tab again", () -> main.findViewById(R.id.openSwitch) != null
                && main.findViewById(R.id.openSwitch) != open);
        ToggleButton again = (ToggleButton) main.findViewById(R.id.openSwitch);
        assertTrue(again.isEnabled());
        assertFalse(again.isChecked());
    }

    @Test
    public void failedSwitchUpdateRevertsToTheConfirmedState() throws Exception {
        YUNUserSpaceActivity main = meTab();
        ToggleButton open = (ToggleButton) main.findViewById(R.id.openSwitch);
        TestSupport.waitFor("the space reader", open::isEnabled);
        TestSupport.proxyDown();
        // The toggle flips to unchecked at once, before the update has been answered.
        open.performClick();
        assertFalse(open.isChecked());
        TestSupport.waitFor("the error", open::isEnabled);
        // When the update fails, the switch goes back to checked, and the server and local copy
        // both keep 1.
        assertTrue(open.isChecked());
        assertEquals(1, reader().isOpen);
        assertEquals(1, (int) DataSetting.getAppsetting().getSpaceReader(null).getIsOpen());
    }

    // ---- about and update

    @Test
    public void aboutChecksDownloadsAndInstallsTheUpdate() throws Exception {
        // Storage is set to mounted before the about screen opens.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        YUNUserSpaceActivity main = meTab();
        main.findViewById(R.id.aboutApp).performClick();
        // Key 141 opens the about screen, which shows the app's version.
        SecondActivity about = TestSupport.next(main, 141);
        assertEquals("当前版本：1.0", TestSupport.text(about, R.id.appVersion));

        about.findViewById(R.id.checkUpdate).performClick();
        TestSupport.waitFor("the update dialog", () -> TestSupport.dialogText().contains("发现新版本 1.1.0"));
        assertTrue(TestSupport.dialogText().contains("优化图书检索速度"));
        Dialog ask = ShadowDialog.getLatestDialog();
        // Pressing yes closes the update dialog, and the newest dialog is then the download's
        // progress dialog.
        ask.findViewById(R.id.positive).performClick();
        assertFalse("the update dialog stays open", ask.isShowing());
        android.app.ProgressDialog progress = (android.app.ProgressDialog) ShadowDialog.getLatestDialog();
        assertTrue(progress.isShowing());

        // The installer intent is read as soon as it is started. The test then separately waits
        // for the progress dialog to close.
        TestSupport.waitFor("the install", () -> shadowOf(about).peekNextStartedActivity() != null);
        Intent install = shadowOf(about).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, install.getAction());
        assertEquals("application/vnd.android.package-archive", install.getType());
        Uri uri = install.getData();
        TestSupport.waitFor("the download's end", () -> !progress.isShowing());
        // The progress ends at its maximum, 100 of 100.
        assertEquals(100, progress.getMax());
        assertEquals(100, progress.getProgress());
        // the APK stays in the app's own files, where other apps can't replace it; the installer
        // is granted a content URI that reads it
        File apk = new File(about.getFilesDir(), "download/云空间1.1.0");
        // The whole file has arrived: 204800 bytes, which is 200 × 1024.
        assertEquals(204800, apk.length());
        // Nothing is written to the external download folder, even though storage is mounted.
        assertFalse(new File(Environment.getExternalStorageDirectory(), "download/云空间1.1.0").exists());
        // The URI must match what FileProvider builds for this exact file with this authority.
        assertEquals(FileProvider.getUriForFile(about, "com.telrivo.yunspace.fileprovider", apk), uri);
        assertTrue((install.getFlags() & Intent.FLAG_GRANT_READ_URI_PERMISSION) != 0);
    }

    @Test
    public void updateCheckSaysWhenUpToDateOrUnreachableAndNeedsStorage() throws Exception {
        YUNUserSpaceActivity main = meTab();
        main.findViewById(R.id.aboutApp).performClick();
        SecondActivity about = TestSupport.next(main, 141);

        // same version code as the app
        synchronized (data) {
            // A versionCode of "1" is not newer than the app's, so the check ends in a toast and
            // no dialog appears.
            data.appUpdate.put("versionCode", "1");
        }
        about.findViewById(R.id.checkUpdate).performClick();
        TestSupport.waitFor("the answer", () -> "已是最新版本".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(TestSupport.dialogText().contains("发现新版本"));

        // no network
        TestSupport.proxyDown();
        about.findViewById(R.id.checkUpdate).performClick();
        TestSupport.waitFor("the answer", () -> "连接超时，请检查网络".equals(ShadowToast.getTextOfLatestToast()));
        TestSupport.proxyUp();

        // a newer version but no storage mounted: nothing is downloaded or installed
        synchronized (data) {
            // The newer code is put back so the next check finds an update.
            data.appUpdate.put("versionCode", savedVersionCode);
        }
        // With storage removed, the download dialog still opens and closes, but no installer is
        // started.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_REMOVED);
        about.findViewById(R.id.checkUpdate).performClick();
        TestSupport.waitFor("the update dialog", () -> TestSupport.dialogText().contains("发现新版本 1.1.0"));
        ShadowDialog.getLatestDialog().findViewById(R.id.positive).performClick();
        Dialog progress = ShadowDialog.getLatestDialog();
        TestSupport.waitFor("the download's end", () -> !progress.isShowing());
        assertNull(shadowOf(about).getNextStartedActivity());
    }

    // ---- key 121, the personal dashboard

    @Test
    public void dashboardOpensByKeyShowsTheReaderAndLinksToItsScreens() throws Exception {
        // Started directly with key 121, rather than from a tab.
        Intent open = new Intent(org.robolectric.RuntimeEnvironment.getApplication(), SecondActivity.class);
        open.putExtra(SecondActivity.FRAGMENTTYPE, 121);
        SecondActivity me = Robolectric.buildActivity(SecondActivity.class, open).setup().get();
        TestSupport.fragment(me, AboutMeFrag.class);
        TestSupport.waitFor("the dashboard", () -> TestSupport.text(me, R.id.userName).length() > 0
                && TestSupport.text(me, R.id.signature).length() > 0 && portraitShown(me));
        assertEquals("张明", TestSupport.text(me, R.id.userName));
        // The reader's score, as the server reports it, is shown as text.
        assertEquals("120", TestSupport.text(me, R.id.rdScore));
        // The signature is shown with a label in front of it, unlike the profile screen.
        assertEquals("个性签名：书山有路勤为径", TestSupport.text(me, R.id.signature));

        // Each link starts a screen whose key and fragment are checked: 122 for the profile, 125
        // for settings, 101 for the scan intro.
        me.findViewById(R.id.userInfo).performClick();
        TestSupport.fragment(TestSupport.next(me, 122), UserInfoFrag.class);
        me.findViewById(R.id.setting).performClick();
        TestSupport.fragment(TestSupport.next(me, 125), SettingFrag.class);
        me.findViewById(R.id.recommend).performClick();
        TestSupport.fragment(TestSupport.next(me, 101), CaputreInfoFrag.class);
    }
}
