/*
 * Hooks product saves into popular-word registration. After the catalog extension manager calls it
 * for a saved product, it registers the product name as a PRODUCT-type popular word. A
 * PopularWordException from that call is logged at debug level and swallowed. Whatever the
 * outcome, the handler returns HANDLED_CONTINUE to the manager.
 */
package io.lanrara.core.catalog.service.extension;

import io.lanrara.common.extension.RegisterExtensionHandler;
import io.lanrara.core.search.service.PopularWordService;
import io.lanrara.core.search.service.exception.PopularWordException;
import io.lanrara.core.search.service.type.PopularWordRegisterType;

import javax.annotation.Resource;

import org.dalnovan.common.extension.ExtensionResultStatusType;
import org.dalnovan.core.catalog.domain.Product;
import org.dalnovan.core.catalog.service.extension.CatalogServiceExtensionHandler;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Priority 100 places this handler among the others registered with the same manager.
 */
@RegisterExtensionHandler(
        manager = "blCatalogServiceExtensionManager",
        priority = 100
)
public class ProductNameToPopularWordCatalogServiceExtensionHandler implements CatalogServiceExtensionHandler {

    private final static Logger log = LoggerFactory.getLogger(ProductNameToPopularWordCatalogServiceExtensionHandler.class);

    @Resource(name = "rcmPopularWordService")
    protected PopularWordService popularWordService;

    @Override
    public ExtensionResultStatusType postProcessAfterSaveProduct(final Product product) {
        try {
            popularWordService.createPopularWord(PopularWordRegisterType.PRODUCT, product.getName(), 0, true, 100);
        } catch (PopularWordException e) {
            log.debug(e.getMessage() + "\nProduct's id is " + product.getId() + "\nProduct's name is " + product.getName());
        }
        return ExtensionResultStatusType.HANDLED_CONTINUE;
    }

}
