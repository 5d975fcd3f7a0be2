package org.dalnovan.common.presentation;

/**
 * Overrides whether the admin requires a field: REQUIRED, NOT_REQUIRED, or IGNORED (as the mapping
 * says).
 */
public enum RequiredOverride {
    /**
     * REQUIRED and NOT_REQUIRED replace the mapping's requirement; IGNORED keeps it.
     */
    REQUIRED,
    NOT_REQUIRED,
    IGNORED
}
