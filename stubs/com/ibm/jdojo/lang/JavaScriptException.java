/*
 * Stand-in for com.ibm.jdojo.lang.JavaScriptException of the JavaScript runtime library: an unchecked exception standing for a thrown JavaScript error.
 */
package com.ibm.jdojo.lang;

public class JavaScriptException extends RuntimeException {

	private static final long serialVersionUID = 1L;

	public JavaScriptException(String message) {
		super(message);
	}
}
