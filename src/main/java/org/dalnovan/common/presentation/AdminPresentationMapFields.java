package org.dalnovan.common.presentation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Presents chosen entries of a map field as fields of their own.
 */
@Retention(RetentionPolicy.RUNTIME)
@Target({ElementType.FIELD, ElementType.METHOD})
public @interface AdminPresentationMapFields {

    // Required; each element presents one map entry, found by its key.
    AdminPresentationMapField[] mapDisplayFields();

    // Empty by default, as is toOneTargetProperty.
    String toOneParentProperty() default "";

    String toOneTargetProperty() default "";
}
