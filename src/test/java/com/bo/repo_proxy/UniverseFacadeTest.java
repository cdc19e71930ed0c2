/*
 * Exercises the universe facade of PROXY against a seeded repository and against universes and
 * connections that the tests export themselves. The helpers build requests the way a caller fills
 * them. connection and universe make DataConnection and Universe values that refer to other
 * objects by id only. The export overloads upload a universe together with its file content, while
 * read and universeFile drain a BlobChunks download into bytes or text. ids and named let the
 * assertions ignore the order in which the facade returns collections, and each test opens its own
 * session through Repo.
 */
package com.bo.repo_proxy;

import static com.bo.repo_proxy.Repo.PROXY;
import static com.bo.repo_proxy.Repo.USER;
import static com.bo.repo_proxy.Repo.USER_PASS;
import static com.bo.repo_proxy.Repo.admin;
import static com.bo.repo_proxy.Repo.assertFails;
import static com.bo.repo_proxy.Repo.session;
import static com.bo.repo_proxy.Repo.unique;
import static java.nio.charset.StandardCharsets.UTF_8;
import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.bo.repo_proxy.serialization.CoreUniverse;
import com.bo.repo_proxy.serialization.DataConnection;
import com.bo.repo_proxy.serialization.DataConnectionSpec;
import com.bo.repo_proxy.serialization.DerivedUniverse;
import com.bo.repo_proxy.serialization.LightUniverse;
import com.bo.repo_proxy.serialization.ObjectIdentifier;
import com.bo.repo_proxy.serialization.RowOverloads;
import com.bo.repo_proxy.serialization.Universe;
import com.bo.repo_proxy.serialization.UniverseImportSpec;
import com.bo.repo_proxy.serialization.UniverseOverloads;
import com.bo.repo_proxy.serialization.UniverseSpec;
import com.bo.wstk.streams.WSTKDataOutputStream;
import com.bo.wstk.streams.compression.WSTKCompressedData;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Map;

import org.junit.jupiter.api.Test;

/**
 * Universes and data connections: jobs U1-U8 and K1-K3 of the UniverseFacade, on the seeded universe Sales (301, using
 * the connection Sales warehouse 300, with overloads for the group Sales and for jdoe) and on new objects.
 */
class UniverseFacadeTest {
    /**
     * Seeded folder ids. Metadata 95 and Universes 96 sit under folder 99, and Connections 97
     * receives connections that are exported without a parent.
     */
    private static final int METADATA = 95;
    private static final int UNIVERSES = 96;
    private static final int CONNECTIONS = 97;
    /**
     * The CUID of folder 97. A new connection reports it as parentCuid, and a connection update
     * uses it to move a connection into that folder.
     */
    private static final String CONNECTIONS_CUID = "AZVXOgKIBEdOkiXzUuybja4";
    /**
     * The seeded universe Sales and the connection Sales warehouse that it uses.
     */
    private static final int SALES = 301;
    private static final int WAREHOUSE = 300;
    /**
     * Right numbers checked with isSystemRightGranted.
     */
    private static final int VIEW = 3;
    private static final int EDIT = 6;

    private final UniverseFacade universes = PROXY.getUniverseFacade();

    /** A new connection as a caller fills it: no parent (the Connections folder) and no Param attribute. */
    private static DataConnection connection(String name) {
        DataConnection conn = new DataConnection();
        conn.name = name;
        conn.description = "orders of " + name;
        conn.author = "jdoe";
        // Owner 13 reads back as ownerName jdoe after the export.
        conn.ownerId = 13;
        conn.connect = "DSN=" + name;
        conn.networkLayer = "Oracle OCI";
        conn.rdbmsName = "Oracle 10";
        conn.useSso = true;
        return conn;
    }

