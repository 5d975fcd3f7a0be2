/*
 * Error constants for fulfillment tracking, built like the management error types but with each
 * message key already prefixed by PREFIX and the HTTP status passed in as an int. Each constant
 * passes 100 as the first EnumType argument. Of the four constants, two cover status conflicts (a
 * mismatch and equal statuses) and one covers a missing tracking target. The fourth, an update
 * failure, is mapped to 500.
 */
package io.lanrara.core.fulfillment.service.type;

import io.lanrara.common.enumeration.EnumType;
import io.lanrara.common.exception.error.ErrorType;

import org.springframework.http.HttpStatus;

public class FulfillmentTrackingErrorType extends EnumType<FulfillmentTrackingErrorType> implements ErrorType {
    /**
     * Concatenated into every key below, e.g. NO_TRACKING_TARGET's key becomes
     * error.fulfillment.tracking.no.tracking.target.
     */
    private static final String PREFIX = "error.fulfillment.tracking.";

    public static final FulfillmentTrackingErrorType NO_TRACKING_TARGET = new FulfillmentTrackingErrorType(
            "NO_TRACKING_TARGET",
            "There is no tracking target.",
            "배송 상태를 변경할 대상 배송 그룹이 없습니다.",
            PREFIX + "no.tracking.target",
            HttpStatus.BAD_REQUEST.value()
    );

    public static final FulfillmentTrackingErrorType STATUS_DID_NOT_MATCH = new FulfillmentTrackingErrorType(
            "STATUS_DID_NOT_MATCH",
            "Statuses dis not match.",
            "이전 상태와 변경할 상태가 맞지 않아 배송 상태를 변경할 수 없습니다.",
            PREFIX + "status.did.not.match",
            HttpStatus.BAD_REQUEST.value()
    );
    
    public static final FulfillmentTrackingErrorType STATUSES_ARE_EQUALS = new FulfillmentTrackingErrorType(
            "STATUSES_ARE_EQUAL",
            "These statuses art equals.",
            "대상 배송 그룹의 이전 배송 상태와 변경하려는 배송 상태가 같아 더 이상 변경할 수 없습니다.",
            PREFIX + "statuses.are.equals",
            HttpStatus.BAD_REQUEST.value()
    );

    /**
     * The only constant mapped to 500; the other three are 400.
     */
    public static final FulfillmentTrackingErrorType FAILED_TO_UPDATE = new FulfillmentTrackingErrorType(
            "FAILED_TO_UPDATE",
            "Failed to update target's status.",
            "대상 배송 그룹의 상태를 변경하는 중 오류가 발생했습니다. 모든 변경사항이 저장되지 않습니다.",
            PREFIX + "failed.to.update",
            HttpStatus.INTERNAL_SERVER_ERROR.value()
    );

    private int status;

    public FulfillmentTrackingErrorType(
            String type,
            String friendlyType,
            String description,
            String messageKey,
            int status
    ) {
        super(100, type, friendlyType, description, messageKey);
        this.status = status;
    }

    public int getStatus() {
        return status;
    }
}
