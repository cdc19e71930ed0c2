/*
 * Exercises the category facade against a live repository through the shared PROXY, with an
 * administrator session and a plain user's session taken from Repo. Each test creates its own
 * categories under unique names through the manage and create helpers, then reads them back
 * through the list, child and info calls to check ids, paths, parents and owners. Corporate
 * categories are made with type 1 under the root 45, and personal ones with type 2 under the
 * personal root 131. The ids helper reduces any CategoryList to its categId values in list order,
 * so results compare as plain lists.
 */
package com.bo.repo_proxy;

import static com.bo.repo_proxy.Repo.PROXY;
import static com.bo.repo_proxy.Repo.USER;
import static com.bo.repo_proxy.Repo.USER_PASS;
import static com.bo.repo_proxy.Repo.assertFails;
import static com.bo.repo_proxy.Repo.unique;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.bo.repo_proxy.serialization.Category;
import com.bo.repo_proxy.serialization.CategoryList;
import com.bo.repo_proxy.serialization.CategorySpec;
import com.bo.repo_proxy.serialization.ObjectIdentifier;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.jupiter.api.Test;

/** Categories: jobs C1-C4 and C6 of the CategoryFacade, corporate (under Categories, 45) and personal. */
class CategoryFacadeTest {
    private final CategoryFacade categories = PROXY.getCategoryFacade();

    /**
     * Fills a CategorySpec field by field and returns the categId of the spec the facade hands
     * back; the delete test expects -1 there. Facade failures surface as RepoAccessException,
     * which assertFails matches by error code.
     */
    static int manage(InternalSessionInfo session, int action, int type, int categId, int parentId, String name, String newName)
            throws RepoAccessException {
        CategorySpec spec = new CategorySpec();
        spec.action = action;
        spec.type = type;
        spec.categId = categId;
        spec.parentId = parentId;
        spec.name = name;
        spec.newName = newName;
        return PROXY.getCategoryFacade().manageCategory(session, spec).categId;
    }

    /**
     * Creation passes -1 as categId because the category does not exist yet, and an empty newName;
     * only the update test sets a newName.
     */
    static int create(InternalSessionInfo session, int type, int parentId, String name) throws RepoAccessException {
        return manage(session, CategorySpec.CREATE_ACTION, type, -1, parentId, name, "");
    }

    /**
     * Casts each element to Category, so a list holding any other type throws ClassCastException;
     * the ids keep the collection's iteration order.
     */
    private static List<Integer> ids(CategoryList list) {
        List<Integer> ids = new ArrayList<>();
        for (Object category : list.collection) {
            ids.add(((Category) category).categId);
        }
        return ids;
    }

    @Test
    void givesTheRootCategories() throws Exception {
        InternalSessionInfo jdoe = Repo.session(USER, USER_PASS);
        Category corporate = categories.getRootCategoryInfo(jdoe, true);
        assertEquals(45, corporate.categId);
        assertTrue(corporate.categRights.isSystemRightGranted(3));
        Category personal = categories.getRootFavoriteCategoryInfo(jdoe, false);
        assertEquals(131, personal.categId);
        assertEquals(USER, personal.ownerName);
    }

    @Test
    void givesTheCategoryTrees() throws Exception {
        InternalSessionInfo admin = Repo.admin();
        String name = unique("Finance");
        int top = create(admin, 1, 45, name);
        int sub = create(admin, 1, top, "Budget");
        List<Integer> tree = ids(categories.getCategoryList(admin, false));
        assertTrue(tree.containsAll(List.of(top, sub)));
        // The corporate root 45 is not an entry of the tree list, only the categories below it
        // are.
        assertTrue(!tree.contains(45));
        Category budget = categories.getCategoryInfo(admin, sub, false);
        // The path names the parents but not the category itself: Budget under the new top
        // category reads Categories/<name>, and parentIds runs from the root down, as [45, top].
        assertEquals("Categories/" + name, budget.path);
        assertEquals("[45, " + top + "]", Arrays.toString(budget.parentIds));

        InternalSessionInfo jdoe = Repo.session(USER, USER_PASS);
        int mine = create(jdoe, 2, 131, unique("Reading"));
        // The personal category just created is expected first in the favorite list, so only the
        // first element is compared.
        assertEquals(List.of(mine), ids(categories.getFavoriteCategoryList(jdoe, false)).subList(0, 1));
        assertTrue(!ids(categories.getFavoriteCategoryList(admin, false)).contains(mine));
        // Removed at the end so the personal tree does not grow with every run, and passed with
        // the same type 2 it was created with.
        manage(jdoe, CategorySpec.DELETE_ACTION, 2, mine, -1, "", "");
    }

