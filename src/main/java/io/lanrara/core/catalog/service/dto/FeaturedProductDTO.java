/*
 * Carries one featured product to the storefront. It holds the product's id, name and URL, its
 * promotion message, its position and the kind of relation, and, when filled, the full product
 * view.
 */
package io.lanrara.core.catalog.service.dto;

import java.io.Serializable;

/**
 * A product featured next to another product or in a category (related, up-sell, cross-sell,
 * ...), with its promotion message and position.
 */
public class FeaturedProductDTO implements Serializable {

    /**
     * Id of the featured product, available even when the full view in product is not filled.
     */
    protected Long productId;
    protected String name;
    protected String url;
    protected String promotionMessage;
    /**
     * Position among the featured products. As a Long it can be null when no position is set.
     */
    protected Long sequence;
    protected String relatedProductType;
    /**
     * The wildcard view type lets this hold any concrete ProductDTO subclass, and ProductDTO is
     * Serializable like this class.
     */
    protected ProductDTO<?> product;

    public Long getProductId() {
        return productId;
    }

    public void setProductId(Long productId) {
        this.productId = productId;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getPromotionMessage() {
        return promotionMessage;
    }

    public void setPromotionMessage(String promotionMessage) {
        this.promotionMessage = promotionMessage;
    }

    public Long getSequence() {
        return sequence;
    }

    public void setSequence(Long sequence) {
        this.sequence = sequence;
    }

    public String getRelatedProductType() {
        return relatedProductType;
    }

    public void setRelatedProductType(String relatedProductType) {
        this.relatedProductType = relatedProductType;
    }

    public ProductDTO<?> getProduct() {
        return product;
    }

    public void setProduct(ProductDTO<?> product) {
        this.product = product;
    }
}
