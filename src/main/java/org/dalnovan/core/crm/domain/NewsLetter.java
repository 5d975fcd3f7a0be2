/*
 * Defines a serializable, site-aware and soft-deletable newsletter with availability-time traits.
 * It holds an id, a name and a description, plus the lists of subscribers and articles tied to it.
 */
package org.dalnovan.core.crm.domain;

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
    void setSubscribers(List<NewsLetterSubscriber> subscribers);

    List<NewsLetterArticle> getArticles();
    void setArticles(List<NewsLetterArticle> articles);
}
