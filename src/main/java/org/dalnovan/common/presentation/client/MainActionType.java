package org.dalnovan.common.presentation.client;

/**
 * The actions that an admin entity list offers.
 */
public enum MainActionType {
    /**
     * The only value; a list given it offers no action.
     */
    NONE
}
