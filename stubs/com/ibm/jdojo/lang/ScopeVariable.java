/*
 * Stand-in for com.ibm.jdojo.lang.ScopeVariable of the JavaScript runtime library: a mutable box that lets anonymous classes change a variable of the enclosing scope.
 */
package com.ibm.jdojo.lang;

public class ScopeVariable<T> {

	/** The boxed value, read and written directly. */
	public T value;

	public ScopeVariable(T value) {
		this.value = value;
	}
}
