package com.umeng.socialize;

import com.umeng.socialize.c.c;

import java.util.HashMap;
import java.util.Map;

/**
 * Stand-in for the social share SDK's platform keys: each platform's id and secret are kept.
 */
public class PlatformConfig {
	private static final Map<c, String[]> keys = new HashMap<c, String[]>();

	public static void setWeixin(String appId, String appSecret) {
		keys.put(c.WEIXIN, new String[] {appId, appSecret});
		keys.put(c.WEIXIN_CIRCLE, new String[] {appId, appSecret});
	}

	public static void setSinaWeibo(String appKey, String appSecret) {
		keys.put(c.SINA, new String[] {appKey, appSecret});
	}

	public static void setQQZone(String appId, String appKey) {
		keys.put(c.QQ, new String[] {appId, appKey});
		keys.put(c.QZONE, new String[] {appId, appKey});
	}
}
