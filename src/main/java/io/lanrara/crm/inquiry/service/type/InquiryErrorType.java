/*
 * Defines the fixed set of error kinds that customer-inquiry handling can report, each kept as a
 * public static constant built through one constructor. Every constant bundles a code name, a
 * short English label, a Korean user-facing description, a message key under
 * "global.type.crm.error" and the number of an HTTP status taken from Spring's HttpStatus. The
 * class extends the shared EnumType base for the name, label, description and key, and implements
 * ErrorType. It holds only the status number itself and hands it back through getStatus.
 */
package io.lanrara.crm.inquiry.service.type;

import io.lanrara.common.enumeration.EnumType;
import io.lanrara.common.exception.error.ErrorType;

import org.springframework.http.HttpStatus;

public class InquiryErrorType extends EnumType<InquiryErrorType> implements ErrorType {
    /**
     * Plain HTTP status number, for example 404 when built from HttpStatus.NOT_FOUND.value(); it
     * is set once in the constructor and no code here changes it afterwards.
     */
    protected int status;

    /**
     * Constructor arguments run in this order: code name, English label, Korean description,
     * message key, HTTP status.
     */
    public static final InquiryErrorType INQUIRY_NOT_FOUND = new InquiryErrorType("INQUIRY_NOT_FOUND", "Inquiry has not found",
            "고객 문의 정보를 찾을 수 없습니다.",
            "global.type.crm.error.inquiry.not.found",
            HttpStatus.NOT_FOUND.value());

    public static final InquiryErrorType INQUIRY_DETAIL_NOT_FOUND = new InquiryErrorType("INQUIRY_DETAIL_NOT_FOUND", "There is no Inquiry details",
            "세부 고객 문의 정보를 찾을 수 없습니다.",
            "global.type.crm.error.inquiry.details.not.found",
            HttpStatus.NOT_FOUND.value());

    /**
     * Missing login maps to 401 (UNAUTHORIZED), while the password errors further down map to 403
     * (FORBIDDEN).
     */
    public static final InquiryErrorType INQUIRY_NEED_TO_LOGIN = new InquiryErrorType("INQUIRY_NEED_TO_LOGIN", "Inquiry need to Login",
            "고객 문의는 회원 로그인 후 사용가능합니다.",
            "global.type.crm.error.inquiry.need.to.login",
            HttpStatus.UNAUTHORIZED.value());

    /**
     * Save failures are reported as 500, which marks them as server-side failures rather than bad
     * input.
     */
    public static final InquiryErrorType INQUIRY_SAVE_EXCEPTION = new InquiryErrorType("INQUIRY_SAVE_EXCEPTION", "Inquiry Save Exception",
            "고객 문의 정보를 저장하는 중에 에러가 발생하였습니다.",
            "global.type.crm.error.inquiry.save.exception",
            HttpStatus.INTERNAL_SERVER_ERROR.value());

    /**
     * An absent inquiry id in the request is 400, whereas an inquiry that cannot be found, as in
     * INQUIRY_NOT_FOUND, is 404.
     */
    public static final InquiryErrorType INQUIRY_ID_NOT_EXIST = new InquiryErrorType("INQUIRY_ID_NOT_EXIST", "Inquiry Id not Exist",
            "고객 문의 번호를 찾을 수 없습니다.",
            "global.type.crm.error.inquiry.id.not.exist",
            HttpStatus.BAD_REQUEST.value());

    public static final InquiryErrorType INQUIRY_ALREADY_PERSISTED = new InquiryErrorType("INQUIRY_ALREADY_PERSISTED", "Inquiry is already persisted.",
            "고객 문의 마스터 정보가 이미 생성되었습니다.",
            "global.type.crm.error.inquiry.is.already.persisted",
            HttpStatus.BAD_REQUEST.value());

    /**
     * A missing type id is treated as bad input (400); INQUIRY_TYPE_NOT_FOUND below covers an id
     * that matches no type (404).
     */
    public static final InquiryErrorType INQUIRY_TYPE_ID_NOT_EXIST = new InquiryErrorType("INQUIRY_TYPE_ID_NOT_EXIST", "InquiryType.id is not exist.",
            "고객 문의 유형은 필수값입니다.",
            "global.type.crm.error.inquiry.type.id.is.not.exist",
            HttpStatus.BAD_REQUEST.value());

    public static final InquiryErrorType INQUIRY_TYPE_NOT_FOUND = new InquiryErrorType("INQUIRY_TYPE_NOT_FOUND", "InquiryType is not found.",
            "고객 문의 유형이 존재하지 않습니다.",
            "global.type.crm.error.inquiry.type.is.not.found",
            HttpStatus.NOT_FOUND.value());

    public static final InquiryErrorType CONTENT_IS_REQUIRED = new InquiryErrorType("CONTENT_IS_REQUIRED", "Content is required.",
            "문의 내용은 반드시 입력하셔야 합니다.",
            "global.type.crm.error.content.is.required",
            HttpStatus.BAD_REQUEST.value());

    /**
     * A missing customer is reported as 401 rather than 400, the same status as
     * INQUIRY_NEED_TO_LOGIN.
     */
    public static final InquiryErrorType CUSTOMER_IS_REQUIRED = new InquiryErrorType("CUSTOMER_IS_REQUIRED", "Customer is required.",
            "고객 정보가 없습니다.",
            "global.type.crm.error.customer.is.required",
            HttpStatus.UNAUTHORIZED.value());

