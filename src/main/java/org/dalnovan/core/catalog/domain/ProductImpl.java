/*
 * Maps a catalog product to T_PRODUCT and derives its display, price and selling data from related
 * entities. Prices come from the default SKU, and so does the name when the product has none of
 * its own. Sellable SKUs and the option-value map are built from the additional SKUs, and review
 * settings fall back to the category. arrangeSeoMetadata fills blank SEO fields in place and parse
 * writes them out as JSON, so calling them in that order yields the filled values. Identity rests
 * on the database id.
 */
package org.dalnovan.core.catalog.domain;

import io.lanrara.common.jpa.domain.annotation.Description;
import io.lanrara.common.jpa.domain.annotation.IdGenerator;
import io.lanrara.common.jpa.domain.annotation.IndexField;
import io.lanrara.common.util.EnumTypeUtil;
import io.lanrara.core.catalog.domain.Guide;
import io.lanrara.core.catalog.domain.ProductExcludedGuideXref;
import io.lanrara.core.catalog.domain.ProductExcludedGuideXrefImpl;
import io.lanrara.core.catalog.domain.ProductGuideXref;
import io.lanrara.core.catalog.domain.ProductGuideXrefImpl;
import io.lanrara.core.catalog.domain.ProductReport;
import io.lanrara.core.catalog.domain.ProductReportConfig;
import io.lanrara.core.catalog.domain.ProductReportConfigImpl;
import io.lanrara.core.catalog.domain.ProductReportImpl;
import io.lanrara.core.review.domain.ReviewConfig;
import io.lanrara.core.review.domain.ReviewConfigImpl;

import java.time.LocalDateTime;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.persistence.CascadeType;
import javax.persistence.CollectionTable;
import javax.persistence.Column;
import javax.persistence.ElementCollection;
import javax.persistence.Entity;
import javax.persistence.Id;
import javax.persistence.Inheritance;
import javax.persistence.InheritanceType;
import javax.persistence.JoinColumn;
import javax.persistence.ManyToOne;
import javax.persistence.MapKey;
import javax.persistence.OneToMany;
import javax.persistence.OneToOne;
import javax.persistence.OrderBy;
import javax.persistence.Table;

import org.apache.commons.lang3.StringUtils;
import org.dalnovan.common.money.Money;
import org.dalnovan.common.payment.PaymentType;
import org.hibernate.annotations.BatchSize;
import org.hibernate.annotations.Cache;
import org.hibernate.annotations.CacheConcurrencyStrategy;

import com.fasterxml.jackson.core.JsonProcessingException;
import com.fasterxml.jackson.databind.ObjectMapper;

/**
 * Entity of a catalog product (table T_PRODUCT).
 */
@Entity
@Inheritance(strategy = InheritanceType.JOINED)
@Table(name = "T_PRODUCT")
@Cache(usage = CacheConcurrencyStrategy.READ_WRITE, region = "blProducts")
@Description(name = "상품", comment = "카탈로그의 상품 정보")
public class ProductImpl implements Product {

    private static final long serialVersionUID = 1L;

    /**
     * A single mapper serves every instance. Jackson's ObjectMapper can be shared across threads
     * once it is configured, and none is configured here.
     */
    private static final ObjectMapper JSON = new ObjectMapper();

    @Id
    @Description(name = "ID", comment = "시퀀스 ID")
    @IdGenerator(value = "ProductId", columnName = "PRODUCT_ID")
    protected Long id;

    @Column(name = "NAME")
    @IndexField
    protected String name;

    @Column(name = "MODEL")
    protected String model;

    @Column(name = "LONG_DESCRIPTION", length = 1000000)
    protected String longDescription;

    @Column(name = "URL")
    @IndexField
    protected String url;

    @Column(name = "DISPLAY_TEMPLATE")
    protected String displayTemplate;

    @Column(name = "AVAILABLE_AT")
    protected LocalDateTime availableAt;

    @Column(name = "AVAILABLE_UNTIL")
    protected LocalDateTime availableUntil;

    /**
     * New instances start as false. isActive treats a null read from the database the same as
     * false.
     */
    @Column(name = "ARCHIVED")
    protected Boolean archived = Boolean.FALSE;

    @Column(name = "CAN_SELL_WITHOUT_OPTIONS")
    protected Boolean canSellWithoutOptions = Boolean.FALSE;

    @Column(name = "META_TITLE")
    protected String metaTitle;

    @Column(name = "META_DESCRIPTION")
    protected String metaDescription;

    @Column(name = "META_HEADER")
    protected String metaHeader;

    /**
     * Saved with the product through the cascade. It supplies the product's prices and, as a
     * fallback, its name.
     */
    @OneToOne(targetEntity = SkuImpl.class, cascade = CascadeType.ALL)
    @JoinColumn(name = "DEFAULT_SKU_ID")
    protected Sku defaultSku;

