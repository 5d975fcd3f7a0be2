/*
 * Refreshes a changed customer through the customer utility, then stores the result either as the
 * request's customer or, through the login service, as an anonymous one.
 */
package io.lanrara.profile.web.core.service;

import javax.annotation.Resource;

import org.dalnovan.profile.core.domain.Customer;
import org.dalnovan.profile.core.service.CustomerUtil;
import org.dalnovan.profile.web.core.CustomerState;
import org.dalnovan.profile.web.core.service.login.LoginService;
import org.springframework.stereotype.Service;

/**
 * Refreshes the request's customer through the customer handlers (rcmCustomerExtensionManager).
 */
@Service("rcmCustomerStateRefreshService")
public class CustomerStateRefreshServiceImpl implements CustomerStateRefreshService {

    @Resource(name = "blLoginService")
    protected LoginService loginService;

    @Override
    public void refresh(Customer customer) {
        // A null customer is ignored, so callers need not check before refreshing.
        if (customer == null) {
            return;
        }
        Customer refreshed = CustomerUtil.setRuleParametersAndReturnCustomer(customer);
        // The refreshed instance, not the argument, is what gets stored, so later reads in the
        // request see the newly resolved attributes.
        if (refreshed.isLoggedIn()) {
            CustomerState.setCustomer(refreshed);
        } else {
            loginService.loginAnonymousCustomer(refreshed);
        }
    }
}
