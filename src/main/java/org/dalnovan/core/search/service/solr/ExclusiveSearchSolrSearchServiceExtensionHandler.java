/*
 * Rewrites free-text Solr queries into a single quoted phrase so that all words must match
 * together. Whether or not it rewrites anything, isEnabled returns true. The property-driven flag
 * decides whether rewriting happens. Fielded queries, queries already containing quotes, the
 * match-all query and empty queries pass to the parent handler unchanged.
 */
package org.dalnovan.core.search.service.solr;

import io.lanrara.common.extension.RegisterExtensionHandler;

import org.apache.commons.lang3.StringUtils;
import org.dalnovan.common.extension.ExtensionResultHolder;
import org.dalnovan.common.extension.ExtensionResultStatusType;
import org.dalnovan.core.search.domain.SearchCriteria;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.core.Ordered;

/**
 * Search criteria alteration class that forces matches for all non-fielded terms
 */
@RegisterExtensionHandler(
        manager = "blSolrSearchServiceExtensionManager",
        priority = Ordered.HIGHEST_PRECEDENCE + 200
)
public class ExclusiveSearchSolrSearchServiceExtensionHandler extends AbstractSolrSearchServiceExtensionHandler {

    /**
     * Read from configuration and defaulting to true when the property is absent.
     */
    @Value("${platform.config.core.search.use.and.query:true}")
    protected boolean useAndQuery;

    @Override
    public boolean isEnabled() {
        return true;
    }

    @Override
    public ExtensionResultStatusType modifySearchCriteria(ExtensionResultHolder<SearchCriteria> erh) {
        // Skips null criteria, empty queries and the match-all query.
        if (erh.getResult() != null && StringUtils.isNotEmpty(erh.getResult().getQuery()) && ! StringUtils.equals(erh.getResult().getQuery(), "*:*")) {
            String query = erh.getResult().getQuery();
            if (StringUtils.startsWith(query, "(") && StringUtils.endsWith(query, ")")) {
                // Strips one outer parenthesis pair, though the stripped text is stored only if
                // the branch below rewrites it.
                query = StringUtils.substringBeforeLast(StringUtils.substringAfter(query, "("), ")");
            }
            // Example: "(red shoes)" becomes "red shoes", then "(\"red shoes\")". A query such as
            // "color:red" is left alone.
            if (useAndQuery && ! StringUtils.contains(query, ":") && ! StringUtils.contains(query, "\"")) {
                query = "(\"" + query + "\")";
                erh.getResult().setQuery(query);
                return ExtensionResultStatusType.HANDLED;
            }
        }
        return super.modifySearchCriteria(erh);
    }
}
