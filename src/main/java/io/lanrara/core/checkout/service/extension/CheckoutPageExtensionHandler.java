package io.lanrara.core.checkout.service.extension;

import io.lanrara.core.checkout.exception.CheckoutOperationException;
import io.lanrara.core.checkout.service.dto.CheckoutOrderItemWrapper;
import io.lanrara.core.order.domain.PlacedOrder;

import javax.servlet.http.HttpServletRequest;

import org.dalnovan.common.extension.ExtensionHandler;
import org.dalnovan.common.extension.ExtensionResultHolder;
import org.dalnovan.common.extension.ExtensionResultStatusType;
import org.dalnovan.core.order.domain.Order;

/**
 * 신규 checkout 생성 프록시 핸들러
 */
public interface CheckoutPageExtensionHandler extends ExtensionHandler {

    /**
     * 체크아웃으로 이동할 때 요청 데이터에 따라 분기하는 프록시 메소드
     * 적합한 Handler 에서만 해당 핸들러 처리를 수행한다.
     * @param request http servlet request
     * @param checkoutOrderItemWrapper checkout 생성에 필요한 데이터 묶음
     * @param erh checkout 생성 결과
     * @return checkout 생성이 수행되었는지 확인하여 handled 여부 결정
     */
    ExtensionResultStatusType createCheckoutOrderIfAvailable(HttpServletRequest request,
                                                             CheckoutOrderItemWrapper checkoutOrderItemWrapper,
                                                             ExtensionResultHolder<PlacedOrder> erh)
            throws CheckoutOperationException;

    /**
     * 상품 가격(고객가) 및 상품의 Adjustment를 주문 항목의 Price 또는 RetailPrice로 세팅할지 여부를 판별한다.
     * @param order Checkout Order
     * @param result 처리 결과 저장
     * @return 처리되었는지 여부
     */
    ExtensionResultStatusType isAllowedModifyDiscountable(Order order, ExtensionResultHolder<Boolean> result);

    /**
     * Called before adjustable prices are changed; the default does nothing.
     */
    default ExtensionResultStatusType preProcessModifyOrderAdjustable(Order order, Boolean discountable) {
        return ExtensionResultStatusType.NOT_HANDLED;
    }

    default ExtensionResultStatusType postProcessModifyOrderAdjustable(Order order, Boolean discountable,
                                                                       ExtensionResultHolder<Order> erh) {
        return ExtensionResultStatusType.NOT_HANDLED;
    }

}
