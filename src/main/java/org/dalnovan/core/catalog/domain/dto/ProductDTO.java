/*
 * Flattens a catalog product into a serializable view for the service layer. Construction copies
 * scalar fields from a Product, then chained with and add calls attach the category id, SKU option
 * pricing, attributes and SKU media; each of those mutators returns this so the calls can be
 * chained in any order. The collections start empty, and the with methods replace them by
 * reference, so later add calls also change the caller's own list or map.
 */
package org.dalnovan.core.catalog.domain.dto;

import java.io.Serializable;
import java.time.LocalDateTime;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.dalnovan.common.media.domain.Media;
import org.dalnovan.common.media.domain.MediaDto;
import org.dalnovan.common.money.Money;
import org.dalnovan.core.catalog.domain.Product;

public class ProductDTO implements Serializable {

    private Long id;
    private String name;
    private String description;
    private String url;

    private LocalDateTime availableAt;
    private LocalDateTime availableUntil;

    private Money retailPrice;
    private Money salePrice;

    private String model;
    private Long categoryId;

    /**
     * Initialised empty so callers can iterate without null checks, unless a with method later
     * stores null.
     */
    private List<ProductOptionPricingDTO> productOptions = new ArrayList<>();
    private Map<String, String> attributes = new HashMap<>();
    private Map<String, Media> skuMedia = new HashMap<>();

    /**
     * Maps Product fields onto the full constructor: the long description becomes description and
     * getPrice becomes the sale price, alongside the retail price; the product argument must be
     * non-null.
     */
    public ProductDTO(Product product) {
        this(product.getId()
                , product.getName()
                , product.getLongDescription()
                , product.getUrl()
                , product.getAvailableAt()
                , product.getAvailableUntil()
                , product.getRetailPrice()
                , product.getPrice()
                , product.getModel());
    }


    public ProductDTO(Long id, String name, String description, String url, LocalDateTime availableAt
            , LocalDateTime availableUntil, Money retailPrice, Money salePrice
            , String model) {

        this.id = id;
        this.name = name;
        this.description = description;
        this.url = url;
        this.availableAt = availableAt;
        this.availableUntil = availableUntil;
        this.retailPrice = retailPrice;
        this.salePrice = salePrice;
        this.model = model;
    }

    /**
     * The category id is set by neither constructor and stays null until this is called.
     */
    public ProductDTO withCategoryId(Long categoryId) {
        this.categoryId = categoryId;
        return this;
    }

    public ProductDTO withProductOptions(List<ProductOptionPricingDTO> productOptions) {
        this.productOptions = productOptions;
        return this;
    }

    public ProductDTO withSkuMedia(Map<String, Media> skuMedia) {
        this.skuMedia = skuMedia;
        return this;
    }

    public ProductDTO withAttributes(Map<String, String> attributes) {
        this.attributes = attributes;
        return this;
    }

    public ProductDTO addSkuMedia(MediaDto mediaDto) {
        if(skuMedia == null) {
            skuMedia = new HashMap<>();
        }

        return this;
    }

    /**
     * Recreates the list if an earlier withProductOptions(null) cleared it, then appends;
     * duplicates are kept, so adding the same option twice lists it twice.
     */
    public ProductDTO addProductOption(ProductOptionPricingDTO dto) {

        if(productOptions == null) {
            productOptions = new ArrayList<>();
        }

        productOptions.add(dto);
        return this;
    }

    /**
     * Restores the map the same way; a repeated key overwrites its value, so addAttribute("color",
     * "red") followed by addAttribute("color", "blue") leaves only blue.
     */
    public ProductDTO addAttribute(String key, String value) {
        if(attributes == null) {
            attributes = new HashMap<>();
        }

        attributes.put(key, value);
        return this;
    }

    public ProductDTO withModel(String model) {
        this.model = model;
        return this;
    }

    /**************************************** Getters ***********************************************/
    public Long getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getDescription() {
        return description;
    }

    public String getUrl() {
        return url;
    }

    public LocalDateTime getAvailableAt() {
        return availableAt;
    }

    public LocalDateTime getAvailableUntil() {
        return availableUntil;
    }

    public Money getRetailPrice() {
        return retailPrice;
    }

    public Money getSalePrice() {
        return salePrice;
    }

    public String getModel() {
        return model;
    }

    public Long getCategoryId() {
        return categoryId;
    }

    /**
     * Returns the live list, not a copy, so callers that modify it change this DTO.
     */
    public List<ProductOptionPricingDTO> getProductOptions() {
        return productOptions;
    }

    public Map<String, String> getAttributes() {
        return attributes;
    }

    public Map<String, Media> getSkuMedia() {
        return skuMedia;
    }
}
