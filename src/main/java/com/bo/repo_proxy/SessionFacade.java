/*
 * Wraps a repository SDK session manager so callers work with string logon tokens instead of SDK
 * session objects. openSession logs on by credentials, SSO token, logon token or serialized
 * session, registers an InternalSessionInfo in the shared SessionRegistry under the serialized
 * session string, and fills a SessionInfo with user, rights, password and license data. Nearly
 * every other public method first looks the token up in that registry, builds a Query on the
 * session's InfoStore, and then reads or writes users, groups, applications, principals and
 * rights. Most methods turn SDKException and any other Throwable into RepoAccessException, tagged
 * with a method label and an error category, and pass an existing RepoAccessException through
 * unchanged.
 */
package com.bo.repo_proxy;

import com.bo.repo_proxy.serialization.Application;
import com.bo.repo_proxy.serialization.ApplicationSpec;
import com.bo.repo_proxy.serialization.ObjectIdentifier;
import com.bo.repo_proxy.serialization.ObjectPrincipalRight;
import com.bo.repo_proxy.serialization.ObjectPropertyValue;
import com.bo.repo_proxy.serialization.ObjectRights;
import com.bo.repo_proxy.serialization.Principal;
import com.bo.repo_proxy.serialization.PrincipalList;
import com.bo.repo_proxy.serialization.RepoGroupInfo;
import com.bo.repo_proxy.serialization.RepoUserAndGroupInfo;
import com.bo.repo_proxy.serialization.RepoUserInfo;
import com.bo.repo_proxy.serialization.SecurityRight;
import com.bo.repo_proxy.serialization.SessionInfo;
import com.bo.repo_proxy.serialization.SessionSpec;
import com.bo.repo_proxy.serialization.UserGroup;
import com.bo.repo_proxy.serialization.UserGroups;
import com.crystaldecisions.sdk.exception.SDKException;
import com.crystaldecisions.sdk.framework.CrystalEnterprise;
import com.crystaldecisions.sdk.framework.IEnterpriseSession;
import com.crystaldecisions.sdk.framework.ISessionMgr;
import com.crystaldecisions.sdk.occa.infostore.IInfoObject;
import com.crystaldecisions.sdk.occa.infostore.IInfoObjects;
import com.crystaldecisions.sdk.occa.infostore.IInfoStore;
import com.crystaldecisions.sdk.occa.infostore.IObjectPrincipal;
import com.crystaldecisions.sdk.occa.infostore.IObjectPrincipals;
import com.crystaldecisions.sdk.occa.infostore.IRightID;
import com.crystaldecisions.sdk.occa.infostore.ISecurityInfo;
import com.crystaldecisions.sdk.occa.infostore.ISecurityRight;
import com.crystaldecisions.sdk.occa.infostore.ISecurityRights;
import com.crystaldecisions.sdk.occa.pluginmgr.IPluginMgr;
import com.crystaldecisions.sdk.occa.security.ILogonTokenMgr;
import com.crystaldecisions.sdk.occa.security.IUserInfo;
import com.crystaldecisions.sdk.plugin.desktop.user.IUser;
import com.crystaldecisions.sdk.plugin.desktop.usergroup.IUserGroup;
import com.crystaldecisions.sdk.properties.IProperties;
import com.crystaldecisions.sdk.properties.IProperty;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.Vector;

/**
 * Keeps no per-session state of its own: sessions live in the registry handed to the constructor,
 * so one instance serves every token that registry knows.
 */
public class SessionFacade
{

    private RepositoryProxy _proxy = null;
    /**
     * Obtained once in the constructor and never reassigned here; every logon and
     * serialized-session reattachment goes through it. It is protected, so subclasses can reach
     * it.
     */
    protected ISessionMgr _sessionMgr = null;
    /**
     * Shared between facade calls as the map from logon token to InternalSessionInfo: openSession
     * adds entries, closeSession removes them, and the other methods only look them up.
     */
    private SessionRegistry _sessionRegistry = null;

    /**
     * Fails fast with InitializationError when the SDK returns no session manager, so a
     * constructed facade always has a non-null _sessionMgr for openSession to use.
     */
    public SessionFacade(RepositoryProxy proxy, SessionRegistry sessionRegistry)
            throws RepoAccessException
    {
        try
        {
            _proxy = proxy;
            _sessionRegistry = sessionRegistry;
            _sessionMgr = CrystalEnterprise.getSessionMgr();
            if (_sessionMgr == null) {
                throw new RepoAccessException(RepoAccessErrors.InitializationError, "SessionFacade::SessionFacade ()",
                        "unable to retrieve the ISessionManager object");
            }
        }
        catch (RepoAccessException rae) {
            // The null-manager exception thrown just above lands here and is passed on unchanged;
            // without this clause the Throwable handler would wrap it a second time and lose its
            // message.
            throw rae;
        }
        catch (SDKException sdke) {
            // SDK failures keep the original exception inside the wrapper, while any other
            // throwable is reduced to its toString text; the same split is used by most methods
            // below.
            throw new RepoAccessException(sdke, "SessionFacade::SessionFacade ()",
                    RepoAccessErrors.InitializationError);
        }
        catch (Throwable t) {
            throw new RepoAccessException(RepoAccessErrors.InitializationError, "SessionFacade::SessionFacade ()",
                    t.toString());
        }
    }

    /**
     * The returned SessionInfo carries the token under which the session is registered, and
     * callers pass that token to every other method. A RepoAccessException from an inner step
     * keeps its own category; any other failure is reported as OpenSessionError.
     */
    public SessionInfo openSession(SessionSpec spec)
            throws RepoAccessException
    {
        try
        {
            IEnterpriseSession session = null;
            switch (spec.sessionOpeningType()) {
                case SessionSpec.OPEN_SESSION_FROM_USER_INFO: {
                    // A non-empty SSO token takes priority over the user name and password: it is
                    // sent in the user-name slot with an empty password, and the spec's password
                    // is not read.
                    if ((spec.ssoToken() == null) || (spec.ssoToken().equals("")))
                    {
                        // When the spec marks the password as encrypted, Encryption.decryptString
                        // turns it back into plain text just before the logon call; otherwise it
                        // is sent as given.
                        session = _sessionMgr.logon(spec.userName(), spec.isEncrypted() ? Encryption.decryptString(spec.userPass()) : spec.userPass(), spec.domain(), spec.authMode());
                    } else {
                        session = _sessionMgr.logon(spec.ssoToken(), "", spec.domain(), spec.authMode());
                    }
                    break;
                }
                case SessionSpec.OPEN_SESSION_FROM_LOGON_TOKEN:
                {
                    // A logon token from an earlier session produces a new SDK session, which is
                    // then registered under its own serialized session string below.
                    session = _sessionMgr.logonWithToken(spec.logonToken());
                    break;
                }
                case SessionSpec.OPEN_SESSION_FROM_SERIALIZED_SESSION: {
                    InternalSessionInfo info = null;
                    boolean bUseRegistry = true;
                    try {
                        // A registry hit short-circuits logon: the cached session is reused and
                        // the SessionInfo is built from it without adding it to the registry
                        // again. A null result, or any throwable from the lookup or from
                        // extractSessionInfo, falls into the catch and the session is reattached
                        // through getSession instead.
                        info = _sessionRegistry.get(spec.serializedSessionToken(), bUseRegistry);
                        if (info == null)
                            throw new Exception("session not found in cache");
                        SessionInfo sessionInfo = ResourceFactory.instance().createSessionInfo();
                        sessionInfo.logonToken(info.logonToken);
                        sessionInfo.isValid(true);
                        extractSessionInfo(info, spec, sessionInfo);
                        return sessionInfo;
                    }
                    catch (Throwable t) {
                        // not cached: reattach to the serialized session
                        session = _sessionMgr.getSession(spec.serializedSessionToken());
                    }
                    break;
                }
                default:
                    // Any other opening type ends here; the Throwable handler at the bottom
                    // reports it as OpenSessionError with this message.
                    throw new Exception("unsupported login mode");
            }

            // From here on session is set: each case above either assigned it, returned, or threw.
            ILogonTokenMgr tokenMgr = session.getLogonTokenMgr();
            // The serialized session string becomes both the returned logon token and the registry
            // key, so an empty one would register an entry no caller could find again; it is
            // rejected instead.
            String strLogonToken = session.getSerializedSession();
            if ((strLogonToken == null) || (strLogonToken.equals("")))
            {
                throw new Exception("invalid Crystal Enterprise session id");
            }

            // The InfoStore service and plugin manager are fetched once and stored in
            // InternalSessionInfo, so later calls can take them from the registry entry.
            IInfoStore infoStore = (IInfoStore)session.getService("InfoStore");
            IPluginMgr pluginMgr = session.getPluginManager();
            InternalSessionInfo info = new InternalSessionInfo(strLogonToken, session, tokenMgr, infoStore, pluginMgr);
            // This flag is the only input closeSession checks before logging the SDK session off,
            // so a spec with mustLogoff false leaves the SDK session open when the token is
            // closed.
            info.mustLogoff = spec.mustLogoff();
            // Registration must happen before extractSessionInfo, because retrieveRights and
            // retrievePasswordStatus find the session by this token in the registry.
            _sessionRegistry.add(info);

            SessionInfo sessionInfo = IResourceFactory.instance().createSessionInfo();
            sessionInfo.logonToken(strLogonToken);
            sessionInfo.isValid(true);
            // When extraction fails, for example on a denied license or a missing View right, the
            // just-registered session is closed so no stale entry stays behind; errors from
            // closing are ignored so that the original failure is the one reported.
            try {
                extractSessionInfo(info, spec, sessionInfo);
            } catch (Throwable t) {
                // drop the session before reporting the failure
                try {
                    closeSession(strLogonToken);
                } catch (Throwable ct) {
                }
                throw t;
            }

            return sessionInfo;
        } catch (RepoAccessException rae) {
            throw rae;
        } catch (SDKException sdke) {
            throw new RepoAccessException(sdke, "SessionFacade::openSession", RepoAccessErrors.OpenSessionError);
        } catch (Throwable t) {
            throw new RepoAccessException(RepoAccessErrors.OpenSessionError, "SessionFacade::openSession", t.toString());
        }
    }

    /**
     * Parses locale strings such as en_US, fr-CA or de_DE@euro into a java.util.Locale. Example:
     * "pt-br.utf8" has no underscore, so it splits at the hyphen into language "pt" and the rest
     * "br.utf8"; that has no '@' but does have a '.', which gives country "BR", variant "utf8" and
     * Locale("pt", "BR", "utf8").
     */
    public class LocaleInfo
    {
        private Locale _locale = null;

        public LocaleInfo(String strLocale)
        {
            parse(strLocale);
        }

        private void parse(String strLocale) {
            // An underscore is preferred; a hyphen is tried only when no underscore exists. Only
            // the first separator splits, so "en_US_POSIX" yields language "en" and country
            // "US_POSIX".
            int index = strLocale.indexOf("_");
            if (index == -1) {
                index = strLocale.indexOf("-");
            }
            if (index != -1) {
                String strLanguage = strLocale.substring(0, index);
                String strCountryOrVariant = strLocale.substring(index + 1);
                String strVariant = "";
                int indexOfVariantSep = strCountryOrVariant.indexOf("@");
                if (indexOfVariantSep == -1) {
                    indexOfVariantSep = strCountryOrVariant.indexOf(".");
                }

                if (indexOfVariantSep != -1) {
                    strVariant = strCountryOrVariant.substring(indexOfVariantSep + 1);
                    strCountryOrVariant = strCountryOrVariant.substring(0, indexOfVariantSep);
                    _locale = new Locale(strLanguage.toLowerCase(), strCountryOrVariant.toUpperCase(), strVariant);
                }
                else
                {
                    // With no variant separator the whole remainder becomes the country,
                    // upper-cased: "en_us" gives Locale("en", "US").
                    _locale = new Locale(strLanguage.toLowerCase(), strCountryOrVariant.toUpperCase());
                }
            }
            else
            {
                // Without any separator the whole string is a lower-cased language, so "FR" gives
                // Locale("fr"). Both callers pass only non-null, non-empty strings; a null would
                // fail at indexOf.
                _locale = new Locale(strLocale.toLowerCase());
            }
        }

