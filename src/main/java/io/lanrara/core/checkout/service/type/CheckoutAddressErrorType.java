/*
 * Declares checkout address error types that carry an HTTP status alongside their type, display
 * name and description; NO_CUSTOMER reports a missing customer as a bad request.
 */
package io.lanrara.core.checkout.service.type;

import io.lanrara.common.enumeration.EnumType;
import io.lanrara.common.exception.error.ErrorType;

import org.springframework.http.HttpStatus;

public class CheckoutAddressErrorType extends EnumType<CheckoutAddressErrorType> implements ErrorType {

    public static final CheckoutAddressErrorType NO_CUSTOMER = new CheckoutAddressErrorType("NO_CUSTOMER", "No customer",  "고객 정보가 필요합니다.", HttpStatus.BAD_REQUEST);

    protected int status;

    public CheckoutAddressErrorType(String type, String friendlyType, String description, HttpStatus status) {
        super(type, friendlyType, description);
        // Stored as the numeric code, so NO_CUSTOMER holds 400.
        this.status = status.value();
    }

    public int getStatus() {
        return status;
    }
}
