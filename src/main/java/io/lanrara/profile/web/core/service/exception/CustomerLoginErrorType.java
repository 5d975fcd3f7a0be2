/*
 * Lists the reasons a sign-in that succeeded is held back, each a shared constant that carries a
 * message key, a description and an HTTP status read through the error type contract.
 */
package io.lanrara.profile.web.core.service.exception;

import io.lanrara.common.enumeration.EnumType;
import io.lanrara.common.exception.error.ErrorType;

import org.springframework.http.HttpStatus;

/**
 * Why a sign-in that succeeded must not finish yet: the customer is sent to a further step
 * (two-factor sign-in, password change, email authentication) instead of the page asked for.
 */
public class CustomerLoginErrorType extends EnumType<CustomerLoginErrorType> implements ErrorType {

    /**
     * All four constants answer with 401, the value of UNAUTHORIZED.
     */
    public static final CustomerLoginErrorType MAX_RETRY_COUNT = new CustomerLoginErrorType("MAX_RETRY_COUNT", "비밀번호 입력 횟수를 초과했습니다.", "max.retry.count", HttpStatus.UNAUTHORIZED);
    public static final CustomerLoginErrorType REQUIRED_TWO_FACTOR = new CustomerLoginErrorType("REQUIRED_TWO_FACTOR", "2단계 인증이 필요합니다.", "required.two.factor", HttpStatus.UNAUTHORIZED);
    public static final CustomerLoginErrorType REQUIRED_CHANGE_PASSWORD = new CustomerLoginErrorType("REQUIRED_CHANGE_PASSWORD", "비밀번호를 변경해야 합니다.", "required.change.password", HttpStatus.UNAUTHORIZED);
    public static final CustomerLoginErrorType REQUIRED_EMAIL_AUTH = new CustomerLoginErrorType("REQUIRED_EMAIL_AUTH", "이메일 인증이 필요합니다.", "required.email.auth", HttpStatus.UNAUTHORIZED);

    protected int status;

    @Override
    protected String getPrefix() {
        // The key prefix shared by these types; the constants' own message keys are given without
        // it.
        return "global.type.customer.login.error.type.";
    }

    /**
     * Uses the type name as the friendly name too, and the same order, 100, for every instance.
     */
    public CustomerLoginErrorType(String type, String description, String messageKey, HttpStatus status) {
        super(100, type, type, description, messageKey);
        // Keeps the numeric code, so getStatus hands back 401 for UNAUTHORIZED rather than the
        // enum value.
        this.status = status.value();
    }

    @Override
    public int getStatus() {
        return this.status;
    }
}
