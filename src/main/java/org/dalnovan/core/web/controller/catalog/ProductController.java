package org.dalnovan.core.web.controller.catalog;

import io.lanrara.web.controller.SiteViewName;

import org.springframework.stereotype.Controller;

/**
 * The product detail controller that the product and SKU handler mappings hand a product URL to;
 * a product without a display template of its own is shown with the catalog's product view.
 */
@Controller("blProductController")
public class ProductController extends BroadleafProductController {

    /**
     * Products without a display template render SiteViewName.Catalog.VIEW_PRODUCT_DETAIL.
     */
    @Override
    protected String getDefaultProductView() {
        return SiteViewName.Catalog.VIEW_PRODUCT_DETAIL;
    }
}
