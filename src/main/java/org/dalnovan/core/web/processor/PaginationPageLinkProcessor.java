/*
 * Renders a pagination link by evaluating the paginationparameter expression to a page number. It
 * sets the tag's href to the current request URL plus its existing query parameters, with the page
 * parameter set or dropped.
 */
package org.dalnovan.core.web.processor;

import io.lanrara.common.web.processor.AbstractModifyAttributeProcessor;

import java.util.HashMap;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;

import org.apache.commons.collections4.MapUtils;
import org.dalnovan.common.web.BroadleafRequestContext;
import org.dalnovan.core.search.domain.SearchCriteria;
import org.dalnovan.core.web.util.ProcessorUtils;
import org.springframework.stereotype.Component;
import org.thymeleaf.context.ITemplateContext;
import org.thymeleaf.engine.AttributeName;
import org.thymeleaf.model.IProcessableElementTag;

@Component
public class PaginationPageLinkProcessor extends AbstractModifyAttributeProcessor {

    private static final String LINK_PARAM_NAME = "paginationparameter";

    public PaginationPageLinkProcessor() {
        super("blc", LINK_PARAM_NAME, 1);
    }

    /**
     * By default, we will use the page number parameter name, but the paginationparameter tag attribute can override that.
     *
     * @param tagAttributes
     * @return
     */
    protected String getReturnParameterName(Map<String, String> tagAttributes) {
        // isNotEmpty also covers a null map, so a missing attribute map falls back to
        // SearchCriteria.PAGE_NUMBER.
        if (MapUtils.isNotEmpty(tagAttributes) && tagAttributes.containsKey(LINK_PARAM_NAME)) {
            return tagAttributes.get(LINK_PARAM_NAME);
        }

        return SearchCriteria.PAGE_NUMBER;
    }

    @Override
    protected Map<String, String> getGeneratedAttributes(ITemplateContext context
            , AttributeName attributeName, String attributeValue, IProcessableElementTag tag
            , String tagName, Map<String, String> tagAttributes){
        Map<String, String> attrs = new HashMap<String, String>();
        BroadleafRequestContext blcContext = BroadleafRequestContext.getBroadleafRequestContext();
        HttpServletRequest request = blcContext.getRequest();
        // getRequestURL carries no query string, so the link's query comes only from params below.
        String baseUrl = request.getRequestURL().toString();
        // Copied because the servlet parameter map is unmodifiable, and the copy keeps the change
        // local to this link.
        Map<String, String[]> params = new HashMap<String, String[]>(request.getParameterMap());
        // The expression must evaluate to an Integer or null, since any other type fails the cast.
        Integer page = (Integer) parseExpression(context, attributeValue);
        String parameterName = getReturnParameterName(tagAttributes);
        // For example, page 3 sets the parameter to "3", while page 1, 0 or null removes it, so
        // the first page's link carries no page parameter.
        if (page != null && page > 1) {
            // Don't add pages for page #1
            params.put(parameterName, new String[] { page.toString() });
        } else {
            params.remove(parameterName);
        }

        String url = ProcessorUtils.getUrl(baseUrl, params);
        attrs.put("href", url);
        return attrs;
    }

    @Override
    public String getAttributeName() {
        return LINK_PARAM_NAME;
    }
}
