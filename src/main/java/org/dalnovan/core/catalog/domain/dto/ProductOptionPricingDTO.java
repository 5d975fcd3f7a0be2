/*
 * Holds a SKU's price points, cost, fees and inventory request as a Lombok bean, with the
 * option-value ids that select the SKU exposed under the property name selectedOptions.
 */
package org.dalnovan.core.catalog.domain.dto;

import io.lanrara.core.catalog.service.dto.SkuFeeDTO;
import io.lanrara.core.inventory.domain.dto.RequestInventoryDTO;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import lombok.AccessLevel;
import lombok.AllArgsConstructor;
import lombok.Builder;
import lombok.Getter;
import lombok.NoArgsConstructor;
import lombok.Setter;

import org.dalnovan.common.money.Money;

@AllArgsConstructor
@NoArgsConstructor
@Getter
@Setter
@Builder
public class ProductOptionPricingDTO implements Serializable {
    private static final long serialVersionUID = 1L;

    private Long skuId;

    // exposed through getSelectedOptions/setSelectedOptions
    @Getter(AccessLevel.NONE)
    @Setter(AccessLevel.NONE)
    private Long[] skuOptions;
    private Money price;
    private Money retailPrice;
    private Money salePrice;
    private Money cost;

    private List<SkuFeeDTO> skuFees = new ArrayList<>();

    private RequestInventoryDTO inventory;


    /**
     * Returns the stored array itself, so changes to it show up in this DTO; it is null when never
     * set.
     */
    public Long[] getSelectedOptions() {
        return skuOptions;
    }

    public void setSelectedOptions(Long[] skuOptions) {
        this.skuOptions = skuOptions;
    }
}
