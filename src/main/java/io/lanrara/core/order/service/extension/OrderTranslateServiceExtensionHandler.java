/*
 * Declares a single hook with no default, so every implementation must resolve an order item's
 * ItemStatusType from its id and report it through the holder.
 */
package io.lanrara.core.order.service.extension;

import io.lanrara.core.order.service.type.ItemStatusType;

import org.dalnovan.common.extension.ExtensionHandler;
import org.dalnovan.common.extension.ExtensionResultHolder;
import org.dalnovan.common.extension.ExtensionResultStatusType;

public interface OrderTranslateServiceExtensionHandler extends ExtensionHandler {

    ExtensionResultStatusType getOrderItemStatusType(
            ExtensionResultHolder<ItemStatusType> erh,
            Long orderItemId
    );

}
