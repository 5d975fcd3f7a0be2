/*
 * Declares a categories variable expression for templates, adding a precedence value and a hook
 * that builds model variables; implementations supply all behavior.
 */
package org.dalnovan.core.web.processor;

import java.util.Map;

import org.dalnovan.common.web.expression.BroadleafVariableExpression;
import org.dalnovan.presentation.model.BroadleafTemplateContext;

/**
 * Expression to grab categories
 */
public interface CategoriesExpression extends BroadleafVariableExpression {

    @Override
    public String getName();

    public int getPrecedence();
    
    /**
     * Returns a name-to-value map of model variables built from the variable name, string
     * parameters and template context.
     */
    public Map<String, Object> populateModelVariables(String variableName, Map<String, String> parameters,
            BroadleafTemplateContext context);

}
