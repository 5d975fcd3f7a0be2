/*
 * Exposes one lock row per fulfillment group and key: a locked flag, the last-update time and the
 * key itself.
 */
package org.dalnovan.core.order.domain;

import java.io.Serializable;

public interface FulfillmentGroupLock extends Serializable {
    Long getFulfillmentGroupId();

    void setFulfillmentGroupId(Long fulfillmentGroupId);

    Boolean getLocked();

    void setLocked(Boolean locked);

    Long getLastUpdated();

    void setLastUpdated(Long lastUpdated);

    String getKey();

    void setKey(String key);
}
