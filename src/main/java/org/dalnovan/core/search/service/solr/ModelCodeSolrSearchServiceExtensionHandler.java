/*
 * Redirects plain searches that look like model codes to a prefix search on the model field. A
 * term qualifies when, after one outer parenthesis pair is removed, it mixes letters and digits
 * only and is at least the configured length. Matching queries are rewritten and the method
 * returns HANDLED_STOP, not the HANDLED used by the other handlers. Every other query goes to the
 * parent handler unchanged.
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
 * Search criteria alteration class changing a plain search for model-code-like terms into a prefix search on the
 * Model field.
 */
@RegisterExtensionHandler(
        manager = "blSolrSearchServiceExtensionManager",
        priority = Ordered.HIGHEST_PRECEDENCE
)
public class ModelCodeSolrSearchServiceExtensionHandler extends AbstractSolrSearchServiceExtensionHandler {

    @Value("${platform.config.core.search.exact.model.code:true}")
    protected boolean exactModelCode;

    /**
     * Minimum term length for the rewrite, defaulting to 6 characters.
     */
    @Value("${platform.config.core.search.exact.model.code.prefix:6}")
    protected int prefixLength;

    private static final String MODEL_FIELD = "model_s";

    @Override
    public boolean isEnabled() {
        return exactModelCode;
    }

    @Override
    public ExtensionResultStatusType modifySearchCriteria(ExtensionResultHolder<SearchCriteria> erh) {
        if (erh.getResult() != null && StringUtils.isNotEmpty(erh.getResult().getQuery()) && ! StringUtils.equals(erh.getResult().getQuery(), "*:*")) {
            String query = erh.getResult().getQuery();
            if (StringUtils.startsWith(query, "(") && StringUtils.endsWith(query, ")")) {
                query = StringUtils.substringBeforeLast(StringUtils.substringAfter(query, "("), ")");
            }
            // "AB1234" qualifies. "AB12" is too short, while "123456", "ABCDEF" and anything with
            // spaces or hyphens fail the pattern checks. An empty string left by "()" is rejected
            // because it matches the letters-only pattern.
            if (query.matches("^[a-zA-Z0-9]*$") &&
                    ! query.matches("^[a-zA-Z]*$") &&
                    ! query.matches("^[0-9]*$") &&
                    StringUtils.length(query) >= prefixLength) {
                // Prefixes the field name and appends a wildcard, turning "AB1234" into
                // "model_s:AB1234*".
                query = MODEL_FIELD + ":" + query + "*";
                // The next line wraps that result in parentheses and appends a further asterisk
                // before the closing one.
                query = "(" + query + "*)";
                erh.getResult().setQuery(query);
                return ExtensionResultStatusType.HANDLED_STOP;
            }
        }
        return super.modifySearchCriteria(erh);
    }
}
