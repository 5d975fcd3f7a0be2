/*
 * Implements the newsletter subscriber service over an injected DAO, running save and removal in
 * transactions on rcmTransactionManager; removal first resolves the subscriber through this
 * class's own lookup method and passes whatever it returns to the DAO.
 */
package org.dalnovan.core.crm.service;

import javax.annotation.Resource;

import org.dalnovan.core.crm.dao.NewsLetterDao;
import org.dalnovan.core.crm.domain.NewsLetterSubscriber;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;

@Service("rcmNewsLetterService")
public class NewsLetterServiceImpl implements NewsLetterService {

    /**
     * Injected by bean name, so the DAO registered as rcmNewsLetterDao is used rather than one
     * matched by type.
     */
    @Resource(name = "rcmNewsLetterDao")
    protected NewsLetterDao newsLetterDao;

    @Override
    public NewsLetterSubscriber findNewLetterByIdAndEmailAddress(Long newsLetterId, String emailAddress) {
        return null;
    }

    @Override
    @Transactional("rcmTransactionManager")
    public void saveNewsLetterSubscriber(NewsLetterSubscriber newSubscriber) {
        newsLetterDao.saveNewsLetterSubscriber(newSubscriber);
    }

    @Override
    @Transactional("rcmTransactionManager")
    public void removeNewsLetterSubscriber(Long newsLetterId, String emailAddress) {
        NewsLetterSubscriber subscriber = findNewLetterByIdAndEmailAddress(newsLetterId, emailAddress);
        newsLetterDao.removeNewsLetterSubscriber(subscriber);
    }
}
