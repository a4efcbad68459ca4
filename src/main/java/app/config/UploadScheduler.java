/*
 * Decides whether an upload is due from the time elapsed since the SessionTracker session start.
 * It compares that time against a fixed 36-hour threshold and a configurable longer one. A
 * shouldUpload call that returns true stores the elapsed time and a sessionValue, which the
 * getters expose afterwards. onConfigUpdate runs once when the singleton is created and refreshes
 * the long threshold and RANDOM_MS.
 */
package app.config;

import android.content.Context;

/**
 * 根据进程状态和配置决定是否上传数据
 */
public class UploadScheduler implements ConfigListener {

    /**
     * 36 hours is 129 600 000 ms. The default long threshold, 1 296 000 000 ms, is 15 days.
     */
    private final long Session_TrigSend_Interval = 129600000L;// 36个小时
    private long Session_Send_Interval = 1296000000L;// 15天
    private int RANDOM_MS = 10 * 1000;// 10秒

    private static UploadScheduler instance = null;
    private com.umeng.a.m analyticsAgent;
    private SessionTracker sessionTracker;
    private long lastCheckMillis = 0;
    private long sessionValue = 0;
    private Context appContext;

    private UploadScheduler(Context context, SessionTracker sessionTracker) {
        this.appContext = context;
        this.analyticsAgent = com.umeng.a.m.a(context);
        this.sessionTracker = sessionTracker;
    }

    public static synchronized UploadScheduler getInstance(Context context,
                                                           SessionTracker sessionTracker) {
        if (instance == null) {
            instance = new UploadScheduler(context, sessionTracker);
            ConfigManager.ConfigReader reader = ConfigManager.getInstance(context).getReader();
            instance.onConfigUpdate(reader);
        }
        return instance;
    }

    // 是否可以上传数据
    public boolean shouldUpload() {
        boolean canUpload = false;
        // Checked only when analyticsAgent.i() returns false and the session tracker reports the
        // app is not in the foreground. Otherwise the result is false and the fields are
        // untouched.
        if (!analyticsAgent.i() && !sessionTracker.isForeground()) {
            long elapsedMillis = System.currentTimeMillis() - sessionTracker.getSessionStart();
            // The longer threshold is tested first. With the defaults, 20 days elapsed takes this
            // branch. 2 days (172 800 000 ms) takes the next branch and sets sessionValue to 0.
            // Under 36 hours returns false without updating the fields.
            if (elapsedMillis > Session_Send_Interval) {
                sessionValue = com.umeng.a.g.a(RANDOM_MS, AppUtils.getAppId(appContext));
                lastCheckMillis = elapsedMillis;
                canUpload = true;

            } else if (elapsedMillis > Session_TrigSend_Interval) {
                sessionValue = 0;
                lastCheckMillis = elapsedMillis;
                canUpload = true;
            }
        }
        return canUpload;
    }

    public long getSessionValue() {
        return sessionValue;
    }

    public long getLastCheckMillis() {
        return lastCheckMillis;
    }

    @Override
    public void onConfigUpdate(ConfigManager.ConfigReader reader) {
        // 发送数据的时间间隔
        this.Session_Send_Interval = reader.getSendInterval(1296000000L);
        // A zero means the config gave no range. The static field l is then used only if it lies
        // in (0, 1 800 000] ms, otherwise 10 000 ms applies.
        int randomRange = reader.getRandomRange(0);
        if (randomRange == 0) {
            if (com.umeng.a.a_2.l > 0 && com.umeng.a.a_2.l <= 30 * 60 * 1000) {
                RANDOM_MS = com.umeng.a.a_2.l;
            } else {
                RANDOM_MS = 10 * 1000;
            }
        } else {
            RANDOM_MS = randomRange;
        }
    }

}
