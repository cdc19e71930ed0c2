package com.bo.repo_proxy.serialization;

public class FCDocumentSpec  extends FCAbstractObjectSpec {
    public FCDocumentSpec() {
        super("rep", 1);
    }
}
