/* Stand-in for the BusinessObjects Enterprise SDK (not the real product): the property bag of a repository object. */
package com.crystaldecisions.sdk.properties;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Set;

/**
 * Properties by name (case-insensitive). A value is an Integer, String, Boolean, Date or a nested PropertyBag; an id
 * collection is a nested bag holding SI_TOTAL and the ids under "1".."n".
 */
public class PropertyBag implements IProperties {
    public static final int BAG = 134217728;

    private final LinkedHashMap<String, Prop> props = new LinkedHashMap<>();

    public IProperty getProperty(String name) {
        return props.get(key(name));
    }

    public IProperty add(String name, Object value, int flags) {
        Prop prop = new Prop(value == null && (flags & BAG) != 0 ? new PropertyBag() : value);
        props.put(key(name), prop);
        return prop;
    }

    public void setProperty(String name, String value) {
        put(name, value);
    }

    public void setProperty(String name, int value) {
        put(name, value);
    }

    public void setProperty(String name, boolean value) {
        put(name, value);
    }

    public int size() {
        return props.size();
    }

    /** The value of a property, or null. */
    public Object get(String name) {
        Prop prop = props.get(key(name));
        return prop == null ? null : prop.value;
    }

    /** Sets a property; a null value removes it. */
    public void put(String name, Object value) {
        if (value == null) {
            props.remove(key(name));
        } else if (props.containsKey(key(name))) {
            props.get(key(name)).value = value;
        } else {
            props.put(key(name), new Prop(value));
        }
    }

    public Set<String> names() {
        return props.keySet();
    }

    /** A deep copy: nested bags are copied, other values are immutable. */
    public PropertyBag copy() {
        PropertyBag copy = new PropertyBag();
        for (String name : props.keySet()) {
            Object value = props.get(name).value;
            copy.put(name, value instanceof PropertyBag ? ((PropertyBag) value).copy() : value);
        }
        return copy;
    }

    /** The ids of an id-collection bag (empty for null). */
    public static List<Integer> ids(Object bag) {
        List<Integer> ids = new ArrayList<>();
        if (bag instanceof PropertyBag) {
            PropertyBag b = (PropertyBag) bag;
            Object total = b.get("SI_TOTAL");
            for (int i = 1; total instanceof Integer && i <= (Integer) total; i++) {
                ids.add((Integer) b.get(Integer.toString(i)));
            }
        }
        return ids;
    }

    /** An id-collection bag holding the given ids. */
    public static PropertyBag idBag(Collection<Integer> ids) {
        PropertyBag bag = new PropertyBag();
        bag.put("SI_TOTAL", ids.size());
        int i = 0;
        for (Integer id : ids) {
            bag.put(Integer.toString(++i), id);
        }
        return bag;
    }

    /** Compares two property values the way a query does: numbers, booleans as 0/1, strings without case, dates. */
    public static int compare(Object a, Object b) {
        Long x = number(a);
        Long y = number(b);
        if (x != null && y != null) {
            return Long.compare(x, y);
        }
        return String.valueOf(a).compareToIgnoreCase(String.valueOf(b));
    }

    private static Long number(Object value) {
        if (value instanceof Integer || value instanceof Long) {
            return ((Number) value).longValue();
        }
        if (value instanceof Boolean) {
            return (Boolean) value ? 1L : 0L;
        }
        if (value instanceof Date) {
            return ((Date) value).getTime();
        }
        try {
            return value instanceof String ? Long.valueOf(((String) value).trim()) : null;
        } catch (NumberFormatException e) {
            return null;
        }
    }

    private static String key(String name) {
        return name.toUpperCase(Locale.ROOT);
    }

    private static final class Prop implements IProperty {
        private Object value;

        Prop(Object value) {
            this.value = value;
        }

        public Object getValue() {
            return value;
        }

        public void setValue(Object value) {
            this.value = value;
        }
    }
}
