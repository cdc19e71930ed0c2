package com.bo.repo_proxy;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;

import com.bo.repo_proxy.serialization.SessionSpec;

import org.junit.jupiter.api.function.Executable;

/** The proxy the tests share, as a caller builds it, and sessions on the seeded repository of stubs/. */
final class Repo {
    static final RepositoryProxy PROXY = create();

    static final String ADMIN = "Administrator";
    static final String ADMIN_PASS = "Adm1n-pass";
    static final String USER = "jdoe";
    static final String USER_PASS = "jdoe-pass";

    private static RepositoryProxy create() {
        try {
            return new RepositoryProxy();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    /** Opens a session and gives its logon token. */
    static String open(String user, String password) throws RepoAccessException {
        return PROXY.getSessionFacade().openSession(new SessionSpec().userName(user).userPass(password)).logonToken();
    }

    /** A new session of the user, as the other facades take it. */
    static InternalSessionInfo session(String user, String password) throws RepoAccessException {
        return PROXY.getSessionRegistry(open(user, password));
    }

    static InternalSessionInfo admin() throws RepoAccessException {
        return session(ADMIN, ADMIN_PASS);
    }

    /** Asserts that the call fails with the given RepoAccessErrors code. */
    static void assertFails(int errorCode, Executable call) {
        assertEquals(errorCode, assertThrows(RepoAccessException.class, call).errorCode());
    }

    /** A name no other test uses. */
    static String unique(String prefix) {
        return prefix + " " + System.nanoTime();
    }

    private Repo() {
    }
}
