/*
 * Callback that receives a reader over the currently stored report settings.
 */
package app.config;

/**
 * 配置更新监听
 */
public interface ConfigListener {
    void onConfigUpdate(ConfigManager.ConfigReader reader);
}
