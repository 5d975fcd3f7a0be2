package org.dalnovan.core.web.util;

import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.Map;

/**
 * Helpers for the template processors.
 */
public class ProcessorUtils {

    /**
     * The base URL with the parameters as its query string, names and values URL-encoded (UTF-8);
     * a parameter with several values is repeated, e.g. "/search?q=shoe&amp;color=red&amp;color=blue".
     * Without parameters, the base URL itself.
     */
    public static String getUrl(String baseUrl, Map<String, String[]> parameters) {
        StringBuilder url = new StringBuilder(baseUrl);
        // A base URL that already has a query string gets '&' before the first new parameter.
        boolean first = !baseUrl.contains("?");
        if (parameters != null) {
            for (Map.Entry<String, String[]> entry : parameters.entrySet()) {
                // A null name or value array is skipped; a null value inside the array gives
                // "name=".
                if (entry.getKey() == null || entry.getValue() == null) {
                    continue;
                }
                // An empty value array adds nothing for that name.
                for (String value : entry.getValue()) {
                    url.append(first ? '?' : '&');
                    first = false;
                    url.append(URLEncoder.encode(entry.getKey(), StandardCharsets.UTF_8));
                    url.append('=');
                    url.append(value == null ? "" : URLEncoder.encode(value, StandardCharsets.UTF_8));
                }
            }
        }
        return url.toString();
    }
}
