/*
 * Contract for one step in the ordered chain that the sync manager walks. getOrder fixes the
 * step's position, and each process method handles one kind of operation. The continue flag in
 * each result decides whether the next provider also runs.
 */
package io.lanrara.core.credit.service.provider;

import io.lanrara.core.credit.domain.dto.CreditOperationRequest;
import io.lanrara.core.credit.domain.dto.CreditOperationResult;
import io.lanrara.core.credit.domain.dto.CreditSyncBalanceRequest;
import io.lanrara.core.credit.domain.dto.CreditSyncBalanceResult;
import io.lanrara.core.credit.domain.dto.CreditSyncResult;
import io.lanrara.core.credit.exception.CreditOperationException;

public interface CreditSyncProvider {

    int getOrder();

    CreditSyncBalanceResult processBalance(final CreditSyncBalanceRequest request);

    CreditSyncResult processDeposit(CreditOperationRequest request) throws CreditOperationException;

    CreditSyncResult processSubtract(CreditOperationRequest request) throws CreditOperationException;

    /**
     * This default lets a provider implement only deposit and subtract; redeem then returns a
     * result that wraps the request with no detail.
     */
    default CreditSyncResult processRedeem(CreditOperationRequest request) {
        return new CreditSyncResult(new CreditOperationResult(request, null), true, false);
    }
}
