/*
 * Spring MVC controller, registered as rcmApplicationNotReadyController, that answers any request
 * routed to it with HTTP 500 and the conf/status/500 view, adding no model data.
 */
package io.lanrara.framework.web.controller;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.springframework.stereotype.Controller;
import org.springframework.web.servlet.ModelAndView;

@Controller("rcmApplicationNotReadyController")
public class ApplicationNotReadyController implements org.springframework.web.servlet.mvc.Controller {

  protected static final String STATUS_ERROR = "conf/status/500";

  @Override
  public ModelAndView handleRequest(HttpServletRequest httpServletRequest, HttpServletResponse httpServletResponse) throws Exception {
    ModelAndView mv = new ModelAndView();
    // The status is set on the response itself, so it holds whatever the view renders.
    httpServletResponse.setStatus(500);
    mv.setViewName(STATUS_ERROR);
    return mv;
  }
}
