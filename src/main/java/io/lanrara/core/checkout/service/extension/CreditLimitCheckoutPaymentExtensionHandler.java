/*
 * Caps how much of an order can be paid with internal credit, as a percentage of the order total.
 * validateInternalCreditPaymentRequest adds the active, positive internal-credit payments already
 * on the order to the newly requested amount. It compares that sum with the allowed share of the
 * total, which leaves out shipping by default. A rejection goes into the BindingResult carried by
 * the holder, and the method returns HANDLED either way.
 */
package io.lanrara.core.checkout.service.extension;

import io.lanrara.common.extension.RegisterExtensionHandler;
import io.lanrara.core.checkout.exception.type.CreditCheckoutErrorType;
import io.lanrara.core.checkout.service.dto.PaymentForm;

import javax.annotation.Resource;

import org.apache.commons.collections4.CollectionUtils;
import org.dalnovan.common.extension.ExtensionResultHolder;
import org.dalnovan.common.extension.ExtensionResultStatusType;
import org.dalnovan.common.money.Money;
import org.dalnovan.core.order.domain.Order;
import org.dalnovan.core.order.service.OrderService;
import org.dalnovan.core.payment.domain.OrderPayment;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.validation.BindingResult;

@RegisterExtensionHandler(manager = "rcmCheckoutPaymentExtensionManager", priority = 200)
public class CreditLimitCheckoutPaymentExtensionHandler implements CheckoutPaymentExtensionHandler {

    private static final Logger log = LoggerFactory.getLogger(CreditLimitCheckoutPaymentExtensionHandler.class);

    @Resource(name = "blOrderService")
    protected OrderService orderService;

    /**
     * InternalPayment의 최대 결제 가능 비율 제한이 체크결과에서 배송비를 제외 시킬 것인가?
     */
    @Value("${platform.config.core.checkout.prorated.exclude.internal.payment.to.shipping.cost:true}")
    protected Boolean excludeInternalPaymentToShippingCost;

    /**
     * order total 대비 internal payment의 최대 결제 가능 비율:
     * 예를들어 적립류의 경우 주문금액 * 적립률보다 크게 적용될 수 없음.
     *
     * ${platform.config.core.checkout.payment.max.limit.internal.credit.rate} = 0 : credit 결제가 없음.
     * ${platform.config.core.checkout.payment.max.limit.internal.credit.rate} = 100 : 결제 제한 없음.
     */
    @Value("${platform.config.core.checkout.payment.max.limit.internal.credit.rate:100}")
    protected Double internalPaymentLimitRate;

    public CreditLimitCheckoutPaymentExtensionHandler() {
        internalPaymentLimitRate = 100.0;
    }

    @Override
    public ExtensionResultStatusType validateInternalCreditPaymentRequest(Long orderId, PaymentForm form, Money checkoutAmount, ExtensionResultHolder<BindingResult> erh) {
        Order order = orderService.findOrderById(orderId);
        Money sumInternalPaymentAmount = new Money();

        for(OrderPayment orderPayment : CollectionUtils.emptyIfNull(order.getPayments())) {
            // Zero or negative payments and inactive ones are left out, so they never count toward
            // the cap.
            if(orderPayment.isActive() && orderPayment.getAmount().greaterThan(Money.ZERO) && orderPayment.getType().isInternalCredit()) {
                sumInternalPaymentAmount = sumInternalPaymentAmount.add(orderPayment.getAmount());
            }
        }

        // Example: with a total of 50000 and shipping of 3000, the cap is computed from 47000 when
        // shipping is excluded, or from 50000 otherwise.
        Money maxTotal = excludeInternalPaymentToShippingCost
                ? order.getTotal().subtract(order.getTotalShipping())   //배송비 제외
                : order.getTotal();

        // The requested amount is added to the existing payments, so the check covers the
        // cumulative internal-credit total after this request.
        sumInternalPaymentAmount = sumInternalPaymentAmount.add(checkoutAmount);
        // A negative configured rate is clamped to 0 in the field itself, so every later call also
        // sees 0 and rejects.
        if(internalPaymentLimitRate < 0) {
            internalPaymentLimitRate = 0.0d;
        }

        boolean result = true;
        // The rate is truncated with intValue, so a configured 0.5 counts as 0 and blocks all
        // internal-credit payment, while 100 or more skips the cap check.
        if(internalPaymentLimitRate.intValue() == 0) {
            result = false;
        }
        else if(internalPaymentLimitRate.intValue() < 100) {
            // With a rate of 10 read as a percent, as the field comment describes, a base of 47000
            // allows 4700, and a cumulative 5000 would be rejected.
            Money maxInternalCreditAmount = maxTotal.rate(internalPaymentLimitRate);
            if(maxInternalCreditAmount.lessThan(sumInternalPaymentAmount)) {
                result = false;
            }
        }

        if(!result) {
            log.error(CreditCheckoutErrorType.HIGH_MAXIMUM_LIMIT.getTranslatedType());
            log.error("InternalPayment의 최대 결제 가능 비율: " + internalPaymentLimitRate);
            log.error("InternalPayment로 결제 시도한 누적 금액: " + sumInternalPaymentAmount.getAmount());
            erh.getResult().rejectValue(form.getFormPrefix() + "amount", CreditCheckoutErrorType.HIGH_MAXIMUM_LIMIT.getTranslatedType());
        }
        else {
            // Even within the cap, a sum that fails validateTruncated is rejected with the same
            // HIGH_MAXIMUM_LIMIT error.
            if(!sumInternalPaymentAmount.validateTruncated()) {
                log.error(CreditCheckoutErrorType.HIGH_MAXIMUM_LIMIT.getTranslatedType());
                log.error("InternalPayment의 최대 결제 가능 비율: " + internalPaymentLimitRate);
                log.error("InternalPayment로 결제 시도한 누적 금액: " + sumInternalPaymentAmount.getAmount());
                erh.getResult().rejectValue(form.getFormPrefix() + "amount", CreditCheckoutErrorType.HIGH_MAXIMUM_LIMIT.getTranslatedType());
            }
        }

        // HANDLED is returned in every case, so the outcome is known only from the errors in erh's
        // BindingResult.
        return ExtensionResultStatusType.HANDLED;
    }
}
