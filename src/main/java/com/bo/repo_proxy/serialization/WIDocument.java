/*
 * Document object whose extension is "wid" and whose type is WI_DOCTYPE.
 */
package com.bo.repo_proxy.serialization;

import com.bo.repo_proxy.RepoProxyConstants;

public class WIDocument extends WIAbstractObject {
  public WIDocument() {
    super("wid", RepoProxyConstants.WI_DOCTYPE);
  }
}
