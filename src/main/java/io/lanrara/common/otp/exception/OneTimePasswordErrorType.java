/*
 * Lists the reasons a one-time password request or confirmation is turned down. They are EnumType
 * constants that also implement ErrorType, so each one carries the HTTP status code to report. The
 * constructor fixes the order at 100 and reuses the type code as the display name. Constants
 * therefore differ only in code, description, message key and status.
 */
package io.lanrara.common.otp.exception;

import io.lanrara.common.enumeration.EnumType;
import io.lanrara.common.exception.error.ErrorType;

import org.springframework.http.HttpStatus;

/**
 * Why a one-time password request or confirmation is refused, with the HTTP status reported for
 * it.
 */
public class OneTimePasswordErrorType extends EnumType<OneTimePasswordErrorType> implements ErrorType {

    private static final long serialVersionUID = 1L;

    /**
     * Four of the five constants report 400 (bad request); NO_USER alone reports 404 (not found).
     */
    public static final OneTimePasswordErrorType NO_MESSAGE_TYPE = new OneTimePasswordErrorType("NO_MESSAGE_TYPE", "인증 번호를 받을 방법이 없습니다.", "no.message.type", HttpStatus.BAD_REQUEST.value());
    public static final OneTimePasswordErrorType NO_USERNAME = new OneTimePasswordErrorType("NO_USERNAME", "아이디가 없습니다.", "no.username", HttpStatus.BAD_REQUEST.value());
    public static final OneTimePasswordErrorType NO_USER = new OneTimePasswordErrorType("NO_USER", "회원 정보가 없습니다.", "no.user", HttpStatus.NOT_FOUND.value());
    public static final OneTimePasswordErrorType WRONG_TARGET = new OneTimePasswordErrorType("WRONG_TARGET", "인증 번호를 받을 주소가 회원 정보와 다릅니다.", "wrong.target", HttpStatus.BAD_REQUEST.value());
    public static final OneTimePasswordErrorType NO_OTP_LENGTH = new OneTimePasswordErrorType("NO_OTP_LENGTH", "인증 번호의 길이가 맞지 않습니다.", "no.otp.length", HttpStatus.BAD_REQUEST.value());

    /**
     * The status code as an int, taken from HttpStatus.value() when the constants are built.
     */
    protected int status;

    public OneTimePasswordErrorType(String type, String description, String messageKey, int status) {
        super(100, type, type, description, messageKey);
        this.status = status;
    }

    @Override
    protected String getPrefix() {
        return "global.type.one.time.password.error.type.";
    }

    @Override
    public int getStatus() {
        return status;
    }
}
