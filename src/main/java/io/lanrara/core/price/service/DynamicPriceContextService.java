/*
 * Contextual cache service that turns DynamicPrice entities into cacheable DynamicPriceDTOs, picks
 * out the prices whose rules match a request context, and prices a SKU against one chosen price.
 * Callers first obtain the matching DTOs and then ask for a context per DTO and SKU.
 */
package io.lanrara.core.price.service;

import io.lanrara.common.cache.service.ContextualCacheService;
import io.lanrara.core.price.domain.DynamicPrice;
import io.lanrara.core.price.service.dto.DynamicPriceContext;
import io.lanrara.core.price.service.dto.DynamicPriceDTO;

import java.util.List;
import java.util.Map;

import org.dalnovan.core.catalog.domain.Sku;

public interface DynamicPriceContextService extends ContextualCacheService<DynamicPrice, DynamicPriceDTO> {

    public final static String CONTEXTUAL_CACHE_NAME = "DYNAMIC_PRICE_CACHE_CONTEXT";

    public List<DynamicPriceDTO> getAdjustableDynamicPriceDTOs(Map<String, Object> context);

    /**
     * Evaluates the DTO's modifiers for the SKU's product and returns the outcome together with
     * any computed prices.
     */
    DynamicPriceContext getDynamicPriceContext(DynamicPriceDTO dynamicPrice, Sku sku, Map<String, Object> context);

}
