package org.dalnovan.common.util;

import java.lang.reflect.Constructor;

import javax.persistence.EntityManager;
import javax.persistence.EntityManagerFactory;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.dao.CannotAcquireLockException;
import org.springframework.dao.PessimisticLockingFailureException;
import org.springframework.orm.jpa.EntityManagerHolder;
import org.springframework.stereotype.Service;
import org.springframework.transaction.PlatformTransactionManager;
import org.springframework.transaction.TransactionDefinition;
import org.springframework.transaction.TransactionStatus;
import org.springframework.transaction.support.TransactionSynchronizationManager;

/**
 * Runs operations in a transaction of their own, and code that needs an entity manager outside a
 * request.
 */
@Service("blStreamingTransactionCapableUtil")
public class StreamingTransactionCapableUtil {

    private static final Log LOG = LogFactory.getLog(StreamingTransactionCapableUtil.class);

    /**
     * How many times an operation that asks for it is tried when the database refuses a lock.
     */
    protected static final int LOCK_RETRY_ATTEMPTS = 5;

    @Autowired
    protected PlatformTransactionManager transactionManager;

    @Autowired
    protected EntityManagerFactory entityManagerFactory;

    /**
     * Runs the operation in a new transaction, committed when it returns and rolled back when it
     * throws. A failure is thrown as the given exception type (wrapping the cause) when that type
     * can be built from a message and a cause or from a cause, else as a RuntimeException.
     */
    public <G extends Throwable> void runTransactionalOperation(StreamCapableTransactionalOperationAdapter operation,
            Class<G> exceptionType) throws G {
        // Counts tries, the first one included.
        int attempt = 0;
        while (true) {
            attempt++;
            // REQUIRES_NEW suspends any transaction of the caller, so this one commits or rolls
            // back on its own.
            TransactionStatus status = TransactionUtils.createTransaction("streamingTransactionalOperation",
                    TransactionDefinition.PROPAGATION_REQUIRES_NEW, transactionManager);
            try {
                operation.execute();
                // A failed commit is caught below too. finalizeTransaction then skips the status
                // if it is already completed.
                TransactionUtils.finalizeTransaction(status, transactionManager, false);
                return;
            } catch (Throwable e) {
                // Rolled back before any retry, so each try starts in a clean transaction.
                TransactionUtils.finalizeTransaction(status, transactionManager, true);
                // With LOCK_RETRY_ATTEMPTS at 5 there are at most five tries, and the fifth lock
                // failure is thrown. Any other failure is thrown on the first try.
                if (operation.shouldRetryOnTransactionLockAcquisitionFailure() && isLockFailure(e) && attempt < LOCK_RETRY_ATTEMPTS) {
                    LOG.debug("Lock acquisition failed, trying the operation again (attempt " + attempt + ")", e);
                    continue;
                }
                // wrap either returns the exception to throw or throws a RuntimeException itself.
                throw wrap(e, exceptionType);
            }
        }
    }

    /**
     * Runs the operation with an entity manager bound to the thread: the one already bound, else a
     * new one that is closed afterwards.
     */
    public void runOptionalEntityManagerInViewOperation(Runnable runnable) {
        // An entity manager already bound to the thread is used and left open.
        if (TransactionSynchronizationManager.hasResource(entityManagerFactory)) {
            runnable.run();
            return;
        }
        EntityManager entityManager = entityManagerFactory.createEntityManager();
        // Bound with the factory as key, which is where Spring's JPA support looks for the
        // thread's entity manager.
        TransactionSynchronizationManager.bindResource(entityManagerFactory, new EntityManagerHolder(entityManager));
        try {
            runnable.run();
        } finally {
            // Unbound before closing, so nothing on the thread can reach a closed entity manager.
            // Only the one made here is closed.
            TransactionSynchronizationManager.unbindResource(entityManagerFactory);
            entityManager.close();
        }
    }

    protected boolean isLockFailure(Throwable e) {
        // Walks the cause chain; a throwable that is its own cause ends the walk instead of
        // looping.
        for (Throwable cause = e; cause != null; cause = cause.getCause() == cause ? null : cause.getCause()) {
            // Lock exceptions from both Spring and JPA count, at any depth of the chain.
            if (cause instanceof CannotAcquireLockException || cause instanceof PessimisticLockingFailureException
                    || cause instanceof javax.persistence.PessimisticLockException
                    || cause instanceof javax.persistence.LockTimeoutException) {
                return true;
            }
        }
        return false;
    }

    @SuppressWarnings("unchecked")
    protected <G extends Throwable> G wrap(Throwable e, Class<G> exceptionType) {
        // An exception already of the requested type is rethrown as it is.
        if (exceptionType.isInstance(e)) {
            return (G) e;
        }
        try {
            // The (String, Throwable) form is tried first so the cause's message is kept.
            // FulfillmentPriceException and PaymentException have both forms.
            Constructor<G> constructor = exceptionType.getConstructor(String.class, Throwable.class);
            return constructor.newInstance(e.getMessage(), e);
        } catch (ReflectiveOperationException ignored) {
            // try the next form
        }
        try {
            Constructor<G> constructor = exceptionType.getConstructor(Throwable.class);
            return constructor.newInstance(e);
        } catch (ReflectiveOperationException ignored) {
            // fall back below
        }
        // Thrown rather than returned, so a type with neither constructor still surfaces the
        // failure, unchecked.
        throw new RuntimeException(e);
    }
}
