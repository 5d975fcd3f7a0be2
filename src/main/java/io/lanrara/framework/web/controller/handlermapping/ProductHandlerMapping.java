/*
 * Maps a request to blProductController when it identifies a catalog product. If the
 * allowProductResolutionUsingIdParam system property is on, a "productId" request parameter is
 * tried first. Otherwise, or when that finds nothing, the product is looked up by the request URI
 * decoded with charEncoding. A found product is stored as the currentProduct request attribute and
 * added to the request's MVEL parameters under "product".
 */
package io.lanrara.framework.web.controller.handlermapping;

import io.lanrara.common.web.AbstractCachedHandlerMapping;

import javax.annotation.Resource;

import org.dalnovan.common.rule.MvelHelper;
import org.dalnovan.common.util.BLCSystemProperty;
import org.dalnovan.common.web.BroadleafRequestContext;
import org.dalnovan.core.catalog.domain.Product;
import org.dalnovan.core.catalog.service.CatalogService;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.stereotype.Service;
import org.springframework.web.bind.ServletRequestBindingException;
import org.springframework.web.bind.ServletRequestUtils;

@Service("rcmProductHandlerMapping")
public class ProductHandlerMapping extends AbstractCachedHandlerMapping {

    private static final Logger log = LoggerFactory.getLogger(ProductHandlerMapping.class);

    public static final String BEAN_NAME = "rcmProductHandlerMapping";

    public static final String CURRENT_PRODUCT_ATTRIBUTE_NAME = "currentProduct";

    private final String controllerName = "blProductController";

    @Value("${solr.index.use.sku:false}")
    protected boolean useSku;

    @Resource(name = "blCatalogService")
    private CatalogService catalogService;

    @Override
    public String getBeanName() {
        return BEAN_NAME;
    }

    @Override
    public int getOrder() {
        return HandlerMappingOrder.PRODUCT_ORDER;
    }

    @Override
    protected Object getHandlerInternal(String requestUri, BroadleafRequestContext context) throws Exception {
        Product product = null;
        // The id lookup runs only when the system property resolves to true.
        if (allowProductResolutionUsingIdParam()) {
            product = findProductUsingIdParam(context);
        }
        if (product == null) {
            // This lookup also runs when the id parameter is missing or names no product, so an
            // unknown id falls back to the URL.
            product = findProductUsingUrl();
        }
        if (product != null) {
            context.getRequest().setAttribute(CURRENT_PRODUCT_ATTRIBUTE_NAME, product);
            MvelHelper.addMvelParametersToRequest(context.getWebRequest(), "product", product);
            return controllerName;
        }
        return null;
    }

    /**
     * Looks up the Product using the "productId" request parameter.
     *
     * @param context
     * @return the {@link Product} for the provided request if one can be determined or null
     * otherwise
     */
    protected Product findProductUsingIdParam(BroadleafRequestContext context) throws ServletRequestBindingException {
        // getLongParameter returns null when the parameter is absent. It throws
        // ServletRequestBindingException when the parameter is present but not a number, for
        // example "abc".
        Long productId = ServletRequestUtils.getLongParameter(context.getRequest(), "productId");
        if (productId != null) {
            Product product = catalogService.findProductById(productId);
            if (product != null && log.isDebugEnabled()) {
                log.debug("Obtained the product using id=" +  productId);
            }

            return product;
        }

        return null;
    }

    protected Product findProductUsingUrl() {
        // The URI is read again from the request context, decoded with the inherited charEncoding,
        // rather than taken from the requestUri argument of getHandlerInternal.
        String requestUri = BroadleafRequestContext.getRequestURI(charEncoding);
        Product product = catalogService.findProductByURI(requestUri);
        if (product != null && log.isDebugEnabled()) {
            log.debug("Obtained the product using URI=" + requestUri);
        }

        return product;
    }

    public boolean allowProductResolutionUsingIdParam() {
        return BLCSystemProperty.resolveBooleanSystemProperty("allowProductResolutionUsingIdParam");
    }

    public boolean allowCategoryResolutionUsingIdParam() {
        return BLCSystemProperty.resolveBooleanSystemProperty("allowCategoryResolutionUsingIdParam");
    }
}
