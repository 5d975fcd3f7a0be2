/*
 * Lists the errors of assigning an offer to a customer as constants. Each carries an HTTP status
 * along with a code, friendly message, description and message-key suffix, and is exposed through
 * the ErrorType interface.
 */
package io.lanrara.core.offer.service.type;

import io.lanrara.common.enumeration.EnumType;
import io.lanrara.common.exception.error.ErrorType;

import org.springframework.http.HttpStatus;

public class AssignableOfferErrorType extends EnumType<AssignableOfferErrorType> implements ErrorType {

	/**
	 * Returned by getPrefix; the constants' message keys hold only the part after it, such as
	 * "no.customer".
	 */
	private static final String PREFIX = "global.type.assignable.offer.error.type.";

	public static final AssignableOfferErrorType NO_CUSTOMER = new AssignableOfferErrorType("NO_CUSTOMER", "There is no customer offer.", "Offer 를 Assign 할 Customer 가 존재하지 않습니다.", "no.customer", HttpStatus.NOT_FOUND);
	public static final AssignableOfferErrorType NO_ASSIGNABLE_OFFER = new AssignableOfferErrorType("NO_ASSIGNABLE_OFFER", "There is no assignable offer.", "해당 조건의 Assignable Offer 가 존재하지 않습니다.", "no.assignable.offer", HttpStatus.NOT_FOUND);
	public static final AssignableOfferErrorType ALREADY_ASSIGNED = new AssignableOfferErrorType("ALREADY_ASSIGNED", "The offer is already assigned.", "이미 할당된 Offer 입니다.", "already.exist", HttpStatus.BAD_REQUEST);
	public static final AssignableOfferErrorType NOT_ASSIGNABLE = new AssignableOfferErrorType("NOT_ASSIGNABLE", "The offer is not assignable to customer.", "해당 Offer 를 다운로드할 수 없습니다.", "not.assignable", HttpStatus.FORBIDDEN);
	public static final AssignableOfferErrorType ERROR_CREATE_CUSTOMER_OFFER = new AssignableOfferErrorType("ERROR_CREATE_CUSTOMER_OFFER", "Error occurred during create customer offer.", "Customer Offer 를 생성하는 중 오류가 발생했습니다.", "error.create.customer.offer", HttpStatus.INTERNAL_SERVER_ERROR);

	/**
	 * Numeric status copied at construction and returned by getStatus, for example 404 for
	 * HttpStatus.NOT_FOUND.
	 */
	int status;

	public AssignableOfferErrorType(String type, String friendlyType, String description, String messageKey, HttpStatus httpStatus) {
		// Every error passes order 100, so order does not rank these constants.
		super(100, type, friendlyType, description, messageKey);
		this.status = httpStatus.value();
	}

	@Override
	public String getPrefix() {
		return PREFIX;
	}

	@Override
	public int getStatus() {
		return status;
	}
}
