package org.dalnovan.common.util;

import org.springframework.transaction.PlatformTransactionManager;
import org.springframework.transaction.TransactionStatus;
import org.springframework.transaction.support.DefaultTransactionDefinition;

/**
 * Begins and ends transactions by hand, for code that cannot use the annotations.
 */
public class TransactionUtils {

    /**
     * Begins a transaction of the given name and propagation (a TransactionDefinition constant).
     */
    public static TransactionStatus createTransaction(String name, int propagationBehavior, PlatformTransactionManager transactionManager) {
        // Not read-only.
        return createTransaction(name, propagationBehavior, transactionManager, false);
    }

    public static TransactionStatus createTransaction(String name, int propagationBehavior, PlatformTransactionManager transactionManager,
            boolean isReadOnly) {
        DefaultTransactionDefinition definition = new DefaultTransactionDefinition();
        definition.setName(name);
        definition.setPropagationBehavior(propagationBehavior);
        // Read-only is passed to the transaction manager as a hint.
        definition.setReadOnly(isReadOnly);
        return transactionManager.getTransaction(definition);
    }

    /**
     * Rolls the transaction back when asked to, else commits it. A transaction that is already
     * completed, or marked rollback-only, is rolled back or left alone rather than committed.
     */
    public static void finalizeTransaction(TransactionStatus status, PlatformTransactionManager transactionManager, boolean isError) {
        // Lets callers finalize twice, or after a failed commit, without an error.
        if (status == null || status.isCompleted()) {
            return;
        }
        // isError takes precedence, and a rollback-only status is never committed here.
        if (isError || status.isRollbackOnly()) {
            transactionManager.rollback(status);
        } else {
            transactionManager.commit(status);
        }
    }
}
