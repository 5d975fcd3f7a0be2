/*
 * Describes one product option and the values assigned to it; Lombok generates the accessors, both
 * constructors and a builder.
 */
package org.dalnovan.core.catalog.domain.dto;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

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
public class ProductOptionDTO implements Serializable {

    private static final long serialVersionUID = 1L;

    private Long productId;

    private Long productOptionId;

    private String type;

    private String label;

    private String attributeName;

    @Builder.Default
    private List<ProductOptionValueDTO> assignedValues = new ArrayList<>();


    public ProductOptionDTO addAssignedValue(ProductOptionValueDTO productOptionValueDTO) {
        getAssignedValues().add(productOptionValueDTO);
        return this;
    }

}
