package org.dalnovan.core.order.service;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import javax.annotation.Resource;

import org.apache.commons.collections4.CollectionUtils;
import org.apache.commons.lang3.StringUtils;
import org.dalnovan.core.catalog.domain.Product;
import org.dalnovan.core.catalog.domain.ProductOption;
import org.dalnovan.core.catalog.domain.ProductOptionValue;
import org.dalnovan.core.catalog.domain.ProductOptionXref;
import org.dalnovan.core.catalog.domain.Sku;
import org.dalnovan.core.catalog.service.CatalogService;
import org.dalnovan.core.catalog.service.type.ProductOptionType;
import org.dalnovan.core.workflow.ActivityMessages;
import org.springframework.stereotype.Service;

/**
 * Checks the product option values of an add-to-cart request against the options of the product.
 * An option with allowed values and no type, or of the SELECT type, is a closed enumeration: a
 * value given for it must be one of the allowed values (an empty value is let through). Other
 * options (e.g. TEXT) take any value. Options carry no validation strategy of their own, so all
 * are checked when the item is added.
 */
@Service("blProductOptionValidationService")
public class ProductOptionValidationServiceImpl implements ProductOptionValidationService {

    @Resource(name = "blCatalogService")
    protected CatalogService catalogService;

    @Override
    public Boolean validate(ProductOption productOption, String productOptionValue) {
        // An empty or null value passes even for a closed enumeration. Options that are not
        // enumerated take any value.
        if (!isEnumerated(productOption) || StringUtils.isEmpty(productOptionValue)) {
            return true;
        }
        return isAllowedValue(productOption, productOptionValue);
    }

    @Override
    public void validateProductOptionAttributes(Product product, Map<String, String> attributeValues) {
        if (product == null || attributeValues == null) {
            return;
        }
        for (Map.Entry<String, String> entry : attributeValues.entrySet()) {
            ProductOption productOption = findProductOption(product, entry.getKey());
            if (productOption == null) {
                // not an option of the product (e.g. a custom item attribute): left alone
                continue;
            }
            // Here validate only ever returns true or false, never null, so the unboxing cannot
            // throw.
            if (!validate(productOption, entry.getValue())) {
                // The first value that is not allowed stops the check; later entries are not
                // looked at.
                throw new IllegalArgumentException("The value " + entry.getValue() + " is not allowed for the product option "
                        + productOption.getAttributeName() + " of product " + product.getId());
            }
        }
    }

    @Override
    public boolean isSubmitType(ProductOption productOption) {
        // No option is checked only on submit.
        return false;
    }

    @Override
    public boolean isAddOrNoneType(ProductOption productOption) {
        // Every option counts as checked when the item is added.
        return true;
    }

    @Override
    public boolean hasProductOptionValidationStrategy(ProductOption productOption) {
        // Only closed enumerations have values to check.
        return isEnumerated(productOption);
    }

    @Override
    public void validateWithoutException(ProductOption productOption, String productOptionValue, ActivityMessages messages) {
        // With null messages, a value that is not allowed is dropped without any report.
        if (!validate(productOption, productOptionValue) && messages != null) {
            messages.getActivityMessages().add("The value " + productOptionValue + " is not allowed for the product option "
                    + productOption.getAttributeName());
        }
    }

    @Override
    public List<Long> findSkuIdsForProductOptionValues(Long productId, String productOptionName, String productOptionValue, List<Long> skuIdSubset) {
        List<Long> skuIds = new ArrayList<>();
        Product product = catalogService.findProductById(productId);
        if (product == null) {
            // An unknown product id gives an empty list, not an error.
            return skuIds;
        }
        // Only the product's additional SKUs are searched.
        for (Sku sku : CollectionUtils.emptyIfNull(product.getAdditionalSkus())) {
            // A null subset puts no limit on the SKUs. An empty subset excludes every SKU.
            if (skuIdSubset != null && !skuIdSubset.contains(sku.getId())) {
                continue;
            }
            for (ProductOptionValue value : CollectionUtils.emptyIfNull(sku.getProductOptionValues())) {
                ProductOption option = value.getProductOption();
                if (option != null && StringUtils.equals(option.getAttributeName(), productOptionName)
                        && StringUtils.equals(value.getAttributeValue(), productOptionValue)) {
                    skuIds.add(sku.getId());
                    // Each SKU is added at most once, even when several of its values match.
                    break;
                }
            }
        }
        return skuIds;
    }

    /**
     * The product's option with the given attribute name, reached through the product's option
     * xrefs, or null.
     */
    protected ProductOption findProductOption(Product product, String attributeName) {
        // Xrefs without an option are skipped. When names repeat, the first option found wins.
        for (ProductOptionXref xref : CollectionUtils.emptyIfNull(product.getProductOptionXrefs())) {
            ProductOption option = xref.getProductOption();
            if (option != null && StringUtils.equals(option.getAttributeName(), attributeName)) {
                return option;
            }
        }
        return null;
    }

    /**
     * A closed enumeration: an option with allowed values whose type is not set or is SELECT.
     */
    protected boolean isEnumerated(ProductOption productOption) {
        // An option without allowed values is never enumerated, whatever its type.
        if (productOption == null || CollectionUtils.isEmpty(productOption.getAllowedValues())) {
            return false;
        }
        ProductOptionType type = productOption.getType();
        return type == null || ProductOptionType.SELECT.equals(type);
    }

    protected boolean isAllowedValue(ProductOption productOption, String value) {
        // Callers check isEnumerated first, so the allowed values are present here. Null entries
        // are skipped, and the match is exact and case-sensitive.
        for (ProductOptionValue allowed : productOption.getAllowedValues()) {
            if (allowed != null && StringUtils.equals(allowed.getAttributeValue(), value)) {
                return true;
            }
        }
        return false;
    }
}
