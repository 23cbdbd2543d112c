/*
 * Opens each listed activity and each SecondActivity screen key under Robolectric, and gathers
 * every failure instead of stopping at the first, so one assertion names all broken screens. Both
 * tests go through open. It builds the activity, runs the main looper in settle so queued answers
 * can arrive, and asks shown whether the activity is still up with its main_frame fragment added
 * and attached, then tears it down. Crashes on background threads reach the test through
 * threadErrors, which the handler set in setUp fills, and shown rethrows them. screens supplies
 * each key with the extras built from sample domain objects below.
 */
package com.telrivo.yunspace;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;

import com.telrivo.yunspace.domain.AdditionalResult;
import com.telrivo.yunspace.domain.ApiFttReqLiterature;
import com.telrivo.yunspace.domain.Biblios;
import com.telrivo.yunspace.domain.Book;
import com.telrivo.yunspace.domain.BookAdditional;
import com.telrivo.yunspace.domain.HelpFaq;
import com.telrivo.yunspace.domain.Holding;
import com.telrivo.yunspace.domain.InformationDTO;
import com.telrivo.yunspace.domain.Knowledge;
import com.telrivo.yunspace.domain.MaaApplyResult;
import com.telrivo.yunspace.domain.MaaIntroduce;
import com.telrivo.yunspace.domain.Mail;
import com.telrivo.yunspace.domain.RcGroup;
import com.telrivo.yunspace.domain.Reader;
import com.telrivo.yunspace.domain.SpaceReader;
import com.telrivo.yunspace.userinterface.DebugAddressActivity;
import com.telrivo.yunspace.userinterface.LoginActivity;
import com.telrivo.yunspace.userinterface.Main2;
import com.telrivo.yunspace.userinterface.MainActivity;
import com.telrivo.yunspace.userinterface.SecondActivity;
import com.telrivo.yunspace.userinterface.YUNUserSpaceActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.io.PrintWriter;
import java.io.StringWriter;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Every activity and every screen key of SecondActivity opens without a crash. */
@RunWith(RobolectricTestRunner.class)
public class ScreensTest {
    /**
     * Synchronized because the uncaught handler adds from the dying thread while the test thread
     * reads and clears the list.
     */
    private final List<Throwable> threadErrors = Collections.synchronizedList(new ArrayList<Throwable>());

    @Before
    public void setUp() throws Exception {
        // Both TestSupport calls run before every test, so each test starts from the state they
        // leave.
        TestSupport.freshApp();
        TestSupport.loggedIn();
        // request threads that die would otherwise only print
        Thread.setDefaultUncaughtExceptionHandler((t, e) -> threadErrors.add(e));
    }

    @Test
    public void everyActivityOpens() throws Exception {
        List<String> failures = new ArrayList<String>();
        // Each activity is opened with an empty Intent, and its simple class name labels its
        // failure text.
        Class<?>[] activities = {YUNUserSpaceActivity.class, LoginActivity.class, DebugAddressActivity.class,
                MainActivity.class, Main2.class};
        for (Class<?> c : activities) {
            // The cast is needed because the array is typed Class<?>; every entry listed is an
            // Activity subclass.
            @SuppressWarnings("unchecked")
            String failure = open((Class<? extends Activity>) c, new Intent(), c.getSimpleName());
            if (failure != null) failures.add(failure);
        }
        // The failures are joined with blank lines into the assertion message; an empty list
        // passes.
        assertTrue(String.join("\n\n", failures), failures.isEmpty());
    }

    @Test
    public void everyScreenKeyOpens() throws Exception {
        List<String> failures = new ArrayList<String>();
        for (Map.Entry<Integer, Bundle> e : screens().entrySet()) {
            // The key is put after the extras, so it overrides a same-named entry that the Bundle
            // might carry.
            Intent intent = new Intent().putExtras(e.getValue()).putExtra(SecondActivity.FRAGMENTTYPE, e.getKey());
            String failure = open(SecondActivity.class, intent, "key " + e.getKey());
            if (failure != null) failures.add(failure);
        }
        // The message starts with the count, for example "2 screens failed:", followed by each
        // trace.
        assertTrue(failures.size() + " screens failed:\n" + String.join("\n\n", failures), failures.isEmpty());
    }

    /** Opens the activity, lets its first requests come back, checks it is still shown, closes it. */
    private String open(Class<? extends Activity> c, Intent intent, String name) {
        // Stays null when buildActivity or setup throws, which skips the teardown below.
        ActivityController<? extends Activity> controller = null;
        String failure;
        try {
            controller = Robolectric.buildActivity(c, intent).setup();
            settle();
            failure = shown(controller.get(), name);
        } catch (Throwable t) {
            // Any Throwable, including an AssertionError or a thread error rethrown by shown,
            // becomes the failure text with its full stack trace.
            failure = name + ": " + trace(t);
        }
        if (controller != null) {
            try {
                // Teardown is always tried; a closing error is only reported when opening
                // succeeded, so the first cause is the one kept.
                controller.pause().stop().destroy();
            } catch (Throwable t) {
                if (failure == null) failure = name + " (closing): " + trace(t);
            }
        }
        return failure;
    }

