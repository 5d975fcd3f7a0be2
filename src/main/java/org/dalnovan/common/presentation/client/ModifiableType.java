package org.dalnovan.common.presentation.client;

/**
 * When the admin lets a field be edited: always, only when the entity is added, or only when it is
 * modified.
 */
public enum ModifiableType {
    ALL,
    /**
     * ADD_ONLY: editable while the entity is added, but not when it is modified.
     */
    ADD_ONLY,
    MODIFY_ONLY
}
