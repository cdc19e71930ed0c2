package com.bo.repo_proxy.serialization;

public class FCAddin extends FCAbstractObject {
    public FCAddin() {
        super("rea", 4);
    }
}
