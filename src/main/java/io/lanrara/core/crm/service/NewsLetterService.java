/*
 * Contract for reading and saving newsletters and for creating, saving and removing subscribers,
 * with a subscriber found by newsletter id and email address.
 */
package io.lanrara.core.crm.service;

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
