package org.dalnovan.common.presentation.client;

/**
 * The actions that an admin entity form offers.
 */
public enum EntityFormActionType {
    SAVE,
    /**
     * NONE offers no action, not even SAVE.
     */
    NONE
}
