/* Stand-in for the BusinessObjects Enterprise SDK (not the real product): the in-memory repository (CMS) behind the stand-in. */
package com.crystaldecisions.sdk.occa.infostore;

import com.crystaldecisions.sdk.exception.SDKException;
import com.crystaldecisions.sdk.occa.pluginmgr.IPluginInfo;
import com.crystaldecisions.sdk.properties.IProperties;
import com.crystaldecisions.sdk.properties.PropertyBag;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UncheckedIOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Paths;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Collection;
import java.util.Date;
import java.util.Deque;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;
import java.util.UUID;
import java.util.function.BooleanSupplier;

/**
 * The three tables (CI_INFOOBJECTS, CI_APPOBJECTS, CI_SYSTEMOBJECTS) in one id space, loaded on first use from the
 * seed file repository-seed.txt (or the file named by the system property repo_proxy.seed). It keeps the computed
 * properties (SI_KIND, SI_OBTYPE, SI_PARENT_FOLDER, SI_PARENT_CUID, SI_PARENT_FOLDER_CUID, SI_PATH, SI_CHILDREN,
 * SI_OWNER, SI_FILES, and the inverse relations SI_DOCUMENTS, SI_GROUP_MEMBERS, SI_SUBGROUPS, SI_DERIVEDUNIVERSE)
 * right after each commit.
 */
public final class Repository {
    public static final String SEED_PROPERTY = "repo_proxy.seed";
    static final String PREFIX = "CrystalEnterprise.";

    private static Repository instance;

    private final Map<Integer, String> rightNames = new TreeMap<>();
    private final Map<String, Plugin> plugins = new LinkedHashMap<>();
    private final List<String> licences = new ArrayList<>();
    private final TreeMap<Integer, InfoObject> objects = new TreeMap<>();
    private int nextId = 1;

    /** An object type: its SI_OBTYPE, the table its objects go to by default, and its custom rights. */
    public static final class Plugin implements IPluginInfo {
        final String progId;
        final int type;
        final String table;
        final int[] customRights;

        Plugin(String progId, int type, String table, int[] customRights) {
            this.progId = progId;
            this.type = type;
            this.table = table;
            this.customRights = customRights;
        }

        public short getType() {
            return (short) type;
        }
    }

    /**
     * Unlike a real CMS, this repository lives only in memory. It is built once from the seed,
     * shared by every caller of this method in the class loader, and lost when the JVM exits.
     */
    public static synchronized Repository instance() {
        if (instance == null) {
            Repository repo = new Repository();
            String seed = System.getProperty(SEED_PROPERTY);
            try (InputStream in = seed != null ? java.nio.file.Files.newInputStream(Paths.get(seed))
                    : Repository.class.getResourceAsStream("/repository-seed.txt")) {
                if (in == null) {
                    throw new IllegalStateException("the seed file repository-seed.txt is not on the class path");
                }
                repo.load(new BufferedReader(new InputStreamReader(in, StandardCharsets.UTF_8)));
            } catch (IOException e) {
                throw new UncheckedIOException(e);
            }
            instance = repo;
        }
        return instance;
    }

    // ---------------------------------------------------------------- seed

