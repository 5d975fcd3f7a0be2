/*
 * Decides whether a dynamic price applies to a rule context by evaluating each of its keyed rule
 * expressions. A price with no rule links always matches. Otherwise each link key, lowercased,
 * must exist in the parameters and its rule expression must evaluate true; a missing key or a
 * false expression returns false at once.
 */
package io.lanrara.core.price.service;

import io.lanrara.core.price.domain.DynamicPrice;
import io.lanrara.core.price.domain.DynamicPriceRuleXref;

import java.util.Map;

import javax.annotation.Resource;

import org.apache.commons.collections4.MapUtils;
import org.dalnovan.common.rule.AbstractRuleProcessor;
import org.hibernate.LazyInitializationException;
import org.springframework.stereotype.Service;

@Service("rcmDynamicPriceRuleProcessor")
public class DynamicPriceRuleProcessor extends AbstractRuleProcessor<DynamicPrice> {

    @Resource(name = "rcmDynamicPriceService")
    protected DynamicPriceService dynamicPriceService;

    @Override
    public boolean checkForMatch(final DynamicPrice dynamicPrice, final Map<String, Object> ruleParams) {
        // Loads the price's keyed rule links, falling back to a service query when the lazy map
        // cannot be initialised.
        Map<String, DynamicPriceRuleXref> dynamicPriceRuleXrefs = getDynamicPriceRuleXrefs(dynamicPrice);
        if (MapUtils.isEmpty(dynamicPriceRuleXrefs)) {
            return true;
        }
        for (Map.Entry<String, DynamicPriceRuleXref> entry : dynamicPriceRuleXrefs.entrySet()) {
            String entityKey = entry.getKey().toLowerCase();
            if (ruleParams.containsKey(entityKey)) {
                // The expression is read through the link's rule object, not through the link's
                // own getMatchRule.
                String ruleExp = entry.getValue().getDynamicPriceRule().getMatchRule();
                boolean match = executeExpression(ruleExp, ruleParams);
                if (!match) return false;
            } else {
                return false;
            }
        }
        return true;
    }

    /**
     * Calling size() forces the lazy map to load now, so a closed session fails here and is
     * answered by the service query.
     */
    private Map<String, DynamicPriceRuleXref> getDynamicPriceRuleXrefs(final DynamicPrice dynamicPrice) {
        try {
            Map<String, DynamicPriceRuleXref> xrefs = dynamicPrice.getDynamicPriceRuleXrefs();
            xrefs.size(); // Force the hibernate proxy to initialize itself
            return xrefs;
        } catch (LazyInitializationException e) {
            return dynamicPriceService.getDynamicPriceRuleXrefs(dynamicPrice);
        }
    }
}
