/*
 * Describes an attribute attached to a newsletter, combining the Attribute and SiteAware contracts
 * with an id and owning newsletter.
 */
package io.lanrara.crm.newsletter.domain;

import io.lanrara.common.jpa.domain.template.Attribute;
import io.lanrara.common.jpa.domain.template.SiteAware;

import java.io.Serializable;

public interface NewsLetterAttribute extends Serializable, Attribute, SiteAware {

    Long getId();

    void setId(Long id);

    NewsLetter getNewsLetter();

    void setNewsLetter(NewsLetter newsLetter);
}
