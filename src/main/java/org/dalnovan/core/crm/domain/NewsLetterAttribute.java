/*
 * Contract for an attribute row tied to one newsletter, combining serializability with the
 * library's Attribute and SiteAware templates.
 */
package org.dalnovan.core.crm.domain;

import io.lanrara.common.jpa.domain.template.Attribute;
import io.lanrara.common.jpa.domain.template.SiteAware;

import java.io.Serializable;

public interface NewsLetterAttribute extends Serializable, Attribute, SiteAware {

    Long getId();

    NewsLetter getNewsLetter();

    void setId(Long id);

    void setNewsLetter(NewsLetter newsLetter);

}
