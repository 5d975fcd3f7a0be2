/*
 * Handles checkout straight from item forms, such as a product page purchase. It builds a PDP
 * parameter string from each form's product id, quantity and attributes, then creates or reuses a
 * checkout whose items are added from those forms.
 */
package io.lanrara.core.checkout.service.extension;

import io.lanrara.common.extension.RegisterExtensionHandler;
import io.lanrara.common.util.StringUtil;
import io.lanrara.core.checkout.exception.CheckoutOperationException;
import io.lanrara.core.checkout.service.dto.CheckoutOrderItemWrapper;
import io.lanrara.core.order.domain.CheckoutOrder;
import io.lanrara.core.order.domain.PlacedOrder;
import io.lanrara.core.order.service.dto.cart.CartOperationForm;
import io.lanrara.core.order.service.type.CheckoutCreateType;

import java.util.List;
import java.util.Map;
import java.util.StringJoiner;
import java.util.stream.Collectors;

import javax.servlet.http.HttpServletRequest;

import org.apache.commons.collections4.CollectionUtils;
import org.dalnovan.common.extension.ExtensionResultHolder;
import org.dalnovan.common.extension.ExtensionResultStatusType;

@RegisterExtensionHandler(manager = "rcmCheckoutPageExtensionManager", priority = 200)
public class CheckoutCreateFromOrderItemRequestDTOExtensionHandler extends AbstractCheckoutPageExtensionHandler {

    @Override
    public ExtensionResultStatusType createCheckoutOrderIfAvailable(HttpServletRequest request,
                                                                    CheckoutOrderItemWrapper checkoutOrderItemWrapper,
                                                                    ExtensionResultHolder<PlacedOrder> erh) throws CheckoutOperationException {
        if (CollectionUtils.isNotEmpty(checkoutOrderItemWrapper.getOrderItemRequests())) {
            List<CartOperationForm> orderItemRequests = checkoutOrderItemWrapper.getOrderItemRequests();
            // The parameter string is built from the same forms that the PDP branch adds, so equal
            // requests produce equal strings.
            CheckoutOrder checkoutOrder = createCheckoutOrder(orderItemRequests, CheckoutCreateType.PDP, getCheckoutParameter(orderItemRequests));
            erh.setResult(checkoutOrder);
            return ExtensionResultStatusType.HANDLED_STOP;
        }

        return ExtensionResultStatusType.NOT_HANDLED;
    }

    /**
     * 주문항목마다 "상품ID-수량-{속성}" 형태의 checkout 파라미터를 만들어 ',' 로 연결한다.
     */
    private String getCheckoutParameter(List<CartOperationForm> orderItemRequests) {
        // Each form needs a non-null product id and attribute map. A null quantity is written as
        // "null" by String.valueOf.
        StringJoiner checkoutParameter = new StringJoiner(SPLIT_CODE);
        for (CartOperationForm orderItemRequest : orderItemRequests) {
            String parameter = StringUtil.mergeWithSplitCode("-",
                    new String[]{orderItemRequest.getProductId().toString(),
                            String.valueOf(orderItemRequest.getQuantity()), getItemAttributesParameter(orderItemRequest.getItemAttributes())});
            checkoutParameter.add(parameter);
        }
        return checkoutParameter.toString();
    }

    /**
     * Produces "{k1=v1, k2=v2}" in the map's key iteration order, so the text depends on the map
     * type. An empty map gives "{}".
     */
    public String getItemAttributesParameter(Map<String, String> itemAttributes) {
        String result = itemAttributes.keySet().stream()
                .map(key -> key + "=" + itemAttributes.get(key))
                .collect(Collectors.joining(", ", "{", "}"));
        return result;
    }
}
