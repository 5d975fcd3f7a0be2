/*
 * Defines the fixed error types for offer application failures. Each constant bundles a type code,
 * an English description, a Korean user message, a message key under a shared prefix and an HTTP
 * status code. Implementing ErrorType lets ApplyOfferException carry these constants and keep them
 * in its own typed field.
 */
package io.lanrara.core.order.exception.type;

import io.lanrara.common.enumeration.EnumType;
import io.lanrara.common.exception.error.ErrorType;

import org.springframework.http.HttpStatus;

public class ApplyOfferErrorType extends EnumType<ApplyOfferErrorType> implements ErrorType {

    /**
     * Every message key starts with this prefix, so FORCED_OFFER_CANNOT_REMOVE resolves to
     * error.checkout.offer.forced.offer.cannot.remove.
     */
    private static final String PREFIX = "error.checkout.offer.";

    /**
     * Problems with the request itself map to 400, while processing failures further down use 500.
     */
    public static final ApplyOfferErrorType FORCED_OFFER_CANNOT_REMOVE = new ApplyOfferErrorType("FORCED_OFFER_CANNOT_REMOVE", "It is impossible to remove forced offer.", "이 오퍼는 항상 적용됩니다.", PREFIX + "forced.offer.cannot.remove", HttpStatus.BAD_REQUEST.value());
    public static final ApplyOfferErrorType ERROR_ON_PROCESSING_OFFER = new ApplyOfferErrorType("ERROR_ON_PROCESSING_OFFER", "Error occurred during process offer.", "오퍼를 적용하는 중 오류가 발생했습니다.", PREFIX + "error.on.processing.offer", HttpStatus.INTERNAL_SERVER_ERROR.value());
    /**
     * This is the only constant mapped to 401; it is for callers who are not logged in.
     */
    public static final ApplyOfferErrorType NO_CUSTOMER = new ApplyOfferErrorType("NO_CUSTOMER", "Unauthorized user.", "이 기능은 로그인한 회원만 사용 가능합니다.", PREFIX + "no.customer", HttpStatus.UNAUTHORIZED.value());
    /**
     * Message keys do not always mirror the type code: here the key suffix is use.limit.exceeded,
     * so look up keys by the string actually built, not by the constant name.
     */
    public static final ApplyOfferErrorType USE_LIMITED_EXCEEDED = new ApplyOfferErrorType("USE_LIMITED_EXCEEDED", "Use Limit Exceeded", "사용 횟수가 초과되었습니다.", PREFIX + "use.limit.exceeded", HttpStatus.BAD_REQUEST.value());
    public static final ApplyOfferErrorType OFFER_HAS_EXPIRED = new ApplyOfferErrorType("OFFER_HAS_EXPIRED", "Offer Has Expired", "오퍼 사용 기간이 만료되었습니다.", PREFIX + "offer.has.expired", HttpStatus.BAD_REQUEST.value());
    public static final ApplyOfferErrorType OFFER_HAS_ALREADY_BEEN_ADDED = new ApplyOfferErrorType("OFFER_HAS_ALREADY_BEEN_ADDED", "Offer Has Already Been Added", "이미 사용된 오퍼입니다.", PREFIX + "offer.has.already.been.added", HttpStatus.BAD_REQUEST.value());
    /**
     * Here too the key suffix (unknown.offer.error.has.occurred) differs from the type code.
     */
    public static final ApplyOfferErrorType UNKNOWN_OFFER_ERROR = new ApplyOfferErrorType("UNKNOWN_OFFER_ERROR", "An Unknown Offer Error Has Occurred", "오퍼 적용시 에러가 발생했습니다.", PREFIX + "unknown.offer.error.has.occurred", HttpStatus.INTERNAL_SERVER_ERROR.value());
    /**
     * INVALID_CODE and INVALID_CHECKOUT_ORDER both map to 404, because the referenced offer or
     * order was not found.
     */
    public static final ApplyOfferErrorType INVALID_CODE = new ApplyOfferErrorType("INVALID_CODE", "Invalid Code", "잘못된 오퍼 코드 번호입니다.", PREFIX + "invalid.code", HttpStatus.NOT_FOUND.value());
    public static final ApplyOfferErrorType INVALID_CHECKOUT_ORDER = new ApplyOfferErrorType("INVALID_CHECKOUT_ORDER", "Invalid Checkout Order", "잘못된 주문 정보입니다.", PREFIX + "invalid.checkout.order", HttpStatus.NOT_FOUND.value());
    /**
     * The key suffix remove.offer.code.fail differs from the type code.
     */
    public static final ApplyOfferErrorType OFFER_CODE_REMOVE_ERROR = new ApplyOfferErrorType("OFFER_CODE_REMOVE_ERROR", "Remove Offer Code Fail", "오퍼 코드 삭제시 에러가 발생했습니다.", PREFIX + "remove.offer.code.fail", HttpStatus.INTERNAL_SERVER_ERROR.value());
    /**
     * Raised when an offer already applied gives a higher discount than the requested one, and it
     * is reported with status 500.
     */
    public static final ApplyOfferErrorType PREVIOUS_OFFER_IS_PROFER = new ApplyOfferErrorType("PREVIOUS_OFFER_IS_PROFER", "Previous offer is proper", "요청한 오퍼보다 이전 적용된 오퍼의 할인율이 더 높습니다.", PREFIX + "previous.offer.is.proper", HttpStatus.INTERNAL_SERVER_ERROR.value());

    /**
     * Holds the numeric HTTP status taken from HttpStatus.value(), for example 400 for
     * BAD_REQUEST.
     */
    protected int status;

    /**
     * The constructor is public, so error types beyond these constants can be created elsewhere;
     * the first four values go to the base class and status is kept here.
     */
    public ApplyOfferErrorType(String type, String friendlyType, String description, String messageKey, int status) {
        super(100, type, friendlyType, description, messageKey);
        this.status = status;
    }

    public int getStatus() {
        return status;
    }
}
