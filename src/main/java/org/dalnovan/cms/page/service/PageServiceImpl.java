/*
 * Looks up the active pages at a URI in id order and returns the first whose rule holds, copied
 * into a page DTO, or a null-object page when none qualifies.
 */
package org.dalnovan.cms.page.service;

import java.util.List;
import java.util.Map;

import javax.persistence.EntityManager;
import javax.persistence.PersistenceContext;

import org.dalnovan.cms.page.domain.PageImpl;
import org.dalnovan.common.locale.domain.Locale;
import org.dalnovan.common.page.dto.NullPageDTO;
import org.dalnovan.common.page.dto.PageDTO;
import org.dalnovan.common.rule.MvelHelper;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;

/**
 * Reads the pages from the database.
 */
@Service("blPageService")
@Transactional(readOnly = true)
public class PageServiceImpl implements PageService {

    @PersistenceContext
    protected EntityManager em;

    @Override
    public PageDTO findPageByURI(Locale locale, String uri, Map<String, Object> ruleParameters, boolean secure) {
        // A null URI skips the query and yields the null-object page.
        if (uri != null) {
            // Ordering by id makes the lowest-id match win when several pages share a URL, such as
            // a page bound to a rule and a general one.
            List<PageImpl> pages = em.createQuery("SELECT p FROM " + PageImpl.class.getName()
                    + " p WHERE p.fullUrl = :uri AND (p.active = true OR p.active IS NULL) ORDER BY p.id", PageImpl.class)
                    .setParameter("uri", uri)
                    .getResultList();
            for (PageImpl page : pages) {
                // Rules are tried in order, and the first that holds ends the search.
                if (MvelHelper.evaluateRule(page.getMatchRule(), ruleParameters)) {
                    PageDTO dto = new PageDTO();
                    dto.setId(page.getId());
                    dto.setUrl(page.getFullUrl());
                    dto.setTemplatePath(page.getTemplatePath());
                    dto.setContent(page.getContent());
                    return dto;
                }
            }
        }
        return new NullPageDTO();
    }
}
