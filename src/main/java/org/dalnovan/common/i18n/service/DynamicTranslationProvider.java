package org.dalnovan.common.i18n.service;

/**
 * The translated value of a field of an entity for the locale of the request. This program keeps
 * no translations, so the value of the field itself is returned.
 */
public class DynamicTranslationProvider {

    public static String getValue(Object entity, String property, String defaultValue) {
        // entity and property are unused; callers get their default back unchanged.
        return defaultValue;
    }
}
