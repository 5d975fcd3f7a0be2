/*
 * Drives the checkout page flow: it resolves or creates the customer's checkout order, works out
 * which step page to show, gates and runs changes to an order's discountable flag, and changes the
 * amount of an unconfirmed partial payment. The current checkout is shared through CheckoutState.
 * getValidCheckoutState reads, replaces or clears it, and postProcessModifyOrderAdjustable
 * replaces it when an extension swaps the order. Extension hooks can create the checkout order and
 * can veto or replace discountable changes. A NOT_HANDLED status from a hook keeps the default
 * behaviour.
 */
package io.lanrara.core.checkout.service;

import io.lanrara.common.enumeration.EnumType;
import io.lanrara.common.exception.error.ErrorDTO;
import io.lanrara.common.util.EnumTypeUtil;
import io.lanrara.core.checkout.exception.CheckoutOperationException;
import io.lanrara.core.checkout.exception.type.CheckoutErrorType;
import io.lanrara.core.checkout.service.dto.CheckoutForm;
import io.lanrara.core.checkout.service.dto.CheckoutOrderItemWrapper;
import io.lanrara.core.checkout.service.dto.ModifyPaymentForm;
import io.lanrara.core.checkout.service.dto.ModifyPaymentResultDTO;
import io.lanrara.core.checkout.service.extension.CheckoutPageExtensionManager;
import io.lanrara.core.checkout.service.type.CheckoutPageType;
import io.lanrara.core.credit.domain.type.CreditOperationErrorType;
import io.lanrara.core.credit.exception.CreditOperationException;
import io.lanrara.core.order.domain.CheckoutOrder;
import io.lanrara.core.order.domain.ExchangeOrder;
import io.lanrara.core.order.domain.PlacedOrder;
import io.lanrara.core.order.service.type.ExchangeOrderStatusType;
import io.lanrara.core.web.order.CheckoutState;
import io.lanrara.core.webhook.event.WebhookCoreEvent;
import io.lanrara.core.webhook.event.type.OrderEndpointType;
import io.lanrara.profile.web.core.service.CustomerStateRefreshService;

import javax.annotation.Resource;
import javax.servlet.http.HttpServletRequest;

import org.apache.commons.collections4.CollectionUtils;
import org.apache.commons.lang3.BooleanUtils;
import org.apache.commons.lang3.StringUtils;
import org.dalnovan.common.extension.ExtensionResultHolder;
import org.dalnovan.common.extension.ExtensionResultStatusType;
import org.dalnovan.common.money.Money;
import org.dalnovan.common.payment.PaymentTransactionType;
import org.dalnovan.core.offer.service.OfferService;
import org.dalnovan.core.order.domain.FulfillmentGroup;
import org.dalnovan.core.order.domain.Order;
import org.dalnovan.core.order.service.FulfillmentGroupService;
import org.dalnovan.core.order.service.OrderService;
import org.dalnovan.core.order.service.type.OrderStatusType;
import org.dalnovan.core.payment.domain.OrderPayment;
import org.dalnovan.core.payment.domain.PaymentTransaction;
import org.dalnovan.core.payment.service.OrderPaymentService;
import org.dalnovan.profile.core.domain.Customer;
import org.dalnovan.profile.core.service.CustomerService;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;

@Service("rcmCheckoutPageService")
public class CheckoutPageServiceImpl implements CheckoutPageService {

    private static final Logger log = LoggerFactory.getLogger(CheckoutPageServiceImpl.class);

    @Resource(name = "blOrderService")
    protected OrderService orderService;

    @Resource(name = "blOfferService")
    protected OfferService offerService;

    @Resource(name = "blCustomerService")
    protected CustomerService customerService;

    @Resource(name = "rcmCustomerStateRefreshService")
    protected CustomerStateRefreshService customerStateRefreshService;

    @Resource(name = "blFulfillmentGroupService")
    protected FulfillmentGroupService fulfillmentGroupService;

    @Resource(name = "blOrderPaymentService")
    protected OrderPaymentService orderPaymentService;

    @Resource(name = "rcmCheckoutProcessService")
    protected CheckoutProcessService checkoutProcessService;

    /**
     * Defaults to false when the property is not set; the same applies to useCustomerDiscountable
     * below.
     */
    @Value("${platform.config.checkout.need.login:false}")
    protected Boolean needLoginToCheckout;

