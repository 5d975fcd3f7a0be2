/*
 * Defines the customer rank error codes as typed constants, each carrying a name, a Korean
 * description, a message key and an HTTP status. Exception handling can read the status through
 * ErrorType.getStatus.
 */
package io.lanrara.crm.rank.service.exception;

import io.lanrara.common.enumeration.EnumType;
import io.lanrara.common.exception.error.ErrorType;

import org.springframework.http.HttpStatus;

public class CustomerRankErrorType extends EnumType<CustomerRankErrorType> implements ErrorType {

    /**
     * Both constants map to HTTP 404, so getStatus returns 404 for each of them.
     */
    public static final CustomerRankErrorType NO_CUSTOMER = new CustomerRankErrorType("NO_CUSTOMER", "고객 정보가 존재하지 않습니다.", "no.customer", HttpStatus.NOT_FOUND);
    public static final CustomerRankErrorType NO_CUSTOMER_RANK = new CustomerRankErrorType("NO_CUSTOMER_RANK", "고객 등급이 존재하지 않습니다.", "no.customer.rank", HttpStatus.NOT_FOUND);

	protected String getPrefix() {
		return "global.type.customer.rank.error.type.";
	}

    protected int status;

	/**
	 * The type string is passed to the superclass twice, together with the fixed value 100.
	 */
	public CustomerRankErrorType(String type, String description, String messageKey, HttpStatus status) {
		super(100, type, type, description, messageKey);
		// Only the numeric code is kept, so HttpStatus.NOT_FOUND is stored as 404.
		this.status = status.value();
	}

    @Override
    public int getStatus() {
        return this.status;
    }
}
