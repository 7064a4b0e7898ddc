/*
 * Turns JSON text or parsed values into Java objects of a requested type through an ordered
 * converter list. fromJson trims the text, builds an a for text wrapped in [] and a b for text
 * wrapped in {}, and passes any other text to convertValue as a plain String.
 */
package json.converter.types;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import app.reflect.TypeUtils;
import org.json.alipay.a;
import org.json.alipay.b;

/**
 * Utility class to deserialize Java Object from JSON
 * 
 */
public final class JsonDeserializer {
	public static List<TypeConverter> deserializers;
	static {
		deserializers = new ArrayList<TypeConverter>();
		deserializers.add(new IdentityConverter());
		deserializers.add(new EnumConverter());
		deserializers.add(new DateConverter());
		deserializers.add(new MapConverter());
		deserializers.add(new SetConverter());
		deserializers.add(new CollectionConverter());
		deserializers.add(new ArrayConverter());
		// 注意:由于objectConverter 能够处理任意类型,务必要放在最后!
		deserializers.add(new ObjectConverter());
	}

	/**
	 * Convert JSON Object to Java Object
	 */
	public static final Object fromJson(String json, Type desired_type) {
		if (json == null || json.length() == 0)
			return null;
		json = json.trim();

		Object json_obj = null;
		if (json.startsWith("[") && json.endsWith("]"))
			json_obj = new a(json);
		else if (json.startsWith("{") && json.endsWith("}"))
			json_obj = new b(json);
		else // 这个是最简单的object类型，包括Integer,String,Long,Float,Double,...，无需解析
			return convertValue(json, desired_type);
		return convertValue(json_obj, desired_type);
	}
	
	@SuppressWarnings("unchecked")
	public static final <T> T convertValue(Object json_value, Type desired_type) {
		for (TypeConverter deserializer : deserializers) {
			// The raw class is recomputed for each converter; the first matching converter with a
			// non-null result wins, and null comes back when none gives one.
			if (deserializer.matches(TypeUtils.toRawClass(desired_type))) {
				Object value = deserializer.deserialize(json_value, desired_type);
				if (value != null)
					return (T) value;
			}
		}
		return null;
	}
}
