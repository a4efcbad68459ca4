package com.umeng.socialize;

import android.app.Activity;
import android.content.Context;

import com.umeng.socialize.c.c;

import java.util.HashMap;
import java.util.Map;

/**
 * Stand-in for the social share SDK's sign-in service. No account is signed in unless a test's own
 * call to setAccount gives one for a platform.
 */
public class UMShareAPI {
	private static final UMShareAPI instance = new UMShareAPI();
	private static final Map<c, Map<String, String>> accounts = new HashMap<c, Map<String, String>>();

	public static UMShareAPI get(Context context) {
		return instance;
	}

	public static void setAccount(c platform, Map<String, String> info) {
		if (info == null) {
			accounts.remove(platform);
		} else {
			accounts.put(platform, info);
		}
	}

	public void doOauthVerify(Activity activity, c platform, UMAuthListener listener) {
		if (accounts.containsKey(platform)) {
			listener.onComplete(platform, 0, new HashMap<String, String>());
		} else {
			listener.onError(platform, 0, new IllegalStateException("not signed in"));
		}
	}

	public void getPlatformInfo(Activity activity, c platform, UMAuthListener listener) {
		listener.onComplete(platform, 2, accounts.get(platform));
	}
}
