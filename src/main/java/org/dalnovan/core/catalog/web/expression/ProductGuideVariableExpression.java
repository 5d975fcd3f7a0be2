/*
 * Builds a list of GuideDTOs for a product's cumulative guides, under the expression name
 * 'product_guide'.
 */
package org.dalnovan.core.catalog.web.expression;

import java.util.ArrayList;
import java.util.List;

import javax.annotation.Resource;
import javax.validation.constraints.NotNull;

import org.apache.commons.collections4.CollectionUtils;
import org.dalnovan.common.web.expression.BroadleafVariableExpression;
import org.dalnovan.core.catalog.domain.Guide;
import org.dalnovan.core.catalog.domain.Product;
import org.dalnovan.core.catalog.domain.dto.GuideDTO;
import org.dalnovan.core.catalog.service.CatalogService;

public class ProductGuideVariableExpression implements BroadleafVariableExpression {
	@Resource(name = "blCatalogService")
	protected CatalogService catalogService;
	private static final String EXPRESSION = "product_guide";

	@Override
	public String getName() {
		return EXPRESSION;
	}

	public List<GuideDTO> getProductGuides(@NotNull Long productId) {
		Product product = catalogService.findProductById(productId);
		List<GuideDTO> dtos = new ArrayList<>();

		// A missing product gives an empty list rather than null.
		if (product != null) {
			// emptyIfNull turns a null guide collection into no iterations, and each guide fills a
			// fresh DTO in collection order.
			for (Guide guide : CollectionUtils.emptyIfNull(product.getCumulativeGuide())) {
				GuideDTO dto = new GuideDTO();

				dto.generateGuideDTO(guide);

				dtos.add(dto);
			}
		}

		return dtos;
	}
}
