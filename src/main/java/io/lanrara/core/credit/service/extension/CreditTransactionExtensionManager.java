/*
 * Spring bean named rcmCreditTransactionExtensionManager that dispatches to
 * CreditTransactionExtensionHandler implementations. Handlers register against it by that name,
 * and it keeps the base continueOnHandled behaviour.
 */
package io.lanrara.core.credit.service.extension;

import org.dalnovan.common.extension.ExtensionManager;
import org.springframework.stereotype.Service;

@Service("rcmCreditTransactionExtensionManager")
public class CreditTransactionExtensionManager extends ExtensionManager<CreditTransactionExtensionHandler> {

    public CreditTransactionExtensionManager() {
        super(CreditTransactionExtensionHandler.class);
    }
}
