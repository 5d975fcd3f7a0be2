/*
 * Runtime annotation on a collection field or getter. Unlike in AdminPresentation, its group
 * member is an array that defaults to empty. Its order and tab orders share the 99999 default, and
 * sorting is ascending unless set otherwise.
 */
package org.dalnovan.common.presentation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

import io.lanrara.common.presentation.AdminPresentationGroup;

/**
 * How the admin presents a collection field.
 */
@Retention(RetentionPolicy.RUNTIME)
@Target({ElementType.FIELD, ElementType.METHOD})
public @interface AdminPresentationCollection {

    String friendlyName() default "";

    int order() default 99999;

    String tab() default "";

    int tabOrder() default 99999;

    boolean excluded() default false;

    boolean readOnly() default false;

    boolean dependentVisible() default false;

    String manyToField() default "";

    String sortProperty() default "";

    boolean sortAscending() default true;

    AdminPresentationGroup[] group() default {};
}
