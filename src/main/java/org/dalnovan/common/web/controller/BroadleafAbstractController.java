package org.dalnovan.common.web.controller;

import java.util.List;

import javax.servlet.http.HttpServletRequest;

import org.dalnovan.common.web.BroadleafRequestContext;
import org.dalnovan.common.web.deeplink.DeepLink;
import org.dalnovan.common.web.deeplink.DeepLinkService;
import org.springframework.web.servlet.ModelAndView;

/**
 * Base of the shop's controllers.
 */
public abstract class BroadleafAbstractController {

    /**
     * Whether the request was made by script (header X-Requested-With: XMLHttpRequest, or the
     * parameter ajax=true).
     */
    protected boolean isAjaxRequest(HttpServletRequest request) {
        // Either signal suffices. Both comparisons are case-sensitive, so "True" or
        // "xmlhttprequest" does not count as a script request.
        return "XMLHttpRequest".equals(request.getHeader("X-Requested-With"))
                || "true".equals(request.getParameter("ajax"));
    }

    /**
     * The context path of the request followed by "/".
     */
    protected String getContextPath(HttpServletRequest request) {
        String contextPath = request.getContextPath();
        // A null or empty context path gives "/" rather than "//". For example, "/shop" gives
        // "/shop/".
        return contextPath == null || contextPath.isEmpty() ? "/" : contextPath + "/";
    }

    /**
     * In a preview sandbox, adds the admin deep links of the item to the model as "adminDeepLink".
     */
    protected <T> void addDeepLink(ModelAndView model, DeepLinkService<T> service, T item) {
        BroadleafRequestContext context = BroadleafRequestContext.getBroadleafRequestContext();
        // Links appear only in a preview sandbox. Any missing piece means no links and no error.
        if (service == null || item == null || context == null || context.getSandBox() == null) {
            return;
        }
        List<DeepLink> links = service.getLinks(item);
        // A null or empty list adds no attribute, so templates can test whether "adminDeepLink" is
        // present.
        if (links != null && !links.isEmpty()) {
            model.addObject("adminDeepLink", links);
        }
    }

    /**
     * Sets the view of the model and returns it.
     */
    protected ModelAndView setViewAndReturn(HttpServletRequest request, ModelAndView model, String viewName) {
        model.setViewName(viewName);
        return model;
    }

    /**
     * A model and view of the given path that holds the result under "result".
     */
    protected ModelAndView returnModelAndView(HttpServletRequest request, Object result, String path) {
        ModelAndView model = new ModelAndView(path);
        model.addObject("result", result);
        return model;
    }
}
