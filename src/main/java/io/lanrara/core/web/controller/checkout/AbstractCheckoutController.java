/*
 * Shared checkout controller logic that builds the checkout page for a PlacedOrder, completes
 * payment, and edits checkout options. getCheckout initializes the order, runs the
 * CheckoutPageProcessor proxy hooks in a fixed sequence (process, inspectNextPage,
 * populateCheckoutForm, postProcess), then reloads the order into CheckoutState.
 * processCompleteCheckoutOrderFinalized and processPassthroughCheckout read the order back from
 * CheckoutState, so something must have set it first. The passthrough path replaces earlier
 * payments with one authorize-and-capture payment, saves, then runs the finalize path. Most
 * failures are returned as error DTOs; getCheckout and processCheckoutResult instead throw
 * CheckoutOperationException.
 */
package io.lanrara.core.web.controller.checkout;

import io.lanrara.common.enumeration.EnumType;
import io.lanrara.common.exception.error.ErrorBuilder;
import io.lanrara.common.exception.error.ErrorDTO;
import io.lanrara.common.payment.dto.CheckoutResultDTO;
import io.lanrara.common.util.AddressUtil;
import io.lanrara.common.util.EnumTypeUtil;
import io.lanrara.common.util.ExceptionUtil;
import io.lanrara.common.web.response.Paging;
import io.lanrara.common.workflow.exception.WorkflowErrorType;
import io.lanrara.core.checkout.exception.CheckoutOperationException;
import io.lanrara.core.checkout.exception.type.CheckoutErrorType;
import io.lanrara.core.checkout.service.CheckoutPageService;
import io.lanrara.core.checkout.service.dto.CheckoutAddressDTO;
import io.lanrara.core.checkout.service.dto.CheckoutForm;
import io.lanrara.core.checkout.service.dto.CheckoutOrderItemWrapper;
import io.lanrara.core.checkout.service.dto.CheckoutPageResult;
import io.lanrara.core.checkout.service.dto.ModifyDiscountableDTO;
import io.lanrara.core.checkout.service.dto.ModifyPaymentForm;
import io.lanrara.core.checkout.service.dto.ModifyPaymentResultDTO;
import io.lanrara.core.checkout.service.processor.CheckoutPageProcessor;
import io.lanrara.core.checkout.service.type.CheckoutAddressErrorType;
import io.lanrara.core.checkout.service.type.CheckoutPageType;
import io.lanrara.core.order.domain.PlacedOrder;
import io.lanrara.core.order.service.CartService;
import io.lanrara.core.order.service.OrderTranslateService;
import io.lanrara.core.order.service.dto.PlacedOrderDTO;
import io.lanrara.core.order.service.dto.cart.CartDTO;
import io.lanrara.core.web.controller.order.AbstractPromoController;
import io.lanrara.core.web.order.CheckoutState;

import java.beans.PropertyEditorSupport;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.annotation.Resource;
import javax.servlet.http.HttpServletRequest;

import org.apache.commons.collections4.CollectionUtils;
import org.apache.commons.lang3.BooleanUtils;
import org.apache.commons.lang3.StringUtils;
import org.dalnovan.common.address.domain.Phone;
import org.dalnovan.common.address.domain.PhoneImpl;
import org.dalnovan.common.extension.ExtensionResultHolder;
import org.dalnovan.common.extension.ExtensionResultStatusType;
import org.dalnovan.common.i18n.domain.ISOCountry;
import org.dalnovan.common.i18n.service.ISOService;
import org.dalnovan.common.payment.PaymentGatewayType;
import org.dalnovan.common.payment.PaymentTransactionType;
import org.dalnovan.common.payment.PaymentType;
import org.dalnovan.common.payment.service.PaymentGatewayCheckoutService;
import org.dalnovan.core.order.domain.NullOrderImpl;
import org.dalnovan.core.order.domain.Order;
import org.dalnovan.core.order.service.OrderService;
import org.dalnovan.core.order.service.type.OrderStatusType;
import org.dalnovan.core.payment.domain.OrderPayment;
import org.dalnovan.core.payment.domain.PaymentTransaction;
import org.dalnovan.core.payment.service.OrderPaymentService;
import org.dalnovan.core.pricing.service.exception.PricingException;
import org.dalnovan.profile.core.domain.Customer;
import org.dalnovan.profile.core.domain.CustomerAddress;
import org.dalnovan.profile.core.service.CustomerAddressService;
import org.dalnovan.profile.web.core.CustomerState;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Qualifier;
import org.springframework.retry.support.RetryTemplate;
import org.springframework.validation.BindingResult;
import org.springframework.web.bind.ServletRequestDataBinder;
import org.springframework.web.bind.annotation.InitBinder;

