/*
 * Pairs a quantity total with a list of SKU DTOs, starting at zero and an empty list.
 */
package io.lanrara.core.catalog.service.dto;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import lombok.Getter;
import lombok.Setter;

@Getter
@Setter
public class SkuInventoryDTO implements Serializable {
    protected int totalQuantity = 0;
    protected List<SkuDTO> skus = new ArrayList<>();

 }
