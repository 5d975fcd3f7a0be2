/*
 * Typed error constants for agreement lookups. Each carries an HTTP status alongside the type,
 * description and message key passed to the EnumType base.
 */
package io.lanrara.common.site.service.exception;

import io.lanrara.common.enumeration.EnumType;
import io.lanrara.common.exception.error.ErrorType;

import org.springframework.http.HttpStatus;

public class SiteAgreementErrorType extends EnumType<SiteAgreementErrorType> implements ErrorType {

    /**
     * Both constants report HTTP 404, so either miss maps to a not-found response status.
     */
    public static final SiteAgreementErrorType NOT_FOUND = new SiteAgreementErrorType("NOT_FOUND", "사이트에 약관이 존재하지 않습니다.", "not.found", HttpStatus.NOT_FOUND.value());
    public static final SiteAgreementErrorType VERSION_NOT_FOUND = new SiteAgreementErrorType("VERSION_NOT_FOUND", "해당 버전의 약관이 존재하지 않습니다.", "version.not.found", HttpStatus.NOT_FOUND.value());

    protected int status;

    @Override
    protected String getPrefix() {
        return "global.type.site.agreement.error.type.";
    }

    /**
     * The type string is passed to the base twice; the status is kept only here.
     */
    public SiteAgreementErrorType(final String type, final String description, final String messageKey, final int status) {
        super(1, type, type, description, messageKey);
        this.status = status;
    }

    public int getStatus() {
        return status;
    }

}
