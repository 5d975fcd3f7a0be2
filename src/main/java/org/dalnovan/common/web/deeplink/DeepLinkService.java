package org.dalnovan.common.web.deeplink;

import java.util.List;

/**
 * Builds the admin deep links of an item that a page shows.
 *
 * @param <T> the type of the item
 */
public interface DeepLinkService<T> {

    /**
     * Null or an empty list means no links, and addDeepLink then adds nothing.
     */
    List<DeepLink> getLinks(T item);
}
