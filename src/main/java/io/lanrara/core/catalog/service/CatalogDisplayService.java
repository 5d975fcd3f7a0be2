/*
 * Declares display-side operations that turn catalog products, their SKUs and their option values
 * into DTOs for presentation. It also resolves which category to use for a product in a given
 * request. Several lookups come in overloads that add inventory, location and fulfillment-type
 * arguments.
 */
package io.lanrara.core.catalog.service;

import io.lanrara.core.catalog.service.dto.ProductDTO;
import io.lanrara.core.catalog.service.dto.ProductDetailDTO;
import io.lanrara.core.catalog.service.dto.ProductOptionDTO;
import io.lanrara.core.catalog.service.dto.ProductOptionValueDTO;
import io.lanrara.core.catalog.service.dto.SkuDTO;
import io.lanrara.core.catalog.service.dto.SkuInventoryDTO;

import java.util.List;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;

import org.dalnovan.common.media.domain.Media;
import org.dalnovan.core.catalog.domain.Category;
import org.dalnovan.core.catalog.domain.Product;
import org.dalnovan.core.catalog.domain.Sku;
import org.dalnovan.core.order.service.type.FulfillmentType;

/**
 * Service API for catalog display purposes.
 */
public interface CatalogDisplayService {

    /**
     * Given a request and a product, chooses the category to use when displaying the product.
     */
    public Category getProperCategory(HttpServletRequest request, Product product);

    /**
     * The two flags control whether the SKUs carry their inventory and whether basic options are
     * filled into the returned detail.
     */
    public ProductDetailDTO getProductResult(Category category, Product product, boolean includeInventory, boolean populateBasicOptions);

    /**
     * Unlike getProductResult, this takes a category id rather than a Category and has no flag for
     * basic options.
     */
    public ProductDTO getProductDTO(Product product, Long categoryId, boolean includeInventory);

    /**
     * Returns Media for the product, keyed by String.
     */
    public Map<String, Media> getSkuMediaMap(Product product);

    /**
     * This one-argument form takes no inventory flag, location or fulfillment type.
     */
    public List<SkuDTO> getSellableSkusByProduct(Product product);

    /**
     * Returns a single SkuInventoryDTO rather than a list, with a sellableOnly flag alongside a
     * location id and a fulfillment type.
     */
    public SkuInventoryDTO getSkusByProduct(Product product, boolean sellableOnly, Long locationId, FulfillmentType fulfillmentType);

    /**
     * Extends the one-argument form with an inventory flag, a location id and a fulfillment type.
     */
    public List<SkuDTO> getSellableSkusByProduct(Product product, boolean includeInventory, Long locationId, FulfillmentType fulfillmentType);

    public List<ProductOptionDTO> getProductOptionDTOsByProduct(Product product);

    /**
     * Option values are requested for both a product and one product option id.
     */
    public List<ProductOptionValueDTO> getProductOptionValueDTOsByProduct(Product product, Long productOptionId);

    /**
     * Works from SKU ids instead of a product; this overload takes one option id, and the next
     * takes a list of them.
     */
    public List<ProductOptionValueDTO> getProductOptionValueDTOsBySku(List<Long> skuIds, Long optionId);

    public List<ProductOptionValueDTO> getProductOptionValueDTOsBySku(List<Long> skuIds, List<Long> optionIds);

    /**
     * Produces a single String for one Sku.
     */
    public String getSkuOptionValue(Sku sku);
}
