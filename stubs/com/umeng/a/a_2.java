package com.umeng.a;

/**
 * Stand-in for the analytics SDK's settings: l is the configured random range in ms (0: none).
 */
public class a_2 {
	public static int l = 0;
}
