/*
 * Contract for one field of a report configuration. It holds the owning configuration, a field
 * type, two enumeration sources (a class name and a data-driven enumeration), a default value and
 * an admin field type. It inherits priority and admin field settings from its parents.
 */
package io.lanrara.core.catalog.domain;

import io.lanrara.common.extension.field.AdminFieldConfig;
import io.lanrara.common.jpa.domain.template.EssentialEntity;
import io.lanrara.common.jpa.domain.template.Priority;
import io.lanrara.core.catalog.service.type.ProductReportFieldType;

import org.dalnovan.common.enumeration.domain.DataDrivenEnumeration;
import org.dalnovan.common.presentation.client.SupportedFieldType;

public interface ProductReportField extends EssentialEntity, Priority, AdminFieldConfig {
    /**
     * This is the owning side of ProductReportConfigImpl's field list, so setting it is what ties
     * a field to a configuration in the database.
     */
    ProductReportConfig getProductReportConfig();

    void setProductReportConfig(ProductReportConfig productReportConfig);

    ProductReportFieldType getProductReportFieldType();

    void setProductReportFieldType(ProductReportFieldType productReportFieldType);

    /**
     * Holds an enumeration class name as a string, separate from the data-driven enumeration
     * reference below.
     */
    String getBroadleafEnumeration();

    void setBroadleafEnumeration(String broadleafEnumeration);

    DataDrivenEnumeration getDataDrivenEnumeration();

    void setDataDrivenEnumeration(DataDrivenEnumeration dataDrivenEnumeration);

    /**
     * Unlike the members around it, this interface declares no setter for it.
     */
    SupportedFieldType getSupportedFieldType();

    /**
     * Stored as a string regardless of the field type.
     */
    String getDefaultValue();

    void setDefaultValue(String defaultValue);
}
