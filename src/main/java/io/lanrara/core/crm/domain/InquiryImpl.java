/*
 * Maps the inquiry contract onto the T_INQUIRY table and tells the admin screens how to list and
 * edit it. Of the fields declared here, only the hidden flag and the detail collection lack a
 * read-only marker, and the form's actions are limited to save. The inquiry type is kept as a
 * string code and converted to and from InquiryType on each access. The finished and hidden flags
 * have null-safe readers alongside raw getters. Detail entries are owned by the inquiry: they
 * cascade with it, are deleted when dropped from the list, and load ordered by creation time.
 */
package io.lanrara.core.crm.domain;

import io.lanrara.common.jpa.domain.annotation.Description;
import io.lanrara.common.jpa.domain.annotation.IdGenerator;
import io.lanrara.common.jpa.domain.annotation.IndexField;
import io.lanrara.common.jpa.domain.comparator.AuditCreatedComparator;
import io.lanrara.common.presentation.AdminPresentationGroup;
import org.dalnovan.common.presentation.client.MainActionType;
import io.lanrara.common.util.EnumTypeUtil;
import io.lanrara.core.crm.service.type.InquiryType;

import java.util.ArrayList;
import java.util.List;

import javax.persistence.CascadeType;
import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.Id;
import javax.persistence.Inheritance;
import javax.persistence.InheritanceType;
import javax.persistence.JoinColumn;
import javax.persistence.ManyToOne;
import javax.persistence.OneToMany;
import javax.persistence.Table;

import org.apache.commons.lang3.BooleanUtils;
import org.dalnovan.common.presentation.AdminPresentation;
import org.dalnovan.common.presentation.AdminPresentationClass;
import org.dalnovan.common.presentation.AdminPresentationCollection;
import org.dalnovan.common.presentation.AdminPresentationToOneLookup;
import org.dalnovan.common.presentation.PopulateToOneFieldsEnum;
import org.dalnovan.common.presentation.client.EntityFormActionType;
import org.dalnovan.common.presentation.client.SupportedFieldType;
import org.dalnovan.common.presentation.override.AdminPresentationMergeEntry;
import org.dalnovan.common.presentation.override.AdminPresentationMergeOverride;
import org.dalnovan.common.presentation.override.AdminPresentationMergeOverrides;
import org.dalnovan.profile.core.domain.Customer;
import org.dalnovan.profile.core.domain.CustomerImpl;
import org.hibernate.annotations.BatchSize;
import org.hibernate.annotations.Cache;
import org.hibernate.annotations.CacheConcurrencyStrategy;
import javax.persistence.OrderBy;

/**
 * The main actions are overridden to NONE, so the admin screens offer no main actions here. The
 * entity form's actions are limited to SAVE.
 */
@Entity
@Inheritance(strategy = InheritanceType.JOINED)
@Table(name = "T_INQUIRY")
@Cache(usage = CacheConcurrencyStrategy.READ_WRITE, region = Inquiry.CACHE_REGION_NAME)
@AdminPresentationClass(
		friendlyName = "InquiryImpl",
		populateToOneFields = PopulateToOneFieldsEnum.TRUE,
		overrideMainActions = MainActionType.NONE,
		additionalCustomCriteria = Inquiry.ADMIN_CRITERIA,
		overrideEntityFormActions = EntityFormActionType.SAVE
)
@AdminPresentationMergeOverrides(
		{
				// Hides the inherited active field in every view. It places the inherited creation
				// time on the general tab at order 110, between the ticket number (100) and the
				// customer (200), under its own label.
				@AdminPresentationMergeOverride(name = "active", mergeEntries = { @AdminPresentationMergeEntry(propertyType = "visibility", overrideValue = "HIDDEN_ALL") }),
				@AdminPresentationMergeOverride(name = "created.createdAt", mergeEntries = {
						@AdminPresentationMergeEntry(propertyType = "tab", overrideValue = "Tab_General"),
						@AdminPresentationMergeEntry(propertyType = "tabOrder", intOverrideValue = 100),
						@AdminPresentationMergeEntry(propertyType = "order", intOverrideValue = 110),
						@AdminPresentationMergeEntry(propertyType = "friendlyName", overrideValue = "InquiryImpl_CreatedAt")
				})
		})
