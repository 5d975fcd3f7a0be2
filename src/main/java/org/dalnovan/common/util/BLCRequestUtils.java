/*
 * Reads, writes and removes session-scoped attributes through the web request of the thread's
 * request context. Outside a request, a read returns null and a write or removal does nothing, so
 * callers need no check of their own.
 */
package org.dalnovan.common.util;

import org.dalnovan.common.web.BroadleafRequestContext;
import org.springframework.web.context.request.RequestAttributes;
import org.springframework.web.context.request.WebRequest;

/**
 * Session access for the current request that does nothing outside a request.
 */
public class BLCRequestUtils {

    /**
     * Whether the session of the request may be used: there is a request.
     */
    public static boolean isOKtoUseSession(WebRequest request) {
        // Only checks that a request is present; nothing else about the session is examined.
        return request != null;
    }

    public static Object getSessionAttributeIfOk(String name) {
        WebRequest request = getWebRequest();
        return isOKtoUseSession(request) ? request.getAttribute(name, RequestAttributes.SCOPE_SESSION) : null;
    }

    public static void setSessionAttributeIfOk(String name, Object value) {
        WebRequest request = getWebRequest();
        if (isOKtoUseSession(request)) {
            request.setAttribute(name, value, RequestAttributes.SCOPE_SESSION);
        }
    }

    public static void removeSessionAttributeIfOk(String name) {
        WebRequest request = getWebRequest();
        if (isOKtoUseSession(request)) {
            request.removeAttribute(name, RequestAttributes.SCOPE_SESSION);
        }
    }

    protected static WebRequest getWebRequest() {
        BroadleafRequestContext context = BroadleafRequestContext.getBroadleafRequestContext();
        // A missing context and a context without a web request both give null, which the callers
        // treat as having no request.
        return context == null ? null : context.getWebRequest();
    }
}
