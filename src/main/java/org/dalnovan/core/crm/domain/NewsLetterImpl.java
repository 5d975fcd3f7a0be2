/*
 * Persists a newsletter with a name, a description and two child lists: its subscribers and its
 * articles. Both lists are the inverse side of a many-to-one held by the child. Each list cascades
 * every Hibernate operation to its children and deletes any child dropped from the list. The list
 * fields are created once and never reassigned; the setters copy into the existing list so that
 * Hibernate keeps tracking the same collection instance.
 */
package org.dalnovan.core.crm.domain;

import io.lanrara.common.jpa.domain.annotation.Description;

import java.util.ArrayList;
import java.util.List;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.GeneratedValue;
import javax.persistence.Id;
import javax.persistence.Inheritance;
import javax.persistence.InheritanceType;
import javax.persistence.OneToMany;
import javax.persistence.Table;

import org.dalnovan.common.presentation.AdminPresentation;
import org.dalnovan.common.presentation.AdminPresentationClass;
import org.dalnovan.common.presentation.AdminPresentationCollection;
import org.dalnovan.common.presentation.PopulateToOneFieldsEnum;
import org.dalnovan.common.presentation.RequiredOverride;
import org.hibernate.annotations.BatchSize;
import org.hibernate.annotations.Cache;
import org.hibernate.annotations.CacheConcurrencyStrategy;
import org.hibernate.annotations.Cascade;
import org.hibernate.annotations.GenericGenerator;

/**
 * 뉴스레터 구현체
 *
 */
@Entity
@Inheritance(strategy = InheritanceType.JOINED)
@Table(name = "T_NEWS_LETTER")
@Cache(usage = CacheConcurrencyStrategy.READ_WRITE, region = "blCMSElements")
@AdminPresentationClass(friendlyName = "NewsLetterImpl", populateToOneFields = PopulateToOneFieldsEnum.TRUE)
public class NewsLetterImpl implements NewsLetter {

    @Id
    @GeneratedValue(generator = "NewsLetterId")
    @GenericGenerator(
            name = "NewsLetterId",
            strategy = "org.dalnovan.common.persistence.IdOverrideTableGenerator",
            parameters = {
                    @org.hibernate.annotations.Parameter(name = "segment_value", value = "NewsLetterImpl"),
                    @org.hibernate.annotations.Parameter(name = "entity_name", value = "org.dalnovan.core.crm.domain.NewsLetterImpl")
            }
    )
    @Column(name = "NEWS_LETTER_ID")
    @Description(name = "ID", comment = "시퀀스 ID")
    protected Long id;

    @Column(name = "NEWS_LETTER_NAME")
    @AdminPresentation(friendlyName = "NewsLetterImpl_Name",
            prominent = true,
            gridOrder = 100,
            order = 100,
            requiredOverride = RequiredOverride.REQUIRED)
    protected String name;

    @Column(name = "NEWS_LETTER_DESC")
    @AdminPresentation(friendlyName = "NewsLetterImpl_Description",
            prominent = true,
            gridOrder = 200,
            order = 200)
    protected String description;

    /**
     * With mappedBy, the subscriber's newsLetter field owns the foreign key. A subscriber added
     * only here is saved by the cascade but keeps a null NEWS_LETTER_ID unless its own newsLetter
     * is set. BatchSize 50 lets Hibernate load the lists of up to 50 newsletters in one query.
     */
    @OneToMany(targetEntity = NewsLetterSubscriberImpl.class, mappedBy = "newsLetter", orphanRemoval = true)
    @Cascade(value = {org.hibernate.annotations.CascadeType.ALL})
    @Cache(usage = CacheConcurrencyStrategy.READ_WRITE, region = "blCMSElements")
    @BatchSize(size = 50)
    @AdminPresentationCollection(friendlyName = "NewsLetterImpl_Subscribers", order = 300)
    protected List<NewsLetterSubscriber> subscribers = new ArrayList<>();

    @OneToMany(targetEntity = NewsLetterArticleImpl.class, mappedBy = "newsLetter", orphanRemoval = true)
    @Cascade(value = {org.hibernate.annotations.CascadeType.ALL})
    @Cache(usage = CacheConcurrencyStrategy.READ_WRITE, region = "blCMSElements")
    @BatchSize(size = 50)
    @AdminPresentationCollection(friendlyName = "NewsLetterImpl_Articles", order = 400)
    protected List<NewsLetterArticle> articles = new ArrayList<>();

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
     * Get Name
     *
     * @return Name
     */
    @Override
    public String getName() {
        return name;
    }

    /**
     * Get Description
     *
     * @return Description
     */
    @Override
    public String getDescription() {
        return description;
    }

    /**
     * Get Subscribers
     *
     * @return Subscribers
     */
    @Override
    public List<NewsLetterSubscriber> getSubscribers() {
        // Returns the managed list itself, not a copy, so adding or removing through it changes
        // what gets saved or orphan-deleted at flush.
        return subscribers;
    }

    /**
     * Get Articles
     *
     * @return Articles
     */
    @Override
    public List<NewsLetterArticle> getArticles() {
        return articles;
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
    public void setSubscribers(List<NewsLetterSubscriber> subscribers) {
        // The identity check is required: if the caller passes back this same list, clearing it
        // first would also empty the argument and leave nothing to add.
        if (this.subscribers != subscribers) {
            // Clearing and refilling, instead of reassigning, keeps the orphan-removal collection
            // that Hibernate tracks. For example, with [a, b] stored, setSubscribers([b, c])
            // leaves [b, c], and a is deleted as an orphan on flush.
            this.subscribers.clear();
            // A null argument leaves the list empty, which orphan-deletes every current
            // subscriber.
            if (subscribers != null) {
                this.subscribers.addAll(subscribers);
            }
        }
    }

    @Override
    public void setArticles(List<NewsLetterArticle> articles) {
        // Same in-place replacement as setSubscribers, so passing null removes and deletes every
        // article.
        if (this.articles != articles) {
            this.articles.clear();
            if (articles != null) {
                this.articles.addAll(articles);
            }
        }
    }

}
