/*
 * Records a not-yet-confirmed payment on a placed order during checkout. processUnconfirmedPayment
 * loads the order and runs the extension validations against the caller's BindingResult. It then
 * hands over to createUnconfirmedOrderPayment, which replaces any earlier payment of the same
 * type, caps the amount at what is still owed and saves the order. Validation problems come back
 * as BindingResult errors rather than exceptions. The work runs in one rcmTransactionManager
 * transaction, rolled back on CheckoutOperationException or when errors mark it rollback-only.
 */
package io.lanrara.core.checkout.service;

import io.lanrara.common.util.ExceptionUtil;
import io.lanrara.core.checkout.exception.CheckoutOperationException;
import io.lanrara.core.checkout.exception.type.CheckoutErrorType;
import io.lanrara.core.checkout.service.dto.PaymentForm;
import io.lanrara.core.checkout.service.extension.CheckoutPaymentExtensionHandler;
import io.lanrara.core.checkout.service.extension.CheckoutPaymentExtensionManager;
import io.lanrara.core.credit.domain.dto.CreditDTO;
import io.lanrara.core.credit.domain.type.CreditType;
import io.lanrara.core.credit.exception.CreditOperationException;
import io.lanrara.core.credit.service.CreditTransactionService;
import io.lanrara.core.order.domain.PlacedOrder;

import java.text.SimpleDateFormat;
import java.util.List;

import javax.annotation.Resource;

import org.dalnovan.common.extension.ExtensionResultHolder;
import org.dalnovan.common.extension.ExtensionResultStatusType;
import org.dalnovan.common.money.Money;
import org.dalnovan.common.payment.PaymentType;
import org.dalnovan.common.time.SystemTime;
import org.dalnovan.core.order.domain.Order;
import org.dalnovan.core.order.service.OrderService;
import org.dalnovan.core.payment.domain.OrderPayment;
import org.dalnovan.core.payment.service.OrderPaymentService;
import org.dalnovan.core.pricing.service.exception.PricingException;
import org.dalnovan.profile.core.domain.Customer;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;
import org.springframework.transaction.interceptor.TransactionAspectSupport;
import org.springframework.validation.BindingResult;

@Service("rcmCheckoutProcessService")
public class CheckoutProcessServiceImpl implements CheckoutProcessService {

    @Resource(name = "blOrderService")
    protected OrderService                     orderService;
    @Resource(name = "blOrderPaymentService")
    protected OrderPaymentService              orderPaymentService;
    @Resource(name = "rcmCreditTransactionService")
    protected CreditTransactionService         creditTransactionService;
    /**
     * Handler calls go through getProxy() and return a status; NOT_HANDLED means no handler acted,
     * so the result holder's value is ignored.
     */
    @Resource(name = "rcmCheckoutPaymentExtensionManager")
    protected CheckoutPaymentExtensionManager  checkoutPaymentExtensionManager;

    /**
     * Returns the BindingResult it was given, with any errors added; callers check hasErrors() to
     * learn whether a payment was recorded.
     */
    @Override
    @Transactional(value = "rcmTransactionManager", rollbackFor = CheckoutOperationException.class)
    public BindingResult processUnconfirmedPayment(Long orderId, PaymentForm form, BindingResult bindingResult) throws CheckoutOperationException {
        // A zero or negative amount does nothing: the order is not loaded and the binding result
        // comes back untouched.
        if (form.getAmount().lessThanOrEqual(Money.ZERO)) return bindingResult;
        PlacedOrder order = (PlacedOrder) orderService.findOrderById(orderId, true);

        if (order == null)
            throw new CheckoutOperationException(CheckoutErrorType.NULL_CHECKOUT_ORDER);

        // Validate
        checkoutPaymentExtensionManager.getProxy().validateUnconfirmedOrderPayment(orderId, bindingResult);

        // Scopes error field names to this payment type: prefix "p" with type code "X" becomes
        // "p[X].". The form object itself is changed, so the caller sees the new prefix.
        form.setFormPrefix(form.getFormPrefix() + "[" + form.getPaymentType().getType() + "].");
        ExtensionResultHolder<CreditDTO> resultHolder = new ExtensionResultHolder<>();

        // Validate Balance
        ExtensionResultStatusType status = checkoutPaymentExtensionManager.getProxy().checkBalanceIfNeeded(orderId, form, bindingResult, resultHolder);

        // Stops before the order's payments are touched, so nothing is removed or created.
        if (bindingResult.hasErrors())
            return bindingResult;

        CreditDTO credit = null;
        // The balance check's credit is used only when a handler ran; otherwise it stays null and
        // a temporary reference number is used.
        if (! status.equals(ExtensionResultStatusType.NOT_HANDLED))
            credit = resultHolder.getResult();

        createUnconfirmedOrderPayment(form, order, credit, bindingResult);
        return bindingResult;
    }

