package org.dalnovan.cms.web.controller;

import io.lanrara.framework.web.controller.handlermapping.PageHandlerMapping;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.dalnovan.common.page.dto.PageDTO;
import org.dalnovan.common.web.controller.BroadleafAbstractController;
import org.springframework.stereotype.Controller;
import org.springframework.web.servlet.ModelAndView;

/**
 * The content page controller that the page handler mapping hands a page URL to, once it has put
 * the page found there in the "BLC_PAGE" request attribute: renders the page's template with the
 * page in the model.
 */
@Controller("blPageController")
public class PageController extends BroadleafAbstractController implements org.springframework.web.servlet.mvc.Controller {

    /**
     * Templates read the page under the name "page".
     */
    public static final String MODEL_ATTRIBUTE_NAME = "page";

    @Override
    public ModelAndView handleRequest(HttpServletRequest request, HttpServletResponse response) throws Exception {
        // Requires the page handler mapping to have set this attribute; without it page is null
        // and the next line throws a NullPointerException.
        PageDTO page = (PageDTO) request.getAttribute(PageHandlerMapping.PAGE_ATTRIBUTE_NAME);
        // The template path serves as the view name, which the view resolver turns into the
        // template.
        ModelAndView model = new ModelAndView(page.getTemplatePath());
        model.addObject(MODEL_ATTRIBUTE_NAME, page);
        return model;
    }
}
