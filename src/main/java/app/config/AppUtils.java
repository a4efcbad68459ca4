/*
 * Gives a static helper that reads the package name from any Context.
 */
package app.config;

import android.content.Context;

public class AppUtils {

    // 应用id即包名
    public static String getAppId(Context context) {
        return context.getPackageName();
    }
}
