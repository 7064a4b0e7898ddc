/*
 * Builds a HashSet from an a value, converting each item to the set's first type argument, or to
 * Object for a non-parameterized target; non-a input returns null.
 */
package json.converter.types;

import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.util.Collection;
import java.util.HashSet;
import java.util.Set;

import org.json.alipay.a;

public final class SetConverter implements TypeConverter {
	@SuppressWarnings({ "unchecked", "rawtypes" })
	@Override
	public final Object deserialize(Object json, Type type) {
		if (!json.getClass().equals(a.class))
			return null;
		a array = (a) json;
		// A HashSet drops duplicates, so two items converting to equal values yield a one-element
		// set.
		Collection collection = new HashSet();
		Type itemType = Object.class;
		if (type instanceof ParameterizedType) {
			ParameterizedType pc = (ParameterizedType) type;
			itemType = pc.getActualTypeArguments()[0];
		}

		for (int i = 0; i < array.a(); i++) {
			Object json_value = array.a(i);
			Object value = JsonDeserializer.convertValue(json_value, itemType);
			collection.add(value);
		}
		return collection;
	}

	@Override
	public final boolean matches(Class<?> clazz) {
		return Set.class.isAssignableFrom(clazz);
	}
}
