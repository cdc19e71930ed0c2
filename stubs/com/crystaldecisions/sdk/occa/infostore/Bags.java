/* Stand-in for the BusinessObjects Enterprise SDK (not the real product): collection views over property bags. */
package com.crystaldecisions.sdk.occa.infostore;

import com.crystaldecisions.sdk.properties.PropertyBag;

import java.util.AbstractList;
import java.util.AbstractSet;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/** Write-through views of a list bag (SI_TOTAL, then the items under "1".."n") held in an object's properties. */
final class Bags {
    private Bags() {
    }

    /** The bag's items as a mutable list; the bag is created on the first write. */
    static List<Object> list(PropertyBag owner, String name) {
        return new AbstractList<Object>() {
            private List<Object> read() {
                List<Object> items = new ArrayList<>();
                Object bag = owner.get(name);
                if (bag instanceof PropertyBag) {
                    PropertyBag b = (PropertyBag) bag;
                    Object total = b.get("SI_TOTAL");
                    for (int i = 1; total instanceof Integer && i <= (Integer) total; i++) {
                        items.add(b.get(Integer.toString(i)));
                    }
                }
                return items;
            }

            private void write(List<Object> items) {
                PropertyBag bag = new PropertyBag();
                bag.put("SI_TOTAL", items.size());
                for (int i = 0; i < items.size(); i++) {
                    bag.put(Integer.toString(i + 1), items.get(i));
                }
                owner.put(name, bag);
            }

            public Object get(int index) {
                return read().get(index);
            }

            public int size() {
                return read().size();
            }

            public Object set(int index, Object value) {
                List<Object> items = read();
                Object old = items.set(index, value);
                write(items);
                return old;
            }

            public void add(int index, Object value) {
                List<Object> items = read();
                items.add(index, value);
                write(items);
            }

            public Object remove(int index) {
                List<Object> items = read();
                Object old = items.remove(index);
                write(items);
                return old;
            }

            public void clear() {
                write(new ArrayList<>());
            }
        };
    }

    /** The bag's items as a mutable set of ids. */
    static java.util.Set<Object> idSet(PropertyBag owner, String name) {
        List<Object> items = list(owner, name);
        return new AbstractSet<Object>() {
            public Iterator<Object> iterator() {
                return items.iterator();
            }

            public int size() {
                return items.size();
            }

            public boolean add(Object id) {
                return !items.contains(id) && items.add((Integer) id);
            }

            public void clear() {
                items.clear();
            }
        };
    }

    /** The bags held in a list bag. */
    static List<PropertyBag> bags(PropertyBag owner, String name) {
        List<PropertyBag> bags = new ArrayList<>();
        for (Object item : list(owner, name)) {
            bags.add((PropertyBag) item);
        }
        return bags;
    }
}
