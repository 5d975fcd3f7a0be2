package io.lanrara.core.catalog.service;

import io.lanrara.common.util.JsonUtil;
import io.lanrara.core.catalog.service.dto.ProductDTO;
import io.lanrara.core.catalog.service.dto.ProductDetailDTO;
import io.lanrara.core.catalog.service.dto.ProductOptionDTO;
import io.lanrara.core.catalog.service.dto.ProductOptionValueDTO;
import io.lanrara.core.catalog.service.dto.SkuDTO;
import io.lanrara.core.catalog.service.dto.SkuInventoryDTO;
import io.lanrara.core.inventory.domain.dto.InventoryItem;
import io.lanrara.core.inventory.domain.dto.ProductInventoryDTO;
import io.lanrara.core.inventory.domain.dto.RequestInventoryDTO;
import io.lanrara.core.inventory.service.InventoryCacheService;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.stream.Collectors;

import javax.annotation.Resource;

import com.fasterxml.jackson.core.JsonProcessingException;

import org.apache.commons.collections4.CollectionUtils;
import org.dalnovan.common.media.domain.Media;
import org.dalnovan.core.catalog.domain.Category;
import org.dalnovan.core.catalog.domain.Product;
import org.dalnovan.core.catalog.domain.ProductAttribute;
import org.dalnovan.core.catalog.domain.ProductOption;
import org.dalnovan.core.catalog.domain.ProductOptionValue;
import org.dalnovan.core.catalog.domain.ProductOptionXref;
import org.dalnovan.core.catalog.domain.Sku;
import org.dalnovan.core.catalog.domain.SkuMediaXref;
import org.dalnovan.core.catalog.service.CatalogService;
import org.dalnovan.core.inventory.service.type.InventoryType;
import org.dalnovan.core.order.service.type.FulfillmentType;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;

/**
 * The catalog display service (rcmCatalogDisplayService): the category a product is shown under
 * comes from {@link org.dalnovan.core.catalog.service.CatalogDisplayServiceImpl}; this class builds
 * the storefront views of a product, its SKUs, options and media.
 * <p>
 * A product view holds the product's own fields, its attributes (name to value), the media of its
 * default SKU by key, its options with the values its sellable SKUs carry, and its sellable SKUs
 * (with their inventory when asked for). The inventory is the product's snapshot from the
 * inventory cache (rcmInventoryCacheService); a location id keeps only that location's stock, a
 * fulfillment type keeps only the SKUs of that type.
 */
@Service("rcmCatalogDisplayService")
public class CatalogDisplayServiceImpl extends org.dalnovan.core.catalog.service.CatalogDisplayServiceImpl {

    private static final Logger LOG = LoggerFactory.getLogger(CatalogDisplayServiceImpl.class);

    @Resource(name = "blCatalogService")
    protected CatalogService catalogService;

    @Resource(name = "rcmInventoryCacheService")
    protected InventoryCacheService inventoryCacheService;

    /**
     * The detail view of the product under the given category. With {@code includeInventory} the
     * SKUs carry their inventory; with {@code populateBasicOptions} each option lists all of its
     * allowed values, otherwise only the values that the product's sellable SKUs carry.
     */
    @Override
    @Transactional(value = "rcmTransactionManager", readOnly = true)
    public ProductDetailDTO getProductResult(Category category, Product product, boolean includeInventory, boolean populateBasicOptions) {
        // Re-reading first lets every lazy collection below load in this read-only transaction. An
        // unsaved or missing product is used as passed.
        product = managed(product);
        ProductDetailDTO result = new ProductDetailDTO(category, product);
        populate(result, product, includeInventory, populateBasicOptions);
        return result;
    }

    @Override
    @Transactional(value = "rcmTransactionManager", readOnly = true)
    public ProductDTO getProductDTO(Product product, Long categoryId, boolean includeInventory) {
        product = managed(product);
        ProductDTO<?> result = new ProductDTO<>(product).withCategoryId(categoryId);
        // Basic options are always off here, so each option lists only the values carried by
        // sellable SKUs.
        populate(result, product, includeInventory, false);
        return result;
    }

