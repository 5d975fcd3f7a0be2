package org.dalnovan.core.crm.domain;

import io.lanrara.common.jpa.domain.template.DisplayTemplate;
import io.lanrara.common.jpa.domain.template.SiteAware;

import java.io.Serializable;

/**
 * Manage the information which is going to be sent to the customers via article unit.
 * An article may belong to a {@link NewsLetter} or to none.
 */
public interface NewsLetterArticle extends Serializable, SiteAware, DisplayTemplate {


    /**
     * An article may exist without a newsletter, so getNewsLetter can return null and callers must
     * handle it.
     */
    Long getId();
    void setId(Long id);

    String getName();
    void setName(String name);

    String getDescription();
    void setDescription(String description);

    String getSubject();
    void setSubject(String subject);

    String getContents();
    void setContents(String contents);

    NewsLetter getNewsLetter();
    void setNewsLetter(NewsLetter newsLetter);
}
