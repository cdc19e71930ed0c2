package com.bo.repo_proxy;

import static com.bo.repo_proxy.Repo.ADMIN;
import static com.bo.repo_proxy.Repo.ADMIN_PASS;
import static com.bo.repo_proxy.Repo.PROXY;
import static com.bo.repo_proxy.Repo.USER;
import static com.bo.repo_proxy.Repo.USER_PASS;
import static com.bo.repo_proxy.Repo.assertFails;
import static com.bo.repo_proxy.Repo.open;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.bo.repo_proxy.serialization.Application;
import com.bo.repo_proxy.serialization.ApplicationSpec;
import com.bo.repo_proxy.serialization.ObjectPropertyValue;
import com.bo.repo_proxy.serialization.RepoGroupInfo;
import com.bo.repo_proxy.serialization.RepoUserAndGroupInfo;
import com.bo.repo_proxy.serialization.RepoUserInfo;
import com.bo.repo_proxy.serialization.SessionInfo;
import com.bo.repo_proxy.serialization.SessionSpec;
import com.bo.repo_proxy.serialization.UserGroup;
import com.bo.repo_proxy.serialization.UserGroups;
import com.crystaldecisions.sdk.plugin.desktop.user.IUser;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

import org.junit.jupiter.api.Test;

/** Sessions and users: jobs S1-S16 of the SessionFacade, on the seeded users and groups. */
class SessionFacadeTest {
    private final SessionFacade sessions = PROXY.getSessionFacade();

    private static List<String> names(List users) {
        List<String> names = new ArrayList<>();
        for (Object user : users) {
            names.add(((IUser) user).getTitle());
        }
        return names;
    }

    @Test
    void opensASessionByNameAndPasswordOrSingleSignOn() throws Exception {
        SessionInfo info = sessions.openSession(new SessionSpec().userName(USER).userPass(USER_PASS));
        assertTrue(info.isValid());
        assertEquals(USER, info.userName());
        assertEquals(13, info.userId());
        assertEquals("CMS stand-in", info.domain());
        assertEquals("1200", info.version());
        assertEquals(90, info.passwordExpiry());
        assertEquals("jdoe_db", info.secondCredUserName());
        assertEquals("7C3A2F10-0E4B-4B8E-9F21-5D1C0A6B7E33", info.clusterGuid());
        assertFalse(info.hasLicenseRight());
        assertEquals(USER, sessions.openSession(new SessionSpec().userName(USER)
                .userPass(Encryption.encryptString(USER_PASS)).isEncrypted(true)).userName());

        String ssoToken = PROXY.getSessionRegistry(info.logonToken()).getDefaultToken();
        SessionInfo bySso = sessions.openSession(new SessionSpec().ssoToken(ssoToken));
        assertEquals(USER, bySso.userName());
        assertNotEquals(info.logonToken(), bySso.logonToken());

        RepoAccessException wrong = assertThrows(RepoAccessException.class,
                () -> sessions.openSession(new SessionSpec().userName(USER).userPass("wrong")));
        assertEquals(RepoAccessErrors.OpenSessionError, wrong.errorCode());
        assertEquals(RepoAccessErrors.OpenSessionError, wrong.rootErrorCode());
    }

    @Test
    void opensASessionByLogonToken() throws Exception {
        String token = PROXY.getSessionRegistry(open(USER, USER_PASS)).getDefaultToken();
        SessionInfo info = sessions.openSession(new SessionSpec().logonToken(token));
        assertTrue(info.isValid());
        assertEquals(13, info.userId());
        assertFails(RepoAccessErrors.OpenSessionError, () -> sessions.openSession(new SessionSpec().logonToken("token:none")));
    }

    @Test
    void reattachesASerializedSessionCachedOrNot() throws Exception {
        String serialized = open(USER, USER_PASS);
        SessionInfo cached = sessions.openSession(new SessionSpec().serializedSessionToken(serialized));
        assertEquals(serialized, cached.logonToken());
        assertTrue(cached.isValid());
        // closing one of the two holders leaves the session working for the other
        assertTrue(sessions.closeSession(serialized));
        assertEquals(13, sessions.getUserGroups(serialized).userId);

        // a session opened through another proxy is not in this proxy's registry
        RepositoryProxy other = new RepositoryProxy();
        SessionInfo reattached = other.getSessionFacade().openSession(new SessionSpec().serializedSessionToken(serialized));
        assertEquals(serialized, reattached.logonToken());
        assertEquals(USER, reattached.userName());
    }

