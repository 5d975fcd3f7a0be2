/*
 * Defines the fixed set of errors for rejected inventory transfer requests, each pairing a code, a
 * friendly code, a Korean user message, a message key and an HTTP status. Each constant is built
 * through the EnumType base constructor. The status is kept as a plain int, so getStatus returns
 * the numeric code to whatever handles ErrorType values.
 */
package io.lanrara.core.inventory.service.exception.type;

import io.lanrara.common.enumeration.EnumType;
import io.lanrara.common.exception.error.ErrorType;

import org.springframework.http.HttpStatus;

public class InventoryTransferErrorType extends EnumType<InventoryTransferErrorType> implements ErrorType {

    /**
     * All six constants pass HttpStatus.BAD_REQUEST, so every transfer error currently reports
     * status 400.
     */
    public static final InventoryTransferErrorType INVALID_REQUEST =
            new InventoryTransferErrorType("INVALID_REQUEST", "INVALID_REQUEST",
                    "재고 이동 요청에 필요한 정보가 누락되었습니다.", "invalid.request", HttpStatus.BAD_REQUEST);

    public static final InventoryTransferErrorType INVALID_SOURCE_LOCATION =
            new InventoryTransferErrorType("INVALID_SOURCE_LOCATION", "INVALID_SOURCE_LOCATION",
                    "재고가 있는 재고 위치를 지정해야 합니다.", "invalid.source.location", HttpStatus.BAD_REQUEST);

    public static final InventoryTransferErrorType INVALID_TARGET_LOCATION =
            new InventoryTransferErrorType("INVALID_TARGET_LOCATION", "INVALID_TARGET_LOCATION",
                    "재고가 이동할 재고 위치를 지정해야 합니다.", "invalid.target.location", HttpStatus.BAD_REQUEST);

    public static final InventoryTransferErrorType INVALID_SKU_ID =
            new InventoryTransferErrorType("INVALID_SKU_ID", "INVALID_SKU_ID",
                    "이동할 재고의 SKU 가 지정되지 않았습니다.", "invalid.sku.id", HttpStatus.BAD_REQUEST);

    public static final InventoryTransferErrorType NOT_ASSOCIATED_LOCATION =
            new InventoryTransferErrorType("NOT_ASSOCIATED_LOCATION", "NOT_ASSOCIATED_LOCATION",
                    "서로 관계 없는 재고 위치 간에는 재고 이동을 할 수 없습니다.", "invalid.sku.id", HttpStatus.BAD_REQUEST);

    public static final InventoryTransferErrorType NOT_ENOUGH_QUANTITY =
            new InventoryTransferErrorType("NOT_ENOUGH_QUANTITY", "NOT_ENOUGH_QUANTITY",
                    "이동할 재고의 수량이 부족합니다.", "not.enough.quantity", HttpStatus.BAD_REQUEST);

    /**
     * Set once from httpStatus.value() in the constructor, e.g. 400 for BAD_REQUEST, and not
     * reassigned anywhere in this class.
     */
    protected int status;

    @Override
    protected String getPrefix() {
        // The same constant string is returned for every instance and is read by the base class
        // through this override.
        return "global.type.inventory.transfer.error.type.";
    }

    public InventoryTransferErrorType(String type, String friendlyType, String description, String messageKey, HttpStatus httpStatus) {
        super(100, type, friendlyType, description, messageKey);
        // The httpStatus argument must be non-null, because value() is called on it directly and
        // would otherwise throw NullPointerException.
        this.status = httpStatus.value();
    }

    @Override
    public int getStatus() {
        return status;
    }
}
