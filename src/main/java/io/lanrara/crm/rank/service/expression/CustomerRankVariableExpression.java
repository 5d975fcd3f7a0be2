/*
 * Registers a component named customerRank that template expressions can use to look up a
 * customer's rank. The lookup goes straight to the injected CustomerRankService.
 */
package io.lanrara.crm.rank.service.expression;

import io.lanrara.crm.rank.service.CustomerRankService;
import io.lanrara.profile.core.service.dto.CustomerRankDTO;

import javax.annotation.Resource;

import org.dalnovan.common.web.expression.BroadleafVariableExpression;
import org.springframework.stereotype.Component;

@Component("rcmCustomerRankVariableExpression")
public class CustomerRankVariableExpression implements BroadleafVariableExpression {

    /**
     * getName returns this value, so it is the name the expression is reached by.
     */
    private static final String EXPRESSION = "customerRank";

    @Resource(name = "rcmCustomerRankService")
    protected CustomerRankService customerRankService;

    @Override
    public String getName() {
        return EXPRESSION;
    }

    /**
     * Nothing is cached in this class; it returns whatever getCachedCustomerRank returns for the
     * id.
     */
    public CustomerRankDTO getCustomerRank(Long customerId) {
        return this.customerRankService.getCachedCustomerRank(customerId);
    }

}
