/*
 * Prepares the external payment gateway request for a checkout. It finds the first external
 * gateway type with a configuration service, and it throws if there is none. When the seed has no
 * payment config alias, it picks one from the payment type, or from the gateway type when no
 * payment type is given. It then builds the gateway request DTO for that alias and payment type
 * and sets its amount to the order's remaining total. The DTO is stored on the seed and on the
 * order, and the order is saved, where a failed save is printed and ignored.
 */
package io.lanrara.core.workflow.checkout.request;

import io.lanrara.common.payment.domain.PaymentConfig;
import io.lanrara.common.payment.service.PaymentConfigService;
import io.lanrara.common.util.ExceptionUtil;
import io.lanrara.common.workflow.RegisterActivity;
import io.lanrara.common.workflow.WorkflowException;
import io.lanrara.common.workflow.exception.WorkflowErrorType;
import io.lanrara.core.order.domain.PlacedOrder;
import io.lanrara.core.workflow.checkout.CheckoutSeed;

import java.util.List;

import javax.annotation.Resource;

import org.apache.commons.collections4.CollectionUtils;
import org.apache.commons.lang3.StringUtils;
import org.dalnovan.common.payment.PaymentGatewayType;
import org.dalnovan.common.payment.dto.PaymentGatewayRequestDTO;
import org.dalnovan.common.payment.service.PaymentGatewayConfigurationService;
import org.dalnovan.common.payment.service.PaymentGatewayConfigurationServiceProvider;
import org.dalnovan.common.web.BroadleafRequestContext;
import org.dalnovan.common.workflow.BaseActivity;
import org.dalnovan.common.workflow.ProcessContext;
import org.dalnovan.core.order.domain.Order;
import org.dalnovan.core.order.service.OrderService;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Qualifier;

@RegisterActivity(value = "checkPaymentGatewayActivity", activities = @RegisterActivity.Activity(processor = "checkoutRequest", priority = 300))
public class CheckPaymentGateway extends BaseActivity<ProcessContext<CheckoutSeed>> {

    /**
     * Optional injection; the lookup below calls it unconditionally.
     */
    @Autowired(required = false)
    @Qualifier("blPaymentGatewayConfigurationServiceProvider")
    protected PaymentGatewayConfigurationServiceProvider paymentConfigurationServiceProvider;

    @Resource(name = "rcmPaymentConfigService")
    protected PaymentConfigService paymentConfigService;

    @Resource(name = "blOrderService")
    protected OrderService orderService;

    @Override
    public ProcessContext<CheckoutSeed> execute(ProcessContext<CheckoutSeed> context) throws Exception {
        // Candidate gateways are tried in the order this list returns them.
        List<PaymentGatewayType> gatewayTypes = PaymentGatewayType.getExternalPaymentGateways();
        PaymentGatewayConfigurationService configurationService = getPaymentGatewayConfigurationService(gatewayTypes);
        if (configurationService != null) {
            // An alias already on the seed is kept; a new one is chosen only when none was
            // supplied.
            if (StringUtils.isEmpty(context.getSeedData().getPaymentConfigAlias())) {
                PaymentConfig paymentConfig = null;
                if (context.getSeedData().getPaymentType() != null) {
                    // With a payment type, the first acceptable config for the current site and
                    // that type is used; an empty or null list leaves the alias unset.
                    List<PaymentConfig> configs = paymentConfigService.getAcceptablePaymentConfig(BroadleafRequestContext.getBroadleafRequestContext().getCurrentSiteId(), context.getSeedData().getPaymentType());
                    if (CollectionUtils.isNotEmpty(configs)) {
                        paymentConfig = configs.get(0);
                    }
                } else {
                    // Without a payment type, the prior config for the resolved gateway's own type
                    // is used.
                    PaymentGatewayType paymentGatewayType = configurationService.getConfiguration().getGatewayType();
                    paymentConfig = paymentConfigService.getPriorPaymentConfig(paymentGatewayType);
                }
                // If no config is found, the alias stays empty and the DTO below is built with it
                // as it is.
                if (paymentConfig != null) {
                    context.getSeedData().setPaymentConfigAlias(paymentConfig.getAlias());
                }
            }

            PaymentGatewayRequestDTO dto =
                    configurationService.getPaymentGatewayRequestDTO(context.getSeedData().getPaymentConfigAlias(), context.getSeedData().getPaymentType());
            // The amount is what remains after applied payments, so a total of 100 with 30 already
            // applied gives 70.
            dto.setAmount(context.getSeedData().getOrder().getTotalAfterAppliedPayments());
            // Set on the seed before the save, so later activities get the DTO even if persisting
            // it fails.
            context.getSeedData().setPaymentGatewayRequestDTO(dto);
            try {
                Order order = context.getSeedData().getOrder();
                ((PlacedOrder)order).setPaymentGatewayRequestDTO(dto);
                // The saved order returned here is not put back into the seed.
                orderService.save(order, false);
            } catch (Exception e) {
                ExceptionUtil.printStackTrace(e);
            }
        }
        return context;
    }

    /**
     * Returns the first non-null configuration service among the given types; a null or empty
     * list, or no match, throws NO_EXTERNAL_PAYMENT_GATEWAY.
     */
    protected PaymentGatewayConfigurationService getPaymentGatewayConfigurationService(List<PaymentGatewayType> gatewayTypes) throws WorkflowException {
        for (PaymentGatewayType type : CollectionUtils.emptyIfNull(gatewayTypes)) {
            if (paymentConfigurationServiceProvider.getGatewayConfigurationService(type) != null) {
                return paymentConfigurationServiceProvider.getGatewayConfigurationService(type);
            }
        }
        throw new WorkflowException(WorkflowErrorType.NO_EXTERNAL_PAYMENT_GATEWAY);
    }
}
