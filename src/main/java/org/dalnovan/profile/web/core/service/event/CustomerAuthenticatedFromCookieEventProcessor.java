package org.dalnovan.profile.web.core.service.event;

import org.dalnovan.profile.web.core.security.CustomerAuthenticatedFromCookieEvent;
import org.springframework.context.ApplicationListener;
import org.springframework.stereotype.Component;

/* ---------------------------------------------------------------------------------------------------
로그인한 고객정보에 특화된 {@link CustomerAuthenticatedFromCookieEvent}를 처리하는 Processor
 */
@Component
public class CustomerAuthenticatedFromCookieEventProcessor extends AbstractCustomerEventProcessor<CustomerAuthenticatedFromCookieEvent>
        implements ApplicationListener<CustomerAuthenticatedFromCookieEvent> {
}
