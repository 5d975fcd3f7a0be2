/*
 * Renders the restricted-site page, or redirects to "/" when the current request context carries
 * no site restriction. When the restriction has a password, a submitted "password" parameter is
 * compared with it. A match appends the restriction id to the RESTRICTION_CANCEL_SESSION_NAME
 * session attribute and sets validPassword. A mismatch or a missing value keeps
 * shouldPasswordCheck true, so the page asks again.
 */
package io.lanrara.framework.web.controller;

import io.lanrara.common.site.domain.dto.SiteRestrictionDTO;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.commons.lang3.StringUtils;
import org.dalnovan.common.util.BLCRequestUtils;
import org.dalnovan.common.web.BroadleafRequestContext;
import org.dalnovan.common.web.controller.BroadleafAbstractController;
import org.springframework.stereotype.Controller;
import org.springframework.web.servlet.ModelAndView;

@Controller("rcmSiteRestrictionController")
public class SiteRestrictionController extends BroadleafAbstractController implements org.springframework.web.servlet.mvc.Controller {

    @Override
    public ModelAndView handleRequest(HttpServletRequest httpServletRequest, HttpServletResponse httpServletResponse) throws Exception {
        BroadleafRequestContext brc = BroadleafRequestContext.getBroadleafRequestContext();
        ModelAndView mv = new ModelAndView();
        if (brc.getSiteRestriction() != null) {
            SiteRestrictionDTO dto = brc.getSiteRestriction();
            mv.getModelMap().put("requestUrl", httpServletRequest.getRequestURI());
            // A null or empty restriction password means no check, and the page is shown with
            // shouldPasswordCheck false.
            if (StringUtils.isNotEmpty(dto.getPassword())) {
                String password = httpServletRequest.getParameter("password");
                // Nothing has been submitted yet, for example on the first visit, so the form is
                // requested without validPassword being set.
                if (StringUtils.isEmpty(password)) {
                    // 비밀번호 체크 필요
                    mv.getModelMap().put("shouldPasswordCheck", true);
                } else if (StringUtils.equals(dto.getPassword(), password)) {
                    // 비밀번호 확인 OK
                    String sessionValue = (String) BLCRequestUtils.getSessionAttributeIfOk("RESTRICTION_CANCEL_SESSION_NAME");
                    // The attribute holds a comma-separated list of unlocked restriction ids. With
                    // nothing stored, id 7 gives "7"; with "5" stored, it gives "5,7". A repeated
                    // correct entry appends the same id again.
                    if (StringUtils.isEmpty(sessionValue)) sessionValue = dto.getId().toString();
                    else sessionValue = sessionValue + "," + dto.getId();
                    BLCRequestUtils.setSessionAttributeIfOk("RESTRICTION_CANCEL_SESSION_NAME", sessionValue);
                    mv.getModelMap().put("validPassword", true);
                    mv.getModelMap().put("shouldPasswordCheck", false);
                } else {
                    // 비밀번호 불일치
                    mv.getModelMap().put("validPassword", false);
                    mv.getModelMap().put("shouldPasswordCheck", true);
                }
            } else {
                // 비밀번호 체크 불필요
                mv.getModelMap().put("shouldPasswordCheck", false);
            }
            mv.setViewName("/utility/site_is_restrict");
        } else {
            mv.setViewName("redirect:/");
        }
        // Both branches set a view name first, because that name is passed back into
        // setViewAndReturn here.
        return setViewAndReturn(httpServletRequest, mv, mv.getViewName());
    }
}
