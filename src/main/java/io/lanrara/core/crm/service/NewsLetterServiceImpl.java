/*
 * Spring service that passes newsletter and subscriber operations to the newsletter DAO. Writes
 * are wrapped in transactions on rcmTransactionManager, while reads run without one here.
 */
package io.lanrara.core.crm.service;

import io.lanrara.crm.newsletter.dao.NewsLetterDao;
import io.lanrara.crm.newsletter.domain.NewsLetter;
import io.lanrara.crm.newsletter.domain.NewsLetterSubscriber;

import javax.annotation.Resource;

import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;

@Service("rcmNewsLetterService")
public class NewsLetterServiceImpl implements NewsLetterService {
    @Resource(name = "rcmNewsLetterDao")
    protected NewsLetterDao newsLetterDao;

    @Override
    public NewsLetterSubscriber findNewLetterByIdAndEmailAddress(Long newsLetterId, String emailAddress) {
        return newsLetterDao.findNewLetterByIdAndEmailAddress(newsLetterId, emailAddress);
    }

    @Override
    @Transactional(value = "rcmTransactionManager")
    public void saveNewsLetterSubscriber(NewsLetterSubscriber newSubscriber) {
        newsLetterDao.saveNewsLetterSubscriber(newSubscriber);
    }

    @Override
    @Transactional(value = "rcmTransactionManager")
    public void removeNewsLetterSubscriber(Long newsLetterId, String emailAddress) {
        // The lookup goes through this class's own method and runs inside this method's
        // transaction, together with the removal.
        NewsLetterSubscriber subscriber = findNewLetterByIdAndEmailAddress(newsLetterId, emailAddress);
        newsLetterDao.removeNewsLetterSubscriber(subscriber);
    }

    @Override
    public NewsLetter findNewsLetterById(Long newsLetterId) {
        return newsLetterDao.findNewsLetterById(newsLetterId);
    }

    @Override
    @Transactional(value = "rcmTransactionManager")
    public NewsLetter save(NewsLetter newsLetter) {
        return newsLetterDao.save(newsLetter);
    }

    @Override
    public NewsLetterSubscriber createNewsLetterSubscriber() {
        return newsLetterDao.createNewsLetterSubscriber();
    }
}
