// Part of the stand-in for firebase-firestore (not served by the registry): turns values and objects into the
// plain stored form (String, Boolean, Long, Double, Date, DocumentReference, List, Map) and back. Objects are
// read through public fields, getters and setters, named by @PropertyName (also when it sits on a Kotlin backing
// field), with @DocumentId and @ServerTimestamp honoured.
package com.google.firebase.firestore;

import java.lang.reflect.AccessibleObject;
import java.lang.reflect.Array;
import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.lang.reflect.TypeVariable;
import java.lang.reflect.WildcardType;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeSet;
import java.util.concurrent.ConcurrentHashMap;

final class Mapper {
    /** What field() gives for a field path that the data lacks. */
    static final Object MISSING = new Object();

    private static final Map<Class<?>, Map<String, Property>> PROPERTIES = new ConcurrentHashMap<>();

    private Mapper() {
    }

    private static final class Property {
        final String name;
        Field field;
        Method getter;
        Method setter;
        boolean documentId;
        boolean serverTimestamp;

        Property(String name) {
            this.name = name;
        }

        boolean readable() {
            return getter != null || field != null;
        }

        boolean writable() {
            return setter != null || field != null;
        }

        Type writeType() {
            return setter != null ? setter.getGenericParameterTypes()[0] : field.getGenericType();
        }

        Object read(Object bean) throws ReflectiveOperationException {
            return getter != null ? getter.invoke(bean) : field.get(bean);
        }

        void write(Object bean, Object value) throws ReflectiveOperationException {
            if (setter != null) setter.invoke(bean, value);
            else field.set(bean, value);
        }
    }

    // Stored form

    static Map<String, Object> encodeDocument(Object data) {
        Object encoded = encode(data);
        if (!(encoded instanceof Map)) throw new IllegalArgumentException("Data must be a Map or an object: " + data);
        return asMap(encoded);
    }

    static Object encode(Object value) {
        if (value == null || value instanceof String || value instanceof Boolean || value instanceof DocumentReference) {
            return value;
        }
        if (value instanceof Double || value instanceof Float) return ((Number) value).doubleValue();
        if (value instanceof Number) return ((Number) value).longValue();
        // Characters and enums are stored through toString(); Firestore's own mapper rejects a
        // Character and stores an enum by its name() or by @PropertyName on the constant, so an
        // enum that overrides toString() is stored differently here.
        if (value instanceof Character || value instanceof Enum) return value.toString();
        if (value instanceof Date) return new Date(((Date) value).getTime());
        if (value instanceof Map) {
            Map<String, Object> out = new LinkedHashMap<>();
            for (Map.Entry<?, ?> e : ((Map<?, ?>) value).entrySet()) {
                if (!(e.getKey() instanceof String)) throw new IllegalArgumentException("Map keys must be strings");
                out.put((String) e.getKey(), encode(e.getValue()));
            }
            return out;
        }
        if (value instanceof Collection) {
            List<Object> out = new ArrayList<>();
            for (Object item : (Collection<?>) value) out.add(encode(item));
            return out;
        }
        // Arrays are stored as lists here, while Firestore's mapper refuses to serialize arrays
        // and asks for a List.
        if (value.getClass().isArray()) {
            List<Object> out = new ArrayList<>();
            for (int i = 0; i < Array.getLength(value); i++) out.add(encode(Array.get(value, i)));
            return out;
        }
        Map<String, Object> out = new LinkedHashMap<>();
        try {
            for (Property p : properties(value.getClass()).values()) {
                if (!p.readable() || p.documentId) continue;
                Object v = p.read(value);
                // A null @ServerTimestamp property gets the local clock at the moment encode runs,
                // not a sentinel the server fills in as in Firestore.
                out.put(p.name, v == null && p.serverTimestamp ? new Date() : encode(v));
            }
        } catch (ReflectiveOperationException e) {
            throw failure("Could not serialize " + value.getClass().getName(), e);
        }
        return out;
    }

    // Objects from the stored form

    static <T> T decodeObject(Map<String, Object> data, Class<T> type, String documentId) {
        Map<String, Property> properties = properties(type);
        try {
            T bean = type.getDeclaredConstructor().newInstance();
            for (Map.Entry<String, Object> e : data.entrySet()) {
                Property p = properties.get(e.getKey());
                if (p == null || !p.writable() || p.documentId) continue;
                Object value = decode(e.getValue(), p.writeType(), e.getKey());
                if (value != null || !raw(p.writeType()).isPrimitive()) p.write(bean, value);
            }
            for (Property p : properties.values()) {
                if (p.documentId && documentId != null && p.writable()) p.write(bean, documentId);
            }
            return bean;
        } catch (NoSuchMethodException e) {
            throw failure(type.getName() + " has no no-argument constructor", e);
        } catch (ReflectiveOperationException e) {
            throw failure("Could not deserialize " + type.getName(), e);
        }
    }

