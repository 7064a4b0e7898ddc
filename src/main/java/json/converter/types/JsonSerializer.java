package json.converter.types;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Map;

import app.reflect.TypeUtils;
import org.json.alipay.a;
import org.json.alipay.b;

/**
 * Utility class to serialize Java Object to JSON
 * 
 */
public final class JsonSerializer {
	/**
	 * Order matters: the first serializer that matches and returns non-null wins. ObjectConverter
	 * matches every class, so anything after it would never be reached.
	 */
	public static List<Serializer> serializers;
	static {
		serializers = new ArrayList<Serializer>();
		serializers.add(new IdentityConverter());
		serializers.add(new EnumConverter());
		serializers.add(new DateConverter());
		serializers.add(new MapConverter());
		serializers.add(new CollectionConverter());
		serializers.add(new ArrayConverter());
		// 注意: objectConverter要放在最后!
		serializers.add(new ObjectConverter());
	}

	/**
	 * Convert a java Object to String JSON
	 */
	public static String toJson(Object obj) {
		// Null in gives null out, not the text "null".
		if (obj == null)
			return null;
		Object plainValue = toPlainValue(obj);

		// The plain value decides the output shape. A simple value goes through b.d, a collection
		// through a, and a map through b.
		if (TypeUtils.isSimpleValueType(plainValue.getClass()))
			return b.d(plainValue.toString());
		else if (Collection.class.isAssignableFrom(plainValue.getClass())) {
			List<?> list = (List<?>) plainValue;
			a array = new a(list);
			return array.toString();
		} else if (Map.class.isAssignableFrom(plainValue.getClass())) {
			Map<?, ?> map = (Map<?, ?>) plainValue;
			b object = new b(map);
			return object.toString();
		}
		throw new IllegalArgumentException("Unsupported Class : " + plainValue.getClass());
	}

	/**
	 * Turns obj into a simple value, List or Map, recursing through the serializers for nested
	 * values.
	 */
	public static Object toPlainValue(Object obj) {
		if (obj == null)
			return null;
		Class<? extends Object> clazz = obj.getClass();
		for (Serializer serializer : serializers) {
			if (serializer.matches(clazz)) {
				// 当一个obj被一个serializer处理后
				// 但是返回的是null,这个时候应该尝试
				// 交给后面的处理器去处理这个对象
				Object plainValue = serializer.serialize(obj);
				if (plainValue != null)
					return plainValue;
			}
		}
		// Reached only when every matching serializer returned null.
		throw new IllegalArgumentException("Unsupported Class : " + clazz);
	}
}
