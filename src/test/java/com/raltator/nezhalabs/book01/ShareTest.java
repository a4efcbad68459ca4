/*
 * Follows sharing from the engine's menu to the platform picker, and checks sign-in through
 * ShareHelper. The share path runs from the engine menu command to two started service intents.
 * The statistics service turns the second intent into the picker's intent, and a tap on one
 * platform button then shares. ShareAction.sent holds the last share the library received, so
 * tests compare it after each tap and clear it to show that the back button shares nothing.
 */
package com.raltator.nezhalabs.book01;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.neusoft.bookengine.engine.BookEngine;
import com.raltator.nezhalabs.book01.b.ShareHelper;
import com.raltator.nezhalabs.book01.onlineupdate.BookStatisticPageReadTimeService;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.c.c;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class ShareTest {

    private static Intent shareScreenIntent() throws Exception {
        BookEngine engine = AppHarness.startEngine();
        BookEngine.cocosCallback("action|menu|share_book|1");
        // The first started service only records the menu key; the second one carries the share
        // request.
        Intent record = shadowOf(engine).getNextStartedService();
        assertEquals("share_book", record.getStringExtra("key"));
        Intent share = shadowOf(engine).getNextStartedService();
        BookStatisticPageReadTimeService service = Robolectric.buildService(BookStatisticPageReadTimeService.class, share).create().get();
        // onStartCommand is called directly, so the service handles the intent and starts the
        // picker.
        service.onStartCommand(share, 0, 1);
        return shadowOf(service).getNextStartedActivity();
    }

    /**
     * The picker screen must finish after every tap, whichever button is pressed.
     */
    private static Activity tap(Intent intent, int id) {
        Activity screen = Robolectric.buildActivity(SharePlatformActivity.class, intent).setup().get();
        screen.findViewById(id).performClick();
        assertTrue(screen.isFinishing());
        return screen;
    }

    @Test
    public void theEnginesShareMenuOpensTheShareScreenAndATapShares() throws Exception {
        Intent intent = shareScreenIntent();
        assertEquals(SharePlatformActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals(1, intent.getIntExtra("book_id", -1));
        assertEquals(1, intent.getIntExtra("orientation", -1));
        String title = intent.getStringExtra("share_title");
        String text = intent.getStringExtra("share_content");

        // The picker applies the orientation extra, and the share carries the intent's title, text
        // and URL along with a bitmap.
        assertEquals(1, tap(intent, R.id.weixin).getRequestedOrientation());
        assertEquals(c.WEIXIN, ShareAction.sent.platform);
        assertEquals(title, ShareAction.sent.title);
        assertEquals(text, ShareAction.sent.text);
        assertEquals(intent.getStringExtra("share_url"), ShareAction.sent.targetUrl);
        assertNotNull(ShareAction.sent.media.bitmap);
        assertEquals("微信分享成功", AppHarness.toastText());

        tap(intent, R.id.sina);
        // For the sina button, the title is prepended to the text.
        assertEquals(title + text, ShareAction.sent.text);

        // With share_image set, the QQ share carries that address as its media URL.
        tap(intent.putExtra("share_image", "http://example.com/cover.png"), R.id.qq);
        assertEquals(c.QQ, ShareAction.sent.platform);
        assertEquals("http://example.com/cover.png", ShareAction.sent.media.url);

        // Cleared so the back tap can be shown to share nothing.
        ShareAction.sent = null;
        tap(intent, R.id.btn_back);
        assertNull(ShareAction.sent);
    }

    /**
     * Collects every callback as a string, so order and content are checked in one comparison.
     */
    private static class Login implements ShareHelper.LoginCallback {
        final List<String> results = new ArrayList<String>();

        public void onSuccess(ShareHelper.SharePlatform platform, String uid, String name) {
            results.add(platform + " " + uid + " " + name);
        }

        public void onFailure() {
            results.add("failure");
        }

        public void onCancel() {
            results.add("cancel");
        }
    }

    @Test
    public void signInAnswersThePlatformPrefixedAccountOrFails() throws Exception {
        Activity activity = Robolectric.buildActivity(SharePlatformActivity.class).setup().get();
        Map<String, String> qq = new HashMap<String, String>();
        qq.put("openid", "42");
        qq.put("screen_name", "Tom");
        Map<String, String> sina = new HashMap<String, String>();
        sina.put("id", "7");
        sina.put("screen_name", "Ann");
        // Seeds the account maps returned per platform: QQ answers with openid and screen_name,
        // sina with id and screen_name.
        UMShareAPI.setAccount(c.QQ, qq);
        UMShareAPI.setAccount(c.SINA, sina);
        Login login = new Login();
        ShareHelper.login(activity, ShareHelper.SharePlatform.QQ, login);
        assertEquals("QQ登录成功", AppHarness.toastText());
        ShareHelper.login(activity, ShareHelper.SharePlatform.SINA, login);
        ShareHelper.login(activity, ShareHelper.SharePlatform.WEIXIN, login);
        assertEquals("微信登录失败", AppHarness.toastText());
        // The uid gets the lower-case platform name as a prefix. WEIXIN has no seeded account and
        // reports failure.
        assertEquals(List.of("QQ qq42 Tom", "SINA sina7 Ann", "failure"), login.results);
    }
}
