/*
 * Turns one aggregated product and SKU row of order data into per-unit prices, discount amounts
 * and an average discount rate. Each of the three constructors stores the counts, six money totals
 * and the two ids, then calls calculateStats, which reads those inputs and writes every derived
 * field at once. No setter recomputes anything, so changing an input afterwards leaves the derived
 * fields as they were until calculateStats runs again.
 */
package io.lanrara.core.statistic.service.dto;

import java.io.Serializable;
import java.math.BigDecimal;
import java.math.RoundingMode;

import org.dalnovan.common.money.Money;

public class PopularOrderItemDTO implements Serializable {

    /**
     * Inputs supplied by the constructors; calculateStats reads them but never writes them.
     */
    protected Integer orderCount;
    protected Integer itemQuantity;
    protected BigDecimal baseRetailPriceTotal;
    protected BigDecimal baseSalePriceTotal;
    protected BigDecimal dynamicPriceRetailTotal;
    protected BigDecimal dynamicPriceSaleTotal;
    protected BigDecimal itemOfferSaleTotal;
    protected BigDecimal totalItemTaxableAmount;
    protected Long productId;
    protected Long skuId;
    /**
     * From here down, every field is an output written by calculateStats.
     */
    protected BigDecimal baseRetailPrice;
    protected BigDecimal baseSalePrice;

    protected BigDecimal retailPrice;
    protected BigDecimal salePrice;
    protected BigDecimal salePriceTotal;

    protected BigDecimal averagePrice;
    protected BigDecimal priceTotal;

    protected BigDecimal finalPrice;
    protected BigDecimal itemOfferAdjustmentTotal;
    protected BigDecimal orderOfferAdjustmentTotal;

    protected Double averageDiscountRate;

    /**
     * Expects a row of at least ten elements in fixed order: order count, item quantity, the six
     * money totals (base retail, base sale, dynamic retail, dynamic sale, item-offer sale,
     * taxable), then product id and SKU id. Each element is parsed from its String form, so any
     * numeric class works, but a null element becomes the text "null" and the parse throws
     * NumberFormatException, as does a count that prints with a decimal point such as 3.0.
     */
    public PopularOrderItemDTO(Object[] objs) {
        this.orderCount = Integer.valueOf(String.valueOf(objs[0]));
        this.itemQuantity = Integer.valueOf(String.valueOf(objs[1]));
        this.baseRetailPriceTotal = new BigDecimal(String.valueOf(objs[2]));
        this.baseSalePriceTotal = new BigDecimal(String.valueOf(objs[3]));
        this.dynamicPriceRetailTotal = new BigDecimal(String.valueOf(objs[4]));
        this.dynamicPriceSaleTotal = new BigDecimal(String.valueOf(objs[5]));
        this.itemOfferSaleTotal = new BigDecimal(String.valueOf(objs[6]));
        this.totalItemTaxableAmount = new BigDecimal(String.valueOf(objs[7]));
        this.productId = Long.valueOf(String.valueOf(objs[8]));
        this.skuId = Long.valueOf(String.valueOf(objs[9]));
        calculateStats();
    }

    /**
     * Takes the values as given and derives the outputs at once, so an instance is complete when
     * the constructor returns.
     */
    public PopularOrderItemDTO(Integer orderCount, Integer itemQuantity, BigDecimal baseRetailPriceTotal, BigDecimal baseSalePriceTotal, BigDecimal dynamicPriceRetailTotal, BigDecimal dynamicPriceSaleTotal, BigDecimal itemOfferSaleTotal, BigDecimal totalItemTaxableAmount, Long productId, Long skuId) {
        this.orderCount = orderCount;
        this.itemQuantity = itemQuantity;
        this.baseRetailPriceTotal = baseRetailPriceTotal;
        this.baseSalePriceTotal = baseSalePriceTotal;
        this.dynamicPriceRetailTotal = dynamicPriceRetailTotal;
        this.dynamicPriceSaleTotal = dynamicPriceSaleTotal;
        this.itemOfferSaleTotal = itemOfferSaleTotal;
        this.totalItemTaxableAmount = totalItemTaxableAmount;
        this.productId = productId;
        this.skuId = skuId;
        calculateStats();
    }