    /**
     * Builds a universe whose connections and core universes carry only their ids, so the export
     * links to existing objects by id. A core id that does not exist makes the export fail with
     * UniverseExportError.
     */
    private static Universe universe(int parentId, String name, int[] connIds, int... coreIds) {
        Universe unv = new Universe();
        unv.parentId = parentId;
        unv.name = name;
        unv.description = "about " + name;
        for (int id : connIds) {
            DataConnection conn = new DataConnection();
            conn.id = id;
            unv.connections.add(conn);
        }
        for (int id : coreIds) {
            CoreUniverse core = new CoreUniverse();
            core.id = id;
            unv.coreUniverses.add(core);
        }
        return unv;
    }

    private int export(InternalSessionInfo s, Universe unv, byte[] content, boolean rebase) throws Exception {
        // Passes the content length along with the stream. With rebase false, an existing universe
        // of the same name in the folder makes the export fail; with true, the export replaces
        // that universe and returns its id.
        return universes.exportUniverse(s, unv, content.length, new ByteArrayInputStream(content), rebase);
    }

    private int export(InternalSessionInfo s, Universe unv) throws Exception {
        // The default content is "content of " followed by the name, which
        // exportsImportsAndRemovesAListOfValues reads back to show that the universe file stays
        // untouched.
        return export(s, unv, ("content of " + unv.name).getBytes(UTF_8), false);
    }

    private static byte[] read(BlobChunks chunks) throws Exception {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        // Reads chunks until hasMoreChunks reports none left, then closes the download; the bytes
        // are joined in the order they arrive.
        while (chunks.hasMoreChunks()) {
            out.writeBytes(chunks.getNextChunk());
        }
        chunks.close();
        return out.toByteArray();
    }

    /** Downloads a universe's file name.unw as a caller does. */
    private String universeFile(InternalSessionInfo s, ObjectIdentifier unv, String name) throws Exception {
        UniverseImportSpec spec = new UniverseImportSpec();
        spec.itemId = unv;
        spec.unvName = name;
        spec.unvExt = "unw";
        // Name and the unw extension select the stored file, and the bytes are decoded as UTF-8,
        // the charset export wrote them in.
        return new String(read(universes.importUniverse(s, spec)), UTF_8);
    }

    /** The ids of connections, core or derived universes, in ascending order. */
    private static int[] ids(Collection items) {
        List<Integer> ids = new ArrayList<>();
        for (Object item : items) {
            // Anything that is neither a DataConnection nor a CoreUniverse is cast to
            // DerivedUniverse, so any other type throws ClassCastException.
            ids.add(item instanceof DataConnection ? ((DataConnection) item).id
                    : item instanceof CoreUniverse ? ((CoreUniverse) item).id : ((DerivedUniverse) item).id);
        }
        // Sorting makes the comparison independent of collection order. For example, connections
        // {conn, WAREHOUSE} are checked as {300, conn}, provided the new id is above 300.
        return ids.stream().mapToInt(Integer::intValue).sorted().toArray();
    }

    private static <T> T named(Collection items, String name) {
        for (Object item : items) {
            // Items that are neither LightUniverse nor Universe are read as DataConnection.
            String itemName = item instanceof LightUniverse ? ((LightUniverse) item).name
                    : item instanceof Universe ? ((Universe) item).name : ((DataConnection) item).name;
            if (itemName.equals(name)) {
                // An unchecked cast to whatever type the caller assigns the result to; the first
                // item with that name wins.
                return (T) item;
            }
        }
        throw new AssertionError(name + " is not listed");
    }

    // ---------------------------------------------------------------- universes

