package io.lanrara.common.presentation.client;

/**
 * How a value is masked for display: EMAIL keeps the first characters of the local part and the
 * domain; BEFORE_RIGHT keeps the last characters and masks those before them.
 */
public enum MaskingType {
    EMAIL,
    BEFORE_RIGHT
}
