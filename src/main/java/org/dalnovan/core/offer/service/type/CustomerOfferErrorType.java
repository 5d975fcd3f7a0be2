/*
 * Defines the error kinds for customer offers as typed constants: NO_CUSTOMER_OFFER maps to 404
 * and ALREADY_EXIST maps to 400. getStatus returns that code through the ErrorType interface.
 */
package org.dalnovan.core.offer.service.type;

import io.lanrara.common.enumeration.EnumType;
import io.lanrara.common.exception.error.ErrorType;

import org.springframework.http.HttpStatus;

public class CustomerOfferErrorType extends EnumType<CustomerOfferErrorType> implements ErrorType {

    public static final CustomerOfferErrorType NO_CUSTOMER_OFFER = new CustomerOfferErrorType("NO_CUSTOMER_OFFER", "There is no customer offer.",
            "해당 조건의 Customer Offer 가 존재하지 않습니다.", "global.type.customer.offer.error.type.no.customer.offer", HttpStatus.NOT_FOUND);

    public static final CustomerOfferErrorType ALREADY_EXIST = new CustomerOfferErrorType("ALREADY_EXIST", "Customer offer is already exist.",
            "해당 조건의 Customer Offer 가 이미 존재합니다.", "global.type.customer.offer.error.type.already.exist", HttpStatus.BAD_REQUEST);

    int status;

    /**
     * Stores only the int value of the HttpStatus, so a null status fails here with a
     * NullPointerException.
     */
    public CustomerOfferErrorType(String type, String friendlyType, String description, String messageKey, HttpStatus httpStatus) {
        super(100, type, friendlyType, description, messageKey);
        status = httpStatus.value();
    }

    @Override
    public int getStatus() {
        return status;
    }
}