public class AbstractCheckoutController extends AbstractPromoController {

    private static final Logger log = LoggerFactory.getLogger(AbstractCheckoutController.class);
    /**
     * These constants are public so subclasses and views share the same keys and redirect targets;
     * only ANONYMOUS_CHECKOUT and CHECKOUT_COMPLETE_REDIRECT_URL are read in this class.
     */
    public static final String CHECKOUT_HEADER_ERROR = "HEADER_ERROR";
    public static final String CHECKOUT_HEADER_RESULT = "HEADER_RESULT";
    /**
     * Request parameter name checked by checkAnonymous: the parameter only needs to be present, so
     * even an empty value lets a guest continue.
     */
    public static final String ANONYMOUS_CHECKOUT = "ANONYMOUS_CHECKOUT";
    public static final String CHECKOUT_REDIRECT = "CHECKOUT_REDIRECT";
    public static final String CHECKOUT_REDIRECT_URL = "redirect:/checkout";
    /**
     * Attached as the success URL by processCompleteCheckoutOrderFinalized.
     */
    public static final String CHECKOUT_COMPLETE_REDIRECT_URL = "redirect:/checkout/complete";

    @Resource(name = "rcmCheckoutPageService")
    protected CheckoutPageService checkoutPageService;

    @Resource(name = "rcmCartService")
    protected CartService cartService;

    @Resource(name = "blOrderService")
    protected OrderService orderService;

    @Resource(name = "blISOService")
    protected ISOService isoService;

    @Resource(name =  "rcmCheckoutProcessor")
    protected CheckoutPageProcessor checkoutPageProcessor;

    /**
     * Optional bean that may be null; initiateCheckout and the invalidation loop in
     * processPassthroughCheckout check for null before calling it.
     */
    @Autowired(required = false)
    @Qualifier("blPaymentGatewayCheckoutService")
    protected PaymentGatewayCheckoutService paymentGatewayCheckoutService;

    @Resource(name = "blOrderPaymentService")
    protected OrderPaymentService orderPaymentService;

    @Resource(name = "blCustomerAddressService")
    protected CustomerAddressService customerAddressService;

    @Resource(name = "rcmOrderTranslateService")
    protected OrderTranslateService orderTranslateService;

    @Resource(name = "rcmRetryTemplate")
    protected RetryTemplate retryTemplate;

