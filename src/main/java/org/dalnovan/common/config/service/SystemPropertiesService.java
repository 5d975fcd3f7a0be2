package org.dalnovan.common.config.service;

/**
 * Named settings with a default: a value saved at run time, else the value of the environment
 * (application properties, system properties, environment variables), else the default.
 */
public interface SystemPropertiesService {

    String resolveSystemProperty(String name);

    /**
     * The default applies when the setting is missing or blank; a value that is found comes back
     * trimmed.
     */
    String resolveSystemProperty(String name, String defaultValue);

    boolean resolveBooleanSystemProperty(String name, boolean defaultValue);

    /**
     * Throws when the value is not a whole number.
     */
    int resolveIntSystemProperty(String name, int defaultValue);

    long resolveLongSystemProperty(String name, long defaultValue);

    /**
     * Sets the value of the named setting from now on, over what the environment says.
     */
    void saveSystemProperty(String name, String value);
}