    protected void populate(ProductDTO<?> result, Product product, boolean includeInventory, boolean populateBasicOptions) {
        Map<String, String> attributes = new LinkedHashMap<>();
        // A null attribute map gives an empty one. Null attributes are dropped, so a key with no
        // attribute never reaches the view.
        if (product.getProductAttributes() != null) {
            for (Map.Entry<String, ProductAttribute> entry : product.getProductAttributes().entrySet()) {
                if (entry.getValue() != null) {
                    attributes.put(entry.getKey(), entry.getValue().getValue());
                }
            }
        }
        result.withAttributes(attributes);
        result.withSkuMedia(getSkuMediaMap(product));
        List<ProductOptionDTO> options = new ArrayList<>();
        for (ProductOption option : getProductOptions(product)) {
            ProductOptionDTO dto = toOptionDTO(product, option);
            // With populateBasicOptions, an option may list values that no sellable SKU carries,
            // so the view can show a combination that cannot be bought.
            dto.setAssignedValues(populateBasicOptions ? toValueDTOs(option.getAllowedValues())
                    : getProductOptionValueDTOsByProduct(product, option.getId()));
            options.add(dto);
        }
        result.withProductOptions(options);
        // No location or fulfillment filter is applied, so the view carries every sellable SKU.
        result.setSkus(getSellableSkusByProduct(product, includeInventory, null, null));
    }

    /**
     * The media of the product's default SKU by their keys.
     */
    @Override
    @Transactional(value = "rcmTransactionManager", readOnly = true)
    public Map<String, Media> getSkuMediaMap(Product product) {
        Map<String, Media> result = new LinkedHashMap<>();
        // No default SKU, or no media map on it, gives an empty map rather than null.
        Sku sku = managed(product).getDefaultSku();
        if (sku != null && sku.getSkuMediaXref() != null) {
            for (Map.Entry<String, SkuMediaXref> entry : sku.getSkuMediaXref().entrySet()) {
                if (entry.getValue() != null && entry.getValue().getMedia() != null) {
                    result.put(entry.getKey(), entry.getValue().getMedia());
                }
            }
        }
        return result;
    }

    @Override
    public List<SkuDTO> getSellableSkusByProduct(Product product) {
        return getSellableSkusByProduct(product, false, null, null);
    }

    /**
     * The product's sellable SKUs (or all of them without {@code sellableOnly}) of the fulfillment
     * type, each with its inventory, and their total quantity.
     */
    @Override
    @Transactional(value = "rcmTransactionManager", readOnly = true)
    public SkuInventoryDTO getSkusByProduct(Product product, boolean sellableOnly, Long locationId, FulfillmentType fulfillmentType) {
        product = managed(product);
        SkuInventoryDTO result = new SkuInventoryDTO();
        // Without sellableOnly, the default SKU comes first, followed by the additional SKUs not
        // equal to it.
        List<Sku> skus = sellableOnly ? product.getAllSellableSkus() : getAllSkus(product);
        // The inventory is read once for the whole product. A null snapshot, or a SKU missing from
        // it, leaves that SKU's inventory null.
        ProductInventoryDTO inventory = inventoryCacheService.inquiryInventoryByProduct(product.getId(), true);
        for (Sku sku : skus) {
            // When a type is given, a SKU whose type is null or different is skipped and adds
            // nothing to the total.
            if (fulfillmentType != null && !fulfillmentType.equals(sku.getFulfillmentType())) {
                continue;
            }
            SkuDTO dto = new SkuDTO(sku);
            RequestInventoryDTO skuInventory = inventory == null || inventory.getSkuInventories() == null ? null
                    : inventory.getSkuInventories().get(sku.getId());
            dto.setInventory(atLocation(sku, skuInventory, locationId));
            if (dto.getInventory() != null) {
                // The total sums the kept SKUs after location filtering. For example, SKUs holding
                // 3 and 5 at the location give 8.
                result.setTotalQuantity(result.getTotalQuantity() + dto.getInventory().getTotalQuantity());
            }
            result.getSkus().add(dto);
        }
        return result;
    }