    /**
     * Builds the page result. Later steps are skipped once bindingResult has errors, but form
     * population, reload and postProcess always run.
     */
    public CheckoutPageResult getCheckout(HttpServletRequest request, CheckoutOrderItemWrapper checkoutOperationRequest, CheckoutForm checkoutForm
                                        , BindingResult bindingResult, Customer customer) throws CheckoutOperationException {
        // Runs before any order is initialized, so a guest who is refused creates no checkout
        // order.
        checkAnonymous(request);
        PlacedOrder checkout = checkoutPageService.initializeCheckoutOrder(request, customer, checkoutForm.getOrderId(), checkoutOperationRequest);

        CheckoutPageResult result = getCheckoutPageResult(request, checkoutForm, checkout);

        // A non-orderable cart is recorded as a global binding error, which causes processing and
        // next-page selection below to be skipped.
        if(!result.getCheckoutOrder().isOrderable()) {
            bindingResult.reject(CheckoutErrorType.NOT_ORDERABLE_ITEM.getTranslatedType());
            result.setError(new ErrorDTO(CheckoutErrorType.NOT_ORDERABLE_ITEM));
        }

        if(!bindingResult.hasErrors()) {
            checkoutPageProcessor.getProxy().process(request, result, bindingResult);
        }

        if(!bindingResult.hasErrors()) {
            ExtensionResultHolder<CheckoutPageType> erh = new ExtensionResultHolder();
            ExtensionResultStatusType statusType = checkoutPageProcessor.getProxy().inspectNextPage(result, checkout, erh);
            // Falls back to the form's own next-page step when no extension handled the call or
            // none chose a page.
            if(statusType.equals(ExtensionResultStatusType.NOT_HANDLED) || erh.getResult() == null) {
                result.getCheckoutForm().setNextPage();
            } else {
                result.getCheckoutForm().setPage(erh.getResult());
            }
        }

        // The holder starts out holding the current result; result is reassigned from it only when
        // populateCheckoutForm reports that it handled the call.
        ExtensionResultHolder<CheckoutPageResult> resultHolder = (new ExtensionResultHolder()).withResult(result);
        ExtensionResultStatusType statusType = checkoutPageProcessor.getProxy().populateCheckoutForm(request, result, bindingResult);
        if(!statusType.equals(ExtensionResultStatusType.NOT_HANDLED)) {
            result = resultHolder.getResult();
        }

        // Reloads by id so that CheckoutState and the total reflect anything the processor hooks
        // saved; the cast requires the order to be a PlacedOrder.
        checkout = (PlacedOrder) orderService.findOrderById(result.getOrderId());
        CheckoutState.setCheckout(checkout);
        result.setTotalAfterAppliedPayments(checkout.getTotalAfterAppliedPayments());
        checkoutPageProcessor.getProxy().postProcess(request, result);
        return result;
    }

    /**
     * Registers field-specific editors so submitted address text binds to domain objects instead
     * of failing type conversion.
     */
    @InitBinder
    protected void initBinder(final HttpServletRequest request, final ServletRequestDataBinder binder) throws Exception {
        // convert country text to Country
        binder.registerCustomEditor(ISOCountry.class, "address.isoCountryAlpha2", new PropertyEditorSupport() {
            @Override
            public void setAsText(final String text) {
                // Empty text clears the country; otherwise the value is whatever the ISO service
                // returns for the alpha-2 code.
                if (StringUtils.isNotEmpty(text)) {
                    ISOCountry isoCountry = isoService.findISOCountryByAlpha2Code(text);
                    setValue(isoCountry);
                } else {
                    setValue(null);
                }
            }
        });

        // Each of the three phone fields gets its own editor. Text is wrapped in a new PhoneImpl
        // without validation, so empty input still yields a Phone.
        for (final String fieldName : Arrays.asList("address.phonePrimary", "address.phoneSecondary", "address.phoneFax")) {
            binder.registerCustomEditor(Phone.class, fieldName, new PropertyEditorSupport() {
                @Override
                public void setAsText(final String text) {
                    final Phone phone = new PhoneImpl();
                    phone.setPhoneNumber(text);
                    setValue(phone);
                }
            });
        }
    }

    /**
     * Mutates the given form by setting its page and order id, and stores that same form object in
     * the result.
     */
    protected CheckoutPageResult getCheckoutPageResult(HttpServletRequest request, CheckoutForm checkoutForm, PlacedOrder checkout) {
        CartDTO checkoutDTO = cartService.parseCart(checkout);
        CheckoutPageType checkoutPageType = checkoutPageService.getCurrentCheckoutPage(request, checkout, checkoutForm);
        checkoutForm.setPage(checkoutPageType);
        checkoutForm.setOrderId(checkout.getId());

        CheckoutPageResult result = new CheckoutPageResult();
        result.setOrderId(checkout.getId());
        result.setCheckoutOrder(checkoutDTO);
        result.setCheckoutForm(checkoutForm);
        result.setDiscountable(checkout.getDiscountable());

        return result;

    }

