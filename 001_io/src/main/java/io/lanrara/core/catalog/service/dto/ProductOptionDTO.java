package io.lanrara.core.catalog.service.dto;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import lombok.AllArgsConstructor;
import lombok.Builder;
import lombok.Getter;
import lombok.NoArgsConstructor;
import lombok.Setter;

@Builder
@AllArgsConstructor
@NoArgsConstructor
@Getter
@Setter
public class ProductOptionDTO implements Serializable {
    protected static final long serialVersionUID = 1L;


    protected Long productId;

    /**
     * 옵션 ID
     */
    protected Long productOptionId;

    protected String type;

    protected String label;

    protected String attributeName;

    /**
     * The builder ignores this initializer unless marked as a default, so a built instance may
     * hold a null list.
     */
    protected List<ProductOptionValueDTO> assignedValues = new ArrayList<>();

    public ProductOptionDTO(Long productId, Long productOptionId, String type, String label, String attributeName) {
        this.productId = productId;
        this.productOptionId = productOptionId;
        this.type = type;
        this.label = label;
        this.attributeName = attributeName;
    }

    public ProductOptionDTO addAssignedValue(ProductOptionValueDTO productOptionValueDTO) {
        // Goes through the getter, so a null list from the builder or a setter fails here.
        getAssignedValues().add(productOptionValueDTO);
        return this;
    }

}
