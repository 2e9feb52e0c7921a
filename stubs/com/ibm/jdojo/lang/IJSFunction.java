/*
 * Stand-in for com.ibm.jdojo.lang.IJSFunction of the JavaScript runtime library: a marker interface for callback types that are functions in JavaScript.
 */
package com.ibm.jdojo.lang;

public interface IJSFunction {
}
