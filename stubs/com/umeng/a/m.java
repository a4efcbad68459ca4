package com.umeng.a;

import android.content.Context;

/**
 * Stand-in for the analytics SDK's agent, one per process. It sends nothing, so it is never busy.
 */
public class m {
	private static m instance;

	public static synchronized m a(Context context) {
		if (instance == null) {
			instance = new m();
		}
		return instance;
	}

	public boolean i() {
		return false;
	}
}
