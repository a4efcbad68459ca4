package com.umeng.socialize;

import com.umeng.socialize.c.c;

/**
 * Stand-in for the social share SDK's share result listener.
 */
public interface UMShareListener {
	void onResult(c platform);

	void onError(c platform, Throwable t);

	void onCancel(c platform);
}
