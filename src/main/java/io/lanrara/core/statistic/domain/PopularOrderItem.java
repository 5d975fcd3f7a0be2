/*
 * Declares the accessors of a per-item sales statistic record on top of the history, period, site
 * and availability contracts it extends. The record holds SKU, product and category ids, name and
 * model, quantity, base and current unit prices, an average price, price totals, three adjustment
 * totals and an average discount rate.
 */
package io.lanrara.core.statistic.domain;

import io.lanrara.common.jpa.domain.template.AvailableDatetime;
import io.lanrara.common.jpa.domain.template.Historical;
import io.lanrara.common.jpa.domain.template.Periodic;
import io.lanrara.common.jpa.domain.template.SiteAware;
import io.lanrara.common.jpa.domain.template.SiteMarker;

import java.math.BigDecimal;

public interface PopularOrderItem extends Historical, Periodic, SiteAware, SiteMarker, AvailableDatetime {

    Long getSkuId();
    void setSkuId(Long skuId);

    Long getProductId();
    void setProductId(Long productId);

    Long getCategoryId();
    void setCategoryId(Long categoryId);

    String getName();
    void setName(String name);

    /**
     * Quantity is an Integer and the discount rate a Double, while every money value is a
     * BigDecimal, so amounts keep an exact decimal scale.
     */
    Integer getQuantity();
    void setQuantity(Integer quantity);

    BigDecimal getBaseRetailPrice();
    void setBaseRetailPrice(BigDecimal baseRetailPrice);

    BigDecimal getBaseSalePrice();
    void setBaseSalePrice(BigDecimal baseSalePrice);

    BigDecimal getRetailPrice();
    void setRetailPrice(BigDecimal retailPrice);

    BigDecimal getSalePrice();
    void setSalePrice(BigDecimal salePrice);

    BigDecimal getAveragePrice();
    void setAveragePrice(BigDecimal price);

    String getModel();
    void setModel(String model);

    BigDecimal getTotalItemTaxableAmount();
    void setTotalItemTaxableAmount(BigDecimal totalItemTaxableAmount);

    BigDecimal getBaseRetailPriceTotal();
    void setBaseRetailPriceTotal(BigDecimal baseRetailPriceTotal);

    BigDecimal getBaseSalePriceTotal();
    void setBaseSalePriceTotal(BigDecimal baseSalePriceTotal);

    BigDecimal getSalePriceTotal();
    void setSalePriceTotal(BigDecimal salePriceTotal);

    BigDecimal getPriceTotal();
    void setPriceTotal(BigDecimal priceTotal);

    BigDecimal getDynamicPriceAdjustmentTotal();
    void setDynamicPriceAdjustmentTotal(BigDecimal dynamicPriceAdjustmentTotal);

    BigDecimal getOrderItemOfferAdjustmentTotal();
    void setOrderItemOfferAdjustmentTotal(BigDecimal orderItemOfferAdjustmentTotal);

    BigDecimal getOrderOfferAdjustmentTotal();
    void setOrderOfferAdjustmentTotal(BigDecimal orderOfferAdjustmentTotal);

    Double getAverageDiscountRate();
    void setAverageDiscountRate(Double averageDiscountRate);

    /**
     * Unlike every other setter here, it takes an OrderSummaryLock rather than a single field
     * value, and it has no matching getter.
     */
    void setPeriodicValues(OrderSummaryLock lock);
}
