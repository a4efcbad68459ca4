package com.umeng.a;

/**
 * Stand-in for the analytics SDK's upload spread: a delay in [0, range) worked out from the app id,
 * the same for the same id.
 */
public class g {
	public static long a(int range, String appId) {
		if (range <= 0 || appId == null) {
			return 0;
		}
		return Math.floorMod(appId.hashCode(), range);
	}
}
