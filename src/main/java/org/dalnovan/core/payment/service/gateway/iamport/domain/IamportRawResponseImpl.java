/*
 * JPA entity mapped to T_PAYMENT_RESPONSE_IAMPORT that implements IamportRawResponse with plain
 * field accessors. The platform IdGenerator annotation, keyed IamportResponse, supplies the id.
 * The success flag is kept as a nullable Boolean and read back as a primitive through isSucceed.
 */
package org.dalnovan.core.payment.service.gateway.iamport.domain;

import io.lanrara.common.jpa.domain.annotation.Description;
import io.lanrara.common.jpa.domain.annotation.IdGenerator;
import io.lanrara.common.jpa.domain.annotation.IndexField;

import java.time.LocalDateTime;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.Id;
import javax.persistence.Table;

import org.apache.commons.lang3.BooleanUtils;

@Entity
@Table(name = "T_PAYMENT_RESPONSE_IAMPORT")
public class IamportRawResponseImpl implements IamportRawResponse{
	@Id
	@Description(name="ID", comment="시퀀스 ID")
	@IdGenerator("IamportResponse")
	protected Long id;
	
	/**
	 * The column is declared 1000 characters long, so raw text longer than that does not fit the
	 * mapped column.
	 */
	@Column(name="RAW_RESPONSE", length = 1000)
	protected String rawResponse;
	
	@Column(name="UNIQUE_ID")
	protected String uniqueId;
	
	@Column(name="CHECKOUT_NUMBER")
	@IndexField(columnNames = {"CHECKOUT_NUMBER", "STATUS"})
	protected String checkoutNumber;
	
	@Column(name="STATUS")
	protected String status;
	
	@Column(name="IS_SUCCEED")
	protected Boolean succeed;
	
	@Column(name="SUBMIT_DATE")
	protected LocalDateTime submitDate;

	@Override
	public boolean isSucceed() {
		// BooleanUtils.toBoolean maps null to false, so a record whose flag was never set reads as
		// not succeeded.
		return BooleanUtils.toBoolean(succeed);
	}

	@Override
	public Long getId() {
		return id;
	}

	@Override
	public String getRawResponse() {
		return rawResponse;
	}

	@Override
	public String getUniqueId() {
		return uniqueId;
	}

	@Override
	public String getCheckoutNumber() {
		return checkoutNumber;
	}

	@Override
	public String getStatus() {
		return status;
	}

	/**
	 * This getter is not part of the interface and returns the nullable value unchanged, so a null
	 * stays null here while isSucceed reports false.
	 */
	public Boolean getSucceed() {
		return succeed;
	}

	@Override
	public LocalDateTime getSubmitDate() {
		return submitDate;
	}

	@Override
	public void setId(final Long id) {
		this.id = id;
	}

	@Override
	public void setRawResponse(final String rawResponse) {
		this.rawResponse = rawResponse;
	}

	@Override
	public void setUniqueId(final String uniqueId) {
		this.uniqueId = uniqueId;
	}

	@Override
	public void setCheckoutNumber(final String checkoutNumber) {
		this.checkoutNumber = checkoutNumber;
	}

	@Override
	public void setStatus(final String status) {
		this.status = status;
	}

	@Override
	public void setSucceed(final Boolean succeed) {
		this.succeed = succeed;
	}

	@Override
	public void setSubmitDate(final LocalDateTime submitDate) {
		this.submitDate = submitDate;
	}
}
