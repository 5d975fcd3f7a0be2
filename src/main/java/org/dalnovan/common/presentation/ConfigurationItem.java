package org.dalnovan.common.presentation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

import io.lanrara.common.presentation.ConfigurationItemDetail;

/**
 * One setting of a {@link ValidationConfiguration}: a name and its value.
 */
@Retention(RetentionPolicy.RUNTIME)
@Target({ElementType.FIELD, ElementType.METHOD})
public @interface ConfigurationItem {

    // Both the name and the value default to an empty string.
    String itemName() default "";

    String itemValue() default "";

    // Empty by default: no further detail for the item.
    ConfigurationItemDetail[] itemDetails() default {};
}
