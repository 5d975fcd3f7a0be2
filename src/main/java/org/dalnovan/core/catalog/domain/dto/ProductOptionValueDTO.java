/*
 * Describes one value of a product option, including its display text, raw value, friendly name
 * and price adjustment, as a Lombok bean.
 */
package org.dalnovan.core.catalog.domain.dto;

import java.io.Serializable;
import java.math.BigDecimal;

import lombok.AllArgsConstructor;
import lombok.Builder;
import lombok.Getter;
import lombok.NoArgsConstructor;
import lombok.Setter;

@AllArgsConstructor
@NoArgsConstructor
@Getter
@Setter
@Builder
public class ProductOptionValueDTO implements Serializable {
    private static final long serialVersionUID = 1L;

    private Long productOptionId;

    private Long productOptionValueId;

    private String value;

    private String rawValue;

    private String friendlyName;

    private Integer displayOrder = 1;

    private BigDecimal priceAdjustment;

    /**
     * Accepts a Long and narrows it into the Integer field, so 3L stores 3; null stores 0 rather
     * than the field's initial value of 1.
     */
    public void setDisplayOrder(Long displayOrder) {
        if(displayOrder != null) {
            this.displayOrder = displayOrder.intValue();
        } else {
            this.displayOrder = 0;
        }
    }

}
