/*
 * Stand-in for com.ibm.jdojo.util.JSUtil of the JavaScript runtime library: JavaScript truthiness of a value.
 */
package com.ibm.jdojo.util;

import com.ibm.jdojo.lang.reflection.Undefined;

public final class JSUtil {

	/** False for null, undefined, false, 0, -0, NaN and ""; true for everything else. */
	public static boolean isTruthy(Object o) {
		if (o == null || o == Undefined.VALUE() || Boolean.FALSE.equals(o))
			return false;
		if (o instanceof Number) {
			double d = ((Number) o).doubleValue();
			return d != 0 && !Double.isNaN(d);
		}
		return !"".equals(o); //$NON-NLS-1$
	}
}
