/*
 * After a customer registers, grants the site's default registration rank to that customer and
 * records the rank's id on the customer held in the extension result. It is registered as a
 * customer extension handler with rcmCustomerExtensionManager at Ordered.LOWEST_PRECEDENCE. The
 * updated customer is written back into the same result holder.
 */
package io.lanrara.profile.core.service.extension;

import io.lanrara.common.extension.RegisterExtensionHandler;
import io.lanrara.crm.rank.domain.CustomerRank;
import io.lanrara.crm.rank.service.CustomerRankService;
import io.lanrara.profile.core.service.dto.CustomerRankDTO;

import javax.annotation.Resource;

import org.dalnovan.common.extension.ExtensionResultHolder;
import org.dalnovan.common.extension.ExtensionResultStatusType;
import org.dalnovan.profile.core.domain.Customer;
import org.dalnovan.profile.core.service.CustomerService;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.core.Ordered;

@RegisterExtensionHandler(manager = "rcmCustomerExtensionManager", priority = Ordered.LOWEST_PRECEDENCE)
public class PostRegistCustomerGrantRankExtensionHandler implements CustomerExtensionHandler{

    private static final Logger log = LoggerFactory.getLogger(PostRegistCustomerGrantRankExtensionHandler.class);

    @Resource(name = "blCustomerService")
    protected CustomerService customerService;

    @Resource(name = "rcmCustomerRankService")
    protected CustomerRankService customerRankService;

    @Override
    public ExtensionResultStatusType postEnhancedCustomerRegisterProcess(ExtensionResultHolder<Customer> erh) {
        Customer customer = erh.getResult();
        // The default rank is looked up per site from the customer's site discriminator. When none
        // is found, the handler reports NOT_HANDLED and leaves the customer untouched.
        CustomerRank rank = customerRankService.findDefaultRegisterRank(customer.getSiteDiscriminator());
        if(rank != null) {
            // The grant is anchored at the customer's creation time rather than the current time.
            customerRankService.grantCustomerRankUsingConfiguredPeriod(customer, rank, customer.getCreatedAt());
            CustomerRankDTO customerRank = customerRankService.getCachedCustomerRank(customer.getId());
            // The rank id is read back from the cached rank after the grant. A null id is added as
            // an empty string rather than skipped.
            customer.addCustomerRank(customerRank.getId() != null ? customerRank.getId().toString() : "");
            erh.setResult(customer);
            return ExtensionResultStatusType.HANDLED;
        }
        return ExtensionResultStatusType.NOT_HANDLED;
    }
}
