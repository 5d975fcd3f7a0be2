/*
 * Resolves URIs that name a custom entity list and routes them to blCustomEntityController. The
 * URI is URL-decoded with the inherited charEncoding, paired with paging read from the request and
 * passed to the custom entity service. A non-null, non-error result is stored as the customEntity
 * request attribute, and the URI is cached under this mapping's bean name for CacheHandlerMapping.
 * Its order, 600, is the highest in HandlerMappingOrder.
 */
package io.lanrara.framework.web.controller.handlermapping;

import io.lanrara.cms.entity.domain.dto.CustomEntityDTO;
import io.lanrara.cms.entity.service.CustomEntityService;
import io.lanrara.common.web.AbstractCachedHandlerMapping;
import io.lanrara.common.web.response.Paging;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;

import javax.annotation.Resource;
import javax.servlet.http.HttpServletRequest;

import org.dalnovan.common.web.BroadleafRequestContext;
import org.springframework.stereotype.Service;
import org.springframework.web.bind.ServletRequestBindingException;

@Service("rcmCustomEntityHandlerMapping")
public class CustomEntityHandlerMapping extends AbstractCachedHandlerMapping {


    public static final String BEAN_NAME = "rcmCustomEntityHandlerMapping";

    public static final String CUSTOM_ENTITY_ATTRIBUTE_NAME = "customEntity";

    private final String controllerName = "blCustomEntityController";

    @Resource(name = "rcmCustomEntityService")
    protected CustomEntityService customEntityService;

    @Override
    protected Object getHandlerInternal(String requestUri, BroadleafRequestContext brc) throws Exception {
        CustomEntityDTO dto = getCustomEntityDTOUsingUri(brc.getRequest(), requestUri);

        // An error DTO counts as no match, so neither the cache nor the request attribute is
        // touched.
        if (dto != null && !dto.isError()) {
            // The URI is cached before returning, so the next request for it can be answered
            // through CacheHandlerMapping.
            putCache(requestUri, getBeanName());
            brc.setRequestAttribute(CUSTOM_ENTITY_ATTRIBUTE_NAME, dto);
            return controllerName;
        }

        return null;
    }

    /**
     * Looks up the custom entity list for the URL-decoded request URI, paged by the request's
     * paging parameters.
     *
     * @param request the current request
     * @param uri     the request URI
     * @return the {@link CustomEntityDTO} returned by the service
     */
    protected CustomEntityDTO getCustomEntityDTOUsingUri(HttpServletRequest request, String uri) throws ServletRequestBindingException, UnsupportedEncodingException {
        // Decoding turns, for example, "/list%20a" into "/list a" before the lookup. An
        // unsupported charEncoding throws UnsupportedEncodingException.
        String requestUri = URLDecoder.decode(uri, charEncoding);
        Paging paging = new Paging(request);
        CustomEntityDTO dto = customEntityService.getListByUrl(requestUri, paging);
        return dto;
    }

    @Override
    public String getBeanName() {
        return BEAN_NAME;
    }

    @Override
    public int getOrder() {
        return HandlerMappingOrder.CUSTOM_ENTITY_ORDER;
    }
}
