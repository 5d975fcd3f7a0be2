package io.lanrara.common.site.domain.dto;

import io.lanrara.common.exception.error.ErrorDTO;

import java.io.Serializable;

/**
 * What the page of one agreement version shows: the version, or the error that kept it from being
 * found.
 */
public class SiteAgreementVersionPageViewDTO implements Serializable {

    private static final long serialVersionUID = 1L;

    protected SiteAgreementContentVersionDTO version;
    protected ErrorDTO error;

    /**
     * Each constructor sets one field and leaves the other null.
     */
    public SiteAgreementVersionPageViewDTO(SiteAgreementContentVersionDTO version) {
        this.version = version;
    }

    public SiteAgreementVersionPageViewDTO(ErrorDTO error) {
        this.error = error;
    }

    public SiteAgreementContentVersionDTO getVersion() {
        return version;
    }

    public ErrorDTO getError() {
        return error;
    }

    /**
     * Also false when the held ErrorDTO reports no error; the version is then null.
     */
    public boolean isError() {
        return error != null && error.isError();
    }
}
