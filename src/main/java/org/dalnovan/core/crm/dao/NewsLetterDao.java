/*
 * Declares the two writes for newsletter subscribers: storing a new one and removing one.
 */
package org.dalnovan.core.crm.dao;

import org.dalnovan.core.crm.domain.NewsLetterSubscriber;

public interface NewsLetterDao {

    void saveNewsLetterSubscriber(NewsLetterSubscriber newsLetterSubscriber);

    void removeNewsLetterSubscriber(NewsLetterSubscriber newsLetterSubscriber);
}
