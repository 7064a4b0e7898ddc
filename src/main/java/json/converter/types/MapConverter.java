package json.converter.types;

import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.TreeMap;

import org.json.alipay.b;

/**
 * Maps serialize to a TreeMap (keys sorted) with each value converted in turn. Keys must be
 * Strings. A JSON object deserializes to a HashMap, values converted to the map's value type.
 */
public final class MapConverter implements Serializer, TypeConverter {
	@SuppressWarnings({ "unchecked", "rawtypes" })
	@Override
	public final Object serialize(Object obj) {
		Map value = new TreeMap();
		for (Map.Entry<?, ?> entry : ((Map<?, ?>) obj).entrySet()) {
			if (!(entry.getKey() instanceof String))
				throw new IllegalArgumentException("Map key must be String!");
			value.put(entry.getKey(), JsonSerializer.toPlainValue(entry.getValue()));
		}
		return value;
	}

	@SuppressWarnings({ "unchecked", "rawtypes" })
	@Override
	public final Object deserialize(Object json, Type type) {
		if (!json.getClass().equals(b.class))
			return null;
		b jsonobj = (b) json;
		Map map = new HashMap();
		// A raw Map has no type argument, so its values are converted as Object.
		Type valueType = Object.class;
		if (type instanceof ParameterizedType)
			valueType = ((ParameterizedType) type).getActualTypeArguments()[1];
		Iterator<?> keys = jsonobj.a();
		while (keys.hasNext()) {
			String key = (String) keys.next();
			map.put(key, JsonDeserializer.convertValue(jsonobj.a(key), valueType));
		}
		return map;
	}

	@Override
	public final boolean matches(Class<?> clazz) {
		return Map.class.isAssignableFrom(clazz);
	}
}
