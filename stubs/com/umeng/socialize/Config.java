package com.umeng.socialize;

import android.app.Dialog;

/**
 * Stand-in for the social share SDK's settings: the toast switch and the dialog shown while sharing.
 */
public class Config {
	public static boolean IsToastTip = false;
	public static Dialog dialog = null;
}
