/*
 * Plain mutable holder for one named statistic: a key name, a label, the raw value of any type and
 * a preformatted text form of it; nothing here derives displayValue from value, so callers set
 * each one.
 */
package io.lanrara.core.statistic.service.dto;

import java.io.Serializable;

public class StatisticProperty implements Serializable {

    private String name;
    private String friendlyName;
    private Object value;
    private String displayValue;

    public String getName() {
        return name;
    }

    public String getFriendlyName() {
        return friendlyName;
    }

    public Object getValue() {
        return value;
    }

    public String getDisplayValue() {
        return displayValue;
    }

    public void setName(final String name) {
        this.name = name;
    }

    public void setFriendlyName(final String friendlyName) {
        this.friendlyName = friendlyName;
    }

    public void setValue(final Object value) {
        this.value = value;
    }

    public void setDisplayValue(final String displayValue) {
        this.displayValue = displayValue;
    }
}