        public Locale locale() {
            return _locale;
        }
    }

    /**
     * Fills the caller's SessionInfo from a registered InternalSessionInfo. Callers must already
     * have put the session in the registry and set sessionInfo.logonToken, because retrieveRights
     * looks the session up by that token and retrievePasswordStatus by iSessionInfo.logonToken.
     */
    private void extractSessionInfo(InternalSessionInfo iSessionInfo, SessionSpec sessionSpec, SessionInfo sessionInfo)
            throws Exception
    {
        sessionInfo.userName(iSessionInfo.getUserName());
        sessionInfo.userId(iSessionInfo.getUserId());
        sessionInfo.domain(iSessionInfo.getDomain());
        sessionInfo.authMode(iSessionInfo.getAuthMode());

        // retrieveRights fills appRightValues, which checkAppViewRight reads further down, so it
        // has to run before the View-right check.
        retrieveRights(sessionSpec, sessionInfo);

        sessionInfo.version(Integer.toString(iSessionInfo.getVersion()));
        sessionInfo.passwordExpiry((int)(iSessionInfo.getUserInfo().getPasswordExpiry()));

        // A second lookup fetches the user's password flags; a failure here propagates and aborts
        // the session opening.
        PasswordStatus status = retrievePasswordStatus(iSessionInfo.logonToken);
        sessionInfo.mustChangePassword(status.mustChangePassword);
        sessionInfo.canChangePassword(status.canChangePassword);

        IUserInfo ui = iSessionInfo.getUserInfo();

        sessionInfo.clusterName(iSessionInfo.getClusterName());
        sessionInfo.clusterGuid(iSessionInfo.getClusterGuid());
        // Secondary credentials are optional: any failure while reading them is ignored and leaves
        // both fields unset in the SessionInfo.
        try {
            sessionInfo.secondCredUserName(ui.getSecondaryCredentialEx(RepoProxyConstants.CREDENTIALNAME_BOUSER));
            sessionInfo.secondCredUserPass(ui.getSecondaryCredentialEx(RepoProxyConstants.CREDENTIALNAME_BOPASS));
        }
        catch (Throwable t) {
        }
        // checkLicenses returns false when the spec names no license property, but when the named
        // license is not granted it closes the session and throws, and that exception leaves
        // extractSessionInfo.
        sessionInfo.hasLicenseRight(checkLicenses(iSessionInfo, sessionSpec.licensePropName()));
        // The View right is enforced only when ACLs were requested; without withACL,
        // retrieveRights also returns early, so no rights are gathered and none are checked.
        if (sessionSpec.withACL()) {
            checkAppViewRight(sessionInfo);
        }

        // A locale that cannot be applied is only logged, so a malformed locale string never
        // prevents the session from opening.
        try
        {
            if ((sessionSpec.locale() != null) && (!sessionSpec.locale().equals("")))
                iSessionInfo.session.getUserInfo().setLocale(new LocaleInfo(sessionSpec.locale()).locale());
        }
        catch (Throwable err) {
            System.out.println("SessionFacade::extractSessionInfo : unable top set the locale");
            err.printStackTrace();
        }
    }

    /**
     * Returns false when the locale cannot be applied and true otherwise, including when strLocale
     * is null or empty and nothing is changed. A token that is not in the registry fails the
     * lookup before any locale work.
     */
    public boolean changeSessionLocale(String strLogonToken, String strLocale)
            throws Exception
    {
        try
        {
            InternalSessionInfo iSessionInfo = _sessionRegistry.get(strLogonToken);
            try {
                if ((strLocale != null) && (!strLocale.equals("")))
                    iSessionInfo.session.getUserInfo().setLocale(new LocaleInfo(strLocale).locale());
            }
            catch (Throwable err) {
                System.out.println("SessionFacade::extractSessionInfo : unable top set the locale");
                err.printStackTrace();
                return false;
            }
            return true;
        } catch (RepoAccessException rae) {
            throw rae;
        } catch (SDKException sdke) {
            throw new RepoAccessException(sdke, "SessionFacade::closeSession", RepoAccessErrors.CloseSessionError);
        } catch (Throwable t) {
            throw new RepoAccessException(RepoAccessErrors.CloseSessionError, "SessionFacade::closeSession",
                    t.toString());
        }
    }

    /**
     * Passes only when SEC_ID_ViewRight is among the granted system rights that retrieveRights
     * stored in sessionInfo; otherwise it throws OpenSessionError, which aborts openSession.
     */
    void checkAppViewRight(SessionInfo sessionInfo)
            throws RepoAccessException
    {
        boolean hasAppViewRight = sessionInfo.isSystemRightGranted(RepoProxyConstants.SecurityID.SEC_ID_ViewRight);
        if (!hasAppViewRight)
            throw new RepoAccessException(RepoAccessErrors.OpenSessionError, "SessionFacade::checkAppViewRight",
                    "View right is not granted for this user. Session opening has failed");
    }

    /**
     * Logs the SDK session off only when its spec requested it and refCount() reports 1; in every
     * other case only the registry entry is dropped and the SDK session stays alive. remove is
     * called in both cases, and a failing logoff skips it.
     */
    public boolean closeSession(String strLogonToken)
            throws RepoAccessException
    {
        try
        {
            InternalSessionInfo info = _sessionRegistry.get(strLogonToken);
            if (info.mustLogoff && info.refCount() == 1)
                info.session.logoff();
            _sessionRegistry.remove(strLogonToken);
            return true;
        } catch (RepoAccessException rae) {
            throw rae;
        } catch (SDKException sdke) {
            throw new RepoAccessException(sdke, "SessionFacade::closeSession", RepoAccessErrors.CloseSessionError);
        } catch (Throwable t) {
            throw new RepoAccessException(RepoAccessErrors.CloseSessionError, "SessionFacade::closeSession",
                    t.toString());
        }
    }

    /**
     * Hands both passwords directly to IUserInfo.setPassword for the session's user; any rejection
     * it raises becomes a RepoAccessException with ChangePasswordError. It returns true on success
     * and never returns false.
     */
    public boolean changePassword(String strLogonToken, String strOldPassword, String strNewPassword)
            throws RepoAccessException
    {
        try
        {
            InternalSessionInfo info = _sessionRegistry.get(strLogonToken);
            IUserInfo ui = info.getUserInfo();
            ui.setPassword(strOldPassword, strNewPassword);
            return true;
        } catch (RepoAccessException rae) {
            throw rae;
        } catch (SDKException sdke) {
            throw new RepoAccessException(sdke, "SessionFacade::changePassword", RepoAccessErrors.ChangePasswordError);
        } catch (Throwable t) {
            throw new RepoAccessException(RepoAccessErrors.ChangePasswordError, "SessionFacade::changePassword",
                    t.toString());
        }
    }

    /**
     * Does nothing when ACLs are not requested or appName is empty, leaving appRightValues as
     * created. Otherwise it finds the single application object under parent id 99 whose prog id
     * matches "CrystalEnterprise." plus the app name, and copies the session user's rights on it
     * into appRightValues.
     */
    private void retrieveRights(SessionSpec sessionSpec, SessionInfo sessionInfo)
            throws RepoAccessException
    {
        try {
            if ((!sessionSpec.withACL()) || (sessionSpec.appName().equals("")))
                return;
            InternalSessionInfo info = _sessionRegistry.get(sessionInfo.logonToken());
            Query query = new Query(info.infoStore);

            query.append("SELECT SI_ID, SI_OBTYPE, SI_PARENTID, SI_PROGID");
            query.append(" FROM CI_APPOBJECTS WHERE SI_PARENTID = 99");
            // quoteLiteral doubles each single quote, so an app name such as O'Brien becomes
            // O''Brien and stays inside the literal.
            query.append(" AND SI_PROGID LIKE 'CrystalEnterprise." + quoteLiteral(sessionSpec.appName()) + "'");

            IInfoObjects infoObjects = query.execute();
            if (infoObjects == null)
                throw new Exception("IInfoObject has not been found");
            // Both zero and several matches count as not found, so an ambiguous application name
            // fails instead of picking the first row.
            if (infoObjects.size() != 1) {
                throw new Exception("IInfoObject has not been found");
            }
            IInfoObject infoObject = (IInfoObject)infoObjects.get(0);

            Query.extractRights(info.getUserId(), infoObject, sessionInfo.appRightValues());
            // The application's SI_OBTYPE is stored too, so callers learn the object type without
            // another query.
            sessionInfo.repoObjectType(Query.getIntValue(infoObject, "SI_OBTYPE"));

        }
        catch (RepoAccessException rae) {
            throw rae;
        } catch (SDKException sdke) {
            throw new RepoAccessException(sdke, "SessionFacade::retrieveRights", RepoAccessErrors.SecurityInfoError);
        } catch (Throwable t) {
            throw new RepoAccessException(RepoAccessErrors.SecurityInfoError, "SessionFacade::retrieveRights",
                    t.toString());
        }
    }

    /**
     * folderType 2 selects CI_APPOBJECTS; 1 and every other value fall back to CI_INFOOBJECTS, so
     * an unexpected type searches the info-object table instead of failing.
     */
    public boolean checkRight(String logonToken, int folderType, int objectId, int rightId, boolean withContext)
            throws RepoAccessException
    {
        try
        {
            String tableName = "";
            InternalSessionInfo session = _sessionRegistry.get(logonToken);

            switch (folderType) {
                case 1:
                    tableName = "CI_INFOOBJECTS";
                    break;
                case 2:
                    tableName = "CI_APPOBJECTS";
                    break;
                default:
                    tableName = "CI_INFOOBJECTS";
            }

            Query query = new Query(session.infoStore);

            query.append("SELECT SI_ID, SI_SECURITYINFO FROM " + tableName + " WHERE ");
            query.append("SI_ID = ");
            query.append(Integer.toString(objectId));

            IInfoObjects infoObjects = query.execute();
            if (infoObjects == null)
                throw new Exception("IInfoObject has not been found");
            if (infoObjects.size() != 1) {
                throw new Exception("IInfoObject has not been found");
            }
            IInfoObject infoObject = (IInfoObject)infoObjects.get(0);

            // checkRights takes an array of right ids and answers with a parallel array, so a
            // single-element request is built and element 0 is the answer; withContext is passed
            // through unchanged.
            return infoObject.getSecurityInfo().checkRights(new int[] { rightId }, withContext)[0];
        } catch (RepoAccessException rae) {
            throw rae;
        } catch (SDKException sdke) {
            throw new RepoAccessException(sdke, "SessionFacade::checkRight", RepoAccessErrors.SecurityInfoError);
        } catch (Throwable t) {
            throw new RepoAccessException(RepoAccessErrors.SecurityInfoError, "SessionFacade::checkRight", t.toString());
        }
    }

