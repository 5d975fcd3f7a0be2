/*
 * Carries the outcome of an asset upload. One constructor builds a failure that holds only the
 * error; the other builds a success with the stored file's entity type, id, name and URL parts.
 */
package io.lanrara.cms.file.domain.dto;

import io.lanrara.common.exception.error.ErrorDTO;

import java.io.Serializable;

import org.springframework.http.HttpStatus;

/**
 * Result of an asset upload: where the stored file is served from, or the error.
 */
public class AssetUploadResultDTO implements Serializable {

    protected String entityType;
    protected String entityId;
    protected String name;

    /**
     * URL of the file under the static asset prefix, without the servlet context path.
     */
    protected String fullUrl;
    protected String staticAssetUrlPrefix;
    protected String servletContext;
    /**
     * Defaults to an error DTO with no error type and status 200, which the success constructor
     * keeps; isError then depends on how ErrorDTO judges that default.
     */
    protected ErrorDTO error = new ErrorDTO(null, HttpStatus.OK.value());

    /**
     * The error may be null here, which isError reads as no error.
     */
    public AssetUploadResultDTO(ErrorDTO error) {
        this.error = error;
    }

    public AssetUploadResultDTO(String entityType, String entityId, String name, String fullUrl, String staticAssetUrlPrefix, String servletContext) {
        this.entityType = entityType;
        this.entityId = entityId;
        this.name = name;
        this.fullUrl = fullUrl;
        this.staticAssetUrlPrefix = staticAssetUrlPrefix;
        this.servletContext = servletContext;
    }

    public boolean isError() {
        // Both a null error and an error DTO that reports no error count as success.
        return error != null && error.isError();
    }

    public String getEntityType() {
        return entityType;
    }

    public String getEntityId() {
        return entityId;
    }

    public String getName() {
        return name;
    }

    public String getFullUrl() {
        return fullUrl;
    }

    public String getStaticAssetUrlPrefix() {
        return staticAssetUrlPrefix;
    }

    public String getServletContext() {
        return servletContext;
    }

    public ErrorDTO getError() {
        return error;
    }
}
