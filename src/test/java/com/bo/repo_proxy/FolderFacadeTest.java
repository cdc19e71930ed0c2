/*
 * Exercises the folder facade of the shared proxy PROXY against a live repository. Each test opens
 * its own session through Repo and creates any folders it needs under Root Folder (id 23) with
 * create or manage. It then checks what the facade's lookups return, or which RepoAccessErrors
 * code assertFails reports. manage is the single route to manageFolder, create is its shorthand
 * for a type 1 folder, and names reduces a FolderList to its folder names in list order.
 */
package com.bo.repo_proxy;

import static com.bo.repo_proxy.Repo.PROXY;
import static com.bo.repo_proxy.Repo.USER;
import static com.bo.repo_proxy.Repo.USER_PASS;
import static com.bo.repo_proxy.Repo.assertFails;
import static com.bo.repo_proxy.Repo.unique;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.bo.repo_proxy.serialization.Folder;
import com.bo.repo_proxy.serialization.FolderList;
import com.bo.repo_proxy.serialization.FolderSpec;
import com.bo.repo_proxy.serialization.ObjectIdentifier;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.jupiter.api.Test;

/** Folders: jobs F1-F9 of the FolderFacade, on folders the tests create under Root Folder. */
class FolderFacadeTest {
    private final FolderFacade folders = PROXY.getFolderFacade();

    /**
     * Fills a FolderSpec from the arguments and returns the folderId that manageFolder reports.
     * The tests below get the new id on create, the same id on update and -1 on delete. Callers
     * pass -1 for an id the action does not use and an empty string for an unused name.
     */
    static int manage(InternalSessionInfo session, int action, int type, int folderId, int parentId, String name, String newName)
            throws RepoAccessException {
        FolderSpec spec = new FolderSpec();
        spec.action = action;
        spec.type = type;
        spec.folderId = folderId;
        spec.parentId = parentId;
        spec.name = name;
        spec.newName = newName;
        return PROXY.getFolderFacade().manageFolder(session, spec).folderId;
    }

    /**
     * Creates a type 1 folder with no id yet (-1) and no new name. A second create of the same
     * name under the same parent fails with FolderCreationError, as
     * createsRenamesMovesAndDeletesAFolder shows.
     */
    static int create(InternalSessionInfo session, int parentId, String name) throws RepoAccessException {
        return manage(session, FolderSpec.CREATE_ACTION, 1, -1, parentId, name, "");
    }

    /**
     * Casts each collection entry to Folder, so a list holding anything else throws
     * ClassCastException; names keep the list's own order.
     */
    private static List<String> names(FolderList list) {
        List<String> names = new ArrayList<>();
        for (Object folder : list.collection) {
            names.add(((Folder) folder).folderName);
        }
        return names;
    }

    @Test
    void givesTheRootFolders() throws Exception {
        InternalSessionInfo jdoe = Repo.session(USER, USER_PASS);
        Folder root = folders.getRootFolderInfo(jdoe, true);
        // The root folder answers to id 23, the parent that the tests below create under. For
        // jdoe, right 6 is granted on it and right 2 is not.
        assertEquals(23, root.folderId);
        assertEquals("Root Folder", root.folderPath);
        assertTrue(root.folderRights.isSystemRightGranted(6));
        assertFalse(root.folderRights.isSystemRightGranted(2));
        // The favorites root 111 sits under 18; 111 is also the parent of jdoe's favorite folder
        // in givesTheFolderTrees.
        assertEquals(111, folders.getRootFavoriteFolderInfo(jdoe, false).folderId);
        assertEquals(18, folders.getRootFavoriteFolderInfo(jdoe, false).parentId);
        assertEquals(121, folders.getRootInboxFolder(jdoe, false).folderId);
        assertEquals("Root Folder 99/Metadata/Universes", folders.getRootUniverseFolder(jdoe, false).folderPath);
        assertEquals(RepoProxyConstants.CONNECTIONS_FOLDER_CUID, folders.getRootDataConnectionFolder(jdoe, false).cuid);
    }

    @Test
    void givesARootFolderWithAPrincipalsRights() throws Exception {
        InternalSessionInfo admin = Repo.admin();
        // Sales is denied Delete on Root Folder, which its group Report Users grants: the denial wins
        Folder root = folders.getRootFolderWithRights(admin, 1, 5);
        // items holds one byte per right number: here right 3 reads 1 and right 2 reads 0.
        assertEquals((byte) 1, root.folderRights.items.get(3));
        assertEquals((byte) 0, root.folderRights.items.get(2));
        // Other first arguments select other roots: 999 gives folder 19, 9999 gives 20, and 99999
        // gives 99, the folder above Metadata and Universes.
        assertEquals(19, folders.getRootFolderWithRights(admin, 999, 5).folderId);
        assertEquals(20, folders.getRootFolderWithRights(admin, 9999, 5).folderId);
        assertEquals(99, folders.getRootFolderWithRights(admin, 99999, 5).folderId);
    }

