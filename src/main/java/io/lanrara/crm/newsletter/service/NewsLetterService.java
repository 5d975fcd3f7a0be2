/*
 * Declares the newsletter operations: finding, saving and removing a subscriber by newsletter id
 * and email address, loading and saving a newsletter, and creating a blank subscriber.
 */
package io.lanrara.crm.newsletter.service;

import io.lanrara.crm.newsletter.domain.NewsLetter;
import io.lanrara.crm.newsletter.domain.NewsLetterSubscriber;

public interface NewsLetterService {
    NewsLetterSubscriber findNewLetterByIdAndEmailAddress(Long newsLetterId, String emailAddress);

    void saveNewsLetterSubscriber(NewsLetterSubscriber newSubscriber);

    void removeNewsLetterSubscriber(Long newsLetterId, String emailAddress);

    NewsLetter findNewsLetterById(Long newsLetterId);

    NewsLetter save(NewsLetter newsLetter);

    NewsLetterSubscriber createNewsLetterSubscriber();
}
