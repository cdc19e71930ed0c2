/* Stand-in for the BusinessObjects Enterprise SDK (not the real product): data providers and prompts of a Desktop Intelligence document. */
package com.crystaldecisions.sdk.occa.infostore;

import com.businessobjects.sdk.plugin.desktop.fullclient.IFullClientDataProvider;
import com.businessobjects.sdk.plugin.desktop.fullclient.IFullClientDataProviders;
import com.businessobjects.sdk.plugin.desktop.fullclient.IFullClientPrompt;
import com.businessobjects.sdk.plugin.desktop.fullclient.IFullClientPrompts;
import com.crystaldecisions.sdk.properties.PropertyBag;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.Iterator;
import java.util.List;

/** Kept in the document's SI_DATA_PROVIDERS and SI_PROMPTS list bags. */
final class FullClientParts {
    private FullClientParts() {
    }

    static final class DataProviders implements IFullClientDataProviders {
        private final List<Object> list;

        DataProviders(PropertyBag props) {
            list = Bags.list(props, "SI_DATA_PROVIDERS");
        }

        public void clear() {
            list.clear();
        }

        public Iterator iterator() {
            List<IFullClientDataProvider> providers = new ArrayList<>();
            for (Object bag : list) {
                providers.add(new DataProvider((PropertyBag) bag));
            }
            return providers.iterator();
        }

        public IFullClientDataProvider add(String name, String type, String sourceName, String sourceId, int rows,
                int lastAccessDate, int partialResults, Date lastRefreshDate, int refreshDuration) {
            PropertyBag bag = new PropertyBag();
            bag.put("SI_NAME", name);
            bag.put("SI_TYPE", type);
            bag.put("SI_SOURCE_NAME", sourceName);
            bag.put("SI_SOURCE_ID", sourceId);
            bag.put("SI_NB_ROWS", rows);
            bag.put("SI_LAST_ACCESS_DATE", lastAccessDate);
            bag.put("SI_PARTIAL_RESULTS", partialResults);
            bag.put("SI_LAST_REFRESH_DATE", lastRefreshDate);
            bag.put("SI_REFRESH_DURATION", refreshDuration);
            list.add(bag);
            return new DataProvider(bag);
        }
    }

    static final class DataProvider implements IFullClientDataProvider {
        private final PropertyBag bag;

        DataProvider(PropertyBag bag) {
            this.bag = bag;
        }

        public String getName() {
            return (String) bag.get("SI_NAME");
        }

        public String getType() {
            return (String) bag.get("SI_TYPE");
        }

        public String getSourceName() {
            return (String) bag.get("SI_SOURCE_NAME");
        }

        public String getSourceID() {
            return (String) bag.get("SI_SOURCE_ID");
        }

        public int getNbRows() {
            return (Integer) bag.get("SI_NB_ROWS");
        }

        public int getAttrDPLad() {
            return (Integer) bag.get("SI_LAST_ACCESS_DATE");
        }

        public int getDPPartialResults() {
            return (Integer) bag.get("SI_PARTIAL_RESULTS");
        }

        public Date getLastRefreshDate() {
            return (Date) bag.get("SI_LAST_REFRESH_DATE");
        }

        public int getRefreshDuration() {
            return (Integer) bag.get("SI_REFRESH_DURATION");
        }
    }

    static final class Prompts implements IFullClientPrompts {
        private final List<Object> list;

        Prompts(PropertyBag props) {
            list = Bags.list(props, "SI_PROMPTS");
        }

        public void clear() {
            list.clear();
        }

        public Iterator iterator() {
            List<IFullClientPrompt> prompts = new ArrayList<>();
            for (int i = 0; i < list.size(); i++) {
                prompts.add(prompt(i));
            }
            return prompts.iterator();
        }

        public IFullClientPrompt add(String name) {
            PropertyBag bag = new PropertyBag();
            bag.put("SI_NAME", name);
            list.add(bag);
            return prompt(list.size() - 1);
        }

        /** A prompt whose values write back into the list bag. */
        private IFullClientPrompt prompt(int index) {
            return new IFullClientPrompt() {
                private PropertyBag bag() {
                    return (PropertyBag) list.get(index);
                }

                public String getName() {
                    return (String) bag().get("SI_NAME");
                }

                public Collection getValues() {
                    return Bags.list(bag(), "SI_VALUES");
                }
            };
        }
    }
}
