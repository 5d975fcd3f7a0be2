/*
 * Returns reserved inventory when a claim workflow rolls back past the IncrementInventory step.
 * The SKU-to-request map recorded in the step's ClaimActivityState is handed to the contextual
 * inventory service, but only for claims of type CANCEL. Every other claim type leaves inventory
 * unchanged. A failure reported by the inventory service is turned into a RollbackFailureException
 * for the workflow engine.
 */
package io.lanrara.core.workflow.claim.request.rollback;

import io.lanrara.common.workflow.Activity;
import io.lanrara.common.workflow.state.ActivityState;
import io.lanrara.core.inventory.domain.dto.RequestInventoryDTO;
import io.lanrara.core.inventory.service.exception.InventoryUnavailableException;
import io.lanrara.core.order.service.type.ClaimType;
import io.lanrara.core.workflow.claim.ClaimOperationRequest;
import io.lanrara.core.workflow.claim.request.IncrementInventory;
import io.lanrara.core.workflow.state.ClaimActivityState;

import java.util.Map;

import org.apache.commons.collections4.MapUtils;
import org.dalnovan.common.workflow.ProcessContext;
import org.dalnovan.common.workflow.state.RollbackFailureException;
import org.dalnovan.common.workflow.state.RollbackHandler;
import org.dalnovan.core.catalog.domain.Sku;
import org.dalnovan.core.inventory.service.ContextualInventoryService;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

@Service("rcmIncrementInventoryRollbackHandler")
public class IncrementInventoryRollbackHandler implements RollbackHandler<ClaimOperationRequest> {

    @Autowired
    protected ContextualInventoryService inventoryService;

    @SuppressWarnings("unchecked")
    @Override
    public void rollbackState(Activity<? extends ProcessContext<ClaimOperationRequest>> activity, ProcessContext<ClaimOperationRequest> processContext, Map<String, ActivityState> stateConfigurations) throws RollbackFailureException {
        if(MapUtils.isNotEmpty(stateConfigurations) && stateConfigurations.containsKey(IncrementInventory.STAGE)) {
            ClaimActivityState state = (ClaimActivityState)stateConfigurations.get(IncrementInventory.STAGE);
            // A null or empty inventory map ends the rollback early, so the inventory service is
            // not called.
            if (MapUtils.isNotEmpty(state.getInventories())) {
                Map<Sku, RequestInventoryDTO> targetInventories = state.getInventories();
                try {
                    // The claim type is read from the process seed data, not from the stored
                    // state.
                    if(processContext.getSeedData().getClaim().getClaimType().equals(ClaimType.CANCEL)) {
                        inventoryService.revertCancelReserveInventory(targetInventories, null);
                    }
                } catch (InventoryUnavailableException e) {
                    throw new RollbackFailureException("Unable revert inventory");
                }
            }
        }
    }
}
