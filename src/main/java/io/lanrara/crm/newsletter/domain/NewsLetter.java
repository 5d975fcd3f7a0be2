/*
 * Describes a newsletter with an id, name and description, plus its subscriber and article lists.
 * It also takes on the SiteAware, AvailableDatetime and SoftDelete contracts.
 */
package io.lanrara.crm.newsletter.domain;

import io.lanrara.common.jpa.domain.template.AvailableDatetime;
import io.lanrara.common.jpa.domain.template.SiteAware;
import io.lanrara.common.jpa.domain.template.SoftDelete;

import java.io.Serializable;
import java.util.List;

public interface NewsLetter extends Serializable, SiteAware, AvailableDatetime, SoftDelete {
    Long getId();

    void setId(Long id);

    String getName();

    void setName(String name);

    String getDescription();

    void setDescription(String description);

    List<NewsLetterSubscriber> getSubscribers();

    /**
     * NewsLetterImpl copies the given list into its own collection rather than keeping this
     * reference.
     */
    void setSubscribers(List<NewsLetterSubscriber> subscribers);

    List<NewsLetterArticle> getArticles();

    void setArticles(List<NewsLetterArticle> articles);
}
