/*
 * Exercises the launcher screen. With free storage, it unpacks the bundled book and starts the
 * engine with the book's root folder and fixed ids. Without free storage, it shows the disk-full
 * message and starts nothing.
 */
package com.raltator.nezhalabs.book01;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.neusoft.bookengine.engine.BookEngine;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    @Test
    public void unzipsTheBookOpensTheEngineAndFinishesWhenItReturns() throws Exception {
        // Storage must be registered before launch, so the free-space check passes.
        AppHarness.freeStorage();
        Activity main = AppHarness.launch();
        Intent intent = AppHarness.awaitEngineIntent(main);
        assertEquals(BookEngine.class.getName(), intent.getComponent().getClassName());
        String root = intent.getStringExtra("bookRootPath");
        // The unpacked book text must be exactly 3400 bytes, so a partial unpack fails here.
        assertEquals(3400, new File(root, "book/book.txt").length());
        assertEquals("horizontal", intent.getStringExtra("orientation"));
        assertEquals(1, intent.getIntExtra("bookId", -1));
        assertEquals(0, intent.getIntExtra("userId", -1));
        // Progress has reached at least the midpoint by the time the engine is started.
        assertTrue(((ProgressBar) main.findViewById(R.id.loadingProgressBar)).getProgress() >= 50);

        // Delivering the engine's result ends the launcher.
        shadowOf(main).receiveResult(intent, Activity.RESULT_OK, null);
        assertTrue(main.isFinishing());
    }

    @Test
    public void aSecondStartReusesTheUnzippedFolder() throws Exception {
        AppHarness.freeStorage();
        String root = AppHarness.awaitEngineIntent(AppHarness.launch()).getStringExtra("bookRootPath");
        // A marker file added to the folder must survive a second launch, which shows the folder
        // is reused rather than extracted again.
        File marker = new File(root, "marker");
        assertTrue(marker.createNewFile());
        assertEquals(root, AppHarness.awaitEngineIntent(AppHarness.launch()).getStringExtra("bookRootPath"));
        assertTrue(marker.exists());
    }

    @Test
    public void withoutFreeStorageShowsDiskFullAndOpensNoEngine() throws Exception {
        Activity main = AppHarness.launch();
        TextView status = main.findViewById(R.id.textView);
        String diskFull = main.getString(R.string.str_disk_full);
        // Polls until the status text equals the disk-full string. await needs a non-null answer
        // to stop, so the view is returned.
        AppHarness.await(() -> diskFull.contentEquals(status.getText()) ? status : null);
        assertNull(shadowOf(main).getNextStartedActivity());
    }
}
