/*
 * JPA entity for newsletter articles, stored in its own table with joined inheritance, so
 * subclasses add tables keyed by the same id. It is read-write cached in the shared region. Admin
 * presentation annotations set how the name, description and owning newsletter are ordered,
 * grouped and required in admin screens. The accessors are plain field reads and writes.
 */
package io.lanrara.crm.newsletter.domain;

import io.lanrara.common.jpa.domain.annotation.Description;
import io.lanrara.common.jpa.domain.annotation.IdGenerator;
import io.lanrara.common.jpa.domain.annotation.Text;
import io.lanrara.common.presentation.AdminPresentationGroup;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.Id;
import javax.persistence.Inheritance;
import javax.persistence.InheritanceType;
import javax.persistence.JoinColumn;
import javax.persistence.ManyToOne;
import javax.persistence.Table;

import org.dalnovan.common.presentation.AdminPresentation;
import org.dalnovan.common.presentation.AdminPresentationClass;
import org.dalnovan.common.presentation.AdminPresentationToOneLookup;
import org.dalnovan.common.presentation.PopulateToOneFieldsEnum;
import org.dalnovan.common.presentation.RequiredOverride;
import org.dalnovan.common.presentation.client.SupportedFieldType;
import org.hibernate.annotations.Cache;
import org.hibernate.annotations.CacheConcurrencyStrategy;

@Entity
@Inheritance(strategy = InheritanceType.JOINED)
@Table(name = "T_NEWS_LETTER_ARTICLE")
@Cache(usage = CacheConcurrencyStrategy.READ_WRITE, region = NewsLetterArticle.CACHE_REGION_NAME)
@AdminPresentationClass(friendlyName = "NewsLetterArticleImpl", populateToOneFields = PopulateToOneFieldsEnum.TRUE)
public class NewsLetterArticleImpl implements NewsLetterArticle {

    @Id
    @Description(name = "ID", comment = "시퀀스 ID")
    @IdGenerator(value = "NewsLetterArticleId", columnName = "ARTICLE_ID")
    protected Long id;

    /**
     * Required and prominent; grid and form order 100 put it ahead of the description at 200 and
     * the newsletter group at 4000.
     */
    @Column(name = "ARTICLE_NAME")
    @AdminPresentation(friendlyName = "NewsLetterArticleImpl_Name",
            prominent = true, gridOrder = 100,
            order = 100, requiredOverride = RequiredOverride.REQUIRED)
    protected String name;

    @Column(name = "ARTICLE_DESC")
    @Text
    @AdminPresentation(friendlyName = "NewsLetterArticleImpl_Description",
            prominent = true, gridOrder = 200,
            order = 200, fieldType = SupportedFieldType.SOURCE_CODE)
    protected String description;

    /**
     * Owning side of the article-to-newsletter link: the NEWS_LETTER_ID foreign key is written
     * from this field, and NewsLetterImpl.articles maps back to it with mappedBy. Adding an
     * article only to the newsletter's list does not set this column, so this field must be set as
     * well. In the admin it is required, placed in its own group and looked up by the newsletter's
     * name.
     */
    @ManyToOne(targetEntity = NewsLetterImpl.class)
    @JoinColumn(name = "NEWS_LETTER_ID")
    @AdminPresentation(friendlyName = "NewsLetterArticleImpl_NewsLetter",
            order = 4000, group = @AdminPresentationGroup(name = "NewsLetterArticleImpl_NewsLetter_Group", order = 4000),
            prominent = true, requiredOverride = RequiredOverride.REQUIRED)
    @AdminPresentationToOneLookup(lookupDisplayProperty = "name")
    protected NewsLetter newsLetter;

    @Override
    public Long getId() {
        return this.id;
    }

    @Override
    public String getName() {
        return this.name;
    }

    @Override
    public String getDescription() {
        return this.description;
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
    public void setName(final String name) {
        this.name = name;
    }

    @Override
    public void setDescription(final String description) {
        this.description = description;
    }

    @Override
    public void setNewsLetter(final NewsLetter newsLetter) {
        this.newsLetter = newsLetter;
    }
}
