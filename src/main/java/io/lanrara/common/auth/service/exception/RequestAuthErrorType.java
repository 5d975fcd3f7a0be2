/*
 * Refusal reasons for an authentication link, as registered EnumType constants that also carry the
 * HTTP status getStatus reports: 404 for NO_REQUEST_AUTH and NO_CUSTOMER, 400 for TIME_UP.
 */
package io.lanrara.common.auth.service.exception;

import io.lanrara.common.enumeration.EnumType;
import io.lanrara.common.exception.error.ErrorType;

import org.springframework.http.HttpStatus;

/**
 * Why an authentication link is refused, with the HTTP status reported for it.
 */
public class RequestAuthErrorType extends EnumType<RequestAuthErrorType> implements ErrorType {

    private static final long serialVersionUID = 1L;

    public static final RequestAuthErrorType NO_REQUEST_AUTH = new RequestAuthErrorType("NO_REQUEST_AUTH", "인증 요청이 존재하지 않습니다.", "no.request.auth", HttpStatus.NOT_FOUND.value());
    public static final RequestAuthErrorType TIME_UP = new RequestAuthErrorType("TIME_UP", "인증 유효 시간이 지났습니다.", "time.up", HttpStatus.BAD_REQUEST.value());
    public static final RequestAuthErrorType NO_CUSTOMER = new RequestAuthErrorType("NO_CUSTOMER", "회원 정보가 존재하지 않습니다.", "no.customer", HttpStatus.NOT_FOUND.value());

    protected int status;

    public RequestAuthErrorType(String type, String description, String messageKey, int status) {
        // Every constant gets order 100 and its code as friendly type; the EnumType constructor
        // registers it, and a later instance with an existing code does not replace the first.
        super(100, type, type, description, messageKey);
        this.status = status;
    }

    @Override
    protected String getPrefix() {
        return "global.type.request.auth.error.type.";
    }

    @Override
    public int getStatus() {
        return status;
    }
}
