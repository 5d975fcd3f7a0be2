/*
 * Contract for the link between an order and an applied offer. It records the offer code that was
 * used, the customer offer id, the order item id and the amount, and supports multi-tenant
 * cloning.
 */
package io.lanrara.core.order.domain;

import io.lanrara.common.jpa.domain.template.SiteAware;

import java.io.Serializable;

import org.dalnovan.common.copy.MultiTenantCloneable;
import org.dalnovan.common.money.Money;
import org.dalnovan.core.offer.domain.OfferInfo;
import org.dalnovan.core.order.domain.Order;

/**
 * Order 와 OfferInfo Entity 의 Cross reference 엔터티.
 */
public interface OrderOfferInfoXref extends Serializable, SiteAware, MultiTenantCloneable<OrderOfferInfoXref> {

    Long getId();

    void setId(Long id);

    Order getOrder();

    void setOrder(Order order);

    /**
     * Prefers the id of the linked OfferInfo and falls back to the stored origin offer id when no
     * OfferInfo is set.
     */
    default Long getOfferId() {
        return getOfferInfo() != null ? getOfferInfo().getId() : getOriginOfferId();
    }

    Long getOriginOfferId();

    void setOriginOfferId(Long originOfferId);

    OfferInfo getOfferInfo();

    void setOfferInfo(OfferInfo offerInfo);

    String getUsedOfferCode();

    void setUsedOfferCode(String code);

    Long getCustomerOfferId();

    void setCustomerOfferId(Long id);

    Long getOrderItemId();

    void setOrderItemId(Long orderItemId);

    Money getAmount();

    void setAmount(Money amount);

    OrderOfferInfoXref clone();
}
