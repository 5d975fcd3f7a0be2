/*
 * Implements NewsLetterDao by passing each subscriber straight to the injected
 * PlatformEntityManager's persist or remove.
 */
package org.dalnovan.core.crm.dao;

import io.lanrara.common.jpa.PlatformEntityManager;

import org.dalnovan.core.crm.domain.NewsLetterSubscriber;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Repository;

/**
 * Name-based injection must use this explicit bean name rather than the class-derived default.
 */
@Repository("rcmNewsLetterDao")
public class NewsLetterDaoImpl implements NewsLetterDao {

    @Autowired
    protected PlatformEntityManager em;

    @Override
    public void saveNewsLetterSubscriber(NewsLetterSubscriber newsLetterSubscriber) {
        em.persist(newsLetterSubscriber);
    }

    @Override
    public void removeNewsLetterSubscriber(NewsLetterSubscriber newsLetterSubscriber) {
        em.remove(newsLetterSubscriber);
    }
}