    private void load(BufferedReader reader) throws IOException {
        String section = "";
        InfoObject current = null;
        String line;
        int number = 0;
        while ((line = reader.readLine()) != null) {
            number++;
            line = line.trim();
            if (line.isEmpty() || line.startsWith("#")) {
                continue;
            }
            if (line.startsWith("[")) {
                section = line.substring(1, line.indexOf(']')).trim();
                current = null;
                if (section.startsWith("object ")) {
                    String[] words = section.split("\\s+");
                    current = new InfoObject(this, table(words[2]), new PropertyBag());
                    current.props.put("SI_ID", Integer.valueOf(words[1]));
                    objects.put(current.getID(), current);
                    nextId = Math.max(nextId, current.getID() + 1);
                }
                continue;
            }
            int eq = line.indexOf('=');
            String key = eq < 0 ? line : line.substring(0, eq).trim();
            String value = eq < 0 ? "" : line.substring(eq + 1).trim();
            if (section.equals("rights")) {
                rightNames.put(Integer.valueOf(key), value);
            } else if (section.equals("plugins")) {
                String[] words = value.split("\\s+");
                int[] custom = new int[words.length - 2];
                for (int i = 2; i < words.length; i++) {
                    custom[i - 2] = Integer.parseInt(words[i]);
                }
                plugins.put(key.toLowerCase(Locale.ROOT), new Plugin(key, Integer.parseInt(words[0]), table(words[1]), custom));
            } else if (section.equals("licences")) {
                licences.add(key);
            } else if (current != null) {
                loadProperty(current, key, value);
            } else {
                throw new IOException("seed line " + number + " is outside any section: " + line);
            }
        }
        for (InfoObject o : objects.values()) {
            countLists(o.props);
            defaults(o, plugins.get(o.string("SI_PROGID").toLowerCase(Locale.ROOT)), 0);
            if (o.files.size() > 0) {
                putIfAbsent(o.props, "SI_SIZE", (int) o.files.totalSize());
            }
        }
        refresh();
    }

    private void loadProperty(InfoObject o, String key, String value) {
        String[] words = key.split("\\s+");
        if (words[0].equals("password")) {
            o.password = value;
        } else if (words[0].equals("acl")) {
            Security.Entry entry = o.acl.computeIfAbsent(Integer.valueOf(words[1]), id -> new Security.Entry());
            for (String right : value.split("[\\s,]+")) {
                if (right.equals("full")) {
                    entry.role = Security.FULL_CONTROL;
                } else {
                    int id = Integer.parseInt(right);
                    entry.rights.put(Math.abs(id), id > 0);
                }
            }
        } else if (words[0].equals("limit")) {
            o.acl.computeIfAbsent(Integer.valueOf(words[1]), id -> new Security.Entry())
                    .limits.put(Integer.valueOf(words[2]), Integer.valueOf(value));
        } else if (words[0].equals("file")) {
            Files.StoredFile file = new Files.StoredFile(words[1], value.getBytes(StandardCharsets.UTF_8));
            o.files.list.add(file);
        } else {
            String[] path = key.split("\\.");
            PropertyBag bag = o.props;
            for (int i = 0; i < path.length - 1; i++) {
                bag = Scheduling.bag(bag, path[i]);
            }
            bag.put(path[path.length - 1], parse(value));
        }
    }

    private static Object parse(String value) {
        if (value.startsWith("\"") && value.endsWith("\"") && value.length() > 1) {
            return value.substring(1, value.length() - 1);
        }
        if (value.startsWith("{") && value.endsWith("}")) {
            List<Integer> ids = new ArrayList<>();
            for (String id : value.substring(1, value.length() - 1).split("[\\s,]+")) {
                if (!id.isEmpty()) {
                    ids.add(Integer.valueOf(id));
                }
            }
            return PropertyBag.idBag(ids);
        }
        if (value.equals("true") || value.equals("false")) {
            return Boolean.valueOf(value);
        }
        try {
            return Integer.valueOf(value);
        } catch (NumberFormatException e) {
            return value;
        }
    }

    /** Gives SI_TOTAL to the nested bags written as lists ("1", "2", ...) in the seed. */
    private static void countLists(PropertyBag bag) {
        int items = 0;
        for (String name : bag.names()) {
            Object value = bag.get(name);
            if (value instanceof PropertyBag) {
                countLists((PropertyBag) value);
            }
            if (name.matches("\\d+")) {
                items++;
            }
        }
        if (items > 0 && bag.get("SI_TOTAL") == null) {
            bag.put("SI_TOTAL", items);
        }
    }

