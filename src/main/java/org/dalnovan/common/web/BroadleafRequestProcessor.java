package org.dalnovan.common.web;

import io.lanrara.common.site.domain.dto.SiteRestrictionDTO;
import io.lanrara.common.util.type.DeviceType;

import javax.annotation.Resource;
import javax.servlet.http.HttpServletRequest;

import org.apache.commons.lang3.ArrayUtils;
import org.apache.commons.lang3.StringUtils;
import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.dalnovan.common.RequestDTO;
import org.dalnovan.common.currency.service.BroadleafCurrencyService;
import org.dalnovan.common.locale.domain.LocaleImpl;
import org.dalnovan.common.site.service.SiteService;
import org.dalnovan.common.util.BLCRequestUtils;
import org.dalnovan.profile.core.domain.Customer;
import org.dalnovan.profile.core.service.CustomerService;
import org.dalnovan.profile.core.service.CustomerUtil;
import org.dalnovan.profile.web.core.CustomerState;
import org.dalnovan.profile.web.core.service.login.LoginServiceImpl;
import org.springframework.security.authentication.AnonymousAuthenticationToken;
import org.springframework.security.core.Authentication;
import org.springframework.security.core.context.SecurityContextHolder;
import org.springframework.web.context.request.RequestAttributes;
import org.springframework.web.context.request.ServletWebRequest;
import org.springframework.web.context.request.WebRequest;

/**
 * Builds the {@link BroadleafRequestContext} of a request: the request and response, the site
 * resolved from the host name and its restriction, the locale of the request, the default currency
 * of the shop, the device type from the User-Agent, and the request's {@link RequestDTO} (attribute
 * "blRequestDTO") for rules; and the customer of the request ({@link CustomerState}), on the device
 * of the request. Clears it again after the request.
 */
public class BroadleafRequestProcessor implements BroadleafWebRequestProcessor {

    private static final Log LOG = LogFactory.getLog(BroadleafRequestProcessor.class);

    @Resource(name = "blSiteService")
    protected SiteService siteService;

    @Resource(name = "blCurrencyService")
    protected BroadleafCurrencyService currencyService;

    @Resource(name = "blCustomerService")
    protected CustomerService customerService;

    @Override
    public void process(WebRequest request) {
        BroadleafRequestContext context = new BroadleafRequestContext();
        context.setWebRequest(request);
        // Bound first because BLCRequestUtils below finds the session through the thread's
        // context; bound later, it would read nothing.
        BroadleafRequestContext.setBroadleafRequestContext(context);

        HttpServletRequest servletRequest = request instanceof ServletWebRequest ? ((ServletWebRequest) request).getRequest() : null;
        try {
            // A failure leaves the site null, and with it the restriction, but the request still
            // goes on.
            context.setSite(siteService.resolveSite(servletRequest));
        } catch (RuntimeException e) {
            LOG.warn("Unable to resolve the site of the request", e);
        }
        // The site's restriction holds for the request unless the visitor has passed it (the ids
        // of the passed restrictions are kept comma-separated in the session).
        SiteRestrictionDTO restriction = context.getSite() == null ? null : context.getSite().getSiteRestriction();
        String passed = (String) BLCRequestUtils.getSessionAttributeIfOk("RESTRICTION_CANCEL_SESSION_NAME");
        // Splitting null gives null, and contains on null is false, so with no session value the
        // restriction applies. With passed "3,7", a restriction of id 7 is not set, while id 5 is.
        if (restriction != null && !ArrayUtils.contains(StringUtils.split(passed, ','), String.valueOf(restriction.getId()))) {
            context.setSiteRestriction(restriction);
        }
        java.util.Locale javaLocale = request.getLocale();
        // Set even when null; getJavaLocale then falls back to the default locale.
        context.setJavaLocale(javaLocale);
        if (javaLocale != null) {
            LocaleImpl locale = new LocaleImpl();
            // The code is Locale.toString, e.g. "en_US", and the friendly name is in the locale's
            // own language.
            locale.setLocaleCode(javaLocale.toString());
            locale.setFriendlyName(javaLocale.getDisplayName(javaLocale));
            context.setLocale(locale);
        }
        try {
            // A failure leaves the currency null, as with the site.
            context.setBroadleafCurrency(currencyService.findDefaultBroadleafCurrency());
        } catch (RuntimeException e) {
            LOG.warn("Unable to read the default currency", e);
        }
        // Resolved before the customer, so the device can be set on it.
        context.setDeviceType(resolveDeviceType(request.getHeader("User-Agent")));
        // Without a servlet request there is no request DTO and no customer.
        if (servletRequest != null) {
            servletRequest.setAttribute("blRequestDTO", new RequestDTO(servletRequest));
            Customer customer = resolveCustomer(request);
            if (customer != null) {
                customer.setCurrentDevice(context.getDeviceType());
            }
            // Request scope, so each request resolves its customer again.
            request.setAttribute(CustomerState.CUSTOMER_REQUEST_ATTRIBUTE, customer, RequestAttributes.SCOPE_REQUEST);
        }
        // Requests through this processor are never admin requests.
        context.setAdmin(false);
    }

    /**
     * The customer of the request: the signed-in customer, else the anonymous customer kept in the
     * session, else a new anonymous customer, kept in the session from then on. The customer
     * handlers then resolve its additional attributes (ranks, segments, ...).
     */
    protected Customer resolveCustomer(WebRequest request) {
        Customer customer = null;
        Authentication authentication = SecurityContextHolder.getContext().getAuthentication();
        // Anonymous tokens report isAuthenticated as true, so they are excluded by type.
        if (authentication != null && authentication.isAuthenticated() && !(authentication instanceof AnonymousAuthenticationToken)) {
            customer = customerService.readCustomerByUsername(authentication.getName());
        }
        if (customer == null) {
            // Also reached when the signed-in name matches no customer.
            customer = (Customer) request.getAttribute(LoginServiceImpl.ANONYMOUS_CUSTOMER_SESSION_ATTRIBUTE, RequestAttributes.SCOPE_SESSION);
        }
        if (customer == null) {
            customer = customerService.createEmptyCustomer();
            customer.setAnonymous(true);
            // Session scope starts a session if none exists, so later requests from the visitor
            // reuse this anonymous customer.
            request.setAttribute(LoginServiceImpl.ANONYMOUS_CUSTOMER_SESSION_ATTRIBUTE, customer, RequestAttributes.SCOPE_SESSION);
        }
        return CustomerUtil.setRuleParametersAndReturnCustomer(customer);
    }

    /**
     * MOBILE for user agents of phones and tablets, else PC.
     */
    protected DeviceType resolveDeviceType(String userAgent) {
        // matches needs the whole string, hence .* on both sides, and (?i) ignores case. A
        // User-Agent containing "iPad" gives MOBILE; null or an unlisted agent gives PC.
        if (userAgent != null && userAgent.matches("(?i).*(mobile|android|iphone|ipad|ipod|blackberry|opera mini|iemobile).*")) {
            return DeviceType.MOBILE;
        }
        return DeviceType.PC;
    }

    @Override
    public void postProcess(WebRequest request) {
        // Only the thread's context is cleared; request and session attributes set in process
        // stay.
        BroadleafRequestContext.setBroadleafRequestContext(null);
    }
}
