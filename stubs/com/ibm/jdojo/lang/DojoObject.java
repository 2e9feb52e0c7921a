/*
 * Stand-in for com.ibm.jdojo.lang.DojoObject of the JavaScript runtime library: the plain common base class, with Object's identity equals, hashCode and toString.
 */
package com.ibm.jdojo.lang;

public class DojoObject {

	public DojoObject() {
	}
}
