/*
 * Keeps one process-wide send mode, from 0 to 3, and turns it into request shaping, a scheduling
 * interval and a retry delay. The mode is read from the ConfigManager reader on the first
 * getInstance call and is refreshed through onConfigUpdate. fillRequest, getIntervalMillis,
 * getRetryDelay and isEnabled all read the same mode field, so a config change alters all of them
 * together.
 */
package app.config;

import android.content.Context;

/**
 * 发送策略控制类
 */
public class ReportPolicy implements ConfigListener {

    /**
     * Created lazily inside the synchronized getInstance, so concurrent first calls share one
     * instance.
     */
    private static ReportPolicy instance = null;
    // 发送策略定义
    private static final int SEND_POLICY_REALTIME = 0;
    private static final int SEND_POLICY_BATCH = 1;
    private static final int SEND_POLICY_INTERVAL = 2;
    private static final int SEND_POLICY_SET_TIME = 3;

    // 发送错误重试间隔
    private final long timeoutMillis = 60 * 1000;
    /**
     * 当前发送策略,取值范围在0~3之间,默认取0
     */
    private int mode = SEND_POLICY_REALTIME;

    private ReportPolicy() {
    }

    /**
     * 建立实例，优化参数配置
     *
     * @param context
     * @return 返回该类实例
     */
    public static synchronized ReportPolicy getInstance(Context context) {
        // Only the first call reads the policy. Later calls return the same instance whatever
        // context they pass, and the mode then changes only through setMode or onConfigUpdate.
        if (instance == null) {
            instance = new ReportPolicy();
            ConfigManager.ConfigReader reader = ConfigManager.getInstance(context).getReader();
            instance.setMode(reader.getSendPolicy(SEND_POLICY_REALTIME));
        }
        return instance;
    }

    /**
     * 根据不同的策略构造不同的发送数据
     */
    public void fillRequest(ReportRequest request, Context context) {
        // Realtime mode (0) matches no branch and leaves the request untouched.
        if (mode == SEND_POLICY_BATCH) {
            request.body.sessionInfo = null;
            request.body.eventInfo = null;
            request.body.deviceInfo = null;
            request.body.appInfo = null;
        } else if (mode == SEND_POLICY_INTERVAL) {
            // Interval mode drops any queued records and sends exactly one freshly built record.
            request.body.records.clear();
            request.body.records.add(buildRecord(context));

            request.body.sessionInfo = null;
            request.body.eventInfo = null;
            request.body.deviceInfo = null;
            request.body.appInfo = null;
        } else if (mode == SEND_POLICY_SET_TIME) {
            // Set-time mode nulls the records list instead of clearing it, so later readers of
            // request.body.records must allow null.
            request.body.records = null;
            request.body.sessionInfo = null;
            request.body.eventInfo = null;
            request.body.deviceInfo = null;
            request.body.appInfo = null;
        }
    }

    /**
     * 构造一个ReportRecord对象
     *
     * @param context
     * @return ReportRecord 实例化对象
     */
    public ReportRequest.ReportRecord buildRecord(Context context) {
        // For example, createdAt 1,000,000 gives deadlineMillis 1,060,000 and retryDelayMillis
        // 60,000.
        ReportRequest.ReportRecord record = new ReportRequest.ReportRecord();

        // 设备信息
        record.deviceInfo = DeviceInfo.getDeviceInfo(context);
        // 创建时间
        record.createdAt = System.currentTimeMillis();
        // 限制延时发送，不超过60秒
        record.deadlineMillis = record.createdAt + timeoutMillis;
        // 重发延时：60秒
        record.retryDelayMillis = timeoutMillis;

        return record;
    }

    /**
     * @return 返回intervalMillis
     */
    public long getIntervalMillis() {
        long intervalMillis = 0L;
        switch (mode) {
            case SEND_POLICY_BATCH:
                // 4 * 60 * 1000 * 60 = 14 400 000 ms, which is 4 hours.
                intervalMillis = 4 * 60 * 1000 * 60;
                break;
            case SEND_POLICY_INTERVAL:
                // 8 hours is 28 800 000 ms and 24 hours is 86 400 000 ms. Both fit in an int, so
                // the int product does not overflow before widening to long.
                intervalMillis = 8 * 60 * 1000 * 60;
                break;
            case SEND_POLICY_SET_TIME:
                intervalMillis = 24 * 60 * 1000 * 60;
                break;
            case SEND_POLICY_REALTIME:
                intervalMillis = 0L;
                break;
            default:
                intervalMillis = 0L;
        }
        return intervalMillis;
    }

    /**
     * @return 返回重连延时
     */
    public long getRetryDelay() {
        // Every non-realtime mode retries after 300 000 ms, which is 5 minutes.
        return mode == SEND_POLICY_REALTIME ? 0L : 1000L * 60 * 5L;
    }

    /**
     * 设置当前策略模式
     */
    public void setMode(int m) {
        // Out-of-range values are ignored and the previous mode stays. For example, setMode(5) or
        // setMode(-1) changes nothing.
        if (m >= SEND_POLICY_REALTIME && m <= SEND_POLICY_SET_TIME) mode = m;
    }

    /**
     * @return 当前策略是否不是实时发送
     */
    public boolean isEnabled() {
        // True for modes 1, 2 and 3.
        return mode != SEND_POLICY_REALTIME;
    }

    /**
     * 当配置更新的时候，同步更新当前的策略
     */
    @Override
    public void onConfigUpdate(ConfigManager.ConfigReader reader) {
        // Uses the same realtime fallback argument as getInstance.
        setMode(reader.getSendPolicy(SEND_POLICY_REALTIME));
    }
}
