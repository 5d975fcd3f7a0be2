package io.lanrara.common.util;

import io.lanrara.common.util.type.DeviceType;

import java.util.regex.Pattern;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpSession;

import org.apache.commons.lang3.StringUtils;
import org.springframework.web.context.request.RequestAttributes;
import org.springframework.web.context.request.RequestContextHolder;
import org.springframework.web.context.request.ServletRequestAttributes;

/**
 * Helpers over the HTTP request of the current thread.
 */
public final class RequestUtil {

    /**
     * The session attribute that keeps the device type of the session (its type code).
     */
    public static final String DEVICE_TYPE_SESSION_ATTRIBUTE = "currentDeviceType";

    /**
     * The match is case-insensitive and must cover the whole User-Agent, hence the ".*" at both
     * ends. Tablets such as "ipad" also count as MOBILE.
     */
    private static final Pattern MOBILE_AGENT = Pattern.compile("(?i).*(mobile|android|iphone|ipod|ipad|blackberry|windows phone|opera mini|iemobile).*");

    private RequestUtil() {
    }

    /**
     * The HTTP request that the current thread serves, or null outside a request.
     */
    public static HttpServletRequest getHttpServletRequest() {
        RequestAttributes attributes = RequestContextHolder.getRequestAttributes();
        // instanceof is also false when no attributes are bound, which gives null outside a
        // request.
        if (attributes instanceof ServletRequestAttributes) {
            return ((ServletRequestAttributes) attributes).getRequest();
        }
        return null;
    }

    /**
     * The device type of the current session: the one kept in the session, else the one the
     * request's User-Agent shows (MOBILE for mobile browsers, PC otherwise), which is then kept in
     * the session. Null outside a request.
     */
    public static DeviceType getCurrentDeviceTypeFromSession() {
        HttpServletRequest request = getHttpServletRequest();
        if (request == null) {
            return null;
        }
        // No session is created here. Without a session the type is worked out from the User-Agent
        // on each call and never kept.
        HttpSession session = request.getSession(false);
        if (session != null) {
            Object kept = session.getAttribute(DEVICE_TYPE_SESSION_ATTRIBUTE);
            if (kept instanceof DeviceType) {
                return (DeviceType) kept;
            }
            // This branch is the usual one, because the type code string is what gets stored
            // below. An unknown code falls through to detection, which overwrites it.
            if (kept instanceof String) {
                DeviceType type = EnumTypeUtil.getEnumType(DeviceType.class, (String) kept);
                if (type != null) {
                    return type;
                }
            }
        }
        String agent = request.getHeader("User-Agent");
        // A missing or blank User-Agent gives PC.
        DeviceType type = StringUtils.isNotBlank(agent) && MOBILE_AGENT.matcher(agent).matches() ? DeviceType.MOBILE : DeviceType.PC;
        if (session != null) {
            // The code is stored rather than the constant, so the String branch above reads it
            // back.
            session.setAttribute(DEVICE_TYPE_SESSION_ATTRIBUTE, type.getType());
        }
        return type;
    }
}
