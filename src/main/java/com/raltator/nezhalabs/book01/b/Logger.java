/*
 * Static logging facade. Each of the six level methods, with or without a Throwable, passes a
 * short level string, the tag, the message and the Throwable (null in the two-argument forms) to
 * the private log method. log has an empty body, so no call here writes anything. LEVEL_VALUES
 * ties each level string to an android.util.Log priority, and buildMessage prefixes a message with
 * a caller location taken from the stack.
 */
package com.raltator.nezhalabs.book01.b;

import android.util.Log;

import java.util.HashMap;
import java.util.Map;

/**
 * 日志工具类
 */
public class Logger {

	private static final boolean ENABLED = false;
	private static final String LEVEL_VERBOSE = "v";
	private static final String LEVEL_DEBUG = "d";
	private static final String LEVEL_INFO = "i";
	private static final String LEVEL_WARN = "w";
	private static final String LEVEL_ERROR = "e";
	private static final String LEVEL_WTF = "wtf";

	/**
	 * Maps each level string to its android.util.Log priority, with "wtf" going to Log.ASSERT, the
	 * highest one. It is an anonymous HashMap subclass, which is why it declares its own
	 * serialVersionUID.
	 */
	private static final Map<String, Integer> LEVEL_VALUES = new HashMap<String, Integer>() {
		private static final long serialVersionUID = 6653909084652963726L;

		{
			put(LEVEL_VERBOSE, Log.VERBOSE);
			put(LEVEL_DEBUG, Log.DEBUG);
			put(LEVEL_INFO, Log.INFO);
			put(LEVEL_WARN, Log.WARN);
			put(LEVEL_ERROR, Log.ERROR);
			put(LEVEL_WTF, Log.ASSERT);
		}
	};

	/**
	 * Every public method funnels into log, so changing output behaviour only needs log to change.
	 */
	public static void verbose(String tag, String message) {
		Logger.log(LEVEL_VERBOSE, tag, message, null);
	}

	public static void verbose(String tag, String message, Throwable throwable) {
		Logger.log(LEVEL_VERBOSE, tag, message, throwable);
	}

	public static void debug(String tag, String message) {
		Logger.log(LEVEL_DEBUG, tag, message, null);
	}

	public static void debug(String tag, String message, Throwable throwable) {
		Logger.log(LEVEL_DEBUG, tag, message, throwable);
	}

	public static void info(String tag, String message) {
		Logger.log(LEVEL_INFO, tag, message, null);
	}

	public static void info(String tag, String message, Throwable throwable) {
		Logger.log(LEVEL_INFO, tag, message, throwable);
	} 

	public static void warn(String tag, String message) {
		Logger.log(LEVEL_WARN, tag, message, null);
	}

	public static void warn(String tag, String message, Throwable throwable) {
		Logger.log(LEVEL_WARN, tag, message, throwable);
	}

	public static void error(String tag, String message) {
		Logger.log(LEVEL_ERROR, tag, message, null);
	}

	public static void error(String tag, String message, Throwable throwable) {
		Logger.log(LEVEL_ERROR, tag, message, throwable);
	}

	public static void wtf(String tag, String message) {
		Logger.log(LEVEL_WTF, tag, message, null);
	}

	public static void wtf(String tag, String message, Throwable throwable) {
		Logger.log(LEVEL_WTF, tag, message, throwable);
	}

	// 日志输出已关闭
	private static void log(String level, String tag, String message,
			Throwable throwable) {
	}

	private static boolean isLoggable(String tag, String message) {
		return true;
	}

	private static String buildMessage(String message) {
		String messageTemplate = "%s.%s:[%s]%s";
		StackTraceElement[] stackTrace = Thread.currentThread()
				.getStackTrace();
		// Index 5 picks a frame at a fixed depth below getStackTrace itself, so the reported
		// caller depends on how many calls sit between it and this method. A stack of fewer than
		// six frames throws ArrayIndexOutOfBoundsException.
		StackTraceElement traceElement = stackTrace[5];
		return String.format(messageTemplate,
				traceElement.getClassName(),
				traceElement.getMethodName(),
				traceElement.getLineNumber(), message);
	}
}
