/*
 * Stand-in for com.ibm.jdojo.lang.reflection.Functions of the JavaScript runtime library: looks up and calls an object's methods by name, as JavaScript does with its function properties.
 */
package com.ibm.jdojo.lang.reflection;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

import com.ibm.jdojo.lang.JavaScriptException;

public final class Functions {

	/** typeof target[name] === "function": target is not null and has a public method of that name. */
	public static boolean isFunction(Object target, String name) {
		if (target == null) {
			return false;
		}
		for (Method method : target.getClass().getMethods()) {
			if (method.getName().equals(name)) {
				return true;
			}
		}
		return false;
	}

	/** Calls the public method name that takes args.length parameters of the given arguments' types; returns its boxed result. */
	public static Object callDirect(Object target, String name, Object[] args) {
		// An exact parameter count is needed here; JavaScript calls a function with any number of
		// arguments.
		for (Method method : target.getClass().getMethods()) {
			if (method.getName().equals(name) && accepts(method.getParameterTypes(), args)) {
				method.setAccessible(true);
				try {
					return method.invoke(target, args);
				} catch (InvocationTargetException e) {
					if (e.getCause() instanceof RuntimeException) {
						throw (RuntimeException) e.getCause();
					}
					throw new JavaScriptException(String.valueOf(e.getCause()));
				} catch (IllegalAccessException e) {
					throw new JavaScriptException(e.getMessage());
				}
			}
		}
		throw new JavaScriptException(name + " is not a function"); //$NON-NLS-1$
	}

	private static boolean accepts(Class<?>[] types, Object[] args) {
		if (types.length != args.length) {
			return false;
		}
		for (int i = 0; i < types.length; i++) {
			if (!types[i].isPrimitive() && args[i] != null && !types[i].isInstance(args[i])) {
				return false;
			}
		}
		return true;
	}
}
