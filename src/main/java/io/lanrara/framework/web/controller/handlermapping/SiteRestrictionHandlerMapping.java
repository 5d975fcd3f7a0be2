/*
 * Sends every request to rcmSiteRestrictionController while the current request context holds a
 * site restriction. Its order of Integer.MIN_VALUE puts it before all other mappings. A request
 * with no context, no request object or no restriction gets null and continues down the chain.
 */
package io.lanrara.framework.web.controller.handlermapping;

import io.lanrara.common.web.AbstractCachedHandlerMapping;

import javax.servlet.http.HttpServletRequest;

import org.dalnovan.common.web.BroadleafRequestContext;
import org.springframework.stereotype.Service;

@Service("rcmSiteRestrictionHandlerMapping")
public class SiteRestrictionHandlerMapping extends AbstractCachedHandlerMapping {

  public static final String BEAN_NAME = "rcmSiteRestrictionHandlerMapping";

  private final String restrictionController = "rcmSiteRestrictionController";

  @Override
  public String getBeanName() {
    return BEAN_NAME;
  }

  @Override
  public int getOrder() {
    return HandlerMappingOrder.SITE_RESTRICTION_ORDER;
  }

  @Override
  protected Object getHandlerInternal(HttpServletRequest httpServletRequest) throws Exception {
    BroadleafRequestContext brc = BroadleafRequestContext.getBroadleafRequestContext();
    if (brc == null || brc.getRequest() == null) {
      return null;
    }
    if (brc.getSiteRestriction() != null) return restrictionController;
    else return null;
  }

  @Override
  protected Object getHandlerInternal(String modifiedRequestUri, BroadleafRequestContext brc) throws Exception {
    // Returns null, so only the servlet-request override above decides.
    return null;
  }
}
