/*
 * Spring bean blCookieUtils that reads cookies by name and writes them on path "/". Setting and
 * removing share that path because a browser deletes a cookie only when both name and path match.
 */
package org.dalnovan.common.security.util;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;

import javax.servlet.http.Cookie;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.springframework.stereotype.Component;

/**
 * Cookies on the path "/".
 */
@Component("blCookieUtils")
public class CookieUtilsImpl implements CookieUtils {

    protected static final String COOKIE_PATH = "/";

    @Override
    public String getCookieValue(HttpServletRequest request, String cookieName) {
        Cookie[] cookies = request == null ? null : request.getCookies();
        if (cookies != null) {
            for (Cookie cookie : cookies) {
                // Names compare case-sensitively. When two cookies share a name, the first one in
                // the request wins, and a null cookieName matches none.
                if (cookie.getName().equals(cookieName)) {
                    return cookie.getValue();
                }
            }
        }
        return null;
    }

    @Override
    public String getEncodedCookieValue(HttpServletRequest request, String cookieName, String encoding) {
        String value = getCookieValue(request, cookieName);
        if (value == null) {
            return null;
        }
        try {
            // E.g. "a%20b" with UTF-8 gives "a b". An unknown encoding, or a bad escape such as
            // "%zz", returns the raw value instead.
            return URLDecoder.decode(value, encoding);
        } catch (UnsupportedEncodingException | IllegalArgumentException e) {
            return value;
        }
    }

    @Override
    public void setCookieValue(HttpServletResponse response, String cookieName, String cookieValue) {
        Cookie cookie = new Cookie(cookieName, cookieValue);
        cookie.setPath(COOKIE_PATH);
        // No max age is set, so this is a session cookie; HttpOnly hides it from page scripts.
        cookie.setHttpOnly(true);
        response.addCookie(cookie);
    }

    @Override
    public void invalidateCookie(HttpServletResponse response, String cookieName) {
        Cookie cookie = new Cookie(cookieName, "");
        cookie.setPath(COOKIE_PATH);
        cookie.setMaxAge(0);
        response.addCookie(cookie);
    }
}
