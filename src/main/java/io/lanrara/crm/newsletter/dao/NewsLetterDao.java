/*
 * Declares persistence operations for newsletters and their subscribers: saving, removing and
 * creating subscribers, loading or saving a newsletter, and looking up one subscriber.
 */
package io.lanrara.crm.newsletter.dao;

import io.lanrara.crm.newsletter.domain.NewsLetter;
import io.lanrara.crm.newsletter.domain.NewsLetterSubscriber;

public interface NewsLetterDao {

    void saveNewsLetterSubscriber(final NewsLetterSubscriber newsLetterSubscriber);

    void removeNewsLetterSubscriber(final NewsLetterSubscriber newsLetterSubscriber);

    NewsLetter findNewsLetterById(final Long newLetterId);

    NewsLetterSubscriber createNewsLetterSubscriber();

    NewsLetter save(final NewsLetter newsLetter);

    /**
     * Returns a subscriber, not a newsletter, matched on both newsletter id and email address.
     */
    NewsLetterSubscriber findNewLetterByIdAndEmailAddress(final Long newLetterId, final String emailAddress);
}
