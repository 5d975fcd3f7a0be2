package io.lanrara.common.workflow;

import io.lanrara.common.exception.ErrorTypeException;
import io.lanrara.common.exception.error.ErrorDTO;
import io.lanrara.common.exception.error.ErrorType;

import org.apache.commons.lang3.exception.ExceptionUtils;

/**
 * The failure of a workflow run or of one of its steps, with the error type and the entity it
 * concerns when known.
 */
public class WorkflowException extends ErrorTypeException {

    private static final long serialVersionUID = 1L;

    /**
     * Transient, so the entity is not serialized and is null after deserialization.
     */
    protected transient Object entity;

    public WorkflowException(ErrorType errorType) {
        super(errorType);
    }

    public WorkflowException(ErrorType errorType, String message) {
        super(errorType, message);
    }

    public WorkflowException(ErrorType errorType, Throwable cause) {
        super(errorType, cause);
    }

    public WorkflowException(String message) {
        super(message);
    }

    public WorkflowException(String message, Throwable cause) {
        super(message, cause);
    }

    public WorkflowException(ErrorDTO error) {
        // A null error gives a null message. The error itself is also handed to the base class.
        super(error == null ? null : error.getMessage(), error);
    }

    public WorkflowException(Throwable cause) {
        super(cause);
    }

    public WorkflowException withEntity(Object entity) {
        this.entity = entity;
        return this;
    }

    public Object getEntity() {
        return entity;
    }

    /**
     * The innermost cause of this exception (this exception when it has no cause).
     */
    public Throwable getRootCause() {
        Throwable root = ExceptionUtils.getRootCause(this);
        // This falls back to this exception when no root cause is found, so the result is never
        // null.
        return root == null ? this : root;
    }
}
