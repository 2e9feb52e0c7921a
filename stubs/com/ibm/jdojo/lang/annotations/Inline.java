/*
 * Stand-in for com.ibm.jdojo.lang.annotations.Inline of the JavaScript runtime library: carries the JavaScript text a method call is translated to; it has no meaning in Java.
 */
package com.ibm.jdojo.lang.annotations;

import java.lang.annotation.ElementType;
import java.lang.annotation.Target;

@Target(ElementType.METHOD)
public @interface Inline {
	String value();
}