    @Test
    void exportsAUniverseWithItsConnectionsAndCoreUniversesThenRebasesIt() throws Exception {
        InternalSessionInfo s = admin();
        // A fresh connection, which lands in folder 97, and a core universe in folder 96 that uses
        // it.
        int conn = universes.exportDataConnection(s, connection(unique("Orders")));
        int core = export(s, universe(UNIVERSES, unique("Core"), new int[] {conn}));
        String name = unique("Derived");
        // A connection carrying the derived universe's own name is placed in folder 96. The
        // non-rebasing export below still succeeds, so its name check passes over objects that are
        // not universes.
        DataConnection beside = connection(name);
        beside.parentId = UNIVERSES;
        universes.exportDataConnection(s, beside);
        // The derived universe uses two connections and links to the core universe.
        int derived = export(s, universe(UNIVERSES, name, new int[] {conn, WAREHOUSE}, core));

        Universe unv = universes.getUniverseInfo(s, derived, false);
        assertEquals(name, unv.name);
        assertEquals("about " + name, unv.description);
        assertEquals(UNIVERSES, unv.parentId);
        assertEquals("Administrator", unv.ownerName);
        // Sorted ids, so 300 comes before the new connection.
        assertArrayEquals(new int[] {WAREHOUSE, conn}, ids(unv.connections));
        // The connections come back in full, so the seeded one carries its connect string.
        assertEquals("DSN=sales", ((DataConnection) named(unv.connections, "Sales warehouse")).connect);
        assertArrayEquals(new int[] {core}, ids(unv.coreUniverses));
        // The link is kept on both sides: the core universe lists the derived one.
        assertArrayEquals(new int[] {derived}, ids(universes.getUniverseInfo(s, core, false).derivedUniverses));

        Universe again = universe(UNIVERSES, name, new int[] {conn});
        again.description = "rebased";
        // Rebasing onto the same name keeps the id and replaces the description, connections, core
        // links and content. The core link dropped here also vanishes from the core's
        // derivedUniverses.
        assertEquals(derived, export(s, again, "second version".getBytes(UTF_8), true));
        unv = universes.getUniverseInfo(s, derived, false);
        assertEquals("rebased", unv.description);
        assertArrayEquals(new int[] {conn}, ids(unv.connections));
        assertEquals(0, unv.coreUniverses.size());
        assertEquals(0, universes.getUniverseInfo(s, core, false).derivedUniverses.size());
        assertEquals("second version", universeFile(s, new ObjectIdentifier(derived), name));

        // found again by its CUID under another name
        Universe byCuid = universe(UNIVERSES, unique("Renamed"), new int[] {conn});
        // With a matching CUID, the rebase finds derived even though no universe has the new name,
        // and renames it.
        byCuid.cuid = unv.cuid;
        assertEquals(derived, export(s, byCuid, "third version".getBytes(UTF_8), true));
        assertEquals(byCuid.name, universes.getUniverseInfo(s, derived, false).name);
    }

    @Test
    void listsTheUniversesOfAFolderLightOrFull() throws Exception {
        InternalSessionInfo s = admin();
        LightUniverse light = named(universes.getLightUniverseList(s, UNIVERSES, true).collection, "Sales");
        assertEquals(SALES, light.id);
        // The key property, revision, owner and connection ids are the seeded values of Sales.
        assertEquals("SALES", light.unvKeyProp);
        assertEquals(3, light.revision);
        assertEquals("Administrator", light.owner);
        assertArrayEquals(new int[] {WAREHOUSE}, light.connIds);
        // List-of-values names carry their .lov extension.
        assertEquals(List.of("Country.lov"), new ArrayList<>(light.lovNames));
        assertTrue(light.unvRights.isSystemRightGranted(EDIT));
        // The rights object names the universe it belongs to.
        assertEquals(SALES, light.unvRights.getObjectId());

        // The full list is reached through the folder's CUID, taken from the folder facade.
        String folderCuid = PROXY.getFolderFacade().getRootUniverseFolder(s, false).cuid;
        Universe full = named(universes.getUniverseList(s, new ObjectIdentifier(folderCuid), false).collection, "Sales");
        assertEquals("Root Folder 99/Metadata/Universes", full.path);
        // Full entries hold complete connections, including their description.
        DataConnection conn = named(full.connections, "Sales warehouse");
        assertEquals("The data warehouse of the sales team", conn.description);
        // The Connections folder holds no universes, so its list is empty.
        assertEquals(0, universes.getLightUniverseList(s, CONNECTIONS, false).collection.size());
    }

