package com.bo.repo_proxy.serialization;

public class FCTemplateSpec extends FCAbstractObjectSpec {
    public FCTemplateSpec() {
        super("ret", 8);
    }
}