    /**
     * Reads the two password flags from the session user's own system object, found by user id.
     * Each property is cast to Boolean, so a missing property fails on getValue and is reported as
     * SecurityInfoError.
     */
    public PasswordStatus retrievePasswordStatus(String strLogonToken)
            throws RepoAccessException
    {
        try {
            InternalSessionInfo info = _sessionRegistry.get(strLogonToken);
            PasswordStatus status = new PasswordStatus();

            int userId = info.getUserId();
            Query query = new Query(info.infoStore);

            query.append("SELECT SI_ID, SI_CHANGEPASSWORD, SI_FORCE_PASSWORD_CHANGE ");
            query.append(" FROM CI_SYSTEMOBJECTS WHERE SI_ID = ");
            query.append(Integer.toString(userId));

            IInfoObjects infoObjects = query.execute();
            if (infoObjects == null)
                throw new Exception("IInfoObject has not been found");
            if (infoObjects.size() != 1) {
                throw new Exception("IInfoObject has not been found");
            }
            IInfoObject infoObject = (IInfoObject)infoObjects.get(0);

            IProperties properties = infoObject.properties();

            status.canChangePassword = ((Boolean)properties.getProperty("SI_CHANGEPASSWORD").getValue()).booleanValue();
            status.mustChangePassword = ((Boolean)properties.getProperty("SI_FORCE_PASSWORD_CHANGE").getValue()).booleanValue();

            return status;
        } catch (RepoAccessException rae) {
            throw rae;
        } catch (SDKException sdke) {
            throw new RepoAccessException(sdke, "SessionFacade::mustChangePassword",
                    RepoAccessErrors.SecurityInfoError);
        } catch (Throwable t) {
            throw new RepoAccessException(RepoAccessErrors.SecurityInfoError, "SessionFacade::mustChangePassword",
                    t.toString());
        }
    }

    /**
     * True only when both flags are set: a forced change the user is not allowed to perform
     * reports false. Example: canChangePassword false and mustChangePassword true gives false.
     */
    public boolean mustChangePassword(String strLogonToken)
            throws RepoAccessException
    {
        PasswordStatus status = retrievePasswordStatus(strLogonToken);
        return (status.canChangePassword) && (status.mustChangePassword);
    }

    /**
     * Answers from the cached InternalSessionInfo without building a Query here; only the registry
     * lookup can fail before it.
     */
    public UserGroups getUserGroups(String strLogonToken)
            throws RepoAccessException
    {
        try {
            InternalSessionInfo info = _sessionRegistry.get(strLogonToken);

            return info.getUserGroups();
        } catch (RepoAccessException rae) {
            throw rae;
        } catch (SDKException sdke) {
            throw new RepoAccessException(sdke, "SessionFacade::getUserGroups", RepoAccessErrors.SecurityInfoError);
        } catch (Throwable t) {
            throw new RepoAccessException(RepoAccessErrors.SecurityInfoError, "SessionFacade::getUserGroups",
                    t.toString());
        }
    }

    /**
     * Rebuilds parentGroup.subGroups as a tree of UserGroup nodes holding id and name, starting
     * from the group with parentGroup.groupId under parent id 20. Returns that same list; when the
     * group reports a null subgroup set, the field is left exactly as it was on entry.
     */
    public List getUserGroups(String strLogonToken, UserGroup parentGroup) throws RepoAccessException
    {
        StringBuffer whereClause = new StringBuffer();

        whereClause.append(" SI_PARENTID = ");
        whereClause.append("20");
        whereClause.append(" AND");
        whereClause.append(" SI_PROGID = '");
        whereClause.append("CrystalEnterprise.UserGroup");
        whereClause.append("'");

        whereClause.append("AND SI_ID=" + parentGroup.groupId);

        List groups = null;
        InternalSessionInfo session = null;
        try {
            session = _sessionRegistry.get(strLogonToken);
            Query query = new Query(session.infoStore);

            // get(0) assumes the group exists; an empty result throws here and is reported as
            // SecurityInfoError, with parentGroup left unchanged.
            IInfoObject iObject = (IInfoObject)query.getObjectsWithWhereClause(whereClause.toString(), RepoProxyConstants.SystemObjectType).get(0);

            IUserGroup userGroup = (IUserGroup)iObject;

            Set iSubGroups = userGroup.getSubGroups();
            if (iSubGroups != null)
                retrieveSubGroups(session, iSubGroups, parentGroup);
        } catch (SDKException sdke) {
            throw new RepoAccessException(sdke, "SessionFacade::getUserGroups", RepoAccessErrors.SecurityInfoError);
        } catch (Throwable t) {
            throw new RepoAccessException(RepoAccessErrors.SecurityInfoError, "SessionFacade::getUserGroups",
                    t.toString());
        }
        return parentGroup.subGroups;
    }

    /**
     * Depth first: one query per level loads all children by id, and each child is recursed into
     * before the next child is added. parentGroup.subGroups is always replaced, so an empty id set
     * yields an empty list, which ends the recursion. Example: ids {5, 7} build "... where SI_ID
     * IN ( 5, 7)".
     */
    private void retrieveSubGroups(InternalSessionInfo session, Set subGroupIds, UserGroup parentGroup)
            throws Exception
    {
        ArrayList retList = new ArrayList();

        if (subGroupIds.size() > 0) {
            String strQuery = "select SI_ID, SI_NAME, SI_PROGID, SI_USERGROUPS, SI_SUBGROUPS from CI_SYSTEMOBJECTS where SI_ID IN ( ";
            Iterator iter = subGroupIds.iterator();
            while (iter.hasNext()) {
                Integer id = (Integer)iter.next();
                // The ids are Integer objects, so string concatenation writes plain decimal
                // numbers into the IN list.
                strQuery += id;
                if (iter.hasNext()) {
                    strQuery += ", ";
                }
            }
            strQuery += ")";

            IInfoObjects infoObjects = session.infoStore.query(strQuery);
            Iterator it = infoObjects.iterator();
            while (it.hasNext()) {
                IInfoObject infoObject = (IInfoObject)it.next();
                UserGroup group = IResourceFactory.instance().createUserGroup();

                IProperties properties = infoObject.properties();
                group.groupId = ((Integer)properties.getProperty("SI_ID").getValue()).intValue();
                group.groupName = ((String)properties.getProperty("SI_NAME").getValue());

                retList.add(group);

                // Each child's subgroup set goes back into this method, so the tree is as deep as
                // the group nesting, with one query per group that has subgroups.
                retrieveSubGroups(session, ((IUserGroup)infoObject).getSubGroups(), group);
            }
        }

        parentGroup.subGroups = retList;
    }

    /**
     * Resolves the object described by objectDesc in the session's InfoStore and hands it to the
     * overload below; exceptions are not wrapped into RepoAccessException here.
     */
    public PrincipalList extractPrincipals(String strLogonToken, ObjectDesc objectDesc)
            throws Exception
    {
        InternalSessionInfo info = _sessionRegistry.get(strLogonToken);
        Query query = new Query(info.infoStore);
        IInfoObject infoObject = query.getObjectById(objectDesc.id, objectDesc.objType);

        return extractPrincipals(info, infoObject);
    }

    /**
     * Lists each principal on the object's ACL with its id, role id, name and rights. When the
     * object has no security info or no principal collection, the list comes back empty with objId
     * not set; otherwise objId is the object's id.
     */
    public PrincipalList extractPrincipals(InternalSessionInfo info, IInfoObject infoObj)
            throws Exception
    {
        ISecurityInfo secInfo = infoObj.getSecurityInfo();

        PrincipalList plt = IResourceFactory.instance().createPrincipalList();

        if (secInfo == null)
            return plt;
        IObjectPrincipals iobjs = secInfo.getObjectPrincipals();
        if (iobjs == null)
            return plt;
        for (Iterator iope = iobjs.iterator(); iope.hasNext(); )
        {
            Principal pe = IResourceFactory.instance().createPrincipal();

            IObjectPrincipal iop = (IObjectPrincipal)iope.next();

            pe.principalId = iop.getID();
            pe.principalRole = iop.getRole().getID();
            pe.principalName = iop.getName();

            // Query.extractRights copies this principal's rights into the Principal's rights map.
            Query.extractRights(iop, pe.rights.items);

            plt.collection.add(pe);
        }
        plt.objId = infoObj.getID();

        return plt;
    }

    /**
     * Returns the member user ids of one group in ascending order. The HashSet collapses
     * duplicates, and the result wraps the sorted array through Arrays.asList, so it is
     * fixed-size: callers cannot add or remove entries.
     */
    public List getUsersByGroup(String strLogonToken, int groupId)
            throws Exception
    {
        InternalSessionInfo iSession = _sessionRegistry.get(strLogonToken);
        Query query = new Query(iSession.infoStore);

        query.append(" SELECT SI_GROUP_MEMBERS FROM CI_SYSTEMOBJECTS");
        query.append(" WHERE SI_KIND='UserGroup' and SI_ID=" + groupId);

        Set groupMember = new HashSet();

        IInfoObjects infoObjs = query.execute();

        for (Iterator objects = infoObjs.iterator(); objects.hasNext(); )
        {
            IInfoObject infoObj = (IInfoObject)objects.next();

            Integer oid = null;

            // A row of kind User contributes its own id; any other row is treated as a group and
            // contributes all its member user ids.
            if (infoObj.getKind().equalsIgnoreCase("User")) {
                oid = new Integer(infoObj.getID());
                groupMember.add(oid);
            } else {
                groupMember.addAll(((IUserGroup)infoObj).getUsers());
            }
        }
        Object[] idArray = groupMember.toArray();
        Arrays.sort(idArray);

        return Arrays.asList(idArray);
    }

    /**
     * Joins memberAr into a comma list, for example [3, 9] gives "3,9", and fetches those ids
     * restricted to kind User and ordered by name, so ids of groups or of missing objects simply
     * return nothing. Null or empty input returns an empty list without touching the registry.
     */
    public List extractUserByIds(String strLogonToken, List memberAr)
            throws Exception
    {
        List userList = new ArrayList();

        boolean flagStart = true;
        StringBuffer whereClause = new StringBuffer("");

        if ((memberAr != null) && (memberAr.size() > 0))
        {
            for (int ii = 0; ii < memberAr.size(); ii++) {
                if (!flagStart)
                    whereClause.append(",");
                else {
                    flagStart = false;
                }
                whereClause.append(memberAr.get(ii));
            }

            InternalSessionInfo iSession = _sessionRegistry.get(strLogonToken);

            Query query = new Query(iSession.infoStore);

            query.append(" SELECT SI_ID, SI_NAME,SI_USERFULLNAME, SI_EMAIL_ADDRESS,SI_DESCRIPTION, SI_ENABLED, SI_ALIASES FROM CI_SYSTEMOBJECTS");
            query.append(" WHERE SI_ID IN (" + whereClause + ")");
            query.append(" AND SI_KIND = 'User'");
            query.append(" ORDER BY SI_NAME");

            IInfoObjects infoObjs = query.execute();

            for (Iterator objects = infoObjs.iterator(); objects.hasNext(); )
            {
                IInfoObject infoObject = (IInfoObject)objects.next();

                userList.add((IUser)infoObject);
            }
        }
        return userList;
    }

    /**
     * Fetches all users in batches: each round asks for users with SI_ID greater than the highest
     * id seen so far, starting from -999. Example: if a round returns ids 12 and 40, the next asks
     * for SI_ID >40. The loop ends only when a round returns no rows, so there is always one final
     * empty query.
     */
    public List getAllUsers(String strLogonToken)
            throws Exception
    {
        int result = -999;
        List members = new ArrayList();
        // fetch users in batches, each one starting after the highest id seen so far
        do {
            // The registry is consulted on every round, so a token closed while the loop runs
            // makes the next round fail.
            InternalSessionInfo iSession = _sessionRegistry.get(strLogonToken);

            Query query = new Query(iSession.infoStore);

            query.append("SELECT");
            query.append(" SI_ID, SI_NAME from CI_SYSTEMOBJECTS");
            query.append(" WHERE SI_KIND = 'User'");
            query.append("AND SI_ID >" + Integer.toString(result));

            IInfoObjects infoObjs = query.execute();
            for (Iterator objects = infoObjs.iterator(); objects.hasNext(); )
            {
                IInfoObject infoObject = (IInfoObject)objects.next();

                IUser user = (IUser)infoObject;

                members.add(user);
                if (user.getID() > result) {
                    result = user.getID();
                }

            }

            if (infoObjs.size() == 0)
                break;
        }
        while (true);
        return members;
    }

