/*
 * Spring bean that dispatches calls to the registered CreditHelperExtensionHandler
 * implementations.
 */
package io.lanrara.core.credit.service.extension;

import org.dalnovan.common.extension.ExtensionManager;
import org.springframework.stereotype.Service;

@Service("rcmCreditHelperExtensionManager")
public class CreditHelperExtensionManager extends ExtensionManager<CreditHelperExtensionHandler> {

    public CreditHelperExtensionManager() {
        super(CreditHelperExtensionHandler.class);
    }

    /**
     * Returning true lets dispatch go on after a handler reports a handled result, so several
     * helpers can each add expected credits.
     */
    @Override
    public boolean continueOnHandled() {
        return true;
    }
}
