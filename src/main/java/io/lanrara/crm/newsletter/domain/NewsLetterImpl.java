/*
 * JPA entity for a newsletter, the parent that owns its subscribers and articles. Both child lists
 * are inverse sides mapped by each child's newsLetter field; they cascade every operation, remove
 * orphans, and are cached and batch-loaded. The list setters copy into the existing collection
 * instead of replacing it, so the collection object Hibernate tracks stays the same.
 */
package io.lanrara.crm.newsletter.domain;

import io.lanrara.common.jpa.domain.annotation.Description;
import io.lanrara.common.jpa.domain.annotation.IdGenerator;

import java.util.ArrayList;
import java.util.List;

import javax.persistence.CascadeType;
import javax.persistence.Column;
import javax.persistence.Entity;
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

@Entity
@Inheritance(strategy = InheritanceType.JOINED)
@Table(name = "T_NEWS_LETTER")
@Cache(usage = CacheConcurrencyStrategy.READ_WRITE, region = NewsLetterArticle.CACHE_REGION_NAME)
@AdminPresentationClass(friendlyName = "NewsLetterImpl", populateToOneFields = PopulateToOneFieldsEnum.TRUE)
public class NewsLetterImpl implements NewsLetter {

    @Id
    @Description(name = "ID", comment = "시퀀스 ID")
    @IdGenerator(value = "NewsLetterId", columnName = "NEWS_LETTER_ID")
    protected Long id;

    /**
     * Required and shown first, at order 100; the description follows at 200 and has no
     * requiredOverride.
     */
    @Column(name = "NEWS_LETTER_NAME")
    @AdminPresentation(friendlyName = "NewsLetterImpl_Name",
            prominent = true, gridOrder = 100,
            order = 100, requiredOverride = RequiredOverride.REQUIRED)
    protected String name;

    @Column(name = "NEWS_LETTER_DESC")
    @AdminPresentation(friendlyName = "NewsLetterImpl_Description",
            prominent = true, gridOrder = 200,
            order = 200)
    protected String description;

    /**
     * mappedBy means the foreign key is written from NewsLetterSubscriberImpl.newsLetter, so a
     * subscriber cascaded from here without that field set is stored unlinked. With orphanRemoval,
     * taking a subscriber out of this list deletes its row at flush. BatchSize 50 lets Hibernate
     * initialise this collection for up to 50 newsletters in one query. The field starts as an
     * empty list, so a new instance returns an empty list rather than null.
     */
    @OneToMany(targetEntity = NewsLetterSubscriberImpl.class, mappedBy = "newsLetter", cascade = CascadeType.ALL, orphanRemoval = true)
    @Cache(usage = CacheConcurrencyStrategy.READ_WRITE, region = NewsLetterArticle.CACHE_REGION_NAME)
    @BatchSize(size = 50)
    @AdminPresentationCollection(friendlyName = "NewsLetterImpl_Subscribers", order = 300)
    protected List<NewsLetterSubscriber> subscribers = new ArrayList<>();

    /**
     * Articles follow the same rules as subscribers: inverse side of
     * NewsLetterArticleImpl.newsLetter, full cascade, orphan removal, shared cache region and
     * batch size 50.
     */
    @OneToMany(targetEntity = NewsLetterArticleImpl.class, mappedBy = "newsLetter", cascade = CascadeType.ALL, orphanRemoval = true)
    @Cache(usage = CacheConcurrencyStrategy.READ_WRITE, region = NewsLetterArticle.CACHE_REGION_NAME)
    @BatchSize(size = 50)
    @AdminPresentationCollection(friendlyName = "NewsLetterImpl_Articles", order = 400)
    protected List<NewsLetterArticle> articles = new ArrayList<>();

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
    public List<NewsLetterSubscriber> getSubscribers() {
        return this.subscribers;
    }

    @Override
    public List<NewsLetterArticle> getArticles() {
        return this.articles;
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

    /**
     * Copies into the current list instead of assigning, so the collection tracked for
     * orphanRemoval stays the same object; Hibernate rejects an all-delete-orphan collection that
     * is no longer referenced. The identity check skips the copy when the same list is passed
     * back, because clear() would otherwise empty it before addAll. Null just empties the list.
     * Example: current [a, b] with argument [b, c] becomes [b, c], and a is orphaned and deleted
     * at flush.
     */
    @Override
    public void setSubscribers(final List<NewsLetterSubscriber> subscribers) {
        if (this.subscribers != subscribers) {
            this.subscribers.clear();
            if (subscribers != null) {
                this.subscribers.addAll(subscribers);
            }
        }
    }

    /**
     * Same in-place copy, identity check and null handling as setSubscribers, applied to articles.
     */
    @Override
    public void setArticles(final List<NewsLetterArticle> articles) {
        if (this.articles != articles) {
            this.articles.clear();
            if (articles != null) {
                this.articles.addAll(articles);
            }
        }
    }
}
