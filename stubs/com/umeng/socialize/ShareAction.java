package com.umeng.socialize;

import android.app.Activity;

import com.umeng.socialize.c.c;
import com.umeng.socialize.media.j;

/**
 * Stand-in for the social share SDK's share action. Sharing is an outside service: share() shows
 * Config.dialog while it works, dismisses it and reports the platform to the callback, or an error
 * when no platform is set. The last action shared stays in sent, as the platform received it.
 */
public class ShareAction {
	public static ShareAction sent;
	public c platform;
	private UMShareListener callback;
	public String title;
	public String text;
	public j media;
	public String targetUrl;

	public ShareAction(Activity activity) {
	}

	public ShareAction setPlatform(c platform) {
		this.platform = platform;
		return this;
	}

	public ShareAction setCallback(UMShareListener callback) {
		this.callback = callback;
		return this;
	}

	public ShareAction withTitle(String title) {
		this.title = title;
		return this;
	}

	public ShareAction withText(String text) {
		this.text = text;
		return this;
	}

	public ShareAction withMedia(j media) {
		this.media = media;
		return this;
	}

	public ShareAction withTargetUrl(String targetUrl) {
		this.targetUrl = targetUrl;
		return this;
	}

	public void share() {
		if (Config.dialog != null) {
			Config.dialog.show();
			Config.dialog.dismiss();
		}
		sent = this;
		if (platform == null) {
			callback.onError(null, new IllegalStateException("no platform"));
		} else {
			callback.onResult(platform);
		}
	}
}
