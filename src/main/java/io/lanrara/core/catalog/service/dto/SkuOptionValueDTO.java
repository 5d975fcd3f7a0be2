/*
 * Extends a product option value with its SKU id and a quantity. The copy constructor takes over
 * the parent's eight fields, and skuId and quantity stay null until the chained with* methods set
 * them.
 */
package io.lanrara.core.catalog.service.dto;

import lombok.Getter;

@Getter
public class SkuOptionValueDTO extends ProductOptionValueDTO {
    protected Long skuId;
    protected Integer quantity;

    /**
     * dto is dereferenced, so it must not be null.
     */
    public SkuOptionValueDTO(ProductOptionValueDTO dto) {
        this.displayOrder = dto.getDisplayOrder();
        this.friendlyName = dto.getFriendlyName();
        this.priceAdjustment = dto.getPriceAdjustment();
        this.productOptionId = dto.getProductOptionId();
        this.productOptionValueId = dto.getProductOptionValueId();
        this.rawValue = dto.getRawValue();
        this.type = dto.getType();
        this.value = dto.getValue();
    }

    public SkuOptionValueDTO withSkuId(Long skuId) {
        this.skuId = skuId;
        return this;
    }

    public SkuOptionValueDTO withQuantity(Integer quantity) {
        this.quantity = quantity;
        return this;
    }
}
