/*
 * Turns matched objects into plain values; returning null defers to the next serializer.
 */
package json.converter.types;

public interface Serializer {
	Object serialize(Object obj);

	boolean matches(Class<?> clazz);
}
