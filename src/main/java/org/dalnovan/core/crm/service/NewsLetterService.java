/*
 * Declares the newsletter subscriber operations: finding one, saving one, and removing one, keyed
 * by a newsletter id plus an email address.
 */
package org.dalnovan.core.crm.service;

import org.dalnovan.core.crm.domain.NewsLetterSubscriber;

public interface NewsLetterService {

    NewsLetterSubscriber findNewLetterByIdAndEmailAddress(Long newsLetterId, String emailAddress);


    void saveNewsLetterSubscriber(NewsLetterSubscriber newSubscriber);

    void removeNewsLetterSubscriber(Long newsLetterId, String emailAddress);
}
