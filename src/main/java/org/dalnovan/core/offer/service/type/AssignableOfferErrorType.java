/*
 * Defines the error kinds for offer assignment as typed constants. Each one pairs a type code, an
 * English text, a localized description, a message key and an HTTP status, and getStatus exposes
 * that status through the ErrorType interface.
 */
package org.dalnovan.core.offer.service.type;

import io.lanrara.common.enumeration.EnumType;
import io.lanrara.common.exception.error.ErrorType;

import org.springframework.http.HttpStatus;

public class AssignableOfferErrorType extends EnumType<AssignableOfferErrorType> implements ErrorType {

    /**
     * Maps to 404, as does NO_ASSIGNABLE_OFFER; ALREADY_ASSIGNED maps to 400 and NOT_ASSIGNABLE to
     * 403.
     */
    public static final AssignableOfferErrorType NO_CUSTOMER = new AssignableOfferErrorType("NO_CUSTOMER", "There is no customer offer.",
            "Offer 를 Assign 할 Customer 가 존재하지 않습니다.", "global.type.assignable.offer.error.type.no.customer", HttpStatus.NOT_FOUND);

    public static final AssignableOfferErrorType NO_ASSIGNABLE_OFFER = new AssignableOfferErrorType("NO_ASSIGNABLE_OFFER", "There is no assignable offer.",
            "해당 조건의 Assignable Offer 가 존재하지 않습니다.", "global.type.assignable.offer.error.type.no.assignable.offer", HttpStatus.NOT_FOUND);

    public static final AssignableOfferErrorType ALREADY_ASSIGNED = new AssignableOfferErrorType("ALREADY_ASSIGNED", "The offer is already assigned.",
            "이미 할당된 Offer 입니다.", "global.type.assignable.offer.error.type.already.exist", HttpStatus.BAD_REQUEST);

    public static final AssignableOfferErrorType NOT_ASSIGNABLE = new AssignableOfferErrorType("NOT_ASSIGNABLE", "The offer is not assignable to customer.",
            "해당 Offer 를 다운로드할 수 없습니다.", "global.type.assignable.offer.error.type.not.assignable", HttpStatus.FORBIDDEN);

    /**
     * Holds the numeric status taken from the HttpStatus at construction, for example 404 for
     * NOT_FOUND.
     */
    int status;

    /**
     * Hands the four strings and the constant 100 to EnumType, and converts the HttpStatus to its
     * int value at once, so a null status fails here with a NullPointerException.
     */
    public AssignableOfferErrorType(String type, String friendlyType, String description, String messageKey, HttpStatus httpStatus) {
        super(100, type, friendlyType, description, messageKey);
        status = httpStatus.value();
    }

    @Override
    public int getStatus() {
        return status;
    }
}
