/*
 * Gives static code access to four Spring beans. Each is looked up from ApplicationContextHolder
 * by bean name on first use and kept in a static field. getRemainQuantityOnFulfillmentGroupItem
 * goes through the fulfillment group service lookup.
 */
package io.lanrara.core.order.service;

import org.dalnovan.common.util.ApplicationContextHolder;
import org.dalnovan.core.order.service.FulfillmentGroupService;
import org.dalnovan.core.order.service.OrderItemService;
import org.dalnovan.core.order.service.OrderService;

public class OrderHelper {

    /**
     * Cached beans; each stays null until its getter first runs and is then reused for the life of
     * the class.
     */
    private static OrderManagementService orderManagementService;
    private static OrderService orderService;
    private static FulfillmentGroupService fulfillmentGroupService;
    private static OrderItemService orderItemService;

    /**
     * Passes true as the second argument; the remaining quantity comes entirely from the
     * fulfillment group service.
     */
    public static Integer getRemainQuantityOnFulfillmentGroupItem(Long fulfillmentGroupItemId) {
        return getFulfillmentGroupService().getRemainQuantityOnFulfillmentGroupItem(fulfillmentGroupItemId, true);
    }

    public static OrderManagementService getOrderManagementService() {
        // The bean is fetched by name only while the field is still null; after that the cached
        // instance is returned.
        if (orderManagementService == null) {
            orderManagementService = ApplicationContextHolder.getBean("rcmOrderManagementService",
                    OrderManagementService.class);
        }
        return orderManagementService;
    }

    public static OrderService getOrderService() {
        if (orderService == null) {
            orderService = ApplicationContextHolder.getBean("blOrderService",
                    OrderService.class);
        }
        return orderService;
    }

    public static FulfillmentGroupService getFulfillmentGroupService() {
        if (fulfillmentGroupService == null) {
            fulfillmentGroupService = ApplicationContextHolder.getBean("blFulfillmentGroupService",
                    FulfillmentGroupService.class);
        }
        return fulfillmentGroupService;
    }

    public static OrderItemService getOrderItemService() {
        if (orderItemService == null) {
            orderItemService = ApplicationContextHolder.getBean("blOrderItemService",
                    OrderItemService.class);
        }
        return orderItemService;
    }
}
