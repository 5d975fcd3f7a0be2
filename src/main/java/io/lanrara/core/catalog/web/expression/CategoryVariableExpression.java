/*
 * Exposes a template expression variable named "category" that looks up a category by id through
 * the catalog service and returns the service's DTO form of it rather than the domain entity.
 */
package io.lanrara.core.catalog.web.expression;

import io.lanrara.core.catalog.service.dto.CategoryDTO;

import javax.annotation.Resource;

import org.dalnovan.common.web.expression.BroadleafVariableExpression;
import org.dalnovan.core.catalog.domain.Category;
import org.dalnovan.core.catalog.service.CatalogService;
import org.springframework.stereotype.Component;

@Component
public class CategoryVariableExpression implements BroadleafVariableExpression {

    @Resource(name = "blCatalogService")
    protected CatalogService catalogService;

    private static final String EXPRESSION = "category";

    @Override
    public String getName() {
        return EXPRESSION;
    }

    /**
     * Fetches the entity first, then passes it to the service's parse method to build the DTO.
     */
    public CategoryDTO findCategoryById(Long categoryId) {
        Category category = catalogService.findCategoryById(categoryId);
        return catalogService.parse(category);
    }

}