    /**
     * Returns a map with the users found under USER_BATCH_LIST and a continuation id under
     * NEXT_BATCH_INDEX. The query pages over the selected group rows: at most maxRetSize rows,
     * ordered by id, above startId when startId is positive.
     */
    public Map extractUsersByGroup(String strLogonToken, int groupId, int maxRetSize, int startId)
            throws Exception
    {
        InternalSessionInfo iSession = _sessionRegistry.get(strLogonToken);

        Query query = new Query(iSession.infoStore);

        query.append(" select TOP " + maxRetSize + " si_kind, si_group_members from ci_systemobjects");
        query.append(" where si_id in (" + groupId + ") and si_kind = 'UserGroup'");

        // A startId of zero or less means a first call, so no lower bound on the id is added.
        if (startId > 0) {
            query.append(" and  si_id > " + startId);
        }
        query.append(" order by si_id");

        Set groupMember = new HashSet();

        IInfoObjects infoObjs = query.execute();

        for (Iterator objects = infoObjs.iterator(); objects.hasNext(); )
        {
            IInfoObject infoObj = (IInfoObject)objects.next();

            Integer oid = null;

            if (infoObj.getKind().equalsIgnoreCase("User")) {
                oid = new Integer(infoObj.getID());
                groupMember.add(oid);
            } else {
                groupMember.addAll(((IUserGroup)infoObj).getUsers());
            }
        }

        List userList = new ArrayList();
        // getUsersById runs only when members were found, so the IN list it builds is never empty.
        if (groupMember.size() > 0) {
            userList = getUsersById(iSession, groupMember);
        }

        Map groupMap = new HashMap();
        int lastChecked = 0;
        // A continuation id is set only when fewer rows came back than the total result size: with
        // 3 of 10 rows, it is the id of the third row; otherwise it stays 0, which tells the
        // caller there is no further batch.
        if (infoObjs.size() < infoObjs.getResultSize()) {
            lastChecked = ((IInfoObject)infoObjs.get(infoObjs.size() - 1)).getID();
        }
        groupMap.put(RepoProxyConstants.USER_BATCH_LIST, userList);
        groupMap.put(RepoProxyConstants.NEXT_BATCH_INDEX, new Integer(lastChecked));

        return groupMap;
    }

    /**
     * Fetches user objects for a non-empty set of ids. Example: {4, 8} builds "select SI_ID,
     * SI_NAME, SI_ENABLED, SI_ALIASES from ci_systemobjects where si_id in (4,8) and si_kind =
     * 'User'". Ids that are not users return nothing, and the query has no ORDER BY, so the list
     * follows whatever order the store returns.
     */
    private List getUsersById(InternalSessionInfo iSession, Set idSet)
            throws Exception
    {
        StringBuffer whereClause = new StringBuffer("");
        boolean flagStart = true;
        for (Iterator iter = idSet.iterator(); iter.hasNext(); )
        {
            if (!flagStart)
                whereClause.append(",");
            else {
                flagStart = false;
            }
            whereClause.append((Integer)iter.next());
        }

        String strQuery = "select SI_ID, SI_NAME, SI_ENABLED, SI_ALIASES from ci_systemobjects";
        // The prefix is inserted after the loop, once the id list is complete, so the joined ids
        // end up inside the parentheses.
        whereClause.insert(0, "si_id in (");
        whereClause.append(")");
        whereClause.append(" and si_kind = 'User'");
        strQuery += " where " + whereClause;

        IInfoObjects infoObjs = iSession.infoStore.query(strQuery);

        List userList = new ArrayList();

        for (Iterator objects = infoObjs.iterator(); objects.hasNext(); )
        {
            IInfoObject infoObject = (IInfoObject)objects.next();

            IUser user = (IUser)infoObject;
            userList.add(user);
        }
        return userList;
    }

    /**
     * Returns every user group under parent id 20 as a UserGroup tree. Each group with a non-empty
     * subgroup set is filled recursively through retrieveSubGroups; users themselves are not
     * queried.
     */
    public List extractAllPrincipals(String strLogonToken)
            throws Exception
    {
        InternalSessionInfo info = _sessionRegistry.get(strLogonToken);
        StringBuffer whereClause = new StringBuffer();

        whereClause.append(" SI_PARENTID = ");
        whereClause.append("20");
        whereClause.append(" AND");
        whereClause.append(" SI_PROGID = '");
        whereClause.append("CrystalEnterprise.UserGroup");
        whereClause.append("'");

        Query query = new Query(info.infoStore);

        Iterator iter = query.getObjectsWithWhereClause(whereClause.toString(), RepoProxyConstants.SystemObjectType).iterator();
        List lst = new ArrayList();
        while (iter.hasNext()) {
            IInfoObject infoObj = (IInfoObject)iter.next();
            UserGroup group = IResourceFactory.instance().createUserGroup();

            IProperties properties = infoObj.properties();
            group.groupId = ((Integer)properties.getProperty("SI_ID").getValue()).intValue();
            group.groupName = ((String)properties.getProperty("SI_NAME").getValue());

            Set subgroups = ((IUserGroup)infoObj).getSubGroups();
            // Groups with no subgroups skip retrieveSubGroups, so their subGroups keeps whatever
            // value the factory gave it.
            if ((subgroups != null) && (subgroups.size() > 0))
                retrieveSubGroups(info, subgroups, group);
            lst.add(group);
        }
        return lst;
    }

    /**
     * Turns each already-fetched application object, such as a row from getApplicationObjects,
     * into an Application carrying the given user's rights. hasRights is set from whether the View
     * system right is granted.
     */
    public List extractApplicationsByUser(IInfoObjects infoObjects, int userId)
            throws Exception
    {
        Iterator it = infoObjects.iterator();
        List retList = new ArrayList();

        while (it.hasNext()) {
            IInfoObject infoObject = (IInfoObject)it.next();
            Application application = IResourceFactory.instance().createApplication();

            application.id = infoObject.getID();
            application.name = infoObject.getTitle();
            application.description = infoObject.getDescription();
            application.cuid = infoObject.getCUID();
            application.repoObjectType = Query.getIntValue(infoObject, "SI_OBTYPE");

            Query.extractRights(userId, infoObject, application.rights.items);
            // The rights object is stamped with the application's id and type, so it can be used
            // apart from the Application it came in.
            application.rights.setObjectId(application.id);
            application.rights.setRepoObjectType(application.repoObjectType);
            application.setHasRights(application.rights.isSystemRightGranted(RepoProxyConstants.SecurityID.SEC_ID_ViewRight));

            retList.add(application);
        }

        return retList;
    }

    private void computeEffectiveRights(ISecurityRights rights, ISecurityRights inheritedRights, Map effectiveRights)
    {
        Iterator it = rights.iterator();
        while (it.hasNext()) {
            ISecurityRight right = (ISecurityRight)it.next();

            Byte value = null;

            boolean bIsGranted = right.isGranted();
            value = new Byte((byte)(bIsGranted ? 1 : 0));
            effectiveRights.put(new Integer(right.getID()), value);
        }
        it = inheritedRights.iterator();
        while (it.hasNext()) {
            ISecurityRight right = (ISecurityRight)it.next();

            Byte value = null;

            value = (Byte)effectiveRights.get(new Integer(right.getID()));
            if (value == null) {
                boolean bIsGranted = right.isGranted();
                value = new Byte((byte)(bIsGranted ? 1 : 0));

                effectiveRights.put(new Integer(right.getID()), value);
            }
            else if (value.byteValue() != ((right.isGranted()) ? 1 : 0))
            {
                effectiveRights.put(new Integer(right.getID()), new Byte((byte)0));
            }
        }
    }

    /**
     * Returns the known rights of the object's type, together with its type, id and the given
     * user's rights on it. The objectType parameter is not read; the type comes from SI_OBTYPE.
     */
    public ObjectRights getObjectRightsByUser(IInfoObject infoObject, int userId, int objectType)
            throws RepoAccessException
    {
        ObjectRights objRights = IResourceFactory.instance().createObjectRights();

        ISecurityInfo secInfo = infoObject.getSecurityInfo();
        try
        {
            IRightID[] rightIds = secInfo.getKnownRights();

            objRights.setRepoObjectType(Query.getIntValue(infoObject, "SI_OBTYPE"));
            objRights.setObjectId(infoObject.getID());
            objRights.setKnownRights(rightIds);

            Query.extractRights(userId, infoObject, objRights.items);
            return objRights;
        } catch (SDKException sdke) {
            throw new RepoAccessException(sdke, "SessionFacade::getObjectRightsByGroup",
                    RepoAccessErrors.SecurityInfoError);
        } catch (Throwable t) {
            throw new RepoAccessException(RepoAccessErrors.SecurityInfoError, "SessionFacade::getObjectRightsByGroup",
                    t.toString());
        }
    }

    /**
     * Returns the properties of the first user with this id, or null when no object of kind User
     * has it, for example when the id belongs to a group.
     */
    public IProperties getUser(InternalSessionInfo iSession, int userId) throws Exception {
        Query query = new Query(iSession.infoStore);

        query.append(" SELECT SI_ID, SI_NAME, SI_OWNER, SI_OWNERID, SI_CREATION_TIME from CI_SYSTEMOBJECTS");
        query.append(" WHERE SI_KIND = 'User'");
        query.append(" AND SI_ID = " + userId);

        IInfoObjects infoObjects = query.execute();
        IProperties properties = null;

        Iterator it = infoObjects.iterator();
        while (it.hasNext()) {
            IInfoObject infoObject = (IInfoObject)it.next();
            properties = infoObject.properties();
            break;
        }

        return properties;
    }

    /**
     * Builds an Application for each object. hasRights is set to true only when the group has its
     * own ACL entry there and the merged explicit and inherited View right equals 1; otherwise
     * setHasRights is not called and the factory default stays.
     */
    public List extractApplicationsByGroup(IInfoObjects infoObjects, int groupId)
            throws Exception
    {
        Iterator it = infoObjects.iterator();
        List retList = new ArrayList();
        IObjectPrincipal principal = null;
        while (it.hasNext()) {
            IInfoObject infoObject = (IInfoObject)it.next();
            principal = null;
            try {
                // An SDKException from the principal lookup is swallowed and leaves principal
                // null, so that object is listed without rights instead of failing the whole list.
                principal = infoObject.getSecurityInfo().getAnyPrincipal(groupId);
            }
            catch (SDKException e)
            {
            }
            Application application = IResourceFactory.instance().createApplication();

            application.id = infoObject.getID();
            application.name = infoObject.getTitle();
            application.description = infoObject.getDescription();
            application.cuid = infoObject.getCUID();

            application.repoObjectType = Query.getIntValue(infoObject, "SI_OBTYPE");

            // The id comparison makes sure the principal that came back is the requested group
            // itself before its rights are used.
            if ((principal != null) && (principal.getID() == groupId)) {
                boolean isGranted = false;

                ISecurityRights inheritedRights = principal.getInheritedRights();

                Map effectiveRights = computeEffectiveRights(principal.getRights(), inheritedRights);

                Byte value = (Byte)effectiveRights.get(new Integer(RepoProxyConstants.SecurityID.SEC_ID_ViewRight));
                if ((value != null) && (value.intValue() == 1)) {
                    isGranted = true;
                    application.setHasRights(isGranted);
                }
            }
            retList.add(application);
        }

        return retList;
    }

