/*
 * Converts enum constants by name: serialize emits name(), and deserialize passes the value's
 * toString() to Enum.valueOf on the target type, so an unknown name throws instead of returning
 * null.
 */
package json.converter.types;

import java.lang.reflect.Type;

public final class EnumConverter implements Serializer, TypeConverter {
	@SuppressWarnings({ "unchecked", "rawtypes" })
	@Override
	public final Object deserialize(Object obj, Type type) {
		return Enum.valueOf((Class<Enum>) type, obj.toString());
	}

	@Override
	public final Object serialize(Object obj) {
		Enum<?> enum1 = (Enum<?>) obj;
		return enum1.name();
	}

	@Override
	public final boolean matches(Class<?> clazz) {
		return Enum.class.isAssignableFrom(clazz);
	}
}
