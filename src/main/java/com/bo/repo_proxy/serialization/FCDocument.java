package com.bo.repo_proxy.serialization;

public class FCDocument extends FCAbstractObject {
    public FCDocument() {
        super("rep", 1);
    }
}
