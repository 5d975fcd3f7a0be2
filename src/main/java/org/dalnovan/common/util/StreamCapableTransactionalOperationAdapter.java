package org.dalnovan.common.util;

/**
 * An operation that {@link StreamingTransactionCapableUtil} runs in a transaction of its own.
 */
public abstract class StreamCapableTransactionalOperationAdapter {

    /**
     * May run several times when retries are on, so each run must be able to start over in a fresh
     * transaction.
     */
    public abstract void execute() throws Throwable;

    /**
     * Whether the operation is run again when the database refused a lock. False unless
     * overridden.
     */
    public boolean shouldRetryOnTransactionLockAcquisitionFailure() {
        // Only an override that returns true makes runTransactionalOperation retry on lock
        // failures.
        return false;
    }
}