    @Test
    void closesASession() throws Exception {
        String token = open(USER, USER_PASS);
        assertTrue(sessions.closeSession(token));
        assertNull(PROXY.getSessionRegistry(token));
        assertFails(RepoAccessErrors.CloseSessionError, () -> sessions.closeSession(token));
        assertFails(RepoAccessErrors.OpenSessionError,
                () -> new RepositoryProxy().getSessionFacade().openSession(new SessionSpec().serializedSessionToken(token)));
    }

    @Test
    void changesTheSessionLocale() throws Exception {
        String token = open(ADMIN, ADMIN_PASS);
        assertTrue(sessions.changeSessionLocale(token, "de-de"));
        assertEquals("de_DE", sessions.getUser(PROXY.getSessionRegistry(token), 12).getProperty("SI_LOCALE").getValue());
        assertTrue(sessions.changeSessionLocale(token, "FR"));
        assertEquals("fr", sessions.getUser(PROXY.getSessionRegistry(token), 12).getProperty("SI_LOCALE").getValue());
    }

    @Test
    void changesThePasswordOnlyWithTheRightOldOne() throws Exception {
        String token = open(USER, USER_PASS);
        assertFails(RepoAccessErrors.ChangePasswordError, () -> sessions.changePassword(token, "wrong", "new-pass"));
        assertTrue(sessions.changePassword(token, USER_PASS, "new-pass"));
        try {
            assertFails(RepoAccessErrors.OpenSessionError, () -> open(USER, USER_PASS));
            assertEquals(USER, sessions.openSession(new SessionSpec().userName(USER).userPass("new-pass")).userName());
        } finally {
            sessions.changePassword(token, "new-pass", USER_PASS);
        }
    }

    @Test
    void tellsThePasswordStatus() throws Exception {
        PasswordStatus status = sessions.retrievePasswordStatus(open(USER, USER_PASS));
        assertTrue(Modifier.isPublic(PasswordStatus.class.getModifiers()));
        assertTrue(status.canChangePassword);
        assertFalse(status.mustChangePassword);

        String guest = open("guest", "guest-pass");
        assertTrue(sessions.retrievePasswordStatus(guest).mustChangePassword);
        assertFalse(sessions.mustChangePassword(guest));
    }

    @Test
    void givesTheUsersGroupsTransitively() throws Exception {
        UserGroups groups = sessions.getUserGroups(open(USER, USER_PASS));
        assertEquals(13, groups.userId);
        assertEquals("[1, 5]", Arrays.toString(groups.parentGroupIds));
        assertEquals("[1, 3, 5]", groups.groups.items.keySet().toString());
        assertFails(RepoAccessErrors.SecurityInfoError, () -> sessions.getUserGroups("no such token"));
    }

    @Test
    void givesTheSubGroupTree() throws Exception {
        String token = open(ADMIN, ADMIN_PASS);
        UserGroup reportUsers = new UserGroup();
        reportUsers.groupId = 3;
        List subGroups = sessions.getUserGroups(token, reportUsers);
        assertEquals(1, subGroups.size());
        assertEquals("Sales", ((UserGroup) subGroups.get(0)).groupName);

        List all = sessions.extractAllPrincipals(token);
        assertEquals(4, all.size());
        UserGroup third = (UserGroup) all.get(2);
        assertEquals("Report Users", third.groupName);
        assertEquals(5, ((UserGroup) third.subGroups.get(0)).groupId);
    }

    @Test
    void givesTheUsersOfAGroup() throws Exception {
        String token = open(ADMIN, ADMIN_PASS);
        assertEquals(List.of(13), sessions.getUsersByGroup(token, 5));
        assertEquals(List.of(12, 13, 14), sessions.getUsersByGroup(token, 1));
        assertEquals(List.of(ADMIN, USER), names(sessions.extractUserByIds(token, List.of(13, 12))));

        Map batch = sessions.extractUsersByGroup(token, 1, 10, 0);
        assertEquals(3, ((List) batch.get("USER_BATCH_LIST")).size());
        assertEquals(0, batch.get("NEXT_BATCH_INDEX"));
    }

    @Test
    void givesAllUsersAndOneUsersProperties() throws Exception {
        String token = open(USER, USER_PASS);
        assertEquals(List.of(ADMIN, USER, "guest"), names(sessions.getAllUsers(token)));
        assertEquals(ADMIN, sessions.getUser(PROXY.getSessionRegistry(token), 13).getProperty("SI_OWNER").getValue());
        assertNull(sessions.getUser(PROXY.getSessionRegistry(token), 5));
    }

