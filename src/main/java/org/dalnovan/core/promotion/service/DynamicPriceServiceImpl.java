/*
 * Spring service that passes each dynamic price call straight to the injected DAO with no logic of
 * its own; only the save is wrapped in a transaction.
 */
package org.dalnovan.core.promotion.service;

import org.dalnovan.core.promotion.dao.DynamicPriceDao;
import org.dalnovan.core.promotion.domain.DynamicPrice;
import org.dalnovan.core.promotion.domain.DynamicPriceInfo;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;

@Service
public class DynamicPriceServiceImpl implements DynamicPriceService {

    @Autowired
    protected DynamicPriceDao dynamicPriceDao;

    @Override
    public DynamicPrice findDynamicPriceById(Long id) {
        return dynamicPriceDao.findDynamicPriceById(id);
    }

    /**
     * Names the rcmTransactionManager bean explicitly, so the write runs under that manager rather
     * than a default one.
     */
    @Transactional("rcmTransactionManager")
    @Override
    public void save(DynamicPriceInfo dynamicPriceInfo) {
        dynamicPriceDao.save(dynamicPriceInfo);
    }

    @Override
    public DynamicPriceInfo getLatestDynamicPriceInfo(Long dynamicPriceId) {
        return dynamicPriceDao.getLatestDynamicPriceInfo(dynamicPriceId);
    }
}
