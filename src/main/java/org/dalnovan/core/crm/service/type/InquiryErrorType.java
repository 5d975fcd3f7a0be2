/*
 * Defines the fixed set of inquiry error kinds as constants of an extensible EnumType. Each
 * constant pairs a type code, an English friendly name, a Korean description, a message key and a
 * numeric HTTP status. InquiryException is built from these types, and getStatus returns the
 * status stored with each constant.
 */
package org.dalnovan.core.crm.service.type;

import io.lanrara.common.enumeration.EnumType;
import io.lanrara.common.exception.error.ErrorType;

import org.springframework.http.HttpStatus;

public class InquiryErrorType extends EnumType<InquiryErrorType> implements ErrorType {

    /**
     * Statuses come from Spring's HttpStatus: the two not-found cases use 404, the save failure
     * uses 500, the login and missing-customer cases use 401, and the other six use 400.
     */
    public static final InquiryErrorType INQUIRY_NOT_FOUND = new InquiryErrorType("INQUIRY_NOT_FOUND", "Inquiry has not founded", "고객 문의 정보를 찾을 수 없습니다.", "global.type.crm.error.inquiry.not.found", HttpStatus.NOT_FOUND.value());
    public static final InquiryErrorType INQUIRY_SAVE_EXCEPTION = new InquiryErrorType("INQUIRY_SAVE_EXCEPTION", "Inquiry Save Exception", "고객 문의 정보를 저장하는 중에 에러가 발생하였습니다.", "global.type.crm.error.inquiry.save.exception", HttpStatus.INTERNAL_SERVER_ERROR.value());
    public static final InquiryErrorType INQUIRY_NEED_TO_LOGIN = new InquiryErrorType("INQUIRY_NEED_TO_LOGIN", "Inquiry need to Login", "고객 문의는 회원 로그인 후 사용가능합니다.", "global.type.crm.error.inquiry.need.to.login", HttpStatus.UNAUTHORIZED.value());
    public static final InquiryErrorType INQUIRY_ID_NOT_EXIST = new InquiryErrorType("INQUIRY_ID_NOT_EXIST", "Inquiry Id not Exist", "고객 문의 번호를 찾을 수 없습니다.", "global.type.crm.error.inquiry.id.not.exist", HttpStatus.BAD_REQUEST.value());
    public static final InquiryErrorType INQUIRY_ALREADY_PERSISTED = new InquiryErrorType("INQUIRY_ALREADY_PERSISTED", "Inquiry is already persisted.", "고객 문의 마스터 정보가 이미 생성되었습니다.", "global.type.crm.error.inquiry.is.already.persisted", HttpStatus.BAD_REQUEST.value());
    public static final InquiryErrorType INQUIRY_TYPE_ID_NOT_EXIST = new InquiryErrorType("INQUIRY_TYPE_ID_NOT_EXIST", "InquiryType.id is not exist.", "고객 문의 유형은 필수값입니다.", "global.type.crm.error.inquiry.type.id.is.not.exist", HttpStatus.BAD_REQUEST.value());
    public static final InquiryErrorType INQUIRY_TYPE_NOT_FOUND = new InquiryErrorType("INQUIRY_TYPE_NOT_FOUND", "InquiryType is not found.", "고객 문의 유형이 존재하지 않습니다.", "global.type.crm.error.inquiry.type.is.not.found", HttpStatus.NOT_FOUND.value());
    public static final InquiryErrorType CONTENT_IS_REQUIRED = new InquiryErrorType("CONTENT_IS_REQUIRED", "Content is required.", "문의 내용은 필수로 입력하셔야 합니다.", "global.type.crm.error.content.is.required", HttpStatus.BAD_REQUEST.value());
    public static final InquiryErrorType CUSTOMER_IS_REQUIRED = new InquiryErrorType("CUSTOMER_IS_REQUIRED", "Customer is required.", "고객 정보가 없습니다.", "global.type.crm.error.customer.is.required", HttpStatus.UNAUTHORIZED.value());
    /**
     * Along with INQUIRY_NOT_FOUND, these last two are the types LegacyModeInquiryExtensionHandler
     * throws when validating a modify or remove; WRONG_CUSTOMER maps to 400.
     */
    public static final InquiryErrorType INQUIRY_ALREADY_REPLIED = new InquiryErrorType("INQUIRY_ALREADY_REPLIED", "Inquiry already replied.", "이미 관리자의 답변이 작성되었습니다.", "global.type.crm.error.inquiry.already.replied", HttpStatus.BAD_REQUEST.value());
    public static final InquiryErrorType WRONG_CUSTOMER = new InquiryErrorType("WRONG_CUSTOMER", "Wrong customer.", "자신이 작성한 문의글만 수정하거나 삭제할 수 있습니다.", "global.type.crm.error.wrong.customer", HttpStatus.BAD_REQUEST.value());

    /**
     * HTTP status code for this constant, set only through the constructor.
     */
    protected int status;

    public InquiryErrorType(String type, String friendlyType, String description, String messageKey, int status) {
        // Every constant passes 100 as the first base argument, and the other four arguments go to
        // EnumType unchanged.
        super(100, type, friendlyType, description, messageKey);
        this.status = status;
    }

    public int getStatus() {
        return this.status;
    }
}
