/*
 * Declares URI-based catalog lookups that an extension handler can serve for categories, products
 * and SKUs. Each method takes the URI and a result holder typed to the item it looks up, and
 * returns an ExtensionResultStatusType to the caller.
 */
package org.dalnovan.core.catalog.service;

import org.dalnovan.common.extension.ExtensionHandler;
import org.dalnovan.common.extension.ExtensionResultHolder;
import org.dalnovan.common.extension.ExtensionResultStatusType;
import org.dalnovan.core.catalog.domain.Category;
import org.dalnovan.core.catalog.domain.Product;
import org.dalnovan.core.catalog.domain.Sku;

public interface CatalogServiceExtensionHandler extends ExtensionHandler {

    public ExtensionResultStatusType findCategoryByURI(String uri, ExtensionResultHolder<Category> resultHolder);

    public ExtensionResultStatusType findProductByURI(String uri, ExtensionResultHolder<Product> resultHolder);

    public ExtensionResultStatusType findSkuByURI(String uri, ExtensionResultHolder<Sku> resultHolder);
}
