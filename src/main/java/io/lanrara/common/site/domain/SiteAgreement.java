package io.lanrara.common.site.domain;

import io.lanrara.common.jpa.domain.template.EssentialEntity;

import java.util.List;

/**
 * An agreement (terms of use, privacy policy, ...) that a site shows, by its alias, with its
 * versions.
 */
public interface SiteAgreement extends EssentialEntity {

    Long getSiteId();

    void setSiteId(Long siteId);

    String getAlias();

    void setAlias(String alias);

    String getName();

    void setName(String name);

    Integer getPriority();

    void setPriority(Integer priority);

    boolean isActive();

    void setActive(boolean active);

    /**
     * Versions come ordered by availableAt, oldest first. Changes to this list are saved with the
     * agreement.
     */
    List<SiteAgreementVersion> getVersions();

    void setVersions(List<SiteAgreementVersion> versions);
}
