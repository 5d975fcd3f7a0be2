package org.dalnovan.core.catalog.domain;

/**
 * A product that is sold as a SKU of its own; product types of other systems extend it.
 */
public interface ProductSku extends Product {
}