    /**
     * The product's sellable SKUs of the fulfillment type; with {@code includeInventory} each
     * carries its inventory (at the location, when one is given).
     */
    @Override
    @Transactional(value = "rcmTransactionManager", readOnly = true)
    public List<SkuDTO> getSellableSkusByProduct(Product product, boolean includeInventory, Long locationId, FulfillmentType fulfillmentType) {
        if (includeInventory) {
            // This path also keeps only sellable SKUs, so both branches return the same SKUs and
            // differ only in the inventory attached.
            return getSkusByProduct(product, true, locationId, fulfillmentType).getSkus();
        }
        List<SkuDTO> result = new ArrayList<>();
        for (Sku sku : managed(product).getAllSellableSkus()) {
            if (fulfillmentType == null || fulfillmentType.equals(sku.getFulfillmentType())) {
                result.add(new SkuDTO(sku));
            }
        }
        return result;
    }

    /**
     * The product's options, each with the values its sellable SKUs carry.
     */
    @Override
    @Transactional(value = "rcmTransactionManager", readOnly = true)
    public List<ProductOptionDTO> getProductOptionDTOsByProduct(Product product) {
        product = managed(product);
        List<ProductOptionDTO> result = new ArrayList<>();
        for (ProductOption option : getProductOptions(product)) {
            ProductOptionDTO dto = toOptionDTO(product, option);
            dto.setAssignedValues(getProductOptionValueDTOsByProduct(product, option.getId()));
            result.add(dto);
        }
        return result;
    }

    /**
     * The values of the option that the product's sellable SKUs carry, each once, in display
     * order.
     */
    @Override
    @Transactional(value = "rcmTransactionManager", readOnly = true)
    public List<ProductOptionValueDTO> getProductOptionValueDTOsByProduct(Product product, Long productOptionId) {
        Set<ProductOptionValue> values = new LinkedHashSet<>();
        for (Sku sku : managed(product).getAllSellableSkus()) {
            for (ProductOptionValue value : sku.getProductOptionValues()) {
                if (value.getProductOption() != null && value.getProductOption().getId().equals(productOptionId)) {
                    // A value shared by several SKUs is kept once, by its equals, in first-seen
                    // order before sorting.
                    values.add(value);
                }
            }
        }
        return toValueDTOs(new ArrayList<>(values));
    }

    @Override
    public List<ProductOptionValueDTO> getProductOptionValueDTOsBySku(List<Long> skuIds, Long optionId) {
        // A null optionId matches no value, since no option id equals null, so the result is
        // empty.
        return getProductOptionValueDTOsBySku(skuIds, Collections.singletonList(optionId));
    }

    /**
     * The values of the given options that the SKUs carry, each once, in the order of the option
     * ids.
     */
    @Override
    @Transactional(value = "rcmTransactionManager", readOnly = true)
    public List<ProductOptionValueDTO> getProductOptionValueDTOsBySku(List<Long> skuIds, List<Long> optionIds) {
        List<ProductOptionValueDTO> result = new ArrayList<>();
        // Null or empty input returns an empty list without looking up any SKU.
        if (CollectionUtils.isEmpty(skuIds) || CollectionUtils.isEmpty(optionIds)) {
            return result;
        }
        List<Sku> skus = catalogService.findSkusByIds(skuIds);
        // The result is grouped by option in the order of optionIds, and each group is sorted by
        // display order. A repeated option id repeats its group.
        for (Long optionId : optionIds) {
            Set<ProductOptionValue> values = new LinkedHashSet<>();
            for (Sku sku : CollectionUtils.emptyIfNull(skus)) {
                for (ProductOptionValue value : sku.getProductOptionValues()) {
                    if (value.getProductOption() != null && value.getProductOption().getId().equals(optionId)) {
                        values.add(value);
                    }
                }
            }
            result.addAll(toValueDTOs(new ArrayList<>(values)));
        }
        return result;
    }

