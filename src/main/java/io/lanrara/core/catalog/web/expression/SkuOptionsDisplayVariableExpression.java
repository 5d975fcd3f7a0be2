/*
 * Registers a template variable named "sku_options_display" whose single method passes a SKU id to
 * CatalogService and returns the SKU option DTO list built there.
 */
package io.lanrara.core.catalog.web.expression;

import io.lanrara.core.catalog.service.dto.SkuOptionDTO;

import java.util.List;

import javax.annotation.Resource;

import org.dalnovan.common.web.expression.BroadleafVariableExpression;
import org.dalnovan.core.catalog.service.CatalogService;
import org.springframework.stereotype.Component;

@Component
public class SkuOptionsDisplayVariableExpression implements BroadleafVariableExpression {

    @Resource(name = "blCatalogService")
    protected CatalogService catalogService;
    private static final String EXPRESSION = "sku_options_display";

    @Override
    public String getName() {
        return EXPRESSION;
    }

    /**
     * Long.valueOf unboxes the argument, so a null skuId throws NullPointerException before the
     * service is called.
     */
    public List<SkuOptionDTO> getSkuOptionsDisplayBySkuId(Long skuId) {
        return catalogService.getSkuOptionsDTO(Long.valueOf(skuId));
    }
}
