/*
 * Merges price details that have lost their adjustments into a single plain detail, and checks
 * offer-level and item-level match rules against a map built from an order, its customer and an
 * item. Both rule checks build that map with buildRuleParameters and pass the rule text to
 * MvelHelper. The offer-level check treats each rule key as the entity the rule needs, so the
 * map's keys decide which rules can pass at all. No state is kept between calls.
 */
package org.dalnovan.core.offer.service;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.apache.commons.collections4.CollectionUtils;
import org.apache.commons.collections4.MapUtils;
import org.apache.commons.lang3.StringUtils;
import org.dalnovan.common.rule.MvelHelper;
import org.dalnovan.core.offer.domain.Offer;
import org.dalnovan.core.offer.domain.OfferItemCriteria;
import org.dalnovan.core.offer.domain.OfferOfferRuleXref;
import org.dalnovan.core.order.domain.Order;
import org.dalnovan.core.order.domain.OrderItem;
import org.dalnovan.core.order.domain.OrderItemPriceDetail;
import org.springframework.stereotype.Service;

/**
 * Helpers shared by the offer service, its processors and its extension handlers. Rules are
 * evaluated with {@link MvelHelper}, the order under "order", its customer under "customer", and
 * an order item under "orderitem" and "discreteorderitem".
 */
@Service("blOfferServiceUtilities")
public class OfferServiceUtilitiesImpl implements OfferServiceUtilities {

    @Override
    public void removeUnmatchedPriceDetails(Map<Long, OrderItemPriceDetail> unmatchedDetailsMap, Iterator<OrderItemPriceDetail> pdIterator) {
        // The first detail that is unmatched or has no adjustments becomes the target, and every
        // later such detail is folded into it. Example: A (unmatched, qty 2), B (matched,
        // adjusted), C (no adjustments, qty 3) leaves A with qty 5, removes C and leaves B as it
        // is.
        OrderItemPriceDetail plainDetail = null;
        while (pdIterator.hasNext()) {
            OrderItemPriceDetail detail = pdIterator.next();
            // A detail without an id cannot be looked up in the map, so it is merged only when it
            // has no adjustments.
            boolean unmatched = detail.getId() != null && unmatchedDetailsMap.containsKey(detail.getId());
            if (!unmatched && CollectionUtils.isNotEmpty(detail.getOrderItemPriceDetailAdjustments())) {
                continue;
            }
            if (plainDetail == null) {
                plainDetail = detail;
            } else {
                plainDetail.setQuantity(plainDetail.getQuantity() + detail.getQuantity());
                // The removal goes through the caller's iterator, so the detail leaves the
                // collection behind it while the loop goes on.
                pdIterator.remove();
            }
        }
    }

    @Override
    public boolean couldOfferApplyToOrder(Offer offer, Order order) {
        Map<String, OfferOfferRuleXref> rules = offer.getOfferMatchRules();
        // An offer with no match rules at all applies to any order.
        if (MapUtils.isEmpty(rules)) {
            return true;
        }
        // The map is built once with no item, so only "order" and "customer" can be present, and a
        // rule under any other key fails.
        Map<String, Object> params = buildRuleParameters(order, null);
        for (Map.Entry<String, OfferOfferRuleXref> entry : rules.entrySet()) {
            // A missing cross-reference, a missing rule or blank text is skipped rather than
            // counted as a failure.
            String rule = entry.getValue() == null || entry.getValue().getOfferRule() == null ? null : entry.getValue().getOfferRule().getMatchRule();
            if (StringUtils.isBlank(rule)) {
                continue;
            }
            String entityKey = entry.getKey().toLowerCase();
            // When the entity is absent, for example an order without a customer, the rule fails
            // without being evaluated. The first failing rule ends the check.
            if (!params.containsKey(entityKey) || !MvelHelper.evaluateRule(rule, params)) {
                return false;
            }
        }
        return true;
    }

    @Override
    public boolean couldOrderItemMeetCriteria(OfferItemCriteria criteria, OrderItem orderItem) {
        if (criteria == null || StringUtils.isBlank(criteria.getMatchRule())) {
            return true;
        }
        // The item's own order supplies "order" and "customer", so an item rule can refer to them
        // as well.
        return MvelHelper.evaluateRule(criteria.getMatchRule(), buildRuleParameters(orderItem.getOrder(), orderItem));
    }

    /**
     * A missing order or customer leaves its key out rather than mapping it to null, and
     * couldOfferApplyToOrder relies on that through containsKey.
     */
    protected Map<String, Object> buildRuleParameters(Order order, OrderItem orderItem) {
        Map<String, Object> params = new HashMap<>();
        if (order != null) {
            params.put("order", order);
            if (order.getCustomer() != null) {
                params.put("customer", order.getCustomer());
            }
        }
        if (orderItem != null) {
            params.put("orderitem", orderItem);
            params.put("discreteorderitem", orderItem);
        }
        return params;
    }
}