    private String shown(Activity activity, String name) throws Throwable {
        // a late answer of the screen before may land here too; its trace tells
        if (!threadErrors.isEmpty()) {
            // Only the first error is rethrown; clearing drops the rest so they are not charged to
            // the next screen.
            Throwable t = threadErrors.get(0);
            threadErrors.clear();
            throw t;
        }
        // An activity that finished itself, for example because an extra it needs was missing,
        // counts as a failure.
        if (activity.isFinishing()) return name + ": finished";
        // Only fragment activities are checked for main_frame; any other activity passes once it
        // is not finishing.
        if (activity instanceof FragmentActivity) {
            Fragment f = ((FragmentActivity) activity).getSupportFragmentManager().findFragmentById(R.id.main_frame);
            if (f == null || !f.isAdded()) return name + ": no fragment added";
            // A detached view means the fragment was added but its view never reached the window.
            if (f.getView() == null || !f.getView().isAttachedToWindow()) return name + ": fragment view not shown";
        }
        return null;
    }

    private static String trace(Throwable t) {
        // Renders the trace as text so it can go into the collected failure message.
        StringWriter w = new StringWriter();
        t.printStackTrace(new PrintWriter(w));
        return w.toString();
    }

    /** Runs the main looper for a while, so answers from the replacement server reach the screen. */
    private static void settle() throws InterruptedException {
        // Real time passes here: 1500 ms with an idle every 20 ms gives about 75 passes, so work
        // posted by real background threads is run as it arrives.
        long end = System.currentTimeMillis() + 1500;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        // delayed posts (e.g. the IRMS detail's 2 s broadcast)
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
    }

    /** Screen key → the extras its callers hand over. 124 has no screen. */
    private static Map<Integer, Bundle> screens() {
        // LinkedHashMap keeps insertion order, so keys are opened and reported in ascending order.
        Map<Integer, Bundle> m = new LinkedHashMap<Integer, Bundle>();
        // Keys 100 to 167 inclusive without 124 give 67 screens; each starts with an empty Bundle,
        // so a key not filled below opens with no extras.
        for (int key = 100; key <= 167; key++) {
            if (key != 124) m.put(key, new Bundle());
        }
        // One Biblios is shared by several keys and wrapped in the Book, so the book record number
        // 100001 is the same on every screen that gets one.
        Biblios biblios = biblios();
        Book book = new Book(biblios, new ArrayList<Holding>());
        MaaIntroduce space = space();

        m.get(103).putSerializable("mail", mail());
        m.get(104).putString("isbn", "9787544270830");
        m.get(106).putSerializable("HelpFAQ", faq());
        m.get(107).putSerializable("biblios", biblios);
        m.get(108).putSerializable("rcGroup", group());
        m.get(111).putSerializable("biblios", biblios);
        m.get(113).putSerializable("InformationDTO", notice());
        m.get(114).putLong("Bookrecno", biblios.getBookrecno());
        m.get(117).putString("searchWord", "三体");
        m.get(117).putString("searchWay", "title");
        m.get(123).putSerializable("spaceReader", spaceReader());
        m.get(123).putSerializable("opacReader", reader());
        m.get(123).putInt("editType", 10);
        m.get(130).putLong("bookrecno", biblios.getBookrecno());
        m.get(134).putSerializable("knowledge", knowledge());
        m.get(147).putSerializable("ApiFttReqLiterature", transfer());
        m.get(148).putString("seachWord", "");
        m.get(156).putString("defaultItemNo", "MAA0001");
        // These eleven keys receive the same space, item number and selected date and time.
        for (int key : new int[]{149, 150, 151, 152, 153, 154, 159, 160, 161, 162, 163}) {
            m.get(key).putSerializable("MaaIntroduce", space);
            m.get(key).putString("itemNo", space.getItemNo());
            m.get(key).putString("seachWord", "");
            m.get(key).putBoolean("showinfo", true);
            m.get(key).putSerializable("selectDate", new Date());
            m.get(key).putString("selectTime", "14:00-16:00");
        }
        m.get(155).putSerializable("MaaApplyResult", applyResult());
        m.get(155).putString("maaNo", "MAA0001");
        m.get(165).putSerializable("book", book);
        m.get(165).putSerializable("biblios", biblios);
        m.get(166).putSerializable("book", book);
        m.get(167).putSerializable("summary", summary());
        return m;
    }

