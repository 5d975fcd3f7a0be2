package io.lanrara.framework.web.controller;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.springframework.stereotype.Controller;
import org.springframework.web.servlet.ModelAndView;

/**
 * Returned by the health-check mapping for configured health-check URLs.
 */
@Controller("rcmHealthIndicatorController")
public class HealthIndicatorController implements org.springframework.web.servlet.mvc.Controller {

  protected static final String STATUS_OK = "conf/status/200";
  protected static final String JSON_VIEW_RESOLVER = "jsonViewResolver";

  @Override
  public ModelAndView handleRequest(HttpServletRequest httpServletRequest, HttpServletResponse httpServletResponse) throws Exception {
    ModelAndView mv = new ModelAndView();
    // The view name selects the JSON view, so the model is serialized rather than rendered as a
    // template.
    mv.setViewName(JSON_VIEW_RESOLVER);
    mv.getModel().put("result", "200 OK");
    return mv;
  }
}
