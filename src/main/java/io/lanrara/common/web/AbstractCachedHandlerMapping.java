package io.lanrara.common.web;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import javax.servlet.http.HttpServletRequest;

import org.apache.commons.lang3.StringUtils;
import org.dalnovan.common.web.BroadleafRequestContext;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.web.servlet.handler.AbstractHandlerMapping;

/**
 * Base of the handler mappings that resolve a request path to the controller that serves it (a
 * product, a page, a custom entity list, ...). A mapping returns the controller's bean name, or
 * null to let the next mapping (by order) try. A mapping can remember which mapping resolved a
 * path ({@link #putCache(String, String)}); the cache mapping, which runs before the lookup
 * mappings, then hands the path straight to that mapping
 * ({@link #getCachedHandlerMappingResult(String, String, BroadleafRequestContext)}). The
 * remembered paths are kept per site.
 */
public abstract class AbstractCachedHandlerMapping extends AbstractHandlerMapping {

    /**
     * Site, then request path, to the bean name of the mapping that resolved it.
     */
    private static final Map<String, Map<String, String>> HANDLER_MAPPING_CACHE = new ConcurrentHashMap<>();

    /**
     * Key for requests without a request context or a current site; they all share one cache.
     */
    private static final String NO_SITE = "-";

    /**
     * The encoding request paths are decoded with.
     */
    @Value("${request.uri.encoding:UTF-8}")
    protected String charEncoding = "UTF-8";

    /**
     * The controller that mappings without a controller of their own return (the product page
     * controller, which also shows a product's SKU).
     */
    protected String controllerName = "blProductController";

    /**
     * The bean name of this mapping, by which the cache mapping finds it again.
     */
    public abstract String getBeanName();

    /**
     * Resolves the path of the request (see {@link #getRequestUri(HttpServletRequest)}) with
     * {@link #getHandlerInternal(String, BroadleafRequestContext)}; null without a request context.
     */
    @Override
    protected Object getHandlerInternal(HttpServletRequest request) throws Exception {
        BroadleafRequestContext brc = BroadleafRequestContext.getBroadleafRequestContext();
        // Both the context and its request are needed to resolve the path.
        if (brc == null || brc.getRequest() == null) {
            return null;
        }
        return getHandlerInternal(getRequestUri(request), brc);
    }

    /**
     * The controller (bean name or handler) that serves the path, or null to let the next mapping
     * try.
     */
    protected abstract Object getHandlerInternal(String requestUri, BroadleafRequestContext brc) throws Exception;

    /**
     * The request's path without the context path, decoded with {@link #charEncoding}.
     */
    protected String getRequestUri(HttpServletRequest request) {
        String uri = request.getRequestURI();
        String contextPath = request.getContextPath();
        if (uri == null) {
            return null;
        }
        // The context path is cut only when the path starts with it: "/shop/p/item" with context
        // "/shop" gives "/p/item".
        if (StringUtils.isNotEmpty(contextPath) && uri.startsWith(contextPath)) {
            uri = uri.substring(contextPath.length());
        }
        try {
            // A blank encoding falls back to UTF-8; decoding turns "%20" and "+" into spaces.
            return URLDecoder.decode(uri, StringUtils.defaultIfBlank(charEncoding, "UTF-8"));
        } catch (UnsupportedEncodingException | IllegalArgumentException e) {
            // A malformed escape such as "%zz", or an unknown encoding, leaves the path undecoded
            // so the request can still be resolved.
            return uri;
        }
    }

    /**
     * Whether a mapping is remembered for the path on the current site.
     */
    protected boolean containsCache(String requestUri) {
        // A null path is never cached, so it is never found.
        return requestUri != null && getSiteCache().containsKey(requestUri);
    }

    /**
     * The bean name of the mapping remembered for the path on the current site, or null.
     */
    protected String getHandlerMappingBeanName(String requestUri) {
        return requestUri == null ? null : getSiteCache().get(requestUri);
    }

    /**
     * Remembers that the named mapping resolves the path on the current site.
     */
    protected void putCache(String requestUri, String handlerMappingBeanName) {
        if (requestUri != null && handlerMappingBeanName != null) {
            getSiteCache().put(requestUri, handlerMappingBeanName);
        }
    }

    /**
     * Forgets the mapping remembered for the path on the current site.
     */
    protected void removeCache(String requestUri) {
        if (requestUri != null) {
            getSiteCache().remove(requestUri);
        }
    }

    /**
     * Resolves the path with the named mapping. When that mapping no longer resolves it, the
     * path is forgotten and null lets the other mappings try.
     */
    protected Object getCachedHandlerMappingResult(String handlerMappingBeanName, String requestUri, BroadleafRequestContext brc) throws Exception {
        // Throws when no bean has that name.
        Object mapping = obtainApplicationContext().getBean(handlerMappingBeanName);
        // A bean that is not a cached mapping cannot resolve the path, and calling this mapping
        // itself would come back here, so the entry is dropped.
        if (!(mapping instanceof AbstractCachedHandlerMapping) || mapping == this) {
            removeCache(requestUri);
            return null;
        }
        Object handler = ((AbstractCachedHandlerMapping) mapping).getHandlerInternal(requestUri, brc);
        if (handler == null) {
            // Forgetting the path lets the lookup mappings resolve it afresh next time.
            removeCache(requestUri);
        }
        return handler;
    }

    private static Map<String, String> getSiteCache() {
        BroadleafRequestContext brc = BroadleafRequestContext.getBroadleafRequestContext();
        Long siteId = brc == null ? null : brc.getCurrentSiteId();
        // The cache is static, so every mapping shares it; computeIfAbsent creates each site's map
        // once even under concurrent requests. Paths go only through removeCache, and site maps
        // are never removed.
        return HANDLER_MAPPING_CACHE.computeIfAbsent(siteId == null ? NO_SITE : String.valueOf(siteId), k -> new ConcurrentHashMap<>());
    }
}