    private void defaults(InfoObject o, Plugin plugin, int ownerId) {
        Date now = new Date();
        putIfAbsent(o.props, "SI_PARENTID", 0);
        putIfAbsent(o.props, "SI_CUID", newCuid());
        putIfAbsent(o.props, "SI_NAME", "");
        putIfAbsent(o.props, "SI_DESCRIPTION", "");
        putIfAbsent(o.props, "SI_KEYWORD", "");
        putIfAbsent(o.props, "SI_INSTANCE", false);
        putIfAbsent(o.props, "SI_IS_SCHEDULABLE", plugin != null && plugin.customRights.length > 0 && o.table.equals("CI_INFOOBJECTS"));
        putIfAbsent(o.props, "SI_OWNERID", ownerId);
        putIfAbsent(o.props, "SI_OWNER", "");
        putIfAbsent(o.props, "SI_CREATION_TIME", now);
        putIfAbsent(o.props, "SI_UPDATE_TS", now);
    }

    private static void putIfAbsent(PropertyBag bag, String name, Object value) {
        if (bag.get(name) == null) {
            bag.put(name, value);
        }
    }

    private static String newCuid() {
        String random = Base64.getUrlEncoder().withoutPadding().encodeToString(UUID.randomUUID().toString().getBytes(StandardCharsets.US_ASCII));
        return "A" + random.substring(0, 22);
    }

    static String table(String name) {
        String upper = name.toUpperCase(Locale.ROOT);
        return upper.equals("CI_SYSTEMOBJS") ? "CI_SYSTEMOBJECTS" : upper;
    }

    // ---------------------------------------------------------------- reading

    Collection<InfoObject> all() {
        return objects.values();
    }

    InfoObject get(int id) {
        return objects.get(id);
    }

    private InfoObject byCuid(String cuid) {
        for (InfoObject o : objects.values()) {
            if (o.getCUID().equals(cuid)) {
                return o;
            }
        }
        return null;
    }

    /** A property as a query sees it; SI_ANCESTOR is the list of the object's ancestors. */
    Object value(InfoObject o, String name) {
        if (name.equalsIgnoreCase("SI_ANCESTOR")) {
            List<Integer> ids = new ArrayList<>();
            for (InfoObject a : ancestors(o)) {
                ids.add(a.getID());
            }
            return ids;
        }
        return o.props.get(name);
    }

    /** The objects above this one through SI_PARENTID, nearest first. */
    List<InfoObject> ancestors(InfoObject o) {
        List<InfoObject> chain = new ArrayList<>();
        InfoObject parent = objects.get(o.getParentID());
        while (parent != null && !chain.contains(parent) && parent.getID() != o.getID()) {
            chain.add(parent);
            parent = objects.get(parent.getParentID());
        }
        return chain;
    }

    public Plugin plugin(String progId) throws SDKException {
        Plugin plugin = plugins.get(progId.toLowerCase(Locale.ROOT));
        if (plugin == null) {
            throw new SDKException("unknown plugin " + progId);
        }
        return plugin;
    }

    /** The parents of an object in a relation: Category-Document (its categories) or UserGroup-User (its groups). */
    List<Integer> relationParents(String relation, InfoObject o) {
        List<Integer> ids = new ArrayList<>();
        if (relation.equalsIgnoreCase("Category-Document")) {
            ids.addAll(PropertyBag.ids(o.props.get("SI_CORPORATE_CATEGORIES")));
            ids.addAll(PropertyBag.ids(o.props.get("SI_PERSONAL_CATEGORIES")));
        } else if (relation.equalsIgnoreCase("UserGroup-User")) {
            ids.addAll(PropertyBag.ids(o.props.get("SI_USERGROUPS")));
        } else {
            throw new IllegalArgumentException("unknown relation " + relation);
        }
        ids.removeIf(id -> !objects.containsKey(id));
        return ids;
    }

    /** Every object above the given ones in a relation, transitively. */
    Set<Integer> relationAncestors(String relation, Set<Integer> ids) {
        Set<Integer> found = new HashSet<>();
        Deque<Integer> todo = new ArrayDeque<>(ids);
        while (!todo.isEmpty()) {
            InfoObject o = objects.get(todo.pop());
            for (Integer parent : o == null ? List.<Integer>of() : relationParents(relation, o)) {
                if (found.add(parent)) {
                    todo.push(parent);
                }
            }
        }
        return found;
    }

