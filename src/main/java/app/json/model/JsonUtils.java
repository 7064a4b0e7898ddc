package app.json.model;

import java.lang.reflect.Array;
import java.util.ArrayList;
import java.util.Arrays;

import json.converter.types.JsonDeserializer;
import json.converter.types.JsonSerializer;
import org.json.alipay.a;
import org.json.alipay.b;

/**
 * The app's JSON helper, on the json.converter mapper. Objects bind through their fields (the
 * setters are not called), null fields are left out, and keys come out sorted by name.
 */
public class JsonUtils {
	/**
	 * Object to JSON text; null gives null.
	 */
	public static String toJson(Object obj) {
		return JsonSerializer.toJson(obj);
	}

	/**
	 * JSON object text to a new clazz instance; null when the text is empty, not a JSON object or
	 * does not fit clazz's fields.
	 */
	@SuppressWarnings("unchecked")
	public static <T> T fromJson(String json, Class<T> clazz) {
		try {
			return (T) JsonDeserializer.fromJson(json, clazz);
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}

	/**
	 * JSON array text (the raw reply, "[{...},...]") to a list of clazz; null when it is not one.
	 */
	@SuppressWarnings("unchecked")
	public static <T> ArrayList<T> fromJsonData(String json, Class<T> clazz) {
		T[] array = fromJson(json, (Class<T[]>) Array.newInstance(clazz, 0).getClass());
		return array == null ? null : new ArrayList<T>(Arrays.asList(array));
	}

	/**
	 * Parses JSON object or array text; null when the text is neither.
	 */
	public static Object parseJson(String json) {
		try {
			json = json.trim();
			if (json.startsWith("{"))
				return new b(json);
			if (json.startsWith("["))
				return new a(json);
		} catch (Exception e) {
			// not JSON
		}
		return null;
	}
}
