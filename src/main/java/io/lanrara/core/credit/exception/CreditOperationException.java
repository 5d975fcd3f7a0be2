/*
 * Signals a failed credit operation. When built from an error type, its message is that type's
 * message key; when built from a cause, getErrorType returns null.
 */
package io.lanrara.core.credit.exception;

import io.lanrara.core.credit.domain.type.CreditOperationErrorType;

import org.dalnovan.common.exception.ServiceException;

public class CreditOperationException extends ServiceException {
	private CreditOperationErrorType errorType;
	public CreditOperationException(CreditOperationErrorType errorType) {
		super(errorType.getFriendlyType());
		this.errorType = errorType;
	}

	public CreditOperationException(Throwable throwable) {
		super(throwable);
	}

	public CreditOperationErrorType getErrorType() {
		return this.errorType;
	}
}