    @Override
    public Money getBalance(PaymentType paymentType, Customer customer) throws CreditOperationException {
        // Looks up the credit type by the payment type's code string, so both types must share
        // codes.
        CreditDTO credit = creditTransactionService.balanceWithNoTransactions(customer, CreditType.getInstance(CreditType.class, paymentType.getType()));
        return credit.getAmount();
    }

    @Override
    public void removeRedundantPayments(Order order, List<Long> removalOrderPayments) {
        // Detaches each listed payment in order without saving; an empty list changes nothing.
        for (Long orderPaymentId : removalOrderPayments) {
            OrderPayment orderPayment = orderPaymentService.readPaymentById(orderPaymentId);
            orderService.removePaymentFromOrder(order, orderPayment);
        }
    }

    /**
     * May return without adding a payment after the same-type payment has already been removed.
     */
    protected void createUnconfirmedOrderPayment(PaymentForm form, PlacedOrder order, CreditDTO credit, BindingResult bindingResult) throws CheckoutOperationException {
        ExtensionResultHolder<BindingResult> erh;
        ExtensionResultStatusType statusType;
        // Runs first so the remaining total is read after the old payment of this type is taken
        // off.
        removeDuplicatedOrderPayment(form, order);
        Money remain = order.getTotalAfterAppliedPayments();

        if ( remain == null || remain.lessThanOrEqual(Money.ZERO)) return;

        Money checkoutAmount;
        // Caps the payment at the balance still owed: remain 30 with a form amount of 50 gives 30,
        // and remain 80 with 50 gives 50.
        if (remain.lessThanOrEqual(form.getAmount())) checkoutAmount = remain;
        else checkoutAmount = form.getAmount();

        // Internal credit gets an extra check of the capped amount; its BindingResult replaces the
        // local one only when a handler ran.
        if (form.getPaymentType().isInternalCredit()) {
            erh = new ExtensionResultHolder().withResult(bindingResult);
            statusType = checkoutPaymentExtensionManager.getProxy().validateInternalCreditPaymentRequest(order.getId(), form, checkoutAmount, erh);
            if (! statusType.equals(ExtensionResultStatusType.NOT_HANDLED))
                bindingResult = erh.getResult();
        }
        // Errors do not throw here, so the transaction is flagged rollback-only, undoing the
        // removal above while the method returns normally.
        if (bindingResult.hasErrors())
            TransactionAspectSupport.currentTransactionStatus().setRollbackOnly();
        if (! bindingResult.hasErrors()) {
            OrderPayment orderPayment = orderPaymentService.createUnconfirmedOrderPayment(form.getPaymentType(), form.getPaymentGatewayType(), form.getAlias(), checkoutAmount, getReferenceNumber(form.getPaymentType(), order, credit));
            orderService.addPaymentToOrder(order, orderPayment, null);
            try {
                // A pricing failure is printed and turned into a CheckoutOperationException, which
                // triggers the declared rollback.
                orderService.save(order, true);
            } catch (PricingException e) {
                ExceptionUtil.printStackTrace(e);
                throw new CheckoutOperationException(CheckoutErrorType.ERROR_DURING_SAVE_PAYMENT);
            }
        }
    }

    /**
     * Drops only the first payment whose type equals the form's type.
     */
    private void removeDuplicatedOrderPayment(PaymentForm form, PlacedOrder order) {
        // remove an existing payment with the same payment type
        OrderPayment removalPayment = null;
        for (OrderPayment payment : order.getPayments()) {
            if (payment.getType().equals(form.getPaymentType())) {
                removalPayment = payment;
                break;
            }
        }
        // Removal happens after the loop, not while iterating order.getPayments().
        if (removalPayment != null) {
            orderService.removePaymentFromOrder(order, removalPayment);
        }
    }

    private String getReferenceNumber(PaymentType paymentType, PlacedOrder order, CreditDTO credit) {
        if (paymentType.isInternalCredit() && credit != null) {
            return credit.getAccountNumber();
        } else {
            // Other payments get "TEMPORARY-", the current system time as yyyyMMddHHmmssS, a dash
            // and the order id; for order 42 it ends in "-42".
            return "TEMPORARY-" + new SimpleDateFormat("yyyyMMddHHmmssS").format(SystemTime.asDate()) + "-" + order.getId();
        }
    }
}
