/*
 * JPA entity storing each reward template history in T_REWARD_TEMPLATE_HISTORY, tying a customer
 * and a template to a confirmation time. It owns its reward result rows through a cascading
 * one-to-many collection that is loaded lazily in batches. The admin annotations expose the
 * customer, the date and the results read-only, and they keep the template field off the form.
 */
package io.lanrara.crm.rewardtemplate.domain;

import io.lanrara.common.jpa.domain.annotation.Description;
import io.lanrara.common.jpa.domain.annotation.IdGenerator;
import io.lanrara.common.jpa.domain.annotation.IndexField;

import java.time.LocalDateTime;
import java.util.ArrayList;
import java.util.List;

import javax.persistence.CascadeType;
import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.FetchType;
import javax.persistence.Id;
import javax.persistence.Inheritance;
import javax.persistence.InheritanceType;
import javax.persistence.JoinColumn;
import javax.persistence.ManyToOne;
import javax.persistence.OneToMany;
import javax.persistence.Table;

import org.dalnovan.common.presentation.AdminPresentation;
import org.dalnovan.common.presentation.AdminPresentationClass;
import org.dalnovan.common.presentation.AdminPresentationCollection;
import org.dalnovan.common.presentation.AdminPresentationToOneLookup;
import org.dalnovan.common.presentation.PopulateToOneFieldsEnum;
import org.dalnovan.profile.core.domain.Customer;
import org.dalnovan.profile.core.domain.CustomerImpl;
import org.hibernate.annotations.BatchSize;
import org.hibernate.annotations.Cache;
import org.hibernate.annotations.CacheConcurrencyStrategy;

/**
 * READ_WRITE caching uses soft locks, so concurrent readers never see a half-updated history. The
 * region string matches RewardTemplate.CACHE_REGION_NAME. With populateToOneFields FALSE, the
 * admin does not fill in to-one fields automatically; each one declares its own lookup.
 */
@Entity
@Inheritance(strategy = InheritanceType.JOINED)
@Table(name = "T_REWARD_TEMPLATE_HISTORY")
@AdminPresentationClass(populateToOneFields = PopulateToOneFieldsEnum.FALSE, friendlyName = "RewardTemplateHistoryImpl")
@Cache(usage = CacheConcurrencyStrategy.READ_WRITE, region = "rcmRewardTemplateElements")
public class RewardTemplateHistoryImpl implements RewardTemplateHistory {

	@Id
	@Description(name = "ID", comment = "시퀀스 ID")
	@IdGenerator(
			value = "RewardTemplateHistory",
			columnName = "HISTORY_ID"
	)
	protected Long id;
	
	/**
	 * Only REFRESH cascades to the customer, so a history never creates or removes customers. The
	 * admin lookup shows the customer by firstName.
	 */
	@ManyToOne(targetEntity = CustomerImpl.class, cascade = {CascadeType.REFRESH})
	@JoinColumn(name = "CUSTOMER_ID")
	@IndexField
	@AdminPresentation(friendlyName = "RewardTemplateHistoryImpl_Customer", order = 100, prominent = true, gridOrder = 100, readOnly = true)
	@AdminPresentationToOneLookup(lookupDisplayProperty = "firstName")
	protected Customer customer;

	/**
	 * Shown read-only in the admin, so this value is set only by code through the setter.
	 */
	@Column(name = "CONFIRM_DATE")
	@AdminPresentation(friendlyName = "RewardTemplateHistoryImpl_CustomerConfirmationDate", order = 200, prominent = true, gridOrder = 200, readOnly = true)
	protected LocalDateTime customerConfirmationDate;

	/**
	 * Nullable at the JPA level, unlike the attribute's template link, and hidden from the admin
	 * form by excluded = true.
	 */
	@ManyToOne(targetEntity = RewardTemplateImpl.class, cascade = {CascadeType.REFRESH})
	@JoinColumn(name = "TEMPLATE_ID")
	@IndexField
	@AdminPresentation(friendlyName = "RewardTemplateHistoryImpl_RewardTemplate", excluded = true)
	@AdminPresentationToOneLookup(lookupDisplayProperty = "name")
	protected RewardTemplate rewardTemplate;

	/**
	 * mappedBy makes RewardTemplateRewardResultImpl.rewardTemplateHistory the owning side, so each
	 * result must point back to this history for the link to be stored. Cascade ALL persists and
	 * removes results together with the history. BatchSize 10 loads the lazy lists of up to ten
	 * histories in one query.
	 */
	@OneToMany(mappedBy = "rewardTemplateHistory", targetEntity = RewardTemplateRewardResultImpl.class, cascade = CascadeType.ALL, fetch = FetchType.LAZY)
	@BatchSize(size = 10)
	@AdminPresentationCollection(friendlyName = "RewardTemplateHistoryImpl_RewardTemplateRewardResults", readOnly = true)
	protected List<RewardTemplateRewardResult> rewardTemplateRewardResults = new ArrayList<>();

	@Override
	public Long getId() {
		return id;
	}

	@Override
	public Customer getCustomer() {
		return customer;
	}

	@Override
	public LocalDateTime getCustomerConfirmationDate() {
		return customerConfirmationDate;
	}

	@Override
	public RewardTemplate getRewardTemplate() {
		return rewardTemplate;
	}

	@Override
	public List<RewardTemplateRewardResult> getRewardTemplateRewardResults() {
		return rewardTemplateRewardResults;
	}

	public void setId(final Long id) {
		this.id = id;
	}

	@Override
	public void setCustomer(final Customer customer) {
		this.customer = customer;
	}

	@Override
	public void setCustomerConfirmationDate(final LocalDateTime customerConfirmationDate) {
		this.customerConfirmationDate = customerConfirmationDate;
	}

	@Override
	public void setRewardTemplate(final RewardTemplate rewardTemplate) {
		this.rewardTemplate = rewardTemplate;
	}

	@Override
	public void setRewardTemplateRewardResults(final List<RewardTemplateRewardResult> rewardTemplateRewardResults) {
		// Stores the given list reference itself rather than a copy, so later changes to the
		// caller's list reach this entity.
		this.rewardTemplateRewardResults = rewardTemplateRewardResults;
	}

}