    /**
     * A filled catalogue record whose bookrecno is read back for the long extras of keys 114 and
     * 130.
     */
    private static Biblios biblios() {
        Biblios b = new Biblios();
        b.setBookrecno(100001L);
        b.setTitle("红楼梦");
        b.setAuthor("(清)曹雪芹, 高鹗著");
        b.setPublisher("人民文学出版社");
        b.setPubdate("2008");
        b.setIsbn("9787020065202");
        b.setClassNo("I242.4");
        b.setBooktype(1);
        return b;
    }

    private static Mail mail() {
        Mail m = new Mail();
        m.setId(1);
        m.setRdid(TestSupport.RDID);
        m.setTitle("图书即将到期提醒");
        m.setContent("您借阅的图书将于近日到期。");
        m.setCreateDate(new Date());
        m.setState(1);
        m.setType(1);
        m.setFromName("流通部");
        return m;
    }

    private static HelpFaq faq() {
        HelpFaq f = new HelpFaq();
        f.setId(1);
        f.setTitle("如何在手机上续借图书？");
        f.setContent("登录后进入“我的借阅”即可续借。");
        f.setAdminName("王琳");
        f.setEditDate(new Date());
        f.setSysname("参考咨询");
        return f;
    }

    private static RcGroup group() {
        RcGroup g = new RcGroup();
        g.setId(1);
        g.setGroupNo("G01");
        g.setGroupName("参考咨询部");
        return g;
    }

    private static InformationDTO notice() {
        InformationDTO n = new InformationDTO();
        n.setId(1);
        n.setTitle("寒假开馆时间通知");
        n.setHits(10);
        n.setCreateDate(new Date());
        return n;
    }

    private static Reader reader() {
        Reader r = new Reader();
        r.setRdid(TestSupport.RDID);
        r.setRdName("张明");
        r.setRdLoginId("13800000001");
        r.setRdEmail("zhangming@example.com");
        r.setRdPhone("0871-65031001");
        return r;
    }

    private static SpaceReader spaceReader() {
        SpaceReader s = new SpaceReader();
        s.setRdid(TestSupport.RDID);
        s.setSignature("书山有路勤为径");
        return s;
    }

    private static Knowledge knowledge() {
        Knowledge k = new Knowledge();
        k.setInfoNO("KB0001");
        k.setInfoTitle("中国知网（CNKI）校外访问方法");
        k.setTypeName("数据库使用");
        k.setInfoType("1");
        return k;
    }

    private static ApiFttReqLiterature transfer() {
        ApiFttReqLiterature r = new ApiFttReqLiterature();
        r.setReqNo("FT202403150001");
        r.setReqDate(new Date());
        r.setFstateNo("S1");
        r.setFstate("已处理");
        r.setPublicationName("图书情报工作");
        r.setArticleAuthor("刘洋; 周敏");
        return r;
    }

    private static MaaIntroduce space() {
        MaaIntroduce s = new MaaIntroduce();
        s.setId(1);
        s.setItemNo("R101");
        s.setItemName("一楼研讨室A");
        s.setTypeNo("T01");
        s.setTypeName("研讨室");
        s.setItemNum(1);
        s.setItemIntroduce("可容纳6人。");
        s.setBetime("08:00");
        s.setEntime("22:00");
        s.setCancelTime("60");
        s.setItemState("1");
        s.setNeedApply("0");
        s.setNeedAdmin("0");
        s.setUseForm("1");
        s.setDateType("1");
        s.setIsCanComment(1);
        s.setIsBook(0);
        s.setCommentIsopen("1");
        s.setIcon("upload/icon/R101.png");
        // The apply window runs from one day (86400000 ms) before now to 30 days after, so the
        // moment of the test lies inside it.
        s.setApplyBDate(new Date(System.currentTimeMillis() - 86400000L));
        s.setApplyEDate(new Date(System.currentTimeMillis() + 30 * 86400000L));
        return s;
    }

    private static MaaApplyResult applyResult() {
        MaaApplyResult r = new MaaApplyResult();
        r.setId(1);
        r.setMaaNo("MAA0001");
        r.setItemNo("R101");
        r.setItemName("一楼研讨室A");
        r.setState("已预约");
        r.setStateInt(1);
        r.setMaaTime("14:00-16:00");
        r.setApplyDate(new Date());
        r.setUseBDate(new Date());
        r.setUseEDate(new Date());
        // One day ahead, so the moment of the test is still before the cancel limit.
        r.setCanCancelTime(new Date(System.currentTimeMillis() + 86400000L));
        return r;
    }

    private static BookAdditional summary() {
        // The summary text is nested in an AdditionalResult held by the BookAdditional handed to
        // key 167.
        AdditionalResult r = new AdditionalResult();
        r.setSummary("以贾、史、王、薛四大家族的兴衰为背景。");
        BookAdditional a = new BookAdditional();
        a.setIsbn("9787020065202");
        a.setResult(r);
        return a;
    }
}
