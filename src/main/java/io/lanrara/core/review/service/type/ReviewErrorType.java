/*
 * Lists the review failure reasons as constants of a class-based enum, each with a code, a Korean
 * message, a message key and an HTTP status. ReviewException wraps one of them, and getStatus
 * gives the code to answer with.
 */
package io.lanrara.core.review.service.type;

import io.lanrara.common.enumeration.EnumType;
import io.lanrara.common.exception.error.ErrorType;

import org.springframework.http.HttpStatus;

/**
 * Reasons a review operation fails; each constant also carries the HTTP status that goes with it.
 */
public class ReviewErrorType extends EnumType<ReviewErrorType> implements ErrorType {

    /**
     * The statuses group as 400 for eight input or state failures, 401 for the anonymous customer,
     * 403 for the two ownership checks, 404 for the three missing records, and 500 for the two
     * create and list failures.
     */
    public static final ReviewErrorType ALREADY_WRITE = new ReviewErrorType("ALREADY_WRITE", "이미 리뷰를 작성했습니다.", "already.write", HttpStatus.BAD_REQUEST);
    public static final ReviewErrorType CUSTOMER_IS_ANONYMOUS = new ReviewErrorType("CUSTOMER_IS_ANONYMOUS", "로그인이 필요합니다.", "customer.is.anonymous", HttpStatus.UNAUTHORIZED);
    public static final ReviewErrorType ERROR_DURING_REVIEW_CREATE = new ReviewErrorType("ERROR_DURING_REVIEW_CREATE", "리뷰 작성 중 오류가 발생했습니다.", "error.during.review.create", HttpStatus.INTERNAL_SERVER_ERROR);
    public static final ReviewErrorType ERROR_DURING_VIEW_LIST = new ReviewErrorType("ERROR_DURING_VIEW_LIST", "리뷰 목록 조회 중 오류가 발생했습니다.", "error.during.view.list", HttpStatus.INTERNAL_SERVER_ERROR);
    public static final ReviewErrorType INPUT_VALUE_IS_NOT_NUMERIC = new ReviewErrorType("INPUT_VALUE_IS_NOT_NUMERIC", "숫자가 아닌 값이 입력됐습니다.", "input.value.is.not.numeric", HttpStatus.BAD_REQUEST);
    public static final ReviewErrorType INVALID_ORDER_ITEM = new ReviewErrorType("INVALID_ORDER_ITEM", "리뷰를 작성할 수 없는 주문 상품입니다.", "invalid.order.item", HttpStatus.BAD_REQUEST);
    public static final ReviewErrorType NOT_OWNED_CUSTOMER = new ReviewErrorType("NOT_OWNED_CUSTOMER", "고객이 작성한 리뷰가 아닙니다.", "not.owned.customer", HttpStatus.FORBIDDEN);
    public static final ReviewErrorType NOT_OWNED_ORDER_ITEM = new ReviewErrorType("NOT_OWNED_ORDER_ITEM", "고객이 주문한 상품이 아닙니다.", "not.owned.order.item", HttpStatus.FORBIDDEN);
    public static final ReviewErrorType ORDER_STATUS_MISMATCH = new ReviewErrorType("ORDER_STATUS_MISMATCH", "리뷰를 작성할 수 없는 주문 상태입니다.", "order.status.mismatch", HttpStatus.BAD_REQUEST);
    public static final ReviewErrorType PRODUCT_IS_MISSING = new ReviewErrorType("PRODUCT_IS_MISSING", "상품 정보가 없습니다.", "product.is.missing", HttpStatus.NOT_FOUND);
    public static final ReviewErrorType REQUIRED_FIELD_IS_MISSING = new ReviewErrorType("REQUIRED_FIELD_IS_MISSING", "필수 입력 항목이 없습니다.", "required.field.is.missing", HttpStatus.BAD_REQUEST);
    public static final ReviewErrorType REVIEW_COMMENT_NOT_FOUND = new ReviewErrorType("REVIEW_COMMENT_NOT_FOUND", "리뷰 댓글이 없습니다.", "review.comment.not.found", HttpStatus.NOT_FOUND);
    public static final ReviewErrorType REVIEW_IS_UNMODIFIABLE = new ReviewErrorType("REVIEW_IS_UNMODIFIABLE", "수정할 수 없는 리뷰입니다.", "review.is.unmodifiable", HttpStatus.BAD_REQUEST);
    public static final ReviewErrorType REVIEW_NOT_FOUND = new ReviewErrorType("REVIEW_NOT_FOUND", "리뷰가 없습니다.", "review.not.found", HttpStatus.NOT_FOUND);
    public static final ReviewErrorType STATUSES_ARE_EQUAL = new ReviewErrorType("STATUSES_ARE_EQUAL", "이미 같은 상태입니다.", "statuses.are.equal", HttpStatus.BAD_REQUEST);
    public static final ReviewErrorType VALIDATION_FAILURE = new ReviewErrorType("VALIDATION_FAILURE", "입력값이 올바르지 않습니다.", "validation.failure", HttpStatus.BAD_REQUEST);

    /**
     * The numeric status, kept as an int from HttpStatus.value(): BAD_REQUEST becomes 400 and
     * NOT_FOUND becomes 404.
     */
    protected int status;

    @Override
    protected String getPrefix() {
        // The same key prefix for every constant of this type, returned to EnumType.
        return "global.type.review.error.type.";
    }

    public ReviewErrorType(String type, String description, String messageKey, HttpStatus status) {
        // Order is fixed at 100 and type is repeated as friendlyType, so callers give only the
        // name, message, key and status.
        super(100, type, type, description, messageKey);
        this.status = status.value();
    }

    @Override
    public int getStatus() {
        // Returns the stored int, e.g. 403 for NOT_OWNED_CUSTOMER and 401 for
        // CUSTOMER_IS_ANONYMOUS.
        return this.status;
    }
}
