/*
 * JPA entity that persists one reward template attribute as a row in T_REWARD_TEMPLATE_ATTR. Each
 * row points to its owning template through the TEMPLATE_ID column, and rows are cached in the
 * template's shared cache region.
 */
package io.lanrara.crm.rewardtemplate.domain;

import io.lanrara.common.jpa.domain.annotation.Description;
import io.lanrara.common.jpa.domain.annotation.IdGenerator;
import io.lanrara.common.jpa.domain.annotation.IndexField;

import javax.persistence.CascadeType;
import javax.persistence.Entity;
import javax.persistence.Id;
import javax.persistence.Inheritance;
import javax.persistence.InheritanceType;
import javax.persistence.JoinColumn;
import javax.persistence.ManyToOne;
import javax.persistence.Table;

import org.dalnovan.common.presentation.AdminPresentationClass;
import org.hibernate.annotations.Cache;
import org.hibernate.annotations.CacheConcurrencyStrategy;

/**
 * With JOINED inheritance, subclasses store their extra fields in their own tables joined on this
 * id. NONSTRICT_READ_WRITE allows briefly stale cache reads after an update, unlike the READ_WRITE
 * strategy used by histories.
 */
@Entity
@Inheritance(strategy = InheritanceType.JOINED)
@Table(name = "T_REWARD_TEMPLATE_ATTR")
@Cache(usage = CacheConcurrencyStrategy.NONSTRICT_READ_WRITE, region = RewardTemplate.CACHE_REGION_NAME)
@AdminPresentationClass(friendlyName = "RewardTemplateAttributeImpl")
public class RewardTemplateAttributeImpl implements RewardTemplateAttribute {

	private static final long serialVersionUID = 1L;

	/**
	 * Stored in the REWARD_ATTR_ID column, with the value produced by the project's IdGenerator
	 * under the RewardTemplateAttribute name.
	 */
	@Id
	@Description(name = "ID", comment = "시퀀스 ID")
	@IdGenerator(
			value = "RewardTemplateAttribute",
			columnName = "REWARD_ATTR_ID"
	)
	protected Long id;

	/**
	 * optional = false means every attribute must have a template before it is flushed. Only
	 * REFRESH cascades, so saving or deleting an attribute never saves or deletes its template.
	 */
	@ManyToOne(targetEntity = RewardTemplateImpl.class, optional = false, cascade = {CascadeType.REFRESH})
	@JoinColumn(name = "TEMPLATE_ID")
	@IndexField
	protected RewardTemplate rewardTemplate;

	@Override
	public Long getId() {
		return id;
	}

	@Override
	public RewardTemplate getRewardTemplate() {
		return rewardTemplate;
	}

	public void setId(final Long id) {
		this.id = id;
	}

	@Override
	public void setRewardTemplate(final RewardTemplate rewardTemplate) {
		this.rewardTemplate = rewardTemplate;
	}

}
