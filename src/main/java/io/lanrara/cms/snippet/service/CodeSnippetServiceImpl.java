/*
 * Reads code snippets from the platform entity manager. The id lookup returns the row whatever its
 * state. The alias and slot lookups both go through findAvailable, which queries active rows with
 * one matching column, drops those outside their period at a single instant, and sorts them by
 * priority with nulls last.
 */
package io.lanrara.cms.snippet.service;

import io.lanrara.cms.snippet.domain.CodeSnippet;
import io.lanrara.cms.snippet.domain.CodeSnippetImpl;
import io.lanrara.common.jpa.PlatformEntityManager;

import java.time.LocalDateTime;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

import javax.annotation.Resource;
import javax.persistence.criteria.CriteriaBuilder;
import javax.persistence.criteria.CriteriaQuery;
import javax.persistence.criteria.Root;

import org.apache.commons.lang3.StringUtils;
import org.springframework.stereotype.Service;

/**
 * Default {@link CodeSnippetService}, on the platform entity manager.
 */
@Service("rcmCodeSnippetService")
public class CodeSnippetServiceImpl implements CodeSnippetService {

    @Resource(name = "platformEntityManager")
    protected PlatformEntityManager em;

    @Override
    public CodeSnippet findCodeSnippetById(Long id) {
        // A null id returns null without a query; there is no active or period check here, so
        // callers such as the context holder filter for themselves.
        return id == null ? null : em.find(CodeSnippetImpl.class, id);
    }

    @Override
    public CodeSnippet findCodeSnippetByAlias(String alias) {
        if (StringUtils.isBlank(alias)) {
            return null;
        }
        List<CodeSnippet> snippets = findAvailable("alias", alias);
        return snippets.isEmpty() ? null : snippets.get(0);
    }

    @Override
    public List<CodeSnippet> findCodeSnippetsByTemplateAlias(String templateAlias) {
        if (StringUtils.isBlank(templateAlias)) {
            // A blank alias returns a new empty list rather than null, so callers can iterate
            // without a check.
            return new ArrayList<>();
        }
        return findAvailable("templateAlias", templateAlias);
    }

    /**
     * property is a field name of CodeSnippetImpl passed straight to root.get, here "alias" or
     * "templateAlias".
     */
    protected List<CodeSnippet> findAvailable(String property, String value) {
        CriteriaBuilder builder = em.getCriteriaBuilder();
        CriteriaQuery<CodeSnippet> criteria = builder.createQuery(CodeSnippet.class);
        Root<CodeSnippetImpl> root = criteria.from(CodeSnippetImpl.class);
        criteria.select(root);
        criteria.where(builder.equal(root.get(property), value), builder.isTrue(root.get("active")));

        LocalDateTime now = LocalDateTime.now();
        List<CodeSnippet> result = new ArrayList<>();
        for (CodeSnippet snippet : em.createQuery(criteria).getResultList()) {
            if (snippet.isAvailable(now)) {
                result.add(snippet);
            }
        }
        // For example, priorities 5, null, 2 sort as 2, 5, null.
        result.sort(Comparator.comparing(CodeSnippet::getPriority, Comparator.nullsLast(Comparator.naturalOrder())));
        return result;
    }
}
