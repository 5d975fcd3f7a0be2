/*
 * Maps review configurations onto T_REVIEW_CONFIG, with strict read-write caching in the shared
 * review region for the entity and each of its three collections. The config owns its review
 * fields, while the category and product lists are only the inverse view of links stored on those
 * entities. All three lists start empty, so the getters return null only after a setter stores
 * null. As an AdminMainEntity, it offers its name as the admin title.
 */
package io.lanrara.core.review.domain;

import io.lanrara.common.jpa.domain.annotation.IdGenerator;
import io.lanrara.common.jpa.domain.comparator.PriorityComparator;

import java.util.ArrayList;
import java.util.List;

import javax.persistence.CascadeType;
import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.Id;
import javax.persistence.Inheritance;
import javax.persistence.InheritanceType;
import javax.persistence.OneToMany;
import javax.persistence.OrderBy;
import javax.persistence.Table;

import org.dalnovan.common.admin.domain.AdminMainEntity;
import org.dalnovan.common.presentation.AdminPresentation;
import org.dalnovan.common.presentation.AdminPresentationClass;
import org.dalnovan.common.presentation.AdminPresentationCollection;
import org.dalnovan.common.presentation.RequiredOverride;
import org.dalnovan.common.presentation.client.SupportedFieldType;
import org.dalnovan.core.catalog.domain.Category;
import org.dalnovan.core.catalog.domain.CategoryImpl;
import org.dalnovan.core.catalog.domain.Product;
import org.dalnovan.core.catalog.domain.ProductImpl;
import org.hibernate.annotations.BatchSize;
import org.hibernate.annotations.Cache;
import org.hibernate.annotations.CacheConcurrencyStrategy;
import org.hibernate.annotations.SortComparator;

@Entity
@Inheritance(strategy = InheritanceType.JOINED)
@Table(name = "T_REVIEW_CONFIG")
@Cache(usage = CacheConcurrencyStrategy.READ_WRITE, region = Review.CACHE_REGION_NAME)
@AdminPresentationClass(friendlyName = "ReviewConfigImpl_baseClass")
public class ReviewConfigImpl implements ReviewConfig, AdminMainEntity {

	@Id
	@IdGenerator(value = "ReviewConfigId", columnName = "REVIEW_CONFIG_ID")
	protected Long id;

	/**
	 * The admin form requires a name, but the column itself accepts null.
	 */
	@Column(name = "NAME")
	@AdminPresentation(friendlyName = "ReviewConfigImpl_Name", tooltip = "ReviewConfigImpl_Name_Tooltip", order = 100,
			gridOrder = 100, prominent = true, requiredOverride = RequiredOverride.REQUIRED)
	protected String name;

	/**
	 * Entered in the admin form as long HTML text, placed after the name by its order of 2000.
	 */
	@Column(name = "DESCRIPTION")
	@AdminPresentation(friendlyName = "ReviewConfigImpl_Description", tooltip = "ReviewConfigImpl_Description_Tooltip", order = 2000,
			largeEntry = true, fieldType = SupportedFieldType.HTML_BASIC)
	protected String description;

	/**
	 * Inverse side: the foreign key is each category's reviewConfig property, so adding to or
	 * removing from this list alone changes nothing in the database. BatchSize lets Hibernate load
	 * up to 20 of these lists in one query when several configs are read.
	 */
	@OneToMany(mappedBy = "reviewConfig", targetEntity = CategoryImpl.class)
	@Cache(usage = CacheConcurrencyStrategy.READ_WRITE, region = Review.CACHE_REGION_NAME)
	@BatchSize(size = 20)
	@AdminPresentationCollection(excluded = true)
	protected List<Category> categories = new ArrayList<>();

	/**
	 * Uses the same inverse mapping as categories, keyed on each product's reviewConfig property.
	 */
	@OneToMany(mappedBy = "reviewConfig", targetEntity = ProductImpl.class)
	@Cache(usage = CacheConcurrencyStrategy.READ_WRITE, region = Review.CACHE_REGION_NAME)
	@BatchSize(size = 20)
	@AdminPresentationCollection(excluded = true)
	protected List<Product> products = new ArrayList<>();

	/**
	 * A config owns its fields. Every operation cascades to them, and a field removed from this
	 * list is deleted. Fields are loaded ordered by priority.
	 */
	@OneToMany(mappedBy = "reviewConfig", targetEntity = ReviewFieldImpl.class, cascade = CascadeType.ALL, orphanRemoval = true)
	@Cache(usage = CacheConcurrencyStrategy.READ_WRITE, region = Review.CACHE_REGION_NAME)
	@OrderBy("priority")
	@BatchSize(size = 20)
	@SortComparator(PriorityComparator.class)
	@AdminPresentationCollection(friendlyName = "ReviewConfig_ReviewFields", order = 10_000)
	protected List<ReviewField> reviewFields = new ArrayList<>();

	/**
	 * Delegates to getName, so an unnamed config yields a null title.
	 */
	@Override
	public String getMainEntityName() {
		return getName();
	}

	@Override
	public Long getId() {
		return id;
	}

	@Override
	public String getName() {
		return name;
	}

	@Override
	public String getDescription() {
		return description;
	}

	@Override
	public List<Category> getCategories() {
		return categories;
	}

	@Override
	public List<Product> getProducts() {
		return products;
	}

	/**
	 * Returns the held list itself. Adding or removing fields through it changes what the cascade
	 * and orphan removal act on when the config is flushed.
	 */
	@Override
	public List<ReviewField> getReviewFields() {
		return reviewFields;
	}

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
	public void setCategories(List<Category> categories) {
		this.categories = categories;
	}

	@Override
	public void setProducts(List<Product> products) {
		this.products = products;
	}

	@Override
	public void setReviewFields(List<ReviewField> reviewFields) {
		this.reviewFields = reviewFields;
	}
}
