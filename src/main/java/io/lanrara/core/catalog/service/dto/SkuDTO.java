/*
 * Copies a catalog Sku's id, name, prices, price data, fulfillment type and fees into a
 * serializable object, which can also be built field by field through the builder. The Sku
 * constructor turns each fee into a SkuFeeDTO. clone() gives the copy its own fee objects, option
 * array and message lists, but shares the Money values, price data and inventory with the
 * original.
 */
package io.lanrara.core.catalog.service.dto;

import io.lanrara.core.inventory.domain.dto.RequestInventoryDTO;
import io.lanrara.core.price.service.dto.DynamicSkuPrices;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import java.util.stream.Collectors;

import lombok.AccessLevel;
import lombok.AllArgsConstructor;
import lombok.Builder;
import lombok.Getter;
import lombok.NoArgsConstructor;
import lombok.Setter;
import org.apache.commons.collections4.CollectionUtils;
import org.dalnovan.common.money.Money;
import org.dalnovan.core.catalog.domain.Sku;
import org.dalnovan.core.order.service.type.FulfillmentType;

/**
 * Plain serializable snapshot of a Sku. Build it with the Sku constructor or with the builder;
 * clone() copies it.
 */
@Getter
@Setter
@AllArgsConstructor
@NoArgsConstructor
@Builder
public class SkuDTO implements Serializable {
    private static final long serialVersionUID = 1L;
    protected Long skuId;
    protected String name;
    // exposed only through getSelectedOptions / setSelectedOptions
    @Getter(AccessLevel.NONE)
    @Setter(AccessLevel.NONE)
    protected Long[] skuOptions;

    protected Money price;
    protected Money retailPrice;
    protected Money salePrice;
    protected Money cost;

    /**
     * With Builder.Default, a builder that never sets this field still gets PHYSICAL_SHIP instead
     * of null.
     */
    @Builder.Default
    protected FulfillmentType fulfillmentType = FulfillmentType.PHYSICAL_SHIP;

    protected DynamicSkuPrices priceData;

    /**
     * The Sku constructor does not fill either message list, so they hold only what callers add or
     * set.
     */
    @Builder.Default
    protected List<String> marketingMessages = new ArrayList<>();

    @Builder.Default
    protected List<String> dynamicPriceMarketingMessages = new ArrayList<>();


    @Builder.Default
    private List<SkuFeeDTO> skuFees = new ArrayList<>();


    private RequestInventoryDTO inventory;


    /**
     * Selected options, marketing messages and inventory are not read from the Sku and keep their
     * no-args values.
     */
    public SkuDTO(Sku sku) {
        this();
        this.setSkuId(sku.getId());
        this.setName(sku.getName());
        this.setPrice(sku.getPrice());
        this.setRetailPrice(sku.getRetailPrice());

        // A non-discountable SKU reports its retail price as the sale price, so readers can use
        // salePrice without checking discountability.
        if (sku.isDiscountable()) {
            this.setSalePrice(sku.getSalePrice());
        } else {
            this.setSalePrice(sku.getRetailPrice());
        }

        this.setCost(sku.getCost());
        this.setPriceData(sku.getPriceData());
        this.setFulfillmentType(sku.getFulfillmentType());

        // A null fee collection becomes an empty list, never null.
        List<SkuFeeDTO> skuFees = CollectionUtils.emptyIfNull(sku.getFees()).stream().map(fee -> new SkuFeeDTO(fee)).collect(Collectors.toList());
        this.setSkuFees(skuFees);
    }

    /**
     * Builds a fresh instance field by field instead of calling super.clone(), so a field added to
     * the class is lost in copies unless it is also copied here.
     */
    @Override
    public SkuDTO clone(){
        SkuDTO cloned = new SkuDTO();
        cloned.setSkuId(this.getSkuId());
        cloned.setName(this.getName());
        cloned.setPrice(this.getPrice());
        cloned.setRetailPrice(this.getRetailPrice());
        cloned.setSalePrice(this.getSalePrice());
        cloned.setCost(this.getCost());
        cloned.setPriceData(this.getPriceData());
        cloned.setFulfillmentType(this.getFulfillmentType());
        List<SkuFeeDTO> skuFees = new ArrayList<>();
        // A null fee list clones to an empty list.
        for(SkuFeeDTO dto : CollectionUtils.emptyIfNull(this.getSkuFees())) {
            // Each fee is cloned, so changing a fee on the copy leaves the original's fees
            // untouched.
            skuFees.add(dto.clone());
        }
        cloned.setSkuFees(skuFees);
        // Unlike fees, a null option array or null message list stays null in the copy. The array
        // copy is shallow, which is enough because Long values are immutable.
        cloned.setSelectedOptions(this.skuOptions == null ? null : this.skuOptions.clone());
        cloned.setMarketingMessages(this.marketingMessages == null ? null : new ArrayList<>(this.marketingMessages));
        cloned.setDynamicPriceMarketingMessages(this.dynamicPriceMarketingMessages == null ? null : new ArrayList<>(this.dynamicPriceMarketingMessages));
        // Inventory is shared by reference, so changes made through either object show in both.
        cloned.setInventory(this.getInventory());
        return cloned;
    }

    /**
     * Returns the internal array itself, so changing its elements changes this object.
     */
    public Long[] getSelectedOptions() {
        return this.skuOptions;
    }

    public void setSelectedOptions(final Long[] skuOptions) {
        this.skuOptions = skuOptions;
    }
}
