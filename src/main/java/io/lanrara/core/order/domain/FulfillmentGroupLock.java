/*
 * Declares a lock record keyed by fulfillment group id, with a locked flag, a Long last-updated
 * value and a string key.
 */
package io.lanrara.core.order.domain;

import java.io.Serializable;

public interface FulfillmentGroupLock extends Serializable {

    Long getFulfillmentGroupId();
    void setFulfillmentGroupId(final Long fulfillmentGroupId);
    Boolean getLocked();
    void setLocked(final Boolean locked);
    Long getLastUpdated();
    void setLastUpdated(final Long lastUpdated);
    String getKey();
    void setKey(final String key);

}
