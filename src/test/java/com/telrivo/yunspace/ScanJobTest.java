/*
 * Exercises the scan-and-recommend flow for ISBNs and the scan intro screen under Robolectric,
 * against the server that TestSupport starts. cameraSees draws an EAN-13 barcode with ZXing into a
 * temporary PNG and points the capture.image property at it, and tearDown clears that property.
 * scanFromHome opens key 100 from the Home tile and waits for the recommend fragment.
 * recommendScreen skips the scan and opens key 104 with the ISBN directly. The tests cover a book
 * only Douban knows, one the library holds, one neither knows, a repeated recommendation, and the
 * intro's link to the scan.
 */
package com.telrivo.yunspace;

import android.content.Intent;
import android.view.View;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.oned.EAN13Writer;
import com.telrivo.yunspace.domain.Book;
import com.telrivo.yunspace.userinterface.SecondActivity;
import com.telrivo.yunspace.userinterface.fragments.RecommendFrag;

import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.awt.image.BufferedImage;
import java.io.File;
import java.util.Map;

import javax.imageio.ImageIO;

import stubserver.StubServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Scan a book's ISBN and recommend it to the library, and the scan intro screen. */
@RunWith(RobolectricTestRunner.class)
public class ScanJobTest {
    /** In the Douban replacement only; the library lacks it. */
    private static final String DOUBAN_ISBN = "9787208058248";
    /** 三体, held by the library. */
    private static final String LIBRARY_ISBN = "9787536643673";
    /** Known to neither (valid check digit). */
    private static final String UNKNOWN_ISBN = "9780000000002";

    @BeforeClass
    public static void proxy() throws Exception {
        // Brings the shared server up once, before any test of this class runs.
        TestSupport.server();
    }

    @Before
    public void setUp() throws Exception {
        // Each test starts from a fresh app with a logged-in reader.
        TestSupport.freshApp();
        TestSupport.loggedIn();
    }

    @After
    public void tearDown() {
        // Cleared so that a later test does not scan the previous test's image.
        System.clearProperty("capture.image");
    }

    /** Puts an EAN-13 image of the code where the camera stand-in reads it. */
    private static void cameraSees(String ean) throws Exception {
        // encode checks the check digit, so every code passed here must be a valid EAN-13. The
        // size asked for is 400 by 160.
        BitMatrix m = new EAN13Writer().encode(ean, BarcodeFormat.EAN_13, 400, 160);
        BufferedImage img = new BufferedImage(m.getWidth(), m.getHeight(), BufferedImage.TYPE_INT_RGB);
        for (int y = 0; y < m.getHeight(); y++)
            for (int x = 0; x < m.getWidth(); x++)
                img.setRGB(x, y, m.get(x, y) ? 0x000000 : 0xFFFFFF);
        // The file is removed when the JVM exits.
        File f = File.createTempFile("ean", ".png");
        f.deleteOnExit();
        ImageIO.write(img, "png", f);
        // Its path goes into capture.image, where the scan screen reads it.
        System.setProperty("capture.image", f.getPath());
    }

    /** Opens the scan screen (key 100) as the Home tile does and waits for the recommend screen. */
    private static SecondActivity scanFromHome(String ean) throws Exception {
        cameraSees(ean);
        // Opens the screen with key 100 from the Home tile labelled by captureInfo.
        final SecondActivity second = TestSupport.openTile(R.string.captureInfo, 100);
        TestSupport.waitFor("the scan to open the recommend screen", () ->
                second.getSupportFragmentManager().findFragmentById(R.id.main_frame) instanceof RecommendFrag);
        return second;
    }

    private static SecondActivity recommendScreen(String isbn) {
        // Key 104 with the ISBN under RecommendFrag.BUNDLE_ISBN, the same extras the scan leads
        // to.
        Intent i = new Intent().putExtra(SecondActivity.FRAGMENTTYPE, 104).putExtra(RecommendFrag.BUNDLE_ISBN, isbn);
        return Robolectric.buildActivity(SecondActivity.class, i).setup().get();
    }

