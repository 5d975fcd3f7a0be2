package io.lanrara.core.checkout.service;

import io.lanrara.core.checkout.exception.CheckoutOperationException;
import io.lanrara.core.checkout.service.dto.CheckoutForm;
import io.lanrara.core.checkout.service.dto.CheckoutOrderItemWrapper;
import io.lanrara.core.checkout.service.dto.ModifyPaymentForm;
import io.lanrara.core.checkout.service.dto.ModifyPaymentResultDTO;
import io.lanrara.core.checkout.service.type.CheckoutPageType;
import io.lanrara.core.order.domain.PlacedOrder;

import javax.servlet.http.HttpServletRequest;

import org.dalnovan.core.order.domain.Order;
import org.dalnovan.profile.core.domain.Customer;

/**
 * Drives the checkout page flow: which order is the current checkout, which page to show, and
 * changes to discountable or payment amounts on an order still in checkout.
 */
public interface CheckoutPageService {

    /**
     * Name of the attribute that carries a checkout order item id. It is a constant, since
     * interface fields are implicitly public static final.
     */
    static String CHECKOUT_ORDER_ITEM_ID = "checkoutOrderItemId";

    // 체크아웃이 없을 경우 새로 생성
    PlacedOrder initializeCheckoutOrder(HttpServletRequest request, Customer customer, Long checkoutId, CheckoutOrderItemWrapper checkoutOrderItemWrapper) throws CheckoutOperationException;
    
    // CheckoutForm 에 지정된 페이지가 있으면 해당 페이지를 우선 반환
    CheckoutPageType getCurrentCheckoutPage(HttpServletRequest request, PlacedOrder checkout, CheckoutForm checkoutForm);

    // 로그인이 필요한지 판단하는 method
    Boolean needLoginToCheckout();

    // 주문의 discountable 을 변경 할 수 있는 order 확인하는 메소드
    // 개별 extension-handler 확인하고 변경 할 수 없다면 false 반환
    boolean isAllowedModifyOrderAdjustable(final Order order);

    // discountable 값을 변경하기 가장 첫부분에서 실행되서 정보를 저장하거나 등등을 함으로써
    // 해당 discountable 정보가 가지고 꾸밀 추가 정보 데이터 반영
    Order preProcessModifyOrderAdjustable(Order order, Boolean discountable);

    // discountable 변경 마지막에 실행되며
    // extension-handler 가 새 order 를 반환하면 기존 order 를 대체
    Order postProcessModifyOrderAdjustable(Order order, Boolean discountable);

    // 부분결제 금액을 변경
    ModifyPaymentResultDTO modifyUnconfirmedPaymentAmountToOrder(ModifyPaymentForm modifyPaymentForm, Customer customer) throws CheckoutOperationException;
}
