package com.bo.repo_proxy.serialization;

public class FCTemplate extends FCAbstractObject {
    public FCTemplate() {
        super("ret", 8);
    }
}
