/*
 * Represents one entry of an inquiry, with its timestamps, confirmation state, text, tags and
 * attached assets. The entity constructor copies an InquiryDetail and turns each of its
 * InquiryAsset objects into an InquiryAssetDTO. The with* methods each overwrite one field and
 * return this for chaining.
 */
package org.dalnovan.core.crm.domain.dto;

import java.io.Serializable;
import java.time.LocalDateTime;
import java.util.ArrayList;
import java.util.List;

import lombok.Getter;
import org.apache.commons.collections4.CollectionUtils;
import org.dalnovan.core.crm.domain.InquiryAsset;
import org.dalnovan.core.crm.domain.InquiryDetail;

@Getter
public class InquiryDetailDTO implements Serializable {

    protected Long id;
    protected LocalDateTime createAt;
    protected Boolean confirmed;
    protected LocalDateTime confirmedAt;
    protected String title;
    protected String contents;
    protected String tags;
    /**
     * The entity constructor fills this with a new list, so it is non-null after construction,
     * though withInquiryAssets can replace it with any list, including null.
     */
    protected List<InquiryAssetDTO> inquiryAssets;

    public InquiryDetailDTO withId(Long id) {
        this.id = id;
        return this;
    }

    public InquiryDetailDTO withCreateAt(LocalDateTime createAt) {
        this.createAt = createAt;
        return this;
    }

    public InquiryDetailDTO withConfirmed(Boolean confirmed) {
        this.confirmed = confirmed;
        return this;
    }

    public InquiryDetailDTO withConfirmedAt(LocalDateTime confirmedAt) {
        this.confirmedAt = confirmedAt;
        return this;
    }

    public InquiryDetailDTO withTitle(String title) {
        this.title = title;
        return this;
    }

    public InquiryDetailDTO withContents(String contents) {
        this.contents = contents;
        return this;
    }

    public InquiryDetailDTO withTags(String tags) {
        this.tags = tags;
        return this;
    }

    public InquiryDetailDTO withInquiryAssets(List<InquiryAssetDTO> inquiryAssets) {
        this.inquiryAssets = inquiryAssets;
        return this;
    }

    /**
     * This is the only constructor declared, so every instance starts from an entity; the entity's
     * createdAt and content map to createAt and contents here.
     */
    public InquiryDetailDTO(InquiryDetail inquiryDetail) {
        this.id = inquiryDetail.getId();
        this.createAt = inquiryDetail.getCreatedAt();
        this.confirmed = inquiryDetail.isConfirmed();
        this.confirmedAt = inquiryDetail.getConfirmedAt();
        this.title = inquiryDetail.getTitle();
        this.contents = inquiryDetail.getContent();
        this.tags = inquiryDetail.getTags();
        final List<InquiryAssetDTO> inquiryAssetDTOs = new ArrayList<>();
        // emptyIfNull turns a null asset collection into an empty one, so the field becomes an
        // empty list rather than null; asset order follows the entity's iteration order.
        for(final InquiryAsset inquiryAsset : CollectionUtils.emptyIfNull(inquiryDetail.getInquiryAssets())) {
            final InquiryAssetDTO inquiryAssetDTO = new InquiryAssetDTO(inquiryAsset);
            inquiryAssetDTOs.add(inquiryAssetDTO);
        }
        this.inquiryAssets = inquiryAssetDTOs;
    }
}
