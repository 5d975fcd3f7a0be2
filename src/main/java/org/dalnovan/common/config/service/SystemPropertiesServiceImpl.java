/*
 * Resolves named settings in order: a value saved in this process, then the Spring Environment
 * when one is injected, else JVM system properties and then environment variables. The typed
 * resolvers all go through the two-argument resolver, which trims the value and treats blank as
 * missing before they parse it.
 */
package org.dalnovan.common.config.service;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.apache.commons.lang3.StringUtils;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.core.env.Environment;
import org.springframework.stereotype.Service;

/**
 * Reads the settings from the Spring environment; values saved at run time are kept in memory (for
 * the life of the process) and take precedence.
 */
@Service("blSystemPropertiesService")
public class SystemPropertiesServiceImpl implements SystemPropertiesService {

    /**
     * A ConcurrentHashMap lets saves and reads run on different threads; it cannot hold null keys
     * or values, which is why a null value is removed instead of stored.
     */
    protected final Map<String, String> savedProperties = new ConcurrentHashMap<>();

    @Autowired(required = false)
    protected Environment environment;

    @Override
    public String resolveSystemProperty(String name) {
        String saved = savedProperties.get(name);
        if (saved != null) {
            return saved;
        }
        if (environment != null) {
            return environment.getProperty(name);
        }
        String value = System.getProperty(name);
        return value != null ? value : System.getenv(name);
    }

    @Override
    public String resolveSystemProperty(String name, String defaultValue) {
        String value = resolveSystemProperty(name);
        // Blank counts as absent: for "  " the default is returned, and "  42 " becomes "42".
        return StringUtils.isBlank(value) ? defaultValue : value.trim();
    }

    @Override
    public boolean resolveBooleanSystemProperty(String name, boolean defaultValue) {
        String value = resolveSystemProperty(name, null);
        // parseBoolean gives true only for "true" in any letter case; "yes" or "1" give false, not
        // the default.
        return value == null ? defaultValue : Boolean.parseBoolean(value);
    }

    @Override
    public int resolveIntSystemProperty(String name, int defaultValue) {
        String value = resolveSystemProperty(name, null);
        // A non-numeric value such as "abc" makes parseInt throw NumberFormatException instead of
        // falling back to the default.
        return value == null ? defaultValue : Integer.parseInt(value);
    }

    @Override
    public long resolveLongSystemProperty(String name, long defaultValue) {
        String value = resolveSystemProperty(name, null);
        return value == null ? defaultValue : Long.parseLong(value);
    }

    @Override
    public void saveSystemProperty(String name, String value) {
        if (value == null) {
            savedProperties.remove(name);
        } else {
            savedProperties.put(name, value);
        }
    }
}
