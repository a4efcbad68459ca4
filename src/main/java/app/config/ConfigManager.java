/*
 * Reads the stored report settings from one private SharedPreferences file through a per-process
 * singleton. Callers get the manager with getInstance, then call getReader whenever they need
 * values. Each reader getter returns the caller's default when its key was never written.
 */
package app.config;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * 读取应用保存的统计配置，每个进程一个实例
 */
public class ConfigManager {

    private static final String PREFS_NAME = "report_config";
    // 发送策略，取值0~3
    private static final String KEY_SEND_POLICY = "send_policy";
    // 两次发送之间的间隔(毫秒)
    private static final String KEY_SEND_INTERVAL = "send_interval";
    // 随机延时范围(毫秒)
    private static final String KEY_RANDOM_RANGE = "random_range";

    private static ConfigManager instance = null;
    /**
     * Only the application context is kept, so the singleton does not hold on to the Activity or
     * Service passed to getInstance.
     */
    private final Context appContext;

    private ConfigManager(Context context) {
        this.appContext = context.getApplicationContext();
    }

    public static synchronized ConfigManager getInstance(Context context) {
        if (instance == null) {
            instance = new ConfigManager(context);
        }
        return instance;
    }

    public ConfigReader getReader() {
        // Each call builds a new reader over the named preferences. Every getter reads at call
        // time, so values committed to that file by this process are seen.
        return new ConfigReader(appContext.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE));
    }

    public static class ConfigReader {
        private final SharedPreferences preferences;

        ConfigReader(SharedPreferences preferences) {
            this.preferences = preferences;
        }

        // 发送策略
        public int getSendPolicy(int defaultValue) {
            return preferences.getInt(KEY_SEND_POLICY, defaultValue);
        }

        // 发送间隔
        public long getSendInterval(long defaultValue) {
            return preferences.getLong(KEY_SEND_INTERVAL, defaultValue);
        }

        // 随机延时范围
        public int getRandomRange(int defaultValue) {
            return preferences.getInt(KEY_RANDOM_RANGE, defaultValue);
        }
    }
}
