package com.umeng.socialize.media;

import android.content.Context;
import android.graphics.Bitmap;

/**
 * Stand-in for the social share SDK's image: a resource id, a Bitmap or an image URL.
 */
public class j {
	public final int resId;
	public final Bitmap bitmap;
	public final String url;

	private j(int resId, Bitmap bitmap, String url) {
		this.resId = resId;
		this.bitmap = bitmap;
		this.url = url;
	}

	public j(Context context, int resId) {
		this(resId, null, null);
	}

	public j(Context context, Bitmap bitmap) {
		this(0, bitmap, null);
	}

	public j(Context context, String url) {
		this(0, null, url);
	}
}