    @Test
    void listsAllUniversesWithTheirFolderPathsAndSkeletonsWithAPrincipalsRights() throws Exception {
        InternalSessionInfo s = admin();
        // When all universes are listed, each entry carries its folder path.
        LightUniverse light = named(universes.getAllLightUniverseList(s, false).collection, "Sales");
        assertEquals("Root Folder 99/Metadata/Universes", light.path);
        assertEquals(SALES, ((Universe) named(universes.getAllUniverseList(s, true).collection, "Sales")).unvId);

        // An empty ObjectIdentifier still lists Sales. The skeleton carries the parent and
        // description but no connection ids, although Sales uses 300.
        LightUniverse skel = named(universes.getAllUniverseSkel(s, new ObjectIdentifier(), false).collection, "Sales");
        assertEquals(UNIVERSES, skel.parentId);
        assertEquals("Orders, customers and products", skel.description);
        assertEquals(0, skel.connIds.length);

        // Principal 13's rights on the universes of folder 96: view but not edit.
        LightUniverse jdoe = named(universes.getAllUniverseSkelWithRight(s, new ObjectIdentifier(UNIVERSES), 13).collection,
                "Sales");
        assertTrue(jdoe.unvRights.isSystemRightGranted(VIEW));
        assertFalse(jdoe.unvRights.isSystemRightGranted(EDIT));
    }

    @Test
    void readsOneUniverseByIdCuidNameOrCompressedIdList() throws Exception {
        InternalSessionInfo s = session(USER, USER_PASS);
        String cuid = universes.getLightUniverseInfo(s, SALES, false).cuid;
        LongCollection list = new LongCollection();
        list.collection = new int[] {SALES};
        // The id list travels as a LongCollection written with writeStruct and then compressed,
        // the form that getUniversesInfo takes.
        WSTKDataOutputStream out = new WSTKDataOutputStream();
        out.writeStruct(list);
        byte[] compressed = new WSTKCompressedData(out.toByteArray()).getData();

        // With the last flag true, the universe carries jdoe's rights.
        Universe byCuid = universes.getUniverseInfo(s, new ObjectIdentifier(cuid), true);
        assertTrue(byCuid.unvRights.isSystemRightGranted(VIEW));
        // Four lookups, by identifier CUID, by folder and name, by CUID string and by compressed
        // id list, must all give the same universe.
        for (Universe unv : List.of(byCuid, universes.getUniverseInfoFromName(s, UNIVERSES, "Sales", false),
                universes.getUniverseInfoFromCuid(s, cuid, false), universes.getUniversesInfo(s, compressed, false))) {
            assertEquals(SALES, unv.unvId);
            assertEquals("Root Folder 99/Metadata/Universes", unv.path);
            // parentIds runs from folder 99 down to the universe's own folder and leaves out the
            // universe itself.
            assertArrayEquals(new int[] {99, METADATA, UNIVERSES}, unv.parentIds);
            assertArrayEquals(new int[] {WAREHOUSE}, ids(unv.connections));
            assertEquals(2, unv.objLevelSecurity);
        }
        out = new WSTKDataOutputStream();
        list.collection = new int[0];
        out.writeStruct(list);
        // A compressed list with no ids is refused with UniverseInfoError.
        byte[] empty = new WSTKCompressedData(out.toByteArray()).getData();
        assertFails(RepoAccessErrors.UniverseInfoError, () -> universes.getUniversesInfo(s, empty, false));
    }

