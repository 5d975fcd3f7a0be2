package org.dalnovan.core.rating.domain.dto;

import java.io.Serializable;

/**
 * An uploaded image of a review: its name and URL.
 */
public class ReviewAssetDTO implements Serializable {

    /**
     * Fixed at 1; change it only when the serialized form changes incompatibly.
     */
    private static final long serialVersionUID = 1L;

    private String name;

    private String url;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }
}
