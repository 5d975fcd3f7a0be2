/*
 * Declares countUsesByCustomer for a customer id and an offer id. The default leaves the Integer
 * holder untouched and returns NOT_HANDLED, so an implementation overrides it to fill the holder.
 */
package io.lanrara.core.offer.service.extension;

import org.dalnovan.common.extension.ExtensionHandler;
import org.dalnovan.common.extension.ExtensionResultHolder;
import org.dalnovan.common.extension.ExtensionResultStatusType;

public interface OfferAuditServiceExtensionHandler extends ExtensionHandler {

    default ExtensionResultStatusType countUsesByCustomer(ExtensionResultHolder<Integer> erh, Long customerId, Long offerId){
        return ExtensionResultStatusType.NOT_HANDLED;
    }
}
