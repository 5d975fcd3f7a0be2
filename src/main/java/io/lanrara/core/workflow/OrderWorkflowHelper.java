/*
 * Answers, through one static flag, whether cart workflows should reserve inventory. Spring
 * injects the property value, defaulting to false, through the setter. The first call to
 * isInventoryReserveCart resolves the system property with that value as fallback, then caches the
 * answer.
 */
package io.lanrara.core.workflow;

import org.dalnovan.common.util.BLCSystemProperty;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.stereotype.Component;

@Component
public class OrderWorkflowHelper {

    private static boolean inventoryReserveCart;
    /**
     * Null until the first lookup. After that the cached value is returned, so a setter call made
     * later no longer changes the answer.
     */
    private static Boolean inventoryReserve;

    public static boolean isInventoryReserveCart() {
        if (null != inventoryReserve) {
            return inventoryReserve;
        }

        inventoryReserve = BLCSystemProperty.resolveBooleanSystemProperty("platform.config.core.order.inventory.reserve.cart", inventoryReserveCart);

        return inventoryReserve;
    }

    @Value("${platform.config.core.order.inventory.reserve.cart:false}")
    public void setInventoryReserveCart(boolean inventoryReserveCart) {
        OrderWorkflowHelper.inventoryReserveCart = inventoryReserveCart;
    }

}