    @Test
    void givesTheRelativePathsOfCoreAndDerivedUniverses() throws Exception {
        InternalSessionInfo s = admin();
        // The core universe sits in Metadata, and the derived one sits a level below it, in
        // Universes.
        int core = export(s, universe(METADATA, unique("Core"), new int[0]));
        int derived = export(s, universe(UNIVERSES, unique("Derived"), new int[0], core));

        Universe unv = universes.getUniverseInfo(s, derived, false);
        // extractRelativePath fills relativePath on the linked universes as seen from the given
        // one. The core is one folder up, giving ../; seen from the core, the derived universe is
        // in the child folder Universes, giving ./Universes/.
        universes.extractRelativePath(s, unv);
        assertEquals("../", ((CoreUniverse) unv.coreUniverses.iterator().next()).relativePath);
        unv = universes.getUniverseInfo(s, core, false);
        universes.extractRelativePath(s, unv);
        assertEquals("./Universes/", ((DerivedUniverse) unv.derivedUniverses.iterator().next()).relativePath);

        // a universe at the top of the application folders, and one query reused for a second path
        Universe top = universes.getUniverseInfo(s, export(s, universe(99, unique("Top"), new int[0])), false);
        // Directly under folder 99, the path is just Root Folder 99 and parentIds holds 99 alone.
        assertEquals("Root Folder 99", top.path);
        assertArrayEquals(new int[] {99}, top.parentIds);
        Query paths = new Query(s.infoStore);
        // The first result is dropped on purpose; the second call on the same Query must still
        // give Metadata's path.
        paths.getAbsolutePath(UNIVERSES, "CI_APPOBJECTS", "CrystalEnterprise.Folder");
        assertEquals("Root Folder 99/Metadata", paths.getAbsolutePath(METADATA, "CI_APPOBJECTS", "CrystalEnterprise.Folder").path);
    }

    @Test
    void importsAUniverseFileByChunks() throws Exception {
        InternalSessionInfo s = admin();
        // The i / 1000 term shifts the repeating pattern every 1000 bytes, so a chunk joined at a
        // wrong offset would not match. For example, byte 1000 is (byte) 31001, which is 25, while
        // byte 0 is 0.
        byte[] content = new byte[300000];
        for (int i = 0; i < content.length; i++) {
            content[i] = (byte) (i * 31 + i / 1000);
        }
        String name = unique("Big");
        int id = export(s, universe(UNIVERSES, name, new int[0]), content, false);
        UniverseImportSpec spec = new UniverseImportSpec();
        spec.itemId = new ObjectIdentifier(id);
        spec.unvName = name;
        spec.unvExt = "unw";
        BlobChunks chunks = universes.importUniverse(s, spec);
        // getTotalSize gives the full size before any chunk has been read.
        assertEquals(content.length, chunks.getTotalSize());
        assertEquals(id, chunks.getObjectId());
        assertArrayEquals(content, read(chunks));

        String cuid = universes.getLightUniverseInfo(s, SALES, false).cuid;
        // The seeded Sales file downloads when addressed by its CUID.
        assertEquals("the universe Sales, as the designer saved it", universeFile(s, new ObjectIdentifier(cuid), "Sales"));
    }

    @Test
    void exportsImportsAndRemovesAListOfValues() throws Exception {
        InternalSessionInfo s = admin();
        String name = unique("Lov");
        int id = export(s, universe(UNIVERSES, name, new int[0]));
        byte[] cities = "Paris\nLondon\nBerlin".getBytes(UTF_8);
        // exportLov returns 1 and stores the list as Cities.lov, the name that lovNames and
        // importLov use.
        assertEquals(1, universes.exportLov(s, id, "Cities", cities.length, new ByteArrayInputStream(cities)));
        assertEquals(List.of("Cities.lov"), new ArrayList<>(universes.getLightUniverseInfo(s, id, false).lovNames));
        assertArrayEquals(cities, read(universes.importLov(s, id, "Cities.lov")));

        String cuid = universes.getLightUniverseInfo(s, id, false).cuid;
        byte[] more = "Paris\nLondon\nBerlin\nRome".getBytes(UTF_8);
        // Re-exporting by CUID with the last argument true replaces the list, as the four-city
        // import below shows.
        universes.exportLov(s, new ObjectIdentifier(cuid), "Cities", more.length, new ByteArrayInputStream(more), true);
        assertArrayEquals(more, read(universes.importLov(s, new ObjectIdentifier(cuid), "Cities.lov")));

        // removeLov takes the name without .lov and returns 1. The universe file itself is
        // unchanged by all of these list operations.
        assertEquals(1, universes.removeLov(s, id, "Cities"));
        assertEquals(0, universes.getLightUniverseInfo(s, id, false).lovNames.size());
        assertEquals("content of " + name, universeFile(s, new ObjectIdentifier(id), name));
    }

