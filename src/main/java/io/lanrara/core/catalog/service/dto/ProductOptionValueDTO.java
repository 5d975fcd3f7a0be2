/*
 * Holds one selectable value of a product option, with its display order, price adjustment and
 * type.
 */
package io.lanrara.core.catalog.service.dto;

import java.io.Serializable;
import java.math.BigDecimal;

import lombok.AccessLevel;
import lombok.AllArgsConstructor;
import lombok.Builder;
import lombok.Getter;
import lombok.NoArgsConstructor;
import lombok.Setter;

@NoArgsConstructor
@AllArgsConstructor(access = AccessLevel.PUBLIC)
@Builder
@Getter
@Setter
public class ProductOptionValueDTO implements Serializable {

    protected Long productOptionId;

    protected Long productOptionValueId;

    protected String value;

    protected String rawValue;

    protected String friendlyName;

    /**
     * The no-argument constructor keeps this 1. The seven-argument constructor and setDisplayOrder
     * store 0 for a null order.
     */
    protected Integer displayOrder = 1;

    protected BigDecimal priceAdjustment;

    protected String type;

    public ProductOptionValueDTO(Long productOptionId, Long productOptionValueId, String value, String friendlyName,
            Long displayOrder, BigDecimal priceAdjustment, String type) {
        this.productOptionId = productOptionId;
        this.productOptionValueId = productOptionValueId;
        this.value = value;
        // rawValue starts as the same string as value, because this constructor takes no separate
        // raw value.
        this.rawValue = value;
        this.friendlyName = friendlyName;
        // The Long is narrowed with intValue, so 5L gives 5 and null gives 0.
        this.displayOrder = displayOrder == null ? 0 : displayOrder.intValue();
        this.priceAdjustment = priceAdjustment;
        this.type = type;
    }

    /**
     * Long 값을 받아 Integer로 저장하며, null이면 0으로 둔다.
     *
     * @param displayOrder 우선 순위
     */
    public void setDisplayOrder(Long displayOrder) {
        if (displayOrder != null) {
            this.displayOrder = displayOrder.intValue();
        } else {
            this.displayOrder = 0;
        }
    }
}
