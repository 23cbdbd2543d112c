/*
 * Drives catalogue search from the home activity's search tab against StubServer, which proxy
 * starts before any test of the class, and checks the screens, the settings kept in DataSetting
 * and the server's data. Tests read or change server.data only inside synchronized blocks on it;
 * some hold that lock across opening a screen so its answers come only after the block ends. The
 * helpers at the bottom carry the common steps: bar finds action-bar views, search types a word
 * and presses doSearch, clickRow clicks the visible row holding a text, and settle advances the
 * main looper by 50 ms. Anything loaded asynchronously is awaited with TestSupport.waitFor rather
 * than with a single settle.
 */
package com.telrivo.yunspace;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.Adapter;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.NumberPicker;
import android.widget.ToggleButton;
import android.widget.TextView;

import com.telrivo.yunspace.domain.Biblios;
import com.telrivo.yunspace.domain.BookInfo;
import com.telrivo.yunspace.domain.SearchHistory;
import com.telrivo.yunspace.setting.DataSetting;
import com.telrivo.yunspace.userinterface.SecondActivity;
import com.telrivo.yunspace.userinterface.dialog.SearchEnsureDialog;
import com.telrivo.yunspace.userinterface.dialog.ToastDialog;
import com.telrivo.yunspace.userinterface.fragments.BookInfoHoldingFrag;
import com.telrivo.yunspace.userinterface.fragments.UserBookCollectFrag;
import com.telrivo.yunspace.userinterface.fragments.UserIRMSCollectFrag;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.lang.reflect.Method;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import stubserver.Data;
import stubserver.StubServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Catalogue search, filters, book details with holdings, collections. */
@RunWith(RobolectricTestRunner.class)
public class SearchJobsTest {

    /**
     * Runs TestSupport.server() once before any test of this class.
     */
    @BeforeClass
    public static void proxy() throws Exception {
        TestSupport.server();
    }

    @Before
    public void setUp() throws Exception {
        // Runs before each test, so each one starts from the state these two calls leave.
        TestSupport.freshApp();
        TestSupport.loggedIn();
    }

    /** Search tab → first-use dialog → a hot word → results with covers → a book; Back; history. */
    @Test
    public void searchFromTheTabAndOpenABook() throws Exception {
        // With the setting not yet turned off, opening the tab shows SearchEnsureDialog; ticking
        // enableShow before pressing positive must turn the setting off, as the assertion after
        // checks.
        Activity home = TestSupport.openTab(R.id.opacSearch);
        Dialog ensure = ShadowDialog.getLatestDialog();
        assertTrue(ensure instanceof SearchEnsureDialog && ensure.isShowing());
        ensure.findViewById(R.id.enableShow).performClick();
        ensure.findViewById(R.id.positive).performClick();
        assertFalse(DataSetting.getAppsetting().isShowSearchEnsure(null));
        View words = home.findViewById(R.id.searchWord_layout);
        // Hot words load asynchronously, so the test polls until some list under searchWord_layout
        // shows the word.
        TestSupport.waitFor("hot words", () -> listWith(words, "机器学习") != null);
        clickRow(listWith(words, "机器学习"), "机器学习");

        ListView results = resultList(home);
        // The server is expected to hold exactly one book matching this word.
        TestSupport.waitFor("results", () -> results.getCount() == 1 && hasText(results, "机器学习"));
        // The search itself stored a history entry with the word and the default way "title".
        List<SearchHistory> saved = DataSetting.getAppsetting().getSearchHistorys(null);
        assertEquals("机器学习", saved.get(0).getWord());
        assertEquals("title", saved.get(0).getSearchWay());
        BookInfo first = (BookInfo) results.getItemAtPosition(0);
        // The expected cover URL is built from the result's ISBN; covers arrive later, so the test
        // waits until the first row's image is no longer cover_default.
        String cover = "http://images.example/cover/" + first.getIsbn_meta() + ".jpg";
        TestSupport.waitFor("covers", () -> !isDefaultCover(results.getChildAt(0)));

        clickRow(results, first.getTitle_meta());
        // Robolectric records the started Intent without launching it, so its extras can be
        // compared: key 111, the same BookInfo id and the cover URL.
        Intent opened = shadowOf(home).getNextStartedActivity();
        assertEquals(111, opened.getIntExtra("fragmenttype", 0));
        assertEquals(first.getId(), ((BookInfo) opened.getSerializableExtra("bookInfo")).getId());
        assertEquals(cover, opened.getStringExtra("coverUrl"));

        // Back returns to the word lists, which show the new history entry; it can be cleaned.
        home.onBackPressed();
        settle();
        assertEquals(View.VISIBLE, home.findViewById(R.id.searchWord_layout).getVisibility());
        assertEquals(View.GONE, home.findViewById(R.id.search_layout).getVisibility());
        ListView history = historyList(home);
        assertEquals("机器学习", ((SearchHistory) history.getItemAtPosition(0)).getWord());
        // Cleaning empties both the shown history list and the stored history.
        home.findViewById(R.id.clean).performClick();
        assertEquals(0, history.getCount());
        assertTrue(DataSetting.getAppsetting().getSearchHistorys(null).isEmpty());
    }

