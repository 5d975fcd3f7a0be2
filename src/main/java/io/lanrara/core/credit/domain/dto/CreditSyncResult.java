/*
 * Pairs an operation result with two processing flags; isError treats a null result as an error
 * and otherwise delegates to that result.
 */
package io.lanrara.core.credit.domain.dto;

import java.io.Serializable;

import lombok.AllArgsConstructor;
import lombok.Getter;

@Getter
@AllArgsConstructor
public class CreditSyncResult implements Serializable {
	private CreditOperationResult result;
	private boolean shouldInternalProcess;
	private boolean continueOnHandled;

	public boolean isError() {
		return result != null ? result.isError() : true;
	}
}
