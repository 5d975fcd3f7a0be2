package org.dalnovan.common.presentation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * A validator bean (by name) applied to a field on save, with its settings.
 */
@Retention(RetentionPolicy.RUNTIME)
@Target({ElementType.FIELD, ElementType.METHOD})
public @interface ValidationConfiguration {

    // Required: the name of the validator bean. The settings that follow are empty by default.
    String validationImplementation();

    ConfigurationItem[] configurationItems() default {};
}
