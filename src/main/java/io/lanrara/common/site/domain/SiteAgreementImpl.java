/*
 * Maps a site agreement to T_SITE_AGREEMENT and owns its versions as a one-to-many list. Every
 * operation on the agreement cascades to its versions. A version is deleted once it is removed
 * from the list, and versions load ordered by availableAt. The join column sits on the version
 * side, so a version added here must also get this agreement through setSiteAgreement for the link
 * to be saved.
 */
package io.lanrara.common.site.domain;

import io.lanrara.common.jpa.domain.annotation.Description;
import io.lanrara.common.jpa.domain.annotation.IdGenerator;
import io.lanrara.common.jpa.domain.annotation.IndexField;

import java.util.ArrayList;
import java.util.List;

import javax.persistence.CascadeType;
import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.Id;
import javax.persistence.OneToMany;
import javax.persistence.OrderBy;
import javax.persistence.Table;

/**
 * A site agreement (table T_SITE_AGREEMENT).
 */
@Entity
@Table(name = "T_SITE_AGREEMENT")
@Description(name = "사이트 약관", comment = "사이트 별 약관과 그 버전")
public class SiteAgreementImpl implements SiteAgreement {

    private static final long serialVersionUID = 1L;

    @Id
    @IdGenerator(value = "SiteAgreementImpl", columnName = "SITE_AGREEMENT_ID")
    @Description(name = "ID", comment = "시퀀스 ID")
    protected Long id;

    /**
     * Nullable. Agreements without a site are what SiteAgreementDaoImpl returns for a null site
     * id.
     */
    @Column(name = "SITE_ID")
    @IndexField
    @Description(name = "사이트 ID")
    protected Long siteId;

    @Column(name = "ALIAS", nullable = false)
    @Description(name = "별칭")
    protected String alias;

    @Column(name = "NAME")
    @Description(name = "이름")
    protected String name;

    @Column(name = "PRIORITY")
    @Description(name = "우선순위")
    protected Integer priority;

    /**
     * New agreements start active, and the DAO reads only active ones.
     */
    @Column(name = "ACTIVE")
    @Description(name = "사용 여부")
    protected boolean active = true;

    /**
     * mappedBy names the siteAgreement field of SiteAgreementVersionImpl. orphanRemoval deletes a
     * version once it leaves this list.
     */
    @OneToMany(mappedBy = "siteAgreement", targetEntity = SiteAgreementVersionImpl.class, cascade = CascadeType.ALL, orphanRemoval = true)
    @OrderBy("availableAt")
    protected List<SiteAgreementVersion> versions = new ArrayList<>();

    @Override
    public Long getId() {
        return id;
    }

    @Override
    public Long getSiteId() {
        return siteId;
    }

    @Override
    public void setSiteId(Long siteId) {
        this.siteId = siteId;
    }

    @Override
    public String getAlias() {
        return alias;
    }

    @Override
    public void setAlias(String alias) {
        this.alias = alias;
    }

    @Override
    public String getName() {
        return name;
    }

    @Override
    public void setName(String name) {
        this.name = name;
    }

    @Override
    public Integer getPriority() {
        return priority;
    }

    @Override
    public void setPriority(Integer priority) {
        this.priority = priority;
    }

    @Override
    public boolean isActive() {
        return active;
    }

    @Override
    public void setActive(boolean active) {
        this.active = active;
    }

    @Override
    public List<SiteAgreementVersion> getVersions() {
        return versions;
    }

    /**
     * Replaces the list object as given. Each version in it still needs this agreement set on its
     * own side.
     */
    @Override
    public void setVersions(List<SiteAgreementVersion> versions) {
        this.versions = versions;
    }
}
