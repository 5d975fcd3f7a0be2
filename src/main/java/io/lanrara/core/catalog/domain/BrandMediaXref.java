/*
 * Link between a brand and one media item, stored under a string key with creation audit data.
 */
package io.lanrara.core.catalog.domain;

import io.lanrara.common.jpa.domain.template.AuditCreated;

import java.io.Serializable;

import org.dalnovan.common.media.domain.Media;

/**
 * 브랜드 매핑 이미지 정보 조회
 *
 */
public interface BrandMediaXref extends Serializable, AuditCreated {

    Long getId();

    void setId(Long id);

    /**
     * Key of this link in the brand's media map.
     */
    String getKey();

    void setKey(String key);

    Media getMedia();

    void setMedia(Media media);

    void setBrand(Brand brand);

    Brand getBrand();
}
