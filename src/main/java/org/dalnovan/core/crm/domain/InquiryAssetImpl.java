/*
 * Maps an inquiry asset to its own table with a generated id, a required name and url, and a
 * required link to its inquiry detail. That link holds the foreign key for InquiryDetailImpl's
 * asset list. Name and url appear in the admin as read-only fields.
 */
package org.dalnovan.core.crm.domain;

import io.lanrara.common.jpa.domain.annotation.Description;
import io.lanrara.common.jpa.domain.annotation.IdGenerator;
import io.lanrara.crm.inquiry.domain.InquiryDetail;
import io.lanrara.crm.inquiry.domain.InquiryDetailImpl;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.Id;
import javax.persistence.Inheritance;
import javax.persistence.InheritanceType;
import javax.persistence.JoinColumn;
import javax.persistence.ManyToOne;
import javax.persistence.Table;

import org.dalnovan.common.presentation.AdminPresentation;
import org.dalnovan.common.presentation.AdminPresentationClass;
import org.dalnovan.common.presentation.PopulateToOneFieldsEnum;

@Entity
@Inheritance(strategy = InheritanceType.JOINED)
@Table(name = "T_INQUIRY_ASSET")
@AdminPresentationClass(friendlyName = "InquiryAssetImpl_InquiryAsset", populateToOneFields = PopulateToOneFieldsEnum.TRUE)
public class InquiryAssetImpl implements InquiryAsset {

    /**
     * Fixed version id for the Serializable contract inherited from InquiryAsset.
     */
    private static final long serialVersionUID = 1L;

    @Id
    @Description(name = "ID", comment = "시퀀스 ID")
    @IdGenerator(value = "InquiryId", columnName = "INQUIRY_ASSET_ID")
    protected Long id;

    /**
     * The column is declared NOT NULL, so name must be set before the row is flushed.
     */
    @Column(name = "INQUIRY_ASSET_NAME", nullable = false)
    @AdminPresentation(friendlyName = "InquiryAssetImpl_name", order = 100,
            prominent = true, readOnly = true)
    protected String name;

    /**
     * The same NOT NULL rule as name applies to url.
     */
    @Column(name = "INQUIRY_ASSET_URL", nullable = false)
    @AdminPresentation(friendlyName = "InquiryAssetImpl_url", order = 200,
            prominent = true, readOnly = true)
    protected String url;

    /**
     * This side holds INQUIRY_DETAIL_ID, so adding an asset to a detail's list alone writes no
     * link. setInquiryDetail must also be called, and optional = false requires it before insert.
     */
    @ManyToOne(targetEntity = InquiryDetailImpl.class, optional = false)
    @JoinColumn(name = "INQUIRY_DETAIL_ID")
    @AdminPresentation(excluded = true)
    protected InquiryDetail inquiryDetail;

    @Override
    public Long getId() {
        return this.id;
    }

    @Override
    public String getName() {
        return this.name;
    }

    @Override
    public String getUrl() {
        return this.url;
    }

    @Override
    public InquiryDetail getInquiryDetail() {
        return this.inquiryDetail;
    }


    @Override
    public void setId(final Long id) {
        this.id = id;
    }

    @Override
    public void setName(final String name) {
        this.name = name;
    }

    @Override
    public void setUrl(final String url) {
        this.url = url;
    }

    @Override
    public void setInquiryDetail(final InquiryDetail inquiryDetail) {
        this.inquiryDetail = inquiryDetail;
    }
}
