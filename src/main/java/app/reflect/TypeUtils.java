package app.reflect;

import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;

/**
 * Type helpers for the json.converter mapper.
 */
public final class TypeUtils {
	/**
	 * Primitives, their wrappers and String count as simple values; the mapper passes them through.
	 */
	public static boolean isSimpleValueType(Class<?> clazz) {
		return clazz.isPrimitive() || clazz.equals(String.class) || clazz.equals(Integer.class)
				|| clazz.equals(Long.class) || clazz.equals(Double.class) || clazz.equals(Float.class)
				|| clazz.equals(Boolean.class) || clazz.equals(Short.class) || clazz.equals(Character.class)
				|| clazz.equals(Byte.class) || clazz.equals(Void.class);
	}

	/**
	 * A Class is its own raw class; List<String> gives List. Other Type kinds are not handled.
	 */
	public static Class<?> toRawClass(Type type) {
		if (type instanceof Class)
			return (Class<?>) type;
		if (type instanceof ParameterizedType)
			return toRawClass(((ParameterizedType) type).getRawType());
		throw new IllegalArgumentException("Unsupported Type : " + type);
	}
}
