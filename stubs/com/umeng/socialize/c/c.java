package com.umeng.socialize.c;

/**
 * Stand-in for the social share SDK's platform enum.
 */
public enum c {
	WEIXIN_CIRCLE, WEIXIN, QQ, QZONE, SINA
}
