package org.dalnovan.common.presentation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

import org.dalnovan.common.presentation.client.LookupType;

/**
 * Presents a to-one field as a lookup of the target entity, shown by the given property.
 */
@Retention(RetentionPolicy.RUNTIME)
@Target({ElementType.FIELD, ElementType.METHOD})
public @interface AdminPresentationToOneLookup {

    // Defaults to the target's "name" property; a target without one has to name another.
    String lookupDisplayProperty() default "name";

    String[] customCriteria() default {};

    // STANDARD, a search dialog, unless DROPDOWN is chosen.
    LookupType lookupType() default LookupType.STANDARD;
}
