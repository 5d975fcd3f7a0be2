/*
 * Lets a shopper pay part or all of a checkout order from a stored credit account, whose type each
 * subclass fixes through getPaymentType. applyCreditPayment validates the submitted form, looks up
 * the account balance and checks its type and limits. It then adds an unconfirmed payment capped
 * at the order's remaining total. removeCreditPayment deletes payments of that type for one
 * account. Both methods read the checkout from CheckoutState, answer with a redirect to the
 * checkout page, and report the outcome through the flash attributes creditPaymentResult,
 * creditPaymentErrors and errorMsg.
 */
package org.dalnovan.core.web.controller.checkout;

import io.lanrara.common.web.response.Paging;
import io.lanrara.core.credit.domain.dto.CreditDTO;
import io.lanrara.core.credit.exception.CreditOperationException;
import io.lanrara.core.credit.service.CreditTransactionService;

import java.util.HashMap;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;
import javax.validation.constraints.NotNull;

import org.apache.commons.collections4.CollectionUtils;
import org.apache.commons.lang3.StringUtils;
import org.dalnovan.common.money.Money;
import org.dalnovan.common.payment.PaymentGatewayType;
import org.dalnovan.common.payment.PaymentType;
import org.dalnovan.common.util.BLCMessageUtils;
import org.dalnovan.common.web.BroadleafRequestContext;
import io.lanrara.core.order.domain.CheckoutOrder;
import org.dalnovan.core.order.domain.NullOrderImpl;
import org.dalnovan.core.payment.domain.OrderPayment;
import org.dalnovan.core.pricing.service.exception.PricingException;
import org.dalnovan.core.web.checkout.model.CreditAmountPaymentInfoForm;
import org.dalnovan.core.web.checkout.model.CreditPaymentInfoForm;
import org.dalnovan.core.web.checkout.stage.CheckoutStageType;
import io.lanrara.core.checkout.exception.type.CreditCheckoutErrorType;
import org.dalnovan.core.web.checkout.validator.AbstractCreditFormValidator;
import io.lanrara.core.web.controller.checkout.AbstractCheckoutController;
import io.lanrara.core.web.order.CheckoutState;
import org.dalnovan.profile.web.core.CustomerState;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.ui.Model;
import org.springframework.validation.BindingResult;
import org.springframework.validation.FieldError;
import org.springframework.web.bind.ServletRequestDataBinder;
import org.springframework.web.bind.annotation.InitBinder;
import org.springframework.web.servlet.mvc.support.RedirectAttributes;

public abstract class AbstractCreditCheckoutController extends AbstractCheckoutController {
    @Autowired
    protected CreditTransactionService creditTransactionService;

    /**
     * Multiship options and the payment request DTO are added only for a real checkout; for a
     * NullOrderImpl, only the reference data goes into the model.
     */
    protected void postPopulateCheckoutToModel(HttpServletRequest request, Model model, CheckoutOrder checkout) {
        if (!(checkout instanceof NullOrderImpl)) {
            model.addAttribute("orderMultishipOptions", orderMultishipOptionService
                    .getOrGenerateOrderMultishipOptions(checkout));
            model.addAttribute("paymentRequestDTO", dtoTranslationService.translateOrder(checkout));
        }
        populateModelWithReferenceData(request, model);
    }

    @Override
    @InitBinder
    protected void initBinder(HttpServletRequest request, ServletRequestDataBinder binder) throws Exception {
        super.initBinder(request, binder);
    }

    /**
     * Payment type handled by the subclass; it must match the credit account's type, and it tags
     * the payments that are created and removed here.
     */
    @NotNull
    protected abstract PaymentType getPaymentType();

    /**
     * The private apply step runs only when the validator found no errors, but the remaining total
     * is checked either way, so a checkout already covered by earlier payments also jumps to the
     * review stage.
     */
    protected String applyCreditPayment(HttpServletRequest request, CreditPaymentInfoForm infoForm, AbstractCreditFormValidator validator, Model model, RedirectAttributes redirectAttributes, BindingResult result) {
        CheckoutOrder checkout = CheckoutState.getCheckout();
        validator.validate(infoForm, result, checkout);
        if (!result.hasErrors()) {
            applyCreditPayment(checkout, infoForm, model, result, redirectAttributes);
        }
        Money orderTotalAfterAppliedPayments = checkout.getTotalAfterAppliedPayments();
        // A null total counts as not covered; only an exact zero switches the active stage to
        // review.
        boolean totalCoveredByAppliedPayments = orderTotalAfterAppliedPayments != null && orderTotalAfterAppliedPayments.isZero();
        if (totalCoveredByAppliedPayments) {
            redirectAttributes.addAttribute(ACTIVE_STAGE, CheckoutStageType.REVIEW.getType());
        }
        return getCheckoutPageRedirect(request, redirectAttributes);
    }

