package org.dalnovan.core.order.service;

import org.dalnovan.core.catalog.domain.ProductOption;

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
}
