package org.dalnovan.common.presentation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Shows a field only when another property has one of the given values.
 */
@Retention(RetentionPolicy.RUNTIME)
@Target({ElementType.FIELD, ElementType.METHOD})
public @interface DerivedVisibleValue {

    // No default: both arrays must be given. These are the values for which the field is shown.
    String[] value();

    String[] derivedPropertyName();
}
