/*
 * Links a fulfillment option to a surcharge rule. It adds a combinable flag and, through Priority,
 * an ordering, alongside the soft-delete and site attributes.
 */
package io.lanrara.core.fulfillment.domain;

import io.lanrara.common.jpa.domain.template.EssentialEntity;
import io.lanrara.common.jpa.domain.template.Priority;
import io.lanrara.common.jpa.domain.template.SiteAware;
import io.lanrara.common.jpa.domain.template.SoftDelete;

import org.dalnovan.core.order.domain.FulfillmentOption;

public interface DiscriminateFeeXref extends EssentialEntity, SiteAware, SoftDelete, Priority {

    FulfillmentOption getFulfillmentOption();

    void setFulfillmentOption(FulfillmentOption fulfillmentOption);

    DiscriminateFee getDiscriminateFee();

    void setDiscriminateFee(DiscriminateFee discriminateFee);

    Boolean isCombinable();

    void setCombinable(Boolean combinable);

}
