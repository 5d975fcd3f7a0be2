package org.dalnovan.core.catalog.domain;

import io.lanrara.core.catalog.domain.SkuRestriction;
import io.lanrara.core.price.service.dto.DynamicSkuPrices;

import java.io.Serializable;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.dalnovan.common.money.Money;
import org.dalnovan.core.inventory.service.type.InventoryType;
import org.dalnovan.core.order.service.type.FulfillmentType;

/**
 * A stock keeping unit: the concrete, priced and stocked variant of a product. A SKU without a
 * price of its own takes its product's default SKU's.
 */
public interface Sku extends Serializable, Indexable {

    Long getId();

    void setId(Long id);

    /**
     * SkuImpl returns the default SKU's name when this SKU has none stored; an empty name is kept.
     */
    String getName();

    void setName(String name);

    String getModel();

    void setModel(String model);

    String getUpc();

    void setUpc(String upc);

    /**
     * SkuImpl gives the product this SKU is the default of first, and only otherwise the product
     * set with setProduct.
     */
    Product getProduct();

    void setProduct(Product product);

    /**
     * The id of the product (of the default product for a default SKU).
     */
    Long getProductId();

    /**
     * The page address of the SKU's product.
     */
    String getProductUrl();

    /**
     * The stored retail price, or the default SKU's when this SKU has none.
     */
    Money getRetailPrice();

    /**
     * Null clears the stored price, so SkuImpl falls back to the default SKU's price again.
     */
    void setRetailPrice(Money retailPrice);

    /**
     * The stored sale price, or the default SKU's when this SKU has none.
     */
    Money getSalePrice();

    void setSalePrice(Money salePrice);

    Money getCost();

    void setCost(Money cost);

    /**
     * The price without dynamic pricing: the sale price (the retail price when there is no sale
     * price, or when the SKU is not discountable) when {@code salePrice} is set, else the retail
     * price.
     */
    Money getDefaultPrice(boolean salePrice);

    /**
     * The price a customer pays now: the sale price of the price data.
     */
    Money getPrice();

    /**
     * The SKU's prices as dynamic pricing gives them in the current context (the stored prices
     * when no dynamic pricing is in force).
     */
    DynamicSkuPrices getPriceData();

    /**
     * The sum of the price adjustments of the SKU's product option values.
     */
    Money getProductOptionValueAdjustments();

    /**
     * SkuImpl counts an unset flag as discountable; when false, getDefaultPrice(true) returns the
     * retail price.
     */
    boolean isDiscountable();

    void setDiscountable(Boolean discountable);

    /**
     * Whether the SKU is not archived and now lies in its (or its product's) availability.
     */
    boolean isActive();

    FulfillmentType getFulfillmentType();

    void setFulfillmentType(FulfillmentType fulfillmentType);

    InventoryType getInventoryType();

    void setInventoryType(InventoryType inventoryType);

    Integer getQuantityAvailable();

    void setQuantityAvailable(Integer quantityAvailable);

    SkuRestriction getSkuRestriction();

    void setSkuRestriction(SkuRestriction skuRestriction);

    /**
     * The fees charged on top of the SKU's price.
     */
    List<SkuFee> getFees();

    /**
     * Keyed by attribute name: SkuImpl maps it on the attribute's name column, so each key must
     * equal that attribute's getName().
     */
    Map<String, SkuAttribute> getSkuAttributes();

    void setSkuAttributes(Map<String, SkuAttribute> skuAttributes);

    /**
     * The SKU's media, keyed ("primary", ...).
     */
    Map<String, SkuMediaXref> getSkuMediaXref();

    /**
     * The address of the SKU's primary image (the default SKU's when it has none), or null.
     */
    String getPrimaryAssetUrl();

    /**
     * The links behind getProductOptionValues; in SkuImpl a link removed from this set is deleted
     * on save.
     */
    Set<SkuProductOptionValueXref> getProductOptionValueXrefs();

    void setProductOptionValueXrefs(Set<SkuProductOptionValueXref> productOptionValueXrefs);

    /**
     * The product option values that pick this SKU.
     */
    List<ProductOptionValue> getProductOptionValues();

    /**
     * Search tags of the SKU.
     */
    List<String> getSearchTags();

    void setSearchTags(List<String> searchTags);
}