    @Value("${platform.config.profile.core.use.discountable:false}")
    protected Boolean useCustomerDiscountable;

    /**
     * Every extension hook in this class is called through getProxy(), and its returned status
     * decides whether the holder's result is used.
     */
    @Resource(name = "rcmCheckoutPageExtensionManager")
    protected CheckoutPageExtensionManager extensionManager;

    /**
     * Runs in the rcmTransactionManager transaction and rolls back when any of the checks below
     * throws CheckoutOperationException.
     */
    @Override
    @Transactional(value = "rcmTransactionManager", rollbackFor = CheckoutOperationException.class)
    public PlacedOrder initializeCheckoutOrder(HttpServletRequest request, Customer customer, Long orderId, CheckoutOrderItemWrapper checkoutOrderItemWrapper) throws CheckoutOperationException {
        // Null here means no checkout is held and none was loaded for orderId, or a direct
        // checkout cleared the held one; both cases fall through to creation.
        PlacedOrder checkout = getValidCheckoutState(customer, orderId, checkoutOrderItemWrapper);
        if (checkout == null) {
            ExtensionResultHolder<PlacedOrder> erh = new ExtensionResultHolder();
            ExtensionResultStatusType statusType = this.extensionManager.getProxy().createCheckoutOrderIfAvailable(request, checkoutOrderItemWrapper, erh);
            // Any status other than NOT_HANDLED takes the holder's result, which may still be null
            // and is then caught by the next check; the checkout-started webhook is raised only on
            // this creation path.
            if (!statusType.equals(ExtensionResultStatusType.NOT_HANDLED)) {
                checkout = erh.getResult();
                WebhookCoreEvent.event(OrderEndpointType.ORDER_CHECKOUT_STARTED, checkout).raise();
            }
        }

        if (checkout == null) {
            throw new CheckoutOperationException(CheckoutErrorType.NULL_CHECKOUT_ORDER);
        }

        // Checked again because an order made by an extension, or one already held in
        // CheckoutState, has not passed the owner check in getValidCheckoutState.
        if (!checkout.getCustomer().equals(customer)) {
            throw new CheckoutOperationException(CheckoutErrorType.CUSTOMER_IS_NOT_OWNER);
        }

        return checkout;
    }

    /**
     * Resolves the checkout in three steps: switch to orderId when it differs from the held
     * checkout, apply the wrapper's direct-checkout or exchange-order request, then return
     * whatever CheckoutState finally holds.
     */
    protected PlacedOrder getValidCheckoutState(Customer customer, Long orderId, CheckoutOrderItemWrapper checkoutOrderItemWrapper) throws CheckoutOperationException {
        PlacedOrder checkoutOrder = CheckoutState.getCheckout();
        // A held checkout with the same id is reused without reloading; for example, held id 7
        // with orderId 7 skips the lookup, while orderId 8 loads order 8.
        if (orderId != null && (checkoutOrder == null || !checkoutOrder.getId().equals(orderId))) {
            // 넘어온 체크아웃이 null 이 아니라면
            Order order = this.orderService.findOrderById(orderId, true); // bypass the cache
            // A missing order and a non-PlacedOrder both give NO_CHECKOUT_ORDER, unlike the
            // NULL_CHECKOUT_ORDER used when creation yields nothing.
            if (order == null || !(order instanceof PlacedOrder)) {
                throw new CheckoutOperationException(CheckoutErrorType.NO_CHECKOUT_ORDER);
            }
            // Exchange orders must be EXCHANGE_READY and all other placed orders IN_PROCESS; any
            // other status throws INVALID_ORDER_STATUS.
            if (order instanceof ExchangeOrder) {
                if (!order.getStatus().equals(OrderStatusType.EXCHANGE_READY)) {
                    throw new CheckoutOperationException(CheckoutErrorType.INVALID_ORDER_STATUS);
                }
            } else {
                if (!order.getStatus().equals(OrderStatusType.IN_PROCESS)) {
                    throw new CheckoutOperationException(CheckoutErrorType.INVALID_ORDER_STATUS);
                }
            }

            if (!order.getCustomer().equals(customer)) {
                throw new CheckoutOperationException(CheckoutErrorType.CUSTOMER_IS_NOT_OWNER);
            }

            checkoutOrder = (PlacedOrder) order;
            // The loaded order becomes the held checkout before the wrapper is examined, so a
            // direct checkout below still clears it.
            CheckoutState.setCheckout((PlacedOrder) order);
        }

        if (checkoutOrderItemWrapper != null) {
            // Clearing the held checkout makes this method return null, which sends
            // initializeCheckoutOrder down the creation path.
            if (checkoutOrderItemWrapper.isDirectCheckout()) {
                // 다이렉트 체크아웃이지만 이미 체크아웃이 있다면 제거하고 다시 생성함
                if (checkoutOrder != null) {
                    CheckoutState.setCheckout(null);
                }
            } else if (checkoutOrderItemWrapper.getExchangeOrderId() != null) {
                // Uses the findOrderById overload without the cache-bypass flag; a non-exchange
                // order or a status other than PAYMENT_REQUIRED leaves CheckoutState unchanged and
                // raises no error.
                Order order = orderService.findOrderById(checkoutOrderItemWrapper.getExchangeOrderId());
                if (order instanceof ExchangeOrder) {
                    if (((ExchangeOrder) order).getExchangeOrderStatusType().equals(ExchangeOrderStatusType.PAYMENT_REQUIRED)) {
                        CheckoutState.setCheckout((ExchangeOrder) order);
                    }
                }
            }
        }

        // Read back from CheckoutState rather than checkoutOrder, so the clear or exchange-order
        // switch above is reflected.
        return CheckoutState.getCheckout();
    }

