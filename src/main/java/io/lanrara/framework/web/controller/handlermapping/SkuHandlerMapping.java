/*
 * Maps URIs to a SKU only when the solr.index.use.sku property is true; otherwise it never
 * matches. A SKU that the catalog service finds for the URI is stored as the currentSku request
 * attribute, and controllerName is returned. It runs after the cache mapping and before the
 * product mapping.
 */
package io.lanrara.framework.web.controller.handlermapping;

import io.lanrara.common.web.AbstractCachedHandlerMapping;

import javax.annotation.Resource;

import org.dalnovan.common.web.BroadleafRequestContext;
import org.dalnovan.core.catalog.domain.Sku;
import org.dalnovan.core.catalog.service.CatalogService;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.stereotype.Service;

@Service("rcmSkuHandlerMapping")
public class SkuHandlerMapping extends AbstractCachedHandlerMapping {

  public static final String BEAN_NAME = "rcmSkuHandlerMapping";

  @Value("${solr.index.use.sku:false}")
  protected boolean useSku;

  public static final String CURRENT_SKU_ATTRIBUTE_NAME = "currentSku";

  @Resource(name = "blCatalogService")
  private CatalogService catalogService;

  @Override
  public String getBeanName() {
    return BEAN_NAME;
  }

  @Override
  public int getOrder() {
    return HandlerMappingOrder.SKU_ORDER;
  }

  @Override
  protected Object getHandlerInternal(String modifiedRequestUri, BroadleafRequestContext context) throws Exception {
    // When the property is absent the default of false applies, so no catalog lookup is made.
    if (!useSku) return null;
    Sku sku = catalogService.findSkuByURI(modifiedRequestUri);
    if (sku != null) {
      context.getRequest().setAttribute(CURRENT_SKU_ATTRIBUTE_NAME, sku);
      return controllerName;
    }
    return null;
  }
}
