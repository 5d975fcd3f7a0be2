/*
 * Used inside AdminPresentationMergeOverride. It gives one slot per value kind beside the
 * attribute name, e.g. propertyType PropertyType.AdminPresentation.READONLY with
 * booleanOverrideValue true.
 */
package org.dalnovan.common.presentation.override;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

import org.dalnovan.common.presentation.ValidationConfiguration;

/**
 * One presentation attribute (see {@link PropertyType}) and the value that replaces it.
 */
@Retention(RetentionPolicy.RUNTIME)
@Target({ElementType.TYPE, ElementType.FIELD})
public @interface AdminPresentationMergeEntry {

    String propertyType();

    String overrideValue() default "";

    boolean booleanOverrideValue() default false;

    // The default is Integer.MIN_VALUE rather than zero, so an override of 0 differs from an unset
    // value.
    int intOverrideValue() default Integer.MIN_VALUE;

    ValidationConfiguration[] validationConfigurations() default {};
}