    /**
     * Without a page in the form, the steps run in order: order info, then shipping or
     * fulfillment, then order review when nothing is left to pay.
     */
    @Override
    public CheckoutPageType getCurrentCheckoutPage(HttpServletRequest request, PlacedOrder checkout, CheckoutForm checkoutForm) {
        // checkoutForm must not be null; its page is read first but only used at the end.
        CheckoutPageType candidatePageType = checkoutForm.getPage();
        // 주문 정보 페이지 확인
        CheckoutPageType page = inspectOrderForm(checkout);
        // inspectOrderForm returns null only for a blank order name, so that case stops on
        // ORDER_INFO; with a filled name its ORDER_INFO result is overwritten by the next step.
        if (page == null) {
            return CheckoutPageType.ORDER_INFO;
        }

        // 배송 정보 or 픽업 정보 페이지 확인
        page = inspectShippingOrFulfillmentForm(checkout);

        // 결제 페이지 확인 getTotalAfterAppliedPayments()
        page = inspectPaymentForm(checkout, page);

        // 결제 페이지와 candidate 가 다르다면 candidate 반환하도록 수정(checkout-form)
        if (candidatePageType != null && !page.equals(candidatePageType)) {
            // A non-null form page always wins: it is returned when it differs from the computed
            // page, and otherwise it equals the page that is returned.
            return candidatePageType;
        } else
            return page;
    }

    /**
     * A null remaining total keeps the given page; only an exact zero moves to ORDER_REVIEW, for
     * example a 10,000 total with 10,000 already applied.
     */
    protected CheckoutPageType inspectPaymentForm(PlacedOrder checkout, CheckoutPageType page) {
        Money money = checkout.getTotalAfterAppliedPayments();
        return money == null ? page : (money.isZero() ? CheckoutPageType.ORDER_REVIEW : page);
    }

    protected CheckoutPageType inspectOrderForm(PlacedOrder checkout) {
        return StringUtils.isNotBlank(checkout.getName()) ? CheckoutPageType.ORDER_INFO : null;
    }

    protected CheckoutPageType inspectShippingOrFulfillmentForm(PlacedOrder checkout) {
        CheckoutPageType pageType = CheckoutPageType.FULFILLMENT_INFO;
        for (FulfillmentGroup fg : checkout.getFulfillmentGroups()) {
            if (fg.getType().isShippable()) {
                if (fg.getAddress() == null || fg.getAddress().getAddressLine1() == null || StringUtils.isEmpty(fg.getFulfillmentMessage())) {
                    return CheckoutPageType.SHIPPING_INFO;
                } else {
                    pageType = CheckoutPageType.SHIPPING_INFO.getNext();
                }
            }
        }

        // Pickup groups are checked only while the result is still FULFILLMENT_INFO; with no
        // fulfillment groups at all, FULFILLMENT_INFO is returned.
        if (pageType.equals(CheckoutPageType.FULFILLMENT_INFO)) {
            for (FulfillmentGroup fg : checkout.getFulfillmentGroups()) {
                if (!fg.getType().isShippable()) {
                    // A non-shippable group not tied to an explicit location, or one with no
                    // pickup location id, keeps the customer on FULFILLMENT_INFO.
                    if (!fg.getType().isExplicitLocation()) {
                        return CheckoutPageType.FULFILLMENT_INFO;
                    }
                    if (fg.getPickupLocationId() == null) {
                        return CheckoutPageType.FULFILLMENT_INFO;
                    } else {
                        pageType = CheckoutPageType.FULFILLMENT_INFO.getNext();
                    }
                }
            }
        }

        return pageType;
    }

