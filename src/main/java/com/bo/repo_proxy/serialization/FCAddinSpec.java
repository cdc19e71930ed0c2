package com.bo.repo_proxy.serialization;

public class FCAddinSpec extends FCAbstractObjectSpec {
    public FCAddinSpec() {
        super("rea", 4);
    }
}
