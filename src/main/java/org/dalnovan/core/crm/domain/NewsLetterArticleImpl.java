/*
 * Maps one newsletter article to its own table, holding a name, description, subject, body text
 * and a link to the newsletter it belongs to. The newsLetter field is the owning side of that
 * link, because NewsLetterImpl keeps its articles list through mappedBy, so only this field writes
 * the foreign key. Instances use Hibernate's second-level cache in a region shared with the other
 * newsletter entities. The admin annotations decide how each field appears in the admin forms and
 * grids.
 */
package org.dalnovan.core.crm.domain;

import io.lanrara.common.jpa.domain.annotation.Description;
import io.lanrara.common.jpa.domain.annotation.Text;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.GeneratedValue;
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
import org.hibernate.annotations.Cache;
import org.hibernate.annotations.CacheConcurrencyStrategy;
import org.hibernate.annotations.GenericGenerator;

/**
 * 뉴스레터 Article 구현체
 *
 */
@Entity
@Inheritance(strategy = InheritanceType.JOINED)
@Table(name = "T_NEWS_LETTER_ARTICLE")
@Cache(usage = CacheConcurrencyStrategy.READ_WRITE, region = "blCMSElements")
@AdminPresentationClass(friendlyName = "NewsLetterArticleImpl", populateToOneFields = PopulateToOneFieldsEnum.TRUE)
public class NewsLetterArticleImpl implements NewsLetterArticle {

    /**
     * The key comes from the custom generator class named in strategy, keyed by the segment value
     * NewsLetterArticleImpl, not from a database identity column. With JOINED inheritance, a
     * subclass table would share this ARTICLE_ID as its own key.
     */
    @Id
    @GeneratedValue(generator= "NewsLetterArticleId")
    @GenericGenerator(
            name="NewsLetterArticleId",
            strategy="org.dalnovan.common.persistence.IdOverrideTableGenerator",
            parameters = {
                    @org.hibernate.annotations.Parameter(name="segment_value", value="NewsLetterArticleImpl"),
                    @org.hibernate.annotations.Parameter(name="entity_name", value="org.dalnovan.core.crm.domain.NewsLetterArticleImpl")
            }
    )
    @Column(name = "ARTICLE_ID")
    @Description(name = "ID", comment = "시퀀스 ID")
    protected Long id;

    @Column(name = "ARTICLE_NAME")
    @AdminPresentation(friendlyName = "NewsLetterArticleImpl_Name",
            prominent = true,
            gridOrder = 100,
            order = 100,
            requiredOverride = RequiredOverride.REQUIRED)
    protected String name;

    @Column(name = "ARTICLE_DESC")
    @AdminPresentation(friendlyName = "NewsLetterArticleImpl_Description",
            prominent = true,
            gridOrder = 200,
            order = 200)
    protected String description;

    @Column(name = "SUBJECT")
    @AdminPresentation(friendlyName = "NewsLetterArticleImpl_Subject",
            prominent = true,
            gridOrder = 300,
            order = 300)
    protected String subject;

    @Text
    @Column(name = "CONTENTS")
    @AdminPresentation(friendlyName = "NewsLetterArticleImpl_Contents",
            prominent = true,
            gridOrder = 400,
            order = 400)
    protected String contents;

    /**
     * The field is declared as the interface but mapped to NewsLetterImpl, because JPA needs a
     * concrete entity class as the target. The admin lookup shows the newsletter's name. Setting
     * this field is what ties the article to a newsletter, since adding the article to
     * NewsLetterImpl's articles list alone writes no NEWS_LETTER_ID.
     */
    @ManyToOne(targetEntity = NewsLetterImpl.class)
    @JoinColumn(name = "NEWS_LETTER_ID")
    @AdminPresentation(friendlyName = "NewsLetterArticleImpl_NewsLetter", order = 4000,
            group = "NewsLetterArticleImpl_NewsLetter_Group", groupOrder = 4000,
            prominent = true, requiredOverride = RequiredOverride.REQUIRED)
    @AdminPresentationToOneLookup(lookupDisplayProperty = "name")
    protected NewsLetter newsLetter;

    /**
     * Get Sequence ID
     *
     * @return ID
     */
    @Override
    public Long getId() {
        return id;
    }

    /**
     * Get Article Name
     *
     * @return Article Name
     */
    @Override
    public String getName() {
        return name;
    }

    /**
     * Get Article Description
     *
     * @return Article Description
     */
    @Override
    public String getDescription() {
        return description;
    }

    /**
     * Get Subject
     *
     * @return Subject
     */
    @Override
    public String getSubject() {
        return subject;
    }

    /**
     * Get Contents
     *
     * @return Contents
     */
    @Override
    public String getContents() {
        return contents;
    }

    /**
     * Get NewsLetter
     *
     * @return NewsLetter
     */
    @Override
    public NewsLetter getNewsLetter() {
        return newsLetter;
    }

    @Override
    public void setId(Long id) {
        this.id = id;
    }

    @Override
    public void setName(String name) {
        this.name = name;
    }

    @Override
    public void setDescription(String description) {
        this.description = description;
    }

    @Override
    public void setSubject(String subject) {
        this.subject = subject;
    }

    @Override
    public void setContents(String contents) {
        this.contents = contents;
    }

    @Override
    public void setNewsLetter(NewsLetter newsLetter) {
        // Assigning here fills NEWS_LETTER_ID on the next flush. If the newsletter is already
        // loaded in the same session, its articles list is not updated by this call, so callers
        // keep both sides in step themselves.
        this.newsLetter = newsLetter;
    }
}
