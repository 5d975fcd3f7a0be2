/*
 * Defines a fixed set of customer-inquiry error values. Each pairs a type code with an English
 * text, a Korean description, a message key and an HTTP status code that getStatus reports. The
 * values are static constants built through the public constructor, so the set lives in these
 * fields rather than in a Java enum.
 */
package io.lanrara.core.crm.service.type;

import io.lanrara.common.enumeration.EnumType;
import io.lanrara.common.exception.error.ErrorType;

import org.springframework.http.HttpStatus;

public class InquiryErrorType extends EnumType<InquiryErrorType> implements ErrorType {

    /**
     * 404 Not Found means the inquiry or its detail records could not be located;
     * INQUIRY_TYPE_NOT_FOUND below uses the same status.
     */
    public static final InquiryErrorType INQUIRY_NOT_FOUND = new InquiryErrorType("INQUIRY_NOT_FOUND", "Inquiry has not found", "고객 문의 정보를 찾을 수 없습니다.", "global.type.crm.error.inquiry.not.found", HttpStatus.NOT_FOUND.value());
    public static final InquiryErrorType INQUIRY_DETAIL_NOT_FOUND = new InquiryErrorType("INQUIRY_DETAIL_NOT_FOUND", "There is no Inquiry details", "세부 고객 문의 정보를 찾을 수 없습니다.", "global.type.crm.error.inquiry.details.not.found", HttpStatus.NOT_FOUND.value());
    /**
     * 401 Unauthorized covers the two cases tied to a missing logged-in customer, this one and
     * CUSTOMER_IS_REQUIRED.
     */
    public static final InquiryErrorType INQUIRY_NEED_TO_LOGIN = new InquiryErrorType("INQUIRY_NEED_TO_LOGIN", "Inquiry need to Login", "고객 문의는 회원 로그인 후 사용가능합니다.", "global.type.crm.error.inquiry.need.to.login", HttpStatus.UNAUTHORIZED.value());
    /**
     * 500 Internal Server Error is shared only with NO_PROVIDER; the remaining validation and
     * state conflicts mostly map to 400.
     */
    public static final InquiryErrorType INQUIRY_SAVE_EXCEPTION = new InquiryErrorType("INQUIRY_SAVE_EXCEPTION", "Inquiry Save Exception", "고객 문의 정보를 저장하는 중에 에러가 발생하였습니다.", "global.type.crm.error.inquiry.save.exception", HttpStatus.INTERNAL_SERVER_ERROR.value());
    public static final InquiryErrorType INQUIRY_ID_NOT_EXIST = new InquiryErrorType("INQUIRY_ID_NOT_EXIST", "Inquiry Id not Exist", "고객 문의 번호를 찾을 수 없습니다.", "global.type.crm.error.inquiry.id.not.exist", HttpStatus.BAD_REQUEST.value());
    public static final InquiryErrorType INQUIRY_ALREADY_PERSISTED = new InquiryErrorType("INQUIRY_ALREADY_PERSISTED", "Inquiry is already persisted.", "고객 문의 마스터 정보가 이미 생성되었습니다.", "global.type.crm.error.inquiry.is.already.persisted", HttpStatus.BAD_REQUEST.value());
    /**
     * An absent type id is a 400, while INQUIRY_TYPE_NOT_FOUND is a 404 for an id with no matching
     * type.
     */
    public static final InquiryErrorType INQUIRY_TYPE_ID_NOT_EXIST = new InquiryErrorType("INQUIRY_TYPE_ID_NOT_EXIST", "InquiryType.id is not exist.", "고객 문의 유형은 필수값입니다.", "global.type.crm.error.inquiry.type.id.is.not.exist", HttpStatus.BAD_REQUEST.value());
    public static final InquiryErrorType INQUIRY_TYPE_NOT_FOUND = new InquiryErrorType("INQUIRY_TYPE_NOT_FOUND", "InquiryType is not found.", "고객 문의 유형이 존재하지 않습니다.", "global.type.crm.error.inquiry.type.is.not.found", HttpStatus.NOT_FOUND.value());
    public static final InquiryErrorType CONTENT_IS_REQUIRED = new InquiryErrorType("CONTENT_IS_REQUIRED", "Content is required.", "문의 내용은 필수로 입력하셔야 합니다.", "global.type.crm.error.content.is.required", HttpStatus.BAD_REQUEST.value());
    public static final InquiryErrorType CUSTOMER_IS_REQUIRED = new InquiryErrorType("CUSTOMER_IS_REQUIRED", "Customer is required.", "고객 정보가 없습니다.", "global.type.crm.error.customer.is.required", HttpStatus.UNAUTHORIZED.value());
    /**
     * The replied, finished and confirmed states each get their own 400 value, so callers can tell
     * which lifecycle stage blocked the change.
     */
    public static final InquiryErrorType INQUIRY_ALREADY_REPLIED = new InquiryErrorType("INQUIRY_ALREADY_REPLIED", "Inquiry already replied.", "관리자가 확인한 문의는 변경할 수 없습니다.", "global.type.crm.error.inquiry.already.replied", HttpStatus.BAD_REQUEST.value());
    public static final InquiryErrorType INQUIRY_ALREADY_FINISHED = new InquiryErrorType("INQUIRY_ALREADY_FINISHED", "Inquiry already finished.", "완료된 문의는 변경할 수 없습니다.", "global.type.crm.error.inquiry.already.finished", HttpStatus.BAD_REQUEST.value());
    public static final InquiryErrorType WRONG_CUSTOMER = new InquiryErrorType("WRONG_CUSTOMER", "Wrong customer.", "자신이 작성한 문의글이 아닙니다.", "global.type.crm.error.inquiry.wrong.customer", HttpStatus.BAD_REQUEST.value());
    public static final InquiryErrorType INVALID_REQUEST = new InquiryErrorType("INVALID_REQUEST", "Invalid request.", "해당 요청을 처리할 수 없습니다.", "global.type.crm.error.inquiry.invalid.request", HttpStatus.BAD_REQUEST.value());
    public static final InquiryErrorType NO_PROVIDER = new InquiryErrorType("NO_PROVIDER", "There is no provider.", "해당 요청을 처리할 Provider 가 존재하지 않습니다.", "global.type.crm.error.inquiry.no.provider", HttpStatus.INTERNAL_SERVER_ERROR.value());
    /**
     * The only 403 Forbidden value in the set.
     */
    public static final InquiryErrorType PASSWORD_REQUIRED = new InquiryErrorType("PASSWORD_REQUIRED", "Password required.", "비밀번호를 입력해야 합니다.", "global.type.crm.error.inquiry.password.required", HttpStatus.FORBIDDEN.value());
    public static final InquiryErrorType ALREADY_CONFIRMED = new InquiryErrorType("ALREADY_CONFIRMED", "Already confirmed.", "확인된 문의 내용은 삭제할 수 없습니다.", "global.type.crm.error.inquiry.already.confirmed", HttpStatus.BAD_REQUEST.value());
    /**
     * The three NO_TARGET values mark a missing product, order or order-item reference, and all of
     * them map to 400.
     */
    public static final InquiryErrorType NO_TARGET_PRODUCT = new InquiryErrorType("NO_TARGET_PRODUCT", "Target product id is needed.", "대상 상품 정보가 없습니다.", "global.type.crm.error.inquiry.no.product", HttpStatus.BAD_REQUEST.value());
    public static final InquiryErrorType NO_TARGET_ORDER = new InquiryErrorType("NO_TARGET_ORDER", "Target order id is needed.", "대상 주문 정보가 없습니다.", "global.type.crm.error.inquiry.no.order", HttpStatus.BAD_REQUEST.value());
    public static final InquiryErrorType NO_TARGET_ORDER_ITEM = new InquiryErrorType("NO_TARGET_ORDER_ITEM", "Target order-items are needed.", "대상 주문 아이템 정보가 없습니다.", "global.type.crm.error.inquiry.no.order.item", HttpStatus.BAD_REQUEST.value());

    /**
     * HTTP status code taken from HttpStatus.value(), for example 404 for NOT_FOUND. It is kept
     * here because EnumType is given no status.
     */
    protected int status;

    public InquiryErrorType(String type, String friendlyType, String description, String messageKey, int status) {
        // Every value passes the same order, 100, to EnumType, so order does not tell these
        // constants apart; the type string does.
        super(100, type, friendlyType, description, messageKey);
        this.status = status;
    }

    @Override
    public int getStatus() {
        return this.status;
    }
}
