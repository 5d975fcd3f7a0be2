/*
 * Extension point for product search: implementations get the current request and category, put
 * any external SearchResult into the supplied holder and report the outcome through the returned
 * status.
 */
package io.lanrara.core.catalog.service.extension;

import javax.servlet.http.HttpServletRequest;

import org.dalnovan.common.extension.ExtensionHandler;
import org.dalnovan.common.extension.ExtensionResultHolder;
import org.dalnovan.common.extension.ExtensionResultStatusType;
import org.dalnovan.core.catalog.domain.Category;
import org.dalnovan.core.search.domain.SearchResult;

public interface SearchProductExtensionHandler extends ExtensionHandler {
	public ExtensionResultStatusType getExternalSearchResults(HttpServletRequest request, Category category, ExtensionResultHolder<SearchResult> resultHolder);
}
