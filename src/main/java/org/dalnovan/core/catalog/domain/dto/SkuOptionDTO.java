/*
 * Describes one option value of a SKU: its option name, label, value, friendly name, display order
 * and option type. These are filled in through chained with methods that each return this. The
 * fields are protected so subclasses can read and set them directly.
 */
package org.dalnovan.core.catalog.domain.dto;

import java.io.Serializable;

import org.apache.commons.lang.StringUtils;
import org.dalnovan.core.catalog.service.type.ProductOptionType;

public class SkuOptionDTO implements Serializable {

    private static final long serialVersionUID = 1L;

    protected String optionName;
    protected String optionLabel;
    protected String optionValue;
    protected String friendlyName;
    /**
     * Defaults to 1 until withDisplayOrder is called; that call stores whatever it receives,
     * including null.
     */
    protected Long displayOrder = 1L;
    protected ProductOptionType optionType;

    public SkuOptionDTO withOptionName(String optionName) {
        this.optionName = optionName;
        return this;
    }

    public SkuOptionDTO withOptionLabel(String optionLabel) {
        this.optionLabel = optionLabel;
        return this;
    }

    public SkuOptionDTO withOptionValue(String optionValue) {
        this.optionValue = optionValue;
        return this;
    }

    public SkuOptionDTO withFriendlyName(String friendlyName) {
        this.friendlyName = friendlyName;
        return this;
    }

    public SkuOptionDTO withDisplayOrder(Long displayOrder) {
        this.displayOrder = displayOrder;
        return this;
    }

    public SkuOptionDTO withOptionType(ProductOptionType optionType) {
        this.optionType = optionType;
        return this;
    }

    /**
     * Falls back to the option value when no usable friendly name is set, so a friendly name that
     * is null, empty or only spaces, paired with optionValue "RED", returns "RED".
     */
    public String getFriendlyName() {
        return StringUtils.isBlank(friendlyName) ? optionValue : friendlyName;
    }

    public String getOptionName() {
        return optionName;
    }

    public String getOptionLabel() {
        return optionLabel;
    }

    public String getOptionValue() {
        return optionValue;
    }

    public Long getDisplayOrder() {
        return displayOrder;
    }

    public ProductOptionType getOptionType() {
        return optionType;
    }
}
