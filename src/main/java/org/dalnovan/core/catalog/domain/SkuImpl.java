/*
 * Maps a SKU row and answers price, name, image and activity questions for it, falling back to the
 * product's default SKU wherever this SKU's own value is empty. getProduct picks the owner,
 * preferring the default product over the product link, and getDefaultSkuOfProduct finds the
 * fallback SKU through that owner. The getters for name, retail price, sale price and primary
 * image consult that fallback only when this SKU is not itself the default. getDefaultPrice
 * combines the stored prices with the discountable flag; getPriceData either delegates to the
 * dynamic pricing service held in SkuPricingConsiderationContext or builds prices from
 * getDefaultPrice, and getPrice reads the sale price from that result.
 */
package org.dalnovan.core.catalog.domain;

import io.lanrara.common.jpa.domain.annotation.Description;
import io.lanrara.common.jpa.domain.annotation.IdGenerator;
import io.lanrara.common.jpa.domain.annotation.IndexField;
import io.lanrara.common.util.EnumTypeUtil;
import io.lanrara.core.catalog.domain.SkuFeeXref;
import io.lanrara.core.catalog.domain.SkuFeeXrefImpl;
import io.lanrara.core.catalog.domain.SkuRestriction;
import io.lanrara.core.price.service.dto.DynamicSkuPrices;

import java.math.BigDecimal;
import java.time.LocalDateTime;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.persistence.CascadeType;
import javax.persistence.CollectionTable;
import javax.persistence.Column;
import javax.persistence.ElementCollection;
import javax.persistence.Embedded;
import javax.persistence.Entity;
import javax.persistence.Id;
import javax.persistence.Inheritance;
import javax.persistence.InheritanceType;
import javax.persistence.JoinColumn;
import javax.persistence.ManyToOne;
import javax.persistence.MapKey;
import javax.persistence.OneToMany;
import javax.persistence.OneToOne;
import javax.persistence.Table;

import org.dalnovan.common.money.Money;
import org.dalnovan.core.catalog.service.dynamic.DynamicSkuPricingService;
import org.dalnovan.core.catalog.service.dynamic.SkuPricingConsiderationContext;
import org.dalnovan.core.inventory.service.type.InventoryType;
import org.dalnovan.core.order.service.type.FulfillmentType;
import org.hibernate.annotations.BatchSize;
import org.hibernate.annotations.Cache;
import org.hibernate.annotations.CacheConcurrencyStrategy;

/**
 * Entity of a SKU (table T_SKU). A default SKU is reached from its product's DEFAULT_SKU_ID; an
 * additional SKU points at its product through PRODUCT_ID. The stored prices are read as they
 * are; dynamic pricing is applied in {@link #getPriceData()} and {@link #getPrice()}.
 */
@Entity
@Inheritance(strategy = InheritanceType.JOINED)
@Table(name = "T_SKU")
@Cache(usage = CacheConcurrencyStrategy.READ_WRITE, region = "blProducts")
@Description(name = "SKU", comment = "상품의 판매 단위")
public class SkuImpl implements Sku {

    private static final long serialVersionUID = 1L;

    /**
     * Key of the primary image among the SKU's media.
     */
    public static final String PRIMARY_MEDIA_KEY = "primary";

    @Id
    @Description(name = "ID", comment = "시퀀스 ID")
    @IdGenerator(value = "SkuId", columnName = "SKU_ID")
    protected Long id;

    @Column(name = "NAME")
    @IndexField
    protected String name;

    @Column(name = "MODEL")
    protected String model;

    @Column(name = "UPC")
    @IndexField
    protected String upc;

    /**
     * Five decimals; null means unset, which lets getRetailPrice fall back to the default SKU's
     * price instead of returning nothing.
     */
    @Column(name = "RETAIL_PRICE", precision = 19, scale = 5)
    protected BigDecimal retailPrice;

    /**
     * Same rule as the retail price: null defers to the default SKU's sale price in getSalePrice.
     */
    @Column(name = "SALE_PRICE", precision = 19, scale = 5)
    protected BigDecimal salePrice;

    @Column(name = "COST", precision = 19, scale = 5)
    protected BigDecimal cost;

    /**
     * Null is read as discountable by isDiscountable; only an explicit false makes getDefaultPrice
     * ignore the sale price.
     */
    @Column(name = "DISCOUNTABLE_FLAG")
    protected Boolean discountable;

    /**
     * Starts as false for a new SKU; an archived SKU is inactive whatever its dates say.
     */
    @Column(name = "ARCHIVED")
    protected Boolean archived = Boolean.FALSE;

