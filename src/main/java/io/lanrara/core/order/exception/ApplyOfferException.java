/*
 * Signals that applying or removing an offer failed and carries an ApplyOfferErrorType along with
 * the offer it concerns: an offer code, a customer offer id or a removed offer id. Each
 * constructor fills only the fields it takes, and the rest stay null.
 */
package io.lanrara.core.order.exception;

import io.lanrara.common.exception.ErrorTypeException;
import io.lanrara.common.exception.error.ErrorDTO;
import io.lanrara.common.exception.error.ErrorType;
import io.lanrara.core.order.exception.type.ApplyOfferErrorType;

import org.apache.commons.lang3.BooleanUtils;

/**
 * Offer 적용시 실패한 경우 이유에 따라 Exception 을 Throw 할 수 있다.
 *
 */
public class ApplyOfferException extends ErrorTypeException {

    protected String offerCode;
    protected Long customerOfferId;
    protected Long removeOfferId;
    protected ApplyOfferErrorType errorType;

    /**
     * The constructors keep errorType when it is an ApplyOfferErrorType; the ErrorDTO constructor
     * leaves it null.
     */
    public ApplyOfferException(ApplyOfferErrorType errorType) {
        super(errorType);
        this.errorType = errorType;
    }

    /**
     * If errorType is not an ApplyOfferErrorType, only the superclass keeps it and getErrorType
     * returns null.
     */
    public ApplyOfferException(ErrorType errorType, String offerCode) {
        super(errorType);
        if (errorType instanceof ApplyOfferErrorType) {
            this.errorType = (ApplyOfferErrorType) errorType;
        }
        this.offerCode = offerCode;
    }

    public ApplyOfferException(ErrorType errorType, Boolean remove, Long id) {
        super(errorType);
        if (errorType instanceof ApplyOfferErrorType) {
            this.errorType = (ApplyOfferErrorType) errorType;
        }
        // BooleanUtils.toBoolean treats null as false, so a null remove flag stores the id in
        // customerOfferId.
        if(BooleanUtils.toBoolean(remove)) {
            // is remove
            removeOfferId = id;
        } else {
            customerOfferId = id;
        }
    }

    /**
     * No errorType is set on this path, so getErrorType returns null.
     */
    public ApplyOfferException(ErrorDTO error, String message) {
        super(message, error);
    }

    public String getOfferCode() {
        return offerCode;
    }

    public Long getCustomerOfferId() {
        return customerOfferId;
    }

    public Long getRemoveOfferId() {
        return removeOfferId;
    }

    /**
     * Returns the narrowed type, which is null when an ErrorDTO or a non-offer ErrorType was
     * passed to the constructor.
     */
    @Override
    public ApplyOfferErrorType getErrorType() {
        return errorType;
    }
}
