/*
 * Assigns an assignable offer to a single customer, with an optional forced flag and marketing
 * message, and inherits soft deletion, catalog, availability-window and alias behaviour from the
 * template interfaces.
 */
package org.dalnovan.core.offer.domain;

import io.lanrara.common.jpa.domain.template.AliasGroup;
import io.lanrara.common.jpa.domain.template.AvailableDatetime;
import io.lanrara.common.jpa.domain.template.CatalogAware;
import io.lanrara.common.jpa.domain.template.EssentialEntity;
import io.lanrara.common.jpa.domain.template.SoftDelete;
import io.lanrara.core.offer.domain.AssignableOffer;

import org.dalnovan.profile.core.domain.Customer;

public interface CustomerOffer extends EssentialEntity, SoftDelete, CatalogAware, AvailableDatetime, AliasGroup {

    /**
     * Cache region name for customer-offer entries.
     */
    String CACHE_CONTEXT_REGION_NAME = "rcmCustomerOfferCacheElements";

    @Override
    Long getId();

    void setId(Long id);

    Customer getCustomer();

    void setCustomer(Customer customer);

    AssignableOffer getAssignableOffer();

    void setAssignableOffer(AssignableOffer assignableOffer);

    Boolean isForced();

    void setForced(Boolean isForced);

    @Override
    String getMarketingMessage();

    @Override
    void setMarketingMessage(String marketingMessage);

    /**
     * True only when the inherited isAvailableNow check passes and the given customer equals the
     * assigned one; a null argument throws NullPointerException because equals is called on it.
     */
    default boolean isAvailable(Customer customer) {
        return isAvailableNow()
                && customer.equals(getCustomer());
    }

}
