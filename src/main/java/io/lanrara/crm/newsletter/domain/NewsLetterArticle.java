/*
 * Describes an article that belongs to one newsletter, with an id, name and description, and the
 * SiteAware, DisplayTemplate and Contents contracts.
 */
package io.lanrara.crm.newsletter.domain;

import io.lanrara.common.jpa.domain.template.Contents;
import io.lanrara.common.jpa.domain.template.DisplayTemplate;
import io.lanrara.common.jpa.domain.template.SiteAware;

import java.io.Serializable;

public interface NewsLetterArticle extends Serializable, SiteAware, DisplayTemplate, Contents {
    /**
     * Second-level cache region named by the cache annotations of every newsletter entity and
     * collection shown, not just articles.
     */
    String CACHE_REGION_NAME = "blCMSElements";

    Long getId();

    void setId(Long id);

    String getName();

    void setName(String name);

    String getDescription();

    void setDescription(String description);

    NewsLetter getNewsLetter();

    void setNewsLetter(NewsLetter newsLetter);
}
