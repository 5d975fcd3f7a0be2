package org.dalnovan.core.order.service;

import java.util.HashMap;
import java.util.Map;

import org.apache.commons.lang3.StringUtils;
import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.dalnovan.common.rule.AbstractRuleProcessor;
import org.dalnovan.common.rule.SimpleRule;
import org.dalnovan.core.order.dao.OrderDao;
import org.dalnovan.core.order.domain.Order;
import org.dalnovan.core.order.domain.OrderItem;
import org.dalnovan.profile.core.domain.Customer;

/**
 * Decides whether a page rule about the cart holds: the rule is an MVEL expression over one item
 * of the cart, and it holds when at least one item of the cart satisfies it.
 * <p>
 * The context class names map a rule variable name (e.g. "discreteOrderItem") to the class of the
 * cart items offered under it; each cart item that is an instance of one of those classes is put
 * in the rule's variables under that name, beside the given rule parameters. The cart is the
 * "order" rule parameter when it is one, else the cart of the "customer" rule parameter read
 * through the order DAO. A rule without expression always holds; without a cart, no other does.
 */
public class PageCartRuleProcessor extends AbstractRuleProcessor<SimpleRule> {

    private static final Log LOG = LogFactory.getLog(PageCartRuleProcessor.class);

    protected OrderDao orderDao;

    protected Map<String, String> contextClassNames = new HashMap<>();

    @Override
    public boolean checkForMatch(SimpleRule rule, Map<String, Object> ruleParams) {
        // A null rule is handled like a rule without expression, so it holds.
        String expression = rule == null ? null : rule.getMatchRule();
        if (StringUtils.isBlank(expression)) {
            return true;
        }
        Order cart = lookupCart(ruleParams);
        // A cart without an item list fails; an empty list falls through the loop to false.
        if (cart == null || cart.getOrderItems() == null) {
            return false;
        }
        for (OrderItem item : cart.getOrderItems()) {
            // An item that is an instance of several context classes is tried once under each
            // matching name. The first try whose expression holds ends the whole check.
            for (Map.Entry<String, String> entry : contextClassNames.entrySet()) {
                Class<?> contextClass = loadClass(entry.getValue());
                if (contextClass == null || !contextClass.isInstance(item)) {
                    continue;
                }
                // A fresh map for each try keeps the variable of an earlier item or name out of
                // the next evaluation.
                Map<String, Object> vars = new HashMap<>();
                if (ruleParams != null) {
                    vars.putAll(ruleParams);
                }
                // Put after the rule parameters, so the item replaces a rule parameter of the same
                // name.
                vars.put(entry.getKey(), item);
                if (executeExpression(expression, vars)) {
                    return true;
                }
            }
        }
        return false;
    }

    protected Order lookupCart(Map<String, Object> ruleParams) {
        if (ruleParams == null) {
            return null;
        }
        // An "order" parameter that is no Order is passed over, and the customer is tried instead.
        Object order = ruleParams.get("order");
        if (order instanceof Order) {
            return (Order) order;
        }
        Object customer = ruleParams.get("customer");
        // Without an order DAO, a customer alone yields no cart.
        if (customer instanceof Customer && orderDao != null) {
            return orderDao.readCartForCustomer((Customer) customer);
        }
        return null;
    }

    protected Class<?> loadClass(String className) {
        try {
            // Resolved on every call. An unknown name is logged again each time it is met.
            return Class.forName(className);
        } catch (ClassNotFoundException e) {
            LOG.warn("Unknown context class of a page cart rule: " + className);
            return null;
        }
    }

    public void setOrderDao(OrderDao orderDao) {
        this.orderDao = orderDao;
    }

    public void setContextClassNames(Map<String, String> contextClassNames) {
        // Kept as given, not copied, so later changes to the map show in later checks.
        this.contextClassNames = contextClassNames;
    }
}
