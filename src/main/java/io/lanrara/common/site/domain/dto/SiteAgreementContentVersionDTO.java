/*
 * Copies the version name, content and availability period of one agreement version into a plain
 * serializable value for the pages; SiteAgreementContentDTO builds one per version.
 */
package io.lanrara.common.site.domain.dto;

import io.lanrara.common.site.domain.SiteAgreementVersion;

import java.io.Serializable;
import java.time.LocalDateTime;

/**
 * A version of a site agreement as the pages show it.
 */
public class SiteAgreementContentVersionDTO implements Serializable {

    private static final long serialVersionUID = 1L;

    protected String version;
    protected String content;
    protected LocalDateTime availableAt;
    protected LocalDateTime availableUntil;

    public SiteAgreementContentVersionDTO() {
    }

    /**
     * Reads the four values once, so later edits to the entity do not show in this copy; a null
     * availableUntil stays null, and SiteAgreementContentDTO then checks whether the version was
     * replaced.
     */
    public SiteAgreementContentVersionDTO(SiteAgreementVersion version) {
        this.version = version.getVersion();
        this.content = version.getContent();
        this.availableAt = version.getAvailableAt();
        this.availableUntil = version.getAvailableUntil();
    }

    public String getVersion() {
        return version;
    }

    public String getContent() {
        return content;
    }

    public LocalDateTime getAvailableAt() {
        return availableAt;
    }

    public LocalDateTime getAvailableUntil() {
        return availableUntil;
    }
}
