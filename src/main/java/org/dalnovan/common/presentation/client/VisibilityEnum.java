package org.dalnovan.common.presentation.client;

/**
 * Where the admin shows a field: everywhere, nowhere, or not in the grid.
 */
public enum VisibilityEnum {
    VISIBLE_ALL,
    HIDDEN_ALL,
    /**
     * GRID_HIDDEN hides the field from the grid only.
     */
    GRID_HIDDEN
}
