/*
 * Contract for a named, soft-deletable report configuration that has a free-text description and a
 * list of report fields.
 */
package io.lanrara.core.catalog.domain;

import io.lanrara.common.jpa.domain.template.CatalogAware;
import io.lanrara.common.jpa.domain.template.EssentialEntity;
import io.lanrara.common.jpa.domain.template.ExternalId;
import io.lanrara.common.jpa.domain.template.SoftDelete;

import java.util.List;

public interface ProductReportConfig extends EssentialEntity, SoftDelete, CatalogAware, ExternalId {
    String ADMIN_CRITERIA = "ADMIN_CRITERIA_ProductReportConfig";

    /**
     * Redeclares a parent's name accessor; the implementation also uses it as the admin title.
     */
    @Override
    String getName();

    @Override
    void setName(String name);

    String getDescription();

    void setDescription(String description);

    /**
     * Holds the fields that belong to this configuration; each field refers back to it through its
     * own config reference.
     */
    List<ProductReportField> getProductReportFields();

    void setProductReportFields(List<ProductReportField> productReportFields);
}
