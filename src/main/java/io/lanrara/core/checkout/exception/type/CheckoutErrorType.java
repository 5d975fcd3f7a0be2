/*
 * Defines the checkout failures as fixed constants that callers pick and raise, each carrying a
 * display text, a message key and an HTTP status. Every constant goes through the one constructor,
 * which builds the full message key and reduces the HttpStatus to its int value. For example,
 * ADDRESS_REQUIRED ends up with the message key global.type.checkout.error.type.address.required
 * and status 400. The constants hold no mutable state after construction, so they can be shared
 * across requests.
 */
package io.lanrara.core.checkout.exception.type;

import io.lanrara.common.enumeration.EnumType;
import io.lanrara.common.exception.error.ErrorType;

import org.springframework.http.HttpStatus;

/**
 * Reasons a checkout step fails. Each constant maps the failure to an HTTP status code, and its
 * message key is the PREFIX followed by the short key given per constant.
 */
public class CheckoutErrorType extends EnumType<CheckoutErrorType> implements ErrorType {

    /**
     * Shared by the constructor, which puts it in front of each short key, and by getPrefix, so
     * both give the same namespace.
     */
    private static final String PREFIX = "global.type.checkout.error.type.";

    /**
     * The required-field failures (address, name, phone, postal code, email, agreements) all map
     * to BAD_REQUEST (400), because the client sent an incomplete form.
     */
    public static final CheckoutErrorType ADDRESS_REQUIRED = new CheckoutErrorType(
            "ADDRESS_REQUIRED", "배송지 주소가 필요합니다.",
            "address.required", HttpStatus.BAD_REQUEST
    );
    public static final CheckoutErrorType ADDRESS_NAME_REQUIRED = new CheckoutErrorType(
            "ADDRESS_NAME_REQUIRED", "배송지 받는 사람 이름이 필요합니다.",
            "address.name.required", HttpStatus.BAD_REQUEST
    );
    public static final CheckoutErrorType ADDRESS_PHONE_PRIMARY_REQUIRED = new CheckoutErrorType(
            "ADDRESS_PHONE_PRIMARY_REQUIRED", "배송지 연락처가 필요합니다.",
            "address.phone.primary.required", HttpStatus.BAD_REQUEST
    );
    public static final CheckoutErrorType POSTAL_CODE_REQUIRED = new CheckoutErrorType(
            "POSTAL_CODE_REQUIRED", "우편번호가 필요합니다.",
            "postal.code.required", HttpStatus.BAD_REQUEST
    );
    public static final CheckoutErrorType EMAIL_ADDRESS_REQUIRED = new CheckoutErrorType(
            "EMAIL_ADDRESS_REQUIRED", "이메일 주소가 필요합니다.",
            "email.address.required", HttpStatus.BAD_REQUEST
    );
    public static final CheckoutErrorType PHONE_NUMBER_REQUIRED = new CheckoutErrorType(
            "PHONE_NUMBER_REQUIRED", "전화번호가 필요합니다.",
            "phone.number.required", HttpStatus.BAD_REQUEST
    );
    public static final CheckoutErrorType CHECK_ANONYMOUS_REQUIRED = new CheckoutErrorType(
            "CHECK_ANONYMOUS_REQUIRED", "비회원 주문 동의가 필요합니다.",
            "check.anonymous.required", HttpStatus.BAD_REQUEST
    );
    public static final CheckoutErrorType NEED_AGREEMENT_CHECKOUT = new CheckoutErrorType(
            "NEED_AGREEMENT_CHECKOUT", "주문 동의가 필요합니다.",
            "need.agreement.checkout", HttpStatus.BAD_REQUEST
    );
    public static final CheckoutErrorType NEED_AGREEMENT_PRIVACY = new CheckoutErrorType(
            "NEED_AGREEMENT_PRIVACY", "개인정보 수집 및 이용 동의가 필요합니다.",
            "need.agreement.privacy", HttpStatus.BAD_REQUEST
    );
    /**
     * This is the one constant that maps to UNAUTHORIZED (401): checkout needs a logged-in
     * customer here, not a better form.
     */
    public static final CheckoutErrorType NEED_LOGIN_CHECKOUT = new CheckoutErrorType(
            "NEED_LOGIN_CHECKOUT", "로그인 후 주문할 수 있습니다.",
            "need.login.checkout", HttpStatus.UNAUTHORIZED
    );
    /**
     * This is the one constant that maps to FORBIDDEN (403): the caller is known, but the order
     * belongs to another customer.
     */
    public static final CheckoutErrorType CUSTOMER_IS_NOT_OWNER = new CheckoutErrorType(
            "CUSTOMER_IS_NOT_OWNER", "주문한 고객이 아닙니다.",
            "customer.is.not.owner", HttpStatus.FORBIDDEN
    );
    /**
     * Maps to 400, not 404: the order exists, but its status does not allow this step.
     */
    public static final CheckoutErrorType INVALID_ORDER_STATUS = new CheckoutErrorType(
            "INVALID_ORDER_STATUS", "주문 상태가 올바르지 않습니다.",
            "invalid.order.status", HttpStatus.BAD_REQUEST
    );
    /**
     * NO_CART_ORDER, NO_CHECKOUT_ORDER, NULL_CHECKOUT_ORDER and NO_FULFILLMENT_GROUP map to
     * NOT_FOUND (404) because a record the step relies on is absent.
     */
    public static final CheckoutErrorType NO_CART_ORDER = new CheckoutErrorType(
            "NO_CART_ORDER", "장바구니가 없습니다.",
            "no.cart.order", HttpStatus.NOT_FOUND
    );
    public static final CheckoutErrorType NO_CHECKOUT_ORDER = new CheckoutErrorType(
            "NO_CHECKOUT_ORDER", "주문서가 없습니다.",
            "no.checkout.order", HttpStatus.NOT_FOUND
    );
    public static final CheckoutErrorType NULL_CHECKOUT_ORDER = new CheckoutErrorType(
            "NULL_CHECKOUT_ORDER", "주문서 정보가 없습니다.",
            "null.checkout.order", HttpStatus.NOT_FOUND
    );
    public static final CheckoutErrorType NO_FULFILLMENT_GROUP = new CheckoutErrorType(
            "NO_FULFILLMENT_GROUP", "배송 그룹이 없습니다.",
            "no.fulfillment.group", HttpStatus.NOT_FOUND
    );
    /**
     * Maps to 400: it is raised when the cart holds an item that cannot be ordered.
     */
    public static final CheckoutErrorType NOT_ORDERABLE_ITEM = new CheckoutErrorType(
            "NOT_ORDERABLE_ITEM", "주문할 수 없는 상품이 있습니다.",
            "not.orderable.item", HttpStatus.BAD_REQUEST
    );
    public static final CheckoutErrorType NOT_ALLOWED_MODIFY_DISCOUNTABLE = new CheckoutErrorType(
            "NOT_ALLOWED_MODIFY_DISCOUNTABLE", "할인 적용 여부는 변경할 수 없습니다.",
            "not.allowed.modify.discountable", HttpStatus.BAD_REQUEST
    );
    public static final CheckoutErrorType FULFILLMENT_OPTION_REQUIRED = new CheckoutErrorType(
            "FULFILLMENT_OPTION_REQUIRED", "배송 방법이 필요합니다.",
            "fulfillment.option.required", HttpStatus.BAD_REQUEST
    );
    public static final CheckoutErrorType FULFILLMENT_TYPE_REQUIRED = new CheckoutErrorType(
            "FULFILLMENT_TYPE_REQUIRED", "배송 유형이 필요합니다.",
            "fulfillment.type.required", HttpStatus.BAD_REQUEST
    );
    public static final CheckoutErrorType PICKUP_MUST_HAVE_LOCATION = new CheckoutErrorType(
            "PICKUP_MUST_HAVE_LOCATION", "매장 픽업은 매장 정보가 필요합니다.",
            "pickup.must.have.location", HttpStatus.BAD_REQUEST
    );
    /**
     * The MULTISHIP constants apply per fulfillment group: each group needs its own address and
     * items, so one filled group does not satisfy the rule for another.
     */
    public static final CheckoutErrorType MULTISHIP_ADDRESS_REQUIRED = new CheckoutErrorType(
            "MULTISHIP_ADDRESS_REQUIRED", "각 배송 그룹의 배송지 주소가 필요합니다.",
            "multiship.address.required", HttpStatus.BAD_REQUEST
    );
    public static final CheckoutErrorType MULTISHIP_ORDER_ITEM_REQUIRED = new CheckoutErrorType(
            "MULTISHIP_ORDER_ITEM_REQUIRED", "각 배송 그룹의 주문 상품이 필요합니다.",
            "multiship.order.item.required", HttpStatus.BAD_REQUEST
    );
    public static final CheckoutErrorType ORDER_INFO_FORM_REQUIRED = new CheckoutErrorType(
            "ORDER_INFO_FORM_REQUIRED", "주문자 정보가 필요합니다.",
            "order.info.form.required", HttpStatus.BAD_REQUEST
    );
    public static final CheckoutErrorType PAYMENT_TYPE_REQUIRED = new CheckoutErrorType(
            "PAYMENT_TYPE_REQUIRED", "결제 수단이 필요합니다.",
            "payment.type.required", HttpStatus.BAD_REQUEST
    );
    public static final CheckoutErrorType PAYMENT_GATEWAY_TYPE_REQUIRED = new CheckoutErrorType(
            "PAYMENT_GATEWAY_TYPE_REQUIRED", "결제 대행사 정보가 필요합니다.",
            "payment.gateway.type.required", HttpStatus.BAD_REQUEST
    );
    public static final CheckoutErrorType PAYMENT_AMOUNT_REQUIRED = new CheckoutErrorType(
            "PAYMENT_AMOUNT_REQUIRED", "결제 금액이 필요합니다.",
            "payment.amount.required", HttpStatus.BAD_REQUEST
    );
    /**
     * Both payment-missing cases map to 400 rather than 404: the order was found, but it carries
     * no payment to process.
     */
    public static final CheckoutErrorType NO_PAYMENT_TO_ORDER = new CheckoutErrorType(
            "NO_PAYMENT_TO_ORDER", "주문에 결제 정보가 없습니다.",
            "no.payment.to.order", HttpStatus.BAD_REQUEST
    );
    public static final CheckoutErrorType NO_TARGET_PAYMENT_TO_ORDER = new CheckoutErrorType(
            "NO_TARGET_PAYMENT_TO_ORDER", "주문에 처리할 결제 정보가 없습니다.",
            "no.target.payment.to.order", HttpStatus.BAD_REQUEST
    );
    /**
     * The ERROR_DURING constants map to INTERNAL_SERVER_ERROR (500): they wrap a server-side
     * failure while processing or saving, not bad input.
     */
    public static final CheckoutErrorType ERROR_DURING_CHECKOUT_PROCESS = new CheckoutErrorType(
            "ERROR_DURING_CHECKOUT_PROCESS", "주문 처리 중 오류가 발생했습니다.",
            "error.during.checkout.process", HttpStatus.INTERNAL_SERVER_ERROR
    );
    public static final CheckoutErrorType ERROR_DURING_SAVE_ORDERINFO = new CheckoutErrorType(
            "ERROR_DURING_SAVE_ORDERINFO", "주문자 정보 저장 중 오류가 발생했습니다.",
            "error.during.save.orderinfo", HttpStatus.INTERNAL_SERVER_ERROR
    );
    public static final CheckoutErrorType ERROR_DURING_SAVE_SHIPPING_INFO = new CheckoutErrorType(
            "ERROR_DURING_SAVE_SHIPPING_INFO", "배송지 정보 저장 중 오류가 발생했습니다.",
            "error.during.save.shipping.info", HttpStatus.INTERNAL_SERVER_ERROR
    );
    public static final CheckoutErrorType ERROR_DURING_SAVE_FULFILLMENT_INFO = new CheckoutErrorType(
            "ERROR_DURING_SAVE_FULFILLMENT_INFO", "배송 정보 저장 중 오류가 발생했습니다.",
            "error.during.save.fulfillment.info", HttpStatus.INTERNAL_SERVER_ERROR
    );
    public static final CheckoutErrorType ERROR_DURING_SAVE_PAYMENT = new CheckoutErrorType(
            "ERROR_DURING_SAVE_PAYMENT", "결제 정보 저장 중 오류가 발생했습니다.",
            "error.during.save.payment", HttpStatus.INTERNAL_SERVER_ERROR
    );

    /**
     * The numeric HTTP status value, such as 400 for BAD_REQUEST.
     */
    private int status;

    /**
     * Returns the same PREFIX that the constructor adds, so a key built elsewhere from getPrefix
     * lines up with the keys of these constants.
     */
    @Override
    protected String getPrefix() {
        return PREFIX;
    }

    /**
     * The short messageKey must not start with PREFIX, or the prefix would appear twice in the
     * stored key.
     */
    public CheckoutErrorType(String type, String description, String messageKey, HttpStatus httpStatus) {
        // Every constant passes the order 100 and uses its type code as its friendly type too. The
        // stored message key is PREFIX plus the short key.
        super(100, type, type, description, PREFIX + messageKey);
        // Keeps only the numeric code, so for example BAD_REQUEST is stored as 400. A null
        // httpStatus would throw here, while the class is initialising its constants.
        this.status = httpStatus.value();
    }

    /**
     * Returns the int that the constructor took from the HttpStatus, such as 404 for
     * NO_CART_ORDER.
     */
    public int getStatus() {
        return status;
    }
}