    private static Object decode(Object value, Type type, String field) {
        if (type instanceof WildcardType) type = ((WildcardType) type).getUpperBounds()[0];
        if (type instanceof TypeVariable) type = ((TypeVariable<?>) type).getBounds()[0];
        if (value == null) return null;
        Class<?> raw = boxed(raw(type));
        if (raw == Object.class) return copyValue(value);
        if (raw.isInstance(value) && (value instanceof String || value instanceof Boolean
                || value instanceof DocumentReference)) {
            return value;
        }
        if (value instanceof Number) {
            Number n = (Number) value;
            boolean integral = value instanceof Long;
            if (raw == Double.class) return n.doubleValue();
            if (raw == Float.class) return n.floatValue();
            // Only a stored Long can become Long, Integer, Short or Byte, so a Double read into an
            // int falls through to the exception below; Firestore's mapper truncates an in-range
            // Double, so 2.0 read into an int gives 2 there but fails here.
            if (raw == Long.class && integral) return n.longValue();
            if (raw == Integer.class && integral && n.longValue() == n.intValue()) return n.intValue();
            if (raw == Short.class && integral && n.longValue() == n.shortValue()) return n.shortValue();
            if (raw == Byte.class && integral && n.longValue() == n.byteValue()) return n.byteValue();
        }
        if (raw == Date.class && value instanceof Date) return new Date(((Date) value).getTime());
        // Enum.valueOf takes the constant's name and ignores the @PropertyName on constants that
        // Firestore's mapper honours.
        if (raw.isEnum() && value instanceof String) return enumValue(raw, (String) value);
        if (raw.isAssignableFrom(ArrayList.class) && value instanceof List) {
            List<Object> out = new ArrayList<>();
            for (Object item : (List<?>) value) out.add(decode(item, typeArgument(type, 0), field));
            return out;
        }
        if (raw.isAssignableFrom(LinkedHashMap.class) && value instanceof Map) {
            Map<String, Object> out = new LinkedHashMap<>();
            for (Map.Entry<String, Object> e : asMap(value).entrySet()) {
                out.put(e.getKey(), decode(e.getValue(), typeArgument(type, 1), field));
            }
            return out;
        }
        if (value instanceof Map && !raw.isInterface() && !Modifier.isAbstract(raw.getModifiers())
                && !raw.getName().startsWith("java.")) {
            return decodeObject(asMap(value), raw, null);
        }
        throw new RuntimeException("Could not deserialize field '" + field + "': a "
                + value.getClass().getSimpleName() + " is no " + type.getTypeName());
    }

    @SuppressWarnings({"unchecked", "rawtypes"})
    private static Object enumValue(Class<?> type, String name) {
        return Enum.valueOf((Class) type, name);
    }

    private static Class<?> raw(Type type) {
        if (type instanceof Class) return (Class<?>) type;
        if (type instanceof ParameterizedType) return (Class<?>) ((ParameterizedType) type).getRawType();
        return Object.class;
    }

    private static Type typeArgument(Type type, int index) {
        if (!(type instanceof ParameterizedType)) return Object.class;
        Type[] arguments = ((ParameterizedType) type).getActualTypeArguments();
        return index < arguments.length ? arguments[index] : Object.class;
    }

    private static Class<?> boxed(Class<?> type) {
        if (!type.isPrimitive()) return type;
        if (type == int.class) return Integer.class;
        if (type == long.class) return Long.class;
        if (type == double.class) return Double.class;
        if (type == boolean.class) return Boolean.class;
        if (type == float.class) return Float.class;
        if (type == short.class) return Short.class;
        if (type == byte.class) return Byte.class;
        return Character.class;
    }

    private static RuntimeException failure(String message, Exception e) {
        Throwable cause = e instanceof InvocationTargetException ? e.getCause() : e;
        return new RuntimeException(message + ": " + cause, cause);
    }

    // Properties of a class

    private static Map<String, Property> properties(Class<?> type) {
        return PROPERTIES.computeIfAbsent(type, Mapper::scan);
    }