    @Test
    void searchesUsersByNamePrefixWithinAGroup() throws Exception {
        String token = open(USER, USER_PASS);
        assertEquals(List.of(USER), names(sessions.searchUsers(token, "JD", 1)));
        assertEquals(List.of(), names(sessions.searchUsers(token, "jd", 2)));
    }

    @Test
    void givesTheUsersAndGroupsInventory() throws Exception {
        String token = open(ADMIN, ADMIN_PASS);
        RepoUserAndGroupInfo all = sessions.getUserAndGroupInfo(token, 3, true);
        assertEquals(3, all.userList.size());
        assertEquals(4, all.groupList.size());
        RepoUserInfo jdoe = (RepoUserInfo) all.userList.toArray()[1];
        assertEquals("[1, 5]", Arrays.toString(jdoe.parentGroupIds));
        assertTrue(jdoe.rights.isSystemRightGranted(6));
        RepoGroupInfo everyone = (RepoGroupInfo) all.groupList.toArray()[0];
        assertEquals("Everyone", everyone.name);
        assertEquals("[]", Arrays.toString(everyone.parentGroupIds));
        assertEquals("[3]", Arrays.toString(((RepoGroupInfo) all.groupList.toArray()[3]).parentGroupIds));

        assertEquals(0, sessions.getUserAndGroupInfo(token, 1, false).groupList.size());
    }

    @Test
    void givesApplicationsAndTheirRights() throws Exception {
        String token = open(USER, USER_PASS);
        ApplicationSpec spec = new ApplicationSpec();
        spec.appName = "InfoView";
        spec.withACL = true;
        spec.extraProperties.add("SI_APPLICATION_THEME");
        spec.extraProperties.add("SI_MAX_SESSIONS");
        spec.extraProperties.add("SI_NO_SUCH_PROPERTY");
        Application app = sessions.getApplicationInfo(token, spec);
        assertEquals(100, app.id);
        assertTrue(app.rights.isSystemRightGranted(3));
        assertFalse(app.hasLicenses);
        assertEquals("classic", ((ObjectPropertyValue) app.extraProperties.items.get("SI_APPLICATION_THEME")).getUTF8String());
        assertEquals(20, ((ObjectPropertyValue) app.extraProperties.items.get("SI_MAX_SESSIONS")).getInt());
        assertEquals(2, app.extraProperties.items.size());

        List byUser = sessions.extractApplicationsByUser(sessions.getApplicationObjects(token), 13);
        assertEquals("Designer", ((Application) byUser.get(0)).name);
        assertTrue(((Application) byUser.get(0)).hasRights);
        List byGroup = sessions.extractApplicationsByGroup(sessions.getApplicationObjects(token), 5);
        assertTrue(((Application) byGroup.get(1)).hasRights);
        List everyone = sessions.extractApplicationsByGroup(sessions.getApplicationObjects(token), 1);
        assertFalse(((Application) everyone.get(1)).hasRights);

        String guest = open("guest", "guest-pass");
        assertFails(RepoAccessErrors.RepositoryError, () -> sessions.getApplicationInfo(guest, spec));
        // refused for want of the view right: the session opened for the check is not kept
        RepositoryProxy other = new RepositoryProxy();
        assertFails(RepoAccessErrors.OpenSessionError, () -> other.getSessionFacade().openSession(
                new SessionSpec().userName("guest").userPass("guest-pass").withAcl(true).appName("InfoView")));
        Field sessionMap = SessionRegistry.class.getDeclaredField("_sessionMap");
        sessionMap.setAccessible(true);
        assertTrue(((Map) sessionMap.get(other._sessionRegistry)).isEmpty());
    }

    @Test
    void refusesEveryLicenceAndClosesTheSession() throws Exception {
        String token = open(USER, USER_PASS);
        assertFails(RepoAccessErrors.LicensesError, () -> sessions.checkLicenses(token, "SI_LICENSE_INFOVIEW"));
        assertNull(PROXY.getSessionRegistry(token));

        assertFails(RepoAccessErrors.LicensesError, () -> sessions.openSession(
                new SessionSpec().userName(USER).userPass(USER_PASS).licensePropName("SI_LICENSE_DESKI")));
    }

    @Test
    void encodesAndDecodesPasswords() {
        assertEquals("c2VjcmV0", Encryption.encryptString("secret"));
        assertEquals("secret", Encryption.decryptString("c2VjcmV0"));
        assertEquals("", Encryption.encryptString(""));
    }
}