    /**
     * Selects every column of all application objects under parent id 99, ordered by name, as
     * input for extractApplicationsByUser or extractApplicationsByGroup.
     */
    public IInfoObjects getApplicationObjects(String strLogonToken) throws Exception
    {
        InternalSessionInfo iSession = _sessionRegistry.get(strLogonToken);

        Query query = new Query(iSession.infoStore);

        query.append("SELECT * FROM CI_APPOBJECTS WHERE ");
        query.append(" SI_PARENTID = 99");
        query.append(" ORDER BY SI_NAME");

        return query.execute();
    }

    /**
     * Always fills type, kind, id and known rights; when the principal has no entry on the object,
     * items stays as the factory created it. With a principal, rightMode chooses between explicit
     * rights only and the merged result of computeEffectiveRights.
     */
    public ObjectRights getObjectRightsByPrincipal(IInfoObject infoObject, int principalId, int rightMode)
            throws RepoAccessException
    {
        ObjectRights objRights = IResourceFactory.instance().createObjectRights();

        ISecurityInfo secInfo = infoObject.getSecurityInfo();
        try {
            IRightID[] rightIds = secInfo.getKnownRights();

            IObjectPrincipal iop = null;
            iop = secInfo.getAnyPrincipal(principalId);

            objRights.setRepoObjectType(Query.getIntValue(infoObject, "SI_OBTYPE"));
            objRights.setObjectKind(infoObject.getKind());
            objRights.setObjectId(infoObject.getID());
            objRights.setKnownRights(rightIds);
            if (iop == null) {
                return objRights;
            }

            ISecurityRights explicitRights = iop.getRights();
            // type 1: explicit rights only; otherwise explicit merged with inherited
            if (rightMode == RepoProxyConstants.RightMode.EXPLICIT_RIGHT) {
                if (explicitRights != null) {
                    Iterator it = explicitRights.iterator();
                    while (it.hasNext()) {
                        ISecurityRight right = (ISecurityRight)it.next();

                        Byte value = null;

                        boolean bIsGranted = right.isGranted();
                        value = new Byte((byte)(bIsGranted ? 1 : 0));
                        // Each explicit right is stored as 1 when granted and 0 when not.
                        objRights.items.put(new Integer(right.getID()), value); }
                }
                return objRights;
            }
            ISecurityRights inheritedRights = null;
            inheritedRights = iop.getInheritedRights();

            // items is replaced, not merged: the map from computeEffectiveRights is a new HashMap,
            // and it holds both explicit and inherited rights.
            objRights.items = ((HashMap)computeEffectiveRights(explicitRights, inheritedRights)); } catch (SDKException sdke) {
            throw new RepoAccessException(sdke, "SessionFacade::getObjectRightsByPrincipal",
                    RepoAccessErrors.SecurityInfoError); } catch (Throwable t) {
            throw new RepoAccessException(RepoAccessErrors.SecurityInfoError,
                    "SessionFacade::getObjectRightsByPrincipal", t.toString());
        }

        return objRights;
    }

    /**
     * Merges explicit rights with inherited ones into a new map from right id to 1 (granted) or 0
     * (not granted). Explicit values are written first; an inherited right fills an id that is
     * still missing, and when both exist and disagree the result is 0. Examples: inherited grant
     * alone gives 1; explicit deny with inherited grant gives 0.
     */
    private Map computeEffectiveRights(ISecurityRights rights, ISecurityRights inheritedRights)
    {
        Map effectiveRights = new HashMap();

        Iterator it = rights.iterator();
        while (it.hasNext()) {
            ISecurityRight right = (ISecurityRight)it.next();

            Byte value = null;

            boolean bIsGranted = right.isGranted();
            value = new Byte((byte)(bIsGranted ? 1 : 0));
            effectiveRights.put(new Integer(right.getID()), value);
        }

        // an inherited denial overrides an explicit grant
        it = inheritedRights.iterator();
        while (it.hasNext()) {
            ISecurityRight right = (ISecurityRight)it.next();

            Byte value = null;

            value = (Byte)effectiveRights.get(new Integer(right.getID()));
            if (value == null) {
                boolean bIsGranted = right.isGranted();
                value = new Byte((byte)(bIsGranted ? 1 : 0));

                effectiveRights.put(new Integer(right.getID()), value);
            }
            else if (value.byteValue() != ((right.isGranted()) ? 1 : 0))
            {
                // Any disagreement gives 0, so the rule also covers an explicit denial paired with
                // an inherited grant; agreeing values keep the explicit entry.
                effectiveRights.put(new Integer(right.getID()), new Byte((byte)0));
            }
        }

        return effectiveRights;
    }

    /**
     * Maps the store type to its table: SystemObjectType to CI_SYSTEMOBJECTS,
     * ApplicationObjectType to CI_APPOBJECTS, InfoObjectType to CI_INFOOBJECTS, and any other
     * value throws. Returns the first matching object, or null when the id is not found.
     */
    public IInfoObject getObjectsInfoObject(String strLogonToken, int infoStoType, int objectId)
            throws Exception
    {
        String tableName = "CI_INFOOBJECTS";

        switch (infoStoType) {
            case RepoProxyConstants.SystemObjectType:
                tableName = "CI_SYSTEMOBJECTS";
                break;
            case RepoProxyConstants.ApplicationObjectType:
                tableName = "CI_APPOBJECTS";
                break;
            case RepoProxyConstants.InfoObjectType:
                break;
            default:
                throw new Exception("Invalid folder type");
        }

        InternalSessionInfo info = _sessionRegistry.get(strLogonToken);
        Query query = new Query(info.infoStore);

        query.append("SELECT SI_ID,SI_NAME, SI_OBTYPE, SI_PARENTID, SI_PATH, SI_SECURITY_INFO FROM ");
        query.append(tableName);
        query.append(" WHERE SI_ID =" + objectId);

        IInfoObjects infoObjects = query.execute();

        IInfoObject infoObject = null;
        if (infoObjects.size() > 0)
            infoObject = (IInfoObject)infoObjects.get(0);
        return infoObject;
    }

    /**
     * Adds every principal id from pList to the object's ACL and commits. Only the ids are
     * applied: roles and rights inside pList are not copied. When the object has no security info
     * or no principal collection, it returns without committing.
     */
    public void setPrincipals(String strLogonToken, ObjectDesc objDesc, PrincipalList pList)
            throws Exception
    {
        try
        {
            InternalSessionInfo info = _sessionRegistry.get(strLogonToken);
            Query query = new Query(info.infoStore);
            InfoObjectHolder holder = new InfoObjectHolder();
            InfoObjectsHolder holders = new InfoObjectsHolder();
            // The holder form of getObjectById yields both the object and the collection it came
            // from; commit takes the collection, which is why holders.value is committed at the
            // end.
            query.getObjectById(objDesc.id, objDesc.objType, holder, holders);
            IInfoObject infoObject = holder.value;

            ISecurityInfo secInfo = infoObject.getSecurityInfo();

            if (secInfo == null) {
                return;
            }
            IObjectPrincipals iobjs = secInfo.getObjectPrincipals();
            if (iobjs == null) {
                return;
            }
            Iterator i = pList.collection.iterator();
            while (i.hasNext()) {
                Principal pe = (Principal)i.next();
                iobjs.add(pe.principalId);
            }

            info.infoStore.commit(holders.value); } catch (RepoAccessException rae) {
            throw rae;
        } catch (SDKException sdke) {
            throw new RepoAccessException(sdke, "SessionFacade::getObjectPrincipalsById",
                    RepoAccessErrors.SecurityInfoError);
        } catch (Throwable t) {
            throw new RepoAccessException(RepoAccessErrors.SecurityInfoError, "SessionFacade::getObjectPrincipalsById",
                    t.toString());
        }
    }

    /**
     * Wraps the numeric id in an ObjectIdentifier and delegates, so both forms share one lookup
     * path.
     */
    public PrincipalList getObjectPrincipalsById(String strLogonToken, int objectId, int objectType)
            throws RepoAccessException
    {
        return getObjectPrincipalsById(strLogonToken, new ObjectIdentifier(objectId), objectType);
    }

    /**
     * Resolves the object and lists its ACL through extractPrincipals. An object that is not found
     * makes extractPrincipals fail on the null reference, which is reported as SecurityInfoError.
     */
    public PrincipalList getObjectPrincipalsById(String strLogonToken, ObjectIdentifier id, int objectType)
            throws RepoAccessException
    {
        try
        {
            InternalSessionInfo info = _sessionRegistry.get(strLogonToken);
            int userId = info.getUserId();
            Query query = new Query(info.infoStore);
            IInfoObject infoObject = query.getObjectById(id, objectType);
            return extractPrincipals(info, infoObject); } catch (RepoAccessException rae) {
            throw rae;
        } catch (SDKException sdke) {
            throw new RepoAccessException(sdke, "SessionFacade::getObjectPrincipalsById",
                    RepoAccessErrors.SecurityInfoError);
        } catch (Throwable t) {
            throw new RepoAccessException(RepoAccessErrors.SecurityInfoError, "SessionFacade::getObjectPrincipalsById",
                    t.toString());
        }
    }

    /**
     * Same as the id version, but looks the object up by CUID; an unknown CUID ends in
     * SecurityInfoError the same way.
     */
    public PrincipalList getObjectPrincipalsByCuid(String strLogonToken, String objectCuid, int objectType)
            throws RepoAccessException
    {
        try
        {
            InternalSessionInfo info = _sessionRegistry.get(strLogonToken);
            int userId = info.getUserId();

            Query query = new Query(info.infoStore);
            IInfoObject infoObject = query.getObjectByCuid(objectCuid, objectType);

            return extractPrincipals(info, infoObject); } catch (RepoAccessException rae) {
            throw rae;
        } catch (SDKException sdke) {
            throw new RepoAccessException(sdke, "SessionFacade::getObjectPrincipalsByCuid",
                    RepoAccessErrors.SecurityInfoError);
        } catch (Throwable t) {
            throw new RepoAccessException(RepoAccessErrors.SecurityInfoError, "SessionFacade::getObjectPrincipalsByCuid",
                    t.toString());
        }
    }

    public boolean checkObjectExistence(String strLogonToken, int objectId, int objectType)
            throws RepoAccessException
    {
        return checkObjectExistence(strLogonToken, new ObjectIdentifier(objectId), objectType);
    }

    /**
     * Returns true when getObjectById returns an object. SDK errors propagate as RepositoryError,
     * while any other Exception from the lookup is taken to mean the object is absent and yields
     * false.
     */
    public boolean checkObjectExistence(String strLogonToken, ObjectIdentifier id, int objectType)
            throws RepoAccessException
    {
        try
        {
            InternalSessionInfo info = _sessionRegistry.get(strLogonToken);
            Query query = new Query(info.infoStore);

            try {
                IInfoObject infoObject = query.getObjectById(id, objectType);
                return infoObject != null;
            }
            catch (SDKException sdke)
            {
                // SDKException is caught before the generic handler and rethrown, so repository
                // failures are reported instead of being read as "object not found".
                throw sdke;
            }
            catch (Exception exc)
            {
            }
            return false;
        } catch (RepoAccessException rae) {
            throw rae;
        } catch (SDKException sdke) {
            throw new RepoAccessException(sdke, "SessionFacade::checkObjectExistence",
                    RepoAccessErrors.RepositoryError);
        } catch (Throwable t) {
            throw new RepoAccessException(RepoAccessErrors.RepositoryError, "SessionFacade::checkObjectExistence",
                    t.toString());
        }
    }