    @Test
    void readsTheOverloadsThatApplyToTheUserAndTheUsersGroups() throws Exception {
        // For jdoe's session, overload 303 applies to Sales and grants view.
        UniverseOverloads ov = universes.getUniverseOverloadsFromId(session(USER, USER_PASS), SALES, true);
        assertEquals(SALES, ov.unvId);
        assertEquals(303, ov.overloadId);
        assertTrue(ov.overloadsRights.isSystemRightGranted(VIEW));
        assertTrue(ov.bAndOrOption);
        assertTrue(ov.bOverCnx);
        assertEquals(WAREHOUSE, ov.nCnxId);

        // There is one row restriction, on ORDERS, with its where clause and branch ids.
        assertEquals(1, ov.rowOverloads.size());
        RowOverloads row = (RowOverloads) ov.rowOverloads.iterator().next();
        assertEquals(11, row.rowId);
        assertEquals("ORDERS", row.rowName);
        assertEquals("ORDERS.REGION = 'EU'", row.whereClause);
        assertArrayEquals(new int[] {1, 2}, row.branchIds);
        // Object restrictions by id and by name, then table mappings by id and by name.
        assertArrayEquals(new int[] {42}, ov.ObjRestById);
        assertArrayEquals(new String[] {"Customer\\Margin"}, ov.ObjRestByName);
        assertEquals(Map.of(11, 12), ov.TmapRestById.items);
        assertEquals(Map.of("ORDERS", "ORDERS_EU"), ov.TmapRestByName.items);

        // Overridden limits carry their values. Subqueries are overridden to off, and the last
        // three options are not overridden at all.
        assertTrue(ov.bOverVolLimit && ov.bVolLimit);
        assertEquals(100, ov.nMaxLine);
        assertTrue(ov.bOverTimeLimit && ov.bTimeLimit);
        assertEquals(60, ov.nMaxTime);
        assertTrue(ov.bOverSubQuery);
        assertFalse(ov.bSubQuery);
        assertFalse(ov.bOverWarnLimit || ov.bOverPreventCartProd || ov.bOverLargeItemLength);

        InternalSessionInfo guest = session("guest", "guest-pass");
        String cuid = universes.getLightUniverseInfo(guest, SALES, false).cuid;
        // guest has no overload on Sales, so the lookup by CUID returns null rather than failing.
        assertNull(universes.getUniverseOverloadsFromCuid(guest, cuid, false));
    }

