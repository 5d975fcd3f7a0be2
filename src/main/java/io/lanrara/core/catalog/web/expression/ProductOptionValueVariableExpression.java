/*
 * Moves product option values between entities, DTOs and JSON for an expression named
 * "product_option_value". getProductOptionValue loads one option value and serializes a DTO
 * holding its option id, its own id, its attribute values, its friendly name and its price
 * adjustment amount. The two list methods go the other way: they parse option-value JSON, taken
 * either from an order item or from the caller, into DTO lists. Failures are absorbed instead of
 * thrown. Serialization leaves a null string, and a parse that throws IOException leaves an empty
 * list.
 */
package io.lanrara.core.catalog.web.expression;

import io.lanrara.common.util.ExceptionUtil;
import io.lanrara.common.util.JsonUtil;
import io.lanrara.core.catalog.service.dto.ProductOptionValueDTO;

import java.io.IOException;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

import javax.annotation.Resource;

import org.dalnovan.common.web.expression.BroadleafVariableExpression;
import org.dalnovan.core.catalog.domain.ProductOptionValue;
import org.dalnovan.core.catalog.service.CatalogService;
import org.dalnovan.core.order.domain.BundleOrderItem;
import org.dalnovan.core.order.domain.DiscreteOrderItem;
import org.dalnovan.core.order.domain.OrderItem;
import org.dalnovan.core.order.service.OrderItemService;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.stereotype.Component;

@Component
public class ProductOptionValueVariableExpression implements BroadleafVariableExpression {

    private static final Logger log = LoggerFactory.getLogger(ProductOptionValueVariableExpression.class);

    @Resource(name = "blCatalogService")
    protected CatalogService catalogService;

    @Resource(name = "blOrderItemService")
    protected OrderItemService orderItemService;

    private static final String EXPRESSION = "product_option_value";

    @Override
    public String getName() {
        return EXPRESSION;
    }

    public String getProductOptionValue(Long productOptionValueId) {
        // Stays null when the id is unknown or serialization fails.
        String returnJson = null;
        ProductOptionValue productOptionValue = catalogService.findProductOptionValueById(productOptionValueId);
        if (productOptionValue != null) {
            ProductOptionValueDTO dto = ProductOptionValueDTO.builder()
                    .productOptionId(productOptionValue.getProductOption().getId())
                    .productOptionValueId(productOptionValue.getId())
                    .value(productOptionValue.getAttributeValue())
                    .rawValue(productOptionValue.getRawAttributeValue())
                    .friendlyName(productOptionValue.getFriendlyName())
                    .priceAdjustment(getPriceAdjustment(productOptionValue))
                    .build();
            try {
                returnJson = JsonUtil.getJsonFromObject(dto);
            } catch (Exception ex) {
                log.warn("There was a problem writing the product option value to JSON");
            }
        }
        return returnJson;
    }

    public List<ProductOptionValueDTO> getProductOptionValueByOrderItem(Long orderItemId) {
        OrderItem orderItem = orderItemService.readOrderItemById(orderItemId);
        // This empty list is what an unknown order item id returns.
        List<ProductOptionValueDTO> productOptionValues = new ArrayList<>();
        String json = null;
        if (orderItem != null) {
            // Only discrete and bundle order items supply stored option JSON here. Any other order
            // item type leaves json null.
            if (orderItem instanceof DiscreteOrderItem) {
                DiscreteOrderItem discreteOrderItem = (DiscreteOrderItem) orderItem;
                json = discreteOrderItem.getSkuOptionValue();
            } else if (orderItem instanceof BundleOrderItem) {
                BundleOrderItem bundleOrderItem = (BundleOrderItem) orderItem;
                json = bundleOrderItem.getSkuOptionValue();
            }
            try {
                // The empty list is passed along with the text, and the call's result replaces it.
                // If an IOException is thrown, the empty list is returned after its stack trace is
                // printed.
                productOptionValues = JsonUtil.getObjectFromJson(json, productOptionValues);
            } catch (IOException e) {
                ExceptionUtil.printStackTrace(e);
            }
        }
        return productOptionValues;
    }

    private BigDecimal getPriceAdjustment(ProductOptionValue productOptionValue) {
        // Unwraps the money value to its BigDecimal amount, or null when there is no adjustment.
        return productOptionValue.getPriceAdjustment() != null ? productOptionValue.getPriceAdjustment().getAmount() : null;
    }

    public List<ProductOptionValueDTO> getProductOptionValueByJson(String json) {
        List<ProductOptionValueDTO> result = new ArrayList<>();
        try {
            // Same parsing as the order-item path, but the text comes directly from the caller.
            result = JsonUtil.getObjectFromJson(json, result);
        } catch (IOException e) {
            // unreadable JSON yields an empty list
        }
        return result;
    }
}
