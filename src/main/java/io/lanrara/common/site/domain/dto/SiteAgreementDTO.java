package io.lanrara.common.site.domain.dto;

import java.io.Serializable;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * The agreements of a site by their alias, in their order of priority.
 */
public class SiteAgreementDTO implements Serializable {

    private static final long serialVersionUID = 1L;

    protected Long siteId;
    /**
     * Insertion-ordered: agreements come out in the order they were added.
     */
    protected Map<String, SiteAgreementContentDTO> agreements = new LinkedHashMap<>();

    public SiteAgreementDTO() {
    }

    public SiteAgreementDTO(Long siteId) {
        this.siteId = siteId;
    }

    /**
     * An agreement whose alias is already present replaces it and keeps its place in the order.
     * Returns this for chaining.
     */
    public SiteAgreementDTO addAgreement(SiteAgreementContentDTO agreement) {
        agreements.put(agreement.getAlias(), agreement);
        return this;
    }

    /**
     * The agreement with the alias, or null.
     */
    public SiteAgreementContentDTO getAgreement(String alias) {
        return agreements.get(alias);
    }

    public Long getSiteId() {
        return siteId;
    }

    public Map<String, SiteAgreementContentDTO> getAgreements() {
        return agreements;
    }
}
