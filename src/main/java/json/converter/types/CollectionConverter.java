package json.converter.types;

import java.lang.reflect.Modifier;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import app.reflect.TypeUtils;
import org.json.alipay.a;

/**
 * Collections serialize to a List with each element converted in turn. A JSON array deserializes
 * to an ArrayList for an interface or abstract target, else to a new instance of the target class.
 */
public final class CollectionConverter implements Serializer, TypeConverter {
	@Override
	public final Object serialize(Object obj) {
		List<Object> tmp = new ArrayList<Object>();
		for (Object o : (Collection<?>) obj)
			tmp.add(JsonSerializer.toPlainValue(o));
		return tmp;
	}

	@SuppressWarnings({ "unchecked", "rawtypes" })
	@Override
	public final Object deserialize(Object json, Type type) {
		if (!json.getClass().equals(a.class))
			return null;
		a array = (a) json;
		Class<?> clazz = TypeUtils.toRawClass(type);
		Collection collection;
		if (clazz.isInterface() || Modifier.isAbstract(clazz.getModifiers())) {
			collection = new ArrayList();
		} else {
			try {
				collection = (Collection) clazz.newInstance();
			} catch (Exception e) {
				throw new IllegalArgumentException("create instance error, class " + clazz.getName());
			}
		}
		// A raw Collection has no type argument, so its items are converted as Object.
		Type itemType = Object.class;
		if (type instanceof ParameterizedType)
			itemType = ((ParameterizedType) type).getActualTypeArguments()[0];

		for (int i = 0; i < array.a(); i++)
			collection.add(JsonDeserializer.convertValue(array.a(i), itemType));
		return collection;
	}

	@Override
	public final boolean matches(Class<?> clazz) {
		return Collection.class.isAssignableFrom(clazz);
	}
}
