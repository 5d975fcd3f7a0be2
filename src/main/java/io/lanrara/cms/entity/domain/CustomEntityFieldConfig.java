/*
 * An embeddable value that holds one field's input rules, stored as rows of the collection table
 * its owning entity maps. Every rule uses a boxed type, so an unset rule stays NULL in the column.
 */
package io.lanrara.cms.entity.domain;

import java.io.Serializable;

import javax.persistence.Column;
import javax.persistence.Embeddable;

/**
 * Input rules of one field of a custom entity's rows.
 */
@Embeddable
public class CustomEntityFieldConfig implements Serializable {

    /**
     * ConfigDTO files these rules under this name, so two configs with the same name collapse to
     * the later one.
     */
    @Column(name = "FIELD_NAME")
    protected String name;

    /**
     * A NULL here is read as not required, because FieldConfigDTO passes it through
     * BooleanUtils.toBoolean.
     */
    @Column(name = "IS_REQUIRED")
    protected Boolean required;

    /**
     * This is an Integer, not an int, so an unset lower bound is null rather than 0.
     */
    @Column(name = "MIN_LENGTH")
    protected Integer minLength;

    @Column(name = "MAX_LENGTH")
    protected Integer maxLength;

    @Column(name = "VALIDATION_REGEX")
    protected String validationRegEx;

    @Column(name = "VALIDATION_ERROR_MESSAGE_KEY")
    protected String validationErrorMessageKey;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public Boolean getRequired() {
        return required;
    }

    public void setRequired(Boolean required) {
        this.required = required;
    }

    public Integer getMinLength() {
        return minLength;
    }

    public void setMinLength(Integer minLength) {
        this.minLength = minLength;
    }

    public Integer getMaxLength() {
        return maxLength;
    }

    public void setMaxLength(Integer maxLength) {
        this.maxLength = maxLength;
    }

    public String getValidationRegEx() {
        return validationRegEx;
    }

    public void setValidationRegEx(String validationRegEx) {
        this.validationRegEx = validationRegEx;
    }

    public String getValidationErrorMessageKey() {
        return validationErrorMessageKey;
    }

    public void setValidationErrorMessageKey(String validationErrorMessageKey) {
        this.validationErrorMessageKey = validationErrorMessageKey;
    }
}
