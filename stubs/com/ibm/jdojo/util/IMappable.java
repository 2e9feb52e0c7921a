/*
 * Stand-in for com.ibm.jdojo.util.IMappable of the JavaScript runtime library: an object that gives the string key it is stored under in typed maps and sets.
 */
package com.ibm.jdojo.util;

public interface IMappable {
	String getIdentifier();
}
