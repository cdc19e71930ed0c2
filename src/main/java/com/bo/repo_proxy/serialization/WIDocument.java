package com.bo.repo_proxy.serialization;

public class WIDocument extends WIAbstractObject {
  public WIDocument() {
    super("wid", 2);
  }
}
