/*
 * Decides whether an offer's match rules accept a set of named rule parameters. An offer without
 * rules matches; otherwise every rule must name a supplied parameter, and its expression must
 * evaluate true.
 */
package io.lanrara.core.order.service;

import java.util.Map;

import org.apache.commons.collections4.MapUtils;
import org.dalnovan.common.rule.AbstractRuleProcessor;
import org.dalnovan.core.offer.domain.Offer;
import org.dalnovan.core.offer.domain.OfferOfferRuleXref;
import org.springframework.stereotype.Component;

@Component("rcmClaimReturnRuleProcessor")
public class ClaimReturnRuleProcessor extends AbstractRuleProcessor<Offer> {

    @Override
    public boolean checkForMatch(Offer offer, Map<String, Object> ruleParams) {
        Map<String, OfferOfferRuleXref> offerMatchRules = offer.getOfferMatchRules();
        if (MapUtils.isEmpty(offerMatchRules)) {
            return true;
        }

        for (Map.Entry<String, OfferOfferRuleXref> entry : offerMatchRules.entrySet()) {
            // Rule keys are lowercased before lookup, so a rule keyed Customer finds the parameter
            // put in as customer; parameter keys themselves are not lowercased.
            String entityKey = entry.getKey().toLowerCase();
            if (ruleParams.containsKey(entityKey)) {
                String ruleExp = entry.getValue().getOfferRule().getMatchRule();
                boolean match = executeExpression(ruleExp, ruleParams);
                if (!match) {
                    return false;
                }
            } else {
                return false;
            }
        }
        return true;
    }
}
