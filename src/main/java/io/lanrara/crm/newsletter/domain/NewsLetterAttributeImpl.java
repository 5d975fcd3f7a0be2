/*
 * JPA entity for newsletter attributes, stored in its own joined-inheritance table and read-write
 * cached in the shared region. It maps only an id and the owning newsletter, and carries no admin
 * presentation annotations.
 */
package io.lanrara.crm.newsletter.domain;

import io.lanrara.common.jpa.domain.annotation.Description;
import io.lanrara.common.jpa.domain.annotation.IdGenerator;

import javax.persistence.CascadeType;
import javax.persistence.Entity;
import javax.persistence.Id;
import javax.persistence.Inheritance;
import javax.persistence.InheritanceType;
import javax.persistence.JoinColumn;
import javax.persistence.ManyToOne;
import javax.persistence.Table;

import org.hibernate.annotations.Cache;
import org.hibernate.annotations.CacheConcurrencyStrategy;

@Entity
@Inheritance(strategy = InheritanceType.JOINED)
@Table(name = "T_NEWS_LETTER_ATTR")
@Cache(usage = CacheConcurrencyStrategy.READ_WRITE, region = NewsLetterArticle.CACHE_REGION_NAME)
public class NewsLetterAttributeImpl implements NewsLetterAttribute {

    @Id
    @Description(name = "ID", comment = "시퀀스 ID")
    @IdGenerator(value = "NewsLetterAttributeId", columnName = "ATTR_ID")
    protected Long id;

    /**
     * optional = false makes the newsletter mandatory for Hibernate when an attribute is
     * persisted. REFRESH cascade reloads the newsletter whenever the attribute is refreshed.
     * NewsLetterImpl maps no collection back to attributes.
     */
    @ManyToOne(targetEntity = NewsLetterImpl.class, optional = false, cascade = CascadeType.REFRESH)
    @JoinColumn(name = "NEWS_LETTER_ID")
    protected NewsLetter newsLetter;

    @Override
    public Long getId() {
        return this.id;
    }

    @Override
    public NewsLetter getNewsLetter() {
        return this.newsLetter;
    }

    @Override
    public void setId(final Long id) {
        this.id = id;
    }

    @Override
    public void setNewsLetter(final NewsLetter newsLetter) {
        this.newsLetter = newsLetter;
    }
}
