/*
 * Converts Java arrays both ways: serialize turns each element into a plain value through
 * JsonSerializer.toPlainValue and collects them in a List, while deserialize builds a new array of
 * the target component type and fills it by running each item of an a value through
 * JsonDeserializer.convertValue.
 */
package json.converter.types;

import java.lang.reflect.Array;
import java.lang.reflect.GenericArrayType;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import org.json.alipay.a;

public final class ArrayConverter implements Serializer, TypeConverter {
	@Override
	public final Object serialize(Object obj) {
		int len = Array.getLength(obj);
		List<Object> tmp = new ArrayList<Object>();
		for (int i = 0; i < len; i++)
			tmp.add(JsonSerializer.toPlainValue(Array.get(obj, i)));
		return tmp;
	}

	@Override
	public final Object deserialize(Object json, Type type) {
		// The class must be exactly a, so subclasses are rejected, and returning null lets
		// convertValue try the converters after this one.
		if (!json.getClass().equals(a.class))
			return null;
		a arr = (a) json;
		if (type instanceof GenericArrayType) {
			throw new IllegalArgumentException("Does not support generic array!");
		} else {
			Class<?> componentType = ((Class<?>) type).getComponentType();
			int len = arr.a();
			Object array = Array.newInstance(componentType, len);
			for (int i = 0; i < arr.a(); i++) {
				Object json_value = arr.a(i);
				Object value = JsonDeserializer.convertValue(json_value, componentType);
				Array.set(array, i, value);
			}
			return array;
		}
	}

	@Override
	public final boolean matches(Class<?> clazz) {
		return clazz.isArray();
	}
}