public class InquiryImpl implements Inquiry
{

	private static final long serialVersionUID = 1L;

	@Id
	@Description(name = "ID", comment = "시퀀스 ID")
	@IdGenerator(value = "Inquiry", columnName = "INQUIRY_ID")
	protected Long id;

	// Indexed and read-only in the admin form. Nothing here assigns it, so callers must set it
	// through setTicketNumber.
	@Column(name = "TICKET_NUM")
	@IndexField
	@AdminPresentation(friendlyName = "InquiryImpl_TicketNumber", readOnly = true, prominent = true, order = 100, gridOrder = 100)
	protected String ticketNumber;

	// Required both as a relationship and as a non-null column, so an inquiry cannot be saved
	// without a customer. Admin lookups display the customer's firstName.
	@ManyToOne(targetEntity = CustomerImpl.class, optional = false)
	@JoinColumn(name = "CUSTOMER_ID", nullable = false)
	@IndexField
	@AdminPresentation(friendlyName = "InquiryImpl_Customer", readOnly = true, prominent = true, order = 200, gridOrder = 200)
	@AdminPresentationToOneLookup(lookupDisplayProperty = "firstName")
	protected Customer customer;

	// May be null; isHidden reads null as false.
	@Column(name = "IS_HIDDEN")
	@AdminPresentation(friendlyName = "InquiryImpl_Hidden", group = @AdminPresentationGroup("Group_Advanced"), order = 300)
	protected Boolean hidden;

	@Column(name = "PASSWORD")
	@AdminPresentation(excluded = true)
	protected String password;

	// Only the string code is stored. The admin enumeration type is referenced by its fully
	// qualified class name, so that string must change if InquiryType moves.
	@Column(name = "INQUIRY_TYPE")
	@AdminPresentation(friendlyName = "InquiryImpl_InquiryType",
			broadleafEnumeration = "io.lanrara.core.crm.service.type.InquiryType",
			readOnly = true,
			fieldType = SupportedFieldType.BROADLEAF_ENUMERATION,
			order = 310
	)
	protected String inquiryType;

	// Optional lookup into the InquiryTypeItem tree, shown by its displayName.
	@ManyToOne(targetEntity = InquiryTypeItemImpl.class)
	@JoinColumn(name = "INQ_TYPE_ITEM_ID")
	@AdminPresentation(friendlyName = "InquiryImpl_InquiryTypeItem", readOnly = true, prominent = true, gridOrder = 300, order = 320)
	@AdminPresentationToOneLookup(lookupDisplayProperty = "displayName")
	protected InquiryTypeItem inquiryTypeItem;

	@Column(name = "EMAIL_ADDRESS")
	@AdminPresentation(friendlyName = "InquiryImpl_EmailAddress", order = 1000, readOnly = true, fieldType = SupportedFieldType.EMAIL)
	protected String emailAddress;

	@Column(name = "PHONE_NUMBER")
	@AdminPresentation(friendlyName = "InquiryImpl_PhoneNumber", order = 1100, readOnly = true)
	protected String phoneNumber;

	// Starts as false, so new inquiries persist false unless setFinished is passed another value,
	// including null.
	@Column(name = "IS_FINISH")
	@AdminPresentation(friendlyName = "InquiryImpl_Finished", readOnly = true, prominent = true, order = 800, gridOrder = (5000))
	protected Boolean finished = false;

	// Both rating fields sit on their own tab at tabOrder 2000000, which places it after the
	// details tab at 1000000.
	@Column(name = "RATE_SCORE")
	@AdminPresentation(friendlyName = "InquiryImpl_RateScore", tab = "InquiryImpl_Rate_Tab", order = 500, readOnly = true, tabOrder = 2000000)
	protected Double rateScore;

	@Column(name = "RATE_COMMENT")
	@AdminPresentation(friendlyName = "InquiryImpl_RateComment", tab = "InquiryImpl_Rate_Tab", order = 600, readOnly = true, tabOrder = 2000000)
	protected String rateComment;

