package io.lanrara.common.site.domain.dto;

import io.lanrara.common.site.domain.SiteAgreement;
import io.lanrara.common.site.domain.SiteAgreementVersion;

import java.io.Serializable;
import java.time.LocalDateTime;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * A site agreement as the pages show it: its alias and name, and its versions by version name,
 * split into the available ones (in force now or later) and the previous ones (whose period has
 * ended, or which a later version in force has replaced).
 */
public class SiteAgreementContentDTO implements Serializable {

    private static final long serialVersionUID = 1L;

    protected String alias;
    protected String name;
    protected Map<String, SiteAgreementContentVersionDTO> availableVersions = new LinkedHashMap<>();
    protected Map<String, SiteAgreementContentVersionDTO> previousVersions = new LinkedHashMap<>();

    public SiteAgreementContentDTO() {
    }

    /**
     * The agreement with its versions, split at the given time.
     */
    public SiteAgreementContentDTO(SiteAgreement agreement, LocalDateTime now) {
        this.alias = agreement.getAlias();
        this.name = agreement.getName();
        for (SiteAgreementVersion version : agreement.getVersions()) {
            SiteAgreementContentVersionDTO dto = new SiteAgreementContentVersionDTO(version);
            if (version.getAvailableUntil() != null ? version.getAvailableUntil().isBefore(now) : isReplaced(agreement, version, now)) {
                previousVersions.put(version.getVersion(), dto);
            } else {
                availableVersions.put(version.getVersion(), dto);
            }
        }
    }

    /**
     * Whether a version without an end has been replaced by a later version already in force.
     */
    private static boolean isReplaced(SiteAgreement agreement, SiteAgreementVersion version, LocalDateTime now) {
        return version.getAvailableAt() != null && agreement.getVersions().stream()
                .anyMatch(later -> later.getAvailableAt() != null && later.getAvailableAt().isAfter(version.getAvailableAt())
                        && !later.getAvailableAt().isAfter(now));
    }

    public String getAlias() {
        return alias;
    }

    public String getName() {
        return name;
    }

    public Map<String, SiteAgreementContentVersionDTO> getAvailableVersions() {
        return availableVersions;
    }

    public Map<String, SiteAgreementContentVersionDTO> getPreviousVersions() {
        return previousVersions;
    }
}
