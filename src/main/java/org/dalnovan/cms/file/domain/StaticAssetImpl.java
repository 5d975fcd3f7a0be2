/*
 * Stores each static asset's name, served path, MIME type and size as a row of the asset table;
 * the asset service fills it from an upload and persists it.
 */
package org.dalnovan.cms.file.domain;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.GeneratedValue;
import javax.persistence.GenerationType;
import javax.persistence.Id;
import javax.persistence.Table;

/**
 * The static asset entity.
 */
@Entity
@Table(name = "T_STATIC_ASSET")
public class StaticAssetImpl implements StaticAsset {

    private static final long serialVersionUID = 1L;

    /**
     * Filled by the database identity column, so it is null until the entity is persisted.
     */
    @Id
    @GeneratedValue(strategy = GenerationType.IDENTITY)
    @Column(name = "STATIC_ASSET_ID")
    protected Long id;

    @Column(name = "NAME")
    protected String name;

    /**
     * The served path, up to 1024 characters, which the asset service builds from entity type,
     * entity id and file name.
     */
    @Column(name = "FULL_URL", length = 1024)
    protected String fullUrl;

    @Column(name = "MIME_TYPE")
    protected String mimeType;

    /**
     * The upload's size in bytes, as the asset service sets it from the multipart file.
     */
    @Column(name = "FILE_SIZE")
    protected Long fileSize;

    @Override
    public Long getId() {
        return id;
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
    public String getFullUrl() {
        return fullUrl;
    }

    @Override
    public void setFullUrl(String fullUrl) {
        this.fullUrl = fullUrl;
    }

    @Override
    public String getMimeType() {
        return mimeType;
    }

    @Override
    public void setMimeType(String mimeType) {
        this.mimeType = mimeType;
    }

    @Override
    public Long getFileSize() {
        return fileSize;
    }

    @Override
    public void setFileSize(Long fileSize) {
        this.fileSize = fileSize;
    }
}
