/*
 * Turns a parenthesized Solr query into a wildcard match when the like-search property is on, and
 * it is off by default. Only queries that both start with "(" and end with ")" are rewritten, and
 * unwrapped text reaches the parent handler untouched. Null criteria, empty queries and the
 * match-all query are skipped as well.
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
 * Like search criteria alteration class.
 * This class is different to ExclusiveSearchSolrSearchServiceExtensionHandler in that it wraps the parenthesized
 * query with wildcard characters to simulate a LIKE search.
 */
@RegisterExtensionHandler(
        manager = "blSolrSearchServiceExtensionManager",
        priority = Ordered.HIGHEST_PRECEDENCE + 100
)
public class LikeSearchSolrSearchServiceExtensionHandler extends AbstractSolrSearchServiceExtensionHandler {

    /**
     * Defaults to false, so this handler reports itself disabled unless the property is set.
     */
    @Value("${platform.config.core.search.use.like.search:false}")
    protected boolean useLikeSearch;

    @Override
    public boolean isEnabled() {
        return useLikeSearch;
    }

    @Override
    public ExtensionResultStatusType modifySearchCriteria(ExtensionResultHolder<SearchCriteria> erh) {
        if (erh.getResult() != null && StringUtils.isNotEmpty(erh.getResult().getQuery()) && ! StringUtils.equals(erh.getResult().getQuery(), "*:*")) {
            String query = erh.getResult().getQuery();
            // Unlike the exclusive handler, the whole rewrite happens inside this branch, so
            // queries without outer parentheses are never changed here.
            if (StringUtils.startsWith(query, "(") && StringUtils.endsWith(query, ")")) {
                query = StringUtils.substringBeforeLast(StringUtils.substringAfter(query, "("), ")");
                // Example: "(red shoes)" has its parentheses stripped and becomes "(*red shoes*)",
                // with one asterisk added on each side.
                query = "(*" + query + "*)";
                erh.getResult().setQuery(query);
                return ExtensionResultStatusType.HANDLED;
            }
        }
        return super.modifySearchCriteria(erh);
    }
}