    /**
     * Search rules: results come 20 a page, the next page on scrolling to the end; an empty word is not
     * kept; an old book with a 10-digit ISBN gets its cover in the list and on its details.
     */
    @Test
    public void resultsArePagedWithCovers() throws Exception {
        // Adds a book with a 10-digit hyphenated ISBN catalogued 4000 days back; Data.isbn13 gives
        // the 13-digit form the cover URL must use. The finally block removes it again so other
        // tests see the server's data unchanged.
        StubServer server = TestSupport.server();
        Data.Book old = new Data.Book();
        old.bookrecno = 190001;
        old.title = "中国古代建筑史";
        old.author = "刘敦桢主编";
        old.pubdate = "1984";
        old.isbn = "7-112-01757-2";
        old.booktype = 1;
        old.marcFormat = "CNMARC";
        old.catalogDate = System.currentTimeMillis() - 4000 * Data.DAY;
        synchronized (server.data) {
            server.data.books.put(old.bookrecno, old);
        }
        try {
            // Turning the dialog off up front lets the tab open without it, which the next
            // assertion checks.
            DataSetting.getAppsetting().setShowSearchEnsure(false);
            Activity home = TestSupport.openTab(R.id.opacSearch);
            assertFalse(ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
            // An empty word matches every book; 20 come on the first page and the 11 left on the
            // second, 31 in all including the added old book.
            search(home, "");
            ListView results = resultList(home);
            TestSupport.waitFor("first page", () -> results.getCount() == 20);
            scrollToEnd(results);
            TestSupport.waitFor("second page", () -> results.getCount() == 31);
            // After an empty-word search no history is stored, so the list is still null and not
            // merely empty.
            assertNull(DataSetting.getAppsetting().getSearchHistorys(null));

            String cover = "http://images.example/cover/" + Data.isbn13(old.isbn) + ".jpg";
            // Selecting index 30, the last of the 31 rows, brings the old book's row to the end of
            // the visible children.
            results.setSelection(30);
            TestSupport.waitFor("old book's cover", () -> hasText(results, old.title)
                    && !isDefaultCover(results.getChildAt(results.getChildCount() - 1)));
            clickRow(results, old.title);
            assertEquals(cover, shadowOf(home).getNextStartedActivity().getStringExtra("coverUrl"));
        } finally {
            synchronized (server.data) {
                server.data.books.remove(old.bookrecno);
            }
        }
    }

    /** Search rules: a word searched again moves to the front once; the way picked is sent and kept. */
    @Test
    public void historyAndSearchWay() throws Exception {
        DataSetting.getAppsetting().setShowSearchEnsure(false);
        // Eleven stored words, with time 1 to 11 in list order.
        List<SearchHistory> stored = new ArrayList<SearchHistory>();
        for (int i = 1; i <= 11; i++) {
            SearchHistory h = new SearchHistory();
            h.setWord("词" + i);
            h.setSearchWay("title");
            h.setTime(i);
            stored.add(h);
        }
        DataSetting.getAppsetting().setSearchHistorys(stored);
        Activity home = TestSupport.openTab(R.id.opacSearch);
        ListView history = historyList(home);
        assertEquals(11, history.getCount());
        // Passes a null view and position 10 to the item click; the count staying 11 afterwards
        // shows the repeated word was not stored a second time.
        history.performItemClick(null, 10, 10); // the oldest word, again
        settle();
        List<SearchHistory> saved = DataSetting.getAppsetting().getSearchHistorys(null);
        assertEquals(11, saved.size());
        assertEquals("词11", saved.get(0).getWord());
        assertEquals("词10", saved.get(10).getWord());

        home.onBackPressed();
        settle();
        // The searchWay dialog lists ways in a grid; position 1 is the one the bar then shows, and
        // the search after it stores "author" as its way.
        bar(home, R.id.searchWay).performClick();
        Dialog ways = ShadowDialog.getLatestDialog();
        AdapterView<?> grid = (AdapterView<?>) ways.findViewById(R.id.grid);
        grid.performItemClick(null, 1, 1);
        assertEquals("责任者", ((TextView) bar(home, R.id.searchWay)).getText().toString());
        search(home, "刘慈欣");
        ListView results = resultList(home);
        TestSupport.waitFor("by author", () -> results.getCount() == 1);
        assertEquals("三体", ((BookInfo) results.getItemAtPosition(0)).getTitle_meta());
        assertEquals("author", DataSetting.getAppsetting().getSearchHistorys(null).get(0).getSearchWay());
    }

    /** The filter panel's three tabs change the next search. */
    @Test
    public void filtersChangeTheNextSearch() throws Exception {
        DataSetting.getAppsetting().setShowSearchEnsure(false);
        Activity home = TestSupport.openTab(R.id.opacSearch);
        search(home, "");
        ListView results = resultList(home);
        TestSupport.waitFor("all books", () -> results.getCount() == 20);

        // The filter's book-type list loads asynchronously; picking a type, then a start year of
        // 2000 in the year picker, shows the year on the panel.
        View panel = openFilter(home);
        TestSupport.waitFor("book types", () -> TestSupport.visibleText(home).contains("外文图书"));
        clickRow(listWith(panel, "外文图书"), "外文图书");
        TestSupport.clickTab(panel, home.getString(R.string.otherFilter));
        panel.findViewById(R.id.pubdate).performClick();
        panel.findViewById(R.id.startPubdate).performClick();
        Dialog year = ShadowDialog.getLatestDialog();
        ((NumberPicker) year.findViewById(R.id.year)).setValue(2000);
        year.findViewById(R.id.positive).performClick();
        assertTrue(TestSupport.visibleText(home).contains("2000年"));

        // Searching applies the filters, leaving one book, and hides the panel.
        bar(home, R.id.doSearch).performClick();
        settle();
        TestSupport.waitFor("filtered", () -> results.getCount() == 1);
        assertEquals("Introduction to information retrieval", ((BookInfo) results.getItemAtPosition(0)).getTitle_meta());
        assertEquals(View.GONE, panel.getVisibility());
    }

    /**
     * Filter rules: several branches, then all again, and the MARC format go into the next search; a
     * new word brings a new filter panel, whose match way is used too.
     */
    @Test
    public void filterBranchesFormatAndMatchWay() throws Exception {
        DataSetting.getAppsetting().setShowSearchEnsure(false);
        Activity home = TestSupport.openTab(R.id.opacSearch);
        search(home, "");
        TestSupport.waitFor("all books", () -> resultList(home).getCount() == 20);
        View panel = openFilter(home);
        TestSupport.waitFor("branches", () -> listWith(panel, "医学分馆") != null);
        ListView branches = listWith(panel, "医学分馆");
        // Two branches are picked; the expected titles are every server book with a holding in
        // branch YX or DX.
        clickRow(branches, "医学分馆");
        clickRow(branches, "东校区");
        bar(home, R.id.doSearch).performClick();
        Set<String> held = titlesHeldIn("YX", "DX");
        TestSupport.waitFor("books of two branches", () -> resultTitles(home).equals(held));

        openFilter(home);
        // Picking allLib replaces the branch choice, so only the MARC format limits the next
        // search, leaving two USMARC titles.
        clickRow(branches, home.getString(R.string.allLib));
        TestSupport.clickTab(panel, home.getString(R.string.otherFilter));
        panel.findViewById(R.id.marcformat).performClick();
        panel.findViewById(R.id.USMARC).performClick();
        bar(home, R.id.doSearch).performClick();
        TestSupport.waitFor("USMARC books", () -> resultTitles(home).equals(new HashSet<String>(Arrays.asList(
                "The C programming language", "Introduction to information retrieval"))));

        bar(home, R.id.searchWord).performClick(); // back to the word lists
        settle();
        // A new word after returning to the word lists; its panel is fetched afresh and its match
        // way set to full, so "学习" as an exact title matches nothing and noData is shown.
        search(home, "学习");
        TestSupport.waitFor("two books", () -> resultList(home).getCount() == 2);
        View newPanel = openFilter(home);
        TestSupport.clickTab(newPanel, home.getString(R.string.otherFilter));
        newPanel.findViewById(R.id.scWay).performClick();
        newPanel.findViewById(R.id.full).performClick();
        bar(home, R.id.doSearch).performClick();
        TestSupport.waitFor("no title is just the word", () -> resultList(home).getAdapter().getCount() == 0
                && TestSupport.find(home.findViewById(R.id.search_layout), home.getString(R.string.noData)) != null);
    }

    /** A search result opens the details: summary, bibliographic data, holdings with names. */
    @Test
    public void bookDetailsShowSummaryDataAndHoldings() throws Exception {
        DataSetting.getAppsetting().setShowSearchEnsure(false);
        Activity home = TestSupport.openTab(R.id.opacSearch);
        Activity book = openBook(home, "三体");

        // The publisher appearing is taken as the sign the details loaded; the summary and book
        // type arrive separately, so each is awaited.
        TestSupport.waitFor("book", () -> "重庆出版社".equals(TestSupport.text(book, R.id.publisher_edit)));
        assertEquals("三体", TestSupport.text(book, R.id.title));
        TestSupport.waitFor("book type", () -> "中文图书".equals(TestSupport.text(book, R.id.bookType)));
        TestSupport.waitFor("summary", () -> TestSupport.text(book, R.id.summary).startsWith("文化大革命期间"));
        assertEquals("I247.55/5", TestSupport.text(book, R.id.callno_edit));
        assertEquals("9787536643673", TestSupport.text(book, R.id.isbn13_edit));

        book.findViewById(R.id.holding_btn).performClick();
        settle();
        // The holdings tab shows exactly two rows, each checked for branch, location and loan
        // status text.
        ListView holdings = fragmentView(book, BookInfoHoldingFrag.class).findViewById(R.id.list);
        TestSupport.waitFor("holdings with names", () -> holdings.getChildCount() == 2
                && rowHas(holdings, 0, "总馆", "中文社科图书借阅室", book.getString(R.string.loaning))
                && rowHas(holdings, 1, "总馆", "密集书库", book.getString(R.string.inlib)));
        // back and forth between the tabs keeps the summary and the same holdings
        book.findViewById(R.id.summary_btn).performClick();
        settle();
        assertTrue(TestSupport.text(book, R.id.summary).startsWith("文化大革命期间"));
        book.findViewById(R.id.holding_btn).performClick();
        settle();
        ListView again = fragmentView(book, BookInfoHoldingFrag.class).findViewById(R.id.list);
        assertEquals(View.VISIBLE, ((View) again.getParent()).getVisibility());
        assertEquals(2, again.getCount());
    }

    /** Book details entries: by id as the loan list opens it (tabs filled by the broadcasts), and an unknown id. */
    @Test
    public void bookDetailsByIdAndUnknownBook() throws Exception {
        StubServer server = TestSupport.server();
        Activity book;
        synchronized (server.data) { // the server answers once the holdings tab is open
            // Opening by id with canBorrow and canCollect false must hide the borrow and collect
            // buttons; the tab is opened while the lock blocks the server's answers.
            book = details(new Intent().putExtra("bookId", 100007L)
                    .putExtra("canBorrow", false).putExtra("canCollect", false));
            book.findViewById(R.id.holding_btn).performClick();
            settle();
        }
        assertEquals(View.GONE, book.findViewById(R.id.borrow).getVisibility());
        assertEquals(View.GONE, book.findViewById(R.id.addCollect).getVisibility());
        TestSupport.waitFor("summary", () -> "系统介绍算法设计与分析的经典教材。".equals(TestSupport.text(book, R.id.summary)));
        assertEquals("算法导论", TestSupport.text(book, R.id.title));
        assertEquals("机械工业出版社", TestSupport.text(book, R.id.publisher_edit));
        book.findViewById(R.id.summary_btn).performClick();
        settle();
        book.findViewById(R.id.holding_btn).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1)); // the fades
        View holdingTab = fragmentView(book, BookInfoHoldingFrag.class);
        ListView holdings = holdingTab.findViewById(R.id.list);
        assertEquals(View.VISIBLE, ((View) holdings.getParent()).getVisibility());
        // The status view may not exist at all; either way it must not be visible when holdings
        // are listed.
        assertTrue(holdingTab.findViewById(R.id.status) == null || holdingTab.findViewById(R.id.status).getVisibility() != View.VISIBLE);
        assertEquals(3, holdings.getCount());
        assertTrue(hasText(holdings, "东校区综合借阅室"));
        TestSupport.waitFor("cover", () -> !isDefaultCover(book.getWindow().getDecorView()));
        // opened again, the summary and cover come from the loader's cache
        Activity reopened = details(new Intent().putExtra("bookId", 100007L));
        TestSupport.waitFor("cover again", () -> "系统介绍算法设计与分析的经典教材。".equals(TestSupport.text(reopened, R.id.summary))
                && !isDefaultCover(reopened.getWindow().getDecorView()));

