/*
 * Creates a product-page checkout directly from the item requests passed in, whenever that list is
 * non-empty. Each request is encoded as its product id, quantity and item attributes, merged with
 * "-" as the split code. The entries are joined with commas into the parameter string given to the
 * inherited createCheckoutOrder. The order is placed in the result holder with HANDLED_STOP, while
 * a null or empty list returns NOT_HANDLED and leaves the holder unset.
 */
package org.dalnovan.core.web.controller.checkout;

import io.lanrara.common.util.StringUtil;
import io.lanrara.core.order.domain.CheckoutOrder;
import io.lanrara.core.order.service.type.CheckoutCreateType;

import java.util.List;
import java.util.Map;
import java.util.StringJoiner;
import java.util.stream.Collectors;

import javax.servlet.http.HttpServletRequest;

import org.apache.commons.collections4.CollectionUtils;
import org.dalnovan.common.extension.ExtensionResultHolder;
import org.dalnovan.common.extension.ExtensionResultStatusType;
import org.dalnovan.common.extension.RegisterExtensionHandler;
import org.dalnovan.core.order.service.call.OrderItemRequestDTO;
import org.dalnovan.core.order.service.exception.AddToCartException;
import org.dalnovan.core.pricing.service.exception.PricingException;

@RegisterExtensionHandler(
        priority = 200,
        manager = "blCheckoutControllerExtensionManager"
)
public class CheckoutCreateFromOrderItemRequestDTOExtensionHandler extends AbstractCheckoutCreateExtensionHandler {
    @Override
    public ExtensionResultStatusType createCheckoutOrderIfAvailable(HttpServletRequest request,
                                                                    List<OrderItemRequestDTO> orderItemRequests,
                                                                    ExtensionResultHolder<CheckoutOrder> erh)
            throws AddToCartException, PricingException {
        // CollectionUtils treats null as empty, so a request with no item DTOs falls through to
        // NOT_HANDLED.
        if (CollectionUtils.isNotEmpty(orderItemRequests)) {
            CheckoutCreateType checkoutCreateType = CheckoutCreateType.PDP;
            CheckoutOrder checkoutOrder = createCheckoutOrder(orderItemRequests, checkoutCreateType, getCheckoutParameter(orderItemRequests));
            erh.setResult(checkoutOrder);
            return ExtensionResultStatusType.HANDLED_STOP;
        }
        return ExtensionResultStatusType.NOT_HANDLED;
    }

    /**
     * Builds one comma-separated entry per request in list order, so two requests yield two
     * entries separated by a single comma.
     */
    private String getCheckoutParameter(List<OrderItemRequestDTO> orderItemRequests) {
        StringJoiner checkoutParameter = new StringJoiner(",");
        for (OrderItemRequestDTO orderItemRequest : orderItemRequests) {
            String parameter = StringUtil.mergeWithSplitCode(
                    "-",
                    orderItemRequest.getProductId().toString(),
                    String.valueOf(orderItemRequest.getQuantity()),
                    getItemAttributesParameter(orderItemRequest.getItemAttributes()));
            checkoutParameter.add(parameter);
        }
        return checkoutParameter.toString();
    }

    /**
     * Formats the attributes as "{key=value, key=value}" in the map's iteration order, for example
     * "{color=red, size=M}"; an empty map gives "{}".
     */
    public String getItemAttributesParameter(final Map<String, String> itemAttributes) {
        String result = itemAttributes.keySet().stream()
                .map(key -> key + "=" + itemAttributes.get(key))
                .collect(Collectors.joining(", ", "{", "}"));
        return result;
    }
}
