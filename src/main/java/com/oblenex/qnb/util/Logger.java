/*
 * Static logging entry points that take a tag and a message; the message-only
 * info, debug, warn and error overloads forward to their tagged forms with the fixed tag QNB.
 */
package com.oblenex.qnb.util;

public class Logger {

	public static final void verbose(String tag, String msg) {
	}

	public static final void verbose(String msg) {
	}

	public static final void info(String msg) {
		info("QNB", msg);
	}

	public static final void info(String tag, String msg) {
	}

	public static final void warn(String msg) {
		warn("QNB", msg);
	}

	public static final void warn(String tag, String msg) {
	}

	public static final void debug(String msg) {
		debug("QNB", msg);
	}

	public static final void debug(String tag, String msg) {
	}

	public static final void error(String msg) {
		error("QNB", msg);
	}

	public static final void error(String tag, String msg) {
	}
}
