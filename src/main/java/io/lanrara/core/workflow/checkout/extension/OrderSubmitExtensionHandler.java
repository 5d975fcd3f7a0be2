/*
 * Contract for handlers invoked after an order is submitted, each receiving and possibly replacing
 * the placed order held in the result holder.
 */
package io.lanrara.core.workflow.checkout.extension;

import io.lanrara.core.order.domain.PlacedOrder;

import org.dalnovan.common.extension.ExtensionHandler;
import org.dalnovan.common.extension.ExtensionResultHolder;
import org.dalnovan.common.extension.ExtensionResultStatusType;

public interface OrderSubmitExtensionHandler extends ExtensionHandler {


    /**
     * True unless an implementation overrides it, for example to tie participation to a
     * configuration flag.
     */
    default boolean isEnabled() {
        return true;
    }

    /**
     * Implementations may replace the holder's result and return a status describing whether they
     * handled the order.
     */
    ExtensionResultStatusType postSubmitProcess(ExtensionResultHolder<PlacedOrder> erh);


}