    @Override
    public Boolean needLoginToCheckout() {
        // A null property value is treated as false.
        return BooleanUtils.toBoolean(needLoginToCheckout);
    }

    @Override
    public boolean isAllowedModifyOrderAdjustable(final Order order) {
        // Exchange orders and orders outside IN_PROCESS and CHECKOUT are refused before any
        // extension is asked.
        if (!isAllowedModifyOrderAdjustableOrder(order)) {
            return false;
        }

        ExtensionResultHolder<Boolean> result = new ExtensionResultHolder<>();
        // The change is denied only when the result holder carries false. A null result allows
        // it.
        ExtensionResultStatusType status = this.extensionManager.getProxy().isAllowedModifyDiscountable(order, result);
        if (status.equals(ExtensionResultStatusType.NOT_HANDLED)) {
            if (result.getResult() == null) {
                return true;
            } else {
                return result.getResult();
            }
        } else {
            return !Boolean.FALSE.equals(result.getResult());
        }
    }

    @Override
    public Order preProcessModifyOrderAdjustable(Order order, Boolean discountable) {
        try {
            // Customer discountable is stored only when the discountable property is on; the saved
            // customer, not the original, is passed to the state refresh.
            if (getUseCustomerDiscountable()) {
                Customer customer = order.getCustomer();
                customer.setDiscountable(discountable);
                customer = customerService.saveCustomer(customer);
                customerStateRefreshService.refresh(customer);
            }

            this.extensionManager.getProxy().preProcessModifyOrderAdjustable(order, discountable);
        } catch (Exception e) {
            // Any exception from the save, refresh or extension is only logged, so the caller
            // always gets the same order back.
            log.error(new ErrorDTO(e).getMessage());
        }
        return order;
    }

    /**
     * Returns the original order unless an extension reports handled with a non-null replacement.
     * In that case the replacement becomes the held checkout if it is a CheckoutOrder, the
     * original is deleted, and the replacement is returned.
     */
    @Override
    public Order postProcessModifyOrderAdjustable(Order order, Boolean discountable) {
        try {
            ExtensionResultHolder<Order> erh = new ExtensionResultHolder<>();
            ExtensionResultStatusType status = this.extensionManager.getProxy().postProcessModifyOrderAdjustable(order, discountable, erh);
            if (status.equals(ExtensionResultStatusType.NOT_HANDLED) || erh.getResult() == null) {
                // 원본 그대로 반환
                return order;
            } else {
                Order newOrder = erh.getResult();
                if (newOrder instanceof CheckoutOrder) {
                    CheckoutState.setCheckout((PlacedOrder) newOrder);
                }
                // 기존 order 제거함
                orderService.deleteOrder(order);
                return newOrder;
            }
        } catch (Exception e) {
            log.error(new ErrorDTO(e).getMessage());
            // On any exception the original order is returned, so the caller never receives null.
            return order;
        }
    }