    @Test
    void updatesAUniverseThenDeletesIt() throws Exception {
        InternalSessionInfo s = admin();
        int oldCore = export(s, universe(UNIVERSES, unique("Old core"), new int[0]));
        int newCore = export(s, universe(UNIVERSES, unique("New core"), new int[0]));
        int conn = universes.exportDataConnection(s, connection(unique("Stock")));
        int id = export(s, universe(UNIVERSES, unique("Updated"), new int[] {WAREHOUSE}, oldCore));
        // A universe with an empty name in METADATA, the folder the update below moves to. A
        // lookup by parent and empty name would find this one instead of id.
        export(s, universe(METADATA, "", new int[0]));

        UniverseSpec spec = new UniverseSpec();
        spec.action = UniverseSpec.UPDATE_ACTION;
        // The mask bits choose which spec fields are applied: name, description, move,
        // connections, core universes and locker.
        spec.updateActionMask = UniverseSpec.UPDATE_NAME_ACTION | UniverseSpec.UPDATE_DESCRIPTION_ACTION
                | UniverseSpec.UPDATE_MOVE_ACTION | UniverseSpec.UPDATE_CONNECTION_ACTION
                | UniverseSpec.UPDATE_CORE_UNIVERSE_ACTION | UniverseSpec.UPDATE_LOCKER_ACTION;
        spec.unvId = id;
        spec.newName = unique("Renamed");
        spec.description = "moved up";
        spec.parentId = METADATA;
        spec.name = new String(); // empty as a decoded request holds it, not the "" literal: no lookup by name
        spec.connIds = new int[] {conn};
        spec.coreUniverseIds = new int[] {newCore};
        spec.lockerId = 13;
        // The updated universe's id comes back in the connId field.
        assertEquals(id, universes.manageUniverse(s, spec).connId);

        Universe unv = universes.getUniverseInfo(s, id, false);
        assertEquals(spec.newName, unv.name);
        assertEquals("moved up", unv.description);
        assertEquals(METADATA, unv.parentId);
        assertArrayEquals(new int[] {conn}, ids(unv.connections));
        assertArrayEquals(new int[] {newCore}, ids(unv.coreUniverses));
        // Locker 13 reads back with the name jdoe.
        assertEquals(13, unv.lockerId);
        assertEquals("jdoe", unv.lockerName);
        // Replacing the core moves the derived link: the old core loses it and the new core gains
        // it.
        assertEquals(0, universes.getUniverseInfo(s, oldCore, false).derivedUniverses.size());
        assertArrayEquals(new int[] {id}, ids(universes.getUniverseInfo(s, newCore, false).derivedUniverses));

        UniverseSpec notAUniverse = new UniverseSpec();
        notAUniverse.action = UniverseSpec.UPDATE_ACTION;
        notAUniverse.updateActionMask = UniverseSpec.UPDATE_DESCRIPTION_ACTION;
        // A connection id is refused as a universe with UniverseUpdateError.
        notAUniverse.unvId = conn;
        assertFails(RepoAccessErrors.UniverseUpdateError, () -> universes.manageUniverse(s, notAUniverse));

        UniverseSpec delete = new UniverseSpec();
        delete.action = UniverseSpec.DELETE_ACTION;
        delete.unvId = id;
        // Delete returns -1 and also removes the link from the new core; a second delete fails
        // with UniverseDeletionError.
        assertEquals(-1, universes.manageUniverse(s, delete).connId);
        assertFails(RepoAccessErrors.UniverseInfoError, () -> universes.getUniverseInfo(s, id, false));
        assertEquals(0, universes.getUniverseInfo(s, newCore, false).derivedUniverses.size());
        assertFails(RepoAccessErrors.UniverseDeletionError, () -> universes.manageUniverse(s, delete));
    }

    @Test
    void refusesAnExistingUniverseWithoutRebaseAMissingCoreUniverseAndAMissingListOfValues() throws Exception {
        InternalSessionInfo s = admin();
        String name = unique("Twice");
        int id = export(s, universe(UNIVERSES, name, new int[0]));
        // The same name in the same folder without rebase gives UniverseExportError.
        assertFails(RepoAccessErrors.UniverseExportError, () -> export(s, universe(UNIVERSES, name, new int[0])));

        String orphan = unique("Orphan");
        // The missing core id 999999 fails the export, and no universe of that name is left
        // behind.
        assertFails(RepoAccessErrors.UniverseExportError, () -> export(s, universe(UNIVERSES, orphan, new int[0], 999999)));
        assertFails(RepoAccessErrors.UniverseInfoError,
                () -> universes.getUniverseInfoFromName(s, UNIVERSES, orphan, false));

        // A list name that the universe lacks gives LovImportError. importUniverse(s, id) and
        // exporting empty overloads are also refused for this universe.
        assertFails(RepoAccessErrors.LovImportError, () -> universes.importLov(s, id, "Missing.lov"));
        assertFails(RepoAccessErrors.UniverseImportError, () -> universes.importUniverse(s, id));
        assertFails(RepoAccessErrors.UniverseOverloadsExportError,
                () -> universes.exportUniverseOverloads(s, id, new UniverseOverloads()));
    }

    // ---------------------------------------------------------------- data connections

