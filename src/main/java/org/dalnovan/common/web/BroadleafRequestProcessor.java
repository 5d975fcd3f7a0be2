package org.dalnovan.common.web;

import io.lanrara.common.util.type.DeviceType;

import javax.annotation.Resource;
import javax.servlet.http.HttpServletRequest;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.dalnovan.common.RequestDTO;
import org.dalnovan.common.currency.service.BroadleafCurrencyService;
import org.dalnovan.common.locale.domain.LocaleImpl;
import org.dalnovan.common.site.service.SiteService;
import org.springframework.web.context.request.ServletWebRequest;
import org.springframework.web.context.request.WebRequest;

/**
 * Builds the {@link BroadleafRequestContext} of a request: the request and response, the site
 * resolved from the host name, the locale of the request, the default currency of the shop, the
 * device type from the User-Agent, and the request's {@link RequestDTO} (attribute "blRequestDTO")
 * for rules. Clears it again after the request.
 */
public class BroadleafRequestProcessor implements BroadleafWebRequestProcessor {

    private static final Log LOG = LogFactory.getLog(BroadleafRequestProcessor.class);

    @Resource(name = "blSiteService")
    protected SiteService siteService;

    @Resource(name = "blCurrencyService")
    protected BroadleafCurrencyService currencyService;

    @Override
    public void process(WebRequest request) {
        BroadleafRequestContext context = new BroadleafRequestContext();
        context.setWebRequest(request);
        BroadleafRequestContext.setBroadleafRequestContext(context);

        HttpServletRequest servletRequest = request instanceof ServletWebRequest ? ((ServletWebRequest) request).getRequest() : null;
        try {
            context.setSite(siteService.resolveSite(servletRequest));
        } catch (RuntimeException e) {
            LOG.warn("Unable to resolve the site of the request", e);
        }
        java.util.Locale javaLocale = request.getLocale();
        context.setJavaLocale(javaLocale);
        if (javaLocale != null) {
            LocaleImpl locale = new LocaleImpl();
            locale.setLocaleCode(javaLocale.toString());
            locale.setFriendlyName(javaLocale.getDisplayName(javaLocale));
            context.setLocale(locale);
        }
        try {
            context.setBroadleafCurrency(currencyService.findDefaultBroadleafCurrency());
        } catch (RuntimeException e) {
            LOG.warn("Unable to read the default currency", e);
        }
        context.setDeviceType(resolveDeviceType(request.getHeader("User-Agent")));
        if (servletRequest != null) {
            servletRequest.setAttribute("blRequestDTO", new RequestDTO(servletRequest));
        }
        context.setAdmin(false);
    }

    /**
     * MOBILE for user agents of phones and tablets, else PC.
     */
    protected DeviceType resolveDeviceType(String userAgent) {
        if (userAgent != null && userAgent.matches("(?i).*(mobile|android|iphone|ipad|ipod|blackberry|opera mini|iemobile).*")) {
            return DeviceType.MOBILE;
        }
        return DeviceType.PC;
    }

    @Override
    public void postProcess(WebRequest request) {
        BroadleafRequestContext.setBroadleafRequestContext(null);
    }
}
