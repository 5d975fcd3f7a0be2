/*
 * Spring service collecting ValidateAddRequestExtensionHandler implementations; continueOnHandled
 * returning true keeps later handlers running after one reports the call handled.
 */
package io.lanrara.core.workflow.cart.add.extension;

import org.dalnovan.common.extension.ExtensionManager;
import org.springframework.stereotype.Service;

@Service("rcmValidateAddRequestExtensionManager")
public class ValidateAddRequestExtensionManager extends ExtensionManager<ValidateAddRequestExtensionHandler> {

    public ValidateAddRequestExtensionManager() {
        super(ValidateAddRequestExtensionHandler.class);
    }

    @Override
    public boolean continueOnHandled() {
        return true;
    }
}
