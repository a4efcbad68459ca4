package com.raltator.nezhalabs.book01;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;
import android.widget.Toast;

import com.neusoft.bookengine.engine.BookEngine;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowStatFs;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.Callable;

/** Starts the app as Android would: the manifest's launcher activity, then the engine it opens. */
public class AppHarness {

    /** The device's part: 1 GB of free storage. */
    public static void freeStorage() {
        ShadowStatFs.registerStats(RuntimeEnvironment.getApplication().getCacheDir(), 262144, 262144, 262144);
    }

    public static Activity launch() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        Class<?> launcher = Class.forName(launch.getComponent().getClassName());
        return Robolectric.buildActivity(launcher.asSubclass(Activity.class), launch).setup().get();
    }

    /** Runs the main looper until poll answers something, while the loader thread works. */
    public static <T> T await(Callable<T> poll) throws Exception {
        for (long end = System.currentTimeMillis() + 10000; System.currentTimeMillis() < end; Thread.sleep(10)) {
            shadowOf(Looper.getMainLooper()).idle();
            T value = poll.call();
            if (value != null) {
                return value;
            }
        }
        throw new AssertionError("timed out");
    }

    /** The text of the latest toast in ToastUtils' own layout, once the main looper has shown it. */
    public static String toastText() {
        shadowOf(Looper.getMainLooper()).idle();
        Toast toast = ShadowToast.getLatestToast();
        return toast == null ? null : ((TextView) toast.getView().findViewById(R.id.tv_toast)).getText().toString();
    }

    public static Intent awaitEngineIntent(Activity main) throws Exception {
        return await(() -> shadowOf(main).getNextStartedActivity());
    }

    public static BookEngine startEngine() throws Exception {
        freeStorage();
        return Robolectric.buildActivity(BookEngine.class, awaitEngineIntent(launch())).setup().get();
    }
}
