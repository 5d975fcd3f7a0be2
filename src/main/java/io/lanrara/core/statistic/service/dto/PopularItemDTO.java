/*
 * Holds one product's aggregated sales figures for a popular-items statistic: identity fields, an
 * item count and three money totals, plus a discount rate derived once in the constructor from the
 * taxable and sale totals. The two constructors differ only in taking the count as Integer or
 * Long, so query code producing either type can build the object directly. The setters only assign
 * fields, so changing a total after construction leaves discountRate as it was.
 */
package io.lanrara.core.statistic.service.dto;

import java.io.Serializable;
import java.math.BigDecimal;
import java.math.RoundingMode;

import org.dalnovan.common.money.Money;

public class PopularItemDTO implements Serializable {

    protected Long productId;
    protected String name;
    protected String model;
    protected Integer itemCount;
    protected BigDecimal totalItemTaxableAmount;
    protected BigDecimal totalRetailPrice;
    protected BigDecimal totalSalePrice;
    /**
     * Set by both constructors from the taxable and sale totals, and kept as is afterwards unless
     * setDiscountRate replaces it.
     */
    protected Double discountRate;

    public PopularItemDTO(Long productId, String name, String model, Integer itemCount, BigDecimal totalItemTaxableAmount, BigDecimal totalRetailPrice, BigDecimal totalSalePrice) {
        this.productId = productId;
        this.name = name;
        this.model = model;
        this.itemCount = itemCount;
        this.totalItemTaxableAmount = totalItemTaxableAmount;
        this.totalRetailPrice = totalRetailPrice;
        this.totalSalePrice = totalSalePrice;
        // The taxable total is the receiver and the sale total the argument, with 1 and
        // RoundingMode.HALF_UP passed along, so a value exactly halfway between two results rounds
        // away from zero.
        this.discountRate = new Money(totalItemTaxableAmount).getPercentage(new Money(totalSalePrice), 1, RoundingMode.HALF_UP);
    }

    public PopularItemDTO(Long productId, String name, String model, Long itemCount, BigDecimal totalItemTaxableAmount, BigDecimal totalRetailPrice, BigDecimal totalSalePrice) {
        this.productId = productId;
        this.name = name;
        this.model = model;
        // A null Long count is stored as 0, while the Integer overload keeps null as passed; a
        // Long above Integer.MAX_VALUE wraps when narrowed by intValue.
        this.itemCount = itemCount == null ? 0 : itemCount.intValue();
        this.totalItemTaxableAmount = totalItemTaxableAmount;
        this.totalRetailPrice = totalRetailPrice;
        this.totalSalePrice = totalSalePrice;
        this.discountRate = new Money(totalItemTaxableAmount).getPercentage(new Money(totalSalePrice), 1, RoundingMode.HALF_UP);
    }

    public Long getProductId() {
        return productId;
    }

    public String getName() {
        return name;
    }

    public String getModel() {
        return model;
    }

    public Integer getItemCount() {
        return itemCount;
    }

    public BigDecimal getTotalItemTaxableAmount() {
        return totalItemTaxableAmount;
    }

    public BigDecimal getTotalRetailPrice() {
        return totalRetailPrice;
    }

    public BigDecimal getTotalSalePrice() {
        return totalSalePrice;
    }

    public Double getDiscountRate() {
        return discountRate;
    }

    public void setProductId(final Long productId) {
        this.productId = productId;
    }

    public void setName(final String name) {
        this.name = name;
    }

    public void setModel(final String model) {
        this.model = model;
    }

    public void setItemCount(final Integer itemCount) {
        this.itemCount = itemCount;
    }

    public void setTotalItemTaxableAmount(final BigDecimal totalItemTaxableAmount) {
        this.totalItemTaxableAmount = totalItemTaxableAmount;
    }

    public void setTotalRetailPrice(final BigDecimal totalRetailPrice) {
        this.totalRetailPrice = totalRetailPrice;
    }

    public void setTotalSalePrice(final BigDecimal totalSalePrice) {
        this.totalSalePrice = totalSalePrice;
    }

    public void setDiscountRate(final Double discountRate) {
        this.discountRate = discountRate;
    }
}
