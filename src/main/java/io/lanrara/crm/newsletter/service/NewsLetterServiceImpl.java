/*
 * Spring service bean, registered as rcmNewsLetterService, that hands each newsletter and
 * subscriber operation to the injected DAO. Saving a subscriber, removing one and saving a
 * newsletter each run in a transaction on rcmTransactionManager. Lookups and subscriber creation
 * open no transaction of their own.
 */
package io.lanrara.crm.newsletter.service;

import io.lanrara.crm.newsletter.dao.NewsLetterDao;
import io.lanrara.core.crm.service.NewsLetterService;
import io.lanrara.crm.newsletter.domain.NewsLetter;
import io.lanrara.crm.newsletter.domain.NewsLetterSubscriber;

import javax.annotation.Resource;

import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;

@Service("rcmNewsLetterService")
public class NewsLetterServiceImpl implements NewsLetterService {
    /**
     * Injected by bean name, so a DAO bean registered as rcmNewsLetterDao must exist.
     */
    @Resource(name = "rcmNewsLetterDao")
    protected NewsLetterDao newsLetterDao;

    @Override
    public NewsLetterSubscriber findNewLetterByIdAndEmailAddress(Long newsLetterId, String emailAddress) {
        return newsLetterDao.findNewLetterByIdAndEmailAddress(newsLetterId, emailAddress);
    }

    @Transactional("rcmTransactionManager")
    @Override
    public void saveNewsLetterSubscriber(NewsLetterSubscriber newSubscriber) {
        newsLetterDao.saveNewsLetterSubscriber(newSubscriber);
    }

    @Transactional("rcmTransactionManager")
    @Override
    public void removeNewsLetterSubscriber(Long newsLetterId, String emailAddress) {
        // The DAO removes a subscriber entity, not a key, so the subscriber is first resolved by
        // newsletter id and email. This self-call runs inside the removal's transaction, so the
        // lookup and the delete commit together.
        NewsLetterSubscriber subscriber = findNewLetterByIdAndEmailAddress(newsLetterId, emailAddress);
        newsLetterDao.removeNewsLetterSubscriber(subscriber);
    }

    @Override
    public NewsLetter findNewsLetterById(Long newsLetterId) {
        return newsLetterDao.findNewsLetterById(newsLetterId);
    }

    @Transactional("rcmTransactionManager")
    @Override
    public NewsLetter save(NewsLetter newsLetter) {
        return newsLetterDao.save(newsLetter);
    }

    @Override
    public NewsLetterSubscriber createNewsLetterSubscriber() {
        return newsLetterDao.createNewsLetterSubscriber();
    }
}
