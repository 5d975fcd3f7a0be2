/*
 * Builds and refreshes the result-tracking workflow context for claim operations. createContext
 * wraps the request in a ResultTrackingProcessContextImpl tied to the Claim class and named by the
 * request's toString. It then records the claim id, the concrete claim class and, for returns, the
 * starting status. updateContext records the return status again, this time as the result status.
 */
package io.lanrara.core.workflow.claim;

import io.lanrara.common.util.EnumTypeUtil;
import io.lanrara.common.workflow.ResultTrackingProcessContextImpl;
import io.lanrara.common.workflow.WorkflowException;
import io.lanrara.core.order.domain.Claim;
import io.lanrara.core.order.domain.ClaimCancel;
import io.lanrara.core.order.domain.ClaimReturn;

import org.dalnovan.common.workflow.ProcessContext;
import org.dalnovan.common.workflow.ProcessContextFactory;

public class ClaimOperationProcessContextFactory implements ProcessContextFactory<ClaimOperationRequest, ClaimOperationRequest> {

	@Override
	public ProcessContext<ClaimOperationRequest> createContext(ClaimOperationRequest seedData) throws WorkflowException {
		if (!(seedData instanceof ClaimOperationRequest)) {
			throw new WorkflowException(
					"Seed data instance is incorrect. Required class is " + ClaimOperationRequest.class.getName() + " but found class: " + seedData
							.getClass().getName());
		} else {
			ProcessContext<ClaimOperationRequest> context = new ResultTrackingProcessContextImpl<>(seedData, Claim.class, seedData.toString());
			context.setSeedData(seedData);
			setTrackingInformation(context, true);
			return context;
		}
	}

	public ProcessContext<ClaimOperationRequest> updateContext(ProcessContext<ClaimOperationRequest> context) {
		setTrackingInformation(context, false);
		return context;
	}

	/**
	 * With no claim on the seed, nothing is set. A ClaimCancel is tracked as ClaimCancel with no
	 * status. Any other claim is treated as a ClaimReturn: with create=true its return status is
	 * stored as the previous status, and with create=false as the result status.
	 */
	private void setTrackingInformation(ProcessContext<ClaimOperationRequest> context, boolean create) {
		Claim claim = context.getSeedData().getClaim();
		if (claim != null) {
			context.setTargetEntityId(claim.getId());
			if (claim instanceof ClaimCancel) {
				context.setTargetEntityClass(ClaimCancel.class);
			} else {
				context.setTargetEntityClass(ClaimReturn.class);
				if (create) {
					context.setPreviousStatus(EnumTypeUtil.getType(((ClaimReturn) claim).getReturnStatusType()));
				} else {
					context.setResultStatus(EnumTypeUtil.getType(((ClaimReturn) claim).getReturnStatusType()));
				}
			}
		}
	}

}