    @Test
    void givesTheFolderTrees() throws Exception {
        InternalSessionInfo admin = Repo.admin();
        String a = unique("Tree");
        int aId = create(admin, 23, a);
        int bId = create(admin, aId, "B");
        FolderList tree = folders.getFolderList(admin, false);
        // The whole tree comes back with the root 23 as its first entry.
        Folder first = (Folder) tree.collection.iterator().next();
        assertEquals(23, first.folderId);
        Folder b = (Folder) tree.collection.stream().filter(f -> ((Folder) f).folderId == bId).findFirst().get();
        assertEquals("Root Folder/" + a + "/B", b.folderPath);
        // parentIds lists the ancestors from the root down and stops before the folder itself, so
        // for B it is 23 then aId.
        assertEquals("[23, " + aId + "]", Arrays.toString(b.parentIds));

        InternalSessionInfo jdoe = Repo.session(USER, USER_PASS);
        // Type 2 makes a favorite folder, here directly under jdoe's favorites root 111.
        int favorite = manage(jdoe, FolderSpec.CREATE_ACTION, 2, -1, 111, "Mine", "");
        // The favorite list starts with the folder named after the user, followed by Mine.
        assertEquals(List.of(USER, "Mine"), names(folders.getFavoriteFolderList(jdoe, false)));
        assertEquals(favorite, ((Folder) folders.getChildFavoriteFolderList(jdoe, 111, false).collection.iterator().next()).folderId);
        assertEquals(List.of(USER), names(folders.getInboxFolderList(jdoe, false)));
        assertEquals("Universes", names(folders.getUniverseFolderList(jdoe, false)).get(0));
        // Deleting the favorite again, with type 2, restores jdoe's favorites, so the list above
        // again holds just USER and Mine on a later run.
        manage(jdoe, FolderSpec.DELETE_ACTION, 2, favorite, -1, "", "");
    }

    @Test
    void givesChildFoldersAlsoWithAPrincipalsRights() throws Exception {
        InternalSessionInfo admin = Repo.admin();
        int parent = create(admin, 23, unique("Parent"));
        int child = create(admin, parent, "Child");
        String parentCuid = folders.getFolderInfo(admin, parent, false).cuid;
        assertEquals(List.of("Child"), names(folders.getChildFolderList(admin, parent, false)));
        // An ObjectIdentifier built from the parent's CUID finds the same children as the plain
        // id.
        assertEquals(List.of("Child"), names(folders.getChildFolderList(admin, new ObjectIdentifier(parentCuid), false)));

        // jdoe's rights reach the child from Root Folder through jdoe's groups
        Folder withRights = (Folder) folders.getChildFolderListWithRights(admin, new ObjectIdentifier(parent), 1, 13)
                .collection.iterator().next();
        assertEquals(child, withRights.folderId);
        // On the new child, principal 13 gets right 6 but not right 2, although this test sets no
        // rights on the child itself.
        assertEquals((byte) 1, withRights.folderRights.items.get(6));
        assertEquals((byte) 0, withRights.folderRights.items.get(2));
        // Universes folder 96 has no child universe folders, so the result is an empty list rather
        // than an error.
        assertEquals(List.of(), names(folders.getChildUniverseFolderList(admin, 96, false)));
    }

    @Test
    void givesFoldersByIdCuidParentAndName() throws Exception {
        InternalSessionInfo admin = Repo.admin();
        // The apostrophe in the name must survive the lookup by parent and name in the
        // ObjectIdentifier(23, name) call below.
        String name = unique("O'Brien");
        int id = create(admin, 23, name);
        int other = create(admin, 23, unique("Other"));
        Folder byId = folders.getFolderInfo(admin, id, false);
        assertEquals(name, byId.folderName);
        assertEquals(23, byId.parentId);
        // The admin session owns what it creates: owner 12, named Repo.ADMIN.
        assertEquals(12, byId.ownerId);
        assertEquals(Repo.ADMIN, byId.ownerName);
        assertEquals(id, folders.getFolderInfo(admin, new ObjectIdentifier(byId.cuid), false).folderId);
        assertEquals(id, folders.getFolderInfo(admin, new ObjectIdentifier(23, name), false).folderId);
        assertEquals(id, folders.getFolderInfo(admin, id, 1, false).folderId);
        assertEquals(96, folders.getUniverseFolderInfo(admin, 96, false).folderId);

        LongCollection ids = new LongCollection();
        ids.collection = new int[] { id, other };
        // Both ids are resolved in one call, with one Folder returned for each.
        assertEquals(2, folders.getFoldersInfo(admin, ids, false).collection.size());

        // A name that does not exist under 23 is refused with FolderInfoError instead of yielding
        // null.
        assertFails(RepoAccessErrors.FolderInfoError, () -> folders.getFolderInfo(admin, new ObjectIdentifier(23, unique("none")), false));
    }

