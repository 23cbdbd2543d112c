/*
 * Starts the app from its launcher entry point under Robolectric and records the screen a user
 * would first see. launch() resolves the one launcher activity of the app's own package and starts
 * it through start(). It then keeps following each activity that is finishing and has started
 * another, so the screen it ends on is the last one left running. That screen's visible text goes
 * to standard output, and its decor view is drawn into a PNG file.
 */
package com.telrivo.yunspace;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/**
 * Starts the app as a launcher does, against the replacement server, prints the text of the screen
 * that ends up showing and saves it as target/screenshot.png. Not part of the normal test run; run it
 * with: mvn -B test -Dtest=Launch -Dsurefire.failIfNoSpecifiedTests=false
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Launch {

    @BeforeClass
    public static void proxy() throws Exception {
        TestSupport.server();
    }

    @Test
    public void launch() throws Exception {
        TestSupport.freshApp();
        Application app = RuntimeEnvironment.getApplication();
        Intent main = new Intent(Intent.ACTION_MAIN);
        main.addCategory(Intent.CATEGORY_LAUNCHER);
        main.setPackage(app.getPackageName());
        List<ResolveInfo> found = app.getPackageManager().queryIntentActivities(main, 0);
        // Exactly one launcher activity must resolve; with none or several there is no single
        // screen to start, and the test fails here.
        assertEquals("launcher activities", 1, found.size());
        // start() reads the class name from the intent's component, so the resolved activity name
        // has to be set on the intent first.
        main.setClassName(app, found.get(0).activityInfo.name);
        main.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

        Activity activity = start(main);
        // Follow what the launched screen hands over to (a fresh install goes on to LoginActivity).
        Intent next;
        // An activity replaces the current one only when the current one is finishing and has
        // started another. A screen that stays open ends the loop, and so does a finishing one
        // that started nothing.
        while (activity.isFinishing() && (next = shadowOf(activity).getNextStartedActivity()) != null) {
            activity = start(next);
        }

        System.out.println("=== " + activity.getClass().getName() + " ===");
        System.out.print(TestSupport.visibleText(activity));

        View decor = activity.getWindow().getDecorView();
        // The bitmap takes the decor view's laid-out size. The class's NATIVE graphics mode is
        // what makes drawing into it produce real pixels.
        Bitmap bitmap = Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888);
        decor.draw(new Canvas(bitmap));
        File png = new File("target/screenshot.png").getAbsoluteFile();
        // FileOutputStream does not create parent directories, so target/ is created here if
        // needed.
        png.getParentFile().mkdirs();
        OutputStream out = new FileOutputStream(png);
        try {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        } finally {
            out.close();
        }
        System.out.println("screenshot: " + png);
    }

    private static Activity start(Intent intent) throws Exception {
        // The intent must name its component, so a next-started intent without one would fail
        // here. asSubclass rejects any class that is not an Activity.
        Class<? extends Activity> c = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        Activity activity = Robolectric.buildActivity(c, intent).setup().get();
        // Idling the main looper runs what the new activity posted during setup, including any
        // start of a following screen, before launch() checks isFinishing().
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }
}
