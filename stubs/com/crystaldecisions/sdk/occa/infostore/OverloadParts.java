/* Stand-in for the BusinessObjects Enterprise SDK (not the real product): the restrictions of a universe overload. */
package com.crystaldecisions.sdk.occa.infostore;

import com.businessobjects.sdk.plugin.desktop.overload.IObjectOverload;
import com.businessobjects.sdk.plugin.desktop.overload.IObjectsOverload;
import com.businessobjects.sdk.plugin.desktop.overload.IRowOverload;
import com.businessobjects.sdk.plugin.desktop.overload.IRowsOverload;
import com.businessobjects.sdk.plugin.desktop.overload.ITableMappingOverload;
import com.businessobjects.sdk.plugin.desktop.overload.ITableMappingsOverload;
import com.crystaldecisions.sdk.properties.PropertyBag;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;
import java.util.function.Function;

/** Read from the overload's SI_RESTRICTED_ROWS, SI_RESTRICTED_OBJECTS and SI_TABLE_MAPPINGS list bags. */
final class OverloadParts {
    private OverloadParts() {
    }

    static <T> Iterator views(List<PropertyBag> bags, Function<PropertyBag, T> view) {
        List<T> views = new ArrayList<>();
        for (PropertyBag bag : bags) {
            views.add(view.apply(bag));
        }
        return views.iterator();
    }

    static int integer(PropertyBag bag, String name) {
        Object value = bag.get(name);
        return value instanceof Integer ? (Integer) value : 0;
    }

    static final class Rows implements IRowsOverload {
        private final List<PropertyBag> rows;

        Rows(List<PropertyBag> rows) {
            this.rows = rows;
        }

        public Iterator iterator() {
            return views(rows, row -> new IRowOverload() {
                public int getRestrictedTableID() {
                    return integer(row, "SI_TABLE_ID");
                }

                public String getRestrictedTableName() {
                    return (String) row.get("SI_TABLE_NAME");
                }

                public String getWhereClause() {
                    return (String) row.get("SI_WHERE_CLAUSE");
                }

                public Collection getBranchNumbers() {
                    return PropertyBag.ids(row.get("SI_BRANCHES"));
                }
            });
        }
    }

    static final class Objects implements IObjectsOverload {
        private final List<PropertyBag> objects;

        Objects(List<PropertyBag> objects) {
            this.objects = objects;
        }

        public int size() {
            return objects.size();
        }

        public Iterator iterator() {
            return views(objects, object -> new IObjectOverload() {
                public int getObjectID() {
                    return integer(object, "SI_OBJECT_ID");
                }

                public String getObjectName() {
                    return (String) object.get("SI_OBJECT_NAME");
                }
            });
        }
    }

    static final class Mappings implements ITableMappingsOverload {
        private final List<PropertyBag> mappings;

        Mappings(List<PropertyBag> mappings) {
            this.mappings = mappings;
        }

        public Iterator iterator() {
            return views(mappings, mapping -> new ITableMappingOverload() {
                public int getOriginalTableID() {
                    return integer(mapping, "SI_ORIGINAL_TABLE_ID");
                }

                public String getOriginalTableName() {
                    return (String) mapping.get("SI_ORIGINAL_TABLE_NAME");
                }

                public int getReplacementTableID() {
                    return integer(mapping, "SI_REPLACEMENT_TABLE_ID");
                }

                public String getReplacementTableName() {
                    return (String) mapping.get("SI_REPLACEMENT_TABLE_NAME");
                }
            });
        }
    }
}