    protected String removeCreditPayment(HttpServletRequest request, String accountNumber, Model model, RedirectAttributes redirectAttributes, BindingResult result) {
        CheckoutOrder checkout = CheckoutState.getCheckout();
        // An explicit accountNumber takes priority; when it is null, the request parameter of the
        // same name is used instead.
        accountNumber = StringUtils.defaultString(accountNumber, request.getParameter("accountNumber"));
        try {
            orderService.removePaymentsFromOrder(checkout, getPaymentType(), accountNumber);
            postPopulateCheckoutToModel(request, model, checkout);
        } catch (Exception e) {
            redirectAttributes.addFlashAttribute("creditPaymentResult", false);
            redirectAttributes.addFlashAttribute("errorMsg", CreditCheckoutErrorType.GIFT_CARD_REMOVE_ERROR.getTranslatedType());
        }
        return getCheckoutPageRedirect(request, redirectAttributes);
    }

    private void applyCreditPayment(CheckoutOrder checkoutOrder, CreditPaymentInfoForm infoForm, Model model, BindingResult result, RedirectAttributes redirectAttributes) {
        CreditDTO credit = null;
        try {
            // A CreditOperationException becomes a field error on accountNumber, and the hasErrors
            // checks then stop every later step.
            credit = creditTransactionService.balance(infoForm.getAccountNumber(), CustomerState.getCustomer(), false, new Paging(BroadleafRequestContext.getBroadleafRequestContext().getRequest()));
        } catch (CreditOperationException e) {
            e.printStackTrace();
            result.rejectValue("accountNumber", e.getMessage());
        }
        if (!result.hasErrors()) {
            if (credit == null) {
                result.reject("accountNumber", CreditCheckoutErrorType.INVALID_ACCOUNT_NUMBER.getTranslatedType());
            } else {
                if (!StringUtils.equals(credit.getCreditType().getType(), getPaymentType().getType())) {
                    result.rejectValue("accountNumber", CreditCheckoutErrorType.INVALID_ACCOUNT_NUMBER.getTranslatedType());
                } else {
                    // Without an amount form, the whole balance is offered. An amount form must
                    // ask for at least the minimum limit and at most the balance. For example,
                    // with a balance of 50 and a minimum of 10, a request for 60 fails with
                    // LOW_BALANCE and a request for 5 fails with LOW_MINIMUM_LIMIT.
                    Money amount = credit.getAmount();
                    if (infoForm instanceof CreditAmountPaymentInfoForm) {
                        amount = new Money(((CreditAmountPaymentInfoForm) infoForm).getAmount());
                        if (amount.lessThan(credit.getMinimumLimitAmount())) {
                            result.rejectValue("accountNumber", CreditCheckoutErrorType.LOW_MINIMUM_LIMIT.getTranslatedType());
                        } else if (amount.greaterThan(credit.getAmount())) {
                            result.rejectValue("accountNumber", CreditCheckoutErrorType.LOW_BALANCE.getTranslatedType());
                        }
                    }

                    if (!result.hasErrors()) {
                        // A zero amount, whether from an empty balance or a zero request, is
                        // rejected before any payment is created.
                        if (amount.isZero()) {
                            result.reject("accountNumber", CreditCheckoutErrorType.LOW_BALANCE.getMessageKey());
                        } else {
                            try {
                                Money remain = checkoutOrder.getTotalAfterAppliedPayments();
                                Money subtract;
                                // The payment never exceeds what is still owed: with 30 remaining
                                // and 50 offered the payment is 30, and with 80 remaining it is
                                // 50.
                                if (remain.lessThanOrEqual(amount)) {
                                    subtract = remain;
                                } else {
                                    subtract = amount;
                                }
                                // The capped amount becomes an unconfirmed payment through the
                                // credit gateway, keyed by the account number, and is added to the
                                // checkout before the order is saved.
                                OrderPayment orderPayment = orderPaymentService.createUnconfirmedOrderPayment(getPaymentType(), PaymentGatewayType.CREDIT, subtract, infoForm.getAccountNumber());
                                orderService.addPaymentToOrder(checkoutOrder, orderPayment, null);
                                orderService.save(checkoutOrder, true);
                                redirectAttributes.addFlashAttribute("creditPaymentResult", true);
                            } catch (PricingException e) {
                                result.reject(e.getMessage());
                            }
                        }
                    }
                }
            }
        }
        // Only field errors go into creditPaymentErrors, each with its code resolved to a message.
        // Global errors from reject, such as an unknown account or a zero amount, show up only as
        // creditPaymentResult false.
        if (result.hasErrors()) {
            Map<String, String> fieldErrors = new HashMap<>();
            for (FieldError fieldError : CollectionUtils.emptyIfNull(result.getFieldErrors())) {
                fieldErrors.put(fieldError.getField(), BLCMessageUtils.getMessage(fieldError.getCode()));
            }
            redirectAttributes.addFlashAttribute("creditPaymentErrors", fieldErrors);
            redirectAttributes.addFlashAttribute("creditPaymentResult", false);
        }
    }

}
