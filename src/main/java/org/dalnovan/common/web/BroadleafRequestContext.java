package org.dalnovan.common.web;

import io.lanrara.common.site.domain.dto.SiteRestrictionDTO;
import io.lanrara.common.util.type.DeviceType;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.List;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.dalnovan.common.currency.domain.BroadleafCurrency;
import org.dalnovan.common.locale.domain.Locale;
import org.dalnovan.common.site.domain.Site;
import org.springframework.web.context.request.ServletWebRequest;
import org.springframework.web.context.request.WebRequest;

/**
 * What the code needs to know about the request being served, bound to the thread that serves it:
 * the request and response, the site, locale and currency, the device and whether it is an admin
 * request. The request filter sets it up for each request (through the request processor) and
 * clears it when the request is done.
 */
public class BroadleafRequestContext {

    /**
     * One context per thread; a pooled server thread keeps it until it is removed.
     */
    private static final ThreadLocal<BroadleafRequestContext> BROADLEAF_REQUEST_CONTEXT = new ThreadLocal<>();

    protected HttpServletRequest request;

    protected HttpServletResponse response;

    protected WebRequest webRequest;

    protected Site site;

    protected Locale locale;

    protected java.util.Locale javaLocale;

    protected BroadleafCurrency broadleafCurrency;

    protected DeviceType deviceType;

    protected SiteRestrictionDTO siteRestriction;

    protected Object sandBox;

    protected List<Long> managedCatalogIds;

    /**
     * Defaults to false, and the processor sets it to false again for every request.
     */
    protected Boolean admin = false;

    protected Boolean secure;

    /**
     * The context of the current thread, or null outside a request.
     */
    public static BroadleafRequestContext getBroadleafRequestContext() {
        return BROADLEAF_REQUEST_CONTEXT.get();
    }

    /**
     * Null removes the entry rather than storing null, so a pooled thread does not hand a stale
     * context to its next request.
     */
    public static void setBroadleafRequestContext(BroadleafRequestContext context) {
        if (context == null) {
            BROADLEAF_REQUEST_CONTEXT.remove();
        } else {
            BROADLEAF_REQUEST_CONTEXT.set(context);
        }
    }

    /**
     * The URI of the current request without the context path, decoded with the given encoding
     * (UTF-8 when none is given); null outside a request.
     */
    public static String getRequestURI(String charEncoding) {
        BroadleafRequestContext context = getBroadleafRequestContext();
        if (context == null || context.getRequestURIWithoutContext() == null) {
            return null;
        }
        try {
            // URLDecoder also turns "+" into a space: "/a%20b+c" becomes "/a b c".
            return URLDecoder.decode(context.getRequestURIWithoutContext(), charEncoding == null ? "UTF-8" : charEncoding);
        } catch (UnsupportedEncodingException | IllegalArgumentException e) {
            // An unknown encoding or a malformed escape such as "%zz" gives back the undecoded
            // URI.
            return context.getRequestURIWithoutContext();
        }
    }

    public HttpServletRequest getRequest() {
        return request;
    }

    /**
     * Sets the request and, unless one is set already, a web request over it.
     */
    public void setRequest(HttpServletRequest request) {
        this.request = request;
        // Set the response first: a web request made here only includes the response if it is
        // already set, and an existing web request is never replaced.
        if (webRequest == null && request != null) {
            webRequest = response == null ? new ServletWebRequest(request) : new ServletWebRequest(request, response);
        }
    }

    public HttpServletResponse getResponse() {
        return response;
    }

    public void setResponse(HttpServletResponse response) {
        this.response = response;
    }

    public WebRequest getWebRequest() {
        return webRequest;
    }

    public void setWebRequest(WebRequest webRequest) {
        this.webRequest = webRequest;
        // A servlet web request also supplies the request, and the response when it has one;
        // otherwise the current response is kept.
        if (webRequest instanceof ServletWebRequest) {
            ServletWebRequest servletWebRequest = (ServletWebRequest) webRequest;
            this.request = servletWebRequest.getRequest();
            if (servletWebRequest.getResponse() != null) {
                this.response = servletWebRequest.getResponse();
            }
        }
    }

    /**
     * The request URI without the context path, or null outside a request.
     */
    public String getRequestURIWithoutContext() {
        if (request == null || request.getRequestURI() == null) {
            return null;
        }
        String uri = request.getRequestURI();
        String contextPath = request.getContextPath();
        // With context path "/shop", the URI "/shop/cart" gives "/cart". With an empty context
        // path the URI is unchanged.
        if (contextPath != null && !contextPath.isEmpty() && uri.startsWith(contextPath)) {
            uri = uri.substring(contextPath.length());
        }
        return uri;
    }

    /**
     * Sets an attribute on the current request, if there is one.
     */
    public void setRequestAttribute(String name, Object value) {
        // Outside a request the attribute is dropped silently.
        if (request != null) {
            request.setAttribute(name, value);
        }
    }

    public Object getRequestAttribute(String name) {
        return request == null ? null : request.getAttribute(name);
    }

    public Site getSite() {
        return site;
    }

    public void setSite(Site site) {
        this.site = site;
    }

    /**
     * The id of the current site, or null without one.
     */
    public Long getCurrentSiteId() {
        // Null when site resolution failed or there is no site.
        return site == null ? null : site.getId();
    }

    public Locale getLocale() {
        return locale;
    }

    public void setLocale(Locale locale) {
        this.locale = locale;
    }

    /**
     * The java locale of the request, else the default locale.
     */
    public java.util.Locale getJavaLocale() {
        // Never null.
        return javaLocale != null ? javaLocale : java.util.Locale.getDefault();
    }

    public void setJavaLocale(java.util.Locale javaLocale) {
        this.javaLocale = javaLocale;
    }

    public BroadleafCurrency getBroadleafCurrency() {
        return broadleafCurrency;
    }

    public void setBroadleafCurrency(BroadleafCurrency broadleafCurrency) {
        this.broadleafCurrency = broadleafCurrency;
    }

    public DeviceType getDeviceType() {
        return deviceType;
    }

    public void setDeviceType(DeviceType deviceType) {
        this.deviceType = deviceType;
    }

    public SiteRestrictionDTO getSiteRestriction() {
        return siteRestriction;
    }

    public void setSiteRestriction(SiteRestrictionDTO siteRestriction) {
        this.siteRestriction = siteRestriction;
    }

    /**
     * The preview sandbox of the request; this program has none, so it stays null unless set.
     */
    public Object getSandBox() {
        return sandBox;
    }

    public void setSandBox(Object sandBox) {
        this.sandBox = sandBox;
    }

    /**
     * The ids of the catalogs that the request works with, when it is restricted to some.
     */
    public List<Long> getManagedCatalogIds() {
        return managedCatalogIds;
    }

    public void setManagedCatalogIds(List<Long> managedCatalogIds) {
        this.managedCatalogIds = managedCatalogIds;
    }

    public boolean isAdmin() {
        // Null counts as false.
        return Boolean.TRUE.equals(admin);
    }

    public void setAdmin(Boolean admin) {
        this.admin = admin;
    }

    /**
     * Whether the request came over HTTPS (or was marked so).
     */
    public boolean isSecure() {
        // An explicit value wins over what the request says, even false for an HTTPS request.
        if (secure != null) {
            return secure;
        }
        // Either test is enough. With neither a request nor an explicit value, the result is
        // false.
        return request != null && ("https".equalsIgnoreCase(request.getScheme()) || request.isSecure());
    }

    public void setSecure(Boolean secure) {
        this.secure = secure;
    }
}
