/*
 * Holds one filter of a listing as a name, a condition string and an array of values. Single-value
 * callers use getValue and setValue, which read or replace that array through its first element.
 * The nested Builder fills one instance through the setters and returns that same instance.
 */
package io.lanrara.common.web.response;

import java.io.Serializable;

import org.apache.commons.lang3.ArrayUtils;

/**
 * One search condition of a listing: the property name, the comparison (e.g. "equal", "like";
 * case is ignored) and the values it compares with.
 */
public class SearchField implements Serializable {

    private static final long serialVersionUID = 1L;

    protected String name;
    protected String condition;
    protected String[] values;

    public SearchField() {
    }

    public SearchField(String name, String condition, String[] values) {
        this.name = name;
        this.condition = condition;
        this.values = values;
    }

    public static Builder builder() {
        return new Builder();
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    /**
     * The property name (the same as the name).
     */
    public String getPropertyName() {
        return name;
    }

    public String getCondition() {
        return condition;
    }

    public void setCondition(String condition) {
        this.condition = condition;
    }

    public String[] getValues() {
        return values;
    }

    public void setValues(String[] values) {
        this.values = values;
    }

    /**
     * The first value, or null.
     */
    public String getValue() {
        // A null or empty array gives null; any values after the first are ignored here.
        return ArrayUtils.isEmpty(values) ? null : values[0];
    }

    public void setValue(String value) {
        // Replaces the whole array, dropping any other values; null clears it to null rather than
        // to an empty array.
        this.values = value == null ? null : new String[]{value};
    }

    @Override
    public String toString() {
        // For name "status", condition "equal" and values {"A", "B"}, this gives "status equal [A,
        // B]"; a null array prints as "null".
        return name + " " + condition + " " + java.util.Arrays.toString(values);
    }

    /**
     * Builds a search field.
     */
    public static class Builder {

        /**
         * Each builder owns a single field, so calling build twice returns the same object, and
         * setter calls made after build change the field already handed out.
         */
        private final SearchField field = new SearchField();

        public Builder name(String name) {
            field.setName(name);
            return this;
        }

        public Builder condition(String condition) {
            field.setCondition(condition);
            return this;
        }

        public Builder value(String value) {
            field.setValue(value);
            return this;
        }

        public Builder values(String[] values) {
            field.setValues(values);
            return this;
        }

        public SearchField build() {
            return field;
        }
    }
}