    /**
     * The SKU's option values as JSON (the list of {@link ProductOptionValueDTO}), as order items
     * keep them; null for a SKU without option values.
     */
    @Override
    @Transactional(value = "rcmTransactionManager", readOnly = true)
    public String getSkuOptionValue(Sku sku) {
        // The stored SKU is preferred. An unsaved or missing SKU is used as passed.
        Sku read = sku.getId() == null ? null : catalogService.findSkuById(sku.getId());
        if (read != null) {
            sku = read;
        }
        List<ProductOptionValue> optionValues = sku.getProductOptionValues();
        if (CollectionUtils.isEmpty(optionValues)) {
            return null;
        }
        // distinct keeps first-seen order, which sets the order of the groups in the JSON.
        List<Long> optionIds = optionValues.stream().map(value -> value.getProductOption().getId()).distinct()
                .collect(Collectors.toList());
        try {
            return JsonUtil.getJsonFromObject(getProductOptionValueDTOsBySku(Collections.singletonList(sku.getId()), optionIds));
        } catch (JsonProcessingException e) {
            // A write failure returns null, just as a SKU without values does, so callers cannot
            // tell the two apart.
            LOG.warn("Could not write the option values of sku " + sku.getId() + " as JSON", e);
            return null;
        }
    }

    /**
     * The product as this transaction reads it, so that a product read in another (e.g. by a
     * search or a segment) can be shown.
     */
    protected Product managed(Product product) {
        Product read = product.getId() == null ? null : catalogService.findProductById(product.getId());
        return read == null ? product : read;
    }

    protected List<ProductOption> getProductOptions(Product product) {
        List<ProductOption> result = new ArrayList<>();
        for (ProductOptionXref xref : CollectionUtils.emptyIfNull(product.getProductOptionXrefs())) {
            if (xref.getProductOption() != null) {
                result.add(xref.getProductOption());
            }
        }
        return result;
    }

    protected List<Sku> getAllSkus(Product product) {
        List<Sku> result = new ArrayList<>();
        // The default SKU is listed first. contains uses equals, so an additional SKU equal to the
        // default or to an earlier one is added only once.
        if (product.getDefaultSku() != null) {
            result.add(product.getDefaultSku());
        }
        for (Sku sku : CollectionUtils.emptyIfNull(product.getAdditionalSkus())) {
            if (!result.contains(sku)) {
                result.add(sku);
            }
        }
        return result;
    }

    protected ProductOptionDTO toOptionDTO(Product product, ProductOption option) {
        return new ProductOptionDTO(product.getId(), option.getId(), option.getType() == null ? null : option.getType().getType(),
                option.getLabel(), option.getAttributeName());
    }

    protected List<ProductOptionValueDTO> toValueDTOs(List<ProductOptionValue> values) {
        List<ProductOptionValueDTO> result = new ArrayList<>();
        for (ProductOptionValue value : CollectionUtils.emptyIfNull(values)) {
            ProductOption option = value.getProductOption();
            result.add(new ProductOptionValueDTO(option == null ? null : option.getId(), value.getId(), value.getAttributeValue(),
                    value.getFriendlyName(), value.getDisplayOrder(),
                    value.getPriceAdjustment() == null ? null : value.getPriceAdjustment().getAmount(),
                    option == null || option.getType() == null ? null : option.getType().getType()));
        }
        // Values without a display order go last. List.sort is stable, so ties keep their input
        // order.
        result.sort(Comparator.comparing(ProductOptionValueDTO::getDisplayOrder, Comparator.nullsLast(Comparator.naturalOrder())));
        return result;
    }

    /**
     * The SKU's inventory, or only its stock at the location when one is given (a SKU whose
     * quantity is not tracked keeps its inventory as it is).
     */
    protected RequestInventoryDTO atLocation(Sku sku, RequestInventoryDTO inventory, Long locationId) {
        // Without a location, or for an inventory type other than CHECK_QUANTITY, the given object
        // itself is returned.
        if (inventory == null || locationId == null || !InventoryType.CHECK_QUANTITY.equals(inventory.getInventoryType())) {
            return inventory;
        }
        // A SKU with no stock at the location gets an empty inventory rather than null, so it
        // still appears and still enters the total.
        RequestInventoryDTO result = new RequestInventoryDTO(sku.getId(), inventory.getInventoryType());
        if (inventory.hasInventory(locationId)) {
            InventoryItem<?> item = inventory.getInventoryMap().get(locationId);
            result.inventory(item);
        }
        return result;
    }
}