    @Test
    void givesChildCategories() throws Exception {
        InternalSessionInfo admin = Repo.admin();
        int top = create(admin, 1, 45, unique("Parent"));
        int child = create(admin, 1, top, "Child");
        assertEquals(List.of(child), ids(categories.getChildCategoryList(admin, top, false)));
        String cuid = categories.getCategoryInfo(admin, top, false).cuid;
        // Looking the parent up by cuid must give the same children as looking it up by numeric
        // id.
        assertEquals(List.of(child), ids(categories.getChildCategoryList(admin, new ObjectIdentifier(cuid), false)));

        InternalSessionInfo jdoe = Repo.session(USER, USER_PASS);
        int mine = create(jdoe, 2, 131, unique("Own"));
        assertTrue(ids(categories.getChildFavoriteCategoryList(jdoe, 131, false)).contains(mine));
        // owned only: jdoe's personal category is not the administrator's
        assertEquals(List.of(), ids(categories.getChildFavoriteCategoryList(admin, 131, false)));
        // Unlike the favorite listing, the root-level child listing returns the user's personal
        // category to the administrator as well.
        assertTrue(ids(categories.getChildRootCategoryList(admin, 131, false)).contains(mine));
    }

    @Test
    void givesOneOrSeveralCategories() throws Exception {
        InternalSessionInfo admin = Repo.admin();
        String name = unique("Info");
        int first = create(admin, 1, 45, name);
        int second = create(admin, 1, 45, unique("Info"));
        Category byId = categories.getCategoryInfo(admin, first, true);
        assertEquals(name, byId.name);
        assertEquals(45, byId.parentId);
        assertEquals(0, byId.docIds.length);
        assertTrue(byId.categRights.isSystemRightGranted(6));
        // An ObjectIdentifier built from a cuid, or from a parent id and a name, must resolve to
        // the same category as the numeric id.
        assertEquals(first, categories.getCategoryInfo(admin, new ObjectIdentifier(byId.cuid), false).categId);
        assertEquals(first, categories.getCategoryInfo(admin, new ObjectIdentifier(45, name), false).categId);

        LongCollection both = new LongCollection();
        both.collection = new int[] { first, second };
        assertEquals(List.of(first, second), ids(categories.getCategoryInfos(admin, both, false)));
        // owned only: the administrator created both
        assertEquals(List.of(), ids(categories.getFavoriteCategoryInfos(Repo.session(USER, USER_PASS), both, false)));
        // A cuid that was never created fails with CategoryInfoError rather than giving back an
        // empty result.
        assertFails(RepoAccessErrors.CategoryInfoError, () -> categories.getCategoryInfo(admin, new ObjectIdentifier(unique("x")), false));
    }

    @Test
    void createsRenamesMovesAndDeletesACategory() throws Exception {
        InternalSessionInfo admin = Repo.admin();
        int parent = create(admin, 1, 45, unique("Manage"));
        int id = create(admin, 1, parent, "Draft");
        // A second Draft under the same parent is refused with the management error.
        assertFails(RepoAccessErrors.CategoryManagementError, () -> create(admin, 1, parent, "Draft"));

        // UPDATE with a newName renames in place; the next call passes 45 as parentId and an empty
        // newName, which moves the category and keeps its name.
        manage(admin, CategorySpec.UPDATE_ACTION, 1, id, parent, "Draft", "Final");
        assertEquals("Final", categories.getCategoryInfo(admin, id, false).name);
        manage(admin, CategorySpec.UPDATE_ACTION, 1, id, 45, "Final", "");
        assertEquals(45, categories.getCategoryInfo(admin, id, false).parentId);

        // Delete answers -1 as categId; after that the lookup fails, and a second delete of the
        // same id fails with the management error.
        assertEquals(-1, manage(admin, CategorySpec.DELETE_ACTION, 1, id, -1, "", ""));
        assertFails(RepoAccessErrors.CategoryInfoError, () -> categories.getCategoryInfo(admin, id, false));
        assertFails(RepoAccessErrors.CategoryManagementError, () -> manage(admin, CategorySpec.DELETE_ACTION, 1, id, -1, "", ""));
    }
}
