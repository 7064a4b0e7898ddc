package json.converter.types;

import java.lang.reflect.Type;

/**
 * JSON OBJECT TO REAL JAVA OBJECT
 */
public interface TypeConverter {
	/**
	 * Returning null means this converter declines, and the next matching one is tried.
	 */
	Object deserialize(Object value, Type type);

	/**
	 * Receives the raw class of the requested target type.
	 */
	boolean matches(Class<?> clazz);
}
