/*
 * Declares the two entry points of credit synchronization: a balance lookup, and a sync call that
 * takes an operation request and can fail with a CreditOperationException.
 */
package io.lanrara.core.credit.service.provider;

import io.lanrara.core.credit.domain.dto.CreditOperationRequest;
import io.lanrara.core.credit.domain.dto.CreditSyncBalanceRequest;
import io.lanrara.core.credit.domain.dto.CreditSyncBalanceResult;
import io.lanrara.core.credit.domain.dto.CreditSyncResult;
import io.lanrara.core.credit.exception.CreditOperationException;

public interface CreditSyncManager {

    CreditSyncBalanceResult balance(final CreditSyncBalanceRequest request);

    CreditSyncResult sync(CreditOperationRequest request) throws CreditOperationException;

}
