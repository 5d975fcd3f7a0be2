package org.dalnovan.common.security.util;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

/**
 * Reads and writes cookies (path "/").
 */
public interface CookieUtils {

    /**
     * The value of the named cookie of the request, or null.
     */
    String getCookieValue(HttpServletRequest request, String cookieName);

    /**
     * The value of the named cookie, URL-decoded with the given encoding, or null.
     */
    String getEncodedCookieValue(HttpServletRequest request, String cookieName, String encoding);

    /**
     * Sets a session cookie.
     */
    void setCookieValue(HttpServletResponse response, String cookieName, String cookieValue);

    /**
     * Removes the named cookie from the browser.
     */
    void invalidateCookie(HttpServletResponse response, String cookieName);
}
