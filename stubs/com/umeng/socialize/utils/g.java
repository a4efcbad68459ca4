package com.umeng.socialize.utils;

/**
 * Stand-in for the social share SDK's log settings: b is the debug switch.
 */
public class g {
	public static boolean b = false;
}
