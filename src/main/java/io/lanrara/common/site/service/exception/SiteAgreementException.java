/*
 * Exception carrying a SiteAgreementErrorType; the typed copy lets getErrorType return the
 * narrower type without a cast by callers.
 */
package io.lanrara.common.site.service.exception;

import io.lanrara.common.exception.ErrorTypeException;

public class SiteAgreementException extends ErrorTypeException {

    protected SiteAgreementErrorType errorType;

    public SiteAgreementException(final SiteAgreementErrorType errorType) {
        super(errorType);
        this.errorType = errorType;
    }

    @Override
    public SiteAgreementErrorType getErrorType() {
        return errorType;
    }

}
