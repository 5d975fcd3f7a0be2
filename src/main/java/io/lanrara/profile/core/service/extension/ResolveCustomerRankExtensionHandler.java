/*
 * Customer extension handler that attaches the customer's cached rank. It reads the rank for the
 * customer's id from the rank service. When a rank exists and is available, it adds the rank's id
 * as a string to the customer. The same customer is then set back on the result holder.
 */
package io.lanrara.profile.core.service.extension;

import io.lanrara.common.extension.RegisterExtensionHandler;
import io.lanrara.crm.rank.service.CustomerRankService;
import io.lanrara.profile.core.service.dto.CustomerRankDTO;

import javax.annotation.Resource;

import org.dalnovan.common.extension.ExtensionResultHolder;
import org.dalnovan.common.extension.ExtensionResultStatusType;
import org.dalnovan.profile.core.domain.Customer;
import org.springframework.web.context.request.WebRequest;

/**
 *
 *
 * customer 에 등급 정보를 들고 있도록 한다.
 *
 */
@RegisterExtensionHandler(
        manager = "rcmCustomerExtensionManager"
        , priority = 200)
public class ResolveCustomerRankExtensionHandler implements CustomerExtensionHandler {
    @Resource(name="rcmCustomerRankService")
    protected CustomerRankService customerRankService;

    @Override
    public ExtensionResultStatusType resolveAdditionalAttributes(WebRequest request, ExtensionResultHolder<Customer> erh) {
        Customer customer = resolveCustomerSegments(erh.getResult());
        erh.setResult(customer);
        // This status is returned whatever was found, including when no rank was added.
        return ExtensionResultStatusType.HANDLED_CONTINUE;
    }

    private Customer resolveCustomerSegments(Customer customer) {
        CustomerRankDTO rank = customerRankService.getCachedCustomerRank(customer.getId());
        if (rank != null && rank.isAvailable()) {
            // A rank with id 7 adds "7"; a rank without an id adds an empty string.
            customer.addCustomerRank(rank.getId() != null ? rank.getId().toString() : "");
        }
        return customer;
    }

}
