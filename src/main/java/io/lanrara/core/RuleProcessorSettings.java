/*
 * Builds the page cart rule processor bean. It wires in the order DAO, which is looked up by the
 * bean name blOrderDao, and a context map that links the key discreteOrderItem to the
 * DiscreteOrderItem class name.
 */
package io.lanrara.core;

import java.util.HashMap;
import java.util.Map;

import javax.annotation.Resource;

import org.dalnovan.common.rule.RuleProcessor;
import org.dalnovan.core.order.dao.OrderDao;
import org.dalnovan.core.order.domain.DiscreteOrderItem;
import org.dalnovan.core.order.service.PageCartRuleProcessor;
import org.springframework.context.annotation.Bean;
import org.springframework.stereotype.Component;

@Component
public class RuleProcessorSettings {

    @Resource(name = "blOrderDao")
    protected OrderDao orderDao;

    @Bean
    public RuleProcessor blPageCartRuleProcessor() {
        // Maps each context key to a fully qualified class name; using getName() keeps the value
        // correct if the class moves.
        Map<String, String> contextClassName = new HashMap<>();
        contextClassName.put("discreteOrderItem", DiscreteOrderItem.class.getName());
        PageCartRuleProcessor ruleProcessor = new PageCartRuleProcessor();
        // Spring injects orderDao into this component before the bean method is called, so it is
        // already set when passed on here.
        ruleProcessor.setOrderDao(orderDao);
        ruleProcessor.setContextClassNames(contextClassName);
        return ruleProcessor;
    }

}
