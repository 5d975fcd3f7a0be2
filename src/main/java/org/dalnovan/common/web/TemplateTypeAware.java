package org.dalnovan.common.web;

import javax.servlet.http.HttpServletRequest;

import org.dalnovan.common.template.TemplateType;

/**
 * A controller that tells which template, of which type, it renders for a request.
 */
public interface TemplateTypeAware {

    /**
     * Both methods take the request, so the answer may differ per request.
     */
    String getExpectedTemplateName(HttpServletRequest request);

    TemplateType getTemplateType(HttpServletRequest request);
}