    /**
     * Together with availableUntil this forms the window checked by isActive, start inclusive and
     * end exclusive; when both are null the product's activity decides.
     */
    @Column(name = "ACTIVE_START_DATE")
    protected LocalDateTime availableAt;

    @Column(name = "ACTIVE_END_DATE")
    protected LocalDateTime availableUntil;

    /**
     * Holds the type code of a FulfillmentType rather than the object; the getter and setter
     * convert in both directions, as they do for inventoryType.
     */
    @Column(name = "FULFILLMENT_TYPE")
    protected String fulfillmentType;

    @Column(name = "INVENTORY_TYPE")
    protected String inventoryType;

    @Column(name = "QUANTITY_AVAILABLE")
    protected Integer quantityAvailable;

    /**
     * Initialised so a new SKU has a restriction; getSkuRestriction recreates it when loading
     * leaves it null, as Hibernate does for an embedded value whose columns are all null.
     */
    @Embedded
    protected SkuRestriction skuRestriction = new SkuRestriction();

    /**
     * The product of an additional SKU.
     */
    @ManyToOne(targetEntity = ProductImpl.class)
    @JoinColumn(name = "PRODUCT_ID")
    @IndexField
    protected Product product;

    /**
     * The product whose default SKU this is.
     */
    @OneToOne(mappedBy = "defaultSku", targetEntity = ProductImpl.class)
    protected Product defaultProduct;

    /**
     * Cascade with orphan removal: removing an xref from this list deletes its row on flush, and
     * saving the SKU saves new xrefs. Batch size 50 loads the xrefs of up to 50 SKUs in one query.
     */
    @OneToMany(mappedBy = "sku", targetEntity = SkuFeeXrefImpl.class, cascade = CascadeType.ALL, orphanRemoval = true)
    @BatchSize(size = 50)
    protected List<SkuFeeXref> feeXrefs = new ArrayList<>();

    /**
     * Keyed by each attribute's name, so the map holds at most one attribute per name.
     */
    @OneToMany(mappedBy = "sku", targetEntity = SkuAttributeImpl.class, cascade = CascadeType.ALL, orphanRemoval = true)
    @MapKey(name = "name")
    @BatchSize(size = 50)
    protected Map<String, SkuAttribute> skuAttributes = new HashMap<>();

    /**
     * Keyed by the xref's key column; getPrimaryAssetUrl looks up PRIMARY_MEDIA_KEY here.
     */
    @OneToMany(mappedBy = "sku", targetEntity = SkuMediaXrefImpl.class, cascade = CascadeType.ALL, orphanRemoval = true)
    @MapKey(name = "key")
    @BatchSize(size = 50)
    protected Map<String, SkuMediaXref> skuMedia = new HashMap<>();

    @OneToMany(mappedBy = "sku", targetEntity = SkuProductOptionValueXrefImpl.class, cascade = CascadeType.ALL, orphanRemoval = true)
    @BatchSize(size = 50)
    protected Set<SkuProductOptionValueXref> productOptionValueXrefs = new HashSet<>();

    /**
     * Plain strings stored in T_SKU_SEARCH_TAG under this SKU's id, with no entity of their own.
     */
    @ElementCollection
    @CollectionTable(name = "T_SKU_SEARCH_TAG", joinColumns = @JoinColumn(name = "SKU_ID"))
    @Column(name = "SEARCH_TAG")
    protected List<String> searchTags = new ArrayList<>();

    @Override
    public Long getId() {
        return id;
    }

    @Override
    public void setId(Long id) {
        this.id = id;
    }

