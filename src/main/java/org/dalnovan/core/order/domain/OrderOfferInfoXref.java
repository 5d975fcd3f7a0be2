/*
 * Contract for the link between an order and a backed-up offer record, carrying the offer code
 * used and the amount, with site scoping and multi-tenant copying.
 */
package org.dalnovan.core.order.domain;

import io.lanrara.common.jpa.domain.template.SiteAware;

import java.io.Serializable;

import org.dalnovan.common.copy.MultiTenantCloneable;
import org.dalnovan.common.money.Money;
import org.dalnovan.core.offer.domain.OfferInfo;

public interface OrderOfferInfoXref extends Serializable, SiteAware, MultiTenantCloneable<OrderOfferInfoXref> {

    Long getId();

    void setId(Long id);

    Order getOrder();

    void setOrder(Order order);

    OfferInfo getOfferInfo();

    void setOfferInfo(OfferInfo offerInfo);

    String getUsedOfferCode();

    void setUsedOfferCode(String usedOfferCode);

    Money getAmount();

    void setAmount(Money amount);

    OrderOfferInfoXref clone();
}
