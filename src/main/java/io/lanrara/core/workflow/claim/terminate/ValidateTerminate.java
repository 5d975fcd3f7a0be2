/*
 * Validation step registered on the return-terminate processor at priority 100. Every call throws
 * a workflow exception with the process-not-available error type, so it never returns a context.
 */
package io.lanrara.core.workflow.claim.terminate;

import io.lanrara.common.workflow.RegisterActivity;
import io.lanrara.common.workflow.WorkflowException;
import io.lanrara.common.workflow.exception.WorkflowErrorType;
import io.lanrara.core.workflow.claim.AbstractClaimActivity;
import io.lanrara.core.workflow.claim.ClaimOperationRequest;

import org.dalnovan.common.workflow.ProcessContext;

@RegisterActivity(value = "validateTerminateActivity", activities = @RegisterActivity.Activity(
        processor = "returnTerminateProcessor",
        priority = 100))
public class ValidateTerminate extends AbstractClaimActivity {
    public ProcessContext<ClaimOperationRequest> execute(ProcessContext<ClaimOperationRequest> context) throws Exception {
        throw new WorkflowException(WorkflowErrorType.PROCESS_IS_NOT_AVAILABLE);
    }
}
