/*
 * Declares the hook through which helper handlers add expected credit amounts for a customer into
 * a shared ExpectedCreditDTO holder, chosen by ExpectedCreditType. A handler counts as enabled
 * unless it overrides isEnabled.
 */
package io.lanrara.core.credit.service.extension;

import io.lanrara.core.credit.domain.dto.ExpectedCreditDTO;
import io.lanrara.core.credit.service.type.ExpectedCreditType;

import org.dalnovan.common.extension.ExtensionHandler;
import org.dalnovan.common.extension.ExtensionResultHolder;
import org.dalnovan.common.extension.ExtensionResultStatusType;

public interface CreditHelperExtensionHandler extends ExtensionHandler {

    /**
     *
     * For helps extensions
     * @see ExtensionHandler
     */
    default boolean isEnabled() {return true;};

    ExtensionResultStatusType getExpectedCredits(Long customerId, ExpectedCreditType expectedCreditType, ExtensionResultHolder<ExpectedCreditDTO> erh);


}
