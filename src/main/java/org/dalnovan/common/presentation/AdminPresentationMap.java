/*
 * Runtime annotation on a map field or getter. Its media, parent and target property names are
 * plain strings, empty by default. The flags deleteEntityUponRemove and forceFreeFormKeys stay off
 * unless set.
 */
package org.dalnovan.common.presentation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * How the admin presents a map field.
 */
@Retention(RetentionPolicy.RUNTIME)
@Target({ElementType.FIELD, ElementType.METHOD})
public @interface AdminPresentationMap {

    String friendlyName() default "";

    int order() default 99999;

    String tab() default "";

    int tabOrder() default 99999;

    boolean excluded() default false;

    boolean deleteEntityUponRemove() default false;

    boolean forceFreeFormKeys() default false;

    String keyPropertyFriendlyName() default "";

    String mediaField() default "";

    String toOneParentProperty() default "";

    String toOneTargetProperty() default "";
}
