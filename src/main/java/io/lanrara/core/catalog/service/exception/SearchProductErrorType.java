/*
 * Error constants for product search failures, each holding a type key, display text, a
 * description, a translation key and an HTTP status code. The constructor hands the first four to
 * the EnumType base with the fixed value 10 and keeps the status for getStatus, which ErrorType
 * callers read.
 */
package io.lanrara.core.catalog.service.exception;

import io.lanrara.common.enumeration.EnumType;
import io.lanrara.common.exception.error.ErrorType;

import org.springframework.http.HttpStatus;

public class SearchProductErrorType extends EnumType<SearchProductErrorType> implements ErrorType {
    protected int status;

    /**
     * A missing category maps to 404 Not Found, while a missing query or filter maps to 400 Bad
     * Request.
     */
    public static final SearchProductErrorType NO_CATEGORY = new SearchProductErrorType("NO_CATEGORY","No Category", "카테고리 정보가 존재하지 않습니다.","no.category", HttpStatus.NOT_FOUND.value());
    public static final SearchProductErrorType NO_QUERY = new SearchProductErrorType("NO_QUERY","No Query", "검색어를 입력하거나 검색 필터를 선택해 주세요.","no.query", HttpStatus.BAD_REQUEST.value());


    protected String getPrefix() {
        return "global.type.search.product.error.type.";
    }

    public SearchProductErrorType(String type, String friendlyType, String description, String translatedType, int status) {
        super(10, type, friendlyType, description, translatedType);
        this.status = status;
    }

    public int getStatus() {
        return status;
    }
}
