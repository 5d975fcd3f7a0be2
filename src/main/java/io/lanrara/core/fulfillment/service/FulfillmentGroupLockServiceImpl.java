package io.lanrara.core.fulfillment.service;

import io.lanrara.core.order.dao.FulfillmentGroupLockDao;
import io.lanrara.core.order.service.FulfillmentGroupLockService;

import javax.annotation.Resource;

import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Propagation;
import org.springframework.transaction.annotation.Transactional;

/**
 * The lock of a fulfillment group, kept in the database by the lock DAO, so that one fulfillment
 * workflow at a time runs on a group. The lock is taken in a transaction of its own, committed at
 * once, since the DAO releases it in a transaction of its own too.
 */
@Service("rcmFulfillmentGroupLockService")
public class FulfillmentGroupLockServiceImpl implements FulfillmentGroupLockService {

    @Resource(name = "rcmFulfillmentGroupLockDao")
    protected FulfillmentGroupLockDao fulfillmentGroupLockDao;

    /**
     * A new transaction commits the lock at once, so other runs see it and it survives a rollback
     * of the caller's transaction.
     */
    @Override
    @Transactional(value = "rcmTransactionManager", propagation = Propagation.REQUIRES_NEW)
    public Boolean acquireLock(Long fgiId) {
        return fulfillmentGroupLockDao.acquireLock(fgiId);
    }

    /**
     * No transaction is opened here; the release relies on the DAO's own transaction.
     */
    @Override
    public Boolean releaseLock(Long fgiId) {
        return fulfillmentGroupLockDao.releaseLock(fgiId);
    }
}
