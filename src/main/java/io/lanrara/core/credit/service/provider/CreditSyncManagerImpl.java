/*
 * Sends credit balance and sync requests through a chain of injected CreditSyncProvider beans,
 * which are sorted by getOrder on first access. Both methods walk the providers in order. Each
 * returns the first result whose continue flag is false, or else the last provider's result. When
 * there are no providers, balance returns null, while sync returns an empty result that wraps the
 * request.
 */
package io.lanrara.core.credit.service.provider;

import io.lanrara.core.credit.domain.dto.CreditOperationRequest;
import io.lanrara.core.credit.domain.dto.CreditOperationResult;
import io.lanrara.core.credit.domain.dto.CreditSyncBalanceRequest;
import io.lanrara.core.credit.domain.dto.CreditSyncBalanceResult;
import io.lanrara.core.credit.domain.dto.CreditSyncResult;
import io.lanrara.core.credit.domain.type.CreditSyncType;
import io.lanrara.core.credit.exception.CreditOperationException;

import java.util.Collections;
import java.util.Iterator;
import java.util.List;

import org.apache.commons.collections4.CollectionUtils;
import org.apache.commons.lang3.ObjectUtils;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

@Service("rcmCreditSyncManager")
public class CreditSyncManagerImpl implements CreditSyncManager {

    /**
     * Injection is optional, so with no provider beans the list stays null and both methods go
     * straight to their fallbacks.
     */
    @Autowired(required = false)
    protected List<CreditSyncProvider> creditSyncProviders;

    /**
     * Set after the first sort so later calls reuse the same order; an empty or null list is never
     * sorted and leaves this false.
     */
    private boolean providerSorted = false;

    @Override
    public CreditSyncBalanceResult balance(final CreditSyncBalanceRequest request) {
        if (CollectionUtils.isNotEmpty(getCreditSyncProviders())) {
            Iterator<CreditSyncProvider> providers = getCreditSyncProviders().iterator();
            while (providers.hasNext()) {
                CreditSyncProvider provider = providers.next();
                CreditSyncBalanceResult result = provider.processBalance(request);
                // A null result is skipped. For example, with three providers, a continuing result
                // from the second moves on to the third, but the same result from the third is
                // returned.
                if (result != null && (!result.isContinueOnHandled() || !providers.hasNext())) {
                    return result;
                }
            }
        }
        return null;
    }

    @Override
    public CreditSyncResult sync(CreditOperationRequest request) throws CreditOperationException {
        if (CollectionUtils.isNotEmpty(getCreditSyncProviders())) {
            // The sync type must be non-null because equals is called on it; any type other than
            // DEPOSIT or SUBTRACT is routed to processRedeem.
            CreditSyncType creditSyncType = request.getCreditSyncType();
            Iterator<CreditSyncProvider> providers = getCreditSyncProviders().iterator();
            CreditSyncResult result;
            // Providers run in order; the first result that does not ask to continue (or the last one) wins
            while (providers.hasNext()) {
                CreditSyncProvider provider = providers.next();
                if (creditSyncType.equals(CreditSyncType.DEPOSIT)) {
                    result = provider.processDeposit(request);
                } else if (creditSyncType.equals(CreditSyncType.SUBTRACT)) {
                    result = provider.processSubtract(request);
                } else {
                    result = provider.processRedeem(request);
                }
                // Unlike in balance, a provider must return a non-null result here, because its
                // flag is read directly.
                if (!result.isContinueOnHandled() || !providers.hasNext()) {
                    return result;
                }
            }
        }
        return getEmptyResult(request);
    }

    protected List<CreditSyncProvider> getCreditSyncProviders() {
        if (CollectionUtils.isNotEmpty(creditSyncProviders) && !providerSorted) {
            // The sort is ascending and in place, so a provider with order 10 runs before one with
            // order 20.
            Collections.sort(creditSyncProviders, (o1, o2) -> ObjectUtils.compare(o1.getOrder(), o2.getOrder(), true));
            providerSorted = true;
        }
        return creditSyncProviders;
    }

    private CreditSyncResult getEmptyResult(CreditOperationRequest request) {
        // Same shape as the default processRedeem result: the request with no operation detail,
        // and flags true then false.
        return new CreditSyncResult(new CreditOperationResult(request, null), true, false);
    }

}
