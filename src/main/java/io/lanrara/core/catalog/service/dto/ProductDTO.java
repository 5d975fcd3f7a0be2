package io.lanrara.core.catalog.service.dto;

import java.io.Serializable;
import java.time.LocalDateTime;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import lombok.Getter;
import lombok.Setter;

import org.dalnovan.common.media.domain.Media;
import org.dalnovan.common.money.Money;
import org.dalnovan.core.catalog.domain.Product;

/**
 * View of a product for the storefront. The type parameter is the concrete view class, so the
 * with-methods of a subclass return the subclass. The collections start empty.
 *
 * @param <T> the concrete view class
 */
@Getter
@Setter
public class ProductDTO<T extends ProductDTO<T>> implements Serializable {

    protected Long id;
    protected String name;
    protected String description;
    protected String url;
    protected LocalDateTime availableAt;
    protected LocalDateTime availableUntil;
    protected Money retailPrice;
    protected Money salePrice;
    protected String model;
    protected Long categoryId;
    protected List<ProductOptionDTO> productOptions = new ArrayList<>();
    protected Map<String, String> attributes = new HashMap<>();
    protected Map<String, Media> skuMedia = new HashMap<>();
    protected List<SkuDTO> skus = new ArrayList<>();

    public ProductDTO() {
    }

    /**
     * Copies the product's own fields; the long description becomes the description and the
     * product price the sale price.
     */
    public ProductDTO(Product product) {
        this.id = product.getId();
        this.name = product.getName();
        this.description = product.getLongDescription();
        this.url = product.getUrl();
        this.availableAt = product.getAvailableAt();
        this.availableUntil = product.getAvailableUntil();
        this.retailPrice = product.getRetailPrice();
        this.salePrice = product.getPrice();
        this.model = product.getModel();
    }

    /**
     * The stock of the product: the total quantities of its skus' inventories added up (skus
     * without inventory count for none).
     */
    public int getTotalQuantity() {
        int total = 0;
        if (skus != null) {
            for (SkuDTO sku : skus) {
                if (sku != null && sku.getInventory() != null && sku.getInventory().getTotalQuantity() != null) {
                    total += sku.getInventory().getTotalQuantity();
                }
            }
        }
        return total;
    }

    @SuppressWarnings("unchecked")
    protected T self() {
        return (T) this;
    }

    public T withCategoryId(Long categoryId) {
        this.categoryId = categoryId;
        return self();
    }

    public T withProductOptions(List<ProductOptionDTO> productOptions) {
        this.productOptions = productOptions;
        return self();
    }

    public T withAttributes(Map<String, String> attributes) {
        this.attributes = attributes;
        return self();
    }

    public T withSkuMedia(Map<String, Media> skuMedia) {
        this.skuMedia = skuMedia;
        return self();
    }

    public T addProductOption(ProductOptionDTO productOption) {
        if (productOptions == null) {
            productOptions = new ArrayList<>();
        }
        productOptions.add(productOption);
        return self();
    }

    public T addAttribute(String key, String value) {
        if (attributes == null) {
            attributes = new HashMap<>();
        }
        attributes.put(key, value);
        return self();
    }

    public T addSkuMedia(String key, Media media) {
        if (skuMedia == null) {
            skuMedia = new HashMap<>();
        }
        skuMedia.put(key, media);
        return self();
    }
}