    /**
     * SKUs that refer back to this product, ordered by id and saved with it. Unlike the category,
     * attribute, option and report collections, a SKU dropped from this list is not deleted.
     */
    @OneToMany(mappedBy = "product", targetEntity = SkuImpl.class, cascade = CascadeType.ALL)
    @OrderBy("id")
    @BatchSize(size = 50)
    protected List<Sku> additionalSkus = new ArrayList<>();

    @ManyToOne(targetEntity = CategoryImpl.class)
    @JoinColumn(name = "DEFAULT_CATEGORY_ID")
    @IndexField
    protected Category category;

    @ManyToOne(targetEntity = ReviewConfigImpl.class)
    @JoinColumn(name = "REVIEW_CONFIG_ID")
    protected ReviewConfig reviewConfig;

    /**
     * Category links ordered by display order. Links removed from the list are deleted.
     */
    @OneToMany(mappedBy = "product", targetEntity = CategoryProductXrefImpl.class, cascade = CascadeType.ALL, orphanRemoval = true)
    @OrderBy("displayOrder")
    @BatchSize(size = 50)
    protected List<CategoryProductXref> allParentCategoryXrefs = new ArrayList<>();

    /**
     * Loaded into a map keyed by each attribute's name column, so lookups go by attribute name.
     */
    @OneToMany(mappedBy = "product", targetEntity = ProductAttributeImpl.class, cascade = CascadeType.ALL, orphanRemoval = true)
    @MapKey(name = "name")
    @BatchSize(size = 50)
    protected Map<String, ProductAttribute> productAttributes = new HashMap<>();

    @OneToMany(mappedBy = "product", targetEntity = ProductOptionXrefImpl.class, cascade = CascadeType.ALL, orphanRemoval = true)
    @BatchSize(size = 50)
    protected List<ProductOptionXref> productOptionXrefs = new ArrayList<>();

    /**
     * This mapping has no cascade, so guide links are neither saved nor deleted through the
     * product. getCumulativeGuide only reads them.
     */
    @OneToMany(mappedBy = "product", targetEntity = ProductGuideXrefImpl.class)
    @BatchSize(size = 50)
    protected List<ProductGuideXref> productGuideXrefs = new ArrayList<>();

    @OneToMany(mappedBy = "product", targetEntity = ProductExcludedGuideXrefImpl.class)
    @BatchSize(size = 50)
    protected List<ProductExcludedGuideXref> productExcludedGuideXrefs = new ArrayList<>();

    @ManyToOne(targetEntity = ProductReportConfigImpl.class)
    @JoinColumn(name = "PRODUCT_REPORT_CONFIG_ID")
    protected ProductReportConfig productReportConfig;

    /**
     * Reports are keyed by their name and are saved and orphan-deleted with the product.
     */
    @OneToMany(mappedBy = "product", targetEntity = ProductReportImpl.class, cascade = CascadeType.ALL, orphanRemoval = true)
    @MapKey(name = "name")
    @BatchSize(size = 50)
    protected Map<String, ProductReport> productReports = new HashMap<>();

    /**
     * Codes of the payment types an order of the product may not be paid with.
     */
    @ElementCollection
    @CollectionTable(name = "T_PRODUCT_RESTRICT_PAYMENT", joinColumns = @JoinColumn(name = "PRODUCT_ID"))
    @Column(name = "PAYMENT_TYPE")
    protected List<String> restrictPaymentTypes = new ArrayList<>();

    @Override
    public Long getId() {
        return id;
    }

    @Override
    public void setId(Long id) {
        this.id = id;
    }

    /**
     * The product's own name, or the default SKU's when it has none.
     */
    @Override
    public String getName() {
        // Falls back only when the product's own name is null; an empty own name is returned as it
        // is.
        if (name == null && defaultSku != null) {
            return defaultSku.getName();
        }
        return name;
    }

    @Override
    public void setName(String name) {
        this.name = name;
    }

    @Override
    public String getModel() {
        return model;
    }

    @Override
    public void setModel(String model) {
        this.model = model;
    }

    @Override
    public String getLongDescription() {
        return longDescription;
    }

    @Override
    public void setLongDescription(String longDescription) {
        this.longDescription = longDescription;
    }

    @Override
    public String getUrl() {
        return url;
    }

    @Override
    public void setUrl(String url) {
        this.url = url;
    }

    @Override
    public String getDisplayTemplate() {
        return displayTemplate;
    }

    @Override
    public void setDisplayTemplate(String displayTemplate) {
        this.displayTemplate = displayTemplate;
    }

    @Override
    public LocalDateTime getAvailableAt() {
        return availableAt;
    }

