/*
 * Registered in the exchangeOrderCreate processor at priority 300, while the item and payment
 * steps in this package use 200 and 400. Its execute reads the exchange order from the seed data
 * and writes the same instance back, so the context is otherwise unchanged.
 */
package io.lanrara.core.workflow.claim.request.exchange;

import io.lanrara.common.workflow.RegisterActivity;
import io.lanrara.core.order.domain.ClaimReturn;
import io.lanrara.core.order.domain.ExchangeOrder;
import io.lanrara.core.order.service.CartOperationService;
import io.lanrara.core.workflow.claim.ExchangeOrderRequest;

import javax.annotation.Resource;

import org.dalnovan.common.workflow.ProcessContext;

@RegisterActivity(
        value = "rcmValidateExchangeFulfillmentGroupsActivity",
        activities = {
                @RegisterActivity.Activity(
                        processor = "exchangeOrderCreate",
                        priority = 300
                )

        }
)
public class ValidateExchangeFulfillmentGroups extends AbstractCreateExchangeOrderActivity {

    @Resource(name = "rcmCartOperationService")
    protected CartOperationService cartOperationService;

    @Override
    public ProcessContext<ExchangeOrderRequest> execute(ProcessContext<ExchangeOrderRequest> context) throws Exception {
        ClaimReturn claimReturn = context.getSeedData().getClaimReturn();
        ExchangeOrder exchangeOrder = context.getSeedData().getExchangeOrder();

        context.getSeedData().setExchangeOrder(exchangeOrder);

        return context;
    }
}
