/*
 * Declares the error kinds for search-word input, each with a type name, a Korean description, a
 * message key and an HTTP status; every shown constant uses BAD_REQUEST, so getStatus returns 400
 * for each of them.
 */
package io.lanrara.core.search.service.exception;

import io.lanrara.common.enumeration.EnumType;
import io.lanrara.common.exception.error.ErrorType;

import org.springframework.http.HttpStatus;

public class PopularWordErrorType extends EnumType<PopularWordErrorType> implements ErrorType {

    public static final PopularWordErrorType WORD_REQUIRED = new PopularWordErrorType("WORD_REQUIRED", "검색어는 필수값입니다.", "word.required", HttpStatus.BAD_REQUEST);
    public static final PopularWordErrorType DATE_REQUIRED = new PopularWordErrorType("DATE_REQUIRED", "검색일자는 필수값입니다.", "date.required", HttpStatus.BAD_REQUEST);
    public static final PopularWordErrorType DEVICE_REQUIRED = new PopularWordErrorType("DEVICE_REQUIRED", "검색 장치는 필수값입니다.", "device.required", HttpStatus.BAD_REQUEST);
    public static final PopularWordErrorType ALREADY_EXIST_POPULAR_WORD = new PopularWordErrorType("ALREADY_EXIST_POPULAR_WORD", "이미 같은 단어로 등록된 검색어 추천이 존재합니다. 새로 생성할 수 없습니다.", "already.exist.popular.word", HttpStatus.BAD_REQUEST);

    /**
     * The prefix is a constant and is the same for all four error kinds.
     */
    @Override
    protected String getPrefix() {
        return "global.type.popular.word.error.type.";
    }

    protected int status;

    /**
     * Passes the type string as both type and friendly type, with 100 as the fixed first argument,
     * and stores the status as its integer code.
     */
    public PopularWordErrorType(String type, String description, String messageKey, HttpStatus status) {
        super(100, type, type, description, messageKey);
        this.status = status.value();
    }

    @Override
    public int getStatus() {
        return this.status;
    }
}
