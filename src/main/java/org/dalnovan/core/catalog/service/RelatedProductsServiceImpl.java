/*
 * Walks one category, or with cumulative results its chain of parents, collecting featured
 * products, then turns them into display DTOs. findRelatedProducts does the walk with two sets:
 * one ends the walk when a category id repeats, the other keeps each product once and excludes the
 * product asked about. getPromotableProducts runs that walk and fills each DTO from the product,
 * the featuring entry and the display service's product DTO. Any type other than FEATURED yields
 * an empty list.
 */
package org.dalnovan.core.catalog.service;

import io.lanrara.common.jpa.PlatformEntityManager;
import io.lanrara.core.catalog.service.CatalogDisplayService;
import io.lanrara.core.catalog.service.dto.FeaturedProductDTO;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import javax.annotation.Resource;
import javax.persistence.TypedQuery;

import org.dalnovan.core.catalog.domain.Category;
import org.dalnovan.core.catalog.domain.FeaturedProduct;
import org.dalnovan.core.catalog.domain.Product;
import org.dalnovan.core.catalog.domain.PromotableProduct;
import org.dalnovan.core.catalog.domain.RelatedProductDTO;
import org.dalnovan.core.catalog.domain.RelatedProductType;
import org.springframework.context.annotation.Lazy;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;

/**
 * Related products from the products featured in categories. The category is the one asked for,
 * else the product's default category; with cumulative results the products featured in its
 * parent categories follow its own. The product asked about, inactive products and products
 * already listed are left out.
 */
@Service("blRelatedProductsService")
public class RelatedProductsServiceImpl implements RelatedProductsService {

    @Resource(name = "platformEntityManager")
    protected PlatformEntityManager em;

    @Resource(name = "blCatalogService")
    protected CatalogService catalogService;

    @Lazy
    @Resource(name = "rcmCatalogDisplayService")
    protected CatalogDisplayService catalogDisplayService;

    @Override
    @Transactional(value = "rcmTransactionManager", readOnly = true)
    public List<? extends PromotableProduct> findRelatedProducts(RelatedProductDTO relatedProductDto) {
        List<PromotableProduct> result = new ArrayList<>();
        // A null type counts as FEATURED.
        RelatedProductType type = relatedProductDto.getType() == null ? RelatedProductType.FEATURED : relatedProductDto.getType();
        if (!RelatedProductType.FEATURED.equals(type)) {
            return result;
        }
        Category category = null;
        // A category id takes precedence; the product id then serves only to exclude that product.
        if (relatedProductDto.getCategoryId() != null) {
            category = catalogService.findCategoryById(relatedProductDto.getCategoryId());
        } else if (relatedProductDto.getProductId() != null) {
            Product product = catalogService.findProductById(relatedProductDto.getProductId());
            category = product == null ? null : product.getCategory();
        }
        Set<Long> seenCategories = new HashSet<>();
        Set<Long> listedProducts = new HashSet<>();
        // Seeding the set with the product asked about keeps it out of its own results.
        if (relatedProductDto.getProductId() != null) {
            listedProducts.add(relatedProductDto.getProductId());
        }
        // add returns false on a repeated id, so a parent chain that loops back ends the walk
        // instead of cycling.
        while (category != null && seenCategories.add(category.getId())) {
            for (FeaturedProduct featured : readFeaturedProducts(category)) {
                Product product = featured.getProduct();
                // The first category to feature a product wins, so a product featured in a child
                // and its parent keeps the child's entry and sequence.
                if (product != null && product.isActive() && listedProducts.add(product.getId())) {
                    result.add(featured);
                }
            }
            // Without cumulative results the loop ends after the first category.
            category = relatedProductDto.isCumulativeResults() ? category.getParentCategory() : null;
        }
        return result;
    }

    protected List<FeaturedProduct> readFeaturedProducts(Category category) {
        TypedQuery<FeaturedProduct> query = em.createQuery(
                "SELECT f FROM org.dalnovan.core.catalog.domain.FeaturedProduct f WHERE f.category.id = :categoryId "
                        + "ORDER BY f.sequence, f.id", FeaturedProduct.class);
        query.setParameter("categoryId", category.getId());
        return query.getResultList();
    }

    @Override
    @Transactional(value = "rcmTransactionManager", readOnly = true)
    public List<FeaturedProductDTO> getPromotableProducts(RelatedProductDTO relatedProductDto) {
        // Worked out with the same null-to-FEATURED rule, so the DTO type matches the one the walk
        // used.
        RelatedProductType type = relatedProductDto.getType() == null ? RelatedProductType.FEATURED : relatedProductDto.getType();
        List<FeaturedProductDTO> result = new ArrayList<>();
        for (PromotableProduct promotable : findRelatedProducts(relatedProductDto)) {
            Product product = promotable.getProduct();
            FeaturedProductDTO dto = new FeaturedProductDTO();
            dto.setProductId(product.getId());
            dto.setName(product.getName());
            dto.setUrl(product.getUrl());
            dto.setPromotionMessage(promotable.getPromotionMessage());
            dto.setSequence(promotable.getSequence());
            dto.setRelatedProductType(type.getType());
            // The requested category id is passed even when null, as when the category came from
            // the product.
            dto.setProduct(catalogDisplayService.getProductDTO(product, relatedProductDto.getCategoryId(), false));
            result.add(dto);
        }
        return result;
    }
}
