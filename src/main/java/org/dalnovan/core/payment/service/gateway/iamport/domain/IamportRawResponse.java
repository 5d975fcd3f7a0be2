/*
 * Defines a stored Iamport payment response: the raw text plus its id, unique id, checkout number,
 * status, success flag and submit date, each with a getter and setter.
 */
package org.dalnovan.core.payment.service.gateway.iamport.domain;

import java.io.Serializable;
import java.time.LocalDateTime;

/**
 * 아임포트를 통한 결제 요청 원문 응답을 저장한다.
 * */
public interface IamportRawResponse extends Serializable{
	public Long getId();
	public void setId(Long id);
	public String getRawResponse();
	public void setRawResponse(String rawResponse);
	public String getUniqueId();
	public void setUniqueId(String uniqueId);
	public String getCheckoutNumber();
	public void setCheckoutNumber(String checkoutNumber);
	public String getStatus();
	public void setStatus(String status);
	/**
	 * Returns a primitive while setSucceed accepts a nullable Boolean, so each implementation
	 * decides how an unset flag reads.
	 */
	public boolean isSucceed();
	public void setSucceed(Boolean succeed);
	public LocalDateTime getSubmitDate();
	public void setSubmitDate(LocalDateTime submitDate);
}
