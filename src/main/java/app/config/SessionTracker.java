package app.config;

/**
 * 会话状态，由UploadScheduler的调用者提供
 */
public interface SessionTracker {
    // 应用是否在前台
    boolean isForeground();

    // 会话开始时间(毫秒)
    long getSessionStart();
}
