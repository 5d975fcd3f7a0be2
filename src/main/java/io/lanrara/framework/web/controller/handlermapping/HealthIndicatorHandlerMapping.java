/*
 * Routes configured health-check URIs to rcmHealthIndicatorController, ahead of the cache and
 * catalog mappings. A request matches only when its URI appears in the rcmHealthCheckUrl bean
 * list; any other request falls through with null. The two-argument override returns null, so all
 * matching happens on the servlet request.
 */
package io.lanrara.framework.web.controller.handlermapping;

import io.lanrara.common.web.AbstractCachedHandlerMapping;
import io.lanrara.framework.web.solr.SolrConfig;

import java.util.List;

import javax.annotation.Resource;
import javax.servlet.http.HttpServletRequest;

import org.apache.commons.collections4.CollectionUtils;
import org.dalnovan.common.web.BroadleafRequestContext;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

@Service("rcmSolrHealthIndicatorHandlerMapping")
public class HealthIndicatorHandlerMapping extends AbstractCachedHandlerMapping {

  public static final String BEAN_NAME = "rcmSolrHealthIndicatorHandlerMapping";

  private final String healthController = "rcmHealthIndicatorController";
  private final String notReadyController = "rcmApplicationNotReadyController";
  private final String readyController = "rcmApplicationReadyController";

  @Autowired
  protected SolrConfig solrConfig;

  @Resource(name = "rcmHealthCheckUrl")
  protected List<String> healthCheckUrls;

  @Override
  public String getBeanName() {
    return BEAN_NAME;
  }

  @Override
  public int getOrder() {
    return HandlerMappingOrder.HEALTH_INDICATOR_ORDER;
  }

  @Override
  protected Object getHandlerInternal(HttpServletRequest httpServletRequest) throws Exception {
    String requestUri = super.getRequestUri(httpServletRequest);
    // A missing or empty URL list turns the mapping off. The match is exact string equality, so
    // "/health/" does not match "/health".
    if (CollectionUtils.isNotEmpty(healthCheckUrls) && healthCheckUrls.contains(requestUri)) {
      // Whether or not embedded Solr is used, one of these two branches returns healthController,
      // so a listed URI always gets the health controller.
      if (!solrConfig.isUseEmbeddedSolr())
        return healthController;
      if (solrConfig.isUseEmbeddedSolr())
        return healthController;
      else {
        return notReadyController;
      }
    }
    return null;
  }

  @Override
  protected Object getHandlerInternal(String modifiedRequestUri, BroadleafRequestContext brc) throws Exception {
    return null;
  }
}
