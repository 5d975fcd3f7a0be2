package io.lanrara.common.auth.service;

import org.springframework.security.core.Authentication;
import org.springframework.security.core.GrantedAuthority;
import org.springframework.security.core.context.SecurityContextHolder;

/**
 * Checks the authorities of the user that the current thread works for.
 */
public final class AuthorityUtil {

    private AuthorityUtil() {
    }

    /**
     * Whether the current user is authenticated and has any of the given roles (e.g.
     * "ROLE_ADMIN").
     */
    public static boolean hasRole(String... roles) {
        Authentication authentication = SecurityContextHolder.getContext().getAuthentication();
        // An anonymous token reports itself authenticated, so it passes this check and is judged
        // by its roles alone.
        if (authentication == null || !authentication.isAuthenticated() || roles == null) {
            return false;
        }
        for (GrantedAuthority authority : authentication.getAuthorities()) {
            for (String role : roles) {
                // Null roles are skipped. The match is exact and case-sensitive, and no "ROLE_"
                // prefix is added.
                if (role != null && role.equals(authority.getAuthority())) {
                    return true;
                }
            }
        }
        return false;
    }
}
