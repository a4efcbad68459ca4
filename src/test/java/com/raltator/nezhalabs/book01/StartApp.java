package com.raltator.nezhalabs.book01;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;

import com.neusoft.bookengine.engine.BookEngine;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowStatFs;

import java.io.File;

/**
 * Starts the app as Android would: the launcher activity from the manifest, then the book engine
 * with the intent that it starts. Run it with: mvn test -Dtest=StartApp
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {

    @Test
    public void start() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        // The device's free storage: 1 GB.
        ShadowStatFs.registerStats(Environment.getExternalStorageDirectory(), 262144, 262144, 262144);
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        Class<? extends Activity> launcher = Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class);
        Activity main = Robolectric.buildActivity(launcher, launch).setup().get();
        System.out.println("application: " + app.getClass().getName() + ", launcher: " + launcher.getName());

        Intent engineIntent = null;
        for (long end = System.currentTimeMillis() + 10000; engineIntent == null && System.currentTimeMillis() < end; Thread.sleep(20)) {
            shadowOf(Looper.getMainLooper()).idle();
            engineIntent = shadowOf(main).getNextStartedActivity();
        }
        String bookRoot = engineIntent.getStringExtra("bookRootPath");
        System.out.println("book folder: " + bookRoot);
        print(new File(bookRoot), "  ");

        BookEngine engine = Robolectric.buildActivity(BookEngine.class, engineIntent).setup().get();
        System.out.println("engine opened: " + engine.getClass().getName());
        for (String key : engineIntent.getExtras().keySet()) {
            System.out.println("  " + key + " = " + engineIntent.getExtras().get(key));
        }
        System.out.println("engine orientation: " + engine.getRequestedOrientation() + " (0 landscape, 1 portrait)");
    }

    private static void print(File dir, String indent) {
        for (File f : dir.listFiles()) {
            System.out.println(indent + f.getName() + (f.isDirectory() ? "/" : " (" + f.length() + " bytes)"));
            if (f.isDirectory()) {
                print(f, indent + "  ");
            }
        }
    }
}
