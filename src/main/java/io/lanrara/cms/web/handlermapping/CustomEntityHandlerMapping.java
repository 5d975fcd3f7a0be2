/*
 * Resolves each request URI, after URL decoding, into a custom entity list through
 * CustomEntityService. When a DTO without an error comes back, it stores the DTO in a request
 * attribute and routes to the "blCustomEntityController" bean. Otherwise it returns null, so other
 * handler mappings can take the request.
 */
package io.lanrara.cms.web.handlermapping;

import io.lanrara.cms.entity.domain.dto.CustomEntityDTO;
import io.lanrara.cms.entity.service.CustomEntityService;
import io.lanrara.common.web.response.Paging;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;

import javax.servlet.http.HttpServletRequest;

import org.dalnovan.common.web.BLCAbstractHandlerMapping;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.web.bind.ServletRequestBindingException;

public class CustomEntityHandlerMapping extends BLCAbstractHandlerMapping {

    public static final String CUSTOM_ENTITY_ATTRIBUTE_NAME = "customEntity";

    /**
     * Charset for decoding the URI, UTF-8 when the property is not set.
     */
    @Value("${request.uri.encoding:UTF-8}")
    public String charEncoding;

    private final String controllerName = "blCustomEntityController";

    @Autowired
    protected CustomEntityService customEntityService;

    @Override
    protected Object getHandlerInternal(HttpServletRequest request) throws Exception {
        String uri = request.getRequestURI();
        CustomEntityDTO dto = getCustomEntityDTOUsingUri(request, uri);
        // DTOs flagged as errors are not routed here.
        if (dto != null && !dto.isError()) {
            request.setAttribute(CUSTOM_ENTITY_ATTRIBUTE_NAME, dto);
            return controllerName;
        }
        return null;
    }

    protected CustomEntityDTO getCustomEntityDTOUsingUri(HttpServletRequest request, String uri)
            throws ServletRequestBindingException, UnsupportedEncodingException {
        // URLDecoder also turns "+" into a space, so "/a%20b+c" becomes "/a b c".
        String requestUri = URLDecoder.decode(uri, charEncoding);
        Paging paging = new Paging(request);
        CustomEntityDTO dto = customEntityService.getListByUrl(requestUri, paging);
        return dto;
    }
}
