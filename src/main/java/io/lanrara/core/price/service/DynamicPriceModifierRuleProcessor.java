/*
 * Decides whether a modifier DTO applies to a context. A modifier without expressions always
 * applies. Otherwise every expression key, lowercased, must be present in the parameters and every
 * expression must evaluate true, and the first failure returns false.
 */
package io.lanrara.core.price.service;

import io.lanrara.core.price.service.dto.DynamicPriceModifierDTO;

import java.util.Map;

import org.dalnovan.common.rule.AbstractRuleProcessor;
import org.springframework.stereotype.Service;

@Service("rcmDynamicPriceModifierRuleProcessor")
public class DynamicPriceModifierRuleProcessor extends AbstractRuleProcessor<DynamicPriceModifierDTO> {

    @Override
    public boolean checkForMatch(final DynamicPriceModifierDTO modifier, final Map<String, Object> ruleParams) {
        if (!modifier.hasRuleExpressions()) {
            return true;
        }
        for (Map.Entry<String, String> entry: modifier.getRuleExpressions().entrySet()) {
            // Lowercasing means a key stored as "Product" needs a context entry named "product"; a
            // context key with capitals never matches.
            String entityKey = entry.getKey().toLowerCase();
            if (ruleParams.containsKey(entityKey)) {
                String ruleExp = entry.getValue();
                boolean match = executeExpression(ruleExp, ruleParams);
                if (!match) return false;
            } else {
                return false;
            }
        }
        return true;
    }
}
