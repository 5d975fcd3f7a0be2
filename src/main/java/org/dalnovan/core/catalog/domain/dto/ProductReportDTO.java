/*
 * Builds a display row from a ProductReport, copying its name, value and priority, and resolving
 * its taxonomy code into a value from the PRODUCT_REPORT_CUSTOM_TAXONOMY enumeration.
 */
package org.dalnovan.core.catalog.domain.dto;

import io.lanrara.common.util.DataDrivenEnumerationUtil;

import java.io.Serializable;

import org.apache.commons.lang3.StringUtils;
import org.dalnovan.core.catalog.domain.ProductReport;

public class ProductReportDTO implements Serializable {

    private String taxonomy;
    private String taxonomyValue;
    private int displayOrder;
    private String name;
    private String value;

    public ProductReportDTO(ProductReport report) {

        // The report's priority must be non-null, since it is unboxed to an int here.
        displayOrder = report.getPriority().intValue();
        name = report.getName();
        value = report.getValue();

        setTaxonomy(report.getTaxonomy());
    }

    private void setTaxonomy(String taxonomy) {

        this.taxonomy = taxonomy;
        // Blank or null codes skip the lookup, so taxonomyValue stays null while taxonomy keeps
        // the raw code.
        if (StringUtils.isNotBlank(taxonomy)) {
            taxonomyValue = DataDrivenEnumerationUtil.getValue("PRODUCT_REPORT_CUSTOM_TAXONOMY", taxonomy);
        }
    }

    public String getTaxonomy() {
        return taxonomy;
    }

    public String getTaxonomyValue() {
        return taxonomyValue;
    }

    public int getDisplayOrder() {
        return displayOrder;
    }

    public String getName() {
        return name;
    }

    public String getValue() {
        return value;
    }
}
