/*
 * Carries a SKU fee as serializable plain values, filled through Lombok's builder and setters or
 * from a SkuFee entity. The entity constructor stores the amount as a formatted string and the fee
 * type as its type string, so no domain objects are held.
 */
package io.lanrara.core.catalog.service.dto;

import io.lanrara.common.util.MoneyUtil;

import java.io.Serializable;

import lombok.AllArgsConstructor;
import lombok.Builder;
import lombok.Getter;
import lombok.NoArgsConstructor;
import lombok.Setter;
import org.dalnovan.core.catalog.domain.SkuFee;

@Getter
@Setter
@AllArgsConstructor
@NoArgsConstructor
@Builder
public class SkuFeeDTO implements Serializable {
    private static final long serialVersionUID = 1L;

    private Long id;
    private String name;
    private String description;
    private String amount;
    private String type;



    /**
     * skuFee and its fee type are both dereferenced, so neither may be null.
     */
    public SkuFeeDTO(SkuFee skuFee) {
        this.id = skuFee.getId();
        this.name = skuFee.getName();
        this.description = skuFee.getDescription();
        this.amount = MoneyUtil.formatPrice(skuFee.getAmount());
        this.type = skuFee.getFeeType().getType();
    }
    @Override
    public SkuFeeDTO clone(){
        // Copies field by field through setters; sharing references is enough because Long and
        // String are immutable.
        SkuFeeDTO cloned = new SkuFeeDTO();

        cloned.setId(this.getId());
        cloned.setName(this.getName());
        cloned.setDescription(this.getDescription());
        cloned.setAmount(this.getAmount());
        cloned.setType(this.getType());

        return cloned;
    }

}
