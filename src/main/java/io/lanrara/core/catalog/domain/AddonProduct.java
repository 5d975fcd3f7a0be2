/*
 * One product inside an add-on, with an override name and price that stand in for the underlying
 * product's own, plus a discount rate derived from the two prices.
 */
package io.lanrara.core.catalog.domain;

import io.lanrara.common.jpa.domain.template.CatalogAware;
import io.lanrara.common.jpa.domain.template.EssentialEntity;
import io.lanrara.common.jpa.domain.template.MarketingMessage;
import io.lanrara.common.jpa.domain.template.SoftDelete;

import java.math.RoundingMode;

import org.dalnovan.common.money.Money;
import org.dalnovan.core.catalog.domain.Product;

/**
 * Add-on 개별 상품 정보
 *
 */

public interface AddonProduct extends EssentialEntity, CatalogAware, SoftDelete, MarketingMessage {


    String getOverrideName();

    void setOverrideName(String overrideName);

    Product getProduct();

    void setProduct(Product product);

    Money getOverridePrice();

    void setOverridePrice(Money overridePrice);
    /**
     * Compares the override price with the product's own price through Money.getPercentage at
     * scale 1, rounding half up; both the product and the override price must be set, or the call
     * fails with a NullPointerException.
     */
    default Double getDiscountRate() {
        Money origin = getProduct().getPrice();
        Money override = getOverridePrice();
        return override.getPercentage(origin, 1, RoundingMode.HALF_UP);
    }

}
