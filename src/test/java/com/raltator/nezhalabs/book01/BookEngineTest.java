/*
 * Drives the book engine through its static cocosCallback entry point, which takes pipe-separated
 * commands starting with "action". The tests check the visible effects: started activities and
 * services, result intents, toasts, window flags, stored bookmarks and a recorded MP3. Each test
 * starts the app through AppHarness, so the engine gets the launcher's real intent, which carries
 * book id 1 and user id 0.
 */
package com.raltator.nezhalabs.book01;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.net.Uri;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.webkit.WebView;
import android.widget.VideoView;

import com.neusoft.bookengine.engine.BookEngine;
import com.neusoft.bookengine.engine.EngineWebViewActivity;
import com.neusoft.bookengine.engine.VideoActivity;
import com.neusoft.bookengine.engine.data.Bookmark;
import com.neusoft.bookengine.engine.orm.Session;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class BookEngineTest {

    @Test
    public void followsTheIntentsOrientationWhenTheEngineHasNone() throws Exception {
        BookEngine engine = AppHarness.startEngine();
        // The launcher's intent leads to landscape; a copy with orientation "vertical" must give
        // portrait.
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE, engine.getRequestedOrientation());
        Intent vertical = new Intent(engine.getIntent()).putExtra("orientation", "vertical");
        BookEngine portrait = Robolectric.buildActivity(BookEngine.class, vertical).setup().get();
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT, portrait.getRequestedOrientation());
    }

    @Test
    public void keepsOneBookmarkPerUserAndBook() throws Exception {
        BookEngine engine = AppHarness.startEngine();
        // The fields after the command are book path, chapter, page and a last flag. With that
        // flag set to 1, the stored mark becomes chapter 0, page 1 instead of 3, 7.
        BookEngine.cocosCallback("action|showBookMarkDialog|/book|2|5|0");
        assertBookmark(engine, 2, 5);
        // A second mark for the same user and book replaces the first instead of adding a row.
        BookEngine.cocosCallback("action|showBookMarkDialog|/book|3|7|0");
        assertBookmark(engine, 3, 7);
        BookEngine.cocosCallback("action|showBookMarkDialog|/book|3|7|1");
        assertBookmark(engine, 0, 1);
    }

    private static void assertBookmark(BookEngine engine, int chapter, int page) {
        // Opens its own Session on the engine's database and closes it before asserting, so a
        // failed assertion leaves no open handle.
        Session session = new Session(engine);
        List<Bookmark> marks = session.prepareLoad(Bookmark.class).load();
        session.destroy();
        assertEquals(1, marks.size());
        Bookmark mark = marks.get(0);
        assertEquals(1, mark.bookId);
        assertEquals(0, mark.userId);
        assertEquals("/book", mark.bookPath);
        assertEquals(chapter, mark.chapterIndex);
        assertEquals(page, mark.pageIndex);
    }

    @Test
    public void opensMediaAndLinks() throws Exception {
        BookEngine engine = AppHarness.startEngine();
        // openMedia starts VideoActivity with the path passed through unchanged.
        BookEngine.cocosCallback("action|openMedia|/book/song.mp3");
        Intent media = shadowOf(engine).getNextStartedActivity();
        assertEquals(VideoActivity.class.getName(), media.getComponent().getClassName());
        Activity video = Robolectric.buildActivity(VideoActivity.class, media).setup().get();
        VideoView view = (VideoView) ((ViewGroup) video.findViewById(android.R.id.content)).getChildAt(0);
        assertEquals("/book/song.mp3", shadowOf(view).getVideoPath());
        // Calling the completion listener by hand simulates the end of playback.
        shadowOf(view).getOnCompletionListener().onCompletion(null);
        assertTrue(video.isFinishing());

        // A link with a scheme loads as given, while a bare path loads as the file URI built by
        // Uri.fromFile.
        BookEngine.cocosCallback("action|huperlink|http://example.com/a.html");
        assertEquals("http://example.com/a.html", loadedUrl(shadowOf(engine).getNextStartedActivity()));
        BookEngine.cocosCallback("action|huperlink|/book/a.html");
        assertEquals(Uri.fromFile(new File("/book/a.html")).toString(), loadedUrl(shadowOf(engine).getNextStartedActivity()));
    }

    /**
     * Builds the link viewer from the intent and returns the URL last loaded by its WebView, the
     * first child of the content view.
     */
    private static String loadedUrl(Intent intent) {
        assertEquals(EngineWebViewActivity.class.getName(), intent.getComponent().getClassName());
        Activity web = Robolectric.buildActivity(EngineWebViewActivity.class, intent).setup().get();
        return shadowOf((WebView) ((ViewGroup) web.findViewById(android.R.id.content)).getChildAt(0)).getLastLoadedUrl();
    }

    @Test
    public void sendsRecordsToTheStatisticsService() throws Exception {
        BookEngine engine = AppHarness.startEngine();
        // The page-reading record goes to the statistics service as type 0, with the page index as
        // a long and the book id as text.
        BookEngine.cocosCallback("action|recordPageReadingTime|/book|2|5");
        Intent page = shadowOf(engine).getNextStartedService();
        assertEquals(getClass().getPackage().getName() + ".onlineupdate.BookStatisticPageReadTimeService", page.getComponent().getClassName());
        assertEquals(0, page.getIntExtra("type", -1));
        assertEquals(5L, page.getLongExtra("pageIndex", -1));
        assertEquals("1", page.getStringExtra("book_id"));
        // Menu commands go to the same service as type 2, carrying the menu key.
        BookEngine.cocosCallback("action|menu|catalog");
        Intent menu = shadowOf(engine).getNextStartedService();
        assertEquals(2, menu.getIntExtra("type", -1));
        assertEquals("catalog", menu.getStringExtra("key"));
    }

    @Test
    public void buyingReturnsTheBooksIdsAndFinishes() throws Exception {
        BookEngine engine = AppHarness.startEngine();
        // Buying sets a result with isBuy, book id 1 and shop id 0, then finishes the engine.
        BookEngine.cocosCallback("action|web_view_command_buybook");
        Intent result = shadowOf(engine).getResultIntent();
        assertTrue(result.getBooleanExtra("isBuy", false));
        assertEquals(1, result.getIntExtra("book_id", -1));
        assertEquals(0, result.getIntExtra("shop_id", -1));
        assertTrue(engine.isFinishing());
    }

    @Test
    public void showsTheExitHintAndKeepsTheScreenOn() throws Exception {
        BookEngine engine = AppHarness.startEngine();
        // The message command shows the exit hint toast. The screen on and off commands set and
        // clear FLAG_KEEP_SCREEN_ON.
        BookEngine.cocosCallback("action|message");
        assertEquals("再按一次退出阅读", ShadowToast.getTextOfLatestToast());
        BookEngine.cocosCallback("action|screen|on");
        assertTrue((engine.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON) != 0);
        BookEngine.cocosCallback("action|screen|off");
        assertEquals(0, engine.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
    }

    @Test
    public void recordsTheReadersVoiceToMp3() throws Exception {
        BookEngine engine = AppHarness.startEngine();
        File mp3 = new File(engine.getFilesDir(), "voice.mp3");
        assertTrue(BookEngine.recordAudio(mp3.getPath()));
        assertTrue(BookEngine.isRecordingAudio());
        // Gives the worker thread time to read and encode several buffers before stopping.
        Thread.sleep(300);
        BookEngine.stopRecordAudio();
        assertFalse(BookEngine.isRecordingAudio());
        byte[] data = Files.readAllBytes(mp3.toPath());
        // Counts MP3 frame sync patterns: a 0xFF byte followed by a byte whose top three bits are
        // all set.
        int frames = 0;
        for (int i = 0; i + 1 < data.length; i++) {
            if ((data[i] & 0xFF) == 0xFF && (data[i + 1] & 0xE0) == 0xE0) {
                frames++;
            }
        }
        // More than one match means encoded frames were written, not just an empty or header-only
        // file.
        assertTrue("frames: " + frames, frames > 1);
    }
}