    public PopularOrderItemDTO(Long orderCount, Long itemQuantity, BigDecimal baseRetailPriceTotal, BigDecimal baseSalePriceTotal, BigDecimal dynamicPriceRetailTotal, BigDecimal dynamicPriceSaleTotal, BigDecimal itemOfferSaleTotal, BigDecimal totalItemTaxableAmount, Long productId, Long skuId) {
        // Counts are narrowed with intValue, which keeps only the low 32 bits, so a count above
        // Integer.MAX_VALUE wraps; null stays null.
        this.orderCount = orderCount == null ? null : orderCount.intValue();
        this.itemQuantity = itemQuantity == null ? null : itemQuantity.intValue();
        this.baseRetailPriceTotal = baseRetailPriceTotal;
        this.baseSalePriceTotal = baseSalePriceTotal;
        this.dynamicPriceRetailTotal = dynamicPriceRetailTotal;
        this.dynamicPriceSaleTotal = dynamicPriceSaleTotal;
        this.itemOfferSaleTotal = itemOfferSaleTotal;
        this.totalItemTaxableAmount = totalItemTaxableAmount;
        this.productId = productId;
        this.skuId = skuId;
        calculateStats();
    }

    /**
     * Works in a fixed order: wrap the inputs as Money, average each total over itemQuantity, copy
     * two totals through, then take the two adjustment differences and the rate. Every per-unit
     * figure divides by the same itemQuantity, so a quantity of 3 and a base retail total of 300
     * give a baseRetailPrice of 100.
     */
    protected void calculateStats() {

        // The money totals are read through the getters, which turn null into zero, so a missing
        // total counts as 0 and does not fail. getDynamicPriceRetailTotal has no such default, so it
        // goes through getAmount here.
        final Money baseRetailPriceTotal = new Money(getBaseRetailPriceTotal());
        final Money baseSalePriceTotal = new Money(getBaseSalePriceTotal());
        final Money dynamicPriceRetailTotal = new Money(getAmount(getDynamicPriceRetailTotal()));
        final Money dynamicPriceSaleTotal = new Money(getDynamicPriceSaleTotal());
        final Money itemOfferSaleTotal = new Money(getItemOfferSaleTotal());
        final Money totalItemTaxableAmount = new Money(getTotalItemTaxableAmount());

        // The raw itemQuantity field is passed here, not getItemQuantity, so no null-to-zero
        // default applies to the divisor.
        baseRetailPrice = baseRetailPriceTotal.average(this.itemQuantity).getAmount();
        baseSalePrice = baseSalePriceTotal.average(itemQuantity).getAmount();

        retailPrice = dynamicPriceRetailTotal.average(itemQuantity).getAmount();
        salePrice = dynamicPriceSaleTotal.average(itemQuantity).getAmount();
        salePriceTotal = dynamicPriceSaleTotal.getAmount();

        // averagePrice uses divide with itemQuantity.intValue(), so itemQuantity must be non-null
        // when calculateStats runs; a null throws NullPointerException at this point.
        averagePrice = itemOfferSaleTotal.divide(itemQuantity.intValue()).getAmount();
        // priceTotal copies the item-offer total. With a sale total of 100, an item-offer total of
        // 90 and a taxable total of 81, the two adjustments below are 10 and 9, and taxable plus
        // both adjustments gives back the sale total: 81 + 9 + 10 = 100.
        priceTotal = itemOfferSaleTotal.getAmount();

        // itemOfferAdjustmentTotal 아이템 오퍼 할인 금액; 판매 가격 합계 - 아이템 별 오퍼 할인 적용 금액
        itemOfferAdjustmentTotal = dynamicPriceSaleTotal.subtract(itemOfferSaleTotal).getAmount();
        // orderOfferAdjustmentTotal 오더 오퍼 할인 금액; 아이템 별 오퍼 할인 적용 금액 - itemTaxableAmount
        orderOfferAdjustmentTotal = itemOfferSaleTotal.subtract(totalItemTaxableAmount).getAmount();
        // finalPrice spreads the taxable total over the quantity, e.g. 81 over 3 units gives 27.
        finalPrice = totalItemTaxableAmount.average(itemQuantity).getAmount();

        // Compares the retail total against the taxable total, so both sides cover the same units.
        averageDiscountRate = baseRetailPriceTotal.getPercentage(totalItemTaxableAmount, 1, RoundingMode.HALF_UP);
    }

    /**
     * getInteger reports a missing count as 0 to callers; calculateStats does not use these count
     * getters.
     */
    public Integer getOrderCount() {
        return getInteger(orderCount);
    }

    public Integer getItemQuantity() {
        return getInteger(itemQuantity);
    }

    public BigDecimal getBaseRetailPriceTotal() {
        return getAmount(baseRetailPriceTotal);
    }

    public BigDecimal getBaseSalePriceTotal() {
        return getAmount(baseSalePriceTotal);
    }

    public BigDecimal getDynamicPriceSaleTotal() {
        return getAmount(dynamicPriceSaleTotal);
    }

    public BigDecimal getItemOfferSaleTotal() {
        return getAmount(itemOfferSaleTotal);
    }

    public BigDecimal getTotalItemTaxableAmount() {
        return getAmount(totalItemTaxableAmount);
    }

