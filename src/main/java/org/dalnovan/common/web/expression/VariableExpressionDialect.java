/*
 * Collects every BroadleafVariableExpression bean into a map by its name and hands that map to
 * Thymeleaf through an expression object factory, so a template reaches each bean as #name. The
 * map is filled once in the constructor and only read afterwards.
 */
package org.dalnovan.common.web.expression;

import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;
import org.thymeleaf.context.IExpressionContext;
import org.thymeleaf.dialect.AbstractDialect;
import org.thymeleaf.dialect.IExpressionObjectDialect;
import org.thymeleaf.expression.IExpressionObjectFactory;

/**
 * Exposes every {@link BroadleafVariableExpression} bean to Thymeleaf templates as an expression
 * object under its {@link BroadleafVariableExpression#getName() name}, e.g. {@code #ratings}.
 * Spring Boot's Thymeleaf configuration adds dialect beans to the template engine.
 */
@Component("blVariableExpressionDialect")
public class VariableExpressionDialect extends AbstractDialect implements IExpressionObjectDialect {

    /**
     * Keyed by getName(); when two beans share a name, put keeps the later one in the injected
     * list.
     */
    protected final Map<String, BroadleafVariableExpression> expressions = new LinkedHashMap<>();

    @Autowired
    public VariableExpressionDialect(List<BroadleafVariableExpression> variableExpressions) {
        super("variableExpressions");
        for (BroadleafVariableExpression expression : variableExpressions) {
            expressions.put(expression.getName(), expression);
        }
    }

    @Override
    public IExpressionObjectFactory getExpressionObjectFactory() {
        return new IExpressionObjectFactory() {

            @Override
            public Set<String> getAllExpressionObjectNames() {
                return Collections.unmodifiableSet(expressions.keySet());
            }

            @Override
            public Object buildObject(IExpressionContext context, String expressionObjectName) {
                // An unknown name yields null; a known name yields the same bean on every call,
                // never a new object.
                return expressions.get(expressionObjectName);
            }

            @Override
            public boolean isCacheable(String expressionObjectName) {
                // True because buildObject returns one fixed bean per name, so a built object can
                // be reused.
                return true;
            }
        };
    }
}
