/*
 * Stand-in for com.ibm.jdojo.lang.annotations.LocalizationBundle of the JavaScript runtime library: marks a class whose string constants are the texts of a message bundle; it has no meaning in Java.
 */
package com.ibm.jdojo.lang.annotations;

import java.lang.annotation.ElementType;
import java.lang.annotation.Target;

@Target(ElementType.TYPE)
public @interface LocalizationBundle {
}
