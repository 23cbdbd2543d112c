/*
 * Robolectric tests of the Home tab of YUNUserSpaceActivity against the stub server's Data. They
 * cover the banner slideshow and its fallback, daily sign-in, the message box and mail deletion,
 * notices, new and hot book recommendations, and paging in each list. Every test starts from a
 * fresh logged-in app and reads or edits the shared Data inside synchronized (data) blocks. Tests
 * that change a reader, mail or book put the seed back, mostly in finally blocks. Tiles are
 * reached through the grid by fixed positions, scrolled into view first. Lists are paged with
 * simulated drags, and expected counts are computed straight from Data.
 */
package com.telrivo.yunspace;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.telrivo.widget.AutoZoomView;
import com.telrivo.yunspace.domain.Biblios;
import com.telrivo.yunspace.domain.BookInfo;
import com.telrivo.yunspace.domain.HotBook;
import com.telrivo.yunspace.domain.InformationDTO;
import com.telrivo.yunspace.domain.Mail;
import com.telrivo.yunspace.setting.DataSetting;
import com.telrivo.yunspace.domain.GlobalLibraryInfo;
import com.telrivo.yunspace.userinterface.SecondActivity;
import com.telrivo.yunspace.userinterface.YUNUserSpaceActivity;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import stubserver.Data;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The Home tab's jobs against the replacement server. */
@RunWith(RobolectricTestRunner.class)
public class HomeJobsTest {
    // positions of the Home grid tiles (IndexMainFrag.getFragmentInfo)
    private static final int MAIL_TILE = 0, COMMEND_TILE = 1, SIGN_TILE = 2, NOTICE_TILE = 6;
    /**
     * Set in setUp from TestSupport.server().data. The server holds this same object, so every
     * read or write here locks on it.
     */
    private Data data;

    @BeforeClass
    public static void proxy() throws Exception {
        TestSupport.server();
    }

    @Before
    public void setUp() throws Exception {
        TestSupport.freshApp();
        TestSupport.loggedIn();
        // data is fetched again before each test, although proxy has already prepared the server.
        data = TestSupport.server().data;
    }

    // ---- banner slideshow

    @Test
    public void bannerSlideshowShowsTheServersPicturesAndAdvances() throws Exception {
        Activity home = home();
        final ViewPager gallery = (ViewPager) home.findViewById(R.id.gallery);
        // The test expects one pager page and one strip dot per banner URL in the server's list.
        final int banners = data.banners.length();
        TestSupport.waitFor("banners", () -> gallery.getAdapter().getCount() == banners);
        final String first = data.banners.getString(0);
        // The first picture is found by its URL tag and counts as loaded once its width is 480.
        TestSupport.waitFor("first picture", () -> TestSupport.pictureWidth(gallery.findViewWithTag(first)) == 480);
        final ViewGroup dots = (ViewGroup) ((ViewGroup) home.findViewById(R.id.strip)).getChildAt(0);
        TestSupport.waitFor("a dot per picture", () -> dots.getChildCount() == banners);

        assertEquals(0, gallery.getCurrentItem());
        // Ten seconds of main-looper time must move the slideshow from page 0 to page 1.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10));
        assertEquals(1, gallery.getCurrentItem());
    }

