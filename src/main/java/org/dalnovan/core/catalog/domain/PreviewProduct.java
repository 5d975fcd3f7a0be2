/*
 * Product that also records the time it was previewed.
 */
package org.dalnovan.core.catalog.domain;

import java.time.LocalDateTime;

public interface PreviewProduct extends Product {

    LocalDateTime getPreviewedAt();

    void setPreviewedAt(LocalDateTime previewedAt);
}