    @Override
    public void setAvailableAt(LocalDateTime availableAt) {
        this.availableAt = availableAt;
    }

    @Override
    public LocalDateTime getAvailableUntil() {
        return availableUntil;
    }

    @Override
    public void setAvailableUntil(LocalDateTime availableUntil) {
        this.availableUntil = availableUntil;
    }

    @Override
    public boolean isActive() {
        // A null archived flag counts as not archived. An archived product is inactive even inside
        // its availability window.
        return !Boolean.TRUE.equals(archived) && isAvailable();
    }

    @Override
    public boolean isAvailable() {
        LocalDateTime now = LocalDateTime.now();
        // The window start is inclusive and the end exclusive, both compared with
        // LocalDateTime.now() on the JVM clock, and a null bound is open. With availableAt 10:00
        // and availableUntil 12:00, the product is available at 10:00 but not at 12:00.
        return (availableAt == null || !availableAt.isAfter(now)) && (availableUntil == null || availableUntil.isAfter(now));
    }

    @Override
    public Sku getDefaultSku() {
        return defaultSku;
    }

    @Override
    public void setDefaultSku(Sku defaultSku) {
        this.defaultSku = defaultSku;
    }

    @Override
    public List<Sku> getAdditionalSkus() {
        return additionalSkus;
    }

    @Override
    public void setAdditionalSkus(List<Sku> additionalSkus) {
        this.additionalSkus = additionalSkus;
    }

    @Override
    public List<Sku> getAllSellableSkus() {
        // When any additional SKUs exist, only the active ones count and the default SKU is left
        // out. Three additional SKUs with one inactive give two, and all inactive give an empty
        // list. The default SKU is used, with no active check, only when there are no additional
        // SKUs.
        List<Sku> skus = new ArrayList<>();
        if (additionalSkus != null && !additionalSkus.isEmpty()) {
            for (Sku sku : additionalSkus) {
                if (sku.isActive()) {
                    skus.add(sku);
                }
            }
        } else if (defaultSku != null) {
            skus.add(defaultSku);
        }
        return skus;
    }

    @Override
    public Boolean getCanSellWithoutOptions() {
        // Null and false both give false, so callers never see null here.
        return Boolean.TRUE.equals(canSellWithoutOptions);
    }

    @Override
    public void setCanSellWithoutOptions(Boolean canSellWithoutOptions) {
        this.canSellWithoutOptions = canSellWithoutOptions;
    }

    @Override
    public Category getCategory() {
        return category;
    }

    @Override
    public void setCategory(Category category) {
        this.category = category;
    }

    @Override
    public List<CategoryProductXref> getAllParentCategoryXrefs() {
        return allParentCategoryXrefs;
    }

    @Override
    public void setAllParentCategoryXrefs(List<CategoryProductXref> allParentCategoryXrefs) {
        this.allParentCategoryXrefs = allParentCategoryXrefs;
    }

    @Override
    public Map<String, ProductAttribute> getProductAttributes() {
        return productAttributes;
    }

    @Override
    public void setProductAttributes(Map<String, ProductAttribute> productAttributes) {
        this.productAttributes = productAttributes;
    }

    @Override
    public List<ProductOptionXref> getProductOptionXrefs() {
        return productOptionXrefs;
    }

    @Override
    public void setProductOptionXrefs(List<ProductOptionXref> productOptionXrefs) {
        this.productOptionXrefs = productOptionXrefs;
    }

    @Override
    public Map<String, Set<String>> getProductOptionValuesMap() {
        // Maps each option attribute name to the distinct shown values across the sellable SKUs,
        // keeping first-seen order for both keys and values. Values whose option is missing or has
        // no attribute name are skipped. Example: sellable SKUs Red/S and Red/M give
        // {colour=[Red], size=[S, M]}.
        Map<String, Set<String>> result = new LinkedHashMap<>();
        for (Sku sku : getAllSellableSkus()) {
            for (ProductOptionValue value : sku.getProductOptionValues()) {
                ProductOption option = value.getProductOption();
                if (option != null && option.getAttributeName() != null) {
                    // getAttributeValue prefers the display text, so the display text rather than
                    // the raw stored value lands in the set.
                    result.computeIfAbsent(option.getAttributeName(), k -> new LinkedHashSet<>()).add(value.getAttributeValue());
                }
            }
        }
        return result;
    }

    @Override
    public Money getPrice() {
        // All three price getters read the default SKU and return null when the product has none;
        // additional SKUs play no part.
        return defaultSku == null ? null : defaultSku.getPrice();
    }

    @Override
    public Money getRetailPrice() {
        return defaultSku == null ? null : defaultSku.getRetailPrice();
    }

    @Override
    public Money getSalePrice() {
        return defaultSku == null ? null : defaultSku.getSalePrice();
    }

