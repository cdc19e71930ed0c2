/* Stand-in for the BusinessObjects Enterprise SDK (not the real product): only what repo_proxy calls. */
package com.crystaldecisions.sdk.occa.security;

import com.crystaldecisions.sdk.exception.SDKException;
import java.util.Locale;

public interface IUserInfo {
    String getUserName() throws SDKException;

    int getUserID() throws SDKException;

    String getAuthenMethod() throws SDKException;

    int getPasswordExpiry() throws SDKException;

    String getSecondaryCredentialEx(String name) throws SDKException;

    void setLocale(Locale locale) throws SDKException;

    void setPassword(String oldPassword, String newPassword) throws SDKException;
}