    @Test
    public void scanFillsABookTheLibraryLacksFromDoubanAndRecommendsIt() throws Exception {
        StubServer server = TestSupport.server();
        final SecondActivity second = scanFromHome(DOUBAN_ISBN);
        // Waits first for the Douban title, then for a cover 120 wide.
        TestSupport.waitFor("the Douban data", () -> TestSupport.visibleText(second).contains("追风筝的人"));
        TestSupport.waitFor("the cover", () -> TestSupport.pictureWidth(second.findViewById(R.id.cover_image)) == 120);
        // the no-data page lies over the book in the layout: the book is on top only once it has gone
        TestSupport.waitFor("the no-data page to go", () -> second.findViewById(R.id.noData_lay) == null
                || second.findViewById(R.id.noData_lay).getVisibility() != View.VISIBLE);
        String shown = TestSupport.visibleText(second);
        // The text saying the library lacks the book, plus the publisher from Douban.
        assertTrue(shown, shown.contains(second.getString(R.string.recommendLibNoBookInfo)));
        assertTrue(shown, shown.contains("上海人民出版社"));

        View menu = TestSupport.menu(second);
        // The recommend menu is shown only when there is a book to recommend.
        assertEquals(View.VISIBLE, menu.getVisibility());
        menu.performClick();
        TestSupport.waitFor("the answer",
                () -> TestSupport.dialogText().contains(second.getString(R.string.recommendSuccess)));
        synchronized (server.data) {
            // The newest recommendation is the last entry in commends, and it is read under the
            // data lock.
            Map<String, String> c = server.data.commends.get(server.data.commends.size() - 1);
            assertEquals(TestSupport.RDID, c.get("rdid"));
            assertEquals(DOUBAN_ISBN, c.get("isbn"));
            assertEquals("追风筝的人", c.get("title"));
        }
    }

    @Test
    public void aHeldBookOpensItsDetailsAndAnUnknownIsbnShowsNoData() throws Exception {
        // held: the details screen opens with the library's book, and the scan screen closes
        SecondActivity held = recommendScreen(LIBRARY_ISBN);
        // The recommend screen finishes itself once the library reports that it holds the book.
        TestSupport.waitFor("the library's answer", held::isFinishing);
        Intent details = shadowOf(held).getNextStartedActivity();
        // The started screen has key 111 and carries the library's Book as the "book" extra.
        assertEquals(111, details.getIntExtra(SecondActivity.FRAGMENTTYPE, 0));
        assertEquals("三体", ((Book) details.getSerializableExtra("book")).getBiblios().getTitle());
        final SecondActivity info = Robolectric.buildActivity(SecondActivity.class, details).setup().get();
        // The details screen loads the book and shows its author.
        TestSupport.waitFor("the details", () -> TestSupport.visibleText(info).contains("刘慈欣"));

        // neither the library nor Douban: the no-data message, no menu
        final SecondActivity unknown = recommendScreen(UNKNOWN_ISBN);
        TestSupport.waitFor("the no-data page", () -> unknown.findViewById(R.id.noData_lay) != null
                && unknown.findViewById(R.id.noData_lay).getVisibility() == View.VISIBLE);
        assertTrue(TestSupport.visibleText(unknown).contains("没有找到这本书的信息"));
        View menu = TestSupport.menu(unknown);
        // With no data at all, the menu stays hidden, so nothing can be recommended.
        assertFalse(menu.getVisibility() == View.VISIBLE);
    }

    @Test
    public void recommendingTheSameBookTwiceIsRefused() throws Exception {
        final SecondActivity second = recommendScreen("9787544265676");
        // Waits for this ISBN's Douban data before recommending it.
        TestSupport.waitFor("the Douban data", () -> TestSupport.visibleText(second).contains("白夜行"));
        View menu = TestSupport.menu(second);
        menu.performClick();
        TestSupport.waitFor("the first answer",
                () -> TestSupport.dialogText().contains(second.getString(R.string.recommendSuccess)));
        // Dismissed so that the second answer's dialog is the one checked.
        ShadowDialog.getLatestDialog().dismiss();
        // The same book a second time gets the refusal text.
        menu.performClick();
        TestSupport.waitFor("the second answer",
                () -> TestSupport.dialogText().contains(second.getString(R.string.recommendFalse)));
    }

    @Test
    public void scanIntroOpensByKeyAndLeadsToTheScan() throws Exception {
        // Key 101 opens the intro on its own, without any scan image set.
        SecondActivity intro = Robolectric.buildActivity(SecondActivity.class,
                new Intent().putExtra(SecondActivity.FRAGMENTTYPE, 101)).setup().get();
        assertTrue(TestSupport.visibleText(intro).contains("开始扫描"));
        intro.findViewById(R.id.doCaputre).performClick();
        Intent scan = shadowOf(intro).getNextStartedActivity();
        assertNotNull(scan);
        // Its button starts the scan screen with key 100.
        assertEquals(100, scan.getIntExtra(SecondActivity.FRAGMENTTYPE, 0));
    }
}
