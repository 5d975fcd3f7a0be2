/*
 * Checks internal-credit payments during checkout. checkBalanceIfNeeded runs only for a valid form
 * whose payment type is internal credit. It looks up the order customer's balance for the
 * requested credit type, hands that balance back through the result holder, and rejects the amount
 * field when the balance is too small. validateUnconfirmedOrderPayment goes over the order's
 * active CREDIT-gateway payments. It drops the ones whose credit is missing, belongs to another
 * customer or is empty, trims the ones that exceed the balance, and reprices the order once at the
 * end if anything changed.
 */
package io.lanrara.core.checkout.service.extension;

import io.lanrara.common.extension.RegisterExtensionHandler;
import io.lanrara.common.util.ExceptionUtil;
import io.lanrara.core.checkout.exception.CheckoutOperationException;
import io.lanrara.core.checkout.exception.type.CreditCheckoutErrorType;
import io.lanrara.core.checkout.service.dto.PaymentForm;
import io.lanrara.core.credit.domain.Credit;
import io.lanrara.core.credit.domain.dto.CreditDTO;
import io.lanrara.core.credit.domain.type.CreditType;
import io.lanrara.core.credit.exception.CreditOperationException;
import io.lanrara.core.credit.service.CreditService;
import io.lanrara.core.credit.service.CreditTransactionService;

import java.util.HashMap;
import java.util.Map;

import javax.annotation.Resource;

import org.apache.commons.collections4.CollectionUtils;
import org.dalnovan.common.extension.ExtensionResultHolder;
import org.dalnovan.common.extension.ExtensionResultStatusType;
import org.dalnovan.common.payment.PaymentGatewayType;
import org.dalnovan.core.order.domain.Order;
import org.dalnovan.core.order.service.OrderService;
import org.dalnovan.core.payment.domain.OrderPayment;
import org.dalnovan.core.payment.service.OrderPaymentService;
import org.dalnovan.profile.core.domain.Customer;
import org.springframework.validation.BindingResult;

@RegisterExtensionHandler(manager = "rcmCheckoutPaymentExtensionManager", priority = 100)
public class CreditCheckoutPaymentExtensionHandler implements CheckoutPaymentExtensionHandler {

    @Resource(name = "rcmCreditTransactionService")
    protected CreditTransactionService creditTransactionService;
    @Resource(name = "blOrderService")
    protected OrderService orderService;
    @Resource(name = "blOrderPaymentService")
    protected OrderPaymentService orderPaymentService;
    @Resource(name = "rcmCreditService")
    protected CreditService creditService;

    @Override
    public boolean isEnabled() {
        return true;
    }

    @Override
    public ExtensionResultStatusType checkBalanceIfNeeded(Long orderId, PaymentForm form, BindingResult bindingResult, ExtensionResultHolder<CreditDTO> resultHolder) throws CheckoutOperationException {
        // Invalid forms and non-credit payment types are left to other handlers by returning
        // NOT_HANDLED without touching the order.
        if(!bindingResult.hasErrors() && form.getPaymentType().isInternalCredit()) {
            Order order = orderService.findOrderById(orderId);
            Customer customer = order.getCustomer();

            try {
                // The credit type is resolved from the form payment type's type value, so each
                // internal-credit payment type checks its own balance.
                CreditDTO credit = creditTransactionService.balanceWithNoTransactions(customer, CreditType.getInstance(CreditType.class, form.getPaymentType().getType()));
                // The balance goes into the holder before the comparison, so callers get it even
                // when the amount is rejected.
                resultHolder.setResult(credit);

                // A low balance is reported only through bindingResult; the method still returns
                // HANDLED, so callers must inspect the errors.
                if(credit.getAmount().lessThan(form.getAmount())) {
                    bindingResult.rejectValue(form.getFormPrefix() + "amount", CreditCheckoutErrorType.LOW_BALANCE.getTranslatedType());
                }
                return ExtensionResultStatusType.HANDLED;
            } catch (CreditOperationException e) {
                ExceptionUtil.printStackTrace(e);
                // The exception message is used directly as the error code of the amount field.
                bindingResult.rejectValue(form.getFormPrefix() + "amount", e.getMessage());
                // HANDLED_STOP tells the manager not to run later handlers once the balance lookup
                // itself failed.
                return ExtensionResultStatusType.HANDLED_STOP;
            }
        } else {
            return ExtensionResultStatusType.NOT_HANDLED;
        }
    }

    /**
     * 주문을 재조회하거나, 가격 계산시 결제되지 않은 Credit Payments 삭제 처리
     */
    @Override
    public ExtensionResultStatusType validateUnconfirmedOrderPayment(Long orderId, BindingResult bindingResult) throws CheckoutOperationException {
        Order order = orderService.findOrderById(orderId);
        Map<String, String> errorMessages = new HashMap<>();

        try {
            boolean priceOrder = false;

            // A null payment list is treated as empty, so an order without payments returns
            // HANDLED with nothing saved.
            for(OrderPayment orderPayment : CollectionUtils.emptyIfNull(order.getPayments())) {
                if(orderPayment.isActive() &&
                        orderPayment.getGatewayType().equals(PaymentGatewayType.CREDIT)) {

                    // For credit payments, the reference number holds the credit account number
                    // used for the lookup.
                    String accountNumber = orderPayment.getReferenceNumber();
                    Credit credit = creditService.findCreditByAccountNumber(accountNumber);

                    boolean available = credit != null;

                    // Only credit types that are assigned to a customer must belong to the order's
                    // customer; other types may be used by anyone.
                    if(available && credit.getCreditType().isAssignCustomer()) {
                        available = order.getCustomer().equals(credit.getCustomer());
                    }

                    // Example: a balance of 3000 against a payment of 5000 trims the payment to
                    // 3000, but a balance of 0 removes the payment entirely.
                    if(available && credit.getAmount().lessThan(orderPayment.getAmount())) {
                        if(credit.getAmount().isZero()) {
                            available = false;

                        }
                        else {
                            orderPayment.setAmount(credit.getAmount());
                            priceOrder = true;
                        }
                    }

                    if(!available) {
                        orderService.removePaymentFromOrder(order, orderPayment);
                        // Each removal is persisted right away with the flag false; the flag-true
                        // save after the loop then covers every change at once.
                        orderService.save(order, false);
                        priceOrder = true;
                    }
                }
            }

            if(priceOrder) {
                // A single repricing save runs only if at least one payment was removed or trimmed.
                orderService.save(order, true);
            }

            return ExtensionResultStatusType.HANDLED;
        } catch (Exception e) {
            ExceptionUtil.printStackTrace(e);
            return ExtensionResultStatusType.NOT_HANDLED;
        }
    }

}