    /**
     * Converts a CheckoutOperationException into a result DTO that carries the error and the
     * form's order id, so callers never see the exception.
     */
    public ModifyPaymentResultDTO modifyUnconfirmedPaymentAmount(ModifyPaymentForm modifyPaymentForm, Customer customer) {
        try {
            return checkoutPageService.modifyUnconfirmedPaymentAmountToOrder(modifyPaymentForm, customer);
        } catch (CheckoutOperationException e) {
            return new ModifyPaymentResultDTO(new ErrorDTO(e), modifyPaymentForm.getOrderId());
        }
    }

    /**
     * Only a submitted PlacedOrder with a non-blank order number is translated. IN_PROCESS gives
     * ERROR_DURING_CHECKOUT_PROCESS, and every other case gives INVALID_ORDER_STATUS, including a
     * missing order or a submitted order with a blank number.
     */
    protected PlacedOrderDTO processCheckoutResult(Long orderId) throws CheckoutOperationException {

        Order order = orderService.findOrderById(orderId, true);
        String orderNumber = order != null ? order.getOrderNumber() : null;
        OrderStatusType orderStatusType = order != null ? order.getStatus() : null;

        if(order != null && order instanceof PlacedOrder && OrderStatusType.SUBMITTED.equals(orderStatusType) && StringUtils.isNotBlank(orderNumber)) {
            PlacedOrder placedOrder = (PlacedOrder) order;
            return orderTranslateService.translatePlacedOrder(placedOrder, false);
        } else if(order != null && OrderStatusType.IN_PROCESS.equals(orderStatusType)) {
            throw new CheckoutOperationException(CheckoutErrorType.ERROR_DURING_CHECKOUT_PROCESS);
        } else {
            throw new CheckoutOperationException(CheckoutErrorType.INVALID_ORDER_STATUS);
        }
    }

    /**
     * Translates the order whatever its status and always attaches INVALID_ORDER_STATUS. The cast
     * has no type check, so a non-PlacedOrder order fails here.
     */
    public PlacedOrderDTO processCheckoutResultRecover(Long orderId) {
        log.info("recover triggered");
        Order order = orderService.findOrderById(orderId);
        PlacedOrder placedOrder = (PlacedOrder) order;
        PlacedOrderDTO result = orderTranslateService.translatePlacedOrder(placedOrder, false);
        result.withError(new ErrorDTO(CheckoutErrorType.INVALID_ORDER_STATUS));
        return result;
    }

    /**
     * Returns a NO_ORDER error when either the gateway service is absent or the order id is null.
     */
    protected CheckoutResultDTO initiateCheckout(Long orderId, String paymentConfigAlias, PaymentType paymentType) {
        if(paymentGatewayCheckoutService != null && orderId != null) {
            return paymentGatewayCheckoutService.initiateCheckout(orderId, paymentConfigAlias, paymentType);
        }
        return (new CheckoutResultDTO()).withError(ErrorBuilder.getError(WorkflowErrorType.NO_ORDER));
    }

    /**
     * Treats a NullOrderImpl in CheckoutState the same as no checkout.
     */
    public CheckoutResultDTO processCompleteCheckoutOrderFinalized(HttpServletRequest request) {
        PlacedOrder checkout = CheckoutState.getCheckout();
        CheckoutResultDTO dto;
        if(checkout != null && !(checkout instanceof NullOrderImpl)) {
            // The type comes from the "paymentType" parameter; a missing or unknown value becomes
            // null.
            PaymentType paymentType = getPaymentTypeFromRequest(request);
            String paymentConfigAlias = request.getParameter("paymentConfigAlias");
            dto = initiateCheckout(checkout.getId(), paymentConfigAlias, paymentType);
            // The success URL is attached to whatever initiateCheckout returned, including its
            // NO_ORDER error result.
            dto.withSuccessUrl(CHECKOUT_COMPLETE_REDIRECT_URL);
        } else {
            dto = (new CheckoutResultDTO()).withError(ErrorBuilder.getError(WorkflowErrorType.NO_ORDER));
        }

        return dto;
    }

