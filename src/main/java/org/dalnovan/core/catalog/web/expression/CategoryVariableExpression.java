/*
 * Looks up categories by id through CatalogService, under the expression name 'category'.
 */
package org.dalnovan.core.catalog.web.expression;

import org.dalnovan.common.web.expression.BroadleafVariableExpression;
import org.dalnovan.core.catalog.domain.Category;
import org.dalnovan.core.catalog.service.CatalogService;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

@Component
public class CategoryVariableExpression implements BroadleafVariableExpression {

    @Autowired
    protected CatalogService catalogService;

    private static final String EXPRESSION = "category";

    @Override
    public String getName() {
        return EXPRESSION;
    }

    /**
     * Passes the id straight to CatalogService and returns whatever it returns, null included.
     */
    public Category findCategoryById(Long categoryId) {
        Category category = catalogService.findCategoryById(categoryId);

        return category;
    }

}