    /**
     * Protected, like getAmount below, so subclasses can apply the same null-to-zero rule to their
     * own fields.
     */
    protected Integer getInteger(Integer value) {
        return value == null ? 0 : value.intValue();
    }

    protected BigDecimal getAmount(BigDecimal amount) {
        return amount == null ? BigDecimal.ZERO : amount;
    }

    public BigDecimal getDynamicPriceRetailTotal() {
        return dynamicPriceRetailTotal;
    }

    public Long getProductId() {
        return productId;
    }

    public Long getSkuId() {
        return skuId;
    }

    /**
     * The per-unit, total and adjustment getters return what calculateStats or a later setter
     * stored, with no null default.
     */
    public BigDecimal getBaseRetailPrice() {
        return baseRetailPrice;
    }

    public BigDecimal getBaseSalePrice() {
        return baseSalePrice;
    }

    public BigDecimal getRetailPrice() {
        return retailPrice;
    }

    public BigDecimal getSalePrice() {
        return salePrice;
    }

    public BigDecimal getSalePriceTotal() {
        return salePriceTotal;
    }

    public BigDecimal getAveragePrice() {
        return averagePrice;
    }

    public BigDecimal getPriceTotal() {
        return priceTotal;
    }

    public BigDecimal getFinalPrice() {
        return finalPrice;
    }

    public BigDecimal getItemOfferAdjustmentTotal() {
        return itemOfferAdjustmentTotal;
    }

    public BigDecimal getOrderOfferAdjustmentTotal() {
        return orderOfferAdjustmentTotal;
    }

    public Double getAverageDiscountRate() {
        return averageDiscountRate;
    }

    public void setOrderCount(final Integer orderCount) {
        this.orderCount = orderCount;
    }

    public void setItemQuantity(final Integer itemQuantity) {
        this.itemQuantity = itemQuantity;
    }

    public void setBaseRetailPriceTotal(final BigDecimal baseRetailPriceTotal) {
        this.baseRetailPriceTotal = baseRetailPriceTotal;
    }

    public void setBaseSalePriceTotal(final BigDecimal baseSalePriceTotal) {
        this.baseSalePriceTotal = baseSalePriceTotal;
    }

    public void setDynamicPriceRetailTotal(final BigDecimal dynamicPriceRetailTotal) {
        this.dynamicPriceRetailTotal = dynamicPriceRetailTotal;
    }

    public void setDynamicPriceSaleTotal(final BigDecimal dynamicPriceSaleTotal) {
        this.dynamicPriceSaleTotal = dynamicPriceSaleTotal;
    }

    public void setItemOfferSaleTotal(final BigDecimal itemOfferSaleTotal) {
        this.itemOfferSaleTotal = itemOfferSaleTotal;
    }

    public void setTotalItemTaxableAmount(final BigDecimal totalItemTaxableAmount) {
        this.totalItemTaxableAmount = totalItemTaxableAmount;
    }

    public void setProductId(final Long productId) {
        this.productId = productId;
    }

    public void setSkuId(final Long skuId) {
        this.skuId = skuId;
    }

    /**
     * Setters for derived values replace calculateStats output directly; the next calculateStats
     * call overwrites them again.
     */
    public void setBaseRetailPrice(final BigDecimal baseRetailPrice) {
        this.baseRetailPrice = baseRetailPrice;
    }

    public void setBaseSalePrice(final BigDecimal baseSalePrice) {
        this.baseSalePrice = baseSalePrice;
    }

    public void setRetailPrice(final BigDecimal retailPrice) {
        this.retailPrice = retailPrice;
    }

    public void setSalePrice(final BigDecimal salePrice) {
        this.salePrice = salePrice;
    }

    public void setSalePriceTotal(final BigDecimal salePriceTotal) {
        this.salePriceTotal = salePriceTotal;
    }

    public void setAveragePrice(final BigDecimal averagePrice) {
        this.averagePrice = averagePrice;
    }

    public void setPriceTotal(final BigDecimal priceTotal) {
        this.priceTotal = priceTotal;
    }

    public void setFinalPrice(final BigDecimal finalPrice) {
        this.finalPrice = finalPrice;
    }

    public void setItemOfferAdjustmentTotal(final BigDecimal itemOfferAdjustmentTotal) {
        this.itemOfferAdjustmentTotal = itemOfferAdjustmentTotal;
    }

    public void setOrderOfferAdjustmentTotal(final BigDecimal orderOfferAdjustmentTotal) {
        this.orderOfferAdjustmentTotal = orderOfferAdjustmentTotal;
    }

    public void setAverageDiscountRate(final Double averageDiscountRate) {
        this.averageDiscountRate = averageDiscountRate;
    }
}
