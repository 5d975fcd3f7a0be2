/*
 * Turns guide entities from the catalog service into GuideDTOs for an expression named
 * "product_guide", looking them up by product, alias or guide type. Both list-returning methods go
 * through getGuideDTOS, so a null list from the service becomes an empty list rather than null.
 */
package io.lanrara.core.catalog.web.expression;

import io.lanrara.core.catalog.domain.Guide;
import io.lanrara.core.catalog.service.dto.GuideDTO;

import java.util.ArrayList;
import java.util.List;

import javax.annotation.Resource;

import org.apache.commons.collections4.CollectionUtils;
import org.dalnovan.common.web.expression.BroadleafVariableExpression;
import org.dalnovan.core.catalog.domain.Product;
import org.dalnovan.core.catalog.service.CatalogService;
import org.springframework.stereotype.Component;

@Component
public class ProductGuideVariableExpression implements BroadleafVariableExpression {

    @Resource(name = "blCatalogService")
    protected CatalogService catalogService;

    private static final String EXPRESSION = "product_guide";

    @Override
    public String getName() {
        return EXPRESSION;
    }

    public List<GuideDTO> getProductGuides(Long productId) {
        Product product = catalogService.findProductById(productId);
        // An unknown product id gives a new empty list. Otherwise the product's cumulative guides
        // are converted.
        return product != null ? getGuideDTOS(product.getCumulativeGuide()) : new ArrayList<>();
    }

    public GuideDTO findGuideByAlias(final String alias) {
        Guide guide = catalogService.findGuideByAlias(alias);
        // Returns null for an unknown alias instead of wrapping a null guide.
        return guide == null ? null : new GuideDTO(guide);
    }

    public List<GuideDTO> getGuidesByGuideType(final String type) {
        List<Guide> guides = catalogService.getGuidesByGuideType(type);
        return getGuideDTOS(guides);
    }

    private List<GuideDTO> getGuideDTOS(List<Guide> guides) {
        List<GuideDTO> result = new ArrayList<>();
        // emptyIfNull makes a null list iterate zero times. The output keeps the input order, one
        // DTO per guide.
        for (Guide guide : CollectionUtils.emptyIfNull(guides)) {
            result.add(new GuideDTO(guide));
        }
        return result;
    }

}
