/*
 * Carries an inquiry attachment's id, name and URL. It is either copied from an InquiryAsset
 * entity by the copying constructor, or built empty and filled by the chained with* setters, each
 * of which returns this.
 */
package org.dalnovan.core.crm.domain.dto;

import java.io.Serializable;

import org.dalnovan.core.crm.domain.InquiryAsset;

public class InquiryAssetDTO implements Serializable {

    private static final long serialVersionUID = 1L;

    private Long id;
    private String name;
    private String url;

    public InquiryAssetDTO withId(Long id) {
        this.id = id;
        return this;
    }

    public InquiryAssetDTO withName(String name) {
        this.name = name;
        return this;
    }

    public InquiryAssetDTO withUrl(String url) {
        this.url = url;
        return this;
    }

    /**
     * Reads the three entity values once at construction, so later changes to the entity do not
     * show up in this DTO.
     */
    public InquiryAssetDTO(InquiryAsset inquiryAsset) {
        this.id = inquiryAsset.getId();
        this.name = inquiryAsset.getName();
        this.url = inquiryAsset.getUrl();
    }

    public Long getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getUrl() {
        return url;
    }

    public InquiryAssetDTO() {
    }
}
