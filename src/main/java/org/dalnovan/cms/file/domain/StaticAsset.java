package org.dalnovan.cms.file.domain;

import java.io.Serializable;

/**
 * A file (image, document) that the shop serves, by the path under the asset URL prefix.
 */
public interface StaticAsset extends Serializable {

    Long getId();

    String getName();

    void setName(String name);

    /**
     * The path of the asset under the asset URL prefix, starting with "/".
     */
    String getFullUrl();

    void setFullUrl(String fullUrl);

    /**
     * The content type that the upload reported; it may be null.
     */
    String getMimeType();

    void setMimeType(String mimeType);

    /**
     * The size in bytes of the uploaded file.
     */
    Long getFileSize();

    void setFileSize(Long fileSize);
}
