/*
 * Defines the catalog service's error codes as typed constants. Each constant pairs a code, an
 * English message, a Korean description and a message key for localisation with an HTTP status.
 * The constructor stores that status only as its integer code, not as the HttpStatus enum.
 * CatalogServiceException carries these constants and exposes them through getErrorType.
 */
package io.lanrara.core.catalog.service.type;

import io.lanrara.common.enumeration.EnumType;
import io.lanrara.common.exception.error.ErrorType;

import org.springframework.http.HttpStatus;

public class CatalogServiceErrorType extends EnumType<CatalogServiceErrorType> implements ErrorType {

    /**
     * Four constants carry 404 NOT_FOUND; PRODUCT_SEGMENT_IS_NOT_AVAILABLE uses 410 GONE.
     */
    public static final CatalogServiceErrorType NO_PRODUCT_SEGMENTS = new CatalogServiceErrorType("NO_PRODUCT_SEGMENTS"
            , "There is no ProductSegment for id", "상품 그룹이 존재하지 않습니다.", "global.type.catalog.error.type.no.product.segments", HttpStatus.NOT_FOUND);
    public static final CatalogServiceErrorType NO_CATEGORY = new CatalogServiceErrorType("NO_CATEGORY"
            , "There is no Category for id", "카테고리가 존재하지 않습니다.", "global.type.catalog.error.type.no.category", HttpStatus.NOT_FOUND);
    public static final CatalogServiceErrorType NO_PRODUCT = new CatalogServiceErrorType("NO_PRODUCT"
            , "There is no Product", "상품 정보가 존재하지 않습니다.", "global.type.catalog.error.type.no.product", HttpStatus.NOT_FOUND);
    public static final CatalogServiceErrorType NO_PRICES_ON_SKU = new CatalogServiceErrorType("NO_PRICES_ON_SKU"
            , "There is no prices on sku", "상품에 가격 정보가 존재하지 않습니다.", "global.type.catalog.error.type.no.prices", HttpStatus.NOT_FOUND);
    public static final CatalogServiceErrorType PRODUCT_SEGMENT_IS_NOT_AVAILABLE = new CatalogServiceErrorType("PRODUCT_SEGMENT_IS_NOT_AVAILABLE"
            , "There is no ProductSegment available", "사용할 수 없는 상품 그룹입니다.", "global.type.catalog.error.type.not.available.product.segment", HttpStatus.GONE);

    private int status;

    public CatalogServiceErrorType(final String type, final String friendlyType, final String description, final String messageKey, final HttpStatus httpStatus) {
        // Every error type passes the same order value, 100, whatever its status.
        super(100, type, friendlyType, description, messageKey);
        // httpStatus must be non-null. value() turns HttpStatus.GONE into 410 and NOT_FOUND into
        // 404.
        this.status = httpStatus.value();
    }

    public int getStatus() {
        return status;
    }

}
