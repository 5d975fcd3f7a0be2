package org.dalnovan.common.presentation.client;

/**
 * The kinds of field that the admin can present.
 */
public enum SupportedFieldType {
    UNKNOWN,
    STRING,
    INTEGER,
    BOOLEAN,
    MONEY,
    EMAIL,
    COLOR,
    MEDIA,
    ASSET_LOOKUP,
    HTML_BASIC,
    SOURCE_CODE,
    TIME,
    DATETIME_LOCAL,
    RULE_SIMPLE,
    BROADLEAF_ENUMERATION,
    BROADLEAF_ENUMERATION_MULTIPLE,
    /**
     * Used with AdminPresentationDataDrivenEnumeration, whose options are rows of an entity.
     */
    DATA_DRIVEN_ENUMERATION
}
