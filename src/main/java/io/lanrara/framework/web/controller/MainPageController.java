package io.lanrara.framework.web.controller;

import io.lanrara.framework.web.controller.handlermapping.PageHandlerMapping;
import io.lanrara.web.controller.SiteViewName;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.dalnovan.common.web.controller.BroadleafAbstractController;
import org.springframework.stereotype.Controller;
import org.springframework.web.servlet.ModelAndView;

/**
 * The main page ("/") controller that the page handler mapping hands the site root to: renders
 * the main view, with the page defined at "/" in the model when there is one.
 */
@Controller("rcmMainPageController")
public class MainPageController extends BroadleafAbstractController implements org.springframework.web.servlet.mvc.Controller {

    /**
     * The key under which the main view reads the page.
     */
    public static final String MODEL_ATTRIBUTE_NAME = "page";

    @Override
    public ModelAndView handleRequest(HttpServletRequest request, HttpServletResponse response) throws Exception {
        ModelAndView model = new ModelAndView(SiteViewName.Main.VIEW_MAIN);
        // getAttribute gives null when the mapping stored nothing, so the view receives a null
        // page under this key instead of no key.
        model.addObject(MODEL_ATTRIBUTE_NAME, request.getAttribute(PageHandlerMapping.PAGE_ATTRIBUTE_NAME));
        return model;
    }
}