    /**
     * Copies id, name, CUID, description and type from the user's properties. When withRights is
     * set, the session user's rights on this user object are added, and parentGroupIds always
     * comes from the SI_USERGROUPS property.
     */
    private void extractRepoUserInfo(InternalSessionInfo info, IInfoObject infoObject, RepoUserInfo userInfo, boolean withRights)
            throws Exception
    {
        IProperties properties = infoObject.properties();

        userInfo.id = Query.getIntValue(properties, "SI_ID");
        userInfo.name = Query.getStringValue(properties, "SI_NAME");
        userInfo.cuid = Query.getStringValue(properties, "SI_CUID");
        userInfo.description = Query.getStringValue(properties, "SI_DESCRIPTION");
        userInfo.repoObjectType = Query.getIntValue(properties, "SI_OBTYPE");

        if (withRights) {
            Query.extractRights(info.getUserId(), infoObject, userInfo.rights.items);
            userInfo.rights.setObjectId(userInfo.id);
        }

        userInfo.parentGroupIds = new LongCollectionExtractor(infoObject, "SI_USERGROUPS").get();
    }

    /**
     * Same copying as extractRepoUserInfo, applied to a user group; the group's own parent groups
     * also come from SI_USERGROUPS.
     */
    private void extractRepoGroupInfo(InternalSessionInfo info, IInfoObject infoObject, RepoGroupInfo groupInfo, boolean withRights)
            throws Exception
    {
        IProperties properties = infoObject.properties();

        groupInfo.id = Query.getIntValue(properties, "SI_ID");
        groupInfo.name = Query.getStringValue(properties, "SI_NAME");
        groupInfo.cuid = Query.getStringValue(properties, "SI_CUID");
        groupInfo.description = Query.getStringValue(properties, "SI_DESCRIPTION");
        groupInfo.repoObjectType = Query.getIntValue(properties, "SI_OBTYPE");

        if (withRights) {
            Query.extractRights(info.getUserId(), infoObject, groupInfo.rights.items);
            groupInfo.rights.setObjectId(groupInfo.id);
        }

        groupInfo.parentGroupIds = new LongCollectionExtractor(infoObject, "SI_USERGROUPS").get();
    }

    /**
     * Returns users, groups or both, each with basic properties and, when withRights is set, the
     * session user's rights on them. Example: flags 3 builds "... WHERE SI_KIND='User'  OR
     * SI_KIND='UserGroup'". Callers must set at least one of the two bits, otherwise the statement
     * ends right after WHERE.
     */
    public RepoUserAndGroupInfo getUserAndGroupInfo(String strLogonToken, int userAndGroupFlags, boolean withRights)
            throws Exception
    {
        try {
            InternalSessionInfo info = _sessionRegistry.get(strLogonToken);

            Query query = new Query(info.infoStore);

            // flag 0x1 selects users, flag 0x2 selects user groups
            query.append("SELECT * FROM CI_SYSTEMOBJECTS WHERE ");
            if ((userAndGroupFlags & 0x1) != 0) {
                query.append("SI_KIND='User' ");
            }
            if ((userAndGroupFlags & 0x2) != 0) {
                if ((userAndGroupFlags & 0x1) != 0)
                    query.append(" OR ");
                query.append("SI_KIND='UserGroup'");
            }
            IInfoObjects infoObjects = query.execute();

            if (infoObjects == null)
                throw new Exception("ISInfoObjects not retrieved");
            RepoUserAndGroupInfo userAndGroupInfo = IResourceFactory.instance().createRepoUserAndGroupInfo();

            for (int index = 0; index < infoObjects.size(); index++) {
                IInfoObject infoObject = (IInfoObject)infoObjects.get(index);

                // SI_KIND decides which list a row joins; rows of any other kind are skipped.
                String kind = Query.getStringValue(infoObject, "SI_KIND");
                if (kind.equals("User")) {
                    RepoUserInfo userInfo = IResourceFactory.instance().createRepoUserInfo();
                    extractRepoUserInfo(info, infoObject, userInfo, withRights);
                    userAndGroupInfo.userList.add(userInfo);
                }
                else if (kind.equals("UserGroup")) {
                    RepoGroupInfo groupInfo = IResourceFactory.instance().createRepoGroupInfo();
                    extractRepoGroupInfo(info, infoObject, groupInfo, withRights);
                    userAndGroupInfo.groupList.add(groupInfo);
                }
            }
            return userAndGroupInfo; } catch (RepoAccessException rae) {
            throw rae;
        } catch (SDKException sdke) {
            throw new RepoAccessException(sdke, "SessionFacade::getUserAndGroupInfo", RepoAccessErrors.RepositoryError);
        } catch (Throwable t) {
            throw new RepoAccessException(RepoAccessErrors.RepositoryError, "SessionFacade::getUserAndGroupInfo",
                    t.toString());
        }
    }

    public ObjectRights getObjectRights(String strLogonToken, int objectId, int objectType)
            throws RepoAccessException
    {
        return getObjectRights(strLogonToken, new ObjectIdentifier(objectId), objectType);
    }

    /**
     * Returns only the session user's rights on the object, with its type and id; known rights are
     * not filled here. An object that is not found raises "IInfoObject has not been found",
     * reported as SecurityInfoError.
     */
    public ObjectRights getObjectRights(String strLogonToken, ObjectIdentifier id, int objectType)
            throws RepoAccessException
    {
        try
        {
            InternalSessionInfo info = _sessionRegistry.get(strLogonToken);
            int userId = info.getUserId();
            Query query = new Query(info.infoStore);

            IInfoObject infoObject = query.getObjectById(id, objectType);
            if (infoObject == null)
                throw new Exception("IInfoObject has not been found");
            ObjectRights objRights = IResourceFactory.instance().createObjectRights();

            objRights.setRepoObjectType(Query.getIntValue(infoObject, "SI_OBTYPE"));

            Query.extractRights(userId, infoObject, objRights.items);
            objRights.setObjectId(infoObject.getID());

            return objRights; } catch (RepoAccessException rae) {
            throw rae;
        } catch (SDKException sdke) {
            throw new RepoAccessException(sdke, "SessionFacade::getObjectRights", RepoAccessErrors.SecurityInfoError);
        } catch (Throwable t) {
            throw new RepoAccessException(RepoAccessErrors.SecurityInfoError, "SessionFacade::getObjectRights",
                    t.toString());
        }
    }

    /**
     * For the group groupId and every group matched by the ANCESTORS clause on the UserGroup-User
     * relation, builds an ObjectPrincipalRight showing how one right applies on infoObject.
     * rightInheritedFlag 0 asks for the effective right through getInheritedRight; any other value
     * reads only the group's explicit right. Rows that are not user groups are skipped.
     */
    public List getGroupInheritance(String strLogonToken, IInfoObject infoObject, SecurityRight right, int groupId, int rightInheritedFlag)
            throws RepoAccessException
    {
        List retList = new ArrayList();

        ArrayList siblings = null;
        Iterator child = null;
        try
        {
            InternalSessionInfo info = _sessionRegistry.get(strLogonToken);

            Query query = new Query(info.infoStore);
            ISecurityInfo secInfo = infoObject.getSecurityInfo();
            IObjectPrincipals objPrincipals = secInfo.getObjectPrincipals();

            StringBuffer where = new StringBuffer();
            where.append("SELECT SI_ID, SI_NAME, SI_KIND, SI_SUBGROUPS, SI_SECURITYINFO FROM CI_SYSTEMOBJECTS WHERE ");
            where.append("ANCESTORS(\"SI_NAME='UserGroup-User'\", \"SI_ID = " + groupId + "\") OR ");
            where.append(" SI_ID=" + groupId);

            IInfoObjects result = query.execute(where.toString());
            for (child = result.iterator(); child.hasNext(); )
            {
                IInfoObject object = (IInfoObject)child.next();
                if (object.getKind().equalsIgnoreCase("UserGroup"))
                {
                    int id = object.getID();

                    ObjectPrincipalRight newObj = new ObjectPrincipalRight();

                    newObj.setPrincipalId(id);
                    newObj.setPrincipalName(object.getTitle());

                    // The group's subgroup ids are exposed as its siblings array.
                    siblings = new ArrayList(((IUserGroup)object).getSubGroups());
                    newObj.setSibling(siblings.toArray());

                    if (rightInheritedFlag == 0) {
                        ISecurityRight iattr = getInheritedRight(objPrincipals, secInfo, id, right);
                        if (iattr != null) {
                            newObj.setEffectiveRight(new SecurityRight(iattr));
                        }
                        else if (!right.isGranted())
                        {
                            SecurityRight r = new SecurityRight(false, right.getDescription(), false, true, right.getID());

                            newObj.setEffectiveRight(r);
                        }
                    } else {
                        // getAnyPrincipal is expected to return an entry for every listed group; a
                        // null would fail on getRights and be reported as SecurityInfoError.
                        IObjectPrincipal pr = secInfo.getAnyPrincipal(id);
                        ISecurityRights rs = pr.getRights();

                        if (rs != null) {
                            ISecurityRight explicitRight = rs.get(right.getID());
                            if (explicitRight != null) {
                                newObj.setExplicitRight(new SecurityRight(explicitRight));
                            }

                        }

                    }

                    retList.add(newObj);
                }
            }
            return retList; } catch (SDKException sdke) {
            throw new RepoAccessException(sdke, "SessionFacade::getRightsInheritance",
                    RepoAccessErrors.SecurityInfoError);
        } catch (Throwable t) {
            t.printStackTrace();
            throw new RepoAccessException(RepoAccessErrors.SecurityInfoError, "SessionFacade::getRightsInheritance",
                    t.toString());
        }
        finally
        {
            siblings = null;
            child = null;
        }
    }

    /**
     * Returns only the rights the principal inherits on infoObject, each stored as 1 or 0 by right
     * id, together with the object id and its known rights. A principal with no entry fails on
     * getInheritedRights and is reported as SecurityInfoError.
     */
    public ObjectRights getRightsInheritance(String strLogonToken, IInfoObject infoObject, int groupId, int principalId, int rightFlag)
            throws RepoAccessException
    {
        ObjectRights objRights = IResourceFactory.instance().createObjectRights();
        try
        {
            ISecurityInfo secInfo = infoObject.getSecurityInfo();
            IRightID[] rightIds = secInfo.getKnownRights();

            ISecurityRights inheritedRights = secInfo.getAnyPrincipal(principalId).getInheritedRights();

            Iterator it = inheritedRights.iterator();
            while (it.hasNext()) {
                ISecurityRight right = (ISecurityRight)it.next();
                objRights.items.put(new Integer(right.getID()), new Byte((byte)(right.isGranted() ? 1 : 0)));
            }
            objRights.setObjectId(infoObject.getID());
            objRights.setKnownRights(rightIds);
        }
        catch (SDKException sdke)
        {
            throw new RepoAccessException(sdke, "SessionFacade::getObjectRights", RepoAccessErrors.SecurityInfoError);
        }
        catch (Throwable t) {
            throw new RepoAccessException(RepoAccessErrors.SecurityInfoError, "SessionFacade::getObjectRights",
                    t.toString());
        }

        return objRights;
    }

