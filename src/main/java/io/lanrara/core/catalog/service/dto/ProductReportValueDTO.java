/*
 * Turns one ProductReport into a display value. The report's priority becomes the display order. A
 * non-blank taxonomy is also resolved to a taxonomy value through the
 * PRODUCT_REPORT_CUSTOM_TAXONOMY data-driven enumeration.
 */
package io.lanrara.core.catalog.service.dto;

import io.lanrara.common.util.DataDrivenEnumerationUtil;
import io.lanrara.core.catalog.domain.ProductReport;

import java.io.Serializable;

import org.apache.commons.lang3.StringUtils;

public class ProductReportValueDTO implements Serializable {
    private String taxonomy;
    private String taxonomyValue;
    private int displayOrder;
    private String friendlyName;
    private String name;
    private String value;


    public ProductReportValueDTO(ProductReport report) {
        // The report's priority must be non-null, since intValue is called on it directly.
        this.displayOrder = report.getPriority().intValue();
        this.name = report.getName();
        this.value = report.getValue();
        setTaxonomy(report.getTaxonomy());
    }

    public ProductReportValueDTO withFriendlyName(String friendlyName) {
        // A null friendly name falls back to the report name, both when it is set here and when it
        // is read below. So a value never given a friendly name still shows its name.
        this.friendlyName = StringUtils.defaultString(friendlyName, this.name);
        return this;
    }

    public String getFriendlyName() {
        return StringUtils.defaultString(friendlyName, this.name);
    }

    private void setTaxonomy(String taxonomy) {
        this.taxonomy = taxonomy;
        // A null or blank taxonomy leaves taxonomyValue null and skips the lookup.
        if (StringUtils.isNotBlank(taxonomy)) {
            this.taxonomyValue = DataDrivenEnumerationUtil.getValue("PRODUCT_REPORT_CUSTOM_TAXONOMY", taxonomy);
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
