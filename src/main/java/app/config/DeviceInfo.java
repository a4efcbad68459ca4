/*
 * Builds a one-line device label from the model and Android release; the context argument is not
 * used.
 */
package app.config;

import android.content.Context;
import android.os.Build;

/**
 * 设备信息
 */
public class DeviceInfo {

    // 机型与系统版本，如 "Pixel 7 Android 14"
    public static String getDeviceInfo(Context context) {
        return Build.MODEL + " Android " + Build.VERSION.RELEASE;
    }
}
