package org.dalnovan.common.presentation;

/**
 * Whether the admin fetches the to-one fields of an entity with it.
 */
public enum PopulateToOneFieldsEnum {
    TRUE,
    FALSE,
    /**
     * NOT_SPECIFIED: neither TRUE nor FALSE was chosen.
     */
    NOT_SPECIFIED
}