    @Override
    public List<Guide> getCumulativeGuide() {
        // Returns the linked guides in link order, leaving out any guide that is also linked as
        // excluded and dropping null guides and repeats. Matching uses Guide's equals. Example:
        // links A, B, A, C with B excluded give [A, C].
        List<Guide> excluded = new ArrayList<>();
        if (productExcludedGuideXrefs != null) {
            for (ProductExcludedGuideXref xref : productExcludedGuideXrefs) {
                excluded.add(xref.getGuide());
            }
        }
        List<Guide> guides = new ArrayList<>();
        if (productGuideXrefs != null) {
            for (ProductGuideXref xref : productGuideXrefs) {
                Guide guide = xref.getGuide();
                if (guide != null && !excluded.contains(guide) && !guides.contains(guide)) {
                    guides.add(guide);
                }
            }
        }
        return guides;
    }

    @Override
    public ProductReportConfig getProductReportConfig() {
        return productReportConfig;
    }

    @Override
    public void setProductReportConfig(ProductReportConfig productReportConfig) {
        this.productReportConfig = productReportConfig;
    }

    @Override
    public Map<String, ProductReport> getProductReports() {
        return productReports;
    }

    @Override
    public List<PaymentType> getRestrictPaymentTypes() {
        // Converts each stored code through EnumTypeUtil and leaves out codes for which it returns
        // null, so the list can be shorter than the stored codes. A new list is built on each
        // call, so adding to it changes nothing that is stored.
        List<PaymentType> types = new ArrayList<>();
        if (restrictPaymentTypes != null) {
            for (String type : restrictPaymentTypes) {
                PaymentType paymentType = EnumTypeUtil.getEnumType(PaymentType.class, type);
                if (paymentType != null) {
                    types.add(paymentType);
                }
            }
        }
        return types;
    }

    @Override
    public ReviewConfig getReviewConfig() {
        // the product's own config, else its category's
        if (reviewConfig != null || category == null) {
            return reviewConfig;
        }
        // Reached only when the product has no config of its own but has a category. The
        // category's config may itself be null.
        return category.getReviewConfig();
    }

    @Override
    public String getMetaTitle() {
        return metaTitle;
    }

    @Override
    public void setMetaTitle(String metaTitle) {
        this.metaTitle = metaTitle;
    }

    @Override
    public String getMetaDescription() {
        return metaDescription;
    }

    @Override
    public void setMetaDescription(String metaDescription) {
        this.metaDescription = metaDescription;
    }

    @Override
    public String getMetaHeader() {
        return metaHeader;
    }

    @Override
    public void setMetaHeader(String metaHeader) {
        this.metaHeader = metaHeader;
    }

    /**
     * A blank title becomes "product name - category label", a blank header the product name and
     * a blank description the category's breadcrumb. Only the instance changes; nothing is saved.
     */
    @Override
    public void arrangeSeoMetadata(Category category) {
        if (StringUtils.isBlank(metaTitle)) {
            // Uses the category argument, not the product's category field. With no category the
            // title is just the name, e.g. "Mug"; with label "Kitchen" it becomes "Mug - Kitchen".
            // The name may come from the default SKU.
            metaTitle = category == null ? getName() : getName() + " - " + category.getLabel();
        }
        if (StringUtils.isBlank(metaHeader)) {
            metaHeader = getName();
        }
        if (StringUtils.isBlank(metaDescription) && category != null) {
            // With no category the description stays blank, unlike the title and header, which are
            // always filled.
            metaDescription = category.getFullBreadcrumb();
        }
    }

    @Override
    public String parse() {
        // Writes the four fields as a JSON object in the fixed key order title, description,
        // header, url. Under Jackson's defaults a null field appears as JSON null. Blanks are
        // filled only if arrangeSeoMetadata ran first.
        Map<String, String> metadata = new LinkedHashMap<>();
        metadata.put("title", getMetaTitle());
        metadata.put("description", getMetaDescription());
        metadata.put("header", getMetaHeader());
        metadata.put("url", getUrl());
        try {
            return JSON.writeValueAsString(metadata);
        } catch (JsonProcessingException e) {
            // Jackson's checked exception is rethrown unchecked, so callers need not handle it.
            throw new IllegalStateException(e);
        }
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (!(o instanceof Product)) {
            return false;
        }
        Product other = (Product) o;
        // Equality goes by id only and works with any Product implementation. Distinct instances
        // whose id is still null are never equal, even when all their fields match.
        return getId() != null && getId().equals(other.getId());
    }

    @Override
    public int hashCode() {
        // Before an id is assigned the hash is the identity hash, so it changes once the id is
        // set. Add products to hash-based sets or use them as map keys only after they have ids,
        // or lookups will miss them.
        return getId() != null ? getId().hashCode() : System.identityHashCode(this);
    }
}
