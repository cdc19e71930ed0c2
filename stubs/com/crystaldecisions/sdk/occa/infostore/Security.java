/* Stand-in for the BusinessObjects Enterprise SDK (not the real product): access lists and rights of the repository stand-in. */
package com.crystaldecisions.sdk.occa.infostore;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * An object's access list maps a principal (user or group) to an entry: a role and explicit rights (granted or
 * denied). Full control grants every right that is not denied. A principal's inherited rights come from its own
 * entries on the object's folders and from its groups' entries on the object and its folders; a denial wins.
 */
final class Security {
    static final int ADVANCED = 0;
    static final int FULL_CONTROL = 1;

    private Security() {
    }

    /** One principal's entry on an access list. */
    static final class Entry {
        int role = ADVANCED;
        final Map<Integer, Boolean> rights = new LinkedHashMap<>();
        final Map<Integer, Integer> limits = new LinkedHashMap<>();

        Entry copy() {
            Entry copy = new Entry();
            copy.role = role;
            copy.rights.putAll(rights);
            copy.limits.putAll(limits);
            return copy;
        }

        /** This entry's say on a right: TRUE granted, FALSE denied, null silent. */
        Boolean says(int rightId) {
            Boolean explicit = rights.get(rightId);
            if (explicit != null || role != FULL_CONTROL) {
                return explicit;
            }
            return Boolean.TRUE;
        }
    }

    /** The security of an object, seen by the user of the session that read it. */
    static final class Info implements ISecurityInfo {
        private final InfoObject obj;

        Info(InfoObject obj) {
            this.obj = obj;
        }

        public IObjectPrincipals getObjectPrincipals() {
            return new Principals(obj);
        }

        public IObjectPrincipal getAnyPrincipal(int principalId) {
            return new Principal(obj, principalId);
        }

        public IRightID[] getKnownRights() {
            int[] known = obj.repo.knownRights(obj.integer("SI_OBTYPE"));
            IRightID[] ids = new IRightID[known.length];
            for (int i = 0; i < known.length; i++) {
                int id = known[i];
                ids[i] = () -> id;
            }
            return ids;
        }

        public boolean[] checkRights(int[] rightIds, boolean withContext) {
            boolean[] granted = new boolean[rightIds.length];
            for (int i = 0; i < rightIds.length; i++) {
                granted[i] = obj.repo.isGranted(obj.store.userId, obj, rightIds[i]);
            }
            return granted;
        }
    }

    /** The principals on an object's access list, then those that reach it from its folders. */
    static final class Principals implements IObjectPrincipals {
        private final InfoObject obj;

        Principals(InfoObject obj) {
            this.obj = obj;
        }

        private List<Integer> ids() {
            List<Integer> ids = new ArrayList<>(obj.acl.keySet());
            for (InfoObject folder : obj.repo.ancestors(obj)) {
                for (Integer id : folder.acl.keySet()) {
                    if (!ids.contains(id)) {
                        ids.add(id);
                    }
                }
            }
            return ids;
        }

        public Iterator iterator() {
            List<IObjectPrincipal> principals = new ArrayList<>();
            for (Integer id : ids()) {
                principals.add(new Principal(obj, id));
            }
            return principals.iterator();
        }

        public IObjectPrincipal get(int principalId) {
            return ids().contains(principalId) ? new Principal(obj, principalId) : null;
        }

        public IObjectPrincipal add(int principalId) {
            obj.acl.computeIfAbsent(principalId, id -> new Entry());
            return new Principal(obj, principalId);
        }
    }

    /** A principal on an object: explicit when it has an entry on the object's own access list. */
    static final class Principal implements IObjectPrincipal {
        private final InfoObject obj;
        private final int id;

        Principal(InfoObject obj, int id) {
            this.obj = obj;
            this.id = id;
        }

        public int getID() {
            return id;
        }

        public String getName() {
            InfoObject principal = obj.repo.get(id);
            return principal == null ? "" : principal.getTitle();
        }

        public Role getRole() {
            Entry entry = obj.acl.get(id);
            int role = entry == null ? ADVANCED : entry.role;
            return () -> role;
        }

        public void setRole(Role role) {
            obj.acl.computeIfAbsent(id, i -> new Entry()).role = role.getID();
        }

        public boolean isInherited() {
            return !obj.acl.containsKey(id);
        }

        public ISecurityRights getRights() {
            Entry entry = obj.acl.get(id);
            Map<Integer, Boolean> rights = new LinkedHashMap<>();
            if (entry != null) {
                if (entry.role == FULL_CONTROL) {
                    for (int known : obj.repo.knownRights(obj.integer("SI_OBTYPE"))) {
                        rights.put(known, true);
                    }
                }
                rights.putAll(entry.rights);
            }
            return new Rights(rights, false, (rightId, granted) -> obj.acl.computeIfAbsent(id, i -> new Entry()).rights.put(rightId, granted));
        }

        public ISecurityRights getInheritedRights() {
            return new Rights(obj.repo.inheritedRights(obj, id), true, (rightId, granted) -> { });
        }

        public ISecurityLimits getLimits() {
            List<ISecurityLimit> limits = new ArrayList<>();
            obj.repo.limits(obj, id).forEach((limitId, value) -> limits.add(new ISecurityLimit() {
                public int getID() {
                    return limitId;
                }

                public int getValue() {
                    return value;
                }
            }));
            return limits::iterator;
        }
    }

    interface Writer {
        void write(int rightId, boolean granted);
    }

    /** Rights of a principal on an object; changes to explicit rights go to the object's access list. */
    static final class Rights implements ISecurityRights {
        private final Map<Integer, Boolean> rights;
        private final boolean inherited;
        private final Writer writer;

        Rights(Map<Integer, Boolean> rights, boolean inherited, Writer writer) {
            this.rights = rights;
            this.inherited = inherited;
            this.writer = writer;
        }

        public Iterator iterator() {
            List<ISecurityRight> list = new ArrayList<>();
            for (Integer id : rights.keySet()) {
                list.add(new Right(id));
            }
            return list.iterator();
        }

        public ISecurityRight get(int rightId) {
            return rights.containsKey(rightId) ? new Right(rightId) : null;
        }

        public ISecurityRight add(int rightId) {
            if (!rights.containsKey(rightId)) {
                rights.put(rightId, true);
                writer.write(rightId, true);
            }
            return new Right(rightId);
        }

        public int size() {
            return rights.size();
        }

        private final class Right implements ISecurityRight {
            private final int id;

            Right(int id) {
                this.id = id;
            }

            public int getID() {
                return id;
            }

            public boolean isGranted() {
                return rights.get(id);
            }

            public void setGranted(boolean granted) {
                rights.put(id, granted);
                writer.write(id, granted);
            }

            public boolean isInherited() {
                return inherited;
            }

            /** This repository's access lists grant rights to principals only: none is limited to the owner. */
            public boolean isOwner() {
                return false;
            }

            public String getDescription(Locale locale) {
                return Repository.instance().rightName(id);
            }
        }
    }
}