    /** Every group a user or group belongs to, directly or through other groups. */
    Set<Integer> groupsOf(int principalId) {
        return relationAncestors("UserGroup-User", Set.of(principalId));
    }

    // ---------------------------------------------------------------- rights

    synchronized int[] knownRights(int type) {
        int[] custom = new int[0];
        for (Plugin plugin : plugins.values()) {
            if (plugin.type == type) {
                custom = plugin.customRights;
            }
        }
        int[] known = new int[rightNames.size() + custom.length];
        int i = 0;
        for (Integer id : rightNames.keySet()) {
            known[i++] = id;
        }
        for (int c : custom) {
            known[i++] = (type << 16) | c;
        }
        return known;
    }

    String rightName(int id) {
        String name = rightNames.get(id);
        return name != null ? name : "Custom right " + (id & 0xFFFF) + " of object type " + (id >> 16);
    }

    private static Boolean combine(List<Security.Entry> entries, int rightId) {
        Boolean result = null;
        for (Security.Entry entry : entries) {
            Boolean says = entry.says(rightId);
            if (Boolean.FALSE.equals(says)) {
                return false;
            }
            if (says != null) {
                result = true;
            }
        }
        return result;
    }

    /** The entries of the given principals on the object (if asked) and on its folders. */
    private List<Security.Entry> entries(InfoObject o, boolean onObject, Collection<Integer> principals) {
        List<InfoObject> chain = new ArrayList<>();
        if (onObject) {
            chain.add(o);
        }
        chain.addAll(ancestors(o));
        List<Security.Entry> entries = new ArrayList<>();
        for (InfoObject holder : chain) {
            for (Integer principal : principals) {
                Security.Entry entry = holder.acl.get(principal);
                if (entry != null) {
                    entries.add(entry);
                }
            }
        }
        return entries;
    }

    /** The effective right of a user on an object: granted through the user or a group, on it or its folders, and denied nowhere. */
    synchronized boolean isGranted(int userId, InfoObject o, int rightId) {
        Set<Integer> principals = new LinkedHashSet<>();
        principals.add(userId);
        principals.addAll(groupsOf(userId));
        return Boolean.TRUE.equals(combine(entries(o, true, principals), rightId));
    }

    /** What reaches a principal on an object other than its own entry there: from the folders and from its groups. */
    synchronized Map<Integer, Boolean> inheritedRights(InfoObject o, int principalId) {
        List<Security.Entry> entries = entries(o, false, List.of(principalId));
        entries.addAll(entries(o, true, groupsOf(principalId)));
        Set<Integer> rightIds = new LinkedHashSet<>();
        for (int id : knownRights(o.integer("SI_OBTYPE"))) {
            rightIds.add(id);
        }
        for (Security.Entry entry : entries) {
            rightIds.addAll(entry.rights.keySet());
        }
        Map<Integer, Boolean> rights = new LinkedHashMap<>();
        for (Integer id : rightIds) {
            Boolean value = combine(entries, id);
            if (value != null) {
                rights.put(id, value);
            }
        }
        return rights;
    }

    /** The security limits of a principal on an object: its own, then its groups', the nearest first. */
    synchronized Map<Integer, Integer> limits(InfoObject o, int principalId) {
        List<Integer> principals = new ArrayList<>();
        principals.add(principalId);
        principals.addAll(groupsOf(principalId));
        Map<Integer, Integer> limits = new LinkedHashMap<>();
        for (Security.Entry entry : entries(o, true, principals)) {
            entry.limits.forEach(limits::putIfAbsent);
        }
        return limits;
    }

    // ---------------------------------------------------------------- overloads

