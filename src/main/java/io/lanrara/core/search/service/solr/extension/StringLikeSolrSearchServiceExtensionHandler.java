/*
 * Rewrites the Solr main query into a wildcard "like" search when the system property
 * platform.config.solr.use.string.like.search is true. The flag is read once and cached in a
 * field, and isEnabled returns it to switch the handler on or off. modifySolrQuery takes the term
 * between the first "(" and the last ")" of the qualified query, wraps it in asterisks and
 * overwrites the "q" parameter. Blank queries and the match-all query are left unchanged.
 */
package io.lanrara.core.search.service.solr.extension;

import io.lanrara.common.extension.RegisterExtensionHandler;
import io.lanrara.core.search.service.IndexFieldService;

import java.util.List;

import javax.annotation.Resource;

import org.apache.commons.lang3.StringUtils;
import org.apache.solr.client.solrj.SolrQuery;
import org.dalnovan.common.extension.ExtensionResultStatusType;
import org.dalnovan.common.util.BLCSystemProperty;
import org.dalnovan.core.search.domain.SearchCriteria;
import org.dalnovan.core.search.domain.SearchFacetDTO;
import org.dalnovan.core.search.service.solr.AbstractSolrSearchServiceExtensionHandler;
import org.dalnovan.core.search.service.solr.SolrHelperService;

/**
 * 스트링 like 검색을 위한 확장 핸들러.
 * 색인시 복합어, ngram 필요 없이 애스터리스크 like 검색이 가능하다.
 */
@RegisterExtensionHandler(manager = "blSolrSearchServiceExtensionManager", priority = Integer.MAX_VALUE)
public class StringLikeSolrSearchServiceExtensionHandler extends AbstractSolrSearchServiceExtensionHandler {

    @Resource(name = "rcmIndexFieldService")
    protected IndexFieldService indexFieldService;

    @Resource(name = "blSolrHelperService")
    protected SolrHelperService solrHelperService;

    /**
     * Cached flag, where null means the property has not been read yet; the first
     * getUseStringLikeSearch call resolves it and defaults to false.
     */
    protected Boolean useStringLikeSearch;

    @Override
    public boolean isEnabled() {
        return getUseStringLikeSearch();
    }

    /**
     * 괄호 안의 검색어 양쪽에 애스터리스크를 붙여 like 검색 쿼리로 바꾼다.
     */
    @Override
    public ExtensionResultStatusType modifySolrQuery(SolrQuery query, String qualifiedSolrQuery, List<SearchFacetDTO>
            facets, SearchCriteria searchCriteria, String defaultSort) {
        if (! isNullQueryString(qualifiedSolrQuery)) {
            // For "name:(shoe)" the term is "shoe", and the next step turns it into "(*shoe*)".
            // With no "(" in the query, substringAfter yields an empty term.
            String term = StringUtils.substringBeforeLast(StringUtils.substringAfter(qualifiedSolrQuery, "("), ")");
            term = "(*" + term + "*)";
            query.set("q", term);
        }

        return ExtensionResultStatusType.NOT_HANDLED;
    }


    protected Boolean getUseStringLikeSearch() {
        if (useStringLikeSearch == null) {
            // Resolved only while the field is still null, so later calls reuse the cached value.
            useStringLikeSearch = BLCSystemProperty.resolveBooleanSystemProperty("platform.config.solr.use.string.like.search", false);
        }

        return useStringLikeSearch;
    }

    /**
     * Blank input and Solr's match-all "*:*" count as having no search term, so those queries are
     * never rewritten.
     */
    protected Boolean isNullQueryString(String qualifiedSolrQuery) {
        return StringUtils.isBlank(qualifiedSolrQuery) || StringUtils.equals(qualifiedSolrQuery, "*:*");
    }

    public int getPriority() {
        return Integer.MIN_VALUE;
    }
}
