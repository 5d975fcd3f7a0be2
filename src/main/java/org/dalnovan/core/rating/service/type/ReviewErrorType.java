/*
 * Defines the review error constants, each with a code, an English friendly name, a Korean
 * description, a message key and an HTTP status, and exposes the status through getStatus().
 * ReviewException takes one of these and, when given a review form, sets an ErrorDTO built from it
 * on that form. Each message key is "global.type.rating.error." followed by the lowercased code
 * with underscores turned to dots. For example, REVIEW_NOT_EXIST gives
 * "global.type.rating.error.review.not.exist".
 */
package org.dalnovan.core.rating.service.type;

import io.lanrara.common.enumeration.EnumType;
import io.lanrara.common.exception.error.ErrorType;

import org.springframework.http.HttpStatus;

/**
 * Reasons a rating or review operation fails; each carries the HTTP status it is reported with.
 */
public class ReviewErrorType extends EnumType<ReviewErrorType> implements ErrorType {

    /**
     * The three *_EXCEPTION constants use 500. The rest use 400, except REVIEW_NOT_EXIST with 404,
     * CUSTOMER_NOT_MATCH with 403 and FEEDBACK_NEED_LOGIN with 401.
     */
    public static final ReviewErrorType REVIEW_ALREADY_EXIST = new ReviewErrorType("REVIEW_ALREADY_EXIST", "Review already exists", "이미 작성한 상품평이 있습니다.", "global.type.rating.error.review.already.exist", HttpStatus.BAD_REQUEST.value());
    public static final ReviewErrorType REVIEW_CREATE_EXCEPTION = new ReviewErrorType("REVIEW_CREATE_EXCEPTION", "Review create exception", "상품평을 저장하는 중에 오류가 발생하였습니다.", "global.type.rating.error.review.create.exception", HttpStatus.INTERNAL_SERVER_ERROR.value());
    public static final ReviewErrorType REVIEW_UPDATE_EXCEPTION = new ReviewErrorType("REVIEW_UPDATE_EXCEPTION", "Review update exception", "상품평을 수정하는 중에 오류가 발생하였습니다.", "global.type.rating.error.review.update.exception", HttpStatus.INTERNAL_SERVER_ERROR.value());
    public static final ReviewErrorType REVIEW_REMOVE_EXCEPTION = new ReviewErrorType("REVIEW_REMOVE_EXCEPTION", "Review remove exception", "상품평을 삭제하는 중에 오류가 발생하였습니다.", "global.type.rating.error.review.remove.exception", HttpStatus.INTERNAL_SERVER_ERROR.value());
    public static final ReviewErrorType REVIEW_NOT_EXIST = new ReviewErrorType("REVIEW_NOT_EXIST", "Review does not exist", "상품평을 찾을 수 없습니다.", "global.type.rating.error.review.not.exist", HttpStatus.NOT_FOUND.value());
    public static final ReviewErrorType CUSTOMER_NOT_MATCH = new ReviewErrorType("CUSTOMER_NOT_MATCH", "Customer does not match", "자신이 작성한 상품평만 수정하거나 삭제할 수 있습니다.", "global.type.rating.error.customer.not.match", HttpStatus.FORBIDDEN.value());
    public static final ReviewErrorType NO_ORDER_ITEM_ID = new ReviewErrorType("NO_ORDER_ITEM_ID", "No order item id", "주문 상품 정보가 없습니다.", "global.type.rating.error.no.order.item.id", HttpStatus.BAD_REQUEST.value());
    public static final ReviewErrorType NOT_EXIST_RATING_TYPE = new ReviewErrorType("NOT_EXIST_RATING_TYPE", "Rating type does not exist", "상품평 유형이 없습니다.", "global.type.rating.error.not.exist.rating.type", HttpStatus.BAD_REQUEST.value());
    public static final ReviewErrorType PREVIEW_NOT_ALLOWED = new ReviewErrorType("PREVIEW_NOT_ALLOWED", "Preview is not allowed", "구매 전 상품평은 작성할 수 없습니다.", "global.type.rating.error.preview.not.allowed", HttpStatus.BAD_REQUEST.value());
    public static final ReviewErrorType FEEDBACK_NEED_LOGIN = new ReviewErrorType("FEEDBACK_NEED_LOGIN", "Feedback needs login", "로그인 후 평가할 수 있습니다.", "global.type.rating.error.feedback.need.login", HttpStatus.UNAUTHORIZED.value());
    public static final ReviewErrorType FEEDBACK_ALREADY_EXIST = new ReviewErrorType("FEEDBACK_ALREADY_EXIST", "Feedback already exists", "이미 평가한 상품평입니다.", "global.type.rating.error.feedback.already.exist", HttpStatus.BAD_REQUEST.value());

    /**
     * Held as the int from HttpStatus.value(), for example 404 for NOT_FOUND, rather than as the
     * HttpStatus enum.
     */
    protected int status;

    public ReviewErrorType(String type, String friendlyType, String description, String messageKey, int status) {
        // The first argument, 100, is passed unchanged to EnumType for every constant of this
        // type.
        super(100, type, friendlyType, description, messageKey);
        this.status = status;
    }

    @Override
    public int getStatus() {
        return status;
    }
}
