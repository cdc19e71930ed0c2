package com.bo.repo_proxy;

import static com.bo.repo_proxy.Repo.ADMIN;
import static com.bo.repo_proxy.Repo.ADMIN_PASS;
import static com.bo.repo_proxy.Repo.PROXY;
import static com.bo.repo_proxy.Repo.USER;
import static com.bo.repo_proxy.Repo.USER_PASS;
import static com.bo.repo_proxy.Repo.assertFails;
import static com.bo.repo_proxy.Repo.open;
import static com.bo.repo_proxy.Repo.unique;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.bo.repo_proxy.serialization.ObjectIdentifier;
import com.bo.repo_proxy.serialization.ObjectPrincipalRight;
import com.bo.repo_proxy.serialization.ObjectRights;
import com.bo.repo_proxy.serialization.Principal;
import com.bo.repo_proxy.serialization.PrincipalList;
import com.bo.repo_proxy.serialization.SecurityRight;
import com.bo.repo_proxy.serialization.WIDocument;
import com.crystaldecisions.sdk.occa.infostore.IInfoObject;
import com.crystaldecisions.sdk.occa.infostore.IObjectPrincipal;

import java.io.ByteArrayInputStream;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.junit.jupiter.api.Test;

/**
 * Security of objects: jobs R1-R9 of the SessionFacade. The seed grants Report Users (3) Add, Delete, View and Edit
 * on Root Folder and denies Delete to its member group Sales (5), where jdoe (13) is.
 */
class SecurityTest {
    private final SessionFacade sessions = PROXY.getSessionFacade();

    /** A new folder under Root Folder, and the administrator's token. */
    private static int folder(String token) throws Exception {
        return FolderFacadeTest.create(PROXY.getSessionRegistry(token), 23, unique("Secured"));
    }

    private static Principal principal(PrincipalList list, int id) {
        return (Principal) list.collection.stream().filter(p -> ((Principal) p).principalId == id).findFirst().orElse(null);
    }

    private static Map<Integer, Integer> rights(Map<?, ?> items) {
        Map<Integer, Integer> rights = new HashMap<>();
        items.forEach((id, value) -> rights.put((Integer) id, ((Number) value).intValue()));
        return rights;
    }

    private static final Map<Integer, Integer> SALES_ON_ROOT = Map.of(1, 1, 2, 0, 3, 1, 6, 1);

    @Test
    void givesThePrincipalsOfAnObject() throws Exception {
        String token = open(ADMIN, ADMIN_PASS);
        int id = folder(token);
        PrincipalList principals = sessions.getObjectPrincipalsById(token, id, 3);
        assertEquals(id, principals.objId);
        Principal sales = principal(principals, 5);
        assertEquals("Sales", sales.principalName);
        assertEquals(SALES_ON_ROOT, rights(sales.rights.items));

        String cuid = PROXY.getFolderFacade().getFolderInfo(PROXY.getSessionRegistry(token), id, false).cuid;
        assertEquals(4, sessions.getObjectPrincipalsByCuid(token, cuid, 3).collection.size());
        SessionFacade.ObjectDesc desc = sessions.new ObjectDesc(new ObjectIdentifier(id), 3);
        assertEquals(4, sessions.extractPrincipals(token, desc).collection.size());
        assertFails(RepoAccessErrors.SecurityInfoError, () -> sessions.getObjectPrincipalsById(token, -5, 3));
    }

    @Test
    void addsPrincipalsToAnObject() throws Exception {
        String token = open(ADMIN, ADMIN_PASS);
        int id = folder(token);
        PrincipalList added = new PrincipalList();
        Principal jdoe = new Principal();
        jdoe.principalId = 13;
        added.collection.add(jdoe);
        sessions.setPrincipals(token, sessions.new ObjectDesc(new ObjectIdentifier(id), 3), added);
        assertEquals(USER, principal(sessions.getObjectPrincipalsById(token, id, 3), 13).principalName);
    }

    @Test
    void givesTheCurrentUsersRightsThroughGroupsAndFolders() throws Exception {
        int id = folder(open(ADMIN, ADMIN_PASS));
        String token = open(USER, USER_PASS);
        // Edit reaches jdoe from Report Users through Sales; the denial of Delete to Sales on Root Folder wins
        ObjectRights rights = sessions.getObjectRights(token, id, 3);
        assertTrue(rights.isSystemRightGranted(6));
        assertFalse(rights.isSystemRightGranted(2));
        IInfoObject folder = new Query(PROXY.getSessionRegistry(token).infoStore).getObjectById(id, 3);
        assertEquals(rights.items, sessions.getObjectRightsByUser(folder, 13, 3).items);
    }

    @Test
    void givesAPrincipalsRightsExplicitOrEffective() throws Exception {
        String token = open(ADMIN, ADMIN_PASS);
        IInfoObject root = new Query(PROXY.getSessionRegistry(token).infoStore).getObjectById(23, 3);
        assertEquals(Map.of(2, 0), rights(sessions.getObjectRightsByPrincipal(root, 5, 1).items));
        assertEquals(SALES_ON_ROOT, rights(sessions.getObjectRightsByPrincipal(root, 5, -1).items));
    }

