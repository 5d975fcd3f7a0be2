/*
 * Returns SKU option display DTOs for a SKU id through CatalogService, under the expression name
 * 'sku_options_display'.
 */
package org.dalnovan.core.catalog.web.expression;

import java.util.List;

import javax.annotation.Resource;
import javax.validation.constraints.NotNull;

import org.dalnovan.common.web.expression.BroadleafVariableExpression;
import org.dalnovan.core.catalog.domain.dto.SkuOptionDTO;
import org.dalnovan.core.catalog.service.CatalogService;
import org.springframework.stereotype.Component;

@Component("blSkuOptionsDisplayVariableExpression")
public class SkuOptionsDisplayVariableExpression implements BroadleafVariableExpression {

	@Resource(name = "blCatalogService")
	protected CatalogService catalogService;

	private static final String EXPRESSION = "sku_options_display";

	@Override
	public String getName() {
		return EXPRESSION;
	}

	public List<SkuOptionDTO> getSkuOptionsDisplayBySkuId(@NotNull Long skuId) {
		// Unboxing and reboxing keeps the same value, but a null skuId throws NullPointerException
		// at longValue.
		return catalogService.getSkuOptionsDTO(Long.valueOf(skuId.longValue()));
	}

}
