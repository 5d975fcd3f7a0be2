/*
 * Neutralizes a request parameter for HTML. By default it runs the platform exploit-protection
 * cleaner, and it falls back to HTML4 entity escaping when cleaning fails or the OWASP switch is
 * off.
 */
package io.lanrara.common.security.service;

import javax.annotation.Resource;

import org.apache.commons.lang3.StringUtils;
import org.apache.commons.text.StringEscapeUtils;
import org.dalnovan.common.exception.ServiceException;
import org.dalnovan.common.security.service.ExploitProtectionService;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.stereotype.Service;

@Service("rcmXssFilterService")
public class XssFilterServiceImpl implements XssFilterService {

    @Resource(name = "blExploitProtectionService")
    protected ExploitProtectionService exploitProtectionService;

    /**
     * Defaults to true when the property is absent, so cleaning stays on unless it is explicitly
     * disabled.
     */
    @Value("${platform.config.common.security.protection.xss.owasp.enable:true}")
    protected boolean owaspEnabled;

    @Override
    public String filterString(String requestParameter) {
        // Null and empty input give null, not an empty string; whitespace-only input is still
        // filtered.
        if (StringUtils.isEmpty(requestParameter)) {
            return null;
        }
        if (owaspEnabled) {
            try {
                return exploitProtectionService.cleanString(requestParameter);
            } catch (ServiceException e) {
                return StringEscapeUtils.escapeHtml4(requestParameter);
            }
        } else {
            return StringEscapeUtils.escapeHtml4(requestParameter);
        }
    }

}
