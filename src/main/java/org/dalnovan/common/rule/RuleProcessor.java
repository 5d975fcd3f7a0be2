package org.dalnovan.common.rule;

import java.util.Map;

/**
 * Decides whether an item matches its rules for the given rule parameters.
 *
 * @param <T> the type of the item
 */
public interface RuleProcessor<T> {

    /**
     * ruleParams are the variables that the item's rules are evaluated against.
     */
    boolean checkForMatch(T item, Map<String, Object> ruleParams);
}
