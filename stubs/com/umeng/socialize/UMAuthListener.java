package com.umeng.socialize;

import com.umeng.socialize.c.c;

import java.util.Map;

/**
 * Stand-in for the social share SDK's sign-in listener; action 0 is the sign-in, 2 the user info.
 */
public interface UMAuthListener {
	void onComplete(c platform, int action, Map<String, String> info);

	void onError(c platform, int action, Throwable t);

	void onCancel(c platform, int action);
}
