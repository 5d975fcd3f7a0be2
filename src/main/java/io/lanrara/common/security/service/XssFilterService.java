/*
 * Contract for turning one raw request parameter into a string neutralized for HTML output.
 */
package io.lanrara.common.security.service;

public interface XssFilterService {

    String filterString(String requestParameter);

}
