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
     * Marked as a default so the builder keeps this initializer when the list is not set. Lombok
     * then moves the initializer out of the field, so the hand-written constructor sets it itself.
     */
    @Builder.Default
    protected List<ProductOptionValueDTO> assignedValues = new ArrayList<>();

    public ProductOptionDTO(Long productId, Long productOptionId, String type, String label, String attributeName) {
        this.productId = productId;
        this.productOptionId = productOptionId;
        this.type = type;
        this.label = label;
        this.attributeName = attributeName;
        this.assignedValues = new ArrayList<>();
    }

    public ProductOptionDTO addAssignedValue(ProductOptionValueDTO productOptionValueDTO) {
        // Goes through the getter, so a null list from a setter fails here.
        getAssignedValues().add(productOptionValueDTO);
        return this;
    }

}
