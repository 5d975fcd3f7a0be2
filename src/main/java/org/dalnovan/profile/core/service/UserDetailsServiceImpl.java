package org.dalnovan.profile.core.service;

import java.util.Collections;

import javax.annotation.Resource;

import org.dalnovan.profile.core.domain.Customer;
import org.dalnovan.profile.web.core.service.login.LoginServiceImpl;
import org.springframework.security.core.authority.SimpleGrantedAuthority;
import org.springframework.security.core.userdetails.User;
import org.springframework.security.core.userdetails.UserDetails;
import org.springframework.security.core.userdetails.UserDetailsService;
import org.springframework.security.core.userdetails.UsernameNotFoundException;
import org.springframework.stereotype.Service;

/**
 * The customers as Spring Security sees them at sign-in: a registered customer of the user name,
 * with the password stored at registration, enabled while the account is active (not withdrawn),
 * in the role ROLE_USER.
 */
@Service("blUserDetailsService")
public class UserDetailsServiceImpl implements UserDetailsService {

    @Resource(name = "blCustomerService")
    protected CustomerService customerService;

    @Override
    public UserDetails loadUserByUsername(String username) throws UsernameNotFoundException {
        Customer customer = customerService.readCustomerByUsername(username);
        // Guests and customers without a stored password fail exactly like an unknown user name,
        // so sign-in cannot tell them apart.
        if (customer == null || !customer.isRegistered() || customer.getPassword() == null) {
            throw new UsernameNotFoundException("No registered customer with the user name " + username);
        }
        // Only the enabled flag varies: a withdrawn customer is found but refused by Spring
        // Security as disabled. Account expiry, credential expiry and locking are never set.
        return new User(customer.getUsername(), customer.getPassword(), customer.isActive(), true, true, true,
                Collections.singletonList(new SimpleGrantedAuthority(LoginServiceImpl.ROLE_USER)));
    }
}
