/*
 * Runs the app's startup under Robolectric and prints what each stage produces, with every step
 * feeding the next. The launched activity yields the intent meant for BookEngine. That intent's
 * "bookRootPath" extra names the folder whose tree is printed, and the same intent then builds the
 * engine activity whose extras and orientation are listed.
 */
package com.raltator.nezhalabs.book01;

import android.app.Activity;
import android.content.Intent;

import com.neusoft.bookengine.engine.BookEngine;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;

/**
 * Starts the app as Android would: the launcher activity from the manifest (after NzApplication),
 * then the book engine with the intent that it starts. Run it with: mvn test -Dtest=StartApp
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {

    @Test
    public void start() throws Exception {
        AppHarness.freeStorage();
        Activity main = AppHarness.launch();
        System.out.println("started: " + main.getApplication().getClass().getName() + ", " + main.getClass().getName());
        Intent engineIntent = AppHarness.awaitEngineIntent(main);
        // If the extra is absent, getStringExtra returns null and new File(null) below throws
        // NullPointerException.
        String bookRoot = engineIntent.getStringExtra("bookRootPath");
        System.out.println("book folder: " + bookRoot);
        print(new File(bookRoot), "  ");

        // setup() takes the activity through create, start and resume, with engineIntent as its
        // intent.
        BookEngine engine = Robolectric.buildActivity(BookEngine.class, engineIntent).setup().get();
        System.out.println("opened: " + engine.getClass().getName() + " with extras:");
        for (String key : engineIntent.getExtras().keySet()) {
            System.out.println("  " + key + " = " + engineIntent.getExtras().get(key));
        }
        System.out.println("engine orientation: " + engine.getRequestedOrientation() + " (0 landscape, 1 portrait)");
    }

    /**
     * Walks depth first, indenting two more spaces per level; for example a file shows as "  a.txt
     * (12 bytes)" and a folder as "  pages/".
     */
    private static void print(File dir, String indent) {
        for (File f : dir.listFiles()) {
            System.out.println(indent + f.getName() + (f.isDirectory() ? "/" : " (" + f.length() + " bytes)"));
            if (f.isDirectory()) {
                print(f, indent + "  ");
            }
        }
    }
}
