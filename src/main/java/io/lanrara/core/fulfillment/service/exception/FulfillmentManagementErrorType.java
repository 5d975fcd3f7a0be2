/*
 * Fixed set of ten fulfillment-management error constants, each pairing a type code, an English
 * friendly text, a Korean description, a message key and an HTTP status. The constants are static
 * instances of an EnumType subclass rather than a Java enum. Each passes the same first argument,
 * 1, to EnumType and keeps the status as a plain int read through getStatus(). Most map to
 * BAD_REQUEST for request problems such as missing targets, too large a quantity or mismatched
 * statuses. Only NO_SAVED_ITEMS and ERROR_DURING_SAVE_ITEMS map to INTERNAL_SERVER_ERROR.
 */
package io.lanrara.core.fulfillment.service.exception;

import io.lanrara.common.enumeration.EnumType;
import io.lanrara.common.exception.error.ErrorType;

import org.springframework.http.HttpStatus;

public class FulfillmentManagementErrorType extends EnumType<FulfillmentManagementErrorType> implements ErrorType {

    /**
     * Status 400: the request supplied no items to act on.
     */
    public static final FulfillmentManagementErrorType NO_TARGET_ITEMS = new FulfillmentManagementErrorType(
            "NO_TARGET_ITEMS",
            "There is no target items",
            "대상 아이템이 없습니다.",
            "no.target.items",
            HttpStatus.BAD_REQUEST
    );

    /**
     * Mapped to 500 rather than 400, grouping an empty save result with server-side failures like
     * ERROR_DURING_SAVE_ITEMS.
     */
    public static final FulfillmentManagementErrorType NO_SAVED_ITEMS = new FulfillmentManagementErrorType(
            "NO_SAVED_ITEMS",
            "There is no saved items",
            "저장된 아이템이 없습니다.",
            "no.saved.items",
            HttpStatus.INTERNAL_SERVER_ERROR
    );

    public static final FulfillmentManagementErrorType ERROR_DURING_SAVE_ITEMS = new FulfillmentManagementErrorType(
            "ERROR_DURING_SAVE_ITEMS",
            "Error occurred during save items",
            "상태를 변경해 저장하는 중 오류가 발생했습니다.",
            "error.during.save.items",
            HttpStatus.INTERNAL_SERVER_ERROR
    );

    /**
     * Raised as 400 when a requested quantity exceeds the fgi's available quantity, per its
     * friendly text.
     */
    public static final FulfillmentManagementErrorType OVERFLOW_AVAILABLE_QUANTITY = new FulfillmentManagementErrorType(
        "OVERFLOW_AVAILABLE_QUANTITY",
            "Overflow available quantity of fgi.",
            "배송 상품의 수량보다 더 큰 수량의 요청을 처리할 수 없습니다.",
            "overflow.available.quantity",
            HttpStatus.BAD_REQUEST
    );

    public static final FulfillmentManagementErrorType NOT_MATCHED_FGI_STATUS = new FulfillmentManagementErrorType(
            "NOT_MATCHED_FGI_STATUS",
            "Did not matched fgi status.",
            "FGI의 배송 상태가 현재 요청과 맞지 않습니다. FGI Detail을 만들기 위해서는 먼저 FGI 의 상태를 변경해야 합니다.",
            "not.matched.fgi.status",
            HttpStatus.BAD_REQUEST
    );

    public static final FulfillmentManagementErrorType NOT_MATCHED_FG_STATUS = new FulfillmentManagementErrorType(
            "NOT_MATCHED_FG_STATUS",
            "Did not matched fulfillmentGroup status.",
            "배송 그룹의 배송 상태가 현재 요청과 맞지 않습니다.",
            "not.matched.fg.status",
            HttpStatus.BAD_REQUEST
    );

    public static final FulfillmentManagementErrorType FULFILLMENT_WORKFLOW_TYPE_NOT_EXIST = new FulfillmentManagementErrorType(
            "FULFILLMENT_WORKFLOW_TYPE_NOT_EXIST",
            "Missing fulfillment workflow type",
            "Fulfillment 워크플로우가 지정되지 않았습니다.",
            "fulfillment.workflow.type.not.exist",
            HttpStatus.BAD_REQUEST
    );

    public static final FulfillmentManagementErrorType NO_TARGET_FG = new FulfillmentManagementErrorType(
            "NO_TARGET_FG",
            "There is no target fg",
            "대상 배송 그룹이 없습니다.",
            "no.target.fg",
            HttpStatus.BAD_REQUEST
    );

    public static final FulfillmentManagementErrorType NOT_MATCHED_ORDER_STATUS = new FulfillmentManagementErrorType(
            "NOT_MATCHED_ORDER_STATUS",
            "Did not matched order status.",
            "배송을 처리할 수 있는 주문 상태가 아닙니다.",
            "not.matched.order.status",
            HttpStatus.BAD_REQUEST
    );

    public static final FulfillmentManagementErrorType NO_REMAIN_ITEM = new FulfillmentManagementErrorType(
            "NO_REMAIN_ITEM",
            "No remain items.",
            "배송을 처리할 수 있는 배송 상품이 없습니다.",
            "no.remain.items",
            HttpStatus.BAD_REQUEST
    );


    /**
     * HTTP status code as an int, e.g. HttpStatus.BAD_REQUEST is stored as 400.
     */
    protected int status;

    /**
     * used for i18n purposes.
     */
    protected String getPrefix() {
        // The message keys above omit this prefix, whereas FulfillmentTrackingErrorType
        // concatenates its prefix into each key at construction.
        return "global.type.fulfillment.management.error.type.";
    }

    public FulfillmentManagementErrorType(String type, String friendlyType, String description, String messageKey, HttpStatus status) {
        super(1, type, friendlyType, description, messageKey);

        // status.value() converts the enum to its numeric code once, so passing a null HttpStatus
        // fails here with a NullPointerException.
        this.status = status.value();
    }

    public int getStatus() {
        return status;
    }
}
