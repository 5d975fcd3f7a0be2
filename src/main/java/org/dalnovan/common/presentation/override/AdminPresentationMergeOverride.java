package org.dalnovan.common.presentation.override;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * The presentation changes for the property of the given name (an empty name: every property).
 */
@Retention(RetentionPolicy.RUNTIME)
@Target({ElementType.TYPE, ElementType.FIELD})
public @interface AdminPresentationMergeOverride {

    String name();

    // Each entry names one attribute of the property and the value that replaces it.
    AdminPresentationMergeEntry[] mergeEntries();
}
