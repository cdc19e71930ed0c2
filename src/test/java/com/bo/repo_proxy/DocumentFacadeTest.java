/*
 * Exercises the document facade, plus the category facade's document listings, against a live
 * repository as a plain user, with one session per test instance. Most tests export a fresh,
 * uniquely named document into folder 23 from seeded random bytes. They then read it back through
 * the facade and, for stored details, directly from the InfoStore with an SI_ID query and the
 * dotted property helper. Folder 200 and the objects it holds must already exist and serve the
 * migrated and legacy cases. Helpers build documents, categories and schedules, and download
 * drains the chunked import into one byte array.
 */
package com.bo.repo_proxy;

import static com.bo.repo_proxy.Repo.PROXY;
import static com.bo.repo_proxy.Repo.USER;
import static com.bo.repo_proxy.Repo.USER_PASS;
import static com.bo.repo_proxy.Repo.assertFails;
import static com.bo.repo_proxy.Repo.unique;
import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.bo.repo_proxy.serialization.AgnosticDocument;
import com.bo.repo_proxy.serialization.CategorySpec;
import com.bo.repo_proxy.serialization.DataProvider;
import com.bo.repo_proxy.serialization.Document;
import com.bo.repo_proxy.serialization.DocumentFindSpec;
import com.bo.repo_proxy.serialization.DocumentList;
import com.bo.repo_proxy.serialization.FCAddin;
import com.bo.repo_proxy.serialization.FCDocument;
import com.bo.repo_proxy.serialization.FCDocumentSpec;
import com.bo.repo_proxy.serialization.FCSchedulInfo;
import com.bo.repo_proxy.serialization.FCTemplate;
import com.bo.repo_proxy.serialization.LegacyObjectIdentifier;
import com.bo.repo_proxy.serialization.ObjectIdentifier;
import com.bo.repo_proxy.serialization.PdfDocument;
import com.bo.repo_proxy.serialization.Prompt;
import com.bo.repo_proxy.serialization.RepoGroupInfo;
import com.bo.repo_proxy.serialization.RepoUserInfo;
import com.bo.repo_proxy.serialization.WIDocument;
import com.bo.repo_proxy.serialization.WIDocumentSpec;
import com.bo.repo_proxy.serialization.XlsDocument;
import com.crystaldecisions.sdk.occa.infostore.IInfoObject;
import com.crystaldecisions.sdk.properties.IProperties;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Random;

import org.junit.jupiter.api.Test;

/** Documents: jobs D1-D10 of the DocumentFacade and C5 of the CategoryFacade, on documents the tests export. */
class DocumentFacadeTest {
    /**
     * Folder every test exports into.
     */
    private static final int ROOT = 23;
    /**
     * Pre-existing folder whose contents the listing, legacy and import tests expect to find.
     */
    private static final int MIGRATED = 200;
    /**
     * Personal root category of the test user, used as a favorite category on export.
     */
    private static final int JDOE_CATEGORY = 131;

    private final DocumentFacade documents = PROXY.getDocumentFacade();
    /**
     * JUnit creates a new instance for each test method by default, so each test opens its own
     * session.
     */
    private final InternalSessionInfo ssi = session();

