/*
 * Defines the errors that customer operations report, as EnumType constants that also implement
 * ErrorType. Each constant passes its type string as both type and friendly type, along with a
 * fixed order of 100, a description and a message key. Each stores its HttpStatus as a plain int
 * code for getStatus. getPrefix overrides the base type's prefix with this type's own namespace.
 */
package io.lanrara.profile.core.service.type;

import io.lanrara.common.enumeration.EnumType;
import io.lanrara.common.exception.error.ErrorType;

import org.springframework.http.HttpStatus;

/**
 * Reasons a customer operation (registration, profile, address, password, guest order lookup)
 * fails; each constant also carries the HTTP status that goes with it.
 */
public class CustomerErrorType extends EnumType<CustomerErrorType> implements ErrorType {

    /**
     * Requests that cannot go ahead as sent map to 400 Bad Request. These cover: already
     * registered, already signed in, no identifier found, and a missing order number.
     */
    public static final CustomerErrorType ALREADY_REGISTERED = new CustomerErrorType("ALREADY_REGISTERED", "이미 가입된 고객입니다.", "already.registered", HttpStatus.BAD_REQUEST);
    public static final CustomerErrorType CUSTOMER_ALREADY_LOGGED_IN = new CustomerErrorType("CUSTOMER_ALREADY_LOGGED_IN", "이미 로그인된 고객입니다.", "customer.already.logged.in", HttpStatus.BAD_REQUEST);
    /**
     * Lookups that find nothing map to 404. These cover a customer id, a customer, an address, a
     * guest order and an authentication request.
     */
    public static final CustomerErrorType CUSTOMER_ID_NOT_FOUNDED = new CustomerErrorType("CUSTOMER_ID_NOT_FOUNDED", "고객 ID가 없습니다.", "customer.id.not.founded", HttpStatus.NOT_FOUND);
    public static final CustomerErrorType CUSTOMER_NOT_FOUNDED = new CustomerErrorType("CUSTOMER_NOT_FOUNDED", "고객 정보가 없습니다.", "customer.not.founded", HttpStatus.NOT_FOUND);
    /**
     * Failures while doing the work map to 500. These cover updating a customer, looking up a
     * guest order and creating an authentication request.
     */
    public static final CustomerErrorType CUSTOMER_UPDATE_EXCEPTION = new CustomerErrorType("CUSTOMER_UPDATE_EXCEPTION", "고객 정보 수정 중 오류가 발생했습니다.", "customer.update.exception", HttpStatus.INTERNAL_SERVER_ERROR);
    public static final CustomerErrorType IDENTIFIER_NOT_FOUNDED = new CustomerErrorType("IDENTIFIER_NOT_FOUNDED", "아이디 또는 연락처가 없습니다.", "identifier.not.founded", HttpStatus.BAD_REQUEST);
    /**
     * Duplicates map to 409 Conflict: a taken user name, a taken email address, or identity codes
     * another customer already used.
     */
    public static final CustomerErrorType DUPLICATED_USER_NAME = new CustomerErrorType("DUPLICATED_USER_NAME", "이미 사용 중인 아이디입니다.", "duplicated.user.name", HttpStatus.CONFLICT);
    public static final CustomerErrorType DUPLICATED_EMAIL_ADDRESS = new CustomerErrorType("DUPLICATED_EMAIL_ADDRESS", "이미 사용 중인 이메일 주소입니다.", "duplicated.email.address", HttpStatus.CONFLICT);
    public static final CustomerErrorType DUPLICATED_PERSONAL_CODE = new CustomerErrorType("DUPLICATED_PERSONAL_CODE", "이미 본인 인증된 정보로 가입된 고객이 있습니다.", "duplicated.personal.code", HttpStatus.CONFLICT);
    public static final CustomerErrorType ADDRESS_NOT_FOUNDED = new CustomerErrorType("ADDRESS_NOT_FOUNDED", "주소가 없습니다.", "address.not.founded", HttpStatus.NOT_FOUND);
    /**
     * An address held by another customer maps to 403 Forbidden rather than 404.
     */
    public static final CustomerErrorType NOT_OWNED_ADDRESS = new CustomerErrorType("NOT_OWNED_ADDRESS", "고객의 주소가 아닙니다.", "not.owned.address", HttpStatus.FORBIDDEN);
    public static final CustomerErrorType NO_ANONYMOUS_ORDER = new CustomerErrorType("NO_ANONYMOUS_ORDER", "비회원 주문이 없습니다.", "no.anonymous.order", HttpStatus.NOT_FOUND);
    public static final CustomerErrorType ERROR_ANONYMOUS_ORDER = new CustomerErrorType("ERROR_ANONYMOUS_ORDER", "비회원 주문 조회 중 오류가 발생했습니다.", "error.anonymous.order", HttpStatus.INTERNAL_SERVER_ERROR);
    public static final CustomerErrorType REQUIRED_ORDER_NUMBER = new CustomerErrorType("REQUIRED_ORDER_NUMBER", "주문 번호가 필요합니다.", "required.order.number", HttpStatus.BAD_REQUEST);
    public static final CustomerErrorType REQUEST_AUTH_NOT_FOUNDED = new CustomerErrorType("REQUEST_AUTH_NOT_FOUNDED", "인증 요청이 없습니다.", "request.auth.not.founded", HttpStatus.NOT_FOUND);
    public static final CustomerErrorType REQUEST_AUTH_CREATE_EXCEPTION = new CustomerErrorType("REQUEST_AUTH_CREATE_EXCEPTION", "인증 요청을 만드는 중 오류가 발생했습니다.", "request.auth.create.exception", HttpStatus.INTERNAL_SERVER_ERROR);

    /**
     * Holds the numeric HTTP code, for example 409 for CONFLICT.
     */
    protected int status;

    @Override
    protected String getPrefix() {
        // The namespace ends in a dot, so a key can follow it directly.
        return "global.type.customer.error.type.";
    }

    public CustomerErrorType(String type, String description, String messageKey, HttpStatus status) {
        // Every constant gets order 100, so the order does not tell constants apart.
        super(100, type, type, description, messageKey);
        this.status = status.value();
    }

    @Override
    public int getStatus() {
        return this.status;
    }
}
