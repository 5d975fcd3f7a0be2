package io.lanrara.common.site.domain;

import io.lanrara.common.jpa.domain.template.EssentialEntity;

import java.time.LocalDateTime;

/**
 * One version of a site agreement: its version name, its text, and the period it is in force
 * (no end: until a later version replaces it).
 */
public interface SiteAgreementVersion extends EssentialEntity {

    SiteAgreement getSiteAgreement();

    void setSiteAgreement(SiteAgreement siteAgreement);

    String getVersion();

    void setVersion(String version);

    String getContent();

    void setContent(String content);

    LocalDateTime getAvailableAt();

    void setAvailableAt(LocalDateTime availableAt);

    /**
     * Null means the version has no end; SiteAgreementContentDTO then lists it among the available
     * versions whatever the current time.
     */
    LocalDateTime getAvailableUntil();

    void setAvailableUntil(LocalDateTime availableUntil);
}
