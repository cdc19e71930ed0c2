/* Stand-in for the BusinessObjects web-services toolkit (com.bo.wstk, not the real product): only what repo_proxy calls. */
package com.bo.wstk.streams;

public interface WSTKOutputStream {
}