    private static Map<String, Property> scan(Class<?> type) {
        Map<String, Property> byName = new LinkedHashMap<>();
        // Java field name -> stored name, so that an accessor takes the name given on its (Kotlin) backing field
        Map<String, String> names = new HashMap<>();
        for (Class<?> c = type; c != null && c != Object.class; c = c.getSuperclass()) {
            for (Field f : c.getDeclaredFields()) {
                int modifiers = f.getModifiers();
                if (Modifier.isStatic(modifiers) || Modifier.isTransient(modifiers) || f.isSynthetic()) continue;
                // @PropertyName is read from any non-static field, even a private Kotlin backing
                // field, and passed to its accessors through names; Firestore's mapper reads it
                // only from public members, so Kotlin code there needs @get: and @set: targets.
                String name = nameOf(f, f.getName());
                names.putIfAbsent(f.getName(), name);
                Property p = byName.computeIfAbsent(name, Property::new);
                if (Modifier.isPublic(modifiers) && p.field == null && f.trySetAccessible()) p.field = f;
                mark(p, f);
            }
        }
        for (Method m : type.getMethods()) {
            if (Modifier.isStatic(m.getModifiers()) || m.isBridge() || m.isSynthetic()
                    || m.getDeclaringClass() == Object.class) {
                continue;
            }
            String n = m.getName();
            Class<?> returns = m.getReturnType();
            boolean getter = m.getParameterCount() == 0 && returns != void.class;
            String base;
            if (getter && n.startsWith("get") && n.length() > 3) base = n.substring(3);
            else if (getter && n.startsWith("is") && n.length() > 2 && boxed(returns) == Boolean.class) base = n.substring(2);
            else if (m.getParameterCount() == 1 && n.startsWith("set") && n.length() > 3) base = n.substring(3);
            else continue;
            // Only the first letter is lowered unless the second is upper case, so getURL gives
            // URL; Firestore's mapper lowers the whole run of leading capitals and gives url.
            base = base.length() > 1 && Character.isUpperCase(base.charAt(1))
                    ? base : Character.toLowerCase(base.charAt(0)) + base.substring(1);
            Property p = byName.computeIfAbsent(nameOf(m, names.getOrDefault(base, base)), Property::new);
            if (!m.trySetAccessible()) continue;
            if (getter && p.getter == null) p.getter = m;
            if (!getter && p.setter == null) p.setter = m;
            mark(p, m);
        }
        byName.values().removeIf(p -> !p.readable() && !p.writable());
        return byName;
    }

    private static String nameOf(AccessibleObject member, String fallback) {
        PropertyName name = member.getAnnotation(PropertyName.class);
        return name != null ? name.value() : fallback;
    }

    private static void mark(Property p, AccessibleObject member) {
        p.documentId |= member.isAnnotationPresent(DocumentId.class);
        p.serverTimestamp |= member.isAnnotationPresent(ServerTimestamp.class);
    }

    // Plain values

    @SuppressWarnings("unchecked")
    static Map<String, Object> asMap(Object value) {
        return (Map<String, Object>) value;
    }

    static Map<String, Object> copy(Map<String, Object> data) {
        return asMap(copyValue(data));
    }

    static Object copyValue(Object value) {
        if (value instanceof Map) {
            Map<String, Object> out = new LinkedHashMap<>();
            for (Map.Entry<String, Object> e : asMap(value).entrySet()) out.put(e.getKey(), copyValue(e.getValue()));
            return out;
        }
        if (value instanceof List) {
            List<Object> out = new ArrayList<>();
            for (Object item : (List<?>) value) out.add(copyValue(item));
            return out;
        }
        if (value instanceof Date) return new Date(((Date) value).getTime());
        return value;
    }

    /** The value at a dotted field path, or MISSING. */
    static Object field(Map<String, Object> data, String path) {
        Object current = data;
        for (String part : path.split("\\.")) {
            if (!(current instanceof Map) || !asMap(current).containsKey(part)) return MISSING;
            current = asMap(current).get(part);
        }
        return current;
    }

    /** Firestore's order of values: null, booleans, numbers, timestamps, strings, references, arrays, maps. */
    static int compare(Object a, Object b) {
        int byType = Integer.compare(rank(a), rank(b));
        if (byType != 0) return byType;
        if (a instanceof Boolean) return ((Boolean) a).compareTo((Boolean) b);
        if (a instanceof Long && b instanceof Long) return ((Long) a).compareTo((Long) b);
        // Double.compare puts NaN above every number, while Firestore orders NaN before all
        // numbers.
        if (a instanceof Number) return Double.compare(((Number) a).doubleValue(), ((Number) b).doubleValue());
        if (a instanceof Date) return ((Date) a).compareTo((Date) b);
        if (a instanceof String) return ((String) a).compareTo((String) b);
        if (a instanceof DocumentReference) {
            return ((DocumentReference) a).getPath().compareTo(((DocumentReference) b).getPath());
        }
        if (a instanceof List) {
            List<?> x = (List<?>) a, y = (List<?>) b;
            for (int i = 0; i < Math.min(x.size(), y.size()); i++) {
                int c = compare(x.get(i), y.get(i));
                if (c != 0) return c;
            }
            return Integer.compare(x.size(), y.size());
        }
        if (a instanceof Map) {
            Map<String, Object> x = asMap(a), y = asMap(b);
            List<String> xKeys = new ArrayList<>(new TreeSet<>(x.keySet()));
            List<String> yKeys = new ArrayList<>(new TreeSet<>(y.keySet()));
            for (int i = 0; i < Math.min(xKeys.size(), yKeys.size()); i++) {
                int c = xKeys.get(i).compareTo(yKeys.get(i));
                if (c == 0) c = compare(x.get(xKeys.get(i)), y.get(yKeys.get(i)));
                if (c != 0) return c;
            }
            return Integer.compare(xKeys.size(), yKeys.size());
        }
        return 0;
    }

    private static int rank(Object value) {
        if (value == null) return 0;
        if (value instanceof Boolean) return 1;
        if (value instanceof Number) return 2;
        if (value instanceof Date) return 3;
        if (value instanceof String) return 4;
        if (value instanceof DocumentReference) return 5;
        if (value instanceof List) return 6;
        if (value instanceof Map) return 7;
        return 8;
    }
}
