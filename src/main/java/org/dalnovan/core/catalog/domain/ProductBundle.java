package org.dalnovan.core.catalog.domain;

import java.util.List;

/**
 * A product sold as a set of SKUs of other products; putting it in a cart puts each of its bundle
 * items in as well.
 */
public interface ProductBundle extends Product {

    /**
     * The SKUs of the bundle with their prices inside it.
     */
    List<SkuBundleItem> getSkuBundleItems();

    /**
     * Replaces the content of the bundle's item list. Null empties it.
     */
    void setSkuBundleItems(List<SkuBundleItem> skuBundleItems);
}
