package org.dalnovan.core.order.service;

import io.lanrara.common.workflow.WorkflowException;
import io.lanrara.core.workflow.claim.ClaimOperationRequest;

import org.dalnovan.common.extension.ExtensionHandler;
import org.dalnovan.common.extension.ExtensionResultHolder;
import org.dalnovan.common.extension.ExtensionResultStatusType;
import org.dalnovan.common.money.Money;
import org.dalnovan.core.order.domain.Order;
import io.lanrara.core.order.service.dto.ClaimRequestDTO;
import io.lanrara.core.order.service.dto.ClaimResultDTO;

/**
 * Hooks run around claim processing; every default returns NOT_HANDLED, so an implementation
 * overrides only the steps it needs.
 */
public interface ClaimServiceExtensionHandler extends ExtensionHandler{

    /**
     * Result goes into erh; the hooks below may throw WorkflowException, which the caller
     * receives.
     */
    default ExtensionResultStatusType postProcessingClaimRequest(ExtensionResultHolder<ClaimResultDTO> erh,ClaimOperationRequest request){
	return ExtensionResultStatusType.NOT_HANDLED;
    }
    
    default ExtensionResultStatusType postProcessRequest(ClaimOperationRequest seedData) throws WorkflowException {
	return ExtensionResultStatusType.NOT_HANDLED;
    }
    
    default ExtensionResultStatusType postProcessRequestCancel(ClaimOperationRequest seedData) throws WorkflowException {
	return ExtensionResultStatusType.NOT_HANDLED;
    }
    
    default ExtensionResultStatusType postProcessReturnApprove(ClaimOperationRequest seedData) throws WorkflowException {
	return ExtensionResultStatusType.NOT_HANDLED;
    }
    
    default ExtensionResultStatusType postProcessReturnSendback(ClaimOperationRequest seedData) throws WorkflowException {
	return ExtensionResultStatusType.NOT_HANDLED;
    }
    
    default ExtensionResultStatusType postProcessReturnReceive(ClaimOperationRequest seedData) throws WorkflowException {
	return ExtensionResultStatusType.NOT_HANDLED;
    }
    
    default ExtensionResultStatusType postProcessReturnSubmit(ClaimOperationRequest seedData) throws WorkflowException {
	return ExtensionResultStatusType.NOT_HANDLED;
    }
    
    /**
     * Extension point for calculating the imputed fee.
     * @param erh extension holder (Result Type : Money)
     * @param claimRequestDTO current claim request DTO
     * @param target target(original) order
     * @param nowDiscountAmount amount passed in by the caller
     * @return result status type
     */
    default ExtensionResultStatusType calculateImputedFee(ExtensionResultHolder<Money> erh,ClaimRequestDTO claimRequestDTO,Order target,Money nowDiscountAmount) {
	// Without an override no imputed fee is placed in erh, so the caller must cope with an empty
	// result.
	return ExtensionResultStatusType.NOT_HANDLED;
    }
    /**
     * 
     * @param erh extension holder (Result Type : Money)
     * @param claimRequestDTO current claim request DTO
     * @param target target(original) order
     * @param temporary copy of target order
     * @param notBuyerFault is not buyer fault
     * @return result status type
     */
    default ExtensionResultStatusType calculateReturnFulfillmentCharge(ExtensionResultHolder<Money> erh,ClaimRequestDTO claimRequestDTO,Order target,Order temporary,boolean notBuyerFault) {
	// Return charge goes into erh; notBuyerFault tells the handler whether the buyer is to blame
	// for the return.
	return ExtensionResultStatusType.NOT_HANDLED;
    }
    
    /**
     * Defaults to enabled, so a handler runs unless it overrides this.
     */
    default boolean isEnabled() {
	return true;
    }

}
