/*
 * Service contract with two lookups that each take a RelatedProductDTO: one returns a list of
 * PromotableProduct subtypes, the other a list of FeaturedProductDTO.
 */
package org.dalnovan.core.catalog.service;

import io.lanrara.core.catalog.service.dto.FeaturedProductDTO;

import java.util.List;

import org.dalnovan.core.catalog.domain.PromotableProduct;
import org.dalnovan.core.catalog.domain.RelatedProductDTO;

public interface RelatedProductsService {
    List<? extends PromotableProduct> findRelatedProducts(RelatedProductDTO relatedProductDto);
    List<FeaturedProductDTO> getPromotableProducts(RelatedProductDTO relatedProductDto);
}