    /**
     * Changes the amount of one active payment of the requested type on a CHECKOUT-status order
     * owned by the customer; a zero or missing amount removes that payment instead.
     */
    @Override
    @Transactional(value = "rcmTransactionManager")
    public ModifyPaymentResultDTO modifyUnconfirmedPaymentAmountToOrder(ModifyPaymentForm modifyPaymentForm, Customer customer) throws CheckoutOperationException {
        // Each check throws its own CheckoutErrorType, so a missing form, order id or payment type
        // is reported before the order is loaded.
        if (modifyPaymentForm == null || modifyPaymentForm.getOrderId() == null) {
            throw new CheckoutOperationException(CheckoutErrorType.NO_CHECKOUT_ORDER);
        }

        if (modifyPaymentForm.getPaymentType() == null) {
            throw new CheckoutOperationException(CheckoutErrorType.PAYMENT_TYPE_REQUIRED);
        }

        Order order = orderService.findOrderById(modifyPaymentForm.getOrderId());

        if (order == null || !(order instanceof PlacedOrder)) {
            throw new CheckoutOperationException(CheckoutErrorType.NULL_CHECKOUT_ORDER);
        }
        if (!order.getCustomer().equals(customer)) {
            throw new CheckoutOperationException(CheckoutErrorType.CUSTOMER_IS_NOT_OWNER);
        }

        // Only CHECKOUT status is accepted here, unlike the IN_PROCESS status that
        // getValidCheckoutState requires for ordinary orders.
        if (!EnumTypeUtil.equals(order.getStatus(), OrderStatusType.CHECKOUT)) {
            throw new CheckoutOperationException(CheckoutErrorType.INVALID_ORDER_STATUS);
        }

        if (CollectionUtils.isEmpty(order.getPayments())) {
            throw new CheckoutOperationException(CheckoutErrorType.NO_PAYMENT_TO_ORDER);
        }

        // A missing amount becomes zero, which selects the delete path below.
        if (modifyPaymentForm.getAmount() == null) {
            modifyPaymentForm.setAmount(Money.zero());
        }

        boolean deleteProcess = modifyPaymentForm.getAmount().isZero();
        boolean skipProcess = false;
        OrderPayment payment = null;
        // Only the first active payment of the matching type is used; when its amount already
        // equals the request, nothing changes and a plain success result is returned.
        for (OrderPayment pay : order.getPayments()) {
            if (pay.isActive() && EnumTypeUtil.equals(pay.getType(), modifyPaymentForm.getPaymentType())) {
                payment = pay;
                skipProcess = pay.getAmount().equals(modifyPaymentForm.getAmount());
                break;
            }
        }

        if (payment == null) {
            throw new CheckoutOperationException(CheckoutErrorType.NO_TARGET_PAYMENT_TO_ORDER);
        }

        if (!skipProcess) {
            if (deleteProcess) {
                // Removal uses the payment's type and reference number, so no amount is written on
                // this path.
                orderService.removePaymentsFromOrder(order, payment.getType(), payment.getReferenceNumber());
            } else {
                // Lowering the amount skips the balance check, while raising it compares the full
                // requested amount with the balance; for example, 5,000 raised to 8,000 with a
                // balance of 6,000 fails because 6,000 is less than 8,000.
                boolean subtractProcess = payment.getAmount().greaterThan(modifyPaymentForm.getAmount());
                if (!subtractProcess) {
                    // 크레딧이 addition 일경우 잔고 확인해서 없으면 에러 반환
                    try {
                        Money recentAmount = checkoutProcessService.getBalance(modifyPaymentForm.getPaymentType(), customer);
                        if (recentAmount.lessThan(modifyPaymentForm.getAmount())) {
                            throw new CreditOperationException(CreditOperationErrorType.LOW_BALANCE);
                        }
                    } catch (CreditOperationException e) {
                        // Balance failures, including a CreditOperationException thrown by
                        // getBalance itself, come back as an error result instead of an exception.
                        return new ModifyPaymentResultDTO(new ErrorDTO(e), modifyPaymentForm.getOrderId());
                    }
                }

                // 부분결제 금액을 변경함
                for (PaymentTransaction transaction : payment.getTransactions()) {
                    // Each active UNCONFIRMED transaction of the payment gets the new amount;
                    // other transactions keep theirs.
                    if (transaction.isActive() && transaction.getType().equals(PaymentTransactionType.UNCONFIRMED)) {
                        // transaction 에서 amount 값을 변경해야함
                        transaction.setAmount(modifyPaymentForm.getAmount());
                    }
                }
                // The payment is saved only after its transactions are updated, and the order is
                // then reloaded through orderService.
                orderPaymentService.save(payment);
                order = orderService.reloadOrder(order);
            }
        }

        // The success, skip and delete paths all return the same result, carrying only the order
        // id.
        return new ModifyPaymentResultDTO(modifyPaymentForm.getOrderId());
    }

    public Boolean getUseCustomerDiscountable() {
        // An unset property value means false.
        return BooleanUtils.toBooleanDefaultIfNull(useCustomerDiscountable, false);
    }

    private boolean isAllowedModifyOrderAdjustableOrder(Order order) {
        if (order instanceof ExchangeOrder) {
            return false;
        }
        return EnumTypeUtil.contains(order.getStatus(), OrderStatusType.IN_PROCESS, OrderStatusType.CHECKOUT);
    }
}
