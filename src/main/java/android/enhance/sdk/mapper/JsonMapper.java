/*
 * Converts between Java values and JSON text, with org.json's tree types as the middle step.
 * Writing goes value → toJsonValue, which builds a tree of JSONObject, JSONArray and plain values,
 * → text. Reading goes text → parse → fromJsonValue, which walks that tree guided by the target's
 * reflected Type, so the generic element and value types of fields are honoured. Beans are read
 * and written through the field list from fields(), and reading a bean needs a no-argument
 * constructor, which may be private. The single instance holds no state.
 */
package android.enhance.sdk.mapper;

import android.enhance.sdk.annotation.json.IgnoreField;

import java.lang.reflect.Array;
import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.GenericArrayType;
import java.lang.reflect.Modifier;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

/**
 * JSON text to and from beans (by field name, superclass fields included, @IgnoreField fields left out),
 * arrays, lists, sets and maps, on org.json
 */
public final class JsonMapper {
	private static final JsonMapper INSTANCE = new JsonMapper();

	private JsonMapper() {
	}

	public static JsonMapper getInstance() {
		return INSTANCE;
	}

	public String beanToJson(Object bean) {
		return generalToJson(bean);
	}

	public String mapToJson(Map<?, ?> map) {
		return generalToJson(map);
	}

	public String collectionToJson(Collection<?> collection) {
		return generalToJson(collection);
	}

	public String arrayToJson(Object array) {
		return generalToJson(array);
	}

	/** Any value as JSON text; a String gives itself quoted */
	public String generalToJson(Object value) {
		Object json = toJsonValue(value);
		// toJsonValue returns a top-level String as itself, so it is quoted here: "a" gives the
		// text "\"a\"", null gives "null", and trees print via their own toString.
		return json instanceof String ? JSONObject.quote((String) json) : String.valueOf(json);
	}

	@SuppressWarnings("unchecked")
	public <T> T jsonToBean(String json, Class<T> type) throws JSONException {
		return (T) fromJsonValue(parse(json), type);
	}

	@SuppressWarnings("unchecked")
	public <T> T[] jsonToArray(String json, Class<T> type) throws JSONException {
		// Array.newInstance(type, 0).getClass() turns the element class into its array class, e.g.
		// String.class into String[].class, so fromJsonValue takes its array branch.
		return (T[]) fromJsonValue(parse(json), Array.newInstance(type, 0).getClass());
	}

	@SuppressWarnings("unchecked")
	public <T> List<T> jsonToList(String json, Class<T> type) throws JSONException {
		// The element class is passed on directly, because a Class argument cannot carry the
		// generic List<T> type.
		return (List<T>) toCollection(parse(json), new ArrayList<Object>(), type);
	}

	@SuppressWarnings("unchecked")
	public <T> Set<T> jsonToSet(String json, Class<T> type) throws JSONException {
		return (Set<T>) toCollection(parse(json), new LinkedHashSet<Object>(), type);
	}

	@SuppressWarnings("unchecked")
	public <T> Map<String, T> jsonToMap(String json, Class<? extends T> type) throws JSONException {
		return (Map<String, T>) toMap(parse(json), type);
	}

	private Object parse(String json) throws JSONException {
		// A null input gives null, and every jsonTo method then returns null; otherwise the
		// tokener yields the root value of the tree.
		return json == null ? null : new JSONTokener(json).nextValue();
	}

	private Object toJsonValue(Object value) {
		// The order of tests matters: Character and Enum become their toString text, Date its
		// epoch milliseconds, arrays and collections a JSONArray, maps a JSONObject with keys from
		// String.valueOf, and anything else is treated as a bean.
		if (value == null)
			return JSONObject.NULL;
		if (value instanceof String || value instanceof Number || value instanceof Boolean)
			return value;
		if (value instanceof Character || value instanceof Enum)
			return value.toString();
		if (value instanceof Date)
			return ((Date) value).getTime();
		if (value.getClass().isArray()) {
			JSONArray array = new JSONArray();
			for (int i = 0; i < Array.getLength(value); i++)
				array.put(toJsonValue(Array.get(value, i)));
			return array;
		}
		if (value instanceof Collection) {
			JSONArray array = new JSONArray();
			for (Object item : (Collection<?>) value)
				array.put(toJsonValue(item));
			return array;
		}
		// Reflection failures, and values that org.json's put refuses, are rethrown as
		// IllegalArgumentException naming the class.
		try {
			JSONObject object = new JSONObject();
			if (value instanceof Map) {
				for (Map.Entry<?, ?> entry : ((Map<?, ?>) value).entrySet())
					object.put(String.valueOf(entry.getKey()), toJsonValue(entry.getValue()));
			} else {
				for (Field field : fields(value.getClass()))
					object.put(field.getName(), toJsonValue(field.get(value)));
			}
			return object;
		} catch (Exception e) {
			throw new IllegalArgumentException("Can not convert [" + value.getClass().getName() + "] to JSON", e);
		}
	}

