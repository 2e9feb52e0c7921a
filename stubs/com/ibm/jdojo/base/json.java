/*
 * Stand-in for com.ibm.jdojo.base.json of the JavaScript runtime library: JSON text to and from JavaScript values (JSMap objects, JSArray arrays, strings, numbers, booleans, null), the one conversion all JSON routes share.
 */
package com.ibm.jdojo.base;

import java.io.IOException;
import java.io.StringReader;
import java.math.BigDecimal;
import java.util.Map;

import com.google.gson.FormattingStyle;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;
import com.google.gson.JsonSerializer;
import com.google.gson.Strictness;
import com.google.gson.stream.JsonReader;
import com.ibm.jdojo.lang.JavaScriptException;
import com.ibm.jdojo.util.JSArray;
import com.ibm.jdojo.util.JSMap;

public final class json {

	/** Writes JSMaps as objects in key order, JSArrays as arrays, and numbers as JavaScript does. */
	private static final JsonSerializer<Object> WRITER = (src, type, context) -> {
		if (src instanceof JSMap) {
			JSMap<?> map = (JSMap<?>) src;
			JsonObject result = new JsonObject();
			for (String key : map.keys()) {
				result.add(key, context.serialize(map.get(key)));
			}
			return result;
		}
		if (src instanceof JSArray) {
			JSArray<?> array = (JSArray<?>) src;
			JsonArray result = new JsonArray();
			for (int i = 0; i < array.length; i++) {
				result.add(context.serialize(array.get(i)));
			}
			return result;
		}
		double value = ((Number) src).doubleValue();
		if (!Double.isFinite(value)) {
			return JsonNull.INSTANCE;
		}
		if (value == Math.rint(value) && Math.abs(value) < 1e21) {
			return new JsonPrimitive(BigDecimal.valueOf(value).toBigInteger());
		}
		return new JsonPrimitive(value);
	};

	private static final Gson COMPACT = new GsonBuilder().serializeNulls().disableHtmlEscaping()
			.registerTypeHierarchyAdapter(JSMap.class, WRITER).registerTypeHierarchyAdapter(JSArray.class, WRITER)
			.registerTypeAdapter(Double.class, WRITER).registerTypeAdapter(double.class, WRITER)
			.registerTypeAdapter(Float.class, WRITER).registerTypeAdapter(float.class, WRITER).create();

	private static final Gson PRETTY = COMPACT.newBuilder().setFormattingStyle(FormattingStyle.PRETTY.withIndent("\t")).create();

	/** <code>JSON.stringify(o)</code>. */
	public static String stringify(Object o) {
		return write(o, false);
	}

	/** <code>JSON.parse(text)</code>; malformed text throws. */
	public static Object parse(String text) {
		// As in JavaScript, null is read as the text "null".
		JsonReader reader = new JsonReader(new StringReader(String.valueOf(text)));
		reader.setStrictness(Strictness.STRICT);
		try {
			JsonElement tree = COMPACT.getAdapter(JsonElement.class).read(reader);
			reader.peek(); // in strict mode, throws unless only whitespace follows
			return toValue(tree);
		} catch (IOException e) {
			throw new JavaScriptException("SyntaxError: " + e.getMessage()); //$NON-NLS-1$
		}
	}

	static String write(Object o, boolean prettyPrint) {
		return (prettyPrint ? PRETTY : COMPACT).toJson(o);
	}

	private static Object toValue(JsonElement element) {
		if (element.isJsonObject()) {
			JSMap<Object> result = new JSMap<Object>();
			for (Map.Entry<String, JsonElement> entry : element.getAsJsonObject().entrySet()) {
				result.put(entry.getKey(), toValue(entry.getValue()));
			}
			return result;
		}
		if (element.isJsonArray()) {
			JSArray<Object> result = new JSArray<Object>();
			for (JsonElement item : element.getAsJsonArray()) {
				result.push(toValue(item));
			}
			return result;
		}
		if (element.isJsonNull()) {
			return null;
		}
		JsonPrimitive primitive = element.getAsJsonPrimitive();
		if (primitive.isBoolean()) {
			return Boolean.valueOf(primitive.getAsBoolean());
		}
		if (primitive.isString()) {
			return primitive.getAsString();
		}
		double value = primitive.getAsDouble();
		if (value == Math.rint(value) && value >= Integer.MIN_VALUE && value <= Integer.MAX_VALUE) {
			return Integer.valueOf((int) value);
		}
		return Double.valueOf(value);
	}
}
