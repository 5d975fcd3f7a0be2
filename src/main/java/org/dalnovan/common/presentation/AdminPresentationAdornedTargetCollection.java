/*
 * Runtime annotation on a collection field or getter. The parent and target property names, the
 * grid fields and the sort property are all plain strings, so nothing checks them at compile time.
 */
package org.dalnovan.common.presentation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Presents a collection of cross-reference entities as the targets that they point at.
 */
@Retention(RetentionPolicy.RUNTIME)
@Target({ElementType.FIELD, ElementType.METHOD})
public @interface AdminPresentationAdornedTargetCollection {

    String friendlyName() default "";

    int order() default 99999;

    String tab() default "";

    int tabOrder() default 99999;

    String parentObjectProperty() default "";

    String targetObjectProperty() default "";

    String sortProperty() default "";

    String[] gridVisibleFields() default {};

    String[] customCriteria() default {};
}
