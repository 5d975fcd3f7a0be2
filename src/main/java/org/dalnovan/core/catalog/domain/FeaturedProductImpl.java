/*
 * Persists a product featured in one category, with the promotion message shown beside it and a
 * sequence number. The getters for product, message and sequence implement the promotable-product
 * view. The setters let the entity be edited. Category and product are both required on save. The
 * rows are cached in the product cache region.
 */
package org.dalnovan.core.catalog.domain;

import io.lanrara.common.jpa.domain.annotation.Description;
import io.lanrara.common.jpa.domain.annotation.IdGenerator;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.Id;
import javax.persistence.Inheritance;
import javax.persistence.InheritanceType;
import javax.persistence.JoinColumn;
import javax.persistence.ManyToOne;
import javax.persistence.Table;

import org.hibernate.annotations.Cache;
import org.hibernate.annotations.CacheConcurrencyStrategy;

/**
 * Entity of a product featured in a category (table T_CATEGORY_FEATURED_PRODUCT).
 */
@Entity
@Inheritance(strategy = InheritanceType.JOINED)
@Table(name = "T_CATEGORY_FEATURED_PRODUCT")
@Cache(usage = CacheConcurrencyStrategy.READ_WRITE, region = "blProducts")
@Description(name = "카테고리 추천 상품", comment = "카테고리에서 추천하는 상품과 추천 문구, 순서")
public class FeaturedProductImpl implements FeaturedProduct {

    private static final long serialVersionUID = 1L;

    @Id
    @Description(name = "ID", comment = "시퀀스 ID")
    @IdGenerator(value = "FeaturedProductId", columnName = "FEATURED_PRODUCT_ID")
    protected Long id;

    /**
     * Required: a featured entry belongs to exactly one category.
     */
    @ManyToOne(targetEntity = CategoryImpl.class, optional = false)
    @JoinColumn(name = "CATEGORY_ID")
    protected Category category;

    /**
     * Required: the featured entry points at an actual product. The same product may be featured
     * in several categories through separate rows.
     */
    @ManyToOne(targetEntity = ProductImpl.class, optional = false)
    @JoinColumn(name = "PRODUCT_ID")
    protected Product product;

    @Column(name = "PROMOTION_MESSAGE")
    @Description(name = "추천 문구", comment = "상품과 함께 보이는 문구")
    protected String promotionMessage;

    /**
     * May be null. How null sequences are ordered depends on the query that reads these rows.
     */
    @Column(name = "SEQUENCE")
    @Description(name = "순서", comment = "작은 값이 먼저")
    protected Long sequence;

    @Override
    public Long getId() {
        return id;
    }

    @Override
    public void setId(Long id) {
        this.id = id;
    }

    @Override
    public Category getCategory() {
        return category;
    }

    @Override
    public void setCategory(Category category) {
        this.category = category;
    }

    @Override
    public Product getProduct() {
        return product;
    }

    @Override
    public void setProduct(Product product) {
        this.product = product;
    }

    @Override
    public String getPromotionMessage() {
        return promotionMessage;
    }

    @Override
    public void setPromotionMessage(String promotionMessage) {
        this.promotionMessage = promotionMessage;
    }

    @Override
    public Long getSequence() {
        // Returned as stored. Nothing here normalises or numbers sequences on insert.
        return sequence;
    }

    @Override
    public void setSequence(Long sequence) {
        this.sequence = sequence;
    }
}
