package io.lanrara.common.auth.dao;

import io.lanrara.common.auth.domain.RequestAuth;

/**
 * Keeps the authentication links.
 */
public interface RequestAuthDao {

    /**
     * A new instance that is stored only once it is passed to save.
     */
    RequestAuth create();

    /**
     * Callers must go on with the returned instance.
     */
    RequestAuth save(RequestAuth requestAuth);

    /**
     * The link of the kind of site and purpose that carries the code, or null.
     */
    RequestAuth readRequestAuthByUrl(String siteType, String authType, String encodedUrl);
}
