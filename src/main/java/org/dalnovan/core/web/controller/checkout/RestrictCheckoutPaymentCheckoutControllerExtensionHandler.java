/*
 * Finds the first order item on the current checkout whose product carries a payment-type
 * restriction and exposes that restriction to the view as "restrictPaymentType". Items are checked
 * in the order's item order, and the search stops at the first match with HANDLED. Restrictions on
 * later items are not looked at. When no item's product has a restriction, nothing is added and
 * NOT_HANDLED is returned.
 */
package org.dalnovan.core.web.controller.checkout;

import io.lanrara.core.credit.service.CreditService;

import org.dalnovan.common.extension.ExtensionResultStatusType;
import org.dalnovan.common.extension.RegisterExtensionHandler;
import org.dalnovan.core.catalog.domain.Sku;
import io.lanrara.core.order.domain.PlacedOrder;
import org.dalnovan.core.order.domain.OrderItem;
import org.dalnovan.core.order.service.OrderItemService;
import org.dalnovan.core.order.service.OrderService;
import org.dalnovan.core.payment.service.OrderPaymentService;
import io.lanrara.core.web.order.CheckoutState;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.ui.Model;

/**
 * 결제 유형 제한이 있는 상품이 존재하는 경우
 * 결제 유형 제한 정보를 Model Atribute에 추가한다.
 */
@RegisterExtensionHandler(
        priority = Integer.MAX_VALUE,
        manager = "blCheckoutControllerExtensionManager"
)
public class RestrictCheckoutPaymentCheckoutControllerExtensionHandler implements BroadleafCheckoutControllerExtensionHandler {
    private static final String RESTRICT_PAYMENT_TYPE = "restrictPaymentType";
    @Autowired
    protected CreditService creditService;
    @Autowired
    protected OrderService orderService;
    @Autowired
    protected OrderItemService orderItemService;
    @Autowired
    protected OrderPaymentService orderPaymentService;

    @Override
    public ExtensionResultStatusType addAdditionalModelVariables(Model model) {
        PlacedOrder order = CheckoutState.getCheckout();
        // The checkout comes from the shared checkout state, and its item list must be present for
        // this loop.
        for (OrderItem oi : order.getOrderItems()) {
            // The restriction is read from the product of the SKU that the item service resolves
            // for the item.
            Sku sku = orderItemService.getValidSkuFromOrderItem(oi);
            if (sku.getProduct().getRestrictPaymentType() != null) {
                model.addAttribute(RESTRICT_PAYMENT_TYPE, sku.getProduct().getRestrictPaymentType());
                // Returning here makes the first restricted product win, even if later products
                // carry a different restriction.
                return ExtensionResultStatusType.HANDLED;
            }
        }
        return ExtensionResultStatusType.NOT_HANDLED;
    }
}