    /** The overloads of a universe that apply to a user or the user's groups, merged (the user's own first), or null. */
    synchronized InfoObject aggregatedOverload(InfoObject universe, int userId) {
        Set<Integer> principals = new HashSet<>(groupsOf(userId));
        List<InfoObject> overloads = new ArrayList<>();
        for (InfoObject o : objects.values()) {
            Object principal = o.props.get("SI_PRINCIPAL");
            if (o.string("SI_PROGID").equalsIgnoreCase(PREFIX + "Overload") && o.getParentID() == universe.getID()
                    && (Integer.valueOf(userId).equals(principal) || principals.contains(principal))) {
                overloads.add(o);
            }
        }
        if (overloads.isEmpty()) {
            return null;
        }
        overloads.sort((a, b) -> Boolean.compare(a.integer("SI_PRINCIPAL") != userId, b.integer("SI_PRINCIPAL") != userId));
        InfoObject merged = overloads.get(0).copy(universe.store);
        for (InfoObject other : overloads.subList(1, overloads.size())) {
            for (String name : other.props.names()) {
                if (List.of("SI_RESTRICTED_ROWS", "SI_RESTRICTED_OBJECTS", "SI_TABLE_MAPPINGS").contains(name)) {
                    Bags.list(merged.props, name).addAll(Bags.list(other.props.copy(), name));
                } else {
                    putIfAbsent(merged.props, name, other.props.get(name));
                }
            }
        }
        return merged;
    }

    // ---------------------------------------------------------------- sessions

    /** Checks a user's name (without case) and password; gives the user's id. */
    public synchronized int logon(String userName, String password) throws SDKException {
        for (InfoObject o : objects.values()) {
            if (o.getKind().equals("User") && o.getTitle().equalsIgnoreCase(userName)) {
                if (o.password != null && o.password.equals(password)) {
                    return o.getID();
                }
                break;
            }
        }
        throw new SDKException("logon failed: wrong user name or password");
    }

    /** The repository service of a session of this user, usable while the session is open. */
    public InfoStore openStore(int userId, BooleanSupplier open) {
        return new InfoStore(this, userId, open);
    }

    /** A property of a repository object (null when either is missing). */
    public synchronized Object property(int id, String name) {
        InfoObject o = objects.get(id);
        Object value = o == null ? null : o.props;
        for (String part : name.split("\\.")) {
            value = value instanceof PropertyBag ? ((PropertyBag) value).get(part) : null;
        }
        return value;
    }

    public synchronized void setProperty(int id, String name, Object value) {
        InfoObject o = objects.get(id);
        if (o != null) {
            o.props.put(name, value);
            o.props.put("SI_UPDATE_TS", new Date());
        }
    }

    /** Changes a user's password, if the old one is right and the user may change it. */
    public synchronized void changePassword(int userId, String oldPassword, String newPassword) throws SDKException {
        InfoObject user = objects.get(userId);
        if (user == null || user.password == null || !user.password.equals(oldPassword)) {
            throw new SDKException("the old password is wrong");
        }
        if (Boolean.FALSE.equals(user.props.get("SI_CHANGEPASSWORD"))) {
            throw new SDKException("this user may not change the password");
        }
        user.password = newPassword;
        user.props.put("SI_FORCE_PASSWORD_CHANGE", false);
        user.props.put("SI_UPDATE_TS", new Date());
    }

    /** The system information of a session: every licence this repository names, none held. */
    public IProperties systemInfo() {
        // Unlike a real system, every licence named in the seed is reported as not held, whatever
        // the actual licence state would be.
        PropertyBag info = new PropertyBag();
        for (String licence : licences) {
            info.put(licence, Boolean.FALSE);
        }
        return info;
    }

    // ---------------------------------------------------------------- writing

    synchronized InfoObject create(Plugin plugin, InfoStore store) {
        InfoObject o = new InfoObject(this, plugin.table, new PropertyBag());
        o.props.put("SI_ID", nextId++);
        o.props.put("SI_PROGID", plugin.progId);
        o.props.put("SI_KIND", kind(plugin.progId));
        o.props.put("SI_OBTYPE", plugin.type);
        defaults(o, plugin, store.userId);
        o.store = store;
        return o;
    }

    private static String kind(String progId) {
        return progId.startsWith(PREFIX) ? progId.substring(PREFIX.length()) : progId;
    }

