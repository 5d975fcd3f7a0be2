/*
 * Lists the errors raised on customer offers: a missing offer, a duplicate offer, or too many
 * downloads. Each pairs its codes and full message key with an HTTP status read through
 * ErrorType's getStatus.
 */
package io.lanrara.core.offer.service.type;

import io.lanrara.common.enumeration.EnumType;
import io.lanrara.common.exception.error.ErrorType;

import org.springframework.http.HttpStatus;

public class CustomerOfferErrorType extends EnumType<CustomerOfferErrorType> implements ErrorType {

	public static final CustomerOfferErrorType NO_CUSTOMER_OFFER = new CustomerOfferErrorType("NO_CUSTOMER_OFFER", "There is no customer offer.", "해당 조건의 Customer Offer 가 존재하지 않습니다.", "global.type.customer.offer.error.type.no.customer.offer", HttpStatus.NOT_FOUND);
	public static final CustomerOfferErrorType ALREADY_EXIST = new CustomerOfferErrorType("ALREADY_EXIST", "Customer offer is already exist.", "해당 조건의 Customer Offer 가 이미 존재합니다.", "global.type.customer.offer.error.type.already.exist", HttpStatus.BAD_REQUEST);
	public static final CustomerOfferErrorType EXCEED_MAX_DOWNLOAD_COUNT = new CustomerOfferErrorType("EXCEED_MAX_DOWNLOAD_COUNT", "Exceed to max download count on AssignableOffer.", "다운로드 가능 횟수를 초과해 더 이상 발급받을 수 없습니다.", "global.type.customer.offer.error.type.exceed.max.download.count", HttpStatus.BAD_REQUEST);

	/**
	 * Package-private numeric status fixed at construction, for example 400 for BAD_REQUEST.
	 */
	int status;

	public CustomerOfferErrorType(String type, String friendly, String description, String messageKey, HttpStatus httpStatus) {
		// Order is always 100 here, and the message key is passed whole because no prefix is
		// overridden.
		super(100, type, friendly, description, messageKey);
		this.status = httpStatus.value();
	}

	@Override
	public int getStatus() {
		return status;
	}
}
