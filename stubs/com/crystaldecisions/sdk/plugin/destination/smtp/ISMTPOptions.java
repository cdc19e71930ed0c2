/* Stand-in for the BusinessObjects Enterprise SDK (not the real product): only what repo_proxy calls. */
package com.crystaldecisions.sdk.plugin.destination.smtp;

import java.util.List;

public interface ISMTPOptions {
    void setSenderAddress(String address);

    void setSubject(String subject);

    void setMessage(String message);

    List getCCAddresses();

    List getToAddresses();
}
