/*
 * Checks ToastUtils and PrefsStore against Robolectric's application context: toasts, stored
 * sizes, flags, strings, book uuids, per-book download counters, turned pages, today's usage time
 * and the unfinished-download check. Most tests write through a setter and read back through its
 * getter, so each pair is checked together. The assertions expect stored values to start empty,
 * reading false, null, "" or 0 before anything is written.
 */
package com.raltator.nezhalabs.book01.b;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.DownloadManager;
import android.content.Context;
import android.content.ContextWrapper;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;

import com.raltator.nezhalabs.book01.AppHarness;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.Set;

@RunWith(RobolectricTestRunner.class)
public class HelpersTest {

    /**
     * The single application context that every PrefsStore and ToastUtils call in a test reads and
     * writes.
     */
    private final Context context = RuntimeEnvironment.getApplication();

    @Test
    public void toastShowsTextInItsOwnLayoutAndNothingWhenEmpty() {
        ToastUtils.showToast(context, "你好");
        assertEquals("你好", AppHarness.toastText());
        // An empty message must show no toast: after two calls the shadow still counts only one.
        ToastUtils.showToast(context, "");
        AppHarness.toastText();
        assertEquals(1, ShadowToast.shownToastCount());
    }

    @Test
    public void storesSizesFlagsStringsAndUuids() {
        // A delta of 0 demands exact float equality on the read-back sizes.
        PrefsStore.saveEpubState(context, 120f, 8f);
        assertEquals(120f, PrefsStore.getEpubTotalSize(context), 0);
        assertEquals(8f, PrefsStore.getEpubPageSize(context), 0);
        assertFalse(PrefsStore.getConfigFlag(context, "guide"));
        PrefsStore.setConfigFlag(context, "guide", true);
        assertTrue(PrefsStore.getConfigFlag(context, "guide"));
        assertNull(PrefsStore.getConfigString(context, "city"));
        PrefsStore.setConfigString(context, "city", "沈阳");
        assertEquals("沈阳", PrefsStore.getConfigString(context, "city"));
        // An unset book uuid reads as "", whereas an unset config string reads as null.
        assertEquals("", PrefsStore.getBookUuid(context, "1"));
        PrefsStore.setBookUuid(context, "1", "uuid-1");
        assertEquals("uuid-1", PrefsStore.getBookUuid(context, "1"));
    }

    @Test
    public void countsFreeBooksPerBookAndKeepsTurnedPages() {
        // Counters are kept per book id: two increments for 12 give 2, while 13 stays at 0.
        PrefsStore.incrementFreeBookDownloadCount(context, 12);
        PrefsStore.incrementFreeBookDownloadCount(context, 12);
        assertEquals(2, PrefsStore.getFreeBookDownloadCount(context, 12));
        assertEquals(0, PrefsStore.getFreeBookDownloadCount(context, 13));
        PrefsStore.updateTurnToPage(context, "1", true);
        PrefsStore.updateTurnToPage(context, "2", true);
        assertEquals(Set.of("1", "2"), PrefsStore.getTurnToPages(context));
        // Passing false empties the whole set, not only the named page: "3" was never added, yet
        // "1" and "2" are gone afterwards.
        PrefsStore.updateTurnToPage(context, "3", false);
        assertTrue(PrefsStore.getTurnToPages(context).isEmpty());
    }

    @Test
    public void usageTimeCountsOnlyForToday() {
        assertEquals(0, PrefsStore.getTimeRecord(context));
        PrefsStore.recordTime(context, 5000);
        assertEquals(5000, PrefsStore.getTimeRecord(context));
        // Setting the "time_flag" string to another day makes getTimeRecord return 0, though 5000
        // ms were recorded.
        PrefsStore.setConfigString(context, "time_flag", "20000101");
        assertEquals(0, PrefsStore.getTimeRecord(context));
    }

    @Test
    public void aDownloadNotYetFinishedIsReportedForItsPath() {
        // With no download id stored yet, any path reports false.
        assertFalse(PrefsStore.isDownloadUnfinished(context, "/book.zip"));
        DownloadManager manager = (DownloadManager) context.getSystemService(Context.DOWNLOAD_SERVICE);
        DownloadManager.Request request = new DownloadManager.Request(Uri.parse("http://example.com/book.zip"));
        long id = manager.enqueue(request);
        // The stored id is what the check looks up in the download manager.
        PrefsStore.setDownloadId(context, id);
        // The path that the device's download manager reports for it.
        Cursor cursor = manager.query(new DownloadManager.Query().setFilterById(id));
        cursor.moveToFirst();
        String path = cursor.getString(cursor.getColumnIndex(DownloadManager.COLUMN_LOCAL_FILENAME));
        // Only the exact local file name of the stored download matches; appending ".other" gives
        // false.
        assertTrue(PrefsStore.isDownloadUnfinished(context, path));
        assertFalse(PrefsStore.isDownloadUnfinished(context, path + ".other"));
        // Once the shadowed request reports success, the same path is no longer unfinished.
        shadowOf(request).setStatus(DownloadManager.STATUS_SUCCESSFUL);
        assertFalse(PrefsStore.isDownloadUnfinished(context, path));

        // A pending download that has no local file name yet.
        MatrixCursor pending = new MatrixCursor(new String[] {DownloadManager.COLUMN_LOCAL_FILENAME, DownloadManager.COLUMN_STATUS});
        pending.addRow(new Object[] {null, DownloadManager.STATUS_PENDING});
        // Answers every query with the single pending row whose file name is null.
        DownloadManager device = new DownloadManager(context) {
            @Override
            public Cursor query(DownloadManager.Query query) {
                return pending;
            }
        };
        // Only the download service lookup is redirected to device; all other services come from
        // the real context.
        Context app = new ContextWrapper(context) {
            @Override
            public Object getSystemService(String name) {
                return Context.DOWNLOAD_SERVICE.equals(name) ? device : super.getSystemService(name);
            }
        };
        // A pending download with no file name yet does not match the path, so the result is
        // false.
        assertFalse(PrefsStore.isDownloadUnfinished(app, path));
    }
}