    /** Writes back a collection: removes what was deleted (with what it holds), stores the rest. */
    synchronized void commit(InfoObjects collection) throws SDKException {
        // No right of the user is checked before objects are stored or deleted here. A real CMS
        // refuses changes the user has no right to make.
        List<InfoObject> items = collection.items;
        for (InfoObject o : items) {
            InfoObject master = objects.get(o.getID());
            String parentCuid = o.string("SI_PARENT_CUID");
            if (!parentCuid.isEmpty() && (master == null || !parentCuid.equals(master.string("SI_PARENT_CUID")))) {
                InfoObject parent = byCuid(parentCuid);
                if (parent == null) {
                    throw new SDKException("no object has the CUID " + parentCuid);
                }
                o.setParentID(parent.getID());
            }
            int parentId = o.getParentID();
            if (parentId != 0 && !objects.containsKey(parentId) && items.stream().noneMatch(i -> i.getID() == parentId)) {
                throw new SDKException("the parent object " + parentId + " does not exist");
            }
        }
        for (InfoObject o : collection.deleted) {
            deleteTree(o.getID());
        }
        collection.deleted.clear();
        Date now = new Date();
        for (InfoObject o : items) {
            if (!objects.containsKey(o.getID())) {
                InfoObject parent = objects.get(o.getParentID());
                o.table = parent != null ? parent.table : o.table;
            }
            if (o.files.keep()) {
                o.props.put("SI_SIZE", (int) o.files.totalSize());
            }
            o.props.put("SI_UPDATE_TS", now);
            objects.put(o.getID(), o.copy(null));
        }
        refresh();
        for (InfoObject o : items) {
            PropertyBag stored = objects.get(o.getID()).props;
            for (String name : stored.names()) {
                Object value = stored.get(name);
                o.props.put(name, value instanceof PropertyBag ? ((PropertyBag) value).copy() : value);
            }
        }
    }

    private void deleteTree(int id) {
        List<Integer> children = new ArrayList<>();
        for (InfoObject o : objects.values()) {
            if (o.getParentID() == id) {
                children.add(o.getID());
            }
        }
        objects.remove(id);
        for (Integer child : children) {
            deleteTree(child);
        }
    }

    /** Schedules each object of a collection: a pending instance under it keeps the schedule settings. */
    synchronized void schedule(InfoObjects collection) {
        // No report runs for these instances. Each one stays as stored, without files or output,
        // where a real CMS would process it and attach results.
        Date now = new Date();
        for (InfoObject o : collection.items) {
            InfoObject instance = o.copy(null);
            instance.files.list.clear();
            instance.acl.clear();
            instance.props.put("SI_ID", nextId++);
            instance.props.put("SI_CUID", newCuid());
            instance.props.put("SI_PARENTID", o.getID());
            instance.props.put("SI_INSTANCE", true);
            instance.props.put("SI_SCHEDULE_STATUS", 9);
            instance.props.put("SI_OWNERID", collection.store.userId);
            instance.props.put("SI_CREATION_TIME", now);
            instance.props.put("SI_UPDATE_TS", now);
            objects.put(instance.getID(), instance);
        }
        refresh();
    }

    // ---------------------------------------------------------------- computed properties

