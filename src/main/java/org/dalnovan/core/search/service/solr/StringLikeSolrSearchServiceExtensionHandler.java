/*
 * Turns the main Solr query into a wildcard contains-match. When the qualified query is neither
 * blank nor the match-all *:* and the system property platform.config.solr.use.string.like.search
 * allows it (default true), modifySolrQuery takes the text between the first opening and last
 * closing parenthesis, wraps it in asterisks and replaces the q parameter with it. It returns
 * NOT_HANDLED whether or not it changed the query.
 */
package org.dalnovan.core.search.service.solr;

import java.util.List;
import java.util.concurrent.ConcurrentHashMap;

import org.apache.commons.lang3.StringUtils;
import org.apache.solr.client.solrj.SolrQuery;
import org.dalnovan.common.extension.ExtensionResultStatusType;
import org.dalnovan.common.extension.RegisterExtensionHandler;
import org.dalnovan.common.util.BLCSystemProperty;
import org.dalnovan.core.search.domain.SearchCriteria;
import org.dalnovan.core.search.domain.SearchFacetDTO;
import org.dalnovan.core.search.service.IndexFieldService;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.core.Ordered;

@RegisterExtensionHandler(manager = "blSolrSearchServiceExtensionManager", priority = Ordered.LOWEST_PRECEDENCE)
public class StringLikeSolrSearchServiceExtensionHandler extends AbstractSolrSearchServiceExtensionHandler {
    private static final ConcurrentHashMap<String, String> CACHED_PROPERTY_NAME = new ConcurrentHashMap<>();

    @Autowired
    protected IndexFieldService indexFieldService;

    @Autowired
    protected SolrHelperService solrHelperService;

    protected String catalogFieldName = "";

    @Override
    public ExtensionResultStatusType modifySolrQuery(SolrQuery query, String qualifiedSolrQuery, List<SearchFacetDTO> facets, SearchCriteria searchCriteria, String defaultSort) {
        if (isNullQueryString(qualifiedSolrQuery) || !useStringLikeSearch()) {
            return ExtensionResultStatusType.NOT_HANDLED;
        }
        // Wrap the term inside the outer parentheses with wildcards
        String term = StringUtils.substringBeforeLast(StringUtils.substringAfter(qualifiedSolrQuery, "("), ")");
        // For (red shoe) the term is red shoe and q becomes (*red shoe*); with no opening
        // parenthesis substringAfter yields an empty string, so q becomes (**).
        term = "(*" + term + "*)";
        // Replaces q outright rather than adding a filter query.
        query.set("q", new String[]{term});
        return ExtensionResultStatusType.NOT_HANDLED;
    }

    protected Boolean useStringLikeSearch() {
        return BLCSystemProperty.resolveBooleanSystemProperty("platform.config.solr.use.string.like.search", true);
    }

    /**
     * True for null, empty or whitespace-only text and for the match-all query.
     */
    protected Boolean isNullQueryString(String qualifiedSolrQuery) {
        return StringUtils.isBlank(qualifiedSolrQuery) || StringUtils.equals(qualifiedSolrQuery, "*:*");
    }

    @Override
    public int getPriority() {
        return Ordered.HIGHEST_PRECEDENCE;
    }
}
