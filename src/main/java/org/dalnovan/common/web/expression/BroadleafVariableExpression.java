package org.dalnovan.common.web.expression;

/**
 * An object that templates reach by its name: each bean of this type is exposed to Thymeleaf
 * templates as the expression object {@code #name} (see {@link VariableExpressionDialect}).
 */
public interface BroadleafVariableExpression {

    /**
     * Must be unique: under a duplicate name, the later bean replaces the earlier.
     */
    String getName();
}
