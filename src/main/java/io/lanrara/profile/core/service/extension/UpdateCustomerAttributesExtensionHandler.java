/*
 * While extra customer attributes are resolved for a web request, removes the discountable
 * attribute, whose key is defined by the order-discount handler, from an active customer. Checkout
 * pages are excluded. It is registered at Ordered.HIGHEST_PRECEDENCE with
 * rcmCustomerExtensionManager and passes the updated customer back through the result holder.
 */
package io.lanrara.profile.core.service.extension;

import io.lanrara.common.extension.RegisterExtensionHandler;
import io.lanrara.common.util.RequestUtil;
import io.lanrara.core.checkout.service.extension.ModifyOrderDiscountableExtensionHandler;

import javax.annotation.Resource;

import org.apache.commons.lang3.StringUtils;
import org.dalnovan.common.extension.ExtensionResultHolder;
import org.dalnovan.common.extension.ExtensionResultStatusType;
import org.dalnovan.profile.core.domain.Customer;
import org.dalnovan.profile.core.domain.CustomerAttribute;
import org.dalnovan.profile.core.service.CustomerService;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.core.Ordered;
import org.springframework.transaction.PlatformTransactionManager;
import org.springframework.web.context.request.WebRequest;

/**
 * 고객 정보가 조회 될 때, 고객과 관계된 속성들을 업데이트 한다.
 */
@RegisterExtensionHandler(manager = "rcmCustomerExtensionManager", priority = Ordered.HIGHEST_PRECEDENCE)
public class UpdateCustomerAttributesExtensionHandler implements CustomerExtensionHandler{

    private static final Logger log = LoggerFactory.getLogger(UpdateCustomerAttributesExtensionHandler.class);

    private static final String CHECKOUT_URL = "/checkout";

    @Resource(name = "blCustomerService")
    protected CustomerService customerService;

    @Resource(name = "rcmTransactionManager")
    protected PlatformTransactionManager transactionManager;

    @Override
    public ExtensionResultStatusType resolveAdditionalAttributes(WebRequest request, ExtensionResultHolder<Customer> erh) {
        // Skips when there is no request, no customer in the holder, or a customer that is not an
        // active user.
        if(request == null || erh.getResult() == null || !erh.getResult().isActiveUser()) {
            return ExtensionResultStatusType.NOT_HANDLED;
        }

        // The URI comes from the servlet request obtained through RequestUtil, not from the
        // WebRequest argument.
        String uri = RequestUtil.getHttpServletRequest().getRequestURI();
        // The prefix test ignores case: "/Checkout/complete" and "/checkout" both match, so the
        // attribute is kept on any request under that path.
        if(StringUtils.startsWithIgnoreCase(uri,CHECKOUT_URL)) {
            return ExtensionResultStatusType.NOT_HANDLED;
        }


        Customer customer = erh.getResult();
        CustomerAttribute attr = customerService.getCustomerAttribute(customer, ModifyOrderDiscountableExtensionHandler.ATTR_DISCOUNTABLE);
        if(attr != null) {
            try {
                // The third argument true is passed to removeCustomerAttribute, and the customer
                // it returns replaces the one in the holder.
                customer = customerService.removeCustomerAttribute(customer, ModifyOrderDiscountableExtensionHandler.ATTR_DISCOUNTABLE, true);
                erh.setResult(customer);
            } catch (Exception e) {
                // A removal failure is stored on the holder instead of being thrown, and the
                // method still reports HANDLED.
                erh.setThrowable(e);
            }
        }

        // HANDLED is returned whether or not the attribute existed.
        return ExtensionResultStatusType.HANDLED;
    }
}
