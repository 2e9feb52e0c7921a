/*
 * Stand-in for com.ibm.jdojo.lang.Console of the JavaScript runtime library: console.error, writing the message (and a Throwable's stack trace) to standard error.
 */
package com.ibm.jdojo.lang;

public final class Console {

	/** Writes the message to System.err; a Throwable is written with its stack trace. */
	public static void error(Object message) {
		if (message instanceof Throwable) {
			((Throwable) message).printStackTrace();
		} else {
			System.err.println(message);
		}
	}
}
