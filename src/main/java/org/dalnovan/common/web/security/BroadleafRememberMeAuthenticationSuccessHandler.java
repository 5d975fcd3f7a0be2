/*
 * Receives Spring Security's InteractiveAuthenticationSuccessEvent as an ApplicationListener and
 * checks whether the authentication that produced the event is a RememberMeAuthenticationToken.
 * The customer service is injected by bean name.
 */
package org.dalnovan.common.web.security;

import javax.annotation.Resource;

import org.dalnovan.profile.core.service.CustomerService;
import org.springframework.context.ApplicationListener;
import org.springframework.security.authentication.RememberMeAuthenticationToken;
import org.springframework.security.authentication.event.InteractiveAuthenticationSuccessEvent;
import org.springframework.security.core.Authentication;

public class BroadleafRememberMeAuthenticationSuccessHandler implements ApplicationListener<InteractiveAuthenticationSuccessEvent> {

    @Resource(name = "blCustomerService")
    protected CustomerService customerService;

    @Override
    public void onApplicationEvent(InteractiveAuthenticationSuccessEvent event){
        Authentication authentication = event.getAuthentication();
        if (authentication instanceof RememberMeAuthenticationToken) {
        }
    }
}
