package com.bo.repo_proxy.serialization;

public class WIDocumentSpec extends WIAbstractObjectSpec {
  public WIDocumentSpec() {
    super("wid", 2);
  }
}
