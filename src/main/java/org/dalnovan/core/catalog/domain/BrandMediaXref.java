/*
 * Links one Media to a Brand under a string key, carrying its own id and creation audit data.
 */
package org.dalnovan.core.catalog.domain;

import io.lanrara.common.jpa.domain.template.AuditCreated;

import java.io.Serializable;

import org.dalnovan.common.media.domain.Media;

public interface BrandMediaXref extends Serializable, AuditCreated {

    Long getId();

    void setId(Long id);

    String getKey();

    void setKey(String key);

    Media getMedia();

    void setMedia(Media media);

    void setBrand(Brand brand);

    Brand getBrand();
}