    private void refresh() {
        Map<Integer, Integer> children = new HashMap<>();
        Map<String, Map<Integer, List<Integer>>> inverse = new HashMap<>();
        for (InfoObject o : objects.values()) {
            Plugin plugin = plugins.get(o.string("SI_PROGID").toLowerCase(Locale.ROOT));
            o.props.put("SI_KIND", kind(o.string("SI_PROGID")));
            if (plugin != null) {
                o.props.put("SI_OBTYPE", plugin.type);
            }
        }
        for (InfoObject o : objects.values()) {
            children.merge(o.getParentID(), 1, Integer::sum);
            inverse(inverse, "SI_DOCUMENTS", o, "SI_CORPORATE_CATEGORIES");
            inverse(inverse, "SI_DOCUMENTS", o, "SI_PERSONAL_CATEGORIES");
            inverse(inverse, "SI_DERIVEDUNIVERSE", o, "SI_COREUNIVERSE");
            inverse(inverse, o.getKind().equals("User") ? "SI_GROUP_MEMBERS" : "SI_SUBGROUPS", o, "SI_USERGROUPS");
        }
        for (InfoObject o : objects.values()) {
            InfoObject parent = objects.get(o.getParentID());
            int folderId = Boolean.TRUE.equals(o.props.get("SI_INSTANCE")) && parent != null ? parent.getParentID() : o.getParentID();
            InfoObject folder = objects.get(folderId);
            o.props.put("SI_PARENT_FOLDER", folderId);
            o.props.put("SI_PARENT_CUID", parent == null ? "" : parent.getCUID());
            o.props.put("SI_PARENT_FOLDER_CUID", folder == null ? "" : folder.getCUID());
            o.props.put("SI_PATH", path(folder));
            o.props.put("SI_CHILDREN", children.getOrDefault(o.getID(), 0));
            InfoObject owner = objects.get(o.integer("SI_OWNERID"));
            if (owner != null) {
                o.props.put("SI_OWNER", owner.getTitle());
            }
            InfoObject locker = objects.get(o.integer("SI_LOCKER_ID"));
            if (locker != null) {
                o.props.put("SI_LOCKER_NAME", locker.getTitle());
            }
            PropertyBag files = new PropertyBag();
            files.put("SI_NUM_FILES", o.files.size());
            for (int i = 0; i < o.files.size(); i++) {
                files.put("SI_FILE" + (i + 1), o.files.list.get(i).name);
            }
            o.props.put("SI_FILES", files);
            String kind = o.getKind();
            if (kind.equals("Category") || kind.equals("PersonalCategory")) {
                o.props.put("SI_DOCUMENTS", related(inverse, "SI_DOCUMENTS", o));
            } else if (kind.equals("Universe")) {
                o.props.put("SI_DERIVEDUNIVERSE", related(inverse, "SI_DERIVEDUNIVERSE", o));
            } else if (kind.equals("UserGroup")) {
                o.props.put("SI_GROUP_MEMBERS", related(inverse, "SI_GROUP_MEMBERS", o));
                o.props.put("SI_SUBGROUPS", related(inverse, "SI_SUBGROUPS", o));
            }
        }
    }

    private static void inverse(Map<String, Map<Integer, List<Integer>>> inverse, String name, InfoObject o, String relation) {
        for (Integer target : PropertyBag.ids(o.props.get(relation))) {
            inverse.computeIfAbsent(name, n -> new HashMap<>()).computeIfAbsent(target, t -> new ArrayList<>()).add(o.getID());
        }
    }

    private static PropertyBag related(Map<String, Map<Integer, List<Integer>>> inverse, String name, InfoObject o) {
        return PropertyBag.idBag(inverse.getOrDefault(name, Map.of()).getOrDefault(o.getID(), List.of()));
    }

    /** SI_PATH: the folder itself as SI_FOLDER_ID1, then each folder above it. */
    private PropertyBag path(InfoObject folder) {
        PropertyBag path = new PropertyBag();
        int n = 0;
        Set<Integer> seen = new HashSet<>();
        while (folder != null && seen.add(folder.getID())) {
            n++;
            path.put("SI_FOLDER_ID" + n, folder.getID());
            path.put("SI_FOLDER_NAME" + n, folder.getTitle());
            folder = objects.get(folder.getParentID());
        }
        path.put("SI_NUM_FOLDERS", n);
        return path;
    }

    // ---------------------------------------------------------------- queries

    synchronized InfoObjects query(String text, InfoStore store) throws SDKException {
        CmsQuery query = CmsQuery.parse(this, text);
        List<InfoObject> rows = query.run(objects.values());
        InfoObjects result = new InfoObjects(store);
        result.resultSize = rows.size();
        for (InfoObject row : rows) {
            if (query.top >= 0 && result.items.size() >= query.top) {
                break;
            }
            result.items.add(row.copy(store));
        }
        return result;
    }
}
