/*
 * Spring MVC controller, registered as rcmApplicationReadyController, that answers any request
 * routed to it with HTTP 200 and the conf/status/200 view, adding no model data.
 */
package io.lanrara.framework.web.controller;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.springframework.stereotype.Controller;
import org.springframework.web.servlet.ModelAndView;

@Controller("rcmApplicationReadyController")
public class ApplicationReadyController implements org.springframework.web.servlet.mvc.Controller {

  protected static final String STATUS_OK = "conf/status/200";

  @Override
  public ModelAndView handleRequest(HttpServletRequest httpServletRequest, HttpServletResponse httpServletResponse) throws Exception {
    ModelAndView mv = new ModelAndView();
    // The status is written directly to the response before the view is chosen.
    httpServletResponse.setStatus(200);
    mv.setViewName(STATUS_OK);
    return mv;
  }
}
