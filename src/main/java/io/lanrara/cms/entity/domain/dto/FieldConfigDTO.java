/*
 * A flat copy of CustomEntityFieldConfig in which the required flag has already been turned into a
 * plain boolean.
 */
package io.lanrara.cms.entity.domain.dto;

import io.lanrara.cms.entity.domain.CustomEntityFieldConfig;

import java.io.Serializable;

import org.apache.commons.lang3.BooleanUtils;

/**
 * Input rules of one field, as the validators read them.
 */
public class FieldConfigDTO implements Serializable {

    protected String name;
    /**
     * A null or FALSE setting becomes false.
     */
    protected boolean required;
    /**
     * Both length bounds are copied as they are, so a null bound stays null.
     */
    protected Integer minLength;
    protected Integer maxLength;
    protected String validationRegEx;
    protected String validationErrorMesageKey;

    /**
     * An instance from this constructor keeps its null or false values, because the class has no
     * setters.
     */
    public FieldConfigDTO() {
    }

    public FieldConfigDTO(CustomEntityFieldConfig config) {
        this.name = config.getName();
        // BooleanUtils.toBoolean maps null to false, so a field whose rule was never set counts as
        // optional.
        this.required = BooleanUtils.toBoolean(config.getRequired());
        this.minLength = config.getMinLength();
        this.maxLength = config.getMaxLength();
        this.validationRegEx = config.getValidationRegEx();
        this.validationErrorMesageKey = config.getValidationErrorMessageKey();
    }

    public String getName() {
        return name;
    }

    public boolean isRequired() {
        return required;
    }

    public Integer getMinLength() {
        return minLength;
    }

    public Integer getMaxLength() {
        return maxLength;
    }

    public String getValidationRegEx() {
        return validationRegEx;
    }

    /**
     * Message key reported when the value does not match the regular expression.
     */
    public String getValidationErrorMesageKey() {
        return validationErrorMesageKey;
    }
}
