/*
 * Every call looks up the service again, so once the context holds "blSystemPropertiesService"
 * calls go to that bean, and before then they go to one shared instance. Each one-argument numeric
 * or boolean form passes a default of false, 0 or 0L. The one-argument string form passes no
 * default of its own.
 */
package org.dalnovan.common.util;

import org.dalnovan.common.config.service.SystemPropertiesService;
import org.dalnovan.common.config.service.SystemPropertiesServiceImpl;
import org.springframework.context.ApplicationContext;

/**
 * Static access to the named settings of {@link SystemPropertiesService} (bean
 * "blSystemPropertiesService"); before the application context is up, the JVM system properties and
 * the process environment are read.
 */
public class BLCSystemProperty {

    /**
     * Made once at class load with new, so Spring injects nothing into it and every call before
     * the context is up shares it.
     */
    private static final SystemPropertiesService FALLBACK = new SystemPropertiesServiceImpl();

    protected static SystemPropertiesService getSystemPropertiesService() {
        ApplicationContext context = ApplicationContextHolder.getApplicationContext();
        // Checking containsBean first means a context without this bean falls back instead of
        // throwing on getBean.
        if (context != null && context.containsBean("blSystemPropertiesService")) {
            return context.getBean("blSystemPropertiesService", SystemPropertiesService.class);
        }
        return FALLBACK;
    }

    public static String resolveSystemProperty(String name) {
        return getSystemPropertiesService().resolveSystemProperty(name);
    }

    public static String resolveSystemProperty(String name, String defaultValue) {
        return getSystemPropertiesService().resolveSystemProperty(name, defaultValue);
    }

    public static boolean resolveBooleanSystemProperty(String name) {
        return getSystemPropertiesService().resolveBooleanSystemProperty(name, false);
    }

    public static boolean resolveBooleanSystemProperty(String name, boolean defaultValue) {
        return getSystemPropertiesService().resolveBooleanSystemProperty(name, defaultValue);
    }

    public static int resolveIntSystemProperty(String name) {
        return getSystemPropertiesService().resolveIntSystemProperty(name, 0);
    }

    public static int resolveIntSystemProperty(String name, int defaultValue) {
        return getSystemPropertiesService().resolveIntSystemProperty(name, defaultValue);
    }

    public static long resolveLongSystemProperty(String name) {
        return getSystemPropertiesService().resolveLongSystemProperty(name, 0L);
    }

    public static long resolveLongSystemProperty(String name, long defaultValue) {
        return getSystemPropertiesService().resolveLongSystemProperty(name, defaultValue);
    }

    public static void saveSystemProperty(String name, String value) {
        // Saving goes through the same lookup, so a save before the context is up reaches the
        // fallback instance rather than the bean.
        getSystemPropertiesService().saveSystemProperty(name, value);
    }
}
