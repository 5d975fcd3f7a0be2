/*
 * Defines the error values for custom entity requests as static instances of an EnumType subclass
 * rather than a Java enum. Each constant carries a type string, a Korean description, a dotted
 * message key and a numeric HTTP status. getStatus exposes that status through ErrorType, and
 * getPrefix supplies this type's key prefix.
 */
package io.lanrara.cms.entity.service.type;

import io.lanrara.common.enumeration.EnumType;
import io.lanrara.common.exception.error.ErrorType;

import org.springframework.http.HttpStatus;

/**
 * Reasons a custom entity request fails; each constant also carries the HTTP status that goes with
 * it.
 */
public class CustomEntityErrorType extends EnumType<CustomEntityErrorType> implements ErrorType {

    public static final CustomEntityErrorType BAD_REQUEST = new CustomEntityErrorType("BAD_REQUEST", "잘못된 요청입니다.", "bad.request", HttpStatus.BAD_REQUEST);
    public static final CustomEntityErrorType NO_CUSTOM_ENTITY = new CustomEntityErrorType("NO_CUSTOM_ENTITY", "요청한 커스텀 엔티티가 없습니다.", "no.custom.entity", HttpStatus.NOT_FOUND);
    public static final CustomEntityErrorType NO_RECORD_DATA_ROW = new CustomEntityErrorType("NO_RECORD_DATA_ROW", "요청한 글이 없습니다.", "no.record.data.row", HttpStatus.NOT_FOUND);
    /**
     * Maps to 500, the only server-side status here, while the rest are 400, 401, 403 or 404.
     */
    public static final CustomEntityErrorType NO_HANDLER_PROCESSED = new CustomEntityErrorType("NO_HANDLER_PROCESSED", "요청을 처리한 핸들러가 없습니다.", "no.handler.processed", HttpStatus.INTERNAL_SERVER_ERROR);
    public static final CustomEntityErrorType NO_AUTH_TO_CREATE = new CustomEntityErrorType("NO_AUTH_TO_CREATE", "글을 작성할 권한이 없습니다.", "no.auth.to.create", HttpStatus.FORBIDDEN);
    public static final CustomEntityErrorType NO_AUTH_TO_UPDATE = new CustomEntityErrorType("NO_AUTH_TO_UPDATE", "글을 수정할 권한이 없습니다.", "no.auth.to.update", HttpStatus.FORBIDDEN);
    public static final CustomEntityErrorType NO_AUTH_TO_REMOVE = new CustomEntityErrorType("NO_AUTH_TO_REMOVE", "글을 삭제할 권한이 없습니다.", "no.auth.to.remove", HttpStatus.FORBIDDEN);
    public static final CustomEntityErrorType SIGN_IN_NEEDED = new CustomEntityErrorType("SIGN_IN_NEEDED", "로그인이 필요합니다.", "sign.in.needed", HttpStatus.UNAUTHORIZED);
    /**
     * A wrong password gives 403 rather than the 401 that SIGN_IN_NEEDED uses.
     */
    public static final CustomEntityErrorType PASSWORD_DID_NOT_MATCH = new CustomEntityErrorType("PASSWORD_DID_NOT_MATCH", "비밀번호가 일치하지 않습니다.", "password.did.not.match", HttpStatus.FORBIDDEN);
    public static final CustomEntityErrorType EXCEED_RESTRICT_CREATE_TIMES = new CustomEntityErrorType("EXCEED_RESTRICT_CREATE_TIMES", "작성할 수 있는 횟수를 넘었습니다.", "exceed.restrict.create.times", HttpStatus.BAD_REQUEST);
    public static final CustomEntityErrorType EXCEED_RESTRICT_UPDATE_TIMES = new CustomEntityErrorType("EXCEED_RESTRICT_UPDATE_TIMES", "수정할 수 있는 횟수를 넘었습니다.", "exceed.restrict.update.times", HttpStatus.BAD_REQUEST);
    public static final CustomEntityErrorType VALIDATION_ERROR = new CustomEntityErrorType("VALIDATION_ERROR", "입력값이 올바르지 않습니다.", "validation.error", HttpStatus.BAD_REQUEST);
    /**
     * The constant and its type string share the spelling FIELD_IS_REQUIERD, while the message key
     * reads "field.is.required", so lookups by type must use that spelling.
     */
    public static final CustomEntityErrorType FIELD_IS_REQUIERD = new CustomEntityErrorType("FIELD_IS_REQUIERD", "필수 입력 항목입니다.", "field.is.required", HttpStatus.BAD_REQUEST);
    /**
     * FIELD_MIN_LENGTH and FIELD_MAX_LENGTH share one description and differ only by message key.
     */
    public static final CustomEntityErrorType FIELD_MIN_LENGTH = new CustomEntityErrorType("FIELD_MIN_LENGTH", "입력값의 길이가 올바르지 않습니다.", "field.min.length", HttpStatus.BAD_REQUEST);
    public static final CustomEntityErrorType FIELD_MAX_LENGTH = new CustomEntityErrorType("FIELD_MAX_LENGTH", "입력값의 길이가 올바르지 않습니다.", "field.max.length", HttpStatus.BAD_REQUEST);

    /**
     * Only the numeric code is kept, for example 403 for HttpStatus.FORBIDDEN.
     */
    protected int status;

    @Override
    protected String getPrefix() {
        return "global.type.custom.entity.error.type.";
    }

    public CustomEntityErrorType(String type, String description, String messageKey, HttpStatus status) {
        // Every constant gets order 100, so order does not tell them apart, and the type string
        // also serves as the friendly type.
        super(100, type, type, description, messageKey);
        // A null status throws NullPointerException here, while the constant is being built.
        this.status = status.value();
    }

    @Override
    public int getStatus() {
        return this.status;
    }
}
