/*
 * Contract for a serializable, catalog-aware link record that ties one Sku to one Media and
 * carries its own id and a string key.
 */
package org.dalnovan.core.catalog.domain;

import io.lanrara.common.jpa.domain.template.CatalogAware;

import java.io.Serializable;

import org.dalnovan.common.media.domain.Media;

public interface SkuMediaXref extends Serializable , CatalogAware {
    public Long getId();
    public void setId(Long id);
    public Sku getSku();
    public void setSku(Sku sku);
    public Media getMedia();
    public void setMedia(Media media);
    public String getKey();
    public void setKey(String key);
}
