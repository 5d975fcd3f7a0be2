package io.lanrara.common.site.domain.dto;

import io.lanrara.common.exception.error.ErrorDTO;

import java.io.Serializable;

/**
 * What the agreement page shows: the agreement, or the error that kept it from being found.
 */
public class SiteAgreementPageViewDTO implements Serializable {

    private static final long serialVersionUID = 1L;

    protected SiteAgreementContentDTO agreement;
    protected ErrorDTO error;

    public SiteAgreementPageViewDTO(SiteAgreementContentDTO agreement) {
        this.agreement = agreement;
    }

    public SiteAgreementPageViewDTO(ErrorDTO error) {
        this.error = error;
    }

    public SiteAgreementContentDTO getAgreement() {
        return agreement;
    }

    public ErrorDTO getError() {
        return error;
    }

    /**
     * An error that reports itself as no error counts as none; the agreement is then still null
     * when the error constructor was used.
     */
    public boolean isError() {
        return error != null && error.isError();
    }
}
