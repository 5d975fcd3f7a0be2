package org.dalnovan.core.offer.service;

import org.dalnovan.common.extension.ExtensionManager;
import org.springframework.stereotype.Service;

/**
 * Holds the offer service extension handlers under this bean name.
 */
@Service("blOfferServiceExtensionManager")
public class OfferServiceExtensionManager extends ExtensionManager<OfferServiceExtensionHandler> {

    /**
     * The handler interface is passed to the base manager, which serves these hooks through
     * getProxy().
     */
    public OfferServiceExtensionManager() {
        super(OfferServiceExtensionHandler.class);
    }
}