    /**
     * The SKU's own name, or the default SKU's when it has none.
     */
    @Override
    public String getName() {
        // The fallback applies only to a non-default SKU whose product has a default SKU other
        // than itself; a default SKU returns its own name, null or not.
        if (name == null && !isDefaultSku() && getDefaultSkuOfProduct() != null) {
            return getDefaultSkuOfProduct().getName();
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
    public String getUpc() {
        return upc;
    }

    @Override
    public void setUpc(String upc) {
        this.upc = upc;
    }

    @Override
    public Product getProduct() {
        // The default product wins over the product link, so setProduct does not change what a
        // default SKU reports as its product.
        return defaultProduct != null ? defaultProduct : product;
    }

    @Override
    public void setProduct(Product product) {
        this.product = product;
    }

    @Override
    public Long getProductId() {
        Product owner = getProduct();
        return owner == null ? null : owner.getId();
    }

    @Override
    public String getProductUrl() {
        Product owner = getProduct();
        return owner == null ? null : owner.getUrl();
    }

    /**
     * A SKU counts as default when some product points at it through its defaultSku, which fills
     * the inverse defaultProduct side.
     */
    protected boolean isDefaultSku() {
        return defaultProduct != null;
    }

    protected Sku getDefaultSkuOfProduct() {
        Product owner = getProduct();
        Sku defaultSku = owner == null ? null : owner.getDefaultSku();
        // Returning null for itself keeps the name, price and image fallbacks from calling back
        // into this same SKU without end.
        return defaultSku == this ? null : defaultSku;
    }

    @Override
    public Money getRetailPrice() {
        // Example: an additional SKU with no retail price, whose product's default SKU has 100,
        // returns 100; with its own 90 it returns 90.
        if (retailPrice == null && !isDefaultSku() && getDefaultSkuOfProduct() != null) {
            return getDefaultSkuOfProduct().getRetailPrice();
        }
        return retailPrice == null ? null : new Money(retailPrice);
    }

    @Override
    public void setRetailPrice(Money retailPrice) {
        this.retailPrice = retailPrice == null ? null : retailPrice.getAmount();
    }

    @Override
    public Money getSalePrice() {
        if (salePrice == null && !isDefaultSku() && getDefaultSkuOfProduct() != null) {
            return getDefaultSkuOfProduct().getSalePrice();
        }
        return salePrice == null ? null : new Money(salePrice);
    }

    @Override
    public void setSalePrice(Money salePrice) {
        this.salePrice = salePrice == null ? null : salePrice.getAmount();
    }

    @Override
    public Money getCost() {
        return cost == null ? null : new Money(cost);
    }

    @Override
    public void setCost(Money cost) {
        this.cost = cost == null ? null : cost.getAmount();
    }

    @Override
    public Money getDefaultPrice(boolean salePrice) {
        Money retail = getRetailPrice();
        // Example with retail 100 and sale 80: salePrice true and discountable gives 80; not
        // discountable gives 100; with no sale price set it gives 100; salePrice false gives 100
        // in every case.
        if (!salePrice || !isDiscountable()) {
            return retail;
        }
        Money sale = getSalePrice();
        return sale != null ? sale : retail;
    }

    @Override
    public Money getPrice() {
        DynamicSkuPrices prices = getPriceData();
        Money price = prices == null ? null : prices.getSalePrice();
        // Falls back to getDefaultPrice(true) when the pricing service returns no prices or no
        // sale price.
        return price != null ? price : getDefaultPrice(true);
    }

    @Override
    public DynamicSkuPrices getPriceData() {
        DynamicSkuPricingService pricingService = SkuPricingConsiderationContext.getSkuPricingService();
        // Dynamic pricing is used only when the context both supplies a service and reports
        // dynamic pricing as on; otherwise the stored prices are packaged below.
        if (pricingService != null && SkuPricingConsiderationContext.hasDynamicPricing()) {
            return pricingService.getSkuPrices(this, SkuPricingConsiderationContext.getSkuPricingConsiderationContext());
        }
        DynamicSkuPrices prices = new DynamicSkuPrices();
        prices.setRetailPrice(getDefaultPrice(false));
        prices.setSalePrice(getDefaultPrice(true));
        // Without dynamic pricing the previous sale price equals the current one, since nothing
        // has changed it.
        prices.setPreviousSalePrice(getDefaultPrice(true));
        prices.setPriceAdjustment(getProductOptionValueAdjustments());
        return prices;
    }

    @Override
    public Money getProductOptionValueAdjustments() {
        // Starts at null rather than zero, so a SKU without priced option values reports null;
        // values adjusted by +5 and +3 total 8, and values without an adjustment are skipped.
        Money total = null;
        for (ProductOptionValue value : getProductOptionValues()) {
            Money adjustment = value.getPriceAdjustment();
            if (adjustment != null) {
                total = total == null ? adjustment : total.add(adjustment);
            }
        }
        return total;
    }

    /**
     * Null counts as discountable.
     */
    @Override
    public boolean isDiscountable() {
        return discountable == null || discountable;
    }

    @Override
    public void setDiscountable(Boolean discountable) {
        this.discountable = discountable;
    }

    @Override
    public boolean isActive() {
        if (Boolean.TRUE.equals(archived)) {
            return false;
        }
        LocalDateTime now = LocalDateTime.now();
        LocalDateTime start = availableAt;
        LocalDateTime end = availableUntil;
        Product owner = getProduct();
        // With no dates of its own the SKU follows its product's activity; with no product and no
        // dates it is active.
        if (start == null && end == null && owner != null) {
            return owner.isActive();
        }
        // Start is inclusive and end exclusive: with start 10:00 and end 12:00 the SKU is active
        // at 10:00 and 11:59 but not at 12:00.
        return (start == null || !start.isAfter(now)) && (end == null || end.isAfter(now));
    }

    @Override
    public FulfillmentType getFulfillmentType() {
        return EnumTypeUtil.getEnumType(FulfillmentType.class, fulfillmentType);
    }

    @Override
    public void setFulfillmentType(FulfillmentType fulfillmentType) {
        this.fulfillmentType = fulfillmentType == null ? null : fulfillmentType.getType();
    }

    @Override
    public InventoryType getInventoryType() {
        return EnumTypeUtil.getEnumType(InventoryType.class, inventoryType);
    }

    @Override
    public void setInventoryType(InventoryType inventoryType) {
        this.inventoryType = inventoryType == null ? null : inventoryType.getType();
    }

    @Override
    public Integer getQuantityAvailable() {
        return quantityAvailable;
    }

    @Override
    public void setQuantityAvailable(Integer quantityAvailable) {
        this.quantityAvailable = quantityAvailable;
    }

    @Override
    public SkuRestriction getSkuRestriction() {
        // Recreated lazily so callers never get null, even after a load that left the embedded
        // value empty.
        if (skuRestriction == null) {
            skuRestriction = new SkuRestriction();
        }
        return skuRestriction;
    }

    @Override
    public void setSkuRestriction(SkuRestriction skuRestriction) {
        this.skuRestriction = skuRestriction;
    }

    @Override
    public List<SkuFee> getFees() {
        // A fresh list on each call, so adding to it does not attach fees to the SKU; xrefs
        // without a fee are skipped.
        List<SkuFee> fees = new ArrayList<>();
        if (feeXrefs != null) {
            for (SkuFeeXref xref : feeXrefs) {
                if (xref.getSkuFee() != null) {
                    fees.add(xref.getSkuFee());
                }
            }
        }
        return fees;
    }

    @Override
    public Map<String, SkuAttribute> getSkuAttributes() {
        return skuAttributes;
    }

    @Override
    public void setSkuAttributes(Map<String, SkuAttribute> skuAttributes) {
        this.skuAttributes = skuAttributes;
    }

    @Override
    public Map<String, SkuMediaXref> getSkuMediaXref() {
        return skuMedia;
    }

    @Override
    public String getPrimaryAssetUrl() {
        // The SKU's own primary media comes first; an entry without media counts as missing.
        SkuMediaXref primary = skuMedia == null ? null : skuMedia.get(PRIMARY_MEDIA_KEY);
        if (primary != null && primary.getMedia() != null) {
            return primary.getMedia().getUrl();
        }
        Sku defaultSku = getDefaultSkuOfProduct();
        // Only a non-default SKU borrows the default SKU's image, so the lookup goes one level
        // deep.
        return defaultSku != null && !isDefaultSku() ? defaultSku.getPrimaryAssetUrl() : null;
    }

    @Override
    public Set<SkuProductOptionValueXref> getProductOptionValueXrefs() {
        return productOptionValueXrefs;
    }

    @Override
    public void setProductOptionValueXrefs(Set<SkuProductOptionValueXref> productOptionValueXrefs) {
        this.productOptionValueXrefs = productOptionValueXrefs;
    }

    @Override
    public List<ProductOptionValue> getProductOptionValues() {
        // A fresh list on each call, built from the xrefs and skipping those without an option
        // value; changes to it are not stored.
        List<ProductOptionValue> values = new ArrayList<>();
        if (productOptionValueXrefs != null) {
            for (SkuProductOptionValueXref xref : productOptionValueXrefs) {
                if (xref.getProductOptionValue() != null) {
                    values.add(xref.getProductOptionValue());
                }
            }
        }
        return values;
    }

    @Override
    public List<String> getSearchTags() {
        // When the collection is null, an empty list is returned that is not kept, so changes to
        // it are lost; setSearchTags stores a list.
        return searchTags == null ? new ArrayList<>() : searchTags;
    }

    @Override
    public void setSearchTags(List<String> searchTags) {
        this.searchTags = searchTags;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (!(o instanceof Sku)) {
            return false;
        }
        Sku other = (Sku) o;
        // Identity by id across Sku implementations: any Sku with the same non-null id is equal,
        // while a SKU without an id equals only itself.
        return getId() != null && getId().equals(other.getId());
    }

    @Override
    public int hashCode() {
        // Uses the id's hash once an id exists and the identity hash before, matching equals; the
        // hash therefore changes when the id is assigned.
        return getId() != null ? getId().hashCode() : System.identityHashCode(this);
    }
}
