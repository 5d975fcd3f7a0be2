package org.dalnovan.common.presentation.client;

/**
 * How the admin offers a to-one lookup: a search dialog or a dropdown.
 */
public enum LookupType {
    /**
     * STANDARD is the default of AdminPresentationToOneLookup.lookupType.
     */
    STANDARD,
    DROPDOWN
}
