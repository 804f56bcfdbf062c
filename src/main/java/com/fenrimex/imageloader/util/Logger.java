/*
 * Writes messages and exceptions to Android's log under the image loader's tag. Debug messages go
 * out only after setDebugEnabled(true). The flags are volatile, so a change made on one thread is
 * visible to others.
 */
package com.fenrimex.imageloader.util;

import android.util.Log;

import com.nostra13.universalimageloader.core.ImageLoader;

/**
 * com.fenrimex.imageloader.util.Logger
 */
public final class Logger {

	private static volatile boolean debugEnabled = false;

	private static volatile boolean loggingEnabled = true;

	public static void setDebugEnabled(final boolean debugEnabled) {
		Logger.debugEnabled = debugEnabled;
	}

	public static void debug(final String message, final Object... args) {
		if (debugEnabled) {
			log(Log.DEBUG, null, message, args);
		}
	}

	public static void info(final String message, final Object... args) {
		log(Log.INFO, null, message, args);
	}

	public static void warn(final String message, final Object... args) {
		log(Log.WARN, null, message, args);
	}

	public static void error(final String message, final Object... args) {
		log(Log.ERROR, null, message, args);
	}

	public static void logException(final Throwable t) {
		log(Log.ERROR, t, null);
	}

	private static void log(final int level, Throwable t, String message, final Object... args) {
		if (!loggingEnabled) {
			return;
		}

		// Formatting runs only when arguments are given, so a message without them is logged as
		// written, even with a % in it.
		if (args.length > 0) {
			message = String.format(message, args);
		}

		// logException passes no message, so the exception's own message heads the stack trace.
		if (t != null) {
			message = (message == null ? t.getMessage() : message) + '\n'
					+ Log.getStackTraceString(t);
		}
		Log.println(level, ImageLoader.TAG, message);
	}


}
