package io.lanrara.common.util.dto;

import java.io.Serializable;

/**
 * A key and its value, e.g. one point of a chart (a timestamp and a count).
 */
public class PairValueDTO implements Serializable {

    private static final long serialVersionUID = 1L;

    protected String key;
    protected Object value;

    public PairValueDTO() {
    }

    public PairValueDTO(String key, Object value) {
        this.key = key;
        this.value = value;
    }

    public String getKey() {
        return key;
    }

    public void setKey(String key) {
        this.key = key;
    }

    public Object getValue() {
        return value;
    }

    public void setValue(Object value) {
        this.value = value;
    }

    @Override
    public String toString() {
        // A null key or value prints as "null"; the value prints through its own toString.
        return key + "=" + value;
    }
}