    public static final InquiryErrorType INQUIRY_ALREADY_REPLIED = new InquiryErrorType("INQUIRY_ALREADY_REPLIED", "Inquiry already replied.",
            "관리자가 확인한 문의는 변경할 수 없습니다.",
            "global.type.crm.error.inquiry.already.replied",
            HttpStatus.BAD_REQUEST.value());

    public static final InquiryErrorType INQUIRY_ALREADY_FINISHED = new InquiryErrorType("INQUIRY_ALREADY_FINISHED", "Inquiry already finished.",
            "완료된 문의는 변경할 수 없습니다.",
            "global.type.crm.error.inquiry.already.finished",
            HttpStatus.BAD_REQUEST.value());

    public static final InquiryErrorType WRONG_CUSTOMER = new InquiryErrorType("WRONG_CUSTOMER", "Wrong customer.",
            "자신이 작성한 문의글이 아닙니다.",
            "global.type.crm.error.inquiry.wrong.customer",
            HttpStatus.BAD_REQUEST.value());

    public static final InquiryErrorType INVALID_REQUEST = new InquiryErrorType("INVALID_REQUEST", "Invalid request.",
            "해당 요청을 처리할 수 없습니다.",
            "global.type.crm.error.inquiry.invalid.request",
            HttpStatus.BAD_REQUEST.value());

    /**
     * Like INQUIRY_SAVE_EXCEPTION, this uses 500, so callers see it as a server-side condition
     * rather than a request error.
     */
    public static final InquiryErrorType NO_PROVIDER = new InquiryErrorType("NO_PROVIDER", "There is no provider.",
            "해당 요청을 처리할 Provider 가 존재하지 않습니다.",
            "global.type.crm.error.inquiry.no.provider",
            HttpStatus.INTERNAL_SERVER_ERROR.value());

    /**
     * Both password errors here and in WRONG_PASSWORD use 403.
     */
    public static final InquiryErrorType PASSWORD_REQUIRED = new InquiryErrorType("PASSWORD_REQUIRED", "Password required.",
            "비밀번호를 입력해야 합니다.",
            "global.type.crm.error.inquiry.password.required",
            HttpStatus.FORBIDDEN.value());

    public static final InquiryErrorType WRONG_PASSWORD = new InquiryErrorType("WRONG_PASSWORD", "Wrong Password.",
            "비밀번호를 확인해 주세요.",
            "global.type.crm.error.inquiry.wrong.password",
            HttpStatus.FORBIDDEN.value());

    public static final InquiryErrorType ALREADY_CONFIRMED = new InquiryErrorType("ALREADY_CONFIRMED", "Already confirmed.",
            "확인된 문의 내용은 삭제할 수 없습니다.",
            "global.type.crm.error.inquiry.already.confirmed",
            HttpStatus.BAD_REQUEST.value());

    public static final InquiryErrorType NO_TARGET_PRODUCT = new InquiryErrorType("NO_TARGET_PRODUCT", "Target product id is needed.",
            "대상 상품 정보가 없습니다.",
            "global.type.crm.error.inquiry.no.product",
            HttpStatus.BAD_REQUEST.value());

    public static final InquiryErrorType NO_TARGET_ORDER = new InquiryErrorType("NO_TARGET_ORDER", "Target order id is needed.",
            "대상 주문 정보가 없습니다.",
            "global.type.crm.error.inquiry.no.order",
            HttpStatus.BAD_REQUEST.value());

    public static final InquiryErrorType NO_TARGET_ORDER_ITEM = new InquiryErrorType("NO_TARGET_ORDER_ITEM", "Target order-items are needed.",
            "대상 주문 아이템 정보가 없습니다.",
            "global.type.crm.error.inquiry.no.order.item",
            HttpStatus.BAD_REQUEST.value());

    public static final InquiryErrorType NO_FILE_UPLOADED = new InquiryErrorType("NO_FILE_UPLOADED", "There is no file uploaded",
            "업로드된 파일이 존재하지 않습니다.",
            "global.type.crm.error.inquiry.no.file.uploaded",
            HttpStatus.BAD_REQUEST.value());

    public static final InquiryErrorType CANNOT_REMOVE_CUSTOMERS_INQUIRY = new InquiryErrorType("CANNOT_REMOVE_CUSTOMERS_INQUIRY", "Cannot remove customer's inquiry.",
            "고객이 작성한 문의글은 삭제할 수 없습니다.",
            "global.type.crm.error.inquiry.cannot.remove.customer.inquiry",
            HttpStatus.BAD_REQUEST.value());

    /**
     * Takes the status as a raw int, so each constant passes HttpStatus.X.value() rather than the
     * enum itself.
     */
    public InquiryErrorType(String type, String friendlyType, String description, String messageKey, int status) {
        // Every error constant passes the same ordering value of 100 to EnumType, unlike
        // InquiryType, where each constant gets its own value.
        super(100, type, friendlyType, description, messageKey);
        this.status = status;
    }

    /**
     * Returns the number stored at construction, for example 401 for CUSTOMER_IS_REQUIRED or 500
     * for NO_PROVIDER.
     */
    public int getStatus() {
        return status;
    }
}
