/*
 * Copies a product's catalog attributes onto a discrete order item as order item attributes keyed
 * by name. populateDiscreteOrderItem fetches the attributes for the item's product. When there are
 * any, it builds the updated map with getFreshOrderItemAttributes, sets it on the item and returns
 * HANDLED. An item without a product, or a product without attributes, is left alone with
 * NOT_HANDLED.
 */
package io.lanrara.core.order.service.extension;

import io.lanrara.common.extension.RegisterExtensionHandler;

import java.util.HashMap;
import java.util.Map;

import javax.annotation.Resource;

import org.apache.commons.collections4.MapUtils;
import org.dalnovan.common.extension.ExtensionResultStatusType;
import org.dalnovan.core.catalog.domain.Product;
import org.dalnovan.core.catalog.domain.ProductAttribute;
import org.dalnovan.core.catalog.service.CatalogService;
import org.dalnovan.core.order.domain.DiscreteOrderItem;
import org.dalnovan.core.order.domain.OrderItemAttribute;
import org.dalnovan.core.order.domain.OrderItemAttributeImpl;
import org.dalnovan.core.order.service.call.AbstractOrderItemRequest;

@RegisterExtensionHandler(manager = "rcmOrderItemServiceExtensionManager", priority = 400)
public class ProductAttributeOrderItemServiceExtensionHandler implements OrderItemServiceExtensionHandler {

    @Resource(name = "blCatalogService")
    protected CatalogService catalogService;

    @Override
    public ExtensionResultStatusType populateDiscreteOrderItem(DiscreteOrderItem item, AbstractOrderItemRequest itemRequest) {
        if (item.getProduct() != null) {
            final Product product = item.getProduct();
            // Attributes are fetched from the catalog service by product id.
            final Map<String, ProductAttribute> productAttributes = catalogService.getProductAttributes(product.getId());
            // MapUtils.isEmpty treats null as empty, so a missing attribute map also leads to
            // NOT_HANDLED.
            if (!MapUtils.isEmpty(productAttributes)) {
                Map<String, OrderItemAttribute> orderItemAttributes = getFreshOrderItemAttributes(item, productAttributes);
                item.setOrderItemAttributes(orderItemAttributes);
                return ExtensionResultStatusType.HANDLED;
            }
        }
        return ExtensionResultStatusType.NOT_HANDLED;
    }

    protected Map<String, OrderItemAttribute> getFreshOrderItemAttributes(DiscreteOrderItem item, Map<String, ProductAttribute> productAttributes) {
        // The item's existing map is updated in place, so entries without a matching product
        // attribute stay, while a null or empty map is replaced with a new HashMap. Example: item
        // {color=red, note=x} and product {color=blue, size=M} give {color=blue, note=x, size=M}.
        Map<String, OrderItemAttribute> orderItemAttributes = item.getOrderItemAttributes();
        if (MapUtils.isEmpty(orderItemAttributes)) {
            orderItemAttributes = new HashMap<>();
        }

        for (String key : productAttributes.keySet()) {
            OrderItemAttribute orderItemAttribute = getOrderItemAttribute(orderItemAttributes, key, productAttributes.get(key).getValue());
            orderItemAttributes.put(key, orderItemAttribute);
        }
        return orderItemAttributes;
    }

    protected OrderItemAttribute getOrderItemAttribute(Map<String, OrderItemAttribute> orderItemAttributes,
                                                       String key,
                                                       String value) {
        OrderItemAttribute orderItemAttribute;
        // An existing attribute keeps its identity and only its value changes, while a new one
        // gets the key as its name.
        if (orderItemAttributes.containsKey(key)) {
            orderItemAttribute = orderItemAttributes.get(key);
        } else {
            orderItemAttribute = new OrderItemAttributeImpl();
            orderItemAttribute.setName(key);
        }
        orderItemAttribute.setValue(value);
        return orderItemAttribute;
    }
}
