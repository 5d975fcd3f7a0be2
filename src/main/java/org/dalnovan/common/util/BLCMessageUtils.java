package org.dalnovan.common.util;

import org.dalnovan.common.web.BroadleafRequestContext;
import org.springframework.context.ApplicationContext;

/**
 * Messages of the application's message source, in the locale of the current request.
 */
public class BLCMessageUtils {

    /**
     * The message of the code with the arguments; the code itself when there is no such message.
     */
    public static String getMessage(String code, Object... args) {
        ApplicationContext context = ApplicationContextHolder.getApplicationContext();
        // Before the context is up, or for a null code, the code itself comes back untranslated.
        if (context == null || code == null) {
            return code;
        }
        BroadleafRequestContext requestContext = BroadleafRequestContext.getBroadleafRequestContext();
        // Outside a request the JVM default locale is used.
        java.util.Locale locale = requestContext != null ? requestContext.getJavaLocale() : java.util.Locale.getDefault();
        // The code doubles as the default message, so an unknown code returns itself instead of
        // failing.
        return context.getMessage(code, args, code, locale);
    }
}