    @Test
    public void bannerFallsBackToTheDefaultPictureOnError() throws Exception {
        // a library whose space service answers 404
        DataSetting ds = DataSetting.getAppsetting();
        GlobalLibraryInfo lib = ds.getGlobalLibraryInfo(null);
        // The changed library info is saved back before home() so that the new activity uses the
        // changed URL.
        lib.setOpacWebUrl(lib.getOpacWebUrl().replace("/myspace", "/gone"));
        ds.setGlobalLibraryInfo(lib);

        Activity home = home();
        final ViewPager gallery = (ViewPager) home.findViewById(R.id.gallery);
        // On the error, the pager holds the single default banner. With one page, ten seconds must
        // leave the pager at 0.
        TestSupport.waitFor("default banner", () -> gallery.getAdapter().getCount() == 1);
        final String banner = "http://images.example/banner_img/5.jpg";
        TestSupport.waitFor("default picture", () -> TestSupport.pictureWidth(gallery.findViewWithTag(banner)) == 480);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10));
        assertEquals(0, gallery.getCurrentItem());
    }

    // ---- daily sign-in

    @Test
    public void signingInOnceAddsPoints() throws Exception {
        Data.Reader reader = reader();
        // The seeded values are saved first so the finally block can restore them whether the test
        // passes or not.
        int before = reader.rdScore, added = reader.addScore, times = reader.continuousSignTimes;
        synchronized (data) {
            // Setting lastSign to yesterday makes today's sign-in possible for this reader.
            reader.lastSign = Data.today().minusDays(1);
        }
        try {
            signInOnce(reader, before);
        } finally {
            // leave the reader as seeded for other test classes
            synchronized (data) {
                reader.lastSign = Data.today().minusDays(1);
                reader.rdScore = before;
                reader.addScore = added;
                reader.continuousSignTimes = times;
            }
        }
    }

    private void signInOnce(Data.Reader reader, int before) throws Exception {
        Activity home = home();
        // The tile first shows the nosignIn label. A tap sends the sign-in, and the label turns to
        // signIn.
        TestSupport.waitFor("not signed in", () -> tileName(home, SIGN_TILE).equals(home.getString(R.string.nosignIn)));

        clickTile(home, SIGN_TILE);
        TestSupport.waitFor("signed in", () -> tileName(home, SIGN_TILE).equals(home.getString(R.string.signIn)));
        Dialog dialog = ShadowDialog.getLatestDialog();
        // The message uses the signLnMessage format with the points added and the new total. For
        // example, with 100 points before and a signInScore of 5, it reads 5 and 105.
        assertEquals(home.getString(R.string.signLnMessage, data.signInScore, before + data.signInScore),
                text(dialog, R.id.message_text));
        assertEquals(before + data.signInScore, reader.rdScore);
        // The server side records today as the last sign-in and adds the points to rdScore.
        assertEquals(Data.today(), reader.lastSign);

        // once signed in, the tile sends nothing more
        dialog.dismiss();
        // After the dismiss, another tap must leave the score unchanged. The latest dialog must
        // still be the same object, meaning no new one was opened.
        clickTile(home, SIGN_TILE);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(before + data.signInScore, reader.rdScore);
        assertSame(dialog, ShadowDialog.getLatestDialog());
    }

    @Test
    public void signInErrorsAskToLogInAndLeaveTheTileUnsigned() throws Exception {
        Data.Reader reader = reader();
        String password = reader.password;
        synchronized (data) {
            reader.lastSign = Data.today().minusDays(1);
        }
        // a stored password the server refuses: status unknown, "need login"
        DataSetting.getAppsetting().setPassword("wrong");
        Activity home = home();
        // Three conditions are awaited together: a dialog exists, its title is needToLgoin, and
        // the tile still shows the unsigned label.
        TestSupport.waitFor("need login", () -> ShadowDialog.getLatestDialog() != null
                && home.getString(R.string.needToLgoin).equals(text(ShadowDialog.getLatestDialog(), R.id.title_text))
                && tileName(home, SIGN_TILE).equals(home.getString(R.string.nosignIn)));
        // The icon is checked by the resource it was created from; see tileIcon.
        assertEquals(R.drawable.nosignin, tileIcon(home, SIGN_TILE));
        // The positive button closes the dialog. A tap on the unsigned tile afterwards leaves no
        // dialog showing.
        ShadowDialog.getLatestDialog().findViewById(R.id.positive).performClick();
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        clickTile(home, SIGN_TILE);
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(ShadowDialog.getLatestDialog().isShowing());

        // the sign-in itself refused (password changed on the server meanwhile)
        DataSetting.getAppsetting().setPassword(TestSupport.PASSWORD);
        Activity home2 = home();
        TestSupport.waitFor("not signed in", () -> R.drawable.nosignin == tileIcon(home2, SIGN_TILE)
                && tileName(home2, SIGN_TILE).equals(home2.getString(R.string.nosignIn)));
        int before = reader.rdScore;
        try {
            synchronized (data) {
                // The server's password changes only after the status has loaded, so the sign-in
                // request alone is refused. The finally block restores it.
                reader.password = "changed";
            }
            clickTile(home2, SIGN_TILE);
            TestSupport.waitFor("need login", () -> ShadowDialog.getLatestDialog().isShowing()
                    && home2.getString(R.string.needToLgoin).equals(text(ShadowDialog.getLatestDialog(), R.id.title_text)));
        } finally {
            synchronized (data) {
                reader.password = password;
            }
        }
        // The refused sign-in leaves the label unsigned and the server score untouched.
        assertEquals(home2.getString(R.string.nosignIn), tileName(home2, SIGN_TILE));
        assertEquals(before, reader.rdScore);
    }

    // ---- message box

    @Test
    public void messageBoxShowsTheUnreadBadgeAndATapReadsTheMail() throws Exception {
        // Unread mails are this reader's server mails with state 1; the seed must hold at least
        // one.
        int unread = 0;
        Mail firstUnread = null;
        synchronized (data) {
            for (Data.Mail m : data.mails)
                if (m.rdid.equals(TestSupport.RDID) && m.state == 1) unread++;
        }
        assertTrue(unread > 0);
        final int badge = unread;
        Activity home = home();
        // The badge text is the unread count as a string.
        TestSupport.waitFor("badge", () -> String.valueOf(badge).equals(tileBadge(home, MAIL_TILE)));

        clickTile(home, MAIL_TILE);
        // The badge is empty right after the tap, before the mail box has even loaded.
        assertEquals("", tileBadge(home, MAIL_TILE));
        Activity box = TestSupport.next(home);
        final ListView list = (ListView) box.findViewById(R.id.list);
        // Both items and drawn rows are awaited, because a row view is needed below.
        TestSupport.waitFor("mails", () -> list.getAdapter().getCount() > 0 && list.getChildCount() > 0);
        int position = -1;
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            Mail m = (Mail) list.getAdapter().getItem(i);
            if (m.getState() == 1) {
                position = i;
                firstUnread = m;
                break;
            }
        }
        assertTrue(TestSupport.visibleText(box).contains(firstUnread.getTitle()));
        final Data.Mail onServer = serverMail(firstUnread.getId());
        // Selecting scrolls the row into view. The child index is position minus the first visible
        // position, so position 7 with first visible 5 is child 2.
        list.setSelection(position);
        shadowOf(Looper.getMainLooper()).idle();
        View row = list.getChildAt(position - list.getFirstVisiblePosition());
        list.performItemClick(row, position, position);
        // The tap must mark the mail as read on the server, changing state from 1 to 0.
        TestSupport.waitFor("read on the server", () -> {
            synchronized (data) {
                return onServer.state == 0;
            }
        });
        // Frames are drawn for 1500 ms because the row reaches its open state only while it is
        // drawn.
        drawFrames(box, 1500);
        // The row is looked up again after drawing rather than reusing the earlier reference.
        row = list.getChildAt(position - list.getFirstVisiblePosition());
        assertTrue(((AutoZoomView) row).isOpen());
        assertEquals(View.INVISIBLE, row.findViewById(R.id.readerMark).getVisibility());
        // The mail is set back to unread for tests that count unread mails.
        synchronized (data) {
            onServer.state = 1;
        }
    }

    @Test
    public void mailDetailDeletesTheMail() throws Exception {
        // A new server mail with the next free id and state 0 gives the detail page something to
        // delete without touching seeded mails.
        Data.Mail m = new Data.Mail();
        synchronized (data) {
            m.id = data.nextMailId();
            m.rdid = TestSupport.RDID;
            m.title = "测试删除";
            m.content = "这条消息将被删除。";
            m.fromName = "读者服务部";
            m.state = 0;
            m.type = 1;
            m.createDate = System.currentTimeMillis();
            data.mails.add(m);
        }
        // The client-side Mail copies the server mail's fields and is passed to SecondActivity as
        // the mail extra, with fragment type 103.
        Mail mail = new Mail();
        mail.setId(m.id);
        mail.setTitle(m.title);
        mail.setContent(m.content);
        mail.setFromName(m.fromName);
        mail.setCreateDate(new Date(m.createDate));
        mail.setState(0);
        Intent intent = new Intent().putExtra(SecondActivity.FRAGMENTTYPE, 103).putExtra("mail", mail);
        Activity detail = Robolectric.buildActivity(SecondActivity.class, intent).setup().get();
        assertTrue(TestSupport.visibleText(detail).contains(m.content));

        // action_right asks for confirmation with the messageDelectHide text before deleting.
        detail.findViewById(R.id.action_right).performClick();
        Dialog ask = ShadowDialog.getLatestDialog();
        assertEquals(detail.getString(R.string.messageDelectHide), text(ask, R.id.message));
        ask.findViewById(R.id.positive).performClick();
        // The page closes after the positive button, and only then is the server list checked.
        TestSupport.waitFor("closed", detail::isFinishing);
        synchronized (data) {
            // contains on the same object shows that the server removed this exact mail.
            assertFalse(data.mails.contains(m));
        }
    }

    // ---- notices

    @Test
    public void noticesListOpensTheDetailOrTheWebPage() throws Exception {
        Activity home = home();
        clickTile(home, NOTICE_TILE);
        Activity notices = TestSupport.next(home);
        final ListView list = (ListView) notices.findViewById(R.id.list);
        TestSupport.waitFor("notices", () -> list.getChildCount() > 0);
        assertEquals(data.notices.size(), list.getAdapter().getCount());

        // Finds the first notice with id 0, which carries a web page, and the first with any other
        // id, which opens inside the app.
        int withPage = -1, plain = -1;
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            int id = ((InformationDTO) list.getAdapter().getItem(i)).getId();
            if (id == 0 && withPage < 0) withPage = i;
            if (id != 0 && plain < 0) plain = i;
        }
        InformationDTO dto = (InformationDTO) list.getAdapter().getItem(plain);
        assertTrue(TestSupport.visibleText(notices).contains(dto.getTitle()));
        Data.Notice onServer = serverNotice(dto.getId());
        // Opening the plain notice shows its HTML content as plain text and must raise its hits on
        // the server by exactly one.
        int hits = onServer.hits;
        list.performItemClick(list.getChildAt(plain), plain, plain);
        Activity detail = TestSupport.next(notices);
        TestSupport.waitFor("content", () -> TestSupport.visibleText(detail).contains(
                android.text.Html.fromHtml(onServer.content).toString().trim()));
        assertEquals(hits + 1, onServer.hits);

        list.performItemClick(list.getChildAt(withPage), withPage, withPage);
        // The notice with a page starts no detail screen. It starts an ACTION_VIEW Intent whose
        // data is its htmlUrl, built from the server host and the notice's htmlPath.
        Intent web = shadowOf(notices).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, web.getAction());
        String htmlUrl = ((InformationDTO) list.getAdapter().getItem(withPage)).getHtmlUrl();
        assertEquals(htmlUrl, web.getDataString());
        assertTrue(htmlUrl.startsWith("http://203.0.113.") && htmlUrl.endsWith(serverNotice(0).htmlPath));
    }

    // ---- reader recommendations

    @Test
    public void recommendationsShowNewAndHotBooksAndOpenTheirDetails() throws Exception {
        Activity home = home();
        clickTile(home, COMMEND_TILE);
        Activity commend = TestSupport.next(home);
        final ViewPager pager = (ViewPager) commend.findViewById(R.id.pager);
        final ListView newList = listOf(pager, 0);

        // new books: catalogued in the last 30 days
        final int expected = newBookCount();
        // The count must equal the number of Data books catalogued within the last 30 days, and
        // rows must be drawn.
        TestSupport.waitFor("new books", () -> newList.getAdapter().getCount() == expected && newList.getChildCount() > 0);
        BookInfo book = (BookInfo) newList.getAdapter().getItem(0);
        Data.Book onServer = data.books.get(book.getId().longValue());
        // The first new book's catalogDate must lie within 30 * Data.DAY of now.
        assertTrue(onServer.catalogDate >= System.currentTimeMillis() - 30 * Data.DAY);
        // A cover counts as loaded once its picture width is 120.
        TestSupport.waitFor("cover", () -> TestSupport.pictureWidth(newList.getChildAt(0).findViewById(R.id.cover)) == 120);
        newList.performItemClick(newList.getChildAt(0), 0, 0);
        Intent open = shadowOf(commend).getNextStartedActivity();
        // A tap starts SecondActivity with fragment type 111, the BookInfo, and a cover URL built
        // from the ISBN-13 form of the book's isbn.
        assertEquals(111, open.getIntExtra(SecondActivity.FRAGMENTTYPE, 0));
        assertEquals(book.getTitle_meta(), ((BookInfo) open.getSerializableExtra("bookInfo")).getTitle_meta());
        assertEquals("http://images.example/cover/" + Data.isbn13(onServer.isbn) + ".jpg", open.getStringExtra("coverUrl"));
        // Robolectric only records started activities, so the recorded Intent is launched by hand
        // to check the details screen.
        Activity info = Robolectric.buildActivity(SecondActivity.class, open).setup().get();
        TestSupport.waitFor("book details", () -> TestSupport.visibleText(info).contains(onServer.title));

        // hot books: the tab opens the range picker; 30 days keeps books used in that period
        TestSupport.clickTab(commend, commend.getString(R.string.ReadercommendByHotALL));
        final ListView hotList = listOf(pager, 1);
        // The items arrive first and their Biblios later, so the first item's Biblios is awaited
        // along with the count.
        TestSupport.waitFor("hot books", () -> hotList.getAdapter().getCount() > 0
                && ((HotBook) hotList.getAdapter().getItem(0)).getBiblios() != null);
        // Opening the hot tab also shows the range picker dialog.
        Dialog range = ShadowDialog.getLatestDialog();
        assertTrue(range.isShowing());
        // day30Hot closes the picker and loads the 30-day list.
        range.findViewById(R.id.day30Hot).performClick();
        assertFalse(range.isShowing());
        // The list must hold exactly the books used since 30 days ago, and each listed record
        // number must be in that set.
        Set<Long> used = usedSince(System.currentTimeMillis() - 30 * Data.DAY);
        TestSupport.waitFor("30-day hot books", () -> hotList.getAdapter().getCount() == used.size()
                && ((HotBook) hotList.getAdapter().getItem(0)).getBiblios() != null);
        for (int i = 0; i < hotList.getAdapter().getCount(); i++)
            assertTrue(used.contains(((HotBook) hotList.getAdapter().getItem(i)).getBookrecno()));
        // The tab's label switches to the 30-day text.
        assertTrue(TestSupport.visibleText(commend).contains(commend.getString(R.string.ReadercommendByHot30)));

        TestSupport.waitFor("hot cover", () -> hotList.getChildCount() > 0
                && TestSupport.pictureWidth(hotList.getChildAt(0).findViewById(R.id.cover)) == 120);
        HotBook hot = (HotBook) hotList.getAdapter().getItem(0);
        hotList.performItemClick(hotList.getChildAt(0), 0, 0);
        open = shadowOf(commend).getNextStartedActivity();
        // A hot-book tap passes the Biblios with the same record number, and its cover URL comes
        // from that Biblios' ISBN.
        assertEquals(111, open.getIntExtra(SecondActivity.FRAGMENTTYPE, 0));
        assertEquals(hot.getBookrecno(), ((Biblios) open.getSerializableExtra("biblios")).getBookrecno());
        assertEquals("http://images.example/cover/" + Data.isbn13(hot.getBiblios().getIsbn()) + ".jpg",
                open.getStringExtra("coverUrl"));
    }

    @Test
    public void listsLoadTheNextPageAtTheirEnd() throws Exception {
        List<Data.Mail> mails = new ArrayList<Data.Mail>();
        List<Data.Notice> notices = new ArrayList<Data.Notice>();
        List<Long> books = new ArrayList<Long>();
        synchronized (data) {
            // Twelve extra mails, notices and books make each list longer than one page. They are
            // recorded so the finally block can remove exactly these.
            for (int i = 0; i < 12; i++) {
                Data.Mail m = new Data.Mail();
                m.id = data.nextMailId();
                m.rdid = TestSupport.RDID;
                m.title = "分页消息" + i;
                m.fromName = "系统管理员";
                m.type = 1;
                // Mails and notices are dated 100 to 111 days back, so they sort after the seeded
                // items on later pages.
                m.createDate = data.daysAgo(100 + i);
                data.mails.add(m);
                mails.add(m);

                Data.Notice n = new Data.Notice();
                n.id = 100 + i;
                n.title = "分页公告" + i;
                n.content = "<p>公告内容</p>";
                n.createDate = data.daysAgo(100 + i);
                data.notices.add(n);
                notices.add(n);

                Data.Book b = new Data.Book();
                b.bookrecno = 900000 + i;
                b.title = "新书" + i;
                // The ISBN is 11 fixed digits plus 10 to 21, for example 9787000009910 when i is
                // 0, giving 13 digits.
                b.isbn = "97870000099" + (10 + i);
                b.booktype = 1;
                b.marcFormat = "CNMARC";
                // Books catalogued 10 to 21 days back fall inside the 30-day new-book window.
                b.catalogDate = data.daysAgo(10 + i);
                data.books.put(b.bookrecno, b);
                books.add(b.bookrecno);
            }
        }
        try {
            Activity home = home();
            clickTile(home, MAIL_TILE);
            // The mail box pages by 10 up to this reader's whole mail count on the server.
            pageThrough((ListView) TestSupport.next(home).findViewById(R.id.list), 10, mailCount());

            clickTile(home, NOTICE_TILE);
            pageThrough((ListView) TestSupport.next(home).findViewById(R.id.list), 10, data.notices.size());

            clickTile(home, COMMEND_TILE);
            Activity commend = TestSupport.next(home);
            ViewPager pager = (ViewPager) commend.findViewById(R.id.pager);
            // New books page by 20. The hot list pages by 10 after the range picker is dismissed,
            // so its all-time list is the one paged.
            pageThrough(listOf(pager, 0), 20, newBookCount());
            TestSupport.clickTab(commend, commend.getString(R.string.ReadercommendByHotALL));
            ShadowDialog.getLatestDialog().dismiss();
            pageThrough(listOf(pager, 1), 10, hotBookCount());
        } finally {
            synchronized (data) {
                data.mails.removeAll(mails);
                data.notices.removeAll(notices);
                for (Long id : books) data.books.remove(id);
            }
        }
    }

    // ---- helpers

    private static Activity home() throws Exception {
        Activity a = Robolectric.buildActivity(YUNUserSpaceActivity.class).setup().get();
        // The home activity counts as ready once its grid exists and has laid out at least one
        // tile.
        TestSupport.waitFor("home", () -> grid(a) != null && grid(a).getChildCount() > 0);
        return a;
    }

    private static GridView grid(Activity a) {
        return (GridView) a.findViewById(R.id.grid);
    }

    /** The tile's cell, scrolling the grid to it as a reader does. */
    private static View tile(Activity home, int position) {
        GridView grid = grid(home);
        // Only cells on screen exist as children. An off-screen position is selected and the
        // looper idled, and then the child index is position minus the first visible position.
        if (position < grid.getFirstVisiblePosition() || position > grid.getLastVisiblePosition()) {
            grid.setSelection(position);
            shadowOf(Looper.getMainLooper()).idle();
        }
        return grid.getChildAt(position - grid.getFirstVisiblePosition());
    }

    private static void clickTile(Activity home, int position) {
        // The tile's cell, position and id are passed as a real tap would pass them, and the
        // looper is idled so the click's effects run.
        grid(home).performItemClick(tile(home, position), position, position);
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static String tileName(Activity home, int position) {
        return ((TextView) tile(home, position).findViewById(R.id.itemName)).getText().toString();
    }

    private static String tileBadge(Activity home, int position) {
        return ((TextView) tile(home, position).findViewById(R.id.num)).getText().toString();
    }

    private static int tileIcon(Activity home, int position) {
        ImageView icon = (ImageView) tile(home, position).findViewById(R.id.itemImage);
        // Returns the resource id the shown drawable was created from, for comparison with
        // R.drawable ids.
        return shadowOf(icon.getDrawable()).getCreatedFromResId();
    }

    private static ListView listOf(ViewPager pager, int page) throws Exception {
        final Fragment f = ((android.support.v4.app.FragmentPagerAdapter) pager.getAdapter()).getItem(page);
        // The page's fragment comes from the pager adapter, and its view is awaited before its
        // list is read.
        TestSupport.waitFor("page " + page, () -> f.getView() != null);
        return (ListView) f.getView().findViewById(R.id.list);
    }

    /** Draws the screen frame by frame for the given time (Robolectric draws nothing by itself). */
    private static void drawFrames(Activity a, int ms) {
        View decor = a.getWindow().getDecorView();
        // A bitmap the size of the decor view serves as the canvas. One frame is drawn per 50 ms
        // of clock, so 1500 ms gives 31 frames (t = 0, 50, ..., 1500).
        Canvas canvas = new Canvas(Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888));
        for (int t = 0; t <= ms; t += 50) {
            decor.draw(canvas);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
        }
    }

    private static String text(Dialog dialog, int id) {
        return ((TextView) dialog.findViewById(id)).getText().toString();
    }

    /** Drags the list to its end and lets go, as a reader does to see more. */
    private static void scrollToEnd(ListView list) {
        // The last row is selected first. Then down, two moves and up, a 200 px upward drag from
        // the list's centre spread over 3 s of event time, act out a finger pulling for more.
        list.setSelection(list.getAdapter().getCount() - 1);
        shadowOf(Looper.getMainLooper()).idle();
        long t = SystemClock.uptimeMillis();
        float x = list.getWidth() / 2f, y = list.getHeight() / 2f;
        list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        list.dispatchTouchEvent(MotionEvent.obtain(t, t + 1000, MotionEvent.ACTION_MOVE, x, y - 100, 0));
        list.dispatchTouchEvent(MotionEvent.obtain(t, t + 2000, MotionEvent.ACTION_MOVE, x, y - 200, 0));
        list.dispatchTouchEvent(MotionEvent.obtain(t, t + 3000, MotionEvent.ACTION_UP, x, y - 200, 0));
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Scrolls to the end until the list holds all items, a page at a time; then asks once more. */
    private static void pageThrough(final ListView list, int pageSize, final int total) throws Exception {
        // For pageSize 10 and total 23, the loop waits for 10, scrolls, waits for 20, scrolls,
        // waits for 23 and scrolls again. After that scroll, one idle second must leave 23 rows,
        // so a load past the end would fail the test.
        int shown = Math.min(pageSize, total);
        while (true) {
            final int want = shown;
            TestSupport.waitFor(want + " of " + total, () -> list.getAdapter().getCount() == want && list.getChildCount() > 0);
            scrollToEnd(list);
            if (shown == total) break;
            shown = Math.min(shown + pageSize, total);
        }
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals(total, list.getAdapter().getCount());
    }

    private Data.Reader reader() {
        // The logged-in reader's server record, keyed by TestSupport.RDID.
        return data.readers.get(TestSupport.RDID);
    }

    private Data.Mail serverMail(int id) {
        synchronized (data) {
            for (Data.Mail m : data.mails)
                if (m.id == id) return m;
        }
        return null;
    }

    /**
     * Counts only this reader's mails, which is what the mail box lists.
     */
    private int mailCount() {
        int n = 0;
        synchronized (data) {
            for (Data.Mail m : data.mails)
                if (m.rdid.equals(TestSupport.RDID)) n++;
        }
        return n;
    }

    private Data.Notice serverNotice(int id) {
        synchronized (data) {
            for (Data.Notice n : data.notices)
                if (n.id == id) return n;
        }
        return null;
    }

    /**
     * Uses the same 30 * Data.DAY window as the new-book check in the recommendations test.
     */
    private int newBookCount() {
        int n = 0;
        synchronized (data) {
            for (Data.Book b : data.books.values())
                if (b.catalogDate >= System.currentTimeMillis() - 30 * Data.DAY) n++;
        }
        return n;
    }

    /** All-time hot books: a seeded hot value or any use. */
    private int hotBookCount() {
        // Long.MIN_VALUE admits every log and recommendation. Books with a hot value above zero
        // are then added, and the set drops duplicates.
        Set<Long> ids = usedSince(Long.MIN_VALUE);
        synchronized (data) {
            for (Data.Book b : data.books.values())
                if (b.hot > 0) ids.add(b.bookrecno);
        }
        return ids.size();
    }

    /** Books lent, renewed or recommended since the time given. */
    private Set<Long> usedSince(long from) {
        Set<Long> ids = new HashSet<Long>();
        synchronized (data) {
            // A loan log counts only when its barcode maps to a holding and its type is 30001 or
            // 30003. The holding supplies the record number, and a log with an unknown barcode is
            // skipped.
            for (Data.LoanLog g : data.loanLogs) {
                Data.Holding h = data.holdings.get(g.barcode);
                if (h != null && g.time >= from && ("30001".equals(g.logType) || "30003".equals(g.logType)))
                    ids.add(h.bookrecno);
            }
            // Recommendations count by their time alone and already carry the record number.
            for (Data.Recommend r : data.bookRecommends)
                if (r.time >= from) ids.add(r.bookrecno);
        }
        return ids;
    }
}
