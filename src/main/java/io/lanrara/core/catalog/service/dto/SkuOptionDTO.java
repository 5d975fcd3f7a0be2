/*
 * Describes one SKU option (name, label, value, type and display order) as a serializable value.
 * Only getters are generated, so fields are set through the chained with* methods, each of which
 * sets one field and returns the same instance. getFriendlyName falls back to the option value.
 */
package io.lanrara.core.catalog.service.dto;

import java.io.Serializable;

import lombok.Getter;
import org.apache.commons.lang3.StringUtils;
import org.dalnovan.core.catalog.service.type.ProductOptionType;

@Getter
public class SkuOptionDTO implements Serializable {
    private static final long serialVersionUID = 1L;

    protected String optionName;
    protected String optionLabel;
    protected String optionValue;
    protected String friendlyName;
    /**
     * Stays 1 when withDisplayOrder is never called, while passing null there replaces it with
     * null.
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
     * friendlyName이 비어 있으면 optionValue를 반환한다
     */
    public String getFriendlyName() {
        // isBlank also treats whitespace-only text as empty, so a friendlyName of " " yields
        // optionValue, which may itself be null. Lombok generates no getter for this field because
        // one is declared here.
        return StringUtils.isBlank(friendlyName) ? optionValue : friendlyName;
    }
}
