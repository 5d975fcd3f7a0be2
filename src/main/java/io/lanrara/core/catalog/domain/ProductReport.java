/*
 * Contract for a report entry tied to a product, with a taxonomy string. It also carries the
 * priority, dynamic field value and external id members that the parent templates define.
 */
package io.lanrara.core.catalog.domain;

import io.lanrara.common.jpa.domain.template.DynamicFieldValue;
import io.lanrara.common.jpa.domain.template.EssentialEntity;
import io.lanrara.common.jpa.domain.template.ExternalId;
import io.lanrara.common.jpa.domain.template.Priority;

import org.dalnovan.core.catalog.domain.Product;

public interface ProductReport extends EssentialEntity, Priority, DynamicFieldValue, ExternalId {
    String TAXONOMY_KEY = "PRODUCT_REPORT_CUSTOM_TAXONOMY";

    String getTaxonomy();

    /**
     * Stores a plain string; nothing here checks its content.
     */
    void setTaxonomy(String taxonomy);

    Product getProduct();

    void setProduct(Product product);
}
