/*
 * Stand-in for com.ibm.team.apt.api.common.workitem.Duration of the planning API: an immutable length of time in milliseconds.
 */
package com.ibm.team.apt.api.common.workitem;

public class Duration implements IDuration {

	private final long fMilliseconds;
	private final boolean fSpecified;

	/** A specified, valid duration of <code>milliseconds</code>. */
	public Duration(long milliseconds) {
		this(milliseconds, true);
	}

	/** A valid duration of <code>milliseconds</code>; unestimated items hold one that is not <code>specified</code>. */
	public Duration(long milliseconds, boolean specified) {
		fMilliseconds = milliseconds;
		fSpecified = specified;
	}

	@Override
	public long getMilliseconds() {
		return fMilliseconds;
	}

	@Override
	public boolean isSpecified() {
		return fSpecified;
	}

	@Override
	public boolean isValid() {
		return true;
	}
}
