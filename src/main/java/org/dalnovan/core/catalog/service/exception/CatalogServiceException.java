/*
 * Carries a CatalogServiceErrorType up to ErrorTypeException so callers can read the catalog error
 * back.
 */
package org.dalnovan.core.catalog.service.exception;

import io.lanrara.common.exception.ErrorTypeException;

import org.dalnovan.core.catalog.service.type.CatalogServiceErrorType;

public class CatalogServiceException extends ErrorTypeException {

	public CatalogServiceException(CatalogServiceErrorType errorType) {
		super(errorType);
	}
}