	/** Instance fields of the class and its superclasses, a subclass field hiding a superclass one of the same name */
	private List<Field> fields(Class<?> type) {
		List<Field> fields = new ArrayList<Field>();
		Set<String> names = new HashSet<String>();
		// Walks from the class up to, but not including, Object; subclasses come first, so
		// names.add rejects a later superclass field of the same name and the subclass field wins.
		// Static, synthetic and @IgnoreField fields are skipped.
		for (Class<?> c = type; c != null && c != Object.class; c = c.getSuperclass()) {
			for (Field field : c.getDeclaredFields()) {
				if (Modifier.isStatic(field.getModifiers()) || field.isSynthetic() || field.isAnnotationPresent(IgnoreField.class)
						|| !names.add(field.getName()))
					continue;
				// Lets private fields be read and written by both directions of the mapping.
				field.setAccessible(true);
				fields.add(field);
			}
		}
		return fields;
	}

	/**
	 * Reduces a Type to a Class: List<String> gives List, a generic array T[] gives the array
	 * class of T's raw class, and type variables or wildcards fall back to Object.
	 */
	private static Class<?> rawClass(Type type) {
		if (type instanceof Class)
			return (Class<?>) type;
		if (type instanceof ParameterizedType)
			return rawClass(((ParameterizedType) type).getRawType());
		if (type instanceof GenericArrayType)
			return Array.newInstance(rawClass(((GenericArrayType) type).getGenericComponentType()), 0).getClass();
		return Object.class;
	}

	/**
	 * Gives the index-th actual type argument, or Object when the type is raw or has fewer
	 * arguments; e.g. Map<String, Foo> with index 1 gives Foo.
	 */
	private static Type typeArgument(Type type, int index) {
		if (type instanceof ParameterizedType) {
			Type[] args = ((ParameterizedType) type).getActualTypeArguments();
			if (args.length > index)
				return args[index];
		}
		return Object.class;
	}

