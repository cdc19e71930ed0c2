/* Stand-in for the BusinessObjects Enterprise SDK (not the real product): only what repo_proxy calls. */
package com.crystaldecisions.sdk.occa.infostore;

import java.util.Set;

public interface ICategoryContent {
    Set getCorporateCategories();

    Set getPersonalCategories();
}
