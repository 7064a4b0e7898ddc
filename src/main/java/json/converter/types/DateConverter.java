/*
 * Maps Date values to and from epoch milliseconds: serialize returns getTime(), and deserialize
 * casts its input to Long, so an Integer throws ClassCastException.
 */
package json.converter.types;

import java.lang.reflect.Type;
import java.util.Date;

public final class DateConverter implements Serializer, TypeConverter {
	@Override
	public final Object serialize(Object obj) {
		Date date = (Date) obj;
		return date.getTime();
	}

	@Override
	public final boolean matches(Class<?> clazz) {
		return Date.class.isAssignableFrom(clazz);
	}

	@Override
	public final Object deserialize(Object obj, Type type) {
		Date date = new Date((Long) obj);
		return date;
	}
}