    /**
     * The session is built in a field initializer, and with the implicit constructor that
     * initializer cannot throw the checked RepoAccessException, so it is rethrown unchecked.
     */
    private static InternalSessionInfo session() {
        try {
            return Repo.session(USER, USER_PASS);
        } catch (RepoAccessException e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * Seeds Random with the size, so the same size always yields the same bytes; content(100) is
     * identical across calls, and content(1000) and content(300) differ in length.
     */
    private static byte[] content(int size) {
        byte[] bytes = new byte[size];
        new Random(size).nextBytes(bytes);
        return bytes;
    }

    private static FCDocument fc(String name) {
        FCDocument doc = new FCDocument();
        doc.name = name;
        doc.parentId = ROOT;
        return doc;
    }

    private static WIDocument webi(String name) {
        WIDocument doc = new WIDocument();
        doc.name = name;
        doc.parentId = ROOT;
        return doc;
    }

    /**
     * Sends the whole array as the stream and passes its length as the declared size; the
     * read-back tests expect size to equal that length.
     */
    private int export(Document doc, byte[] content) throws RepoAccessException {
        return documents.exportDocument(ssi, doc, content.length, new ByteArrayInputStream(content));
    }

    private int export(Document doc) throws RepoAccessException {
        return export(doc, content(100));
    }

    /**
     * Creates a corporate category, type 1 under the root 45, as the test user and returns its id.
     */
    private int category(String name) throws RepoAccessException {
        CategorySpec spec = new CategorySpec();
        spec.action = CategorySpec.CREATE_ACTION;
        spec.type = 1;
        spec.parentId = 45;
        spec.name = name;
        return PROXY.getCategoryFacade().manageCategory(ssi, spec).categId;
    }

    /**
     * Reads chunks until none remain, closes the chunk source, then checks that the reported total
     * size matches the bytes actually read, so a short or padded transfer fails here.
     */
    private byte[] download(ObjectIdentifier id) throws Exception {
        BlobChunks chunks = documents.importDocument(ssi, id);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        while (chunks.hasMoreChunks()) {
            out.write(chunks.getNextChunk());
        }
        chunks.close();
        assertEquals(out.size(), chunks.getTotalSize());
        return out.toByteArray();
    }

    /**
     * Casts each element to Document and keeps the list's order, which the ordering assertions
     * depend on.
     */
    private static List<Integer> ids(DocumentList list) {
        List<Integer> ids = new ArrayList<>();
        for (Object doc : list.collection) {
            ids.add(((Document) doc).getId());
        }
        return ids;
    }

    /**
     * Common schedule base: start and end are given as 1.0e12 and 2.0e12, and the inbox test
     * expects the stored start time as Date(1_000_000_000_000L), so the value is read as
     * milliseconds. No destination is set here, which the failure case relies on.
     */
    private static FCSchedulInfo schedule(int docId) {
        FCSchedulInfo info = new FCSchedulInfo();
        info.m_Id = docId;
        info.m_format = 0;
        info.ds_ulDate = 1.0e12;
        info.de_ulDate = 2.0e12;
        return info;
    }

    /**
     * Reads the stored object directly from the InfoStore, bypassing the facade; get(0) throws if
     * no object has that id.
     */
    private IInfoObject object(int id) throws Exception {
        return (IInfoObject) ssi.infoStore.query("SELECT * FROM CI_INFOOBJECTS WHERE SI_ID=" + id).get(0);
    }

    private Object property(int id, String name) throws Exception {
        return property(object(id).properties(), name);
    }

    /** A stored property, as a caller's session reads it: "A.B" is B inside the bag A. */
    private static Object property(IProperties props, String name) {
        // The dot is escaped because split takes a regular expression. For
        // "SI_SCHEDULEINFO.SI_CALENDAR_RUN_DAYS.1.SI_DAY_OF_WEEK", the loop descends into three
        // nested bags and the last segment is read from the innermost one.
        String[] path = name.split("\\.");
        for (int i = 0; i < path.length - 1; i++) {
            props = (IProperties) props.getProperty(path[i]).getValue();
        }
        return props.getProperty(path[path.length - 1]).getValue();
    }

    // ---------------------------------------------------------------- D1 export

    @Test
    void exportsAFullClientDocumentWithItsMetadataThenANewRevision() throws Exception {
        FCDocument doc = fc(unique("D1 sales"));
        doc.description = "monthly sales";
        doc.keywords = "sales";
        doc.revision = 1;
        doc.refreshOnOpen = true;
        DataProvider dp = new DataProvider();
        dp.name = "Query 1";
        dp.dpType = "universe";
        dp.source = "eFashion";
        dp.sourceId = "u1";
        dp.rows = 42;
        dp.lastRefreshDate = 1_100_000_000;
        // One data provider and one prompt are attached so that the read-back checks cover both
        // collections and hasPrompts.
        doc.addDataProvider(dp);
        Prompt prompt = new Prompt();
        prompt.name = "Year?";
        prompt.values.add("2005");
        doc.addPrompt(prompt);
        doc.favCategIds = new int[] {JDOE_CATEGORY};
        // A zero among the universe ids is dropped on storage: {501, 0, 502} reads back as {501,
        // 502}.
        doc.unvIds = new int[] {501, 0, 502};
        byte[] first = content(1000);
        int id = export(doc, first);

        FCDocument read = (FCDocument) documents.getDocumentInfo(ssi, id, true);
        assertEquals(doc.name, read.name);
        assertEquals(ROOT, read.parentId);
        assertEquals(1000, read.size);
        assertEquals(USER, read.ownerName);
        assertEquals("monthly sales", read.description);
        assertTrue(read.refreshOnOpen);
        assertTrue(read.hasPrompts);
        assertEquals("2005", ((Prompt) read.prompts.iterator().next()).values.iterator().next());
        assertEquals(42, ((DataProvider) read.dpInfos.iterator().next()).rows);
        assertEquals(1_100_000_000, ((DataProvider) read.dpInfos.iterator().next()).lastRefreshDate);
        // The provider's refresh date is given in seconds and stored as a Date in milliseconds:
        // 1_100_000_000 becomes 1_100_000_000_000L.
        assertEquals(new Date(1_100_000_000_000L), property(id, "SI_DATA_PROVIDERS.1.SI_LAST_REFRESH_DATE"));
        assertArrayEquals(new int[] {JDOE_CATEGORY}, read.favCategIds);
        assertArrayEquals(new int[] {501, 502}, read.unvIds);
        assertArrayEquals(new int[] {ROOT}, read.parentIds);
        assertTrue(read.docRights.isSystemRightGranted(3));
        assertFalse(read.docRights.isSystemRightGranted(2));

        // Re-exporting with the same docId and the overwrite flag keeps the id and replaces both
        // revision and content; the download must return the 300 new bytes, not the 1000 first
        // ones.
        doc.docId = id;
        doc.revision = 2;
        byte[] second = content(300);
        assertEquals(id, documents.exportDocument(ssi, doc, second.length, new ByteArrayInputStream(second), true));
        assertEquals(2, ((FCDocument) documents.getDocumentInfo(ssi, id, false)).revision);
        assertArrayEquals(second, download(new ObjectIdentifier(id)));
    }

    @Test
    void exportsAWebiDocumentAnAddinAndATemplate() throws Exception {
        WIDocument webi = webi(unique("D1 webi"));
        int webiId = export(webi, content(5000));
        WIDocument read = (WIDocument) documents.getDocumentInfo(ssi, webiId, false);
        assertEquals(webi.name, read.name);
        assertEquals(5000, read.size);
        assertEquals(USER, read.ownerName);

        FCAddin addin = new FCAddin();
        addin.name = unique("D1 addin");
        addin.parentId = ROOT;
        FCTemplate template = new FCTemplate();
        template.name = unique("D1 template");
        template.parentId = ROOT;
        int addinId = export(addin);
        int templateId = export(template);
        assertEquals(addin.name, ((FCAddin) documents.getDocumentInfo(ssi, addinId, false)).name);
        assertEquals(template.name, ((FCTemplate) documents.getDocumentInfo(ssi, templateId, false)).name);
    }

    @Test
    void refusesToExportOverAnExistingDocumentWithoutOverwriteOrAnInvalidType() throws Exception {
        FCDocument doc = fc(unique("D1 twice"));
        export(doc);
        // A second export of the same document without the overwrite flag is refused, and an
        // XlsDocument is refused as an export type.
        assertFails(RepoAccessErrors.DocumentExportError, () -> export(doc));
        XlsDocument xls = new XlsDocument();
        xls.name = unique("D1 xls");
        xls.parentId = ROOT;
        assertFails(RepoAccessErrors.DocumentExportError, () -> export(xls));
    }

    // ---------------------------------------------------------------- D2 to D6 read

    @Test
    void listsTheDocumentsOfAFolderByType() throws Exception {
        int fcId = export(fc(unique("D2 fc")));
        int webiId = export(webi(unique("D2 webi")));
        // The type argument is a bit mask: 1 selects FCDocument and 2 selects WIDocument, so 1 | 2
        // lists both and 2 alone excludes the FCDocument.
        List<Integer> both = ids(documents.getDocumentList(ssi, ROOT, 1 | 2, true));
        assertTrue(both.contains(fcId) && both.contains(webiId));
        List<Integer> webiOnly = ids(documents.getDocumentList(ssi, new ObjectIdentifier(ROOT), 2, false));
        assertTrue(webiOnly.contains(webiId) && !webiOnly.contains(fcId));

        String migrated = (String) property(MIGRATED, "SI_CUID");
        // Masks 0x10 and 0x20 list the two objects pre-stored in the migrated folder, an
        // XlsDocument first and then a PdfDocument; the folder is addressed by the cuid read from
        // the store.
        DocumentList others = documents.getDocumentList(ssi, new ObjectIdentifier(migrated), 0x10 | 0x20, false);
        assertEquals(2, others.collection.size());
        XlsDocument xls = (XlsDocument) others.collection.toArray()[0];
        assertEquals("Sales 2005 figures", xls.name);
        assertEquals("Root Folder/Migrated documents", xls.path);
        assertTrue(others.collection.toArray()[1] instanceof PdfDocument);

        // A type mask of 0 is rejected with DocumentInfoError instead of returning an empty list.
        assertFails(RepoAccessErrors.DocumentInfoError, () -> documents.getDocumentList(ssi, ROOT, 0, false));
    }

    @Test
    void findsDocumentsByNameKeywordAndCategory() throws Exception {
        String token = unique("D3");
        int category = category(unique("D3 category"));
        FCDocument first = fc(token + " north");
        first.keywords = "north region";
        first.corpCategIds = new int[] {category};
        int firstId = export(first);
        int secondId = export(fc(token + " south"));

        // The last constructor argument limits the number of results: -1 returns both matches, and
        // 1 returns only the first export.
        DocumentFindSpec byName = new DocumentFindSpec(ROOT, DocumentFindSpec.eFindByFolder, 1, false, -1);
        byName.setFindProperty(DocumentFindSpec.eSI_NAME, token, DocumentFindSpec.eContain, new ArrayList(), 0);
        assertEquals(List.of(firstId, secondId), ids(documents.findDocuments(ssi, byName)));

        DocumentFindSpec top = new DocumentFindSpec(ROOT, DocumentFindSpec.eFindByFolder, 1, false, 1);
        top.setFindProperty(DocumentFindSpec.eSI_NAME, token, DocumentFindSpec.eContain, new ArrayList(), 0);
        assertEquals(List.of(firstId), ids(documents.findDocuments(ssi, top)));

        DocumentFindSpec byKeyword = new DocumentFindSpec(ROOT, DocumentFindSpec.eFindByFolder, 1 | 2, false, -1);
        byKeyword.setFindProperty(DocumentFindSpec.eSI_KEYWORD, "north", DocumentFindSpec.eContain, new ArrayList(), 0);
        assertTrue(ids(documents.findDocuments(ssi, byKeyword)).contains(firstId));

        DocumentFindSpec byCategory = new DocumentFindSpec(ROOT, DocumentFindSpec.eFindByPublicCategory, 1, false, -1);
        // Category search takes no property value and matches through the category id list, so
        // only the document filed in the new category is found.
        byCategory.setFindProperty(DocumentFindSpec.eNoProperty, null, DocumentFindSpec.eContain, List.of(category), 0);
        assertEquals(List.of(firstId), ids(documents.findDocuments(ssi, byCategory)));
    }

    @Test
    void readsOneDocumentByIdCuidOrNameSeveralByIdsAndALegacyOne() throws Exception {
        FCDocument doc = fc(unique("D4 o'brien"));
        int id = export(doc);
        int webiId = export(webi(unique("D4 webi")));
        FCDocument read = (FCDocument) documents.getDocumentInfo(ssi, id, false);
        String cuid = read.cuid;
        // Right after export, the print and update dates are expected within 60 units of each
        // other.
        assertTrue(Math.abs(read.lastPrintDate - read.lastUpdateDate) < 60);
        assertEquals(id, documents.getDocumentInfo(ssi, new ObjectIdentifier(cuid), false).getId());
        assertEquals(id, documents.getDocumentInfo(ssi, new ObjectIdentifier(ROOT, doc.name), false).getId());

        // The result order does not follow the input array: ids given as {webiId, id} come back as
        // the earlier export first, and an empty array gives an empty list.
        assertEquals(List.of(id, webiId), ids(documents.getDocumentsInfo(ssi, new int[] {webiId, id}, false)));
        LongCollection both = new LongCollection();
        both.collection = new int[] {id, webiId};
        assertEquals(List.of(id, webiId), ids(documents.getDocumentsInfo(ssi, both, false)));
        assertEquals(0, documents.getDocumentsInfo(ssi, new int[0], false).collection.size());

        // The anonymous subclass sets the identifier's fields in an instance initializer; the
        // second lookup passes only the numeric legacy id and must reach the same document.
        FCDocument legacy = (FCDocument) documents.getLegacyDocumentInfo(ssi, new LegacyObjectIdentifier() {
            {
                _legacyObjId = 1042;
                _legacyCuid = new LegacyCuid("Sales2005:E65-4C1D-REPOSITORY");
            }
        }, false);
        assertEquals("Sales 2005", legacy.name);
        assertEquals(MIGRATED, legacy.parentId);
        assertEquals(42, legacy.size);
        assertEquals(legacy.getId(), documents.getLegacyDocumentInfo(ssi, new LegacyObjectIdentifier() {
            {
                _legacyObjId = 1042;
            }
        }, false).getId());
        assertFails(RepoAccessErrors.DocumentInfoError, () -> documents.getDocumentInfo(ssi, new ObjectIdentifier(ROOT, unique("none")), false));
    }

    @Test
    void givesSkeletonListsWithAPrincipalsRightsInSortOrder() throws Exception {
        String token = unique("D5");
        int second = export(fc(token + " b"));
        int first = export(webi(token + " a"));
        ObjectIdentifier root = new ObjectIdentifier(ROOT);
        // Sorting by SI_NAME places the " a" document right before the " b" one, since both share
        // the unique token; 13 is the principal whose rights are returned.
        List<Integer> sorted = ids(documents.getAllDocumentSkelWithRightsList(ssi, root, 13, List.of("SI_NAME")));
        assertEquals(sorted.indexOf(first) + 1, sorted.indexOf(second));
        FCDocument withRights = (FCDocument) documents.getAllDocumentSkelWithRightsList(ssi, root, 13).collection.stream()
                .filter(doc -> ((Document) doc).getId() == second).findFirst().get();
        assertTrue(withRights.docRights.isSystemRightGranted(3));
        assertFalse(withRights.docRights.isSystemRightGranted(2));
        // With type mask 1 only the FCDocument remains.
        List<Integer> fcOnly = ids(documents.getAllDocumentSkelWithRightsList(ssi, root, 1, -1));
        assertTrue(fcOnly.contains(second) && !fcOnly.contains(first));
        assertTrue(ids(documents.getAllDocumentsSkelList(ssi, root, List.of("SI_UPDATE_TS"))).contains(first));
        // Folder 18's first entry is not a document type: it comes back as an AgnosticDocument of
        // kind FavoritesFolder with an empty progId.
        Object favorites = documents.getAllDocumentsSkelList(ssi, new ObjectIdentifier(18)).collection.toArray()[0];
        assertEquals("FavoritesFolder", ((AgnosticDocument) favorites).kind);
        assertEquals("", RepoProxyConstants.progId(((AgnosticDocument) favorites).type()));
    }

    @Test
    void tellsWhetherADocumentExists() throws Exception {
        String name = unique("D6");
        export(webi(name));
        ObjectIdentifier root = new ObjectIdentifier(ROOT);
        // Existence depends on folder, type and name together: the same name is not found with
        // type 1 or in the migrated folder.
        assertTrue(documents.isDocumentExist(ssi, root, 2, name));
        assertFalse(documents.isDocumentExist(ssi, root, 1, name));
        assertFalse(documents.isDocumentExist(ssi, new ObjectIdentifier(MIGRATED), 2, name));
    }

    // ---------------------------------------------------------------- D7 import

    @Test
    void importsTheContentOfADocumentByChunks() throws Exception {
        // A larger payload than the other tests; the download must match it byte for byte whether
        // addressed by id or by folder and name.
        byte[] content = content(300_000);
        FCDocument doc = fc(unique("D7"));
        int id = export(doc, content);
        assertArrayEquals(content, download(new ObjectIdentifier(id)));
        assertArrayEquals(content, download(new ObjectIdentifier(ROOT, doc.name)));
        assertEquals("Desktop Intelligence content of Sales 2005", new String(download(new ObjectIdentifier(201)), "UTF-8"));
        // Importing a name that is absent, or a folder instead of a document, fails with
        // DocumentImportError.
        assertFails(RepoAccessErrors.DocumentImportError, () -> documents.importDocument(ssi, new ObjectIdentifier(ROOT, unique("none"))));
        assertFails(RepoAccessErrors.DocumentImportError, () -> documents.importDocument(ssi, new ObjectIdentifier(MIGRATED)));
    }

    // ---------------------------------------------------------------- D8 manage

    @Test
    void updatesAFullClientDocument() throws Exception {
        int id = export(fc(unique("D8")));
        int category = category(unique("D8 category"));
        FCDocumentSpec spec = new FCDocumentSpec();
        spec.action(1);
        spec.docId = id;
        // updateAction is a bit mask choosing which spec fields apply; the assertions below check
        // each field set here, and the zero in unvIds is again dropped on storage.
        spec.updateAction = 0x1 | 0x2 | 0x8 | 0x40 | 0x80 | 0x100;
        spec.newName = unique("D8 renamed");
        spec.parentId = MIGRATED;
        spec.description = "updated";
        spec.corpCategIds = new int[] {category};
        Prompt prompt = new Prompt();
        prompt.name = "Region?";
        spec.prompts.add(prompt);
        spec.isPreCachePdf = true;
        spec.unvIds = new int[] {503, 0, 504};
        assertEquals(id, documents.manageDocument(ssi, spec).docId);

        FCDocument read = (FCDocument) documents.getDocumentInfo(ssi, id, false);
        assertEquals(spec.newName, read.name);
        assertEquals(MIGRATED, read.parentId);
        assertEquals("updated", read.description);
        assertArrayEquals(new int[] {category}, read.corpCategIds);
        assertTrue(read.hasPrompts && read.isPreCachePdf);
        assertArrayEquals(new int[] {503, 504}, read.unvIds);
    }

    @Test
    void updatesAWebiDocumentAndDeletesDocuments() throws Exception {
        int id = export(webi(unique("D8 webi")));
        WIDocumentSpec spec = new WIDocumentSpec();
        spec.action(1);
        spec.docId = id;
        // Only the flagged fields change here; ownerId 13 is passed along with them.
        spec.updateAction = 0x1 | 0x400 | 0x40;
        spec.newName = unique("D8 webi renamed");
        spec.ownerId = 13;
        spec.keywords = "webi";
        spec.isPreCacheHtml = true;
        documents.manageDocument(ssi, spec);
        WIDocument read = (WIDocument) documents.getDocumentInfo(ssi, id, false);
        assertEquals(spec.newName, read.name);
        assertEquals("webi", read.keywords);
        assertTrue(read.isPreCacheHtml);

        // The same spec with action 2 deletes: it answers -1 as docId, later reads fail, and
        // deleting again fails with the management error.
        spec.action(2);
        assertEquals(-1, documents.manageDocument(ssi, spec).docId);
        assertFails(RepoAccessErrors.DocumentInfoError, () -> documents.getDocumentInfo(ssi, id, false));
        assertFails(RepoAccessErrors.DocumentManagementError, () -> documents.manageDocument(ssi, spec));
    }

    // ---------------------------------------------------------------- D9 and D10 schedule

    @Test
    void schedulesADocumentToTheInbox() throws Exception {
        int id = export(fc(unique("D9 inbox")));
        FCSchedulInfo info = schedule(id);
        info.m_runtimeType = 4;
        // Day-list indices map to stored days of week two higher: indices 0 and 4 are read back as
        // 2 and 6, with SI_TOTAL 2.
        info.m_dayList[0] = true;
        info.m_dayList[4] = true;
        info.m_sendchoice = 1;
        RepoUserInfo jdoe = new RepoUserInfo();
        jdoe.id = 13;
        info.inboxdest.userList.add(jdoe);
        RepoGroupInfo sales = new RepoGroupInfo();
        sales.id = 5;
        info.inboxdest.groupList.add(sales);
        info.m_cleanup = true;
        info.m_preCacheHtml = true;
        documents.setSchedulInfo(ssi, new ObjectIdentifier(id), info, false);

        // Lists instances with type mask 1 and status 16, then takes the first; the instance
        // inherits the document's folder and pre-cache flag.
        FCDocument instance = (FCDocument) documents.getDocumentInstances(ssi, new ObjectIdentifier(id), 1, 16, false).collection.iterator().next();
        assertTrue(instance.isInstance);
        assertEquals(16, instance.scheduleStatus);
        assertEquals(ROOT, instance.parentId);
        assertTrue(instance.isPreCacheHtml);
        int iid = instance.docId;
        // Runtime type 4 is expected to be stored as schedule type 8.
        assertEquals(8, property(iid, "SI_SCHEDULEINFO.SI_SCHEDULE_TYPE"));
        assertEquals(new Date(1_000_000_000_000L), property(iid, "SI_SCHEDULEINFO.SI_STARTTIME"));
        assertEquals(2, ((IProperties) property(iid, "SI_SCHEDULEINFO.SI_CALENDAR_RUN_DAYS")).getProperty("SI_TOTAL").getValue());
        assertEquals(2, property(iid, "SI_SCHEDULEINFO.SI_CALENDAR_RUN_DAYS.1.SI_DAY_OF_WEEK"));
        assertEquals(6, property(iid, "SI_SCHEDULEINFO.SI_CALENDAR_RUN_DAYS.2.SI_DAY_OF_WEEK"));
        assertEquals(true, property(iid, "SI_SCHEDULEINFO.SI_CLEANUP"));
        // The inbox destination stores the user id 13 first and the group id 5 second.
        assertEquals(13, property(iid, "SI_SCHEDULEINFO.SI_DESTINATIONS.1.SI_DEST_SCHEDULEOPTIONS.SI_DESTINATIONS.1"));
        assertEquals(5, property(iid, "SI_SCHEDULEINFO.SI_DESTINATIONS.1.SI_DEST_SCHEDULEOPTIONS.SI_DESTINATIONS.2"));
        // One successful scheduling gives the document one child instance.
        assertEquals(1, ((FCDocument) documents.getDocumentInfo(ssi, id, false)).childCount);

        // no destination chosen: the failure is reported and nothing is scheduled
        FCSchedulInfo unset = schedule(id);
        assertFails(RepoAccessErrors.DocumentSchedulingError, () -> documents.setSchedulInfo(ssi, new ObjectIdentifier(id), unset, false));
        assertEquals(1, ((FCDocument) documents.getDocumentInfo(ssi, id, false)).childCount);
    }

    @Test
    void schedulesADocumentByMailAndListsItsInstancesByStatus() throws Exception {
        int id = export(fc(unique("D9 smtp")));
        FCSchedulInfo info = schedule(id);
        info.m_runtimeType = 2;
        info.m_hours = 6;
        info.m_minutes = 30;
        info.m_sendchoice = 4;
        info.m_smtpSender = "reports@example.com";
        info.m_smtpTo = "jdoe@example.com";
        info.m_format = 1;
        info.m_printerEnabled = true;
        info.m_printerName = "lp0";
        documents.setSchedulInfo(ssi, new ObjectIdentifier(id), info, false);
        // Scheduling twice creates two instances.
        documents.setSchedulInfo(ssi, new ObjectIdentifier(id), info, false);

        ObjectIdentifier doc = new ObjectIdentifier(id);
        // Status 0 applies no status filter, so the count is 2 like status 16, while statuses 2 |
        // 4 match none. Runtime type 2 is expected as schedule type 1, and m_hours as the interval
        // hours.
        assertEquals(2, documents.getDocumentInstances(ssi, doc, 1, 16, false).collection.size());
        assertEquals(2, documents.getDocumentInstances(ssi, doc, 1 | 2, 0, false).collection.size());
        assertEquals(0, documents.getDocumentInstances(ssi, doc, 1, 2 | 4, false).collection.size());
        int iid = ((Document) documents.getDocumentInstances(ssi, doc, 1, 16, false).collection.iterator().next()).getId();
        assertEquals(1, property(iid, "SI_SCHEDULEINFO.SI_SCHEDULE_TYPE"));
        assertEquals(6, property(iid, "SI_SCHEDULEINFO.SI_SCHEDULE_INTERVAL_HOURS"));
        assertEquals("CrystalEnterprise.Smtp", property(iid, "SI_SCHEDULEINFO.SI_DESTINATIONS.1.SI_NAME"));
        assertEquals("jdoe@example.com", property(iid, "SI_SCHEDULEINFO.SI_DESTINATIONS.1.SI_DEST_SCHEDULEOPTIONS.SI_TO_ADDRESSES.1"));
        // Format and printer are stored in the instance's processing info, not in its schedule
        // info.
        IProperties processing = object(iid).getProcessingInfo().properties();
        assertEquals(1, property(processing, "SI_FORMAT"));
        assertEquals("lp0", property(processing, "SI_PRINTER_NAME"));
        // Type mask 2 alone finds no instances of this FCDocument.
        assertEquals(0, documents.getDocumentInstances(ssi, doc, 2, 0, false).collection.size());

        FCDocumentSpec delete = new FCDocumentSpec();
        delete.action(2);
        delete.docId = id;
        // Deleting the document also removes its instances: the listing with status 0 is empty
        // afterwards.
        documents.manageDocument(ssi, delete);
        assertEquals(0, documents.getDocumentInstances(ssi, doc, 1, 0, false).collection.size());
    }

    // ---------------------------------------------------------------- C5

    @Test
    void listsTheDocumentsOfACategoryAndTheUncategorizedOnes() throws Exception {
        int category = category(unique("C5 category"));
        FCDocument filed = fc(unique("C5 filed"));
        filed.corpCategIds = new int[] {category};
        int filedId = export(filed);
        int looseId = export(fc(unique("C5 loose")));
        CategoryFacade categories = PROXY.getCategoryFacade();
        DocumentList inCategory = categories.getDocumentsInCategory(ssi, category, 1, true);
        assertEquals(List.of(filedId), ids(inCategory));
        // Documents in a category come back with rights filled in when the last argument is true.
        assertTrue(((FCDocument) inCategory.collection.iterator().next()).docRights.isSystemRightGranted(3));
        // The uncategorized listing includes the document that has no category and leaves out the
        // filed one.
        List<Integer> uncategorized = ids(categories.getDocumentsUncategorized(ssi, false));
        assertTrue(uncategorized.contains(looseId) && !uncategorized.contains(filedId));
    }
}
