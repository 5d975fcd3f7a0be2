package org.dalnovan.core.catalog.domain;

import java.io.Serializable;

/**
 * A product promoted next to other products or in a category, with its promotion message and its
 * position among the promoted products.
 */
public interface PromotableProduct extends Serializable {

    Product getProduct();

    String getPromotionMessage();

    Long getSequence();
}
