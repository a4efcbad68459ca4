/*
 * Checks ReportPolicy and UploadScheduler against the settings stored in the report_config
 * preferences. Each test first nulls the private instance fields of the three singletons, so they
 * rebuild from the current settings. The tracker fields let a test choose the foreground state and
 * session age before asking the scheduler.
 */
package app.config;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.SharedPreferences;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class AnalyticsPolicyTest {

    private final Context context = RuntimeEnvironment.getApplication();
    private final SharedPreferences config = context.getSharedPreferences("report_config", Context.MODE_PRIVATE);
    private boolean foreground;
    private long sessionStart;
    private final SessionTracker tracker = new SessionTracker() {
        public boolean isForeground() {
            return foreground;
        }

        public long getSessionStart() {
            return sessionStart;
        }
    };

    /** Each test starts a new process: the singletons go. */
    @Before
    public void newProcess() throws Exception {
        // Reflection reaches the private static instance fields. Without this reset, a singleton
        // built in one test would keep that test's settings.
        for (Class<?> cls : new Class<?>[] {ConfigManager.class, ReportPolicy.class, UploadScheduler.class}) {
            java.lang.reflect.Field instance = cls.getDeclaredField("instance");
            instance.setAccessible(true);
            instance.set(null, null);
        }
        // Also resets the static field a_2.l, which schedulerFallsBackToTheAgentsRandomRange
        // changes.
        com.umeng.a.a_2.l = 0;
    }

    @Test
    public void policyTakesItsModeFromTheStoredSettingAndItsUpdates() throws Exception {
        // 7 is outside the stored policy range, so the policy starts disabled with a retry delay
        // of 0.
        config.edit().putInt("send_policy", 7).commit();
        ReportPolicy policy = ReportPolicy.getInstance(context);
        assertFalse(policy.isEnabled());
        assertEquals(0, policy.getRetryDelay());
        config.edit().putInt("send_policy", 2).commit();
        // The new setting is delivered by calling onConfigUpdate directly with a fresh reader.
        policy.onConfigUpdate(ConfigManager.getInstance(context).getReader());
        assertTrue(policy.isEnabled());
        // Mode 2 gives an 8-hour interval (8 × 3,600,000 ms) and a 5-minute retry delay (300,000
        // ms).
        assertEquals(8 * 3600000L, policy.getIntervalMillis());
        assertEquals(300000L, policy.getRetryDelay());

        // After each reset, getInstance reads the stored value afresh: mode 1 gives 4 hours and
        // mode 3 gives 24 hours.
        newProcess();
        config.edit().putInt("send_policy", 1).commit();
        assertEquals(4 * 3600000L, ReportPolicy.getInstance(context).getIntervalMillis());
        newProcess();
        config.edit().putInt("send_policy", 3).commit();
        assertEquals(24 * 3600000L, ReportPolicy.getInstance(context).getIntervalMillis());
    }

    /**
     * Builds a request with session info, app info and one blank record, then lets the singleton
     * policy in the given mode fill it.
     */
    private ReportRequest fill(int mode) {
        ReportRequest request = new ReportRequest();
        request.body.sessionInfo = "session";
        request.body.appInfo = "app";
        request.body.records.add(new ReportRequest.ReportRecord());
        ReportPolicy policy = ReportPolicy.getInstance(context);
        policy.setMode(mode);
        policy.fillRequest(request, context);
        return request;
    }

    @Test
    public void policyShapesTheRequestForEachMode() {
        ReportRequest realtime = fill(0);
        assertEquals("session", realtime.body.sessionInfo);
        assertEquals(1, realtime.body.records.size());

        // Mode 1 clears session and app info but leaves the record's createdAt at 0.
        ReportRequest batch = fill(1);
        assertNull(batch.body.sessionInfo);
        assertNull(batch.body.appInfo);
        assertEquals(0, batch.body.records.get(0).createdAt);

        // Taken before the call, so createdAt can be checked as a time stamped during fillRequest.
        long before = System.currentTimeMillis();
        ReportRequest interval = fill(2);
        assertNull(interval.body.sessionInfo);
        ReportRequest.ReportRecord record = interval.body.records.get(0);
        assertEquals(1, interval.body.records.size());
        assertTrue(record.createdAt >= before);
        // In mode 2 the deadline is createdAt plus the 60,000 ms retry delay.
        assertEquals(record.createdAt + 60000, record.deadlineMillis);
        assertEquals(60000, record.retryDelayMillis);
        assertEquals(DeviceInfo.getDeviceInfo(context), record.deviceInfo);

        ReportRequest setTime = fill(3);
        // Mode 3 drops the record list itself, leaving null rather than an empty list.
        assertNull(setTime.body.records);
        assertNull(setTime.body.appInfo);
    }

    /**
     * Puts the session start the given age before now and returns the scheduler singleton, which
     * is created with this tracker on its first call.
     */
    private UploadScheduler background(long sessionAgeMillis) {
        sessionStart = System.currentTimeMillis() - sessionAgeMillis;
        return UploadScheduler.getInstance(context, tracker);
    }

    @Test
    public void schedulerUploadsOnlyInTheBackgroundPastTheIntervals() {
        foreground = true;
        // In the foreground nothing uploads, even for a 40-hour-old session.
        assertFalse(background(40 * 3600000L).shouldUpload());

        foreground = false;
        UploadScheduler scheduler = background(40 * 3600000L);
        assertTrue(scheduler.shouldUpload());
        assertEquals(0, scheduler.getSessionValue());
        assertTrue(scheduler.getLastCheckMillis() >= 40 * 3600000L);
        // A 30-hour session does not pass the default threshold that the 40-hour session passed.
        assertFalse(background(30 * 3600000L).shouldUpload());

        // A one-hour interval lets a 2-hour session upload. The session value then comes from g.a
        // over the stored 5,000 ms range and the package name.
        config.edit().putLong("send_interval", 3600000L).putInt("random_range", 5000).commit();
        scheduler.onConfigUpdate(ConfigManager.getInstance(context).getReader());
        assertTrue(background(2 * 3600000L).shouldUpload());
        assertEquals(com.umeng.a.g.a(5000, context.getPackageName()), scheduler.getSessionValue());
    }

    @Test
    public void schedulerFallsBackToTheAgentsRandomRange() {
        config.edit().putLong("send_interval", 3600000L).commit();
        // With no random_range stored, the expected value is built from the static field a_2.l
        // instead.
        com.umeng.a.a_2.l = 7000;
        UploadScheduler scheduler = background(2 * 3600000L);
        assertTrue(scheduler.shouldUpload());
        assertEquals(com.umeng.a.g.a(7000, context.getPackageName()), scheduler.getSessionValue());
        // One millisecond over 30 minutes: the expected value then uses 10,000 in place of the
        // field's value.
        com.umeng.a.a_2.l = 30 * 60 * 1000 + 1;
        scheduler.onConfigUpdate(ConfigManager.getInstance(context).getReader());
        assertTrue(scheduler.shouldUpload());
        assertEquals(com.umeng.a.g.a(10000, context.getPackageName()), scheduler.getSessionValue());
    }
}
