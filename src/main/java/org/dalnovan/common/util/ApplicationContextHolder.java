/*
 * Spring calls setApplicationContext when it creates this component, and that stores the context
 * in a static field for the static getters. Before that, getApplicationContext returns null and
 * both getBean forms fail on the null context.
 */
package org.dalnovan.common.util;

import org.springframework.beans.BeansException;
import org.springframework.context.ApplicationContext;
import org.springframework.context.ApplicationContextAware;
import org.springframework.stereotype.Component;

/**
 * Keeps the application context where code that Spring does not create (entities, DTOs, static
 * helpers) can reach it.
 */
@Component("blApplicationContextHolder")
public class ApplicationContextHolder implements ApplicationContextAware {

    /**
     * Static, so the whole class shares one context; a later call replaces the earlier one.
     */
    private static ApplicationContext context;

    public static ApplicationContext getApplicationContext() {
        return context;
    }

    public static <T> T getBean(String name, Class<T> type) {
        return context.getBean(name, type);
    }

    public static <T> T getBean(Class<T> type) {
        return context.getBean(type);
    }

    @Override
    public void setApplicationContext(ApplicationContext applicationContext) throws BeansException {
        context = applicationContext;
    }
}