    /**
     * Walks the folder path of infoObject, or of its parent when it is not a folder itself, and
     * returns one ObjectPrincipalRight for each folder found, describing one right for principal
     * objectId. Flag 0 reports effective rights and any other value explicit rights, as in
     * getGroupInheritance.
     */
    public List getFolderInheritance(String strLogonToken, IInfoObject infoObject, int objType, SecurityRight right, int objectId, int rightInheritedFlag)
            throws RepoAccessException
    {
        List retList = new ArrayList();
        try
        {
            InternalSessionInfo info = _sessionRegistry.get(strLogonToken);

            Query query = new Query(info.infoStore);

            IInfoObject currInfoObj = null;
            IProperties properties = infoObject.properties();
            // start from the containing folder when the object is not a folder itself
            if (1 != Query.getIntValue(properties, "SI_OBTYPE")){
                StringBuffer where = new StringBuffer();
                where.append("SELECT SI_ID, SI_PATH FROM CI_INFOOBJECTS, CI_APPOBJECTS WHERE SI_ID =");
                where.append(infoObject.getParentID());

                // result.get(0) assumes the parent exists in one of the two tables; an empty
                // result fails here and is reported as SecurityInfoError.
                IInfoObjects result = query.execute(where.toString());
                currInfoObj = (IInfoObject)result.get(0);
            }
            else {
                currInfoObj = infoObject;
            }
            properties = currInfoObj.properties();

            IProperty property = properties.getProperty("SI_PATH");
            // The path ids and names are read from SI_PATH and then passed through
            // Query.updatePath with the current folder's id and title, giving the list of folders
            // walked by the loop below.
            Query.Path infoObjPath = Query.extractPath(property);
            Query.updatePath(infoObjPath, currInfoObj.getID(), currInfoObj.getTitle());

            int i = 0;
            // For universe and data connection folders the walk starts at index 3, so the first
            // three path entries produce no result.
            if ((objType == RepoProxyConstants.UNIVERSE_FOLDER) || (objType == RepoProxyConstants.DATA_CONNECTION_FOLDER)) {
                i = 3;
            }
            for (int len = infoObjPath.parentIds.length; i < len; i++)
            {
                SecurityRight rightTmp = null;

                int folderId = infoObjPath.parentIds[i];

                StringBuffer where = new StringBuffer();
                where.append("SELECT SI_ID, SI_PARENT_FOLDER, SI_SECURITYINFO FROM CI_INFOOBJECTS, CI_APPOBJECTS WHERE ");
                where.append("SI_ID = " + folderId);
                IInfoObjects result = query.execute(where.toString());
                // A folder id that no longer resolves is skipped silently, so the result can hold
                // fewer entries than the path.
                if (result.size() > 0) {
                    currInfoObj = (IInfoObject)result.get(0);

                    ISecurityInfo secInfo = currInfoObj.getSecurityInfo();
                    IObjectPrincipals objPrincipals = secInfo.getObjectPrincipals();

                    properties = currInfoObj.properties();
                    property = properties.getProperty("SI_PARENT_FOLDER");
                    int parentFolder = ((Integer)property.getValue()).intValue();

                    ObjectPrincipalRight objRight = new ObjectPrincipalRight();

                    objRight.setObjectId(folderId);
                    objRight.setObjectName(infoObjPath.items[i]);

                    // A SI_PARENT_FOLDER of 0 adds no sibling; any other value becomes the single
                    // sibling entry.
                    if (parentFolder != 0) {
                        objRight.setSibling(new Object[] { new Integer(parentFolder) });
                    }
                    if (rightInheritedFlag == 0) {
                        ISecurityRight iattr = getInheritedRight(objPrincipals, secInfo, objectId, right);

                        if ((iattr != null) && (right.isGranted())) {
                            objRight.setEffectiveRight(new SecurityRight(iattr));
                        }
                        else if (!right.isGranted())
                        {
                            rightTmp = new SecurityRight(false, right.getDescription(), false, true, right.getID());

                            objRight.setEffectiveRight(rightTmp);
                        }
                    } else {
                        IObjectPrincipal pr = null;

                        pr = secInfo.getAnyPrincipal(objectId);
                        ISecurityRights rs = pr.getRights();

                        if (rs != null) {
                            ISecurityRight explicitRight = rs.get(right.getID());
                            if (explicitRight != null) {
                                objRight.setExplicitRight(new SecurityRight(explicitRight));
                            }

                        }

                    }

                    retList.add(objRight);
                }
            }
        }
        catch (SDKException sdke)
        {
            throw new RepoAccessException(sdke, "SessionFacade::getRightsInheritance",
                    RepoAccessErrors.SecurityInfoError);
        }
        catch (Throwable t) {
            t.printStackTrace();
            throw new RepoAccessException(RepoAccessErrors.SecurityInfoError, "SessionFacade::getRightsInheritance",
                    t.toString());
        }

        return retList;
    }

    /**
     * Finds the right with right.getID() for principal objectId. When the principal is on the
     * object's own ACL, its inherited right is read first and an explicit right, if present,
     * replaces it; otherwise getAnyPrincipal supplies its inherited rights when it is inherited,
     * or its direct rights when not. Returns null when no such right exists.
     */
    private ISecurityRight getInheritedRight(IObjectPrincipals principals, ISecurityInfo secInfo, int objectId, SecurityRight right)
            throws SDKException
    {
        IObjectPrincipal parentPrincipal = principals.get(objectId);

        ISecurityRights rsInherited = null;
        ISecurityRights rs = null;
        if (parentPrincipal == null) {
            IObjectPrincipal pr = secInfo.getAnyPrincipal(objectId);
            if (pr.isInherited()) {
                rsInherited = pr.getInheritedRights();
            }
            else {
                // On this path rs stays null, so the explicit-precedence step below is skipped and
                // the right found here is returned as it is.
                rsInherited = pr.getRights();
            }
        }
        else {
            rsInherited = parentPrincipal.getInheritedRights();
            rs = parentPrincipal.getRights();
        }

        ISecurityRight iattr = null;
        ISecurityRight attr = null;
        boolean isAllowed = false;
        if ((rsInherited != null) && (rsInherited.size() > 0)) {
            iattr = rsInherited.get(right.getID());
            if (iattr != null) {
                isAllowed = iattr.isGranted();
            }
        }

        // an explicit right takes precedence over the inherited one
        if ((rs != null) && (rs.size() > 0)) {
            attr = rs.get(right.getID());
            if (attr != null)
            {
                isAllowed = attr.isGranted();
                iattr = attr;
            }
            if (iattr != null) {
                iattr.setGranted(isAllowed);
            }

        }

        return iattr;
    }

    /**
     * Returns users whose name starts with prefix, ordered by name, further filtered by the
     * selectUsingProperty clause over SI_GROUP_MEMBERS of objectId. Example: prefix "o'b" produces
     * SI_NAME LIKE 'o''b%'.
     */
    public List searchUsers(String strLogonToken, String prefix, int objectId)
            throws Exception
    {
        InternalSessionInfo info = _sessionRegistry.get(strLogonToken);
        Query query = new Query(info.infoStore);

        // quotes in the prefix are doubled so it cannot end the literal
        String safePrefix = (prefix == null) ? null : prefix.replace("'", "''");

        query.append(" SELECT SI_ID, SI_NAME from CI_SYSTEMOBJECTS");
        query.append(" WHERE SI_KIND = 'User'");
        query.append(" AND SI_NAME LIKE '" + safePrefix + "%'");
        query.append(" AND selectUsingProperty(" + objectId + ", SI_GROUP_MEMBERS, SI_ID)");

        query.append(" ORDER BY SI_NAME");

        IInfoObjects infoObjects = query.execute();

        Iterator it = infoObjects.iterator();
        List retList = new ArrayList();
        while (it.hasNext()) {
            IInfoObject infoObject = (IInfoObject)it.next();

            IUser user = (IUser)infoObject;
            retList.add(user);
        }

        return retList;
    }

    /**
     * Resolves the object by CUID and returns its numeric id; an unknown CUID fails on the null
     * object and is reported as RepositoryError.
     */
    public int getObjectIdFromCuid(String strLogonToken, String objectCuid, int objectType)
            throws RepoAccessException
    {
        try {
            InternalSessionInfo info = _sessionRegistry.get(strLogonToken);

            Query query = new Query(info.infoStore);
            IInfoObject infoObject = query.getObjectByCuid(objectCuid, objectType);

            return infoObject.getID(); } catch (RepoAccessException rae) {
            throw rae;
        } catch (SDKException sdke) {
            throw new RepoAccessException(sdke, "SessionFacade::getObjectIdFromCuid",
                    RepoAccessErrors.RepositoryError);
        } catch (Throwable t) {
            throw new RepoAccessException(RepoAccessErrors.RepositoryError, "SessionFacade::getObjectIdFromCuid",
                    t.toString());
        }
    }

    public boolean deleteObject(String strLogonToken, int objectId, int objectType)
            throws Exception
    {
        return deleteObject(strLogonToken, new ObjectIdentifier(objectId), objectType);
    }

    /**
     * Returns true once the deletion is committed and throws otherwise, so it never returns false.
     * init must run before commit, since commit has nothing to act on until init has set up the
     * target.
     */
    public boolean deleteObject(String strLogonToken, ObjectIdentifier id, int objectType)
            throws Exception
    {
        try
        {
            InternalSessionInfo info = _sessionRegistry.get(strLogonToken);

            ObjectDeleter deleter = new ObjectDeleter(info.infoStore);

            deleter.init(id, objectType);
            deleter.commit();

            return true; } catch (RepoAccessException rae) {
            throw rae;
        } catch (SDKException sdke) {
            throw new RepoAccessException(sdke, "SessionFacade::deleteObject", RepoAccessErrors.RepositoryError);
        } catch (Throwable t) {
            throw new RepoAccessException(RepoAccessErrors.RepositoryError, "SessionFacade::deleteObject", t.toString());
        }
    }

    /**
     * Token form of the check below; a token that is not registered fails in the lookup before any
     * license is read.
     */
    public boolean checkLicenses(String strLogonToken, String licensePropName)
            throws Exception
    {
        try
        {
            InternalSessionInfo info = _sessionRegistry.get(strLogonToken);
            return checkLicenses(info, licensePropName); } catch (RepoAccessException rae) {
            throw rae;
        } catch (SDKException sdke) {
            throw new RepoAccessException(sdke, "SessionFacade::checkLicenses", RepoAccessErrors.LicensesError);
        } catch (Throwable t) {
            throw new RepoAccessException(RepoAccessErrors.LicensesError, "SessionFacade::checkLicenses", t.toString());
        }
    }

    /**
     * A null or empty property name skips the check and returns false. Otherwise a Boolean system
     * property is read, and a missing one fails on getValue and is reported as LicensesError. A
     * denied license closes the session and throws, so for a named property the method returns
     * true or throws.
     */
    public boolean checkLicenses(InternalSessionInfo iSessionInfo, String licensePropName)
            throws Exception
    {
        try {
            if ((licensePropName == null) || (licensePropName.equals(""))) {
                return false;
            }
            IProperties sysProperties = iSessionInfo.session.getSystemInfoProperties();
            if (sysProperties == null) {
                throw new Exception("ISystemProperties unavailable");
            }
            boolean isValidLicense = ((Boolean)sysProperties.getProperty(licensePropName).getValue()).booleanValue();
            if (!isValidLicense) {
                // no license: drop the session before reporting the failure
                try {
                    // Closing here removes the registry entry before the exception leaves, so a
                    // session that opened without a license does not stay registered.
                    closeSession(iSessionInfo.logonToken);
                } catch (Throwable t) {
                }
                throw new Exception("the current user hasn't got the rights to use this application");
            }
            return isValidLicense; } catch (RepoAccessException rae) {
            throw rae;
        } catch (SDKException sdke) {
            throw new RepoAccessException(sdke, "SessionFacade::checkLicenses", RepoAccessErrors.LicensesError);
        } catch (Throwable t) {
            throw new RepoAccessException(RepoAccessErrors.LicensesError, "SessionFacade::checkLicenses", t.toString());
        }
    }

