/*
 * Stand-in for com.ibm.jdojo.lang.annotations.Stub of the JavaScript runtime library: marks a class as a stub of a JavaScript type; it has no meaning in Java.
 */
package com.ibm.jdojo.lang.annotations;

import java.lang.annotation.ElementType;
import java.lang.annotation.Target;

@Target(ElementType.TYPE)
public @interface Stub {
	String value() default "";
}
