/*
 * Exposes the brand list under the expression name "brand" by handing each call straight to the
 * brand service.
 */
package io.lanrara.core.catalog.web.expression;

import io.lanrara.core.catalog.service.BrandService;
import io.lanrara.core.catalog.service.dto.BrandDTO;

import java.util.List;

import javax.annotation.Resource;

import org.dalnovan.common.web.expression.BroadleafVariableExpression;
import org.springframework.stereotype.Component;

@Component
public class BrandVariableExpression implements BroadleafVariableExpression {

    private static final String EXPRESSION = "brand";

    @Resource(name = "rcmBrandService")
    protected BrandService brandService;

    @Override
    public String getName() {
        return EXPRESSION;
    }

    public List<BrandDTO> getBrands() {
        // Returns the brand service's list as is, with no filtering or wrapping here.
        return brandService.getAllBrandDTOs();
    }


}