    @Test
    void tracesRightsThroughGroupsAndFolders() throws Exception {
        String token = open(ADMIN, ADMIN_PASS);
        int id = folder(token);
        IInfoObject folder = sessions.getObjectsInfoObject(token, 3, id);
        SecurityRight delete = new SecurityRight(true, "Delete objects", false, true, 2);

        // Sales and the group above it, Report Users: the denial of Sales, the grant of Report Users
        Map<Integer, Boolean> byGroup = new HashMap<>();
        for (Object item : sessions.getGroupInheritance(token, folder, delete, 5, 0)) {
            ObjectPrincipalRight right = (ObjectPrincipalRight) item;
            byGroup.put(right.getPrincipalId(), right.getEffectiveRight().isGranted());
            assertFalse(right.getEffectiveRight().isOwner());
        }
        assertEquals(Map.of(3, true, 5, false), byGroup);

        List byFolder = sessions.getFolderInheritance(token, folder, 1, delete, 5, 0);
        assertEquals(2, byFolder.size());
        ObjectPrincipalRight onRoot = (ObjectPrincipalRight) byFolder.get(0);
        assertEquals("Root Folder", onRoot.getObjectName());
        assertFalse(onRoot.getEffectiveRight().isGranted());

        assertEquals(SALES_ON_ROOT, rights(sessions.getRightsInheritance(token, folder, 0, 5, 0).items));
    }

    @Test
    void checksOneRightOfTheCurrentUser() throws Exception {
        int id = folder(open(ADMIN, ADMIN_PASS));
        String token = open(USER, USER_PASS);
        assertTrue(sessions.checkRight(token, 1, id, 6, true));
        assertFalse(sessions.checkRight(token, 1, id, 2, true));
        assertFalse(sessions.checkRight(open("guest", "guest-pass"), 1, id, 6, true));
    }

    @Test
    void tellsWhetherAnObjectExistsAndItsIdFromItsCuid() throws Exception {
        String token = open(ADMIN, ADMIN_PASS);
        int id = folder(token);
        assertTrue(sessions.checkObjectExistence(token, id, 3));
        assertFalse(sessions.checkObjectExistence(token, new ObjectIdentifier(23, unique("none")), 3));
        String cuid = PROXY.getFolderFacade().getFolderInfo(PROXY.getSessionRegistry(token), id, false).cuid;
        assertEquals(id, sessions.getObjectIdFromCuid(token, cuid, 3));
        assertFails(RepoAccessErrors.RepositoryError, () -> sessions.getObjectIdFromCuid(token, "AnoSuchCuid", 3));
    }

    @Test
    void deletesAnObject() throws Exception {
        String token = open(ADMIN, ADMIN_PASS);
        int id = folder(token);
        int inner = FolderFacadeTest.create(PROXY.getSessionRegistry(token), id, "Inner");
        assertTrue(sessions.deleteObject(token, id, 3));
        assertFalse(sessions.checkObjectExistence(token, id, 3));
        assertFalse(sessions.checkObjectExistence(token, inner, 3));
        assertFails(RepoAccessErrors.RepositoryError, () -> sessions.deleteObject(token, id, 3));
    }

    @Test
    void copiesRightsAndPrincipalsConvertingFullClientRightsToWebi() throws Exception {
        String token = open(ADMIN, ADMIN_PASS);
        WIDocument report = new WIDocument();
        report.name = unique("Copied rights");
        report.parentId = folder(token);
        int webi = PROXY.getDocumentFacade().exportDocument(PROXY.getSessionRegistry(token), report, 1, new ByteArrayInputStream(new byte[1]));

        // the seeded Desktop Intelligence model (143) grants Report Users FullClient right 1 and denies Sales right 8
        SessionFacade.ObjectDesc model = sessions.new ObjectDesc(new ObjectIdentifier(143), 3);
        FC2WIDSecIdConverter converter = new FC2WIDSecIdConverter(2, 3);
        sessions.duplicateRightsAndPrincipals(token, model, sessions.new ObjectDesc(new ObjectIdentifier(webi), 3), converter);
        PrincipalList onWebi = sessions.getObjectPrincipalsById(token, webi, 3);
        assertEquals(Map.of(3, 1, 3 << 16 | 1, 1), rights(principal(onWebi, 3).rights.items));
        assertEquals(Map.of(3 << 16 | 8, 0), rights(principal(onWebi, 5).rights.items));
        assertFalse(sessions.checkRight(open(USER, USER_PASS), 1, webi, 3 << 16 | 8, true));

        // without the principals: only onto those the destination has, here the ones it inherits from Root Folder
        int folder = report.parentId;
        sessions.duplicateRights(token, model, sessions.new ObjectDesc(new ObjectIdentifier(folder), 3), converter);
        assertEquals(Map.of(3, 1, 3 << 16 | 1, 1), rights(principal(sessions.getObjectPrincipalsById(token, folder, 3), 3).rights.items));
    }

    @Test
    void mergesExplicitAndInheritedRights() throws Exception {
        String token = open(ADMIN, ADMIN_PASS);
        IObjectPrincipal sales = new Query(PROXY.getSessionRegistry(token).infoStore).getObjectById(23, 3)
                .getSecurityInfo().getAnyPrincipal(5);
        // explicit: Delete denied; inherited from Report Users: Add, Delete, View, Edit granted
        assertEquals(SALES_ON_ROOT, rights(RightsHelper.computeEffectiveRights(sales.getRights(), sales.getInheritedRights())));
        assertFalse(RightsHelper.computeEffectiveRights(sales.getRights(), sales.getInheritedRights(), 2));
        assertTrue(RightsHelper.computeEffectiveRights(sales.getRights(), sales.getInheritedRights(), 6));
        assertFalse(RightsHelper.computeEffectiveRights(sales.getRights(), sales.getInheritedRights(), 7));
        // no plugin right among the ids: the right stays as it is
        assertEquals(6, RightsHelper.getAuthenticRightID(List.of(1, 2, 3).iterator(), 6));
    }
}