    /**
     * Reads the order from CheckoutState without a null check, so a checkout must already be in
     * state.
     */
    public CheckoutResultDTO processPassthroughCheckout(HttpServletRequest request, PaymentType paymentType) {
        PlacedOrder checkout = CheckoutState.getCheckout();
        List<OrderPayment> paymentsToInvalidate = new ArrayList<>();
        // An active payment is invalidated when it has no transactions. It is also invalidated
        // when it has a transaction that is not UNCONFIRMED; it is added once for each such
        // transaction. Inactive payments are left alone.
        for(OrderPayment payment : CollectionUtils.emptyIfNull(checkout.getPayments())) {
            if (payment.isActive()) {
                if (payment.getTransactions() == null || payment.getTransactions().isEmpty()) {
                    paymentsToInvalidate.add(payment);
                } else {
                    for(PaymentTransaction transaction : payment.getTransactions()) {
                        if (!PaymentTransactionType.UNCONFIRMED.equals(transaction.getType())) {
                            paymentsToInvalidate.add(payment);
                        }
                    }
                }
            }
        }

        // Removal happens in a second loop so the payments collection is not changed while the
        // first loop iterates it. Removal from the order runs even when there is no gateway
        // service to mark the payment invalid.
        for(OrderPayment payment : paymentsToInvalidate) {
            checkout.getPayments().remove(payment);
            if(paymentGatewayCheckoutService != null) {
                paymentGatewayCheckoutService.markPaymentAsInvalid(payment.getId());
            }
        }

        // The payment and transaction amounts are read after the invalidated payments have been
        // removed.
        OrderPayment passthroughPayment = orderPaymentService.create();
        passthroughPayment.setType(paymentType);
        passthroughPayment.setPaymentGatewayType(PaymentGatewayType.PASSTHROUGH);
        passthroughPayment.setAmount(checkout.getTotalAfterAppliedPayments());
        passthroughPayment.setOrder(checkout);

        PaymentTransaction transaction = orderPaymentService.createTransaction();
        transaction.setAmount(checkout.getTotalAfterAppliedPayments());
        transaction.setRawResponse("Passthrough Payment");
        transaction.setSuccess(true);
        transaction.setType(PaymentTransactionType.AUTHORIZE_AND_CAPTURE);
        // Records the requested payment type string on the transaction, because the gateway type
        // itself is only PASSTHROUGH.
        transaction.getAdditionalFields().put("PASSTHROUGH_PAYMENT_TYPE", paymentType.getType());
        transaction.setOrderPayment(passthroughPayment);
        passthroughPayment.addTransaction(transaction);

        // The payment is linked both ways (setOrder above and addPaymentToOrder here) before the
        // save.
        orderService.addPaymentToOrder(checkout, passthroughPayment, null);

        // Saving comes before finalizing because finalizing reads the order back from
        // CheckoutState. Any exception from either step is returned as an error DTO with its
        // message as the detail.
        try {
            orderService.save(checkout, true);
            return processCompleteCheckoutOrderFinalized(request);
        } catch (Exception e) {
            ExceptionUtil.printStackTrace(e);
            CheckoutResultDTO result = (new CheckoutResultDTO()).withError(new ErrorDTO(e));
            result.getError().setDetailMessage(e.getMessage());
            return result;
        }

    }

    /**
     * Missing or unrecognized values map to null through the default argument.
     */
    private PaymentType getPaymentTypeFromRequest(HttpServletRequest request) {
        String type = request.getParameter("paymentType");
        return EnumTypeUtil.getEnumType(PaymentType.class, type, null);
    }