        Activity none;
        synchronized (server.data) {
            // An unknown id must give a ToastDialog with getBookInfoError and a visible status
            // with connecterror on the holdings tab.
            none = details(new Intent().putExtra("bookId", 999999L));
            none.findViewById(R.id.holding_btn).performClick();
            settle();
        }
        TestSupport.waitFor("error toast", () -> ShadowDialog.getLatestDialog() instanceof ToastDialog);
        assertNotNull(TestSupport.find(ShadowDialog.getLatestDialog().getWindow().getDecorView(),
                none.getString(R.string.getBookInfoError)));
        View status = fragmentView(none, BookInfoHoldingFrag.class).findViewById(R.id.status);
        assertEquals(View.VISIBLE, status.getVisibility());
        assertNotNull(TestSupport.find(status, none.getString(R.string.connecterror)));

        // left before the answer: the late answer changes nothing
        synchronized (server.data) {
            Intent intent = new Intent(RuntimeEnvironment.getApplication(), SecondActivity.class)
                    .putExtra("bookId", 100001L).putExtra("fragmenttype", 111);
            // The activity is built and destroyed while the lock holds the server back, so its
            // answer can only arrive after destroy; the test passes if letting it arrive throws
            // nothing.
            Robolectric.buildActivity(SecondActivity.class, intent).setup().pause().stop().destroy();
        }
        TestSupport.letLateAnswersArrive();
    }

    /** Collect a book from its details, find it under Me › collections, filter, uncollect. */
    @Test
    public void collectBrowseAndUncollect() throws Exception {
        DataSetting.getAppsetting().setShowSearchEnsure(false);
        Activity home = TestSupport.openTab(R.id.opacSearch);
        Activity book = openBook(home, "机器学习");
        // The toggle is inverted: checked means not collected, so one click must uncheck it once
        // the server confirms.
        ToggleButton collect = (ToggleButton) book.findViewById(R.id.addCollect);
        TestSupport.waitFor("collections known", collect::isEnabled);
        assertTrue(collect.isChecked());
        collect.performClick();
        TestSupport.waitFor("collected", () -> collect.isEnabled() && !collect.isChecked());
        // Book 100025 must now be in both the server's collection for the reader and the
        // collection numbers kept in settings.
        assertTrue(serverCollects().contains(100025L));
        assertTrue(DataSetting.getAppsetting().getCollectBookrecnoes(null).contains(100025L));

        home.findViewById(R.id.aboutMe).performClick();
        settle();
        home.findViewById(R.id.collects).performClick();
        // The recorded Intent is built into an activity by hand and its controller kept, so the
        // screen can later be stopped and restarted like a real screen left and returned to.
        ActivityController<SecondActivity> screen = Robolectric.buildActivity(SecondActivity.class,
                shadowOf(home).getNextStartedActivity()).setup();
        Activity collects = screen.get();
        ListView books = fragmentView(collects, UserBookCollectFrag.class).findViewById(R.id.list);
        // The list length must equal the reader's collection on the server.
        TestSupport.waitFor("collected books", () -> books.getCount() == serverCollects().size());
        assertTrue(titles(books).containsAll(Arrays.asList("机器学习", "三体", "算法导论")));
        ((EditText) bar(collects, R.id.searchWord)).setText("学习");
        settle();
        assertEquals(Arrays.asList("机器学习"), titles(books));

        // uncollect from the details opened here; back on the list the book is gone
        clickRow(books, "机器学习");
        // The list screen is paused and stopped before TestSupport.next opens the details it
        // started.
        screen.pause().stop();
        Activity again = TestSupport.next(collects);
        TestSupport.waitFor("summary",
                () -> "机器学习领域的入门教材，覆盖主要的学习方法。".equals(TestSupport.text(again, R.id.summary)));
        ToggleButton uncollect = (ToggleButton) again.findViewById(R.id.addCollect);
        TestSupport.waitFor("collected state", () -> uncollect.isEnabled() && !uncollect.isChecked());
        uncollect.performClick();
        TestSupport.waitFor("uncollected", () -> uncollect.isEnabled() && uncollect.isChecked());
        assertFalse(serverCollects().contains(100025L));
        again.finish();
        // Back on the restarted list the filter still holds "学习", so the uncollected book leaves
        // it empty; clearing the filter shows the other three.
        screen.restart().start().resume();
        settle();
        assertEquals(Arrays.asList(), titles(books));
        ((EditText) bar(collects, R.id.searchWord)).setText("");
        settle();
        assertEquals(new HashSet<String>(Arrays.asList("三体", "算法导论", "人类简史:从动物到上帝")), new HashSet<String>(titles(books)));

        TestSupport.clickTab(collects, collects.getString(R.string.userIRMSCollect));
        ListView marks = fragmentView(collects, UserIRMSCollectFrag.class).findViewById(R.id.list);
        TestSupport.waitFor("bookmarks", () -> marks.getCount() == 2);
        // The first bookmark opens key 149 for space R101.
        marks.performItemClick(marks.getChildAt(0), 0, 0);
        Intent space = shadowOf(collects).getNextStartedActivity();
        assertEquals(149, space.getIntExtra("fragmenttype", 0));
        assertEquals("R101", space.getStringExtra("itemNo"));
    }

    /** Collection rules: a reader with no collections and no bookmarks sees "no data" on both tabs. */
    @Test
    public void emptyCollections() throws Exception {
        // Switching the stored reader to one with no collections and no bookmarks.
        DataSetting.getAppsetting().setRdid("reader03");
        DataSetting.getAppsetting().setPassword("abc123");
        Activity home = TestSupport.openTab(R.id.aboutMe);
        home.findViewById(R.id.collects).performClick();
        Activity collects = TestSupport.next(home);
        String noData = collects.getString(R.string.noData);
        View books = fragmentView(collects, UserBookCollectFrag.class);
        TestSupport.waitFor("no books", () -> TestSupport.find(books, noData) != null);
        assertEquals(0, ((ListView) books.findViewById(R.id.list)).getCount());
        TestSupport.clickTab(collects, collects.getString(R.string.userIRMSCollect));
        View marks = fragmentView(collects, UserIRMSCollectFrag.class);
        TestSupport.waitFor("no bookmarks", () -> hasText(marks, noData));
    }

    // ---- steps

    private static View openFilter(Activity home) {
        // The same panel view is returned by each later call on this screen, so a held reference
        // keeps working.
        bar(home, R.id.searchFilter).performClick();
        settle();
        View panel = home.findViewById(R.id.filter_panel);
        assertEquals(View.VISIBLE, panel.getVisibility());
        return panel;
    }

    private static Set<String> resultTitles(Activity home) {
        // Reads the adapter rather than the visible rows, so off-screen results count too.
        Adapter list = resultList(home).getAdapter();
        Set<String> titles = new HashSet<String>();
        for (int i = 0; i < list.getCount(); i++) titles.add(((BookInfo) list.getItem(i)).getTitle_meta());
        return titles;
    }

    /**
     * A book with holdings in several listed branches is added once, since the result is a set.
     */
    private static Set<String> titlesHeldIn(String... libs) throws Exception {
        StubServer server = TestSupport.server();
        Set<String> titles = new HashSet<String>();
        synchronized (server.data) {
            for (Data.Book b : server.data.books.values())
                for (Data.Holding h : server.data.holdingsOf(b.bookrecno))
                    if (Arrays.asList(libs).contains(h.curlib)) titles.add(b.title);
        }
        return titles;
    }

    private static List<Long> serverCollects() throws Exception {
        StubServer server = TestSupport.server();
        synchronized (server.data) {
            // Copied inside the lock so the caller can read it after the server is free to change
            // it.
            return new ArrayList<Long>(server.data.collections.get(TestSupport.RDID));
        }
    }

    private static List<String> titles(ListView books) {
        Adapter adapter = books.getAdapter();
        List<String> titles = new ArrayList<String>();
        // Keeps adapter order, so callers can compare against an ordered list.
        for (int i = 0; i < adapter.getCount(); i++) titles.add(((Biblios) adapter.getItem(i)).getTitle());
        return titles;
    }

    private static View fragmentView(Activity a, Class<? extends Fragment> type) {
        // Returns the view of the first fragment of the type that has one; a fragment without a
        // view is passed over.
        for (Fragment f : ((FragmentActivity) a).getSupportFragmentManager().getFragments())
            if (type.isInstance(f) && f.getView() != null) return f.getView();
        throw new AssertionError("no " + type.getSimpleName() + " shown");
    }

    /** The list under root that shows a row with the text. */
    private static ListView listWith(View root, String text) {
        // Depth-first, so the outermost list whose rows show the text is returned; null when none
        // does.
        if (root instanceof ListView && hasText(root, text)) return (ListView) root;
        if (root instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                ListView l = listWith(((ViewGroup) root).getChildAt(i), text);
                if (l != null) return l;
            }
        return null;
    }

    private static boolean rowHas(ListView list, int position, String... texts) {
        for (String t : texts)
            if (!hasText(list.getChildAt(position - list.getFirstVisiblePosition()), t)) return false;
        return true;
    }

    /** Scrolls the list to its last row and lets it come to rest, as a fling does. */
    private static void scrollToEnd(ListView list) throws Exception {
        list.setSelection(list.getCount() - 1);
        settle();
        // reportScrollStateChange is private in AbsListView, so it is called by reflection to
        // report a fling coming to rest, which setSelection by itself does not report to scroll
        // listeners.
        Method report = AbsListView.class.getDeclaredMethod("reportScrollStateChange", int.class);
        report.setAccessible(true);
        report.invoke(list, AbsListView.OnScrollListener.SCROLL_STATE_FLING);
        report.invoke(list, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
        settle();
    }

    private static ListView resultList(Activity home) {
        // Both result and history lists use the id list, so the lookup starts under search_layout.
        return (ListView) home.findViewById(R.id.search_layout).findViewById(R.id.list);
    }

    private static ListView historyList(Activity home) {
        // The history list is found as the list sharing a parent with the clean button.
        return (ListView) ((View) home.findViewById(R.id.clean).getParent()).findViewById(R.id.list);
    }

    private static boolean isDefaultCover(View row) {
        ImageView cover = (ImageView) row.findViewById(R.id.cover);
        // A drawable made from cover_default has that resource id; any other image, such as a
        // downloaded cover, gives a different one.
        return shadowOf(cover.getDrawable()).getCreatedFromResId() == R.drawable.cover_default;
    }

    private static void clickRow(AdapterView<?> list, String text) {
        // Settling first lets rows be laid out; only visible children are searched, and the
        // adapter position is first visible position plus the child index.
        settle();
        for (int i = 0; i < list.getChildCount(); i++) {
            View child = list.getChildAt(i);
            if (hasText(child, text)) {
                int pos = list.getFirstVisiblePosition() + i;
                list.performItemClick(child, pos, list.getItemIdAtPosition(pos));
                settle();
                return;
            }
        }
        throw new AssertionError("no row " + text + " among " + list.getChildCount());
    }

    private static boolean hasText(View v, String text) {
        return TestSupport.find(v, text) != null;
    }

    private static void search(Activity a, String word) {
        ((EditText) bar(a, R.id.searchWord)).setText(word);
        // Settles once only; callers wait for results with waitFor.
        bar(a, R.id.doSearch).performClick();
        settle();
    }

    /** A view of the custom action bar the current screen set. */
    private static View bar(Activity a, int id) {
        // The action bar views live in the addAction container of the window's decor view, not in
        // the content view.
        View v = ((ViewGroup) a.getWindow().getDecorView().findViewById(R.id.addAction)).findViewById(id);
        assertNotNull("no bar view " + id, v);
        return v;
    }

    /** Searches a title that only one book has and opens that book's details. */
    private static Activity openBook(Activity home, String title) throws Exception {
        search(home, title);
        ListView results = resultList(home);
        // Expects the title to match exactly one book before clicking it.
        TestSupport.waitFor("result", () -> results.getCount() == 1);
        clickRow(results, title);
        return TestSupport.next(home);
    }

    private static Activity details(Intent extras) {
        // Opens key 111 directly with the given extras, skipping the search screens.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), SecondActivity.class)
                .putExtras(extras).putExtra("fragmenttype", 111);
        return Robolectric.buildActivity(SecondActivity.class, intent).setup().get();
    }

    private static void settle() {
        // Advances the main looper's clock by 50 ms and runs what falls due.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
    }
}
