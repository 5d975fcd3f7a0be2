/*
 * Contract for refund-amount checks: canHandle decides whether a validator applies to a context,
 * and validate returns a context or throws WorkflowException.
 */
package io.lanrara.core.order.service;

import io.lanrara.common.workflow.WorkflowException;
import io.lanrara.core.order.service.dto.CalculateProratedRefundContext;

public interface ProratedRefundAmountValidator {

  boolean canHandle(CalculateProratedRefundContext context);

  CalculateProratedRefundContext validate(CalculateProratedRefundContext context) throws WorkflowException;

}
