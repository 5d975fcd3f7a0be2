/*
 * Prepares dynamic SKU pricing for a Solr index build. Before the build it reads the pricing
 * considerations and the pricing service from the injected filter and stores both in the static
 * SkuPricingConsiderationContext. After the build it sets both back to null. Registration at the
 * highest precedence puts it ahead of other handlers in the same manager, and both hooks return
 * HANDLED_CONTINUE.
 */
package io.lanrara.core.search.service.solr.index.extension;

import io.lanrara.common.extension.RegisterExtensionHandler;
import io.lanrara.core.price.DynamicPriceFilter;

import javax.annotation.Resource;

import org.dalnovan.common.extension.ExtensionResultStatusType;
import org.dalnovan.core.catalog.service.dynamic.SkuPricingConsiderationContext;
import org.dalnovan.core.search.service.solr.SolrContext;
import org.dalnovan.core.search.service.solr.index.extension.AbstractSolrIndexServiceExtensionHandler;
import org.springframework.core.Ordered;

/**
 * 해당 핸들러는 반드시 가장 앞에 위치해야한다. {@code Priority} 값
 * 인덱싱 시작 시 SkuPricingConsiderationContext 를 설정하고, 인덱싱 종료 후 해제한다.
 *
 * @see org.dalnovan.core.catalog.service.dynamic.SkuPricingConsiderationContext
 */
@RegisterExtensionHandler(manager = "blSolrIndexServiceExtensionManager",
        priority = Ordered.HIGHEST_PRECEDENCE)
public class ApplyDynamicPriceFilterExtensionHandler extends AbstractSolrIndexServiceExtensionHandler {

    @Resource(name = "rcmDynamicPriceFilter")
    protected DynamicPriceFilter filter;

    @Override
    public ExtensionResultStatusType extendPreBuildIndex() {
        // Both values come from the filter called with a null argument, and they stay in the
        // static context until extendPostBuildIndex runs.
        SkuPricingConsiderationContext.setSkuPricingConsiderationContext(filter.getPricingConsiderations(null));
        SkuPricingConsiderationContext.setSkuPricingService(filter.getDynamicSkuPricingService(null));
        return ExtensionResultStatusType.HANDLED_CONTINUE;
    }

    @Override
    public ExtensionResultStatusType extendPostBuildIndex(SolrContext solrContext) {
        // Clearing both values keeps the context set up for indexing from lingering in the static
        // holder once the build has finished.
        SkuPricingConsiderationContext.setSkuPricingConsiderationContext(null);
        SkuPricingConsiderationContext.setSkuPricingService(null);
        return ExtensionResultStatusType.HANDLED_CONTINUE;
    }


}
