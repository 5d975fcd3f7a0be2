package org.dalnovan.common.rule;

import java.io.Serializable;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Base of the rule processors: evaluates MVEL rules, keeping the compiled ones.
 *
 * @param <T> the type of the item
 */
public abstract class AbstractRuleProcessor<T> implements RuleProcessor<T> {

    /**
     * Shared by every thread that uses this processor, hence concurrent. It is keyed by rule text
     * and grows with each distinct rule.
     */
    protected final Map<String, Serializable> expressionCache = new ConcurrentHashMap<>();

    /**
     * Whether the rule holds for the variables (see {@link MvelHelper#evaluateRule}).
     */
    protected boolean executeExpression(String expression, Map<String, Object> vars) {
        return MvelHelper.evaluateRule(expression, vars, expressionCache);
    }
}
