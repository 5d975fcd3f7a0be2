/*
 * Short-cuts handler lookup for URIs that an earlier mapping has already resolved. At CACHED_ORDER
 * it runs ahead of the SKU, product, page, category and custom-entity mappings. It checks the
 * inherited cache for the request URI, reads the bean name stored for it
 * (CustomEntityHandlerMapping stores its own through putCache) and returns that cached result.
 */
package io.lanrara.framework.web.controller.handlermapping;

import io.lanrara.common.web.AbstractCachedHandlerMapping;

import javax.servlet.http.HttpServletRequest;

import org.apache.commons.lang3.StringUtils;
import org.dalnovan.common.web.BroadleafRequestContext;
import org.springframework.stereotype.Service;

@Service("rcmCacheHandlerMapping")
public class CacheHandlerMapping extends AbstractCachedHandlerMapping {

  public static final String BEAN_NAME = "rcmCacheHandlerMapping";

  @Override
  public String getBeanName() {
    return BEAN_NAME;
  }

  @Override
  public int getOrder() {
    return HandlerMappingOrder.CACHED_ORDER;
  }

  @Override
  protected Object getHandlerInternal(HttpServletRequest httpServletRequest) throws Exception {
    BroadleafRequestContext brc = BroadleafRequestContext.getBroadleafRequestContext();
    // Without a request context there is nothing to hand to the cached lookup, so null lets the
    // chain continue.
    if (brc == null || brc.getRequest() == null) {
      return null;
    } else {
      String requestUri = super.getRequestUri(httpServletRequest);
      if (containsCache(requestUri)) {
        String beanName = getHandlerMappingBeanName(requestUri);
        if (StringUtils.isNotEmpty(beanName))
          return getCachedHandlerMappingResult(beanName, requestUri, brc);
      }
    }
    return null;
  }

  @Override
  protected Object getHandlerInternal(String modifiedRequestUri, BroadleafRequestContext brc) throws Exception {
    // Returns null, so this mapping resolves only through the servlet-request override above.
    return null;
  }
}