    @Test
    void findsFoldersByPathAndByCuid() throws Exception {
        InternalSessionInfo admin = Repo.admin();
        String a = unique("Path");
        int aId = create(admin, 23, a);
        int bId = create(admin, aId, "Leaf");
        // With 23 as the base, the path is accepted both with and without its leading Root Folder
        // segment.
        assertEquals(bId, folders.getFolderFromPath(admin, 3, 23, "Root Folder/" + a + "/Leaf", false).folderId);
        assertEquals(bId, folders.getFolderFromPath(admin, 3, 23, a + "/Leaf", false).folderId);
        assertEquals(bId, folders.getFolderFromCuid(admin, folders.getFolderInfo(admin, bId, false).cuid, 3, false).folderId);
        // A path whose last segment does not exist fails with FolderInfoError.
        assertFails(RepoAccessErrors.FolderInfoError, () -> folders.getFolderFromPath(admin, 3, 23, a + "/Nowhere", false));
    }

    @Test
    void givesTheParentFoldersOfAnObject() throws Exception {
        InternalSessionInfo admin = Repo.admin();
        String a = unique("Parents");
        int aId = create(admin, 23, a);
        int bId = create(admin, aId, "Inner");
        // Unlike Folder.parentIds, the Path built from the queried object includes the object
        // itself as its last entry, in items, parentIds and path alike.
        Query.Path path = folders.getObjectsParentFolders(admin, new Query(admin.infoStore).getObjectById(bId, 3));
        assertEquals("[Root Folder, " + a + ", Inner]", Arrays.toString(path.items));
        assertEquals("[23, " + aId + ", " + bId + "]", Arrays.toString(path.parentIds));
        assertEquals("Root Folder/" + a + "/Inner", path.path);
    }

    @Test
    void countsTheDocumentsOfTheInbox() throws Exception {
        InternalSessionInfo guest = Repo.session("guest", "guest-pass");
        // The second argument filters what is counted: 0x3f counts guest's one inbox document, 0x1
        // counts none, and 0 is refused.
        assertEquals(1, folders.getInboxDocumentCount(guest, 0x3f));
        assertEquals(0, folders.getInboxDocumentCount(guest, 0x1));
        assertFails(RepoAccessErrors.FolderInfoError, () -> folders.getInboxDocumentCount(guest, 0));
    }

    @Test
    void createsRenamesMovesAndDeletesAFolder() throws Exception {
        InternalSessionInfo admin = Repo.admin();
        int parent = create(admin, 23, unique("Manage"));
        int id = create(admin, parent, "Draft");
        assertFails(RepoAccessErrors.FolderCreationError, () -> create(admin, parent, "Draft"));

        // An update with a new name renames the folder in place and returns the same id.
        assertEquals(id, manage(admin, FolderSpec.UPDATE_ACTION, 1, id, parent, "Draft", "Final"));
        assertEquals("Final", folders.getFolderInfo(admin, id, false).folderName);
        // An update with an empty new name and a different parentId only moves the folder, here
        // from parent to Root Folder.
        manage(admin, FolderSpec.UPDATE_ACTION, 1, id, 23, "Final", "");
        Folder moved = folders.getFolderInfo(admin, id, false);
        assertEquals(23, moved.parentId);
        assertEquals("Root Folder/Final", moved.folderPath);
        // Moving the only child out clears hasChildItems on the old parent.
        assertFalse(folders.getFolderInfo(admin, parent, false).hasChildItems);

        // Delete reports -1 instead of an id. After it, the folder can neither be read nor be
        // deleted a second time.
        assertEquals(-1, manage(admin, FolderSpec.DELETE_ACTION, 1, id, -1, "", ""));
        assertFails(RepoAccessErrors.FolderInfoError, () -> folders.getFolderInfo(admin, id, false));
        assertFails(RepoAccessErrors.FolderDeletionError, () -> manage(admin, FolderSpec.DELETE_ACTION, 1, id, -1, "", ""));
    }
}
