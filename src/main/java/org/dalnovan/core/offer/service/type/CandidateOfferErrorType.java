/*
 * Defines the error kinds for candidate offers as typed constants. Each one pairs a type code, an
 * English text, a localized description, a message key and an HTTP status, and getStatus exposes
 * that status through the ErrorType interface.
 */
package org.dalnovan.core.offer.service.type;

import io.lanrara.common.enumeration.EnumType;
import io.lanrara.common.exception.error.ErrorType;

import org.springframework.http.HttpStatus;

public class CandidateOfferErrorType extends EnumType<CandidateOfferErrorType> implements ErrorType {

    public static final CandidateOfferErrorType NO_CANDIDATE_OFFER = new CandidateOfferErrorType(
            "NO_CANDIDATE_OFFER", "There is no candidate offer.", "해당 오퍼가 존재하지 않습니다.",
            "global.type.candidate.offer.error.type.no.candidate.offer", HttpStatus.NOT_FOUND);

    /**
     * NO_AUTHORITY reports 403, and NO_ORDER_CANDIDATE_OFFER reports 400.
     */
    public static final CandidateOfferErrorType NO_AUTHORITY = new CandidateOfferErrorType(
            "NO_AUTHORITY", "No authority for this process.", "해당 명령을 실행할 권한이 없습니다.",
            "global.type.candidate.offer.error.type.no.authority", HttpStatus.FORBIDDEN);

    public static final CandidateOfferErrorType NO_ORDER_CANDIDATE_OFFER = new CandidateOfferErrorType(
            "NO_ORDER_CANDIDATE_OFFER", "It's not Order's candidate offer.", "주문에 매핑된 오퍼가 아닙니다",
            "global.type.candidate.offer.error.type.no.order.candidate.offer", HttpStatus.BAD_REQUEST);

    /**
     * The only constant here that maps to a server-side status, 500; the others use 4xx codes.
     */
    public static final CandidateOfferErrorType ERROR_ON_PRICING_ORDER = new CandidateOfferErrorType(
            "ERROR_ON_PRICING_ORDER", "An error occurred during pricing order.", "가격을 재설정하는 중 오류가 발생했습니다.",
            "global.type.candidate.offer.error.type.error.on.pricing.order", HttpStatus.INTERNAL_SERVER_ERROR);

    /**
     * Protected, unlike the package-private field in the sibling error types, so subclasses can
     * read it directly.
     */
    protected int status;

    /**
     * Converts the HttpStatus to its int value when the constant is created; the strings and the
     * constant 100 go to EnumType unchanged.
     */
    public CandidateOfferErrorType(String type, String friendlyType, String description, String messageKey, HttpStatus status) {
        super(100, type, friendlyType, description, messageKey);
        this.status = status.value();
    }

    @Override
    public int getStatus() {
        return status;
    }
}
