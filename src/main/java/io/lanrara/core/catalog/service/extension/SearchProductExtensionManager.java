/*
 * Spring service that registers and dispatches SearchProductExtensionHandler implementations; it
 * passes the handler interface to the ExtensionManager base as the managed type.
 */
package io.lanrara.core.catalog.service.extension;

import org.dalnovan.common.extension.ExtensionManager;
import org.springframework.stereotype.Service;

@Service("rcmSearchProductExtensionManager")
public class SearchProductExtensionManager extends ExtensionManager<SearchProductExtensionHandler> {

	public SearchProductExtensionManager() {
		super(SearchProductExtensionHandler.class);
	}
}
