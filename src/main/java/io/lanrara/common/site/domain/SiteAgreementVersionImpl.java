/*
 * Maps one version of a site agreement to T_SITE_AGREEMENT_VERSION. It is the owning side of the
 * link to its agreement, so its siteAgreement field decides what is written to SITE_AGREEMENT_ID.
 * The agreement's version list is loaded ordered by this class's availableAt.
 */
package io.lanrara.common.site.domain;

import io.lanrara.common.jpa.domain.annotation.Description;
import io.lanrara.common.jpa.domain.annotation.IdGenerator;
import io.lanrara.common.jpa.domain.annotation.Text;

import java.time.LocalDateTime;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.Id;
import javax.persistence.JoinColumn;
import javax.persistence.ManyToOne;
import javax.persistence.Table;

/**
 * A version of a site agreement (table T_SITE_AGREEMENT_VERSION).
 */
@Entity
@Table(name = "T_SITE_AGREEMENT_VERSION")
@Description(name = "사이트 약관 버전")
public class SiteAgreementVersionImpl implements SiteAgreementVersion {

    private static final long serialVersionUID = 1L;

    @Id
    @IdGenerator(value = "SiteAgreementVersionImpl", columnName = "SITE_AGREEMENT_VERSION_ID")
    @Description(name = "ID", comment = "시퀀스 ID")
    protected Long id;

    /**
     * A required link, written through the SITE_AGREEMENT_ID column. The agreement's versions list
     * only mirrors it.
     */
    @ManyToOne(targetEntity = SiteAgreementImpl.class, optional = false)
    @JoinColumn(name = "SITE_AGREEMENT_ID")
    @Description(name = "약관 ID")
    protected SiteAgreement siteAgreement;

    /**
     * The version label is required, while the text in content may be null.
     */
    @Column(name = "VERSION", nullable = false)
    @Description(name = "버전")
    protected String version;

    @Column(name = "CONTENT")
    @Text
    @Description(name = "약관 내용")
    protected String content;

    /**
     * The start of the period in force. SiteAgreementImpl sorts versions by this field, so
     * renaming it means changing that mapping too.
     */
    @Column(name = "AVAILABLE_AT")
    @Description(name = "시행 일시")
    protected LocalDateTime availableAt;

    /**
     * May be null, which the interface reads as in force until a later version replaces it.
     */
    @Column(name = "AVAILABLE_UNTIL")
    @Description(name = "종료 일시")
    protected LocalDateTime availableUntil;

    @Override
    public Long getId() {
        return id;
    }

    @Override
    public SiteAgreement getSiteAgreement() {
        return siteAgreement;
    }

    /**
     * Setting the agreement here is what links the row. Adding this version to the agreement's
     * list alone does not.
     */
    @Override
    public void setSiteAgreement(SiteAgreement siteAgreement) {
        this.siteAgreement = siteAgreement;
    }

    @Override
    public String getVersion() {
        return version;
    }

    @Override
    public void setVersion(String version) {
        this.version = version;
    }

    @Override
    public String getContent() {
        return content;
    }

    @Override
    public void setContent(String content) {
        this.content = content;
    }

    @Override
    public LocalDateTime getAvailableAt() {
        return availableAt;
    }

    @Override
    public void setAvailableAt(LocalDateTime availableAt) {
        this.availableAt = availableAt;
    }

    @Override
    public LocalDateTime getAvailableUntil() {
        return availableUntil;
    }

    @Override
    public void setAvailableUntil(LocalDateTime availableUntil) {
        this.availableUntil = availableUntil;
    }
}
