/*
 * Serves as the fallback converter, mapping objects to a sorted field-name map and back by
 * reflection. Both directions walk the class and its superclasses up to Object; deserialize first
 * creates the instance with the no-argument constructor and sets each field for which
 * jsonobj.b(name) is true. Exceptions are rethrown unchanged.
 */
package json.converter.types;

import java.lang.reflect.Field;
import java.lang.reflect.Type;
import java.util.Map;
import java.util.TreeMap;

import org.json.alipay.b;

public final class ObjectConverter implements Serializer, TypeConverter {
	@SuppressWarnings({ "unchecked", "rawtypes" })
	@Override
	public final Object serialize(Object obj) {
		try {
			// Keys are sorted by field name; superclasses are visited later, so a same-named
			// superclass field with a non-null value overwrites the subclass entry.
			Map value = new TreeMap();
			Class<? extends Object> clazz = obj.getClass();
			do {
				Field[] fields = clazz.getDeclaredFields();
				if (clazz.equals(Object.class)) {
					return value;
				}

				if (fields != null && fields.length > 0) {
					for (Field f : fields) {
						// 过滤掉Java的内部类对象
						Object fieldValue = null;
						// this$0 holds an inner class's enclosing instance; skipping it keeps the
						// outer object out of the map.
						if (f != null && obj != null && !"this$0".equals(f.getName())) {
							boolean accessible = f.isAccessible();
							f.setAccessible(true);
							Object fv = f.get(obj);
							if (fv != null) {
								f.setAccessible(accessible);
								fieldValue = JsonSerializer.toPlainValue(fv);
							}
						}

						if (fieldValue != null)
							value.put(f.getName(), fieldValue);
					}
				}
				clazz = clazz.getSuperclass();
			} while (true);
		} catch (Throwable e) {
			throw rethrow(e);
		}
	}

	@SuppressWarnings({ "unchecked", "rawtypes" })
	@Override
	public final Object deserialize(Object json, Type type) {
		try {
			if (!json.getClass().equals(b.class))
				return null;
			b jsonobj = (b) json;
			Class<?> clazz = (Class<?>) type;
			Object instance = clazz.newInstance();
			do {
				if (clazz.equals(Object.class))
					break;

				Field[] fields = clazz.getDeclaredFields();
				if (fields != null && fields.length > 0) {
					for (Field field : fields) {
						String fieldname = field.getName();
						Type fieldType = field.getGenericType();
						if (jsonobj.b(fieldname)) {
							Object jsonfield = jsonobj.a(fieldname);
							field.setAccessible(true);
							field.set(instance, JsonDeserializer.convertValue(jsonfield, fieldType));
						}
					}
				}

				clazz = clazz.getSuperclass();
			} while (true);
			return instance;
		} catch (Throwable e) {
			throw rethrow(e);
		}
	}

	@Override
	public final boolean matches(Class<?> clazz) {
		// Matching every class is why it must stay last in both converter lists.
		return true;
	}

	// Rethrows any throwable unchanged without declaring it
	@SuppressWarnings("unchecked")
	private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
		throw (T) thrown;
	}
}
