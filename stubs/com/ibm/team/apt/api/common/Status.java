/*
 * Stand-in for com.ibm.team.apt.api.common.Status of the planning API: a message with a severity and a detail, handed to the message service.
 */
package com.ibm.team.apt.api.common;

public class Status {

	private final Severity fSeverity;
	private final String fMessage;
	private final Object fDetail;

	/** A status; <code>detail</code> is, for example, the error of a failed future. */
	public Status(Severity severity, String message, Object detail) {
		fSeverity = severity;
		fMessage = message;
		fDetail = detail;
	}

	/** The severity. */
	public Severity getSeverity() {
		return fSeverity;
	}

	/** The message. */
	public String getMessage() {
		return fMessage;
	}

	/** The detail. */
	public Object getDetail() {
		return fDetail;
	}
}