	@SuppressWarnings({ "unchecked", "rawtypes" })
	private Object fromJsonValue(Object json, Type type) throws JSONException {
		Class<?> raw = rawClass(type);
		// JSON null and a missing value give null for every target type, primitives included; the
		// bean and array fillers then skip setting such values.
		if (json == null || json == JSONObject.NULL)
			return null;
		if (raw == String.class)
			return json.toString();
		// Numbers are narrowed from whatever Number org.json produced, so 3.9 read as int gives 3;
		// strings are trimmed and parsed, so " 42 " gives 42 and non-numeric text throws
		// NumberFormatException.
		if (raw == int.class || raw == Integer.class)
			return json instanceof Number ? ((Number) json).intValue() : Integer.valueOf(json.toString().trim());
		if (raw == long.class || raw == Long.class)
			return json instanceof Number ? ((Number) json).longValue() : Long.valueOf(json.toString().trim());
		if (raw == double.class || raw == Double.class)
			return json instanceof Number ? ((Number) json).doubleValue() : Double.valueOf(json.toString().trim());
		if (raw == float.class || raw == Float.class)
			return json instanceof Number ? ((Number) json).floatValue() : Float.valueOf(json.toString().trim());
		if (raw == short.class || raw == Short.class)
			return json instanceof Number ? ((Number) json).shortValue() : Short.valueOf(json.toString().trim());
		if (raw == byte.class || raw == Byte.class)
			return json instanceof Number ? ((Number) json).byteValue() : Byte.valueOf(json.toString().trim());
		// A non-Boolean goes through Boolean.valueOf, so only text equal to "true" ignoring case
		// gives true; the number 1 gives false.
		if (raw == boolean.class || raw == Boolean.class)
			return json instanceof Boolean ? (Boolean) json : Boolean.valueOf(json.toString().trim());
		if (raw == char.class || raw == Character.class) {
			String text = json.toString();
			// Only the first character is kept, and an empty string gives null.
			return text.isEmpty() ? null : text.charAt(0);
		}
		// The enum constant name must match exactly; an unknown name throws
		// IllegalArgumentException from Enum.valueOf.
		if (raw.isEnum())
			return Enum.valueOf((Class<Enum>) raw, json.toString());
		if (raw == Date.class)
			return new Date(json instanceof Number ? ((Number) json).longValue() : Long.parseLong(json.toString().trim()));
		if (raw.isArray()) {
			JSONArray array = asArray(json);
			// The generic component type is used when present, so a field of type List<Foo>[]
			// converts each item as List<Foo> rather than a raw List.
			Type componentType = type instanceof GenericArrayType ? ((GenericArrayType) type).getGenericComponentType() : raw.getComponentType();
			Object result = Array.newInstance(raw.getComponentType(), array.length());
			for (int i = 0; i < array.length(); i++) {
				Object item = fromJsonValue(array.get(i), componentType);
				// Null items stay at the array's default, which keeps Array.set from being called
				// with null on a primitive array.
				if (item != null)
					Array.set(result, i, item);
			}
			return result;
		}
		if (Collection.class.isAssignableFrom(raw))
			return toCollection(json, Set.class.isAssignableFrom(raw) ? new LinkedHashSet<Object>() : new ArrayList<Object>(), typeArgument(type, 0));
		if (Map.class.isAssignableFrom(raw))
			return toMap(json, typeArgument(type, 1));
		// An Object target keeps the untyped shape: arrays become ArrayLists, objects
		// LinkedHashMaps, and scalars are returned as org.json parsed them.
		if (raw == Object.class) {
			if (json instanceof JSONArray)
				return toCollection(json, new ArrayList<Object>(), Object.class);
			if (json instanceof JSONObject)
				return toMap(json, Object.class);
			return json;
		}
		// Every remaining type is treated as a bean and needs a JSON object.
		if (!(json instanceof JSONObject))
			throw new JSONException("Value " + json + " can not be converted to " + raw.getName());
		JSONObject object = (JSONObject) json;
		try {
			// Fields absent from the JSON keep whatever the no-argument constructor set.
			Constructor<?> constructor = raw.getDeclaredConstructor();
			constructor.setAccessible(true);
			Object bean = constructor.newInstance();
			for (Field field : fields(raw)) {
				if (object.has(field.getName())) {
					Object value = fromJsonValue(object.get(field.getName()), field.getGenericType());
					// A null for a primitive field is not set, since Field.set would throw; the
					// field keeps its constructed value.
					if (value != null || !field.getType().isPrimitive())
						field.set(bean, value);
				}
			}
			return bean;
		} catch (ReflectiveOperationException e) {
			// The reflection failure is kept only as text in the message.
			throw new JSONException("Can not create [" + raw.getName() + "]: " + e);
		}
	}

	private JSONArray asArray(Object json) throws JSONException {
		if (!(json instanceof JSONArray))
			throw new JSONException("Value " + json + " is not a JSON array");
		return (JSONArray) json;
	}

	/**
	 * Fills the collection the caller passes in, in JSON order; with a set, equal elements are
	 * kept once, at their first position.
	 */
	private Collection<Object> toCollection(Object json, Collection<Object> result, Type elementType) throws JSONException {
		if (json == null || json == JSONObject.NULL)
			return null;
		JSONArray array = asArray(json);
		for (int i = 0; i < array.length(); i++)
			result.add(fromJsonValue(array.get(i), elementType));
		return result;
	}

	private Map<String, Object> toMap(Object json, Type valueType) throws JSONException {
		if (json == null || json == JSONObject.NULL)
			return null;
		if (!(json instanceof JSONObject))
			throw new JSONException("Value " + json + " is not a JSON object");
		JSONObject object = (JSONObject) json;
		Map<String, Object> result = new LinkedHashMap<String, Object>();
		// Keys are copied in org.json's iteration order into a LinkedHashMap, which keeps that
		// order.
		for (Iterator<String> keys = object.keys(); keys.hasNext();) {
			String key = keys.next();
			result.put(key, fromJsonValue(object.get(key), valueType));
		}
		return result;
	}
}
