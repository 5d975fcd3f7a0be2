package io.lanrara.framework.web.controller;

import javax.annotation.Resource;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.springframework.stereotype.Controller;
import org.springframework.web.servlet.ModelAndView;
import org.springframework.web.servlet.View;

/**
 * Returned by the health-check mapping for configured health-check URLs.
 */
@Controller("rcmHealthIndicatorController")
public class HealthIndicatorController implements org.springframework.web.servlet.mvc.Controller {

  protected static final String STATUS_OK = "conf/status/200";
  protected static final String JSON_VIEW_RESOLVER = "jsonViewResolver";

  @Resource(name = JSON_VIEW_RESOLVER)
  protected View jsonView;

  @Override
  public ModelAndView handleRequest(HttpServletRequest httpServletRequest, HttpServletResponse httpServletResponse) throws Exception {
    ModelAndView mv = new ModelAndView();
    // The JSON view itself, not its name: resolved by name, a browser's Accept header (text/html)
    // would pick a template or page of that name, so the model is always serialized.
    mv.setView(jsonView);
    mv.getModel().put("result", "200 OK");
    return mv;
  }
}
