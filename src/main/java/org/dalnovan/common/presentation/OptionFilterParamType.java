package org.dalnovan.common.presentation;

/**
 * The type of the value of an {@link OptionFilterParam}.
 */
public enum OptionFilterParamType {
    STRING,
    INTEGER,
    LONG,
    /**
     * BIGDECIMAL for exact decimals, DOUBLE for floating point.
     */
    BIGDECIMAL,
    DOUBLE,
    BOOLEAN
}
