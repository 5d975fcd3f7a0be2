/*
 * Maps URIs to CMS pages that pageService finds for the request's locale and security flag, with
 * MVEL parameters built for the lookup. A found page is put on the request as BLC_PAGE and routed
 * to blPageController, or to rcmMainPageController when the URI is the root. The root also goes to
 * the main page controller when no page exists for it.
 */
package io.lanrara.framework.web.controller.handlermapping;

import io.lanrara.common.web.AbstractCachedHandlerMapping;

import javax.annotation.Resource;

import org.apache.commons.lang3.StringUtils;
import org.dalnovan.cms.page.service.PageService;
import org.dalnovan.common.page.dto.NullPageDTO;
import org.dalnovan.common.page.dto.PageDTO;
import org.dalnovan.common.rule.MvelHelper;
import org.dalnovan.common.web.BroadleafRequestContext;
import org.springframework.stereotype.Service;

@Service("rcmPageHandlerMapping")
public class PageHandlerMapping extends AbstractCachedHandlerMapping {


    public static final String BEAN_NAME = "rcmPageHandlerMapping";

    public static final String PAGE_ATTRIBUTE_NAME = "BLC_PAGE";


    private final String controllerName = "blPageController";
    private final String mainPageControllerName = "rcmMainPageController";

    @Resource(name = "blPageService")
    private PageService pageService;

    @Override
    public String getBeanName() {
        return BEAN_NAME;
    }

    @Override
    public int getOrder() {
        return HandlerMappingOrder.PAGE_ORDER;
    }


    @Override
    protected Object getHandlerInternal(String requestUri, BroadleafRequestContext context) throws Exception {

        PageDTO page = pageService.findPageByURI(context.getLocale(), requestUri,
                MvelHelper.buildMvelParameters(), context.isSecure());

        // The service can answer with a NullPageDTO instead of null, and both count as no page.
        if (page != null && !(page instanceof NullPageDTO)) {
            context.getRequest().setAttribute(PAGE_ATTRIBUTE_NAME, page);
            return getControllerName(requestUri);
        } else if (StringUtils.equals(requestUri, "/")) {
            return mainPageControllerName;
        }

        return null;
    }

    protected String getControllerName(String requestUri) {
        // For example, "/" gives rcmMainPageController and "/about" gives blPageController.
        return StringUtils.equals(requestUri, "/") ? mainPageControllerName : controllerName;
    }

}
