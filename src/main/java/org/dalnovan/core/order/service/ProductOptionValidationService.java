package org.dalnovan.core.order.service;

import java.util.List;
import java.util.Map;

import org.dalnovan.core.catalog.domain.Product;
import org.dalnovan.core.catalog.domain.ProductOption;
import org.dalnovan.core.workflow.ActivityMessages;

/**
 * The result is a boxed Boolean, so callers that unbox it must allow for null.
 */
public interface ProductOptionValidationService {

    /**
     * Performs a custom user validation on this product option
     *
     * @param productOption
     * @return a boolean value that indicates whether or not this user-specified value passes your custom validation
     */
    Boolean validate(ProductOption productOption, String productOptionValue);

    /**
     * Checks the product option values given for the product (option attribute name to value);
     * values of names that are no option of the product are left alone.
     *
     * @throws IllegalArgumentException naming the value, when a value is not allowed
     */
    void validateProductOptionAttributes(Product product, Map<String, String> attributeValues);

    /**
     * Whether the option is checked only when the order is submitted.
     */
    boolean isSubmitType(ProductOption productOption);

    /**
     * Whether the option is checked when the item is added (or not at all).
     */
    boolean isAddOrNoneType(ProductOption productOption);

    /**
     * Whether the option's values are checked at all.
     */
    boolean hasProductOptionValidationStrategy(ProductOption productOption);

    /**
     * Like {@link #validate(ProductOption, String)}, but a value that fails is reported in the
     * given messages instead of failing the caller.
     */
    void validateWithoutException(ProductOption productOption, String productOptionValue, ActivityMessages messages);

    /**
     * The ids, among the given ones (all when null), of the product's SKUs that have the given
     * value for the named option.
     */
    List<Long> findSkuIdsForProductOptionValues(Long productId, String productOptionName, String productOptionValue, List<Long> skuIdSubset);
}
