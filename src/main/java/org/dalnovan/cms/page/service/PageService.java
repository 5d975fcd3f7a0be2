package org.dalnovan.cms.page.service;

import java.util.Map;

import org.dalnovan.common.locale.domain.Locale;
import org.dalnovan.common.page.dto.PageDTO;

/**
 * Finds content pages.
 */
public interface PageService {

    /**
     * The active page at the URI whose rule holds for the rule parameters, else a
     * {@link org.dalnovan.common.page.dto.NullPageDTO}.
     */
    PageDTO findPageByURI(Locale locale, String uri, Map<String, Object> ruleParameters, boolean secure);
}
