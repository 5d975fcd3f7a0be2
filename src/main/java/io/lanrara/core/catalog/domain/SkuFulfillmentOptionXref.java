/*
 * Contract for a link between a FulfillmentOption and a Sku that carries a rate, readable as Money
 * or as a BigDecimal amount; only the Money form has a setter.
 */
package io.lanrara.core.catalog.domain;

import io.lanrara.common.jpa.domain.template.CatalogAware;
import io.lanrara.common.jpa.domain.template.EssentialEntity;

import java.math.BigDecimal;

import org.dalnovan.common.money.Money;
import org.dalnovan.core.catalog.domain.Sku;
import org.dalnovan.core.order.domain.FulfillmentOption;

public interface SkuFulfillmentOptionXref extends EssentialEntity, CatalogAware {
    FulfillmentOption getFulfillmentOption();

    void setFulfillmentOption(FulfillmentOption fulfillmentOption);

    Sku getSku();

    void setSku(Sku sku);

    Money getRate();

    void setRate(Money rate);

    BigDecimal getRateAmount();

}
