package io.lanrara.common.web.template.service;

import java.util.Locale;
import java.util.Map;

/**
 * Renders text kept in the database (e.g. a guide's description) as a template, so that it can
 * use template expressions and the platform's processors.
 */
public interface TemplateParsingService {

    /**
     * The text rendered as an HTML template with the given variables (none when null), in the
     * given locale (the current one when null).
     */
    String parseTemplate(String template, Map<String, Object> variables, Locale locale);
}
