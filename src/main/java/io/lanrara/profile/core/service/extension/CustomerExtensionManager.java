package io.lanrara.profile.core.service.extension;

import org.dalnovan.common.extension.ExtensionManager;
import org.springframework.stereotype.Service;

/**
 * Runs the registered {@link CustomerExtensionHandler}s.
 */
@Service("rcmCustomerExtensionManager")
public class CustomerExtensionManager extends ExtensionManager<CustomerExtensionHandler> {

    public CustomerExtensionManager() {
        super(CustomerExtensionHandler.class);
    }

    /**
     * Every handler runs, so each can resolve its own attributes.
     */
    @Override
    public boolean continueOnHandled() {
        return true;
    }
}
