package org.dalnovan.core.catalog.domain;

import io.lanrara.core.catalog.domain.Guide;
import io.lanrara.core.catalog.domain.ProductReport;
import io.lanrara.core.catalog.domain.ProductReportConfig;
import io.lanrara.core.review.domain.ReviewConfig;

import java.io.Serializable;
import java.time.LocalDateTime;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.dalnovan.common.money.Money;
import org.dalnovan.common.payment.PaymentType;

/**
 * A product of the catalog: the sellable item that groups its SKUs. The default SKU carries the
 * product's own name, prices and stock; the additional SKUs are the variants picked by product
 * options.
 */
public interface Product extends Serializable, Indexable {

    /**
     * Also the search document id, through Indexable.
     */
    Long getId();

    void setId(Long id);

    String getName();

    void setName(String name);

    String getModel();

    void setModel(String model);

    String getLongDescription();

    void setLongDescription(String longDescription);

    /**
     * The page address of the product.
     */
    String getUrl();

    void setUrl(String url);

    /**
     * Path of the template that displays the product, when it differs from the default one.
     */
    String getDisplayTemplate();

    void setDisplayTemplate(String displayTemplate);

    LocalDateTime getAvailableAt();

    /**
     * Null leaves the start open; isAvailable counts an open end as no limit.
     */
    void setAvailableAt(LocalDateTime availableAt);

    LocalDateTime getAvailableUntil();

    void setAvailableUntil(LocalDateTime availableUntil);

    /**
     * Whether the product is not archived and is available now.
     */
    boolean isActive();

    /**
     * Whether now lies within the product's availability period (an open end counts as no
     * limit).
     */
    boolean isAvailable();

    /**
     * Carries the product's own name, prices and stock.
     */
    Sku getDefaultSku();

    void setDefaultSku(Sku defaultSku);

    /**
     * The variant SKUs (not the default SKU).
     */
    List<Sku> getAdditionalSkus();

    /**
     * Holds only the variants; the default SKU is kept apart.
     */
    void setAdditionalSkus(List<Sku> additionalSkus);

    /**
     * The SKUs that can be put in a cart: the active additional SKUs, or the default SKU alone
     * when the product has no additional SKU.
     */
    List<Sku> getAllSellableSkus();

    /**
     * Whether the default SKU can be bought without choosing any product option.
     */
    Boolean getCanSellWithoutOptions();

    void setCanSellWithoutOptions(Boolean canSellWithoutOptions);

    /**
     * The default (primary) category of the product.
     */
    Category getCategory();

    void setCategory(Category category);

    /**
     * Every category link of the product, as opposed to the single default category.
     */
    List<CategoryProductXref> getAllParentCategoryXrefs();

    void setAllParentCategoryXrefs(List<CategoryProductXref> allParentCategoryXrefs);

    Map<String, ProductAttribute> getProductAttributes();

    void setProductAttributes(Map<String, ProductAttribute> productAttributes);

    List<ProductOptionXref> getProductOptionXrefs();

    void setProductOptionXrefs(List<ProductOptionXref> productOptionXrefs);

    /**
     * For each product option (by attribute name), the values that the product's SKUs use.
     */
    Map<String, Set<String>> getProductOptionValuesMap();

    /**
     * The default SKU's price.
     */
    Money getPrice();

    Money getRetailPrice();

    Money getSalePrice();

    /**
     * The guides of the product, without those excluded for it.
     */
    List<Guide> getCumulativeGuide();

    ProductReportConfig getProductReportConfig();

    void setProductReportConfig(ProductReportConfig productReportConfig);

    /**
     * The product's report values, keyed by report field name.
     */
    Map<String, ProductReport> getProductReports();

    /**
     * Payment types that an order of this product may not be paid with.
     */
    List<PaymentType> getRestrictPaymentTypes();

    /**
     * The first payment type that an order of this product may not be paid with, or null when
     * there is none.
     */
    default PaymentType getRestrictPaymentType() {
        // Only the first entry counts, so the list's order decides which type is returned.
        List<PaymentType> types = getRestrictPaymentTypes();
        // A null list and an empty list both give null.
        return types == null || types.isEmpty() ? null : types.get(0);
    }

    /**
     * The review set-up of the product's category (or of the nearest parent that has one).
     */
    ReviewConfig getReviewConfig();

    /**
     * May be left blank; arrangeSeoMetadata fills blank SEO values from the category the product
     * is shown in.
     */
    String getMetaTitle();

    void setMetaTitle(String metaTitle);

    String getMetaDescription();

    void setMetaDescription(String metaDescription);

    String getMetaHeader();

    void setMetaHeader(String metaHeader);

    /**
     * Fills the SEO values that the product leaves blank from the category it is shown in.
     */
    void arrangeSeoMetadata(Category category);

    /**
     * The SEO values of the product as a JSON object (title, description, header, url).
     */
    String parse();
}
