/*
 * A product that also records the time it was previewed, read and written through one getter and
 * setter pair.
 */
package io.lanrara.core.catalog.domain;

import java.time.LocalDateTime;

import org.dalnovan.core.catalog.domain.Product;

public interface PreviewProduct extends Product {
    LocalDateTime getPreviewedAt();

    void setPreviewedAt(LocalDateTime date);
}