    @Test
    void exportsADataConnectionIntoTheConnectionsFolder() throws Exception {
        InternalSessionInfo s = admin();
        String name = unique("Orders");
        DataConnection created = connection(name);
        // The characters ;, <, & and > in the connect string must come back unchanged.
        created.connect = "DSN=" + name + ";Filter=<a&b>";
        int id = universes.exportDataConnection(s, created);

        DataConnection conn = universes.getDataConnectionInfo(s, id, true);
        assertEquals(name, conn.name);
        assertEquals("orders of " + name, conn.description);
        // Without a parent, the connection lands in Connections (97) with that folder's CUID, and
        // its Param reads as an empty string.
        assertEquals(CONNECTIONS, conn.parentId);
        assertEquals(CONNECTIONS_CUID, conn.parentCuid);
        assertEquals("jdoe", conn.author);
        assertEquals("jdoe", conn.ownerName);
        assertEquals(created.connect, conn.connect);
        assertEquals("Oracle OCI", conn.networkLayer);
        assertEquals("", conn.param);
        assertEquals("Oracle 10", conn.rdbmsName);
        assertTrue(conn.useSso);
        assertTrue(conn.connRights.isSystemRightGranted(EDIT));
        // A second connection with the same name fails with DataConnectionExportError.
        assertFails(RepoAccessErrors.DataConnectionExportError, () -> universes.exportDataConnection(s, connection(name)));
    }

    @Test
    void listsTheDataConnectionsAllByPrincipalOrOne() throws Exception {
        InternalSessionInfo s = session(USER, USER_PASS);
        // jdoe sees the seeded connection with view but without edit.
        DataConnection listed = named(universes.getDataConnectionList(s, true).collection, "Sales warehouse");
        assertEquals(WAREHOUSE, listed.id);
        assertEquals("Generic ODBC", listed.rdbmsName);
        assertEquals("ArraySize=100", listed.param);
        assertFalse(listed.useSso);
        assertTrue(listed.connRights.isSystemRightGranted(VIEW));
        assertFalse(listed.connRights.isSystemRightGranted(EDIT));

        DataConnection skel = named(universes.getDataConnectionsByPincipal(s, 13).collection, "Sales warehouse");
        // Listed by principal 13, the rights map holds only the VIEW entry.
        assertEquals(Map.of(VIEW, (byte) 1), skel.connRights.items);

        // Reading one connection by CUID returns it in full, including its owner.
        DataConnection one = universes.getDataConnectionInfo(s, new ObjectIdentifier(listed.cuid), false);
        assertEquals("DSN=sales", one.connect);
        assertEquals("Administrator", one.ownerName);
    }

    @Test
    void updatesADataConnectionThenDeletesIt() throws Exception {
        InternalSessionInfo s = admin();
        DataConnection created = connection(unique("Misplaced"));
        // Created in Universes so that the update has a move to make.
        created.parentId = UNIVERSES;
        int id = universes.exportDataConnection(s, created);

        DataConnectionSpec spec = new DataConnectionSpec();
        spec.action = DataConnectionSpec.UPDATE_ACTION;
        // UPDATE_ALL applies the new name, description, parent CUID, connect string and param in
        // one call.
        spec.updateAction = DataConnectionSpec.UPDATE_ALL;
        spec.id = id;
        spec.newName = unique("Placed");
        spec.description = "moved";
        spec.parentCuid = CONNECTIONS_CUID;
        spec.connect = "DSN=placed";
        spec.param = "ArraySize=10";
        assertEquals(id, universes.manageDataConnection(s, spec).connId);

        DataConnection conn = universes.getDataConnectionInfo(s, id, false);
        assertEquals(spec.newName, conn.name);
        assertEquals("moved", conn.description);
        assertEquals(CONNECTIONS, conn.parentId);
        assertEquals("DSN=placed", conn.connect);
        assertEquals("ArraySize=10", conn.param);
        // useSso reads false after UPDATE_ALL, although connection() created it as true.
        assertFalse(conn.useSso);

        DataConnectionSpec delete = new DataConnectionSpec();
        delete.action = DataConnectionSpec.DELETE_ACTION;
        delete.id = id;
        // Delete returns -1, and the connection can no longer be read.
        assertEquals(-1, universes.manageDataConnection(s, delete).connId);
        assertFails(RepoAccessErrors.DataConnectionInfoError, () -> universes.getDataConnectionInfo(s, id, false));
    }
}
