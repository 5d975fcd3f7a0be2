/*
 * Defines the catalog error kinds as EnumType constants that also implement ErrorType, each with
 * an HTTP status.
 */
package org.dalnovan.core.catalog.service.type;

import io.lanrara.common.enumeration.EnumType;
import io.lanrara.common.exception.error.ErrorType;

import org.springframework.http.HttpStatus;

public class CatalogServiceErrorType extends EnumType<CatalogServiceErrorType> implements ErrorType {

	public static final CatalogServiceErrorType NO_PRODUCT_SEGMENTS = new CatalogServiceErrorType("NO_PRODUCT_SEGMENTS", "There is no ProductSegment for id", "상품 그룹이 존재하지 않습니다.", "global.type.product.segment.type.no.product.segments", HttpStatus.NOT_FOUND);
	public static final CatalogServiceErrorType NO_CATEGORY = new CatalogServiceErrorType("NO_CATEGORY", "There is no Category for id", "카테고리가 존재하지 않습니다.", "global.type.product.segment.type.no.category", HttpStatus.NOT_FOUND);
	
	private int status;

	public CatalogServiceErrorType(String type, String friendlyType, String description, String messageKey, HttpStatus httpStatus) {
		// All instances share order 100, because the order is fixed here rather than passed in.
		super(100, type, friendlyType, description, messageKey);
		// Only the numeric code is kept, so NOT_FOUND is stored as 404.
		this.status = httpStatus.value();
	}

	public int getStatus() {
		return status;
	}
}
