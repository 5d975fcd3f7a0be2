/*
 * Stores the application context in a static field when Spring calls setApplicationContext on this
 * component, and serves beans from it through static lookups. Until then every getBean returns
 * null instead of throwing; DataDrivenEnumerationUtil checks for that null and returns null early.
 */
package io.lanrara.common.util;

import org.springframework.beans.BeansException;
import org.springframework.context.ApplicationContext;
import org.springframework.context.ApplicationContextAware;
import org.springframework.stereotype.Component;

/**
 * Gives code that is not a bean (entities, type classes, static helpers) access to the
 * application context once it has started.
 */
@Component("rcmApplicationContextHolder")
public class ApplicationContextHolder implements ApplicationContextAware {

    /**
     * Static, so it is shared by every caller in the class loader; the last context set replaces
     * any earlier one.
     */
    private static ApplicationContext applicationContext;

    @Override
    public void setApplicationContext(ApplicationContext context) throws BeansException {
        setContext(context);
    }

    private static void setContext(ApplicationContext context) {
        applicationContext = context;
    }

    public static ApplicationContext getApplicationContext() {
        return applicationContext;
    }

    public static Object getBean(String name) {
        // Only a missing context turns into null; once the context is set, an unknown name throws
        // whatever the context's getBean throws.
        return applicationContext == null ? null : applicationContext.getBean(name);
    }

    public static <T> T getBean(String name, Class<T> type) {
        return applicationContext == null ? null : applicationContext.getBean(name, type);
    }

    public static <T> T getBean(Class<T> type) {
        // Throws from the context when no bean, or more than one bean, of that type exists.
        return applicationContext == null ? null : applicationContext.getBean(type);
    }
}
