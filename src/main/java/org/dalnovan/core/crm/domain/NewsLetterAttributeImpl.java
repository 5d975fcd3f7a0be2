/*
 * Persists a newsletter attribute as a row keyed by ATTR_ID that must point at an existing
 * newsletter.
 */
package org.dalnovan.core.crm.domain;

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
@Cache(usage = CacheConcurrencyStrategy.READ_WRITE, region = "blCMSElements")
public class NewsLetterAttributeImpl implements NewsLetterAttribute {

    /**
     * The id comes from the library IdGenerator annotation, with the generator name and column
     * given here, not from a GenericGenerator as in the sibling entities.
     */
    @Id
    @Description(name = "ID", comment = "시퀀스 ID")
    @IdGenerator(value = "NewsLetterAttributeId", columnName = "ATTR_ID")
    protected Long id;

    /**
     * With optional = false, JPA treats a null newsletter as invalid. Only REFRESH cascades, so
     * the newsletter must already be saved before the attribute.
     */
    @ManyToOne(targetEntity = NewsLetterImpl.class, optional = false, cascade = {CascadeType.REFRESH})
    @JoinColumn(name = "NEWS_LETTER_ID")
    protected NewsLetter newsLetter;

    @Override
    public Long getId() {
        return id;
    }

    @Override
    public NewsLetter getNewsLetter() {
        return newsLetter;
    }

    @Override
    public void setId(Long id) {
        this.id = id;
    }

    @Override
    public void setNewsLetter(NewsLetter newsLetter) {
        this.newsLetter = newsLetter;
    }
}