    /**
     * Applies only when no checkout is in state and the current customer is not an active user.
     * Without the ANONYMOUS_CHECKOUT parameter, the service setting chooses between requiring
     * login and asking the guest to confirm anonymous checkout.
     */
    private void checkAnonymous(HttpServletRequest request) throws CheckoutOperationException {
        if(CheckoutState.getCheckout() == null && !CustomerState.getCustomer().isActiveUser()) {
            if(request.getParameter(ANONYMOUS_CHECKOUT) == null) {
                if(checkoutPageService.needLoginToCheckout()) {
                    throw new CheckoutOperationException(CheckoutErrorType.NEED_LOGIN_CHECKOUT);
                } else {
                    throw new CheckoutOperationException(CheckoutErrorType.CHECK_ANONYMOUS_REQUIRED);
                }
            }
        }
    }

    /**
     * Returns a NO_CUSTOMER error for a null customer; otherwise it maps each active address on
     * the requested page to a DTO carrying its address name. A null list yields an empty DTO.
     */
    public CheckoutAddressDTO getCheckoutAddress(HttpServletRequest request, Customer customer, Paging paging) {
        if(customer == null) {
            return new CheckoutAddressDTO().withError(new ErrorDTO(CheckoutAddressErrorType.NO_CUSTOMER));
        }

        List<CustomerAddress> addresses = customerAddressService.readActiveCustomerAddressesByCustomerId(customer.getId(), paging);
        CheckoutAddressDTO dto = new CheckoutAddressDTO();
        for(CustomerAddress address : CollectionUtils.emptyIfNull(addresses)) {
            dto.addAddress(AddressUtil.getAddressDTO(address.getAddress()).withAddressName(address.getAddressName()));
        }

        return dto;
    }

    /**
     * Checks run in order: the order exists, the customer owns it, its status is CHECKOUT or
     * IN_PROCESS, and the service allows the change. The first failure returns its error without
     * changing anything.
     */
    protected ModifyDiscountableDTO modifyCheckoutDiscountable(Order order, Customer customer, Boolean discountable) {
        if(order == null) {
            return new ModifyDiscountableDTO().withError(new ErrorDTO(CheckoutErrorType.NULL_CHECKOUT_ORDER));
        }

        // Calls equals on the order's customer, so an order with no customer fails here rather
        // than returning an error.
        if(!order.getCustomer().equals(customer)) {
            return new ModifyDiscountableDTO().withError(new ErrorDTO(CheckoutErrorType.CUSTOMER_IS_NOT_OWNER));
        }

        if(!EnumTypeUtil.contains(order.getStatus(),
                new EnumType[]{OrderStatusType.CHECKOUT, OrderStatusType.IN_PROCESS})) {
            return new ModifyDiscountableDTO().withError(new ErrorDTO(CheckoutErrorType.INVALID_ORDER_STATUS));
        }

        boolean modifiable = checkoutPageService.isAllowedModifyOrderAdjustable(order);
        if(!modifiable) {
            return new ModifyDiscountableDTO().withError(new ErrorDTO(CheckoutErrorType.NOT_ALLOWED_MODIFY_DISCOUNTABLE));
        }

        // A null flag is treated as false.
        discountable = BooleanUtils.toBooleanDefaultIfNull(discountable, false);
        order.setDiscountable(discountable);

        try {
            // The order is pre-processed and saved before CheckoutState is refreshed, then
            // post-processed. The returned id comes from the post-processed order; a
            // PricingException from these steps is returned as an error.
            order = checkoutPageService.preProcessModifyOrderAdjustable(order, discountable);
            orderService.save(order, true);
            if(order instanceof PlacedOrder) {
                CheckoutState.setCheckout((PlacedOrder) order);
            }
            order = checkoutPageService.postProcessModifyOrderAdjustable(order, discountable);
            return new ModifyDiscountableDTO().withOrderId(order.getId()).withDiscountable(discountable);
        } catch (PricingException e) {
            ExceptionUtil.printStackTrace(e);
            return new ModifyDiscountableDTO().withError(new ErrorDTO(e));
        }

    }

}
