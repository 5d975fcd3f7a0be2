/*
 * Creates a selective-cart checkout when the request carries one or more checkoutOrderItemId
 * parameters. The ids are turned into a comma-separated parameter string in which each id is
 * paired with its order item's quantity where that can be read. That string and the incoming item
 * requests go to the inherited createCheckoutOrder, and the resulting order is placed in the
 * result holder with HANDLED_STOP. Without the parameter it returns NOT_HANDLED and leaves the
 * holder untouched.
 */
package org.dalnovan.core.web.controller.checkout;

import io.lanrara.core.order.domain.CheckoutOrder;
import io.lanrara.core.order.service.type.CheckoutCreateType;

import java.util.List;
import java.util.StringJoiner;

import javax.servlet.http.HttpServletRequest;

import org.apache.commons.lang3.ArrayUtils;
import org.dalnovan.common.extension.ExtensionResultHolder;
import org.dalnovan.common.extension.ExtensionResultStatusType;
import org.dalnovan.common.extension.RegisterExtensionHandler;
import org.dalnovan.core.order.domain.OrderItem;
import org.dalnovan.core.order.service.call.OrderItemRequestDTO;
import org.dalnovan.core.order.service.exception.AddToCartException;
import org.dalnovan.core.pricing.service.exception.PricingException;

@RegisterExtensionHandler(
        priority = 100,
        manager = "blCheckoutControllerExtensionManager")
public class CheckoutCreateFromOrderItemIdExtensionHandler extends AbstractCheckoutCreateExtensionHandler {
    /**
     * Request parameter carrying the order item ids to check out
     */
    private static final String CHECKOUT_ORDER_ITEM_ID = "checkoutOrderItemId";


    @Override
    public ExtensionResultStatusType createCheckoutOrderIfAvailable(HttpServletRequest request,
                                                                    List<OrderItemRequestDTO> orderItemRequests,
                                                                    ExtensionResultHolder<CheckoutOrder> erh)
            throws AddToCartException, PricingException {

        // A non-null single value means the parameter is present, and getParameterValues then
        // returns every value for repeated parameters.
        if (request.getParameter(CHECKOUT_ORDER_ITEM_ID) != null) {
            CheckoutCreateType checkoutCreateType = CheckoutCreateType.CART_SELECTIVE;
            String[] orderItemIds = request.getParameterValues(CHECKOUT_ORDER_ITEM_ID);
            String checkoutParameters = getCheckoutParameter(orderItemIds);
            CheckoutOrder checkoutOrder = createCheckoutOrder(orderItemRequests, checkoutCreateType, checkoutParameters);
            erh.setResult(checkoutOrder);
            return ExtensionResultStatusType.HANDLED_STOP;
        }
        return ExtensionResultStatusType.NOT_HANDLED;
    }

    /**
     * Example: ids "5" and "abc", where item 5 has quantity 2, give "5-2,abc"; a null or empty
     * array gives an empty string.
     */
    private String getCheckoutParameter(String[] orderItemIds) {
        StringJoiner checkoutParameter = new StringJoiner(",");
        if (ArrayUtils.isNotEmpty(orderItemIds)) {
            for (String orderItemId : orderItemIds) {
                // A fresh builder is used for each id so that text from one id cannot carry over
                // to the next entry.
                StringBuilder sb = new StringBuilder();
                try {
                    // The order item lookup uses the service inherited from the parent handler,
                    // and the text id is parsed as a Long first.
                    OrderItem orderItem = orderItemService.readOrderItemById(Long.valueOf(orderItemId));
                    sb.append(orderItemId)
                            .append("-")
                            .append(orderItem.getQuantity());
                } catch (Exception e) {
                    // If parsing or the lookup throws before anything is appended, for example
                    // with a non-numeric id, the entry is just the bare id without a quantity.
                    sb.append(orderItemId);
                }
                checkoutParameter.add(sb.toString());
            }
        }
        return checkoutParameter.toString();
    }
}
