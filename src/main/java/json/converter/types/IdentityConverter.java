/*
 * Passes values through unchanged in both directions for classes TypeUtils.isSimpleValueType
 * accepts; being first in both lists, it returns a matching non-null value before later converters
 * run.
 */
package json.converter.types;

import java.lang.reflect.Type;

import app.reflect.TypeUtils;

public final class IdentityConverter implements Serializer, TypeConverter {
	@Override
	public final Object serialize(Object obj) {
		return obj;
	}

	@Override
	public final Object deserialize(Object obj, Type type) {
		return obj;
	}

	@Override
	public final boolean matches(Class<?> clazz) {
		return TypeUtils.isSimpleValueType(clazz);
	}
}