	// Cascade ALL and orphanRemoval mean that saving or deleting the inquiry does the same to its
	// details. A detail removed from this list is deleted on flush. Because mappedBy points at
	// InquiryDetailImpl.inquiry, the link is written only from the detail side. BatchSize 20 loads
	// the detail lists of up to 20 inquiries in one query. The collection is cached in a separate
	// region from the entity.
	@OneToMany(targetEntity = InquiryDetailImpl.class, mappedBy = "inquiry", orphanRemoval = true, cascade = CascadeType.ALL)
	@Cache(usage = CacheConcurrencyStrategy.READ_WRITE, region = "blCustomerElements")
	@BatchSize(size = 20)
	@OrderBy("created.createdAt")
	@AdminPresentationCollection(
			friendlyName = "InquiryImpl_InquiryDetails",
			tab = "InquiryImpl_Details_Tab",
			order = 700,
			tabOrder = 1000000
	)
	protected List<InquiryDetail> inquiryDetails = new ArrayList<>();

	// BooleanUtils.toBoolean maps null and false to false and true to true, so callers never get
	// null here.
	@Override
	public Boolean isFinished()
	{
		return BooleanUtils.toBoolean(finished);
	}

	@Override
	public Boolean isHidden()
	{
		return BooleanUtils.toBoolean(hidden);
	}

	// Converts the stored code back to the enum through EnumTypeUtil each time it is read.
	@Override
	public InquiryType getInquiryType()
	{
		return EnumTypeUtil.getEnumType(InquiryType.class, inquiryType);
	}

	// Stores only the code that EnumTypeUtil derives from the enum.
	@Override
	public void setInquiryType(InquiryType inquiryType)
	{
		this.inquiryType = EnumTypeUtil.getType(inquiryType);
	}

	@Override
	public Long getId()
	{
		return id;
	}

	@Override
	public String getTicketNumber()
	{
		return ticketNumber;
	}

	@Override
	public Customer getCustomer()
	{
		return customer;
	}

	@Override
	public Boolean getHidden()
	{
		return hidden;
	}

	@Override
	public String getPassword()
	{
		return password;
	}

	@Override
	public InquiryTypeItem getInquiryTypeItem()
	{
		return inquiryTypeItem;
	}

	@Override
	public String getEmailAddress()
	{
		return emailAddress;
	}

	@Override
	public String getPhoneNumber()
	{
		return phoneNumber;
	}

	// Not on the Inquiry contract; returns the raw value, which can be null, unlike isFinished.
	public Boolean getFinished()
	{
		return finished;
	}

	@Override
	public Double getRateScore()
	{
		return rateScore;
	}

	@Override
	public String getRateComment()
	{
		return rateComment;
	}

	@Override
	public List<InquiryDetail> getInquiryDetails()
	{
		return inquiryDetails;
	}

	// Not on the Inquiry contract; the id otherwise comes from the IdGenerator configuration.
	public void setId(final Long id)
	{
		this.id = id;
	}

	@Override
	public void setTicketNumber(final String ticketNumber)
	{
		this.ticketNumber = ticketNumber;
	}

	@Override
	public void setCustomer(final Customer customer)
	{
		this.customer = customer;
	}

	@Override
	public void setHidden(final Boolean hidden)
	{
		this.hidden = hidden;
	}

	@Override
	public void setPassword(final String password)
	{
		this.password = password;
	}

	@Override
	public void setInquiryTypeItem(final InquiryTypeItem inquiryTypeItem)
	{
		this.inquiryTypeItem = inquiryTypeItem;
	}

	@Override
	public void setEmailAddress(final String emailAddress)
	{
		this.emailAddress = emailAddress;
	}

	@Override
	public void setPhoneNumber(final String phoneNumber)
	{
		this.phoneNumber = phoneNumber;
	}

	@Override
	public void setFinished(final Boolean finished)
	{
		this.finished = finished;
	}

	@Override
	public void setRateScore(final Double rateScore)
	{
		this.rateScore = rateScore;
	}

	@Override
	public void setRateComment(final String rateComment)
	{
		this.rateComment = rateComment;
	}

	// Replaces the list reference itself. Each detail in the new list still needs setInquiry,
	// because the detail side owns the link.
	@Override
	public void setInquiryDetails(final List<InquiryDetail> inquiryDetails)
	{
		this.inquiryDetails = inquiryDetails;
	}
}