    /**
     * Finds the single application under the given parent whose prog id matches the name, and
     * returns its identity, the session user's rights, a license flag and the requested extra
     * properties. Zero or several matches fail with "Application ISInfoObject has not been found".
     */
    public Application getApplicationInfo(String strLogonToken, ApplicationSpec applicationSpec)
            throws Exception
    {
        try
        {
            InternalSessionInfo info = _sessionRegistry.get(strLogonToken);

            Query query = new Query(info.infoStore);

            query.append("SELECT * FROM CI_APPOBJECTS WHERE ");
            // A parentId of -1 is replaced by the application root folder id, and this is written
            // back into the caller's spec object.
            if (applicationSpec.parentId == -1) {
                applicationSpec.parentId = RepoProxyConstants.APPLICATION_ROOT_FOLDER_ID;
            }

            query.append(" SI_PARENTID = ");
            query.append(Integer.toString(applicationSpec.parentId));
            query.append(" AND");
            query.append(" SI_PROGID LIKE '");
            query.append("CrystalEnterprise." + quoteLiteral(applicationSpec.appName));
            query.append("'");

            IInfoObjects infoObjects = query.execute();
            if (infoObjects == null) {
                throw new Exception("Application ISInfoObject has not been found");
            }
            if (infoObjects.size() != 1) {
                throw new Exception("Application ISInfoObject has not been found");
            }
            IInfoObject infoObject = (IInfoObject)infoObjects.get(0);

            Application application = IResourceFactory.instance().createApplication();

            application.id = infoObject.getID();
            application.name = infoObject.getTitle();
            application.description = infoObject.getDescription();
            application.cuid = infoObject.getCUID();
            application.repoObjectType = Query.getIntValue(infoObject, "SI_OBTYPE");

            Query.extractRights(info.getUserId(), infoObject, application.rights.items);
            application.rights.setObjectId(application.id);
            application.rights.setRepoObjectType(application.repoObjectType);

            // With withACL set, a user without the View system right on the application fails
            // here, before the license check runs.
            if ((applicationSpec.withACL) && (!application.rights.isSystemRightGranted(RepoProxyConstants.SecurityID.SEC_ID_ViewRight))) {
                throw new Exception("no View right on the Application for the current user");
            }
            // checkLicenses closes the session and throws when a named license is not granted, so
            // this call can end both the lookup and the session.
            application.hasLicenses = checkLicenses(info, applicationSpec.licenseProperty);
            Iterator propIt = applicationSpec.extraProperties.iterator();
            while (propIt.hasNext()) {
                String propName = (String)propIt.next();
                IProperty property = infoObject.properties().getProperty(propName);
                if (property == null) {
                    continue;
                }
                Object value = property.getValue();
                ObjectPropertyValue objectPropertyValue = IResourceFactory.instance().createObjectPropertyValue();
                // Only Boolean, Integer and String values are copied; a property of any other
                // type, or one the object lacks, is left out. Example: extraProperties
                // ["SI_ENABLED", "SI_X"] with SI_X missing yields one entry.
                if ((value instanceof Boolean)) {
                    objectPropertyValue.setValue(((Boolean)value).booleanValue());
                } else if ((value instanceof Integer)) {
                    objectPropertyValue.setValue(((Integer)value).intValue());
                } else {
                    if (!(value instanceof String))
                        continue;
                    objectPropertyValue.setValue((String)value);
                }
                application.extraProperties.items.put(propName, objectPropertyValue);
            }
            return application; } catch (RepoAccessException rae) {
            throw rae;
        } catch (SDKException sdke) {
            throw new RepoAccessException(sdke, "SessionFacade::getApplicationInfo", RepoAccessErrors.RepositoryError);
        } catch (Throwable t) {
            throw new RepoAccessException(RepoAccessErrors.RepositoryError, "SessionFacade::getApplicationInfo",
                    t.toString());
        }
    }

    // quotes are doubled so the value cannot end a quoted literal
    private static String quoteLiteral(String value)
    {
        // A null value stays null; otherwise each single quote is doubled, so O'Neil becomes
        // O''Neil.
        return (value == null) ? null : value.replace("'", "''");
    }

    /**
     * Pairs the source and destination ACL entries that share a principal id for duplicateRights;
     * either side stays null when that principal appears on only one object.
     */
    private class InternalPrincipals
    {
        IObjectPrincipal srcPrincipal = null;
        IObjectPrincipal destPrincipal = null;

        private InternalPrincipals()
        {
        }
    }

    /**
     * Names an object by identifier plus store type; objType defaults to InfoObjectType but the
     * constructor always sets it.
     */
    public class ObjectDesc
    {
        public ObjectIdentifier id = null;
        public int objType = RepoProxyConstants.InfoObjectType;

        public ObjectDesc(ObjectIdentifier objId, int objectType)
        {
            id = objId;
            objType = objectType;
        }
    }

    /**
     * Copies the source object's ACL onto the destination. Principals missing on the destination
     * are added first; then, for each source principal that is not inherited, its role is copied
     * and each of its rights goes through converter.apply into the destination's rights. All
     * changes are committed together through the destination's collection.
     */
    public void duplicateRightsAndPrincipals(String strLogonToken, ObjectDesc srcObjectDesc, ObjectDesc destObjectDesc, AbstractSecIdConverter converter)
            throws Exception
    {
        InternalSessionInfo iSession = _sessionRegistry.get(strLogonToken);
        Query query = new Query(iSession.infoStore);

        try
        {
            // The source object is only read; only the destination's collection is ever committed.
            IObjectPrincipals objPs = query.getObjectById(srcObjectDesc.id, srcObjectDesc.objType).getSecurityInfo().getObjectPrincipals();

            Iterator ips = objPs.iterator();
            IObjectPrincipal srcObjPrincipal = null;

            IObjectPrincipal destObjPrincipal;
            InfoObjectHolder destInfoObjHolder = new InfoObjectHolder();
            InfoObjectsHolder infoObjs = new InfoObjectsHolder();
            query.getObjectById(destObjectDesc.id, destObjectDesc.objType, destInfoObjHolder, infoObjs);

            IObjectPrincipals destObjPs = destInfoObjHolder.value.getSecurityInfo().getObjectPrincipals();

            // Snapshot of the destination's principal ids taken before any additions, used to
            // decide which source principals still need adding.
            Vector destPrincipals = new Vector();
            for (Iterator i = destObjPs.iterator(); i.hasNext(); )
            {
                destObjPrincipal = (IObjectPrincipal)i.next();
                destPrincipals.add(new Integer(destObjPrincipal.getID()));
            }

            while (ips.hasNext()) {
                srcObjPrincipal = (IObjectPrincipal)ips.next();

                if (!destPrincipals.contains(new Integer(srcObjPrincipal.getID())))
                {
                    destObjPs.add(srcObjPrincipal.getID());
                }
                // Inherited source principals are still added to the destination above but get no
                // role or rights copied.
                if (srcObjPrincipal.isInherited()) {
                    continue;
                }

                // The entry is fetched again after the add, so a principal that was just added
                // also receives the role.
                destObjPrincipal = destObjPs.get(srcObjPrincipal.getID());

                if (destObjPrincipal != null) {
                    destObjPrincipal.setRole(srcObjPrincipal.getRole());
                }

                ISecurityRights srcAttrs = srcObjPrincipal.getRights();
                if (srcAttrs == null) {
                    // nothing is committed in this case
                    return;
                }

                ISecurityRights destAttr = destObjPs.get(srcObjPrincipal.getID()).getRights();

                Iterator irs = srcAttrs.iterator();
                while (irs.hasNext()) {
                    ISecurityRight sr = (ISecurityRight)irs.next();

                    // converter.apply decides how each source right is written into the
                    // destination's rights collection.
                    converter.apply(sr, destAttr);
                }
            }

            iSession.infoStore.commit(infoObjs.value);
        } catch (RepoAccessException rae) {
            throw rae;
        } catch (SDKException sdke) {
            throw new RepoAccessException(sdke, "SessionFacade::duplicateRights", RepoAccessErrors.SecurityInfoError);
        } catch (Throwable t) {
            throw new RepoAccessException(RepoAccessErrors.SecurityInfoError, "SessionFacade::duplicateRights",
                    t.toString());
        }
    }

    /**
     * Unlike duplicateRightsAndPrincipals, this adds no principals and copies no roles: rights
     * move only for principals present on both ACLs, and only from source principals that are not
     * inherited. All changes are committed through the destination's collection.
     */
    public void duplicateRights(String strLogonToken, ObjectDesc srcObjectDesc, ObjectDesc destObjectDesc, AbstractSecIdConverter converter)
            throws Exception
    {
        try {
            InternalSessionInfo iSession = _sessionRegistry.get(strLogonToken);
            Query query = new Query(iSession.infoStore);

            // pair source and destination principals by id
            Map objPMap = new HashMap();
            IObjectPrincipal srcObjPrincipal = null;
            IObjectPrincipal destObjPrincipal;
            // Each source principal is entered by id with only its source side set; the
            // destination side is filled in by the next loop.
            for (Iterator ips = query.getObjectById(srcObjectDesc.id, srcObjectDesc.objType).getSecurityInfo().getObjectPrincipals().iterator(); ips.hasNext(); ) {

                srcObjPrincipal = (IObjectPrincipal)ips.next();
                InternalPrincipals iprincipals = new InternalPrincipals();
                iprincipals.srcPrincipal = srcObjPrincipal;
                objPMap.put(new Integer(srcObjPrincipal.getID()), iprincipals);
            }

            InfoObjectHolder destInfoObjHolder = new InfoObjectHolder();
            InfoObjectsHolder infoObjs = new InfoObjectsHolder();
            query.getObjectById(destObjectDesc.id, destObjectDesc.objType, destInfoObjHolder, infoObjs);

            for (Iterator ippd = destInfoObjHolder.value.getSecurityInfo().getObjectPrincipals().iterator(); ippd.hasNext(); )
            {
                Object obj = null;
                destObjPrincipal = (IObjectPrincipal)ippd.next();
                obj = objPMap.get(new Integer(destObjPrincipal.getID()));

                // Destination principals with no source counterpart are left untouched.
                if (obj == null)
                    continue;
                ((InternalPrincipals)obj).destPrincipal = destObjPrincipal;
            }

            for (Iterator ipMap = objPMap.entrySet().iterator(); ipMap.hasNext(); )
            {
                InternalPrincipals iprincipals = (InternalPrincipals)((Map.Entry)ipMap.next()).getValue();

                // Principals present only on the source keep a null destination side and are
                // skipped, so no ACL entry is created for them.
                if ((iprincipals.srcPrincipal == null) || (iprincipals.destPrincipal == null))
                {
                    continue;
                }

                if (iprincipals.srcPrincipal.isInherited()) {
                    continue;
                }
                ISecurityRights srcAttrs = iprincipals.srcPrincipal.getRights();

                if (srcAttrs == null) {
                    // nothing is committed in this case
                    return;
                }
                ISecurityRights destAttr = iprincipals.destPrincipal.getRights();

                // A destination principal without a rights collection is skipped instead of
                // aborting the copy.
                if (destAttr == null)
                {
                    continue;
                }

                Iterator irs = srcAttrs.iterator();
                while (irs.hasNext()) {
                    ISecurityRight sr = (ISecurityRight)irs.next();

                    converter.apply(sr, destAttr);
                }
            }

            iSession.infoStore.commit(infoObjs.value); } catch (RepoAccessException rae) {
            throw rae;
        } catch (SDKException sdke) {
            throw new RepoAccessException(sdke, "SessionFacade::duplicateRights", RepoAccessErrors.SecurityInfoError);
        } catch (Throwable t) {
            throw new RepoAccessException(RepoAccessErrors.SecurityInfoError, "SessionFacade::duplicateRights",
                    t.toString());
        }
    }
}
