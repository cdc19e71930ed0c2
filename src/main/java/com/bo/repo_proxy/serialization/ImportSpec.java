/*
 * Pairs a local path with an item identifier made by the resource factory.
 */
package com.bo.repo_proxy.serialization;

import com.bo.repo_proxy.IResourceFactory;

public class ImportSpec {
    public String localPath = "";
    public ObjectIdentifier itemId = IResourceFactory.instance().createObjectIdentifier();
}
